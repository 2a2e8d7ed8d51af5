/*
 * Lists nearby users as rows of avatar, name and V badge, caching one inflated
 * near_map_dialog_item view per position. bindingData sets the name and starts an image load from
 * Server.FILE_ROOT plus the user's photo path. It also shows the badge for V users.
 */
package com.pelbelio.goodteacher.adapter;

import com.pelbelio.goodteacher.config.Server;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbelio.goodteacher.AsyncTask.LoadImageAsyncTask;
import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.entity.NearUserEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapDialogAdapter extends InterlacedColorBaseAdapter {
	/**
	 * Holds the same context that the constructor also passes to the base class.
	 */
	private Context mContext;
	private List<NearUserEntity> mData;
	/**
	 * Keyed by position and never cleared, so each position reuses its first inflated view and
	 * convertView is unused.
	 */
	private Map<Integer, View> mViewCache;
	/**
	 * Scratch fields holding the holder and entity of whichever row was bound last; each getView
	 * call overwrites them.
	 */
	private ViewEntity mViewEntity;
	private NearUserEntity mNearEntity;

	public MapDialogAdapter(Context context, List<NearUserEntity> data) {
		super(context);
		mViewCache = new HashMap<Integer, View>();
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
		
		View view = mViewCache.get(position);
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.near_map_dialog_item, null);
			mViewEntity = new ViewEntity(view);
			view.setTag(mViewEntity);
			mViewCache.put(position, view);
		} else {
			mViewEntity = (ViewEntity) view.getTag();
		}
		mNearEntity = (NearUserEntity) getItem(position);
		bindingData(mViewEntity, mNearEntity);
		
		return view;
	}

	private void bindingData(ViewEntity viewEntity, NearUserEntity near) {
		viewEntity.name.setText(near.getName());
		// A new load task starts on every bind, including repeat visits to a cached row.
		LoadImageAsyncTask headImageTask = new LoadImageAsyncTask(mContext, 10, null);
		headImageTask.addImageView(viewEntity.headImage);
		headImageTask.execute(Server.FILE_ROOT + "/" + near.getPhoto());
		if (near.getV()) {
			viewEntity.isV.setVisibility(View.VISIBLE);
		}
	}

	public class ViewEntity {
		/*** 用户头像*/
		public ImageView headImage;
		/*** 用户姓名*/
		public TextView name;
		/*** 是否加V*/
		ImageView isV;
		
		public ViewEntity(View view) {
			isV = (ImageView) view.findViewById(R.id.isVIv);
			name = (TextView) view.findViewById(R.id.nameTv);
			headImage = (ImageView) view.findViewById(R.id.headImageIv);
		}
	}
}
