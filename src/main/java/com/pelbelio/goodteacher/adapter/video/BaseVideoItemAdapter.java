/*
 * Serves as the root list adapter for video thumbnails. getView inflates the layout given through
 * setLayout and builds a holder by reflection from getVideoEntityClass. It keeps one view per
 * position and calls bindingData on every request. Subclasses widen the holder class and override
 * bindingData, calling super first, so each level adds its own views and listeners. At this level
 * the row shows the name and play time and loads a scaled thumbnail, and tapping the thumbnail
 * opens the video player.
 */
package com.pelbelio.goodteacher.adapter.video;

import com.pelbelio.goodteacher.config.Server;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbelio.goodteacher.AsyncTask.LoadImageAsyncTask;
import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.activity.weight.PlayVideoActivity;
import com.pelbelio.goodteacher.carlton.utils.BitmapUtils;
import com.pelbelio.goodteacher.config.AppConfig;
import com.pelbelio.goodteacher.entity.VideoEntity;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * @deseription	videoItem的Adapter基类，不带收藏功能和分享功能的Adapter
 * 
 */
public class BaseVideoItemAdapter extends BaseAdapter {
	
	protected Context mContext;
	protected ArrayList<VideoEntity> mData;
	
	/**
	 * Holds the holder of the row most recently returned by getView. Every call overwrites it, so
	 * it must not be read as belonging to any particular row.
	 */
	protected BaseViewEntity mViewEntity;
	
	/**
	 * Must be set with setLayout before the list first asks for a view, because getView inflates
	 * this resource id.
	 */
	protected int mLayout;
	
	/**
	 * Maps each position to its inflated row. Nothing here removes entries, so a position keeps
	 * the same view for the adapter's lifetime.
	 */
	private Map<Integer, View> mViewCache = new HashMap<Integer, View>();
	
	/**
	 * Counts getView calls, and only the debug log uses it.
	 */
	private int count= 0;
	public BaseVideoItemAdapter(Context context,ArrayList<VideoEntity> data){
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
	
	/**
	 * videoPlayImg must exist in every layout used, since the constructor makes it visible without
	 * a null check.
	 */
	public class BaseViewEntity{
		
		public TextView videoNameTv;
		public ImageView showImageIv;
		public ImageView videoPlayImg;
		
		public BaseViewEntity(View view){
			videoNameTv = (TextView)view.findViewById(R.id.videoNameTv);
			showImageIv = (ImageView)view.findViewById(R.id.showImageIv);
			videoPlayImg = (ImageView)view.findViewById(R.id.videoPlayImg);
			videoPlayImg.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Subclasses return their own holder class. That class must be a public inner class of an
	 * adapter this instance belongs to, and it must have exactly one public constructor taking a
	 * View.
	 */
	public Class<? extends BaseViewEntity> getVideoEntityClass(){
		return BaseViewEntity.class;
	}
	
	// Inner entity classes take the enclosing adapter as their first constructor argument
	public BaseViewEntity initViewEntity(View convertView){
		Class<? extends BaseViewEntity> entity = getVideoEntityClass(); 
		// getConstructors lists only public constructors, and index 0 is used. On a reflection
		// failure the stack trace is printed and null is returned, so that row's tag and holder
		// are null.
		Constructor<?>[] constructors = entity.getConstructors();
		BaseViewEntity tmpEntity = null;
		try {
			tmpEntity = (BaseViewEntity) constructors[0].newInstance(this,convertView);
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return tmpEntity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Log.d("返回AdapterView" + position, String.valueOf(count++));
		
		// Views are cached per position instead of being recycled
		convertView = mViewCache.get(position);
		// The first request for a position inflates and caches a new row. Later requests return
		// the cached row and its tag, so position 3 scrolled out and back gets the same view
		// rebound.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(mLayout,null);
			mViewEntity = initViewEntity(convertView);
			convertView.setTag(mViewEntity);
			mViewCache.put(position, convertView);
		} else{
			mViewEntity = (BaseViewEntity) convertView.getTag();
		}
		
		VideoEntity mVideoEntity = (VideoEntity) getItem(position);
		// Binding runs on every call, cached rows included, so each call starts fresh image loads
		// and replaces the listeners.
		bindingData(mViewEntity,mVideoEntity);
		
		return convertView;
	}
	
	public void bindingData(BaseViewEntity viewEntity,VideoEntity videoEntity){
		Log.d("绑定数据【视频缩略图】", this.getClass().getName() + "数据绑定:" + "viewEntity" + viewEntity + "  videoEntity" + videoEntity );
		// Joins the name and play time with two spaces, so "Intro" and "05:00" give "Intro
		// 05:00".
		viewEntity.videoNameTv.setText(videoEntity.getName() + "  " + videoEntity.getPlayTime());
		if(!TextUtils.isEmpty(videoEntity.getVideoImage())){
			// Overrides scaleBmp so the thumbnail is scaled to the 300:215 rectangle AppConfig
			// derives. That derivation needs mContext to be an Activity, because of the cast.
			LoadImageAsyncTask task = new LoadImageAsyncTask(mContext,0,null){
				@Override
				public Bitmap scaleBmp(Bitmap srcBmp) {
					Rect rect = AppConfig.getRectWithRatio((Activity)BaseVideoItemAdapter.this.mContext, 300, 215);
					return BitmapUtils.scaleBitmapToSize(srcBmp, rect.width(), rect.height());
				}
			};
			task.addImageView(viewEntity.showImageIv);
			task.execute(Server.FILE_ROOT + "/" + videoEntity.getVideoImage());
		}
		// Each bind installs a new listener for this row's entity, replacing the one from any
		// earlier bind of the same view.
		viewEntity.showImageIv.setOnClickListener(new BaseVideoItemListener(videoEntity));
	}
	
	public void setLayout(int layout){
		mLayout = layout;
	}
	
	class BaseVideoItemListener implements View.OnClickListener{

		private VideoEntity mVideoEntity;
		
		public BaseVideoItemListener(VideoEntity videoEntity) {
			mVideoEntity = videoEntity;
		}
		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.showImageIv:{
					Intent intent = new Intent(mContext,PlayVideoActivity.class);
					Bundle bundle = new Bundle();
					// The entity's video path is appended to the file server root to form the URL
					// the player receives.
					bundle.putString("VIDEO_URL", Server.FILE_ROOT + "/" + mVideoEntity.getVideo());
					intent.putExtras(bundle);
					mContext.startActivity(intent);
					break;
				}
			}
		}
		
	}
	
}
