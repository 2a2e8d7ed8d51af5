/*
 * Lets the user write a reply to a comment and submit it. onCreate reads the launching intent's
 * extras, wires the back and submit buttons to one ReplayListener, and builds mHandler. On submit,
 * it collects the comment id from the extras, the typed body and App.SESSION_KEY, shows a progress
 * dialog, and calls ServerDataChange.replyMyComment on a new thread. That thread stores the
 * returned error code in mErrCode and sends an empty message. mHandler then hides the dialog,
 * reports the code through CError and, when the code is null, shows a success toast and finishes.
 */
package com.pelbelio.goodteacher.activity.setting.account;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.config.App;
import com.pelbelio.goodteacher.error.CError;
import com.pelbelio.goodteacher.utils.DialogUtils;
import com.pelbelio.goodteacher.utils.ViewUtils;
import com.pelbelio.goodteacher.webdata.ServerDataChange;

import java.util.HashMap;
import java.util.Map;

public class ReplayActivity extends Activity
{
	private ReplayListener mReplayListener;
	private ImageView mBackBtn;
	private ImageView mCompleteBtn;
	private EditText mReplyContentEt;
	private Handler mHandler;
	/**
	 * Written by the worker thread before it sends the message and read on the UI thread in
	 * handleMessage; null means success.
	 */
	private Integer mErrCode;
	private Bundle mBundle;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.genera_reply_activity);
		this.mBundle = getIntent().getExtras();
		this.mReplayListener = new ReplayListener();
		this.mBackBtn = (ImageView) findViewById(R.id.backBtn);
		this.mBackBtn.setOnClickListener(mReplayListener);
		this.mCompleteBtn = (ImageView) findViewById(R.id.submitBtn);
		this.mCompleteBtn.setOnClickListener(mReplayListener);
		this.mReplyContentEt = (EditText) findViewById(R.id.replyContentEt);
		// Built in onCreate on the UI thread, so handleMessage runs there and may touch the dialog
		// and views.
		this.mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				DialogUtils.hide();
				CError.getInstance(ReplayActivity.this).show(mErrCode);
				if (mErrCode == null)
				{
					ViewUtils.toast(ReplayActivity.this, getString(R.string.reply_success), 500);
					ReplayActivity.this.finish();
				}
			}
		};
	}

	class ReplayListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.backBtn:
				{
					ReplayActivity.this.finish();
					break;
				}
				case R.id.submitBtn:
				{
					final HashMap<String, String> paramMaps = new HashMap<String, String>();
					paramMaps.put("id", mBundle.getString("id"));
					paramMaps.put("body", mReplyContentEt.getText().toString());
					paramMaps.put("sessionKey", App.SESSION_KEY);

					DialogUtils.show(ReplayActivity.this, R.string.submit_data);
					// submit the reply off the UI thread, then report back through mHandler
					new Thread()
					{
						@Override
						public void run()
						{
							Map<String, Object> map = ServerDataChange.getInstance().replyMyComment(paramMaps);
							// A result map without "errorCode" leaves mErrCode null, which
							// handleMessage treats as success.
							mErrCode = (Integer) map.get("errorCode");
							mHandler.sendEmptyMessage(0);
							interrupt();
						}
					}.start();

					break;

				}
				default:
					break;
			}
		}
	}
}
