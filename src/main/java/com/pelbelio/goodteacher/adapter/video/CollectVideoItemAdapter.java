/*
 * Adds a collect checkbox and a collect count to each video row. Binding copies the entity's
 * collected state and count into the views. A click on the checkbox runs a BackThread in three
 * steps. First it checks the login, then it asks the server to change the collect state, and
 * finally it updates the views and the entity, or undoes the toggle on error.
 */
package com.pelbelio.goodteacher.adapter.video;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.carlton.thread.BackThread;
import com.pelbelio.goodteacher.config.App;
import com.pelbelio.goodteacher.config.Const;
import com.pelbelio.goodteacher.entity.VideoEntity;
import com.pelbelio.goodteacher.error.CError;
import com.pelbelio.goodteacher.utils.ViewUtils;
import com.pelbelio.goodteacher.webdata.ServerDataChange;

import java.util.ArrayList;
import java.util.Map;

/**
 * 
 * @deseription	视频缩略图的item的Adapter，属于父类的子类，多了收藏功能。
 * 
 */
public class CollectVideoItemAdapter extends BaseVideoItemAdapter {
	
	/**
	 * Holds the holder bound last and is overwritten on every bind. The click listener uses the
	 * final locals below instead.
	 */
	private CollectViewEntity entity;
	
	public CollectVideoItemAdapter(Context context,ArrayList<VideoEntity> data) {
		super(context, data);
	}


	@Override
	public void bindingData(BaseViewEntity viewEntity,
			final VideoEntity videoEntity) {
		super.bindingData(viewEntity,videoEntity);
		entity = (CollectViewEntity)viewEntity;
		
		// Final locals tie the listener to this row's views, not to the shared field that later
		// binds overwrite.
		final TextView tmpCollectCount = entity.collectCountTv;
		final CheckBox tmpCheckBox = entity.collectCb;
				
		tmpCollectCount.setText(String.valueOf(videoEntity.getCollectCount()));
		tmpCheckBox.setChecked(videoEntity.isCollect());
		View.OnClickListener listener = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				checkedChanged(videoEntity,tmpCheckBox,tmpCollectCount);
			}
		};
		// A click listener is used rather than a checked-change listener, so the setChecked calls
		// here and in checkedChanged do not start another request.
		entity.collectCb.setOnClickListener(listener);
	}
	
	@Override
	public Class<? extends BaseViewEntity> getVideoEntityClass() {
		return CollectViewEntity.class;
	}

	public class CollectViewEntity extends BaseViewEntity{
		
		public CheckBox collectCb;
		public TextView collectCountTv;
		
		public CollectViewEntity(View view){
			super(view);
			collectCb = (CheckBox)view.findViewById(R.id.collectCb);
			collectCountTv = (TextView)view.findViewById(R.id.collectCountTv);
		}
	}
	
	/**
	 * By the time the click arrives the CheckBox has already toggled, so isChecked gives the state
	 * the user is asking for.
	 */
	private void checkedChanged(final VideoEntity videoEntity,final CheckBox checkBox,final TextView collectCountTv){
		BackThread backThread = new BackThread(mContext){
			@Override
			public Object perExecute(BackThread backThread) {
				boolean isChecked = checkBox.isChecked();
				// When the user is not logged in, this shows a toast, undoes the toggle the click
				// made and calls stopExecute on the thread.
				if(!App.isLogin()){
					ViewUtils.toast(backThread.getContext(), CollectVideoItemAdapter.this.mContext.getString(R.string.please_login), 500);
					checkBox.setChecked(!isChecked);
					backThread.stopExecute();
				}
				return null;
			}
			@Override
			public Object executing(BackThread backThread,Object startReturnObj) {
				// The same call is made for both adding and removing. The requested direction is
				// not passed, only the type code, video id and session key.
				Map<String,Object> map = ServerDataChange.getInstance().changeCollect(String.valueOf(Const.VIDEO), videoEntity.getVideoId(), App.SESSION_KEY);
				return map;
			}
			@Override
			public void executeFinish(BackThread backThread, Object exeReturnObj) {
				super.executeFinish(backThread, exeReturnObj);
				boolean isChecked = checkBox.isChecked();
				// A present errorCode marks failure. The toggle is undone and CError shows the
				// message for that code.
				Integer errCode = (Integer)((Map<String,Object>)exeReturnObj).get("errorCode");
				if(errCode != null){
					checkBox.setChecked(isChecked?false:true);
					CError.getInstance(CollectVideoItemAdapter.this.mContext).show(errCode);
				}else{
					// The count is read back from the TextView, not the entity. With "7" shown,
					// checking gives "8" and unchecking gives "6".
					int collectCount = Integer.parseInt(collectCountTv.getText().toString());
					if(isChecked){
						ViewUtils.toast(CollectVideoItemAdapter.this.mContext, CollectVideoItemAdapter.this.mContext.getString(R.string.collected), 500);
						collectCountTv.setText(String.valueOf(collectCount + 1));
						checkBox.setChecked(true);
					}else{
						ViewUtils.toast(CollectVideoItemAdapter.this.mContext, CollectVideoItemAdapter.this.mContext.getString(R.string.cancel_collected), 500);
						collectCountTv.setText(String.valueOf(collectCount -1));
						checkBox.setChecked(false);
					}
					// The entity keeps the new state, so the row shows it when bound again.
					videoEntity.setCollect(isChecked);
					videoEntity.setCollectCount(Integer.parseInt(collectCountTv.getText().toString()));
				}
			}
		};
		backThread.execute();
	}
}
