/*
 * Sina Weibo side of IWeiBoApi. sendMessage builds a text-only share request and hands it to the
 * Weibo app through the SDK. authorize runs the SDK's OAuth flow, keeps the token in
 * mOauth2AccessToken and persists it through AccessTokenKeeper. isAuthorize and clearInfo read and
 * wipe that persisted token. The context given to sendMessage must be an Activity, and the
 * adapter's callback must be an IWeiboHandler.Response.
 */
package com.pelbelio.goodteacher.weibo.implement;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.pelbelio.goodteacher.utils.AccessTokenKeeper;
import com.pelbelio.goodteacher.weibo.entity.SinaAuthEntity;
import com.pelbelio.goodteacher.weibo.interfaces.IAuthorizeListener;
import com.pelbelio.goodteacher.weibo.interfaces.ICallbackAdapter;
import com.pelbelio.goodteacher.weibo.interfaces.IWeiBoApi;
import com.sina.weibo.sdk.WeiboSDK;
import com.sina.weibo.sdk.api.IWeiboAPI;
import com.sina.weibo.sdk.api.IWeiboHandler;
import com.sina.weibo.sdk.api.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;

/**
 * 需要做的和sina微博有关的功能
 * 比如分享的弹框界面，
 * 分享实现等等
 *
 */
public class SinaWeiBoImpl implements IWeiBoApi{

    /** 微博API */
    private IWeiboAPI mIWeiboAPI;

    /** 授权 */
    private Weibo mWeibo = Weibo.getInstance("YOUR_SINA_APP_KEY", "https://api.weibo.com/oauth2/default_content.html",
            "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog");

    /** 授权认证 */
    private Oauth2AccessToken mOauth2AccessToken;

    @Override
    public void sendMessage(Context context, String content, ICallbackAdapter callback) {
        // A new API handle is created on every send and replaces the field.
        mIWeiboAPI = WeiboSDK.createWeiboAPI(context, "YOUR_SINA_APP_KEY", false);

        // getCallBack must return an IWeiboHandler.Response, otherwise this cast throws
        // ClassCastException.
        IWeiboHandler.Response response = (IWeiboHandler.Response)callback.getCallBack();

        // The response listener is registered against the activity's intent before sendRequest, so
        // it is already in place when the share request goes out.
        mIWeiboAPI.responseListener(((Activity)context).getIntent(), response);

        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();//初始化微博的分享消息
        weiboMessage.mediaObject = getTextObject(content);

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();//用transaction唯一标识一个请求
        // The transaction id is the current time in milliseconds as text; for example, a clock
        // reading of 1234567 ms gives "1234567".
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;//发送请求消息到微博，唤起微博分享界面

        mIWeiboAPI.sendRequest((Activity)context, request);
    }

    @Override
    public void authorize(final Context context, final IAuthorizeListener listener) {
        // Only the token store gets the application context; the dialog, the uid save and the
        // toasts use the caller's context.
        final Context tmpContext = context.getApplicationContext();//获取应用的Context

        // Only onComplete reaches the IAuthorizeListener; the error, cancel and exception
        // callbacks just show a long toast with the cause.
        mWeibo.anthorize(context, new WeiboAuthListener() {

            /** 完成认证后的回调 */
            @Override
            public void onComplete(Bundle bundle) {
                // 从 Bundle 中解析 Token
                String token = bundle.getString("access_token");
                String expires_in = bundle.getString("expires_in");
                // The uid is saved under "SINA_UID" through the Tencent SDK's shared-preference
                // helper, before the token is checked.
                Util.saveSharePersistent(context, "SINA_UID", bundle.getString("uid"));

                //保存临时的令牌信息
                mOauth2AccessToken = new Oauth2AccessToken(token, expires_in);
                // The token is persisted only when the session is valid, but the field keeps it
                // and listener.finish() runs either way.
                if (mOauth2AccessToken.isSessionValid()) {//判断是否有效
                    //保存令牌
                    AccessTokenKeeper.keepAccessToken(tmpContext, mOauth2AccessToken);
                }
                SinaAuthEntity entity = new SinaAuthEntity();
                entity.setOauth2AccessToken(mOauth2AccessToken);
                listener.finish();
            }

            @Override
            public void onError(WeiboDialogError e) {
                Toast.makeText(context, "Auth error : " + e.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(context, "Auth cancel", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onWeiboException(WeiboException e) {
                Toast.makeText(context, "Auth exception : "+ e.getMessage(), Toast.LENGTH_LONG).show();
            }

        });
    }

    @Override
    public boolean isAuthorize(Context context) {
        //读取token信息
        Oauth2AccessToken oauth2AccessToken = AccessTokenKeeper.readAccessToken(context);

        // Validity is checked on the token read back from storage, not on mOauth2AccessToken, so
        // the result does not depend on this instance having run authorize.
        return oauth2AccessToken.isSessionValid();
    }

    @Override
    public void clearInfo(Context context) {
        // Only the stored token is cleared; mOauth2AccessToken in memory keeps its value.
        AccessTokenKeeper.clear(context);
    }

    /**
     * 获取文本消息
     */
    private TextObject getTextObject(String content) {
        // The content becomes the share's only media object and is passed through unchanged,
        // including null or empty text.
        TextObject textObject = new TextObject();
        textObject.text = content;
        return textObject;
    }
}
