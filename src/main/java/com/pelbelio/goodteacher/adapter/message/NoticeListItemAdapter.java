/*
 * Shows the message overview list of MessageFragment, one ServerNoticeEntity.Msg per row.
 * bindingData fills each row's avatar, title, body and time, plus the unread marker and the
 * verified badge. Tapping a row hides its unread marker, saves its read state and opens the screen
 * for its message type. A long press on a row with a user id deletes it on the server and makes
 * the fragment reload. For logged-out users, read state lives in the READ_STATE preferences, with
 * one key per category.
 */
package com.pelbelio.goodteacher.adapter.message;

import com.pelbelio.goodteacher.config.Server;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbelio.goodteacher.AsyncTask.LoadImageAsyncTask;
import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.activity.message.MessageDialogueActivity;
import com.pelbelio.goodteacher.activity.message.SpreadNoticeActivity;
import com.pelbelio.goodteacher.activity.message.SysNoticeActivity;
import com.pelbelio.goodteacher.activity.setting.account.GiveMeReplyCommentActivity;
import com.pelbelio.goodteacher.activity.setting.account.MyCommentActivity;
import com.pelbelio.goodteacher.adapter.InterlacedColorBaseAdapter;
import com.pelbelio.goodteacher.carlton.utils.CalendarUtils;
import com.pelbelio.goodteacher.config.App;
import com.pelbelio.goodteacher.dialog.DeleteDialog;
import com.pelbelio.goodteacher.entity.ServerNoticeEntity;
import com.pelbelio.goodteacher.error.CError;
import com.pelbelio.goodteacher.fragment.MessageFragment;
import com.pelbelio.goodteacher.utils.AppToolUtils;
import com.pelbelio.goodteacher.utils.ViewUtils;
import com.pelbelio.goodteacher.webdata.ServerDataChange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NoticeListItemAdapter extends InterlacedColorBaseAdapter {
	
	/**
	 * Taken from the fragment's activity at construction, so the fragment must already be attached
	 * when the adapter is built.
	 */
	private Context mContext;
	private Map<String, View> mViewCache;
	private MessageFragment mMessageFragment;
	/**
	 * The caller's list is kept by reference, so clearing it after a delete also empties the
	 * caller's list.
	 */
	private ArrayList<ServerNoticeEntity.Msg> mData;
	/**
	 * Category avatars, decoded once in the constructor and reused by loadHeadImage for types 1 to
	 * 4.
	 */
	private Bitmap mNoticeBmp, mSpreadBmp, mCommentBmp, mReCommentBmp;

	public NoticeListItemAdapter(MessageFragment messageFragment, 
			ArrayList<ServerNoticeEntity.Msg> data) {
		super(messageFragment.getActivity());
		mContext = messageFragment.getActivity();
		mMessageFragment = messageFragment;
		mData = data;
		mViewCache = new HashMap<String, View>();
		mNoticeBmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.d_pic_1);
		mSpreadBmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.d_pic_2);
		mCommentBmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.d_pic_3);
		mReCommentBmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.d_pic_4);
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
		ViewEntity viewEntity = null;
		
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.message_list_item, null);
			// The holder and the map entry are only created when inflation returns a view;
			// otherwise viewEntity stays null and bindingData leaves the row unbound.
			if (view != null) {
				viewEntity = new ViewEntity(view);
				view.setTag(viewEntity);
				mViewCache.put(String.valueOf(position), view);
			}
		} else {
			viewEntity = (ViewEntity) view.getTag();
		}
		
		ServerNoticeEntity.Msg entity = (ServerNoticeEntity.Msg) getItem(position);
		bindingData(viewEntity, entity);
		setInterlacedColor(position, view);
		return view;
	}
	
	protected void bindingData(ViewEntity viewEntity, ServerNoticeEntity.Msg entity) {
		
		// Both the holder and the item must be non-null, and the title and user id lines then read
		// entity.user without a check, so every item needs a user.
		if (viewEntity != null && entity != null) {
			
			/* 头像 */
			loadHeadImage(viewEntity.headImageIv, entity);
			
			/* 标题 */
			viewEntity.titleTv.setText(entity.user.name);
			
			/* 内容 */
			viewEntity.messageTextTv.setText(entity.body);
			
			/* 时间 */
			if (!TextUtils.isEmpty(entity.sendTime)) {
				String[] time = entity.sendTime.split(" ");
				String format = "HH:mm";
				// The text before the first space of sendTime is compared with
				// CalendarUtils.getData(). A result of 0 keeps "HH:mm", and any other result adds
				// month and day.
				if (CalendarUtils.compare(CalendarUtils.getData(), time[0]) != 0) {
					format = "MM.dd HH:mm";
				}
				viewEntity.timeTv.setText(CalendarUtils.formatWithString(entity.sendTime, format));
			}
			
			/* 删除 */
			viewEntity.deleteLayout.setOnClickListener(new Click(viewEntity, entity));
			
			/* 长按删除 */
			if (!TextUtils.isEmpty(entity.user.userId)) {
				// Only rows whose user has a non-empty user id get the delete long press.
				viewEntity.deleteLayout.setOnLongClickListener(new LongClick(viewEntity, entity));
			}
			/* 已读、未读 */
			setReadState(entity);
			// setReadState must run before isRead is checked. For logged-out users it recomputes
			// isRead from preferences, and for logged-in users the item's own value is kept.
			if (entity.isRead) {
				// Read items lose the unread marker; unread ones keep the layout's default
				// visibility.
				viewEntity.isReadIv.setVisibility(View.GONE);
			}
			
			/* V */
			if (entity.user != null && entity.user.isV()) {
				// The badge is shown only when a user exists and reports isV.
				viewEntity.isV.setVisibility(View.VISIBLE);
			}
		}
	}
	
	class LongClick implements View.OnLongClickListener {

		private CError mError;
		/**
		 * Written by the dialog's delete and read by its deleteComplete, so it is shared across
		 * both steps of this listener.
		 */
		private Integer mErrCode;
		private ViewEntity mViewEntity;
		private ServerNoticeEntity.Msg mMsg;
		
		public LongClick(ViewEntity viewEntity, ServerNoticeEntity.Msg entity) {
			mViewEntity = viewEntity;
			mMsg = entity;
			mError = CError.getInstance(mContext);
		}
		
		@Override
		public boolean onLongClick(View v) {
			/* 删除通知 */
			DeleteDialog deleteDialog = new DeleteDialog(NoticeListItemAdapter.this.mContext) {
				
				public void  delete() {
					super.delete();
					HashMap<String, String> paramMaps = new HashMap<String, String>();
					paramMaps.put("sessionKey", App.SESSION_KEY);
					// Sends the row's messagesId as messageIds together with the session key; the
					// returned errorCode decides the outcome in deleteComplete.
					paramMaps.put("messageIds", LongClick.this.mMsg.messagesId);
					Map<String, Object> map = ServerDataChange.getInstance().disableMessage(paramMaps);
					LongClick.this.mErrCode = (Integer) map.get("errorCode");
				}
				
				public void deleteComplete() {
					super.deleteComplete();
					if (LongClick.this.mErrCode != null) {
						LongClick.this.mError.show(LongClick.this.mErrCode);
					} else {
						ViewUtils.toast(NoticeListItemAdapter.this.mContext, R.string.delete_success, 500);
						// On success, the backing list is emptied before the fragment is asked to
						// fill it again.
						mData.clear();
						mMessageFragment.setListItemData();
					}
				}
				
			};
			deleteDialog.show();
			return true;
		}
	}
	
	class Click implements View.OnClickListener {
		
		private ViewEntity mViewEntity;
		private ServerNoticeEntity.Msg mMsg;
		
		public Click(ViewEntity viewEntity, ServerNoticeEntity.Msg entity) {
			mViewEntity = viewEntity;
			mMsg = entity;
		}
		
		@Override
		public void onClick(View v) {
			// The unread marker is hidden at once on any tap, before the id check and the
			// navigation.
			mViewEntity.isReadIv.setVisibility(View.GONE);
			switch(v.getId()) {
			case R.id.deleteLayout:
				click();
				break;
			}
		}
		
		/**
		 * Read state is saved before starting the next screen, so the row counts as read when the
		 * list is bound again.
		 */
		private void click() {
			
			saveReadState(mMsg);
			
			/* 系统通知 */
			switch (mMsg.type) {
			// The four category types each open their own list activity without extras.
			case ServerNoticeEntity.Msg.NOTICE:
				mContext.startActivity(new Intent(mContext, SysNoticeActivity.class));
				break;
				
			case ServerNoticeEntity.Msg.SPREAD:
				mContext.startActivity(new Intent(mContext, SpreadNoticeActivity.class));
				break;
				
			case ServerNoticeEntity.Msg.COMMENT:
				mContext.startActivity(new Intent(mContext, MyCommentActivity.class));
				break;
				
			case ServerNoticeEntity.Msg.RE_COMMENT:
				mContext.startActivity(new Intent(mContext, GiveMeReplyCommentActivity.class));
				break;
				
			// Any other type is a conversation: MessageDialogueActivity receives the messagesId
			// under "ID" and the sender's name under "title".
			default:
				Intent intent = new Intent(mContext, MessageDialogueActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("ID", mMsg.messagesId);
				bundle.putString("title", mMsg.user.name);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		}
	}

	class ViewEntity {
		ImageView isV;
		ImageView headImageIv;
		TextView titleTv;	//标题	
		TextView messageTextTv; //内容
		TextView timeTv;		// 时间	
		ImageView isReadIv; //未读标记
		LinearLayout deleteLayout;
		
		public ViewEntity(View v) {
			isV = (ImageView) v.findViewById(R.id.isVIv);
			headImageIv = (ImageView) v.findViewById(R.id.headImageIv);
			titleTv = (TextView) v.findViewById(R.id.titleTv);
			messageTextTv = (TextView) v.findViewById(R.id.bodyTv);
			timeTv = (TextView) v.findViewById(R.id.timeTv);
			isReadIv = (ImageView) v.findViewById(R.id.isReadIv);
			deleteLayout = (LinearLayout) v.findViewById(R.id.deleteLayout);
		}
	}
	
	/**
	 * For logged-out users only, stores the item's id under its category key. A category holds one
	 * read id at a time, so a newer item in that category shows as unread again.
	 */
	private void saveReadState(ServerNoticeEntity.Msg entity) {
		if (!App.isLogin()) {
			SharedPreferences.Editor editor = AppToolUtils.getSharedPreferenceEditor(mContext, "READ_STATE");
			editor.putString(getReadKey(entity), entity.id);
			editor.commit();
		}
	}
	
	/**
	 * Marks the item read only when the id stored for its category equals the item's id; logged-in
	 * users are left unchanged.
	 */
	private void setReadState(ServerNoticeEntity.Msg entity) {
		if (!App.isLogin()) {
			SharedPreferences preference = AppToolUtils.getSharedPreference(mContext, "READ_STATE");
			String id = preference.getString(getReadKey(entity), "");
			if (id.equals(entity.id)) {
				entity.isRead = true;
			} else {
				entity.isRead = false;
			}
		}
	}
	
	/**
	 * Maps the sender name to a key by comparing it with the notice, spread and to_my_comment
	 * strings, and any other name falls through to REPLY_COMMENT.
	 */
	private String getReadKey(ServerNoticeEntity.Msg entity) {
		String name = entity.user.name;
		String readKey;
		if (name.equals(mContext.getString(R.string.notice))) {
			readKey = "NOTICE";
		} else if (name.equals(mContext.getString(R.string.spread))) {
			readKey = "SPREAD";
		} else if (name.equals(mContext.getString(R.string.to_my_comment))) {
			readKey = "COMMENT";
		} else { 
			readKey = "REPLY_COMMENT";
		}
		return readKey;
	}
	
	private void loadHeadImage(ImageView headImageIv, ServerNoticeEntity.Msg entity) {
		int type = entity.type;
		// Types 1 to 4 use the bundled bitmaps, and any other type fetches the sender's photo from
		// the server file root.
		if (type == 1) {
			headImageIv.setImageBitmap(mNoticeBmp);
		} else if (type == 2) {
			headImageIv.setImageBitmap(mSpreadBmp);
		} else if (type == 3) {
			headImageIv.setImageBitmap(mCommentBmp);
		} else if (type == 4) {
			headImageIv.setImageBitmap(mReCommentBmp);
		} else {
			/* 加载头像 */
			LoadImageAsyncTask task = new LoadImageAsyncTask(mContext, 
					10, null);
			task.addImageView(headImageIv);
			/* 普通之间留言列表 */
			task.execute(new String[]{Server.FILE_ROOT + "/" + entity.user.photo});
		}
	}
	
}
