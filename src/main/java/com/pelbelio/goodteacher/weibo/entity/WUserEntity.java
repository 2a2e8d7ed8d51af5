/*
 * Holder for Sina user profile fields. All fields are private, with no accessors or constructor,
 * so no code outside the class can set or read them.
 */
package com.pelbelio.goodteacher.weibo.entity;

/**
 * 新浪微博返回的用户信息
 * 
 */
public class WUserEntity {
	private int id; // 用户的uid
	private String idstr; // 字符串型的用户UID
	private String screenName; // 友好显示名称
	private String name; // 用户昵称
	private String profileImageUrl; // 用户头像地址（中图）
	private String avatarLarge; // 用户头像地址（大图）
	private String gender; // 性别，m：男、f：女、n：未知
	private String weihao; // 微号
}
