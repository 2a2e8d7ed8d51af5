/*
 * Adapts a list of SysNoticeEntity system notices for SysNoticeActivity, inflating a row layout
 * and storing it in a map under the position string. bindingData hands the notice-specific choices
 * (avatar, text, message image, time and click commands) to a BindingMessageData built for each
 * row, then starts image loads for any non-empty image paths. A long press on a row opens a
 * DeleteDialog. The dialog either asks the server to delete the notice or, for a logged-out user,
 * records its id in local preferences, and then has the activity reload its list.
 */
package com.pelbelio.goodteacher.adapter.message;

import com.pelbelio.goodteacher.config.Server;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbelio.goodteacher.AsyncTask.LoadImageAsyncTask;
import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.activity.message.SysNoticeActivity;
import com.pelbelio.goodteacher.adapter.InterlacedColorBaseAdapter;
import com.pelbelio.goodteacher.config.App;
import com.pelbelio.goodteacher.dialog.DeleteDialog;
import com.pelbelio.goodteacher.entity.SysNoticeEntity;
import com.pelbelio.goodteacher.error.CError;
import com.pelbelio.goodteacher.general.message.MessageOnClick;
import com.pelbelio.goodteacher.implement.BindingMessageData;
import com.pelbelio.goodteacher.interfaces.IClickCommand;
import com.pelbelio.goodteacher.utils.ViewUtils;
import com.pelbelio.goodteacher.webdata.ServerDataChange;
import com.tencent.weibo.sdk.android.api.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MessageListItemAdapter extends InterlacedColorBaseAdapter {
	
	/**
	 * Fallback avatar, decoded once in the constructor and handed to BindingMessageData for every
	 * row.
	 */
	private Bitmap mDefaultHeadBmp;
	private Map<String, View> mViewCache;
	private SysNoticeActivity mNoticeActivity;
	/**
	 * The caller's list is kept by reference, and getCount and getItem read it directly.
	 */
	private ArrayList<SysNoticeEntity> mData;
	

	public MessageListItemAdapter(SysNoticeActivity noticeActivity, ArrayList<SysNoticeEntity> data) {
		super(noticeActivity);
		mNoticeActivity = noticeActivity;
		mData = data;
		mViewCache = new HashMap<String, View>();
		mDefaultHeadBmp = BitmapFactory.decodeResource(mContext.getResources(), 
				R.drawable.sys_message);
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
			view = LayoutInflater.from(mContext).inflate(
					R.layout.message_list_item_old, null);
			viewEntity = new ViewEntity(view);
			view.setTag(viewEntity);
			// Rows are stored under the position as a string, and the holder travels with the view
			// through its tag.
			mViewCache.put(String.valueOf(position), view);
		} else {
			viewEntity = (ViewEntity) view.getTag();
		}
		
		// Data is rebound on every call, whether the row was just inflated or its holder came from
		// the tag.
		SysNoticeEntity entity = (SysNoticeEntity) getItem(position);
		bindingData(viewEntity, entity);
		// The row and its position are handed to setInterlacedColor from the base class after
		// binding.
		setInterlacedColor(position, view);
		
		return view;
	}
	
	protected void bindingData(ViewEntity viewEntity, SysNoticeEntity entity) {
		
		/* 长按事件 */
		viewEntity.deleteLayout.setOnLongClickListener(new LongClick(entity));
		
		/* 是否V */
		SysNoticeEntity.GiveUser giveUser = entity.getGiveUser();
		// The badge is only turned on when a giving user exists and reports isV; a null giveUser
		// skips it.
		if (giveUser != null && giveUser.isV()) {
			viewEntity.isV.setVisibility(View.VISIBLE);
		}
		
		BindingMessageData data = new BindingMessageData(mContext, entity);
		// Hands the fallback bitmap, the avatar view and the notice type to BindingMessageData
		// before its head image path is read below; the int array is passed through as written.
		data.setDefaultHeadImage(new int[]{13, 14,0}, mDefaultHeadBmp, viewEntity.headImageIv, 
				entity.getType());
		
		/* 头像 */
		String headImage = data.getHeadImage();
		// A remote avatar is fetched only when BindingMessageData gives a path; otherwise the
		// avatar view keeps whatever image it already has.
		if (!TextUtils.isEmpty(headImage)) {
			LoadImageAsyncTask task = new LoadImageAsyncTask(mContext,
					10, null);
			task.addImageView(viewEntity.headImageIv);
			task.execute(new String[]{Server.FILE_ROOT + "/" + headImage});
		}
		
		/* 消息 */
		viewEntity.messageTextTv.setText(data.getMessageText());
		
		/* 图片 */
		String messageImage = data.getMessageImage();
		// The message image is loaded only for a non-empty path, and without one the view is set
		// to GONE so it takes no space in the row.
		if (!TextUtils.isEmpty(messageImage)) {
			LoadImageAsyncTask messageImageTask = new LoadImageAsyncTask(mContext,
					0, null);
			messageImageTask.addImageView(viewEntity.messageImageIv);
			messageImageTask.execute(new String[]{Server.FILE_ROOT + "/" + messageImage});
		} else {
			viewEntity.messageImageIv.setVisibility(View.GONE);
		}
		
		/* 时间 */
		viewEntity.timeTv.setText(data.getTime());
	
		/* 列表点击事件 */
		Map<Integer, IClickCommand> commands = data.getCommands();
		// Command key 1 is what a row tap runs; when it exists, the control icon is made visible
		// as a cue.
		IClickCommand command = commands.get(1);
		if (command != null) {
			viewEntity.controlIv.setVisibility(View.VISIBLE);
		}
		// Only the avatar and the row container are given click listeners here.
		setOnClickListener(data, viewEntity.headImageIv, viewEntity.deleteLayout);
	}
	
	/**
	 * Each listener reads the command map at click time and picks the entry by the clicked view's
	 * id: key 0 for the avatar, 1 for the row, 2 for the message image. A missing key gives
	 * setCommand null before click.onClick runs.
	 */
	private void setOnClickListener(final BindingMessageData data, View ...views){
		
		for (View view : views) {
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Map<Integer, IClickCommand> commands = data.getCommands();
					MessageOnClick click = new MessageOnClick();
					
					switch(v.getId()){
					case R.id.headImageIv: 
						click.setCommand(commands.get(0));
						break;
					case R.id.deleteLayout: 
						IClickCommand command = commands.get(1);
						click.setCommand(command); 
						break;
					case R.id.messageImageIv:
						click.setCommand(commands.get(2));
					}
					
					click.onClick();
				}
			});
		}
	}

	class ViewEntity {
		ImageView isV;
		ImageView messageImageIv;
		TextView messageTextTv;	
		ImageView controlIv;
		ImageView headImageIv;
		LinearLayout deleteLayout;
		TextView timeTv;
		
		public ViewEntity(View v) {
			isV = (ImageView) v.findViewById(R.id.isVIv);
			headImageIv = (ImageView) v.findViewById(R.id.headImageIv);
			messageTextTv = (TextView) v.findViewById(R.id.messageTextTv);
			messageImageIv = (ImageView) v.findViewById(R.id.messageImageIv);
			timeTv = (TextView) v.findViewById(R.id.timeTv);
			controlIv = (ImageView) v.findViewById(R.id.controlIv);
			deleteLayout = (LinearLayout) v.findViewById(R.id.deleteLayout);
		}
	}
	
	/**
	 * Holds the notice of the row it was registered on, so the dialog deletes that notice.
	 */
	class LongClick implements View.OnLongClickListener {

		private SysNoticeEntity entity;
		
		public LongClick(SysNoticeEntity viewEntity) {
			entity = viewEntity;
		}
		
		@Override
		public boolean onLongClick(View v) {
			/* 删除通知 */
			DeleteDialog deleteDialog = new DeleteDialog(MessageListItemAdapter.this.mContext) {
				
				// Set only by the logged-in path of delete; it stays null after a local deletion,
				// and deleteComplete then takes the success branch.
				public Integer mErrCode;
				public CError mError = CError.getInstance(MessageListItemAdapter.this.mContext);
				
				public void  delete() {
					super.delete();
					String noticeId = LongClick.this.entity.getId();
					// A logged-in user deletes on the server with the session key and notice id,
					// and the errorCode from the result map is kept for deleteComplete.
					if (App.isLogin()) {
						HashMap<String, String> paramMaps = new HashMap<String, String>();
						paramMaps.put("sessionKey", App.SESSION_KEY);
						paramMaps.put("noticeId", noticeId);
						Map<String, Object> map = ServerDataChange.getInstance().deleteNotice(paramMaps);
						mErrCode = (Integer) map.get("errorCode");
					} else {
						// A logged-out user keeps deleted ids in one comma-separated preference:
						// an empty value becomes the id alone, otherwise ",id" is appended, so "5"
						// plus id 9 becomes "5,9".
						String mDeleteIds = Util.getSharePersistent(MessageListItemAdapter.this.mContext, 
								"SYS_MESSAGE_DELETE_ID");
						if (TextUtils.isEmpty(mDeleteIds)) {
							mDeleteIds = noticeId;
						} else {
							mDeleteIds += ("," + noticeId);
						}
						Util.saveSharePersistent(MessageListItemAdapter.this.mContext, "SYS_MESSAGE_DELETE_ID", mDeleteIds);
					}
				}
				
				public void deleteComplete() {
					super.deleteComplete();
					// Any non-null error code goes to CError.show; only a null code reloads the
					// activity's list and shows the success toast for 500.
					if (mErrCode != null) {
						mError.show(mErrCode);
					} else {
						mNoticeActivity.setListItemData();
						ViewUtils.toast(MessageListItemAdapter.this.mContext, R.string.delete_success, 500);
					}
				}
				
			};
			deleteDialog.show();
			// Returning true consumes the long press, so the row's click listener does not also
			// fire.
			return true;
		}
		
	}
}
