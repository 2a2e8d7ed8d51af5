/*
 * Collects free-text feedback and shows how many of the 150 characters remain as the user types.
 * On submit, it sends the text and the device info to the server on a new thread. That thread
 * saves the returned error code in the shared mErrCode field and posts an empty message. The
 * handler then hides the progress dialog, shows any error, and, when the code is null, toasts
 * success and finishes the activity. initView must run first, since it attaches the text and click
 * listeners.
 */
package com.pelbelio.goodteacher.control.setting.about;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.config.App;
import com.pelbelio.goodteacher.control.BaseControl;
import com.pelbelio.goodteacher.utils.DialogUtils;
import com.pelbelio.goodteacher.utils.ViewUtils;
import com.pelbelio.goodteacher.webdata.ServerDataChange;

import java.util.HashMap;
import java.util.Map;

public class FeedbackControl extends BaseControl {
	private ImageView mSubmitIv;
	private EditText mContentEt;
	private TextView mFontCountTv;
	private int mDefaultCount = 150;// 默认字数

	public FeedbackControl(Activity context) {
		super(context);
		// The handler is created in the constructor so that it already exists when a submit thread
		// posts message 0. It ignores the message contents and reads only mErrCode.
		this.mHandler = new Handler() {
			public void handleMessage(Message msg) {
				DialogUtils.hide();
				mError.show(mErrCode);
				// mError.show runs for every result. Only a null code counts as success and closes
				// the screen.
				if (mErrCode == null) {
					ViewUtils.toast(mContext,
							mContext.getString(R.string.submit_success), 500);
					mContext.finish();
				}
			};
		};
	}

	@Override
	public void initView() {
		super.initView();
		mSubmitIv = (ImageView) findViewById(R.id.submitBtn);
		mContentEt = (EditText) findViewById(R.id.feedbackEt);
		mContentEt.addTextChangedListener(new TextChangedListener());
		mFontCountTv = (TextView) findViewById(R.id.fontCountTv);
		setOnClickListener(mSubmitIv);
	}

	@Override
	public void onClick(View v) {// 点击提交事件监听
		super.onClick(v);
		switch (v.getId()) {
		case R.id.submitBtn:
			final Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("body", mContentEt.getText().toString());
			paramsMap.put("deviceInfo", App.getSystemInfo());
			DialogUtils.show(mContext, R.string.submit_data);
			new Thread() {
				public void run() {
					Map<String,Object> map=ServerDataChange.getInstance().addFeedback(paramsMap);
					// If the map has no errorCode entry, mErrCode becomes null, which the handler
					// treats as success.
					mErrCode=(Integer) map.get("errorCode");
					mHandler.sendEmptyMessage(0);
					this.interrupt();
				}
			}.start();
			break;
		}
	}

	class TextChangedListener implements TextWatcher {

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		public void afterTextChanged(Editable s) {
			String content = mContentEt.getText().toString();
			// For example, typing 30 characters gives 150 - 30 = 120. The result is not clamped,
			// so longer text shows a negative number.
			int tmpFontCount = mDefaultCount - content.length();
			mFontCountTv.setText(String.valueOf(tmpFontCount));
		}

	}
}
