/*
 * Lists comments, each with an avatar, a verification badge, text prefixed by the author's or the
 * replied-to user's name, a creation time and a control icon. getView keeps one view per position
 * and binds the CommentEntity into it. It then passes the avatar view to the
 * IAdapterSetItemListener set through setItemOnClickListener and lets the base class color the row
 * by position. That listener must be set before rows are first drawn, because setListener calls it
 * without a null check.
 */
package com.pelbelio.goodteacher.adapter;

import com.pelbelio.goodteacher.config.Server;
import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbelio.goodteacher.AsyncTask.LoadImageAsyncTask;
import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.carlton.utils.FontUtils;
import com.pelbelio.goodteacher.entity.CommentEntity;
import com.pelbelio.goodteacher.interfaces.IAdapterSetItemListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CommentAdapter extends InterlacedColorBaseAdapter {
	private ArrayList<CommentEntity> mData;
	/**
	 * Uses per-position caching: convertView is ignored, and each row view lives as long as the
	 * adapter.
	 */
	private Map<Integer, View> mCacheView;
	private IAdapterSetItemListener mItemOnClickListener;

	public CommentAdapter(Context context, ArrayList<CommentEntity> data) {
		super(context);
		this.mData = data;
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
		ViewEntity viewEntity;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.genera_comment_item, null);
			viewEntity = new ViewEntity(view);
			view.setTag(viewEntity);
			mCacheView.put(position, view);
		} else {
			viewEntity = (ViewEntity) view.getTag();
		}

		CommentEntity dataEntity = (CommentEntity) getItem(position);
		bindingData(viewEntity, dataEntity);
		setListener(dataEntity, position, viewEntity.headImageIv);

		String commentId = dataEntity.getCommentId();
		// The control icon is hidden when the comment has no id or its id equals the author's user
		// id, and shown otherwise; both branches set it, so a cached row always matches its
		// current entity.
		if (commentId == null || commentId.equals(dataEntity.getUser().userId)) {
			viewEntity.controlIv.setVisibility(View.GONE);
		} else {
			viewEntity.controlIv.setVisibility(View.VISIBLE);
		}
		setInterlacedColor(position, view);
		return view;
	}

	@SuppressWarnings("unused")
	protected void bindingData(ViewEntity viewEntity, CommentEntity dataEntity) {
		// This check only guards the badge; the avatar load and name below read getUser without a
		// check, so every comment needs a user.
		if (dataEntity.getUser() != null && dataEntity.getUser().isV()) {
			viewEntity.isV.setVisibility(View.VISIBLE);
		}

		LoadImageAsyncTask task = new LoadImageAsyncTask(mContext,
				10, null);
		task.addImageView(viewEntity.headImageIv);
		task.execute(Server.FILE_ROOT + "/"
				+ dataEntity.getUser().photo);

		String name = dataEntity.getUser().name;
		String reName = null;
		if (dataEntity.getReUser() != null) {
			reName = dataEntity.getReUser().name;
		}
		String reMessage;
		// The prefix is the commenter's name when there is no reply-target name, and otherwise "回复
		// " followed by that name; two spaces separate it from the text, so name "Li" and content
		// "ok" give "Li  ok".
		if (TextUtils.isEmpty(reName)) {
			reMessage = name + "  ";
		} else {
			reMessage = "回复 " + reName + "  ";
		}
		String content = reMessage + dataEntity.getContent();
		int blueColor = mContext.getResources().getColor(R.color.green_text);

		// The prefix is passed separately from the full text, together with the green_text color,
		// and the returned span is shown as is.
		SpannableString spannableString = FontUtils.setFontColor(blueColor,
				new SpannableString(content), new SpannableString(reMessage));
		viewEntity.contentTv.setText(spannableString);
		viewEntity.timeTv.setText(dataEntity.getCreateTime());
	}

	private void setListener(CommentEntity dataEntity, int position,
			View... views) {
		// Delegates click wiring to the installed listener, passing the entity, its position and
		// the views to wire.
		mItemOnClickListener.setItemOnClickListener(dataEntity, position, views);
	}

	public void setItemOnClickListener(IAdapterSetItemListener itemOnClickListener) {
		this.mItemOnClickListener = itemOnClickListener;
	}

	/**
	 * Holds the row's widgets, which are looked up once when the row is first inflated.
	 */
	class ViewEntity {
		ImageView isV;
		public ImageView headImageIv;
		public TextView nameTv;
		public TextView contentTv;
		public TextView timeTv;
		public ImageView controlIv;

		public ViewEntity(View view) {
			this.isV = (ImageView) view.findViewById(R.id.isVIv);
			this.headImageIv = (ImageView) view.findViewById(R.id.headImageIv);
			this.contentTv = (TextView) view.findViewById(R.id.contentTv);
			this.timeTv = (TextView) view.findViewById(R.id.timeTv);
			this.controlIv = (ImageView) view.findViewById(R.id.controlIv);
		}
	}
}
