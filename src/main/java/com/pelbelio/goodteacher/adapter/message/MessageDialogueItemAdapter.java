/*
 * Builds the rows of a message conversation list from LeaveMessageEntity items, picking one of two
 * row layouts by whether the message is the user's own. getView inflates the row, wraps its child
 * views in a ViewEntity holder and passes the holder to bindingData. bindingData fills in the
 * avatar, text, verified badge and send time. Tapping the avatar runs a TurnHomeCommand for the
 * message's author.
 */
package com.pelbelio.goodteacher.adapter.message;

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
import com.pelbelio.goodteacher.carlton.utils.CalendarUtils;
import com.pelbelio.goodteacher.entity.LeaveMessageEntity;
import com.pelbelio.goodteacher.general.message.command.TurnHomeCommand;

import java.util.ArrayList;

public class MessageDialogueItemAdapter extends BaseAdapter {
	
	private Context mContext;
	/**
	 * The caller's list is kept by reference, and getCount and getItem read it on every call.
	 */
	private ArrayList<LeaveMessageEntity> mData;
	
	public MessageDialogueItemAdapter(Context context, ArrayList<LeaveMessageEntity> data) {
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
		LeaveMessageEntity entity = (LeaveMessageEntity) getItem(position);
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view;
		// Own messages use the "to" layout and others use the "from" layout; both layouts must
		// contain the four ids that ViewEntity looks up.
		if (entity.isMine()) {
			view = inflater.inflate(R.layout.message_message_dialogue_to_item, null);
		} else {
			view = inflater.inflate(R.layout.message_message_dialogue_from_item, null);
		}
		ViewEntity viewEntity = new ViewEntity(view);
		view.setTag(viewEntity);
		bindingData(viewEntity, entity);
		return view;
	}

	protected void bindingData(ViewEntity viewEntity, LeaveMessageEntity entity) {
		// The listener only reacts to the head image id, so registering it on that view is what
		// makes the avatar tappable.
		viewEntity.headImageIv.setOnClickListener(new ClickListener(viewEntity, entity));
		
		/* 加载头像 */
		LoadImageAsyncTask task = new LoadImageAsyncTask(mContext, 
				10, null);
		task.addImageView(viewEntity.headImageIv);
		// The avatar URL is the server file root, a slash and the author's photo path; the task
		// puts the loaded image on the head image view.
		task.execute(new String[]{Server.FILE_ROOT + "/" + entity.getUser().photo});
		
		viewEntity.messageTv.setText(entity.getBody());
		
		/* 是否V */
		if (entity.getUser().isV()) {
			viewEntity.isV.setVisibility(View.VISIBLE);
		}
		
		String sendTime = entity.getSendTime();
		// Send time is reformatted through CalendarUtils as month-day hour:minute.
		viewEntity.timeTv.setText(CalendarUtils.formatWithString(sendTime, "MM-dd HH:mm"));
	}

	class ViewEntity {
		ImageView isV;
		ImageView headImageIv;	//头像
		TextView messageTv;		//留言内容
		TextView timeTv;		//留言时间
		
		public ViewEntity(View v) {
			isV = (ImageView) v.findViewById(R.id.isVIv);
			headImageIv = (ImageView) v.findViewById(R.id.headImageIv);
			messageTv = (TextView) v.findViewById(R.id.messageTv);
			timeTv = (TextView) v.findViewById(R.id.timeTv);
		}
	}
	
	class ClickListener implements View.OnClickListener {
		
		private ViewEntity mViewEntity;
		private LeaveMessageEntity mEntity;
		
		public ClickListener(ViewEntity viewEntity, LeaveMessageEntity entity) {
			mViewEntity = viewEntity;
			mEntity = entity;
		}
		
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.headImageIv:
				// Opens the author's home, passing both the role id and the user id of the
				// message's user.
				new TurnHomeCommand(mContext, mEntity.getUser().roleId, mEntity.getUser().userId).execute();
				break;
			}
		}
	}

}
