/*
 * Base for screen controllers: each holds its activity, finds views through it, and acts as the
 * single click listener for every view it registers, so one onClick serves the whole screen.
 */
package com.pelbelio.duck.control;

import android.app.Activity;
import android.view.View;

/**
 * 控制器基类：一个界面的视图查找与点击处理都在其子类中，通过 BaseActivity.bindingControl 绑定
 */
public abstract class Control implements View.OnClickListener {
	protected Activity mContext;

	public Control(Activity activity) {
		mContext = activity;
	}

	/**
	 * 初始化视图，bindingControl 时调用
	 */
	public abstract void initView();

	public View findViewById(int id) {
		return mContext.findViewById(id);
	}

	/**
	 * 把本控制器设为每个视图的点击监听
	 */
	public void setOnClickListener(View... views) {
		for (View view : views) {
			view.setOnClickListener(this);
		}
	}
}
