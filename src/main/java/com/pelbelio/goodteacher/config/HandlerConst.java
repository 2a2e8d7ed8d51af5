/*
 * Lists int codes, numbered from 0 upward, that tag returned messages. The class has no state, and
 * its fields are compile-time constants copied into callers when they are built.
 */
package com.pelbelio.goodteacher.config;

public class HandlerConst {
	
	// message运行常量返回
	public static final int CREATE_USER_INFO = 0;
	public static final int UPDATE_USER_INFO = 1;
	public static final int REQUEST_SERVICE_DATA = 2;
	public static final int CREATE_INTRODUCTION = 3;
	public static final int UPDATE_INTRODUCTION = 4;
	public static final int CREATE_CERTIFICATION = 5;
	public static final int UPDATE_CERTIFICATION = 6;
	public static final int BINDING_ACCOUNT = 7;
	public static final int ADD_INTRODUCTION_IMAGE = 8;
	public static final int DELETE_INTRODUCTION_IMAGE = 9;
	public static final int ADD_IMAGES = 9;
	public static final int DELETE_CERTIFICATE_IMAGE = 10;
	public static final int REQUEST_WEI_BO_USER = 10;
}
