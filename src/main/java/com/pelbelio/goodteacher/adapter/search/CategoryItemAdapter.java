/*
 * Feeds a grid of child categories. getView reuses a recycled convertView and its ViewEntity tag,
 * or inflates search_category_grid_item when none is given. It then binds the CategoryListChild at
 * that position by loading its icon and setting its name.
 */
package com.pelbelio.goodteacher.adapter.search;

import com.pelbelio.goodteacher.config.Server;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbelio.goodteacher.AsyncTask.LoadImageAsyncTask;
import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.entity.CategoryListChild;

import java.util.ArrayList;

public class CategoryItemAdapter extends BaseAdapter {
	private ArrayList<CategoryListChild> mData;
	private Context mContext;

	public CategoryItemAdapter(Context context,
			ArrayList<CategoryListChild> data) {
		this.mContext = context;
		this.mData = data;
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
		ViewEntity viewEntity = null;

		// Android passes a spare cell as convertView when one exists. Only a fresh cell has its
		// views looked up.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.search_category_grid_item, null);
			viewEntity = new ViewEntity(convertView);
			convertView.setTag(viewEntity);
		} else {
			viewEntity = (ViewEntity) convertView.getTag();
		}
		CategoryListChild dataMap = (CategoryListChild) getItem(position);
		bindingData(viewEntity, dataMap);

		return convertView;
	}

	/**
	 * @param viewEntity
	 * @param dataMap
	 */
	private void bindingData(ViewEntity viewEntity, CategoryListChild dataMap) {

		// A new image task starts on every bind, including rebinds of recycled cells. An icon of
		// "c/1.png" loads FILE_ROOT + "/c/1.png".
		LoadImageAsyncTask task = new LoadImageAsyncTask(mContext, 0, null);
		task.addImageView(viewEntity.icon);
		task.execute(Server.FILE_ROOT + "/" + dataMap.getIcon());

		viewEntity.name.setText(dataMap.getName());

	}

	class ViewEntity {

		ImageView icon;

		TextView name;

		/**
		 * Keeps the icon and name views so each bind skips findViewById.
		 */
		public ViewEntity(View v) {

			icon = (ImageView) v.findViewById(R.id.iconIv);
			name = (TextView) v.findViewById(R.id.nameTv);

		}

	}
}
