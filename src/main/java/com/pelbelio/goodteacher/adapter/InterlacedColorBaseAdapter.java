/*
 * Base for list adapters whose rows alternate between two background colours; a subclass calls
 * setInterlacedColor from getView with the row's position.
 */
package com.pelbelio.goodteacher.adapter;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.pelbelio.goodteacher.R;

/**
 * 间隔颜色适配器基类
 */
public abstract class InterlacedColorBaseAdapter extends BaseAdapter {
	protected Context mContext;
	
	public InterlacedColorBaseAdapter (Context context) {
		mContext = context;
	}
	
	public void setInterlacedColor(int position, View convertView) {
		// Even positions get interline and odd positions get main_bg, so rows 0, 2, 4 share one
		// colour and rows 1, 3, 5 the other.
		if (position % 2 == 0) {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.interline));
		} else {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.main_bg));
		}
	}
}
