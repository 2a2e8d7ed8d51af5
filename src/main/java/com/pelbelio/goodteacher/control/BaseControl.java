/*
 * Gives every screen controller a back button, one error reporter and an input-method service
 * fetched per activity, plus error-code and handler fields that subclasses share. initView must
 * run before clicks arrive, because it is what finds the back button and registers it. onClick
 * hides the soft keyboard before calling back(), so subclasses that override back() still get the
 * keyboard hidden.
 */
package com.pelbelio.goodteacher.control;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.pelbelio.duck.control.Control;
import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.error.CError;

public class BaseControl extends Control
{
	protected InputMethodManager mImm;
	protected CError mError;
	/**
	 * Subclasses treat null as success and any value as a failure to report through mError.
	 */
	protected Integer mErrCode;
	protected Handler mHandler;
	private ImageView mBackBtn;

	public BaseControl(Activity activity)
	{
		super(activity);
		mError = CError.getInstance(activity);
		mImm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	public void initView()
	{
		// 返回按钮
		mBackBtn = (ImageView) findViewById(R.id.backBtn);
		setOnClickListener(mBackBtn);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.backBtn:
			hideKeyBoard();
			back();
			break;
		}
	}

	/**
	 * 回退事件
	 */
	public void back()
	{
		// Subclasses override this to set a result before finishing; the back button reaches it
		// only after hideKeyBoard.
		mContext.finish();
	}

	/**
	 * 隐藏键盘
	 */
	protected void hideKeyBoard()
	{
		// 隐藏键盘
		View view = mContext.getWindow().peekDecorView();
		mImm.hideSoftInputFromWindow(view.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
