/*
 * Lists favorite videos from a list of object maps, showing each map's title in an inflated
 * favorite_video_item row. Rows are recycled through convertView. A per-position array of Entity
 * holders caches each row's views, and getCount reallocates that array at the current list size.
 * setData swaps the backing list.
 */
package com.pelbelio.goodteacher.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.listener.FavoriteVideoListListener;

import java.util.ArrayList;
import java.util.Map;

public class FavoriteVideoAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Map<String, Object>> mData;
	private LayoutInflater mLayoutInflater;
	private Entity[] mEntity;
	private FavoriteVideoListListener mFavoriteVideoListListener;
	
	public FavoriteVideoAdapter(Context context, ArrayList<Map<String, Object>> data) {
		mContext = context;
		mData = data;
		mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public FavoriteVideoAdapter(Context context) {
		this(context, new ArrayList<Map<String, Object>>());
	}

	@Override
	public int getCount() {
		
		// getView indexes this array by position, so its length must match the list size at the
		// time getView runs.
		mEntity = new Entity[mData.size()];
		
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
			convertView = mLayoutInflater.inflate(R.layout.favorite_video_item, null);
		}
		Map<String, Object> map = (Map<String, Object>) getItem(position);
		
		// A holder is created the first time a position is shown after getCount reallocated the
		// array, and again when the position gets another row view.
		if (mEntity[position] == null || mEntity[position].title != convertView.findViewById(R.id.titleTv)) {
			mEntity[position] = new Entity(convertView);
		}
		
		// String.valueOf turns a missing title into the text "null".
		mEntity[position].title.setText(String.valueOf(map.get("title")));
		
		return convertView;
	}
	
	/**
	 *  监听收藏视频列表
	 * @param views
	 */
	private void setOnClickListener(View... views) {
		// Builds a new FavoriteVideoListListener for the host and gives it to every view passed.
		// The context must be an Activity for the cast.
		mFavoriteVideoListListener = new FavoriteVideoListListener((Activity) mContext);
		for (View view : views) {
			view.setOnClickListener(mFavoriteVideoListListener);
		}
	}
	
	/**
	 * 获取供Adapter使用的数据集合
	 * @return
	 */
	public ArrayList<Map<String, Object>> getData() {
		return mData;
	}

	/**
	 * 设置供Adapter使用的数据集合
	 */
	public void setData(ArrayList<Map<String, Object>> data) {
		// Only the reference changes. getCount reads the new size, and reallocates the holder
		// array, on its next call.
		mData = data;
	}
	
	private class Entity {
		/** 缩略图 */
		ImageView thumbnail;
		/** 标题 */
		TextView title;
		
		public Entity(View view) {
			title = (TextView) view.findViewById(R.id.titleTv);
			thumbnail = (ImageView) view.findViewById(R.id.thumbnailIv);
		}
	}
}
