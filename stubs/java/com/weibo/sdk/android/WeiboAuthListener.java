package com.weibo.sdk.android;

import android.os.Bundle;

/** Stand-in for the older Sina Weibo SDK's WeiboAuthListener. */
public interface WeiboAuthListener {
	void onComplete(Bundle values);

	void onError(WeiboDialogError e);

	void onCancel();

	void onWeiboException(WeiboException e);
}
