/*
 * Handles the Sina SDK's reply after a share by hiding the dialog and showing a toast. errCode 0
 * shows the send-success text, and errCode 2 shows the SDK's message followed by the fail text.
 * Other codes and a null response show nothing.
 */
package com.pelbelio.goodteacher.weibo.callback;

import android.content.Context;
import android.widget.Toast;

import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.utils.DialogUtils;
import com.sina.weibo.sdk.api.BaseResponse;
import com.sina.weibo.sdk.api.IWeiboHandler;

public class CallBackSina implements IWeiboHandler.Response {
	private Context mContext;

	public CallBackSina(Context context) {
		mContext = context;
	}

	@Override
	public void onResponse(BaseResponse baseResponse) {
		DialogUtils.hide();
		if (baseResponse != null) {
			switch (baseResponse.errCode) {
			case 0: // 成功
				Toast.makeText(mContext,
						mContext.getString(R.string.send_success),
						500).show();
				break;
			case 2: // 失败
				Toast.makeText(
						mContext,
						baseResponse.errMsg
								+ mContext.getString(R.string.fail),
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	}
}
