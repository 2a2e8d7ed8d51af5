/*
 * Tencent Weibo side of IWeiBoApi, built around an access token stored under "ACCESS_TOKEN"
 * through the SDK's shared-preference helper. authorize starts the Authorize activity and waits
 * for a "weiboAuth" broadcast. isAuthorize and getAccessToken read the stored token. sendMessage
 * and getUserInfo build a fresh AccountModel from a token on each call.
 */
package com.pelbelio.goodteacher.weibo.implement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.pelbelio.goodteacher.weibo.interfaces.IAuthorizeListener;
import com.pelbelio.goodteacher.weibo.interfaces.ICallbackAdapter;
import com.pelbelio.goodteacher.weibo.interfaces.IWeiBoApi;
import com.pelbelio.goodteacher.weibo.tencent.Authorize;
import com.tencent.weibo.sdk.android.api.UserAPI;
import com.tencent.weibo.sdk.android.api.WeiboAPI;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.network.HttpCallback;

/**
 * 腾讯微博
 *
 * 基本功能
 */
public class TencentWeiBoImpl implements IWeiBoApi{

    @Override
    public void sendMessage(Context context, String content, ICallbackAdapter callback) {
        String accessToken = Util.getSharePersistent(context, "ACCESS_TOKEN");//数据来源访问令牌

        AccountModel account = new AccountModel(accessToken);//账号访问授权

        WeiboAPI weiboAPI = new WeiboAPI(account);//微博API

        // getCallBack must return an HttpCallback, otherwise this cast throws ClassCastException.
        HttpCallback httpCallback = (HttpCallback)callback.getCallBack();
        // Posts the content in the "json" format with the other SDK arguments fixed; the result
        // comes back on httpCallback.
        weiboAPI.addWeibo(context, content, "json", 0.0, 0.0, 0, 0, httpCallback, null, 4);
    }

    @Override
    public void authorize(final Context context, final IAuthorizeListener listener) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("weiboAuth");
        // Every call registers a receiver for the "weiboAuth" action, which goes again after the
        // first broadcast it gets.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                context.unregisterReceiver(this);
                Log.d("【授权成功】","");
                listener.finish();
            }
        }, intentFilter);

        // The receiver is registered before the activity starts, so a broadcast sent from it
        // cannot arrive before anything listens.
        Intent intent = new Intent(context,Authorize.class);
        context.startActivity(intent);
    }

    @Override
    public boolean isAuthorize(Context context) {
        String access_token = Util.getSharePersistent(context.getApplicationContext(), "ACCESS_TOKEN");
        // A null token and an empty token both count as not authorized; expiry is not checked.
        return !TextUtils.isEmpty(access_token);
    }

    @Override
    public void clearInfo(Context context) {
         // Delegates to the SDK helper that clears its shared-persistent store.
         Util.clearSharePersistent(context);
    }

    /**
     * Uses the token the caller passes in, not the stored one; the reply goes to httpCallback in
     * "json" form.
     */
    public void getUserInfo(Context context, String accessToken, HttpCallback httpCallback) {
        AccountModel account = new AccountModel(accessToken);
        UserAPI mUserAPI = new UserAPI(account);
        mUserAPI.getUserInfo(context, "json", httpCallback, null, 4);
    }

    public String getAccessToken(Context context) {
        // Reads the same key through the same application context as isAuthorize, so this is null
        // or empty exactly when isAuthorize returns false.
        return Util.getSharePersistent(context.getApplicationContext(), "ACCESS_TOKEN");
    }
}
