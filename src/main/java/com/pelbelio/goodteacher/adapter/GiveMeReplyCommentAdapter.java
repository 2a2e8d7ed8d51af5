/*
 * Lists ReplyCommentEntity items, each pairing a comment with the comment it answers. getView
 * keeps one row per position, and bindingData fills it with the replying user's V badge and
 * avatar, the user's name followed by the reply text, and the reply_me label followed by the
 * answered comment. It also sets the reply time. The name and label prefixes are passed to
 * FontUtils.setFontColor with the green_text colour. Tapping the avatar opens a homepage activity
 * for that user, chosen by role id.
 */
package com.pelbelio.goodteacher.adapter;

import com.pelbelio.goodteacher.config.Server;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbelio.goodteacher.AsyncTask.LoadImageAsyncTask;
import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.activity.near.HomepageActivityA;
import com.pelbelio.goodteacher.activity.near.HomepageActivityT;
import com.pelbelio.goodteacher.carlton.utils.FontUtils;
import com.pelbelio.goodteacher.entity.CommentEntity;
import com.pelbelio.goodteacher.entity.ReplyCommentEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GiveMeReplyCommentAdapter extends BaseAdapter {
	/**
	 * Held as a wildcard list, but getView casts each element to ReplyCommentEntity, so only such
	 * items may be passed.
	 */
	private ArrayList<?> mData;
	/**
	 * One row per position, never evicted. convertView is ignored, and a returning position
	 * rebinds onto its own view.
	 */
	private Map<Integer, View> mCacheView;
	private Context mContext;

	public GiveMeReplyCommentAdapter(Context context, ArrayList<?> data) {
		mData = data;
		mContext = context;
		mCacheView = new HashMap<Integer, View>();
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
		View view = mCacheView.get(position);
		ViewEntity viewEntity = null;
		if (view == null) {
			view = LayoutInflater
			.from(mContext)
			.inflate(R.layout.account_give_me_reply_comment_item, null);
			viewEntity = new ViewEntity(view);
			view.setTag(viewEntity);
			mCacheView.put(position, view);
		} else {
			viewEntity = (ViewEntity) view.getTag();
		}

		ReplyCommentEntity entity = (ReplyCommentEntity) getItem(position);

		bindingData(viewEntity, entity);

		return view;
	}

	public void bindingData(ViewEntity viewEntity, ReplyCommentEntity entity) {
		CommentEntity.User user = entity.getComment().getUser();
		// Only switches the badge on; rows whose user is not V keep the layout's visibility.
		if (user.isV()) {
			viewEntity.isV.setVisibility(View.VISIBLE);
		}
		// An empty or null photo skips the image task, leaving the layout's default avatar.
		if (!TextUtils.isEmpty(user.photo)) {
			LoadImageAsyncTask task = new LoadImageAsyncTask(mContext, 10, null);
			task.addImageView(viewEntity.headImageIv);
			task.execute(Server.FILE_ROOT + "/" + user.photo);
		}
		
		// 名称评论内容
		int color = mContext.getResources().getColor(R.color.green_text);
		// The trailing space belongs to the coloured prefix. For example, name "Li" and content
		// "hi" give "Li hi", with "Li " as the span passed for colouring.
		String name = user.name + " ";
		String reContentStr = name + entity.getComment().getContent();
		SpannableString re = new SpannableString(reContentStr);
		re = FontUtils.setFontColor(color, re, new SpannableString(name));
		viewEntity.reContentTv.setText(re);
		
		// 被回复的评论内容
		String replyMe = mContext.getResources().getString(R.string.reply_me) + " ";
		// getReComment is the comment being answered. Its text follows the reply_me label, built
		// the same way as the name line above.
		CommentEntity reComment = entity.getReComment();
		String contentStr = replyMe + reComment.getContent();
		SpannableString ctnt = new SpannableString(contentStr);
		ctnt = FontUtils.setFontColor(color, ctnt, new SpannableString(replyMe));
		viewEntity.contextTv.setText(ctnt);
		
		viewEntity.timeTv.setText(entity.getComment().getCreateTime());
		
		// 设置监听事件
		viewEntity.headImageIv.setOnClickListener(new ItemClickListener(entity));
	}
	
	class ItemClickListener implements View.OnClickListener {
		ReplyCommentEntity mEntity;

		public ItemClickListener(ReplyCommentEntity entity) {
			mEntity = entity;
		}
		
		@Override
		public void onClick(View v) {
			
			switch(v.getId()) {
			
			case R.id.headImageIv:
				Intent intent = new Intent();
				// roleId must parse as an int. 3 opens HomepageActivityT and any other value opens
				// HomepageActivityA, with the user's userId in the bundle.
				if (Integer.parseInt(mEntity.getComment().getUser().roleId) == 3) {
					intent.setClass(mContext, HomepageActivityT.class);
				} else {
					intent.setClass(mContext, HomepageActivityA.class);
				}
				Bundle bundle = new Bundle();
				bundle.putString("userId", mEntity.getComment().getUser().userId);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
				break;
			}
		}
	}

	class ViewEntity {
		/** 是否加V */
		ImageView isV;
		/** 用户头像 */
		ImageView headImageIv;
		/** 回复内容 */
		TextView reContentTv;
		/** 内容 */
		TextView contextTv;
		/** 评论时间 */
		TextView timeTv;

		public ViewEntity(View v) {
			isV = (ImageView) v.findViewById(R.id.isVIv);
			headImageIv = (ImageView) v.findViewById(R.id.headImageIv);
			reContentTv = (TextView) v.findViewById(R.id.reContentTv);
			contextTv = (TextView) v.findViewById(R.id.contentTv);
			timeTv = (TextView) v.findViewById(R.id.timeTv);
		}
	}
}
