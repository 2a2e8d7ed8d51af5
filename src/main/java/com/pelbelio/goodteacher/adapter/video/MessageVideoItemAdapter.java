/*
 * Adds star, comment and share buttons to the collectable video row. The constructor builds a
 * single share popup, which needs the context to be an Activity. Each bind attaches one listener
 * per row that dispatches on the button id. A star sends a background request once per item and
 * then disables the button. A comment opens the comment screen for the video. A share points the
 * shared popup at this row's video, and its Sina or QQ button then opens the weibo share screen
 * with prepared text.
 */
package com.pelbelio.goodteacher.adapter.video;

import com.pelbelio.goodteacher.config.Const;
import com.pelbelio.goodteacher.config.Server;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.activity.genera.CommentActivity;
import com.pelbelio.goodteacher.activity.genera.SharedWeiboActivity;
import com.pelbelio.goodteacher.carlton.thread.BackHandler;
import com.pelbelio.goodteacher.config.App;
import com.pelbelio.goodteacher.entity.VideoEntity;
import com.pelbelio.goodteacher.utils.ViewUtils;
import com.pelbelio.goodteacher.webdata.ServerDataChange;
import com.pelbelio.goodteacher.weibo.factory.WeiBoFactory;
import com.pelbelio.goodteacher.weight.SlidePopupWindow;

import java.util.ArrayList;

/**
 * 
 * @deseription	带留言、喜欢、分享的视频的Adapter，属于CollectVideoItemAdapter的子类
 * 
 */
public class MessageVideoItemAdapter extends CollectVideoItemAdapter {
	/**
	 * Holds the holder bound last and is overwritten on every bind.
	 */
	private MessageViewEntity entity;
	
	private SlidePopupWindow mSharePopup;
	
	public MessageVideoItemAdapter(Context context,ArrayList<VideoEntity> data) {
		super(context, data);
		// The popup is created once and reused for every row. The context must be an Activity, or
		// this cast throws ClassCastException.
		mSharePopup = new SlidePopupWindow((Activity)mContext, R.layout.popup_select_shared_layout);
	}
	
	/**
	 * Layouts used with this holder must contain goodBtn, messageBtn and sharedBtn, plus every id
	 * the collect and base holders look up.
	 */
	public class MessageViewEntity extends CollectViewEntity{
		public Button goodBtn;
		public Button messageBtn;
		public ImageButton sharedBtn;
		
		public MessageViewEntity(View view){
			super(view);
			goodBtn = (Button)view.findViewById(R.id.goodBtn);
			messageBtn = (Button)view.findViewById(R.id.messageBtn);
			sharedBtn = (ImageButton)view.findViewById(R.id.sharedBtn);
		}
	}

	@Override
	public Class<? extends BaseVideoItemAdapter.BaseViewEntity> getVideoEntityClass() {
		return MessageViewEntity.class;
	}

	@Override
	public void bindingData(BaseViewEntity viewEntity,VideoEntity videoEntity) {
		super.bindingData(viewEntity, videoEntity);
		entity = (MessageViewEntity)viewEntity;
		// The star count lives in the button text, which the star click later parses back as an
		// int.
		entity.goodBtn.setText(String.valueOf(videoEntity.getStarCount()));
		// One listener instance serves all three buttons of this row, and onClick picks the action
		// by view id.
		View.OnClickListener listener = new MessageVideoItemListener(videoEntity);
		Log.d("初始化课程视频赞、留言、分享事件监听", videoEntity.toString() );
		entity.goodBtn.setOnClickListener(listener);
		entity.messageBtn.setText(String.valueOf(videoEntity.getCommentCount()));
		entity.messageBtn.setOnClickListener(listener);
		entity.sharedBtn.setOnClickListener(listener);
	}
	
	class MessageVideoItemListener implements View.OnClickListener{

		private VideoEntity mVideoEntity;
		
		public MessageVideoItemListener(VideoEntity videoEntity){
			mVideoEntity = videoEntity;
		}
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.goodBtn:{
					Log.d("【赞】被点击", "VideoEntity:" + mVideoEntity.toString());
					// Without a login the click only shows a toast and returns, and no request is
					// made.
					if(!App.isLogin()){
						ViewUtils.toast(mContext, R.string.please_login, 500);
						return;
					}
					final Button goodBtn = (Button)v;
					// A star request is sent only when the item is not starred and the button is
					// enabled. After a success the button is disabled, and the entity keeps the
					// star and its count.
					if(!mVideoEntity.isStar() && goodBtn.isEnabled()){
						new BackHandler(MessageVideoItemAdapter.this.mContext){
							@Override
							public Object executing(BackHandler backThread,Object startReturnObj) {
								// A null errorCode in the userStar result means success. The count
								// is then taken from the button's current text, so "4" becomes
								// "5".
								if(ServerDataChange.getInstance().userStar(App.SESSION_KEY,MessageVideoItemListener.this.mVideoEntity.getVideoId()).get("errorCode") == null){
									int text = Integer.parseInt(goodBtn.getText().toString());
									goodBtn.setText(String.valueOf(text + 1));
									goodBtn.setEnabled(false);
									mVideoEntity.setStar(true);
									mVideoEntity.setStarCount(text + 1);
								}
								return null;
							}
							
						}.execute();
					}else{
						// The same "already starred" toast covers both an item already starred and
						// a button already disabled.
						ViewUtils.toast(mContext, mContext.getString(R.string.already_star), 500);
					}
					break;
				}	
				case R.id.messageBtn:{
					Intent intent = new Intent(mContext,CommentActivity.class);
					Bundle bundle = new Bundle();
					// The video is identified by its id plus the video type code, sent as a
					// string.
					bundle.putString("ID", mVideoEntity.getVideoId());
					bundle.putString("TYPE", String.valueOf(Const.VIDEO));
					intent.putExtras(bundle);
					mContext.startActivity(intent);
					break;
				}
					
				case R.id.sharedBtn:{
					if(!App.isLogin()){
						ViewUtils.toast(mContext, R.string.please_login, 500);
						return;
					}
					// The one popup shares the video of the row whose button was pressed.
					mSharePopup.setListener(new int[]{R.id.sinaBtn,R.id.qqBtn,R.id.cancelBtn}, new ShareOnClickListener(mVideoEntity));
					mSharePopup.show(v);
					break;
				}
					
			}
		}
		
	}
	
	/**
	 * Every popup button first dismisses the popup, and cancelBtn does nothing more.
	 */
	class ShareOnClickListener implements View.OnClickListener{

		private VideoEntity mVideoEntity;
		
		public ShareOnClickListener(VideoEntity videoEntity) {
			mVideoEntity = videoEntity;
		}
		@Override
		public void onClick(View v) {
			mSharePopup.dismiss();
			switch(v.getId()){
				case R.id.sinaBtn:{
					sendWeiBo(WeiBoFactory.SINA_WEIBO);
					break;
				}
				case R.id.qqBtn:{
					sendWeiBo(WeiBoFactory.TENCENT_WEIBO);
					break;
				}
			}
		}
		
		/**
		 * type is the WeiBoFactory code of the pressed button. The video name, server prefix,
		 * video path and shared-from text are joined with no separators.
		 */
		private void sendWeiBo(int type){
			StringBuffer defaultContent = new StringBuffer();
			defaultContent.append(mVideoEntity.getName());
			defaultContent.append(Server.FILE_ROOT + "/");
			defaultContent.append(mVideoEntity.getVideo());
			defaultContent.append(mContext.getString(R.string.shared_from_goodteacher));
			
			// FROM carries the prepared text and TYPE the WeiBoFactory code chosen by the button.
			Intent intent = new Intent(mContext,SharedWeiboActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("FROM", defaultContent.toString());
			bundle.putInt("TYPE", type);
			intent.putExtras(bundle);
			mContext.startActivity(intent);
		}
		
	}
}
