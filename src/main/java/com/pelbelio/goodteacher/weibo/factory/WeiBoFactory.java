/*
 * Turns an account-type number into a provider API object: 1 gives a new SinaWeiBoImpl and 2 a new
 * TencentWeiBoImpl. The factory itself is a lazily created singleton, while each getWeiboInstance
 * call builds a fresh API object.
 */
package com.pelbelio.goodteacher.weibo.factory;

import com.pelbelio.goodteacher.weibo.implement.SinaWeiBoImpl;
import com.pelbelio.goodteacher.weibo.implement.TencentWeiBoImpl;
import com.pelbelio.goodteacher.weibo.interfaces.IWeiBoApi;

/**
 * 微博实例工厂类
 */
public class WeiBoFactory {
	/** 腾讯微博 */
	public static final int TENCENT_WEIBO = 2;
	/** 新浪微博 */
	public static final int SINA_WEIBO = 1;
	private static WeiBoFactory mWeiBoInstanceFactory;

	/** 构造方法声明成private 以确保不能再类外、用new的方式创建类 */
	private WeiBoFactory() {
	}

	public static WeiBoFactory getInstance() {
		if (mWeiBoInstanceFactory == null) {
			// The lock is taken only while the instance is unset. The second check stops two
			// threads that both saw null from each creating an instance.
			synchronized (WeiBoFactory.class) {
				if (mWeiBoInstanceFactory == null) {
					mWeiBoInstanceFactory = new WeiBoFactory();
				}
			}
		}
		return mWeiBoInstanceFactory;
	}

	public IWeiBoApi getWeiboInstance(int id) {
		IWeiBoApi weibo = null;
		switch (id) {
		case SINA_WEIBO:
			weibo = new SinaWeiBoImpl();
			break;
		case TENCENT_WEIBO:
			weibo = new TencentWeiBoImpl();
			break;
		// Any other id returns null, so callers must pass one of the two constants.
		default:
			break;
		}
		return weibo;
	}
}
