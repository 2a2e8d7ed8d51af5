/*
 * Common contract that both weibo clients implement: post text, start authorization, check for a
 * stored login, and clear stored data.
 */
package com.pelbelio.goodteacher.weibo.interfaces;

import android.content.Context;

/**
 * 微博API接口
 *
 */
public interface IWeiBoApi {

    void sendMessage(Context context, String content, ICallbackAdapter callback);

    void authorize(Context context , IAuthorizeListener listener);

    boolean isAuthorize(Context context);

    void clearInfo(Context context);
}
