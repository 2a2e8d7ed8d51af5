package com.pelbelio.goodteacher.weibo.entity;

/**
 * 新浪微博返回的用户信息
 * 
 */
public class WBUserEntity {
}
