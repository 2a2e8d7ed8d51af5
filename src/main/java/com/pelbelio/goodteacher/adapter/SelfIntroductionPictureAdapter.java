/*
 * Grid adapter over a list of maps, each holding one bitmap under the key picture, shown in an
 * image item. The list is kept by reference, so callers change it and then call
 * notifyDataSetChanged.
 */
package com.pelbelio.goodteacher.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelbelio.goodteacher.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 自我介绍的图片网格，每项的 "picture" 为图片
 */
public class SelfIntroductionPictureAdapter extends BaseAdapter {
	private Activity mContext;
	private ArrayList<Map<String, Bitmap>> mData;

	public SelfIntroductionPictureAdapter(Activity context, ArrayList<Map<String, Bitmap>> data) {
		mContext = context;
		mData = data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are reused as they are and only the image is reset, so every item layout
		// must contain picture.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.account_self_introduction_image_item, null);
		}
		ImageView picture = (ImageView) convertView.findViewById(R.id.picture);
		// A map without picture yields null, which clears the image.
		picture.setImageBitmap(mData.get(position).get("picture"));
		return convertView;
	}
}
