/*
 * Shows video rows read-only, reusing the message adapter's binding but taking away starring,
 * sharing and collecting. After the parent binds, the comment button's listener is replaced so it
 * opens VideoCommentActivity with the video id and type. The star button is disabled, and the
 * share button and collect checkbox are hidden.
 */
package com.pelbelio.goodteacher.adapter.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.activity.setting.account.VideoCommentActivity;
import com.pelbelio.goodteacher.config.Const;
import com.pelbelio.goodteacher.entity.VideoEntity;

import java.util.ArrayList;

/**
 * 
 * @deseription 显示视频的适配器，不可赞、分享和收藏。
 * 
 */
public class ShowVideoItemAdapter extends MessageVideoItemAdapter {
	private MessageViewEntity entity;

	public ShowVideoItemAdapter(Context context, ArrayList<VideoEntity> data) {
		super(context, data);
	}

	@Override
	public Class<? extends BaseVideoItemAdapter.BaseViewEntity> getVideoEntityClass() {
		// Uses the parent's holder, so the layout needs the same ids as the message adapter.
		return MessageViewEntity.class;
	}

	@Override
	public void bindingData(BaseViewEntity viewEntity, VideoEntity videoEntity) {
		super.bindingData(viewEntity, videoEntity);
		entity = (MessageViewEntity)viewEntity;
		// This is set after super, so it replaces the parent's listener on messageBtn. The comment
		// count the parent wrote stays in place.
		entity.messageBtn.setOnClickListener(new ShowVideoItemListener(videoEntity));
		// The star count stays visible, but a disabled button delivers no clicks, so no star
		// request can start.
		entity.goodBtn.setEnabled(false);
		entity.sharedBtn.setVisibility(View.GONE);
		entity.collectCb.setVisibility(View.GONE);
	}
	
	class ShowVideoItemListener implements View.OnClickListener{
		private VideoEntity mVideoEntity;
		
		public ShowVideoItemListener(VideoEntity videoEntity) {
			mVideoEntity = videoEntity;
		}
		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.messageBtn:{
					Intent intent = new Intent(mContext,VideoCommentActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("ID", mVideoEntity.getVideoId());
					bundle.putString("TYPE", String.valueOf(Const.VIDEO));
					intent.putExtras(bundle);
					mContext.startActivity(intent);
					break;
				}
			}
		}
			
	}
}
