/*
 * Lists the children of a category, each with a name and an icon, and marks the ones already
 * selected. Each row reads a CategoryListChild from its data map's "child" entry and starts a
 * background icon load. setSelectedState then compares the child's id against the selected items
 * taken from the Cache singleton when the adapter was built.
 */
package com.pelbelio.goodteacher.adapter;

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
import com.pelbelio.goodteacher.entity.Cache;
import com.pelbelio.goodteacher.entity.CategoryListChild;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CategoryContentAdapter extends BaseAdapter{
	private Context mContext;
	private List<Map<String,Object>> mData;
	private LayoutInflater mInflater;
	private ArrayList<CategoryListChild> mSelectedItem;
	public CategoryContentAdapter(Context context,List<Map<String,Object>> data){
		mContext = context;
		mData = data;
		mSelectedItem = Cache.getInstance().getSelectedItems();
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		// A fresh row is inflated on every call and convertView is ignored, so the selected mark
		// starts from the layout's default each time and a new icon load starts on every call.
		View view = mInflater.inflate(R.layout.settting_category_content_item, null);
		TextView categoryContentText = (TextView)view.findViewById(R.id.categoryContentItemText);
		ImageView categoryContentImage = (ImageView)view.findViewById(R.id.itemImage);
		CategoryListChild child = (CategoryListChild)mData.get(position).get("child");
		categoryContentText.setText(child.getName());
		LoadImageAsyncTask task = new LoadImageAsyncTask(mContext,0,null);
		task.addImageView(categoryContentImage);
		task.execute(Server.FILE_ROOT + "/" + child.getIcon());
		setSelectedState(view,child);
		return view;
	}
	
	/**
	 *  设置选中的项被选中
	 * */
	public void setSelectedState(View view,CategoryListChild child){
		View v = view.findViewById(R.id.selectedImage);
		if(mSelectedItem != null){
			// Scans the list linearly, comparing ids with equals; a match only makes the mark
			// visible, so duplicates change nothing and no match leaves the layout's default.
			for(int i=0; i<mSelectedItem.size(); i++){
				if(mSelectedItem.get(i).getId().equals(child.getId())){
					v.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
}
