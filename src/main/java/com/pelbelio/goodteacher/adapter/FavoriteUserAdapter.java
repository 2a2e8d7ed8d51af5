/*
 * Shows a list of favorited users, each row built from a string map with the keys isV, photoUrl,
 * name, type and collectId. getView keeps one inflated row per position and hands it to
 * bindingData. bindingData loads the avatar from Server.FILE_ROOT, sets the name and attaches one
 * listener to both the avatar and the checkbox. A checkbox click runs checkedChanged, which sends
 * type, collectId and App.SESSION_KEY to ServerDataChange.changeCollect through a BackThread, then
 * keeps or reverts the box depending on the returned errorCode. An avatar click opens one of three
 * homepage activities, chosen by type.
 */
package com.pelbelio.goodteacher.adapter;

import com.pelbelio.goodteacher.config.Server;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbelio.goodteacher.AsyncTask.LoadImageAsyncTask;
import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.activity.near.HomepageActivityA;
import com.pelbelio.goodteacher.activity.near.HomepageActivityS;
import com.pelbelio.goodteacher.activity.near.HomepageActivityT;
import com.pelbelio.goodteacher.carlton.thread.BackThread;
import com.pelbelio.goodteacher.config.App;
import com.pelbelio.goodteacher.error.CError;
import com.pelbelio.goodteacher.utils.ViewUtils;
import com.pelbelio.goodteacher.webdata.ServerDataChange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FavoriteUserAdapter extends InterlacedColorBaseAdapter{
	/**
	 * The constructor casts its context to this field, so the adapter must be given an Activity.
	 * It is used for inflating, image loading, error display and toasts.
	 */
	private Activity mActivity;
	private ArrayList<Map<String, String>> mDate;
	/**
	 * Row views keyed by position. Entries are never removed, so each position keeps the same view
	 * and holder for the adapter's lifetime, and convertView is not used.
	 */
	private Map<Integer, View> mCacheView;
	
	public FavoriteUserAdapter(Context context, ArrayList<Map<String, String>> date) {
		super(context);
		
		mActivity = (Activity) context;
		mDate = date;
		mCacheView = new HashMap<Integer, View>();
	}

	@Override
	public int getCount() {
		return mDate.size();
	}

	@Override
	public Object getItem(int position) {
		return mDate.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.d("ListAdapter", String.valueOf(position));
		View view = mCacheView.get(position);
		ViewEntity viewEntity = null;
		// The first visit to a position inflates a row and stores its holder in the tag. Later
		// visits read the holder back and bind again over the same view.
		if (view == null) {
			view = LayoutInflater.from(mActivity).inflate(R.layout.setting_my_favorite_item, null);
            viewEntity = new ViewEntity(view);
            view.setTag(viewEntity);
            mCacheView.put(position, view);
        } else {
        	viewEntity = (ViewEntity) view.getTag();
        }
		
		Map<String, String> map = (Map<String, String>) getItem(position);
		bindingData(viewEntity, map);
		// Colouring runs after binding, so the alternating background lands on the exact row that
		// is returned.
		super.setInterlacedColor(position, view);
		return view;
	}
	
	/**
	 * 数据绑定
	 * @param viewEntity
	 * @param map
	 */
	public void bindingData(ViewEntity viewEntity, Map<String, String> map) {
		// A missing or non-"true" isV parses as false and leaves the badge as the layout has it.
		// This code only ever turns the badge on.
		if (Boolean.parseBoolean(map.get("isV"))) {
			viewEntity.isV.setVisibility(View.VISIBLE);
		}
		
		// Each bind starts a new image task, so returning to a position loads its avatar again.
		LoadImageAsyncTask task = new LoadImageAsyncTask(mActivity, 10, null);
		task.addImageView(viewEntity.headImage);
		task.execute(Server.FILE_ROOT + "/" + map.get("photoUrl"));
		
		viewEntity.name.setText(String.valueOf(map.get("name")));
		
		// One listener serves both views and tells them apart by view id in onClick. Each bind
		// attaches a fresh listener, replacing the old one.
		OnClickListener listener = new OnClickListener(viewEntity, map);
		viewEntity.favorite.setOnClickListener(listener);
		viewEntity.headImage.setOnClickListener(listener);
	}
	
	class ViewEntity {
		/** 是否加V */
		ImageView isV;
		/** 背景LinearLayout */
		LinearLayout background;
		/** 用户头像 */
		ImageView headImage;
		/** 用户名 */
		TextView name;
		/** 是否收藏 */
		CheckBox favorite;
		
		public ViewEntity(View view) {
			isV = (ImageView) view.findViewById(R.id.isVIv);
			background = (LinearLayout) view.findViewById(R.id.backgroundRl);
			headImage = (ImageView) view.findViewById(R.id.headImageIv);
			name = (TextView) view.findViewById(R.id.videoNameTv);
			favorite = (CheckBox) view.findViewById(R.id.favoriteCb);
			// Each row starts checked, so the first click unchecks the box and asks the server to
			// change the collection state.
			favorite.setChecked(true);
		}
	}
	
	class OnClickListener implements View.OnClickListener {
		ViewEntity mViewEntity;
		Map<String, String> mapValue;
		
		public OnClickListener(ViewEntity viewEntity, Map<String, String> mapValue) {
			Log.d("初始化一个收藏按钮事件监听", viewEntity.favorite.isChecked() + "  " + viewEntity.favorite + "  " + mapValue.toString());
			mViewEntity = viewEntity;
			this.mapValue = mapValue;
		}

		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.favoriteCb:
				Log.d("收藏按钮被点击", ((CheckBox) v).isChecked() + "  " + v.toString() + mapValue.toString());
				checkedChanged(mViewEntity, mapValue);
				break;
				
			case R.id.headImageIv:
				Intent intent = new Intent();
				String type = mapValue.get("type");
				// type must parse as an int or parseInt throws. 3 opens HomepageActivityT, 2 opens
				// HomepageActivityS and any other number opens HomepageActivityA. The target
				// receives collectId under the key userId.
				if (Integer.parseInt(type) == 3) {
					intent.setClass(mContext, HomepageActivityT.class);
				} else if (Integer.parseInt(type) == 2) {
					intent.setClass(mContext, HomepageActivityS.class);
				} else {
					intent.setClass(mContext, HomepageActivityA.class);
				}
				Bundle bundle = new Bundle();
				bundle.putString("userId", mapValue.get("collectId"));
				intent.putExtras(bundle);
				mContext.startActivity(intent);
				break;
			default:
				break;
			}
		}
	}
	
	private void checkedChanged(ViewEntity viewEntity, Map<String, String> mapValue) {

		// perExecute packs the holder and row map into one map, and executing casts the object it
		// receives back to that map. executeFinish then casts what executing returned. The keys
		// view, mapValue and resultMap must therefore stay in step across the three methods.
		new BackThread(mContext) {

			@Override
			public Object perExecute(BackThread backThread) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("view", viewEntity);
				map.put("mapValue", mapValue);
				return map;
			}

			@Override
			public Object executing(BackThread backThread,
					Object startReturnObj) {
				Map<String, Object> maps = (Map<String, Object>) startReturnObj;
				Map<String, String> map = (Map<String, String>) maps.get("mapValue");
				
				//传入参数String type, String collectId, String session_key
				Map<String, Object> mapObject = ServerDataChange.getInstance().changeCollect(String.valueOf(map.get("type")), String.valueOf(map.get("collectId")), App.SESSION_KEY);
				Map<String, Object> returnMap = new HashMap<String, Object>();
				returnMap.put("view", maps.get("view"));
				returnMap.put("resultMap", mapObject);
				return returnMap;
			}

			@Override
			public void executeFinish(BackThread backThread,
					Object exeReturnObj) {
				super.executeFinish(backThread, exeReturnObj);
				
				Map<String, Object> maps = (Map<String, Object>) exeReturnObj;
				// A non-null errorCode in the server result means the change failed; its absence
				// means success.
				Integer errCode = (Integer) (((Map<String, Object>) maps.get("resultMap")).get("errorCode"));
				ViewEntity view = (ViewEntity) maps.get("view");
				// The CheckBox has already toggled itself on the click, so isChecked is the state
				// the user asked for.
				boolean isChecked = view.favorite.isChecked();

				boolean isSuccess = true;// 是否操作成功

				if (errCode != null) {// 代表操作失败
					isSuccess = false;
					// 显示错误信息
					CError.getInstance(mActivity).show(errCode);
				}

				if (!isSuccess) {// 错误状态下改变收藏状态

					// Failure undoes the click: if the box went from checked to unchecked
					// (isChecked false), it is set back to checked.
					view.favorite.setChecked(!isChecked);

				} else {// 正确状态下可显示收藏成功的提示信息

					// Success toasts according to the new state. Checked shows the collected text
					// and unchecked shows cancel_collected, each with 500 as the duration
					// argument.
					if (isChecked) {
						ViewUtils.toast(mActivity, mActivity.getString(R.string.collected), 500);
					} else {
						ViewUtils.toast(mActivity, mActivity.getString(R.string.cancel_collected), 500);
					}

					view.favorite.setChecked(isChecked);

				}

			}
		}.execute();

	}
}
