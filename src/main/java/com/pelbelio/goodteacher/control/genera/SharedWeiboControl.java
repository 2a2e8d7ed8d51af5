/*
 * Composes and posts a share to Sina or Tencent weibo. The FROM extra supplies the starting text;
 * the TYPE extra picks the API from WeiBoFactory and the title. A counter shows how many of 140
 * characters remain, updating as the text changes. Sending first authorizes if needed, then posts
 * through the chosen API with a callback chosen by type. The constructor also creates and
 * registers a Sina SDK API object.
 */
package com.pelbelio.goodteacher.control.genera;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.control.BaseControl;
import com.pelbelio.goodteacher.utils.DialogUtils;
import com.pelbelio.goodteacher.weibo.callback.CallBackSina;
import com.pelbelio.goodteacher.weibo.callback.CallbackTencent;
import com.pelbelio.goodteacher.weibo.factory.WeiBoFactory;
import com.pelbelio.goodteacher.weibo.interfaces.IAuthorizeListener;
import com.pelbelio.goodteacher.weibo.interfaces.ICallbackAdapter;
import com.pelbelio.goodteacher.weibo.interfaces.IWeiBoApi;
import com.sina.weibo.sdk.WeiboSDK;
import com.sina.weibo.sdk.api.IWeiboAPI;

public class SharedWeiboControl extends BaseControl
{
	private EditText mContentEt;
	private Button mSendBtn;
	private Bundle mBundle;
	private TextView mTitleTv;
	private int mType;
	/**
	 * Limit shown by the counter only: 30 characters display 110, and longer text shows a negative
	 * number without blocking the send.
	 */
	private int mDefaultCount = 140;
	private TextView mFontCountTv;
	private String mDefaultContent;
	private IWeiBoApi weiBoApi;
	private IWeiboAPI mIWeiboAPI;

	public SharedWeiboControl(Activity activity)
	{
		super(activity);
		mBundle = mContext.getIntent().getExtras();
		mDefaultContent = mBundle.getString("FROM");
		mType = mBundle.getInt("TYPE");

		weiBoApi = WeiBoFactory.getInstance().getWeiboInstance(mType);

		// create intance
		mIWeiboAPI = WeiboSDK.createWeiboAPI(mContext, "YOUR_SINA_APP_KEY");
		mIWeiboAPI.registerApp();
	}

	private String getTitleText(int type)
	{
		// Any type other than the two known ones yields an empty title.
		String tempStr = "";
		switch (type)
		{
		case WeiBoFactory.SINA_WEIBO:
			tempStr = mContext.getString(R.string.shared_to_sina_weibo);
			break;
		case WeiBoFactory.TENCENT_WEIBO:
			tempStr = mContext.getString(R.string.shared_to_tencent_weibo);
			break;
		}
		return tempStr;
	}

	@Override
	public void initView()
	{
		super.initView();
		mSendBtn = (Button) findViewById(R.id.sendBtn);
		mContentEt = (EditText) findViewById(R.id.contentEt);
		mContentEt.setText(mDefaultContent);
		mContentEt.addTextChangedListener(new TextChangedListener());
		mTitleTv = (TextView) findViewById(R.id.titleTv);
		mTitleTv.setText(getTitleText(mType));
		mFontCountTv = (TextView) findViewById(R.id.fontCountTv);
		// Without starting text the screen closes, but the empty string still lets the counter
		// line below run.
		if (mDefaultContent == null)
		{
			mDefaultContent = "";
			mContext.finish();
		}

		mFontCountTv.setText(String
				.valueOf(mDefaultCount - mDefaultContent.length()));
		setOnClickListener(mSendBtn);
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.sendBtn:
			// When not authorized, the send happens in the authorize finish callback; the break
			// keeps it from also sending right away.
			if (!weiBoApi.isAuthorize(mContext))
			{
				weiBoApi.authorize(mContext, new IAuthorizeListener()
				{

					@Override
					public void prepare()
					{
					}

					@Override
					public void finish()
					{
						sendWeiBo();
					}
				});
				break;
			}
			sendWeiBo();
			break;
		}
	}

	/**
	 * 发送微薄
	 */
	private void sendWeiBo()
	{
		DialogUtils.show(mContext, R.string.submit_data);
		weiBoApi.sendMessage(mContext, mContentEt.getText().toString(),
				new ICallbackAdapter()
				{
					@Override
					public Object getCallBack()
					{
						// Type 2 gets the Tencent callback; every other type gets the Sina one.
						return mType == 2 ? new CallbackTencent(
								mContext) : new CallBackSina(mContext);
					}
				});
	}

	class TextChangedListener implements TextWatcher
	{
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}

		@Override
		public void afterTextChanged(Editable s)
		{
			// Reads the field rather than s, so the count always reflects the whole box.
			String content = mContentEt.getText().toString();
			int tmpFontCount = mDefaultCount - content.length();
			mFontCountTv.setText(String.valueOf(tmpFontCount));
		}

	}

}
