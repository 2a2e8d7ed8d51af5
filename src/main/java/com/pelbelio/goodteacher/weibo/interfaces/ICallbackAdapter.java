/*
 * Carries an SDK callback as Object; each IWeiBoApi implementation casts it to its own type.
 */
package com.pelbelio.goodteacher.weibo.interfaces;

/**
 * 回调类型接口
 */
public interface ICallbackAdapter {

    Object getCallBack();
}
