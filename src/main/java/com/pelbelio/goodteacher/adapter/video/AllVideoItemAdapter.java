/*
 * Shows each video row with the teacher's photo and name, the video's category icon and name, and
 * a "more" button, on top of everything the message adapter already binds. Rows come from the base
 * adapter's getView, which builds an AllViewEntity holder through getVideoEntityClass and then
 * calls bindingData. bindingData runs the inherited chain first and then fills the extra views.
 * One click listener per row serves the head image and the "more" button. A tap on the head opens
 * a teacher or non-teacher homepage. A tap on "more" opens the video course screen for that user.
 */
package com.pelbelio.goodteacher.adapter.video;

import com.pelbelio.goodteacher.config.Const;
import com.pelbelio.goodteacher.config.Server;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbelio.goodteacher.AsyncTask.LoadImageAsyncTask;
import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.activity.near.HomepageActivityA;
import com.pelbelio.goodteacher.activity.near.HomepageActivityT;
import com.pelbelio.goodteacher.activity.near.homepage.VideoCourseActivity;
import com.pelbelio.goodteacher.adapter.VideoCategoryGridItemAdapter;
import com.pelbelio.goodteacher.entity.VideoEntity;

import java.util.ArrayList;
import java.util.Map;

/**
 * 
 * @deseription	显示所有视频缩略图的Adapter
 * 
 */
public class AllVideoItemAdapter extends MessageVideoItemAdapter {
	
	private Context mContext;
	
	private ArrayList<Map<String,String>> mCategoryData;
	private VideoCategoryGridItemAdapter adapter;
	
	/**
	 * Keeps its own context reference, which the image tasks and the click listener below use.
	 */
	public AllVideoItemAdapter(Context context, ArrayList<VideoEntity> data) {
		super(context, data);
		mContext = context;
		mCategoryData = new ArrayList<Map<String,String>>();
		adapter = new VideoCategoryGridItemAdapter(mContext, mCategoryData);
	}

	/**
	 * The base adapter creates this holder by reflection, passing this adapter as the enclosing
	 * instance. The row layout therefore needs these ids as well as every id the message, collect
	 * and base holders look up.
	 */
	public class AllViewEntity extends MessageViewEntity{
		
		public ImageView headImageIv;
		public TextView nameTv;
		public ImageView iconIv;
		public TextView categoryNameTv;
		public ImageView moreIv;
		
		public AllViewEntity(View view){
			super(view);
			headImageIv = (ImageView)view.findViewById(R.id.headImageIv);
			nameTv = (TextView)view.findViewById(R.id.nameTv);
			iconIv = (ImageView)view.findViewById(R.id.iconIv);
			categoryNameTv = (TextView)view.findViewById(R.id.categoryNameTv);
			moreIv = (ImageView)view.findViewById(R.id.moreIv);
		}
	}

	/**
	 * The base adapter's getView builds each row's holder from the class returned here.
	 */
	@Override
	public Class<? extends BaseVideoItemAdapter.BaseViewEntity> getVideoEntityClass() {
		return AllViewEntity.class;
	}
	
	@Override
	public void bindingData(
			com.pelbelio.goodteacher.adapter.video.BaseVideoItemAdapter.BaseViewEntity viewEntity,
			VideoEntity videoEntity) {
		// The inherited chain binds first: name, thumbnail, collect state, star, comment and
		// share. The code below only adds the teacher and category views.
		super.bindingData(viewEntity, videoEntity);
		AllViewEntity entity = (AllViewEntity)viewEntity;
		entity.nameTv.setText(videoEntity.getTeacher().get("TEACHER_NAME"));
		// getTeacher() and getCategory() must return non-null maps here. An empty or missing photo
		// path starts no load, so the view keeps whatever image it already had.
		String photo = videoEntity.getTeacher().get("TEACHER_PHOTO");
		if(!TextUtils.isEmpty(photo)){
			LoadImageAsyncTask task = new LoadImageAsyncTask(mContext, 10,null);
			task.addImageView(entity.headImageIv);
			// Paths are relative to the file server, so "a/b.jpg" becomes Server.FILE_ROOT +
			// "/a/b.jpg".
			task.execute(Server.FILE_ROOT + "/" + photo);
		}
		
		Map<String,String> categoryMap = videoEntity.getCategory();
		String iconUrl = categoryMap.get("CATEGORY_ICON");
		if(!TextUtils.isEmpty(iconUrl)){
			LoadImageAsyncTask categoryTask = new LoadImageAsyncTask(mContext, 0,null);
			categoryTask.addImageView(entity.iconIv);
			categoryTask.execute(Server.FILE_ROOT + "/" + iconUrl);
		}
		entity.categoryNameTv.setText(categoryMap.get("CATEGORY_NAME"));
		
		// The same listener instance goes on both views, and onClick tells them apart by view id.
		setOnClickListener(videoEntity, entity.headImageIv,entity.moreIv);
	}
	
	private void setOnClickListener(VideoEntity videoEntity,View ...views){
		AllVideoItemListener listener = new AllVideoItemListener(videoEntity);
		for(View view:views){
			view.setOnClickListener(listener);
		}
	}
	
	class AllVideoItemListener implements View.OnClickListener{

		private VideoEntity mVideoEntity;
		
		public AllVideoItemListener(VideoEntity videoEntity) {
			mVideoEntity = videoEntity;
		}
		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.headImageIv:{
					Intent intent = new Intent();
					// TEACHER_TYPE must be a numeric string, because a null or non-numeric value
					// makes parseInt throw NumberFormatException. Const.TEACHER opens
					// HomepageActivityT, and any other number opens HomepageActivityA.
					if(Integer.parseInt(mVideoEntity.getTeacher().get("TEACHER_TYPE")) == Const.TEACHER){
						intent.setClass(mContext, HomepageActivityT.class);
					}else{
						intent.setClass(mContext, HomepageActivityA.class);
					}
					Bundle bundle = new Bundle();
					bundle.putString("userId", mVideoEntity.getUserId());
					intent.putExtras(bundle);
					mContext.startActivity(intent);
					break;
				}
				case R.id.moreIv:{
					Intent intent = new Intent(mContext,VideoCourseActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("VIDEO_COURSE", 2);
					bundle.putString("userId", mVideoEntity.getUserId());
					intent.putExtras(bundle);
					mContext.startActivity(intent);
					break;
				}
			}
		}
		
	}
}
