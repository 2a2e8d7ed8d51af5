/*
 * Lists messages others left for the user, reusing MyCommentControl's list view, mData and paging.
 * loading fetches pages from getLeaveMessage. A tap opens MessageDialogueActivity for that dialog.
 * A long press confirms through DeleteDialog, disables the message on the server, then clears
 * mData and reloads from page 1. mMyId from the intent extras is handed to each item's click
 * listener.
 */
package com.pelbelio.goodteacher.control.setting.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.activity.message.MessageDialogueActivity;
import com.pelbelio.goodteacher.config.App;
import com.pelbelio.goodteacher.dialog.DeleteDialog;
import com.pelbelio.goodteacher.entity.CommentEntity;
import com.pelbelio.goodteacher.listener.CommentItemClickListener;
import com.pelbelio.goodteacher.utils.ViewUtils;
import com.pelbelio.goodteacher.webdata.ServerDataChange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 站内消息：   别人给我留的言
 *
 */
public class LeaveMessageControl extends MyCommentControl {

	// title
	private TextView mTitleTv;

	private String mMyId;
	private Bundle mBundle;

	public LeaveMessageControl(Activity context) {
		super(context);
		// Without extras mMyId stays null and is passed on as null.
		mBundle = context.getIntent().getExtras();
		if (mBundle != null) {
			mMyId = mBundle.getString("myId");
		}
	}

	@Override
	public void initView() {
		super.initView();

		mTitleTv = (TextView) findViewById(R.id.titleTv);
		
		// 给我留言
		mTitleTv.setText(mContext.getString(R.string.give_me_message));
		
		// 点击事件
		mCommentAv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Hides the row's unread marker at once, before the dialogue screen opens.
				view.findViewById(R.id.readStateIv).setVisibility(View.GONE);
				Intent intent = new Intent(mContext,
						MessageDialogueActivity.class);
				Bundle bundle = new Bundle();

				if (mData.size() >= position) {
					// List position is one-based against mData: position 1 reads mData.get(0).
					CommentEntity entity = mData.get(position - 1);
					bundle.putString("ID", entity.getDialogId());
					bundle.putString("title", entity.getUser().name);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}

			}
		});

		// long click
		mCommentAv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {

				// delete() makes the server call and deleteComplete() reports it; the two share
				// mErrCode.
				DeleteDialog deleteDialog = new DeleteDialog(mContext) {

					@Override
					public void delete() {
						super.delete();
						HashMap<String, String> paramMaps = new HashMap<String, String>();
						paramMaps.put("sessionKey", App.SESSION_KEY);
						paramMaps.put("messageIds", mData.get(position - 1).getDialogId());
						Map<String, Object> map = ServerDataChange.getInstance().disableMessage(paramMaps);
						mErrCode = (Integer) map.get("errorCode");
					}

					@Override
					public void deleteComplete() {
						super.deleteComplete();
						if (mErrCode != null) {
							mError.show(mErrCode);
						} else {
							ViewUtils.toast(mContext, R.string.delete_success, 500);
							// After a successful delete the list is cleared and reloaded from page
							// 1, so the removed row goes and paging restarts.
							mData.clear();
							mCommentAv.setPageIndex(1);
							mCommentAv.loadData();
						}
					}

				};
				deleteDialog.show();

				return true;
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	// 数据加载
	@SuppressWarnings("unchecked")
	@Override
	public ArrayList<?> loading(int pageIndex, int pageCount) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("count", String.valueOf(pageCount));
		paramsMap.put("page", String.valueOf(pageIndex));
		paramsMap.put("sessionKey", App.SESSION_KEY);
		// Same page request as the reply list; a missing errorCode leaves mErrCode null.
		Map<String, Object> map = ServerDataChange.getInstance().getLeaveMessage(paramsMap);
		mErrCode = (Integer) map.get("errorCode");
		ArrayList<CommentEntity> data = (ArrayList<CommentEntity>) map.get("entities");
		return data;
	}

	@Override
	public CommentItemClickListener getItemClickListener(Context context, CommentEntity entity) {
		// Each entity's listener gets mMyId.
		return new ItemClickListener(context, entity, mMyId);
	}

	//评论点击事件
	class ItemClickListener extends CommentItemClickListener {

		public ItemClickListener(Context context, CommentEntity entity,
				String mMyId) {
			super(context, entity, mMyId);
		}

		@Override
		public void onClick(View v) {
			super.onClick(v);
		}
	}
}
