/*
 * Handles the Tencent SDK's reply to a post by hiding the dialog and reporting the ModelResult in
 * a toast. An expired result shows its error message and is checked before success. A success
 * shows the send-success text and finishes the context, which must therefore be an Activity. Any
 * other result shows its error message.
 */
package com.pelbelio.goodteacher.weibo.callback;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.utils.DialogUtils;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

/** 腾讯微博发表消息回调 */
public class CallbackTencent implements HttpCallback {
	private Context mContext;

	public CallbackTencent(Context context) {
		mContext = context;
	}

	@Override
	public void onResult(Object object) {
		DialogUtils.hide();
		if (object != null) {
			// The cast expects the SDK to pass a ModelResult. A null object shows nothing.
			ModelResult result = (ModelResult) object;
			if (result.isExpires()) {
				Toast.makeText(mContext, result.getError_message(),Toast.LENGTH_SHORT).show();
			}else if (result.isSuccess()) { // 判断是否成功
				Toast.makeText(mContext,
						mContext.getString(R.string.send_success),
						4000).show();
				Log.d("发送成功", object.toString());
				((Activity) mContext).finish();
			} else {
				Toast.makeText(mContext, ((ModelResult) object).getError_message(), 4000).show();
			}
		}
	}
}
