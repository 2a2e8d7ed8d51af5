/*
 * Grid adapter for video categories: each item inflates the hot category layout, starts a
 * LoadImageAsyncTask for its icon under the server file root, and sets its name.
 */
package com.pelbelio.goodteacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbelio.goodteacher.AsyncTask.LoadImageAsyncTask;
import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.config.Server;

import java.util.ArrayList;
import java.util.Map;

/**
 * 视频类别的网格项，每项的 "icon"、"name" 为类别图标与名称
 */
public class VideoCategoryGridItemAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Map<String, String>> mData;

	public VideoCategoryGridItemAdapter(Context context, ArrayList<Map<String, String>> data) {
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.search_hot_category_grid_item, null);
		}
		// Keys icon and name are read per row, and a missing key gives null.
		Map<String, String> dataMap = mData.get(position);
		// Each bind starts its own task, so a cell that is shown again loads its icon again.
		LoadImageAsyncTask task = new LoadImageAsyncTask(mContext, 0, null);
		task.addImageView((ImageView) convertView.findViewById(R.id.iconIv));
		// The icon value is a path relative to Server.FILE_ROOT, joined to it with a slash.
		task.execute(Server.FILE_ROOT + "/" + dataMap.get("icon"));
		((TextView) convertView.findViewById(R.id.nameTv)).setText(dataMap.get("name"));
		return convertView;
	}
}
