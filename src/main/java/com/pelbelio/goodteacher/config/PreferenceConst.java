/*
 * Names string keys, each a fixed text, with a nested Cache group. If a value changes, code uses
 * the new text, and anything kept under the old text is no longer found through this constant.
 */
package com.pelbelio.goodteacher.config;

public class PreferenceConst {
	public static final String K_SPREAD = "SPREAD";
	public static final String K_NOTICE = "NOTICE";
	public static final String K_REPLY_COMMENT = "REPLY_COMMENT";
	public static final String K_COMMENT = "COMMENT";
	public static final String K_SESSION_KEY = "SESSION_KEY";
	public static final String K_ID = "ID";  
	public static final String K_USER_ID = "USER_ID";
	public static final String K_CATEGORY = "CATEGORY";
	public static final String K_HISTORY = "HISTORY";
	public static final String K_FIRST_TIME = "FIRST_TIME";	
	public static final String K_LOGIN_USER_INFO = "LOGIN_USER_INFO"; 
	public static final String K_SYS_MESSAGE_DELETE_ID = "SYS_MESSAGE_DELETE_ID";
	public static final String K_IS_READ = "IS_READ";
	public static final String C_SEARCH_HISTORY = "SEARCH_HISTORY";
	public static final String C_READ_STATE = "READ_STATE";
	/**
	 * Holds the same text as Const.IDENTITY, so either constant names the same key.
	 */
	public static final String K_IDENTITY = "IDENTITY";
	
	
	/**
	 * The entries come in pairs, one K_ and one C_ value each for the category list, the profile
	 * and the introduction. Every value equals its field name.
	 */
	public static class Cache {
		public static final String K_CATEGORY_LIST = "K_CATEGORY_LIST";
		public static final String C_CATEGORY_LIST = "C_CATEGORY_LIST";
		public static final String K_PROFILE_JSON = "K_PROFILE_JSON";
		public static final String C_PROFILE = "C_PROFILE";
		public static final String K_INTRODUCTION_JSON = "K_INTRODUCTION_JSON";
		public static final String C_INTRODUCTION = "C_INTRODUCTION";
		
	}
	
}
