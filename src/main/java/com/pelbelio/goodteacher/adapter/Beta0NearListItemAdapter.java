/*
 * Fills each row of a nearby-users list from a NearUserEntity: name, avatar, star rating,
 * distance, badge and comment count, plus a play icon and a profession line for role id "3".
 * getView creates at most one view per position, binds the item into it, and records that item and
 * its holder in mNearEntity and mViewEntity. getNear and getEntity return those fields to callers
 * such as the click listener. ViewEntity looks up the row's widgets and makes the avatar area
 * square once its width is known.
 */
package com.pelbelio.goodteacher.adapter;

import com.pelbelio.goodteacher.config.Server;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbelio.goodteacher.AsyncTask.LoadImageAsyncTask;
import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.carlton.utils.BitmapUtils;
import com.pelbelio.goodteacher.carlton.utils.ToolUtils;
import com.pelbelio.goodteacher.entity.NearUserEntity;
import com.pelbelio.goodteacher.listener.NearListItemListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Beta0NearListItemAdapter extends NearListItemAdapter {
	private Context mContext;
	private NearUserEntity mNearEntity;
	private ViewEntity mViewEntity;
	private List<NearUserEntity> mData;
	/**
	 * Row views are keyed by position, and each position is inflated once and keeps its view for
	 * the adapter's lifetime, so convertView is never reused.
	 */
	private final Map<Integer, View> mViewCache = new HashMap<Integer, View>();

	public Beta0NearListItemAdapter(Context context,List<NearUserEntity> data) {
		super(context, data);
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
		View view = mViewCache.get(position);
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.beta_near_list_item, null);
			mViewEntity = new ViewEntity(view);
			view.setTag(mViewEntity);
			mViewCache.put(position, view);
		} else {
			mViewEntity = (ViewEntity) view.getTag();
		}
		// These fields are overwritten on every call, so getNear and getEntity return the row
		// bound most recently.
		mNearEntity = (NearUserEntity) getItem(position);
		bindingData(mViewEntity, mNearEntity);
		return view;
	}

	@SuppressWarnings("deprecation")
	private void bindingData(ViewEntity viewEntity, NearUserEntity near) {
		// A new listener is created for each binding; mContext must be an Activity because
		// setOnClickListener casts it.
		setOnClickListener(viewEntity.teacherRl, viewEntity.playIv);

		// 名字
		viewEntity.name.setText(near.getName());

		//  头像
		LoadImageAsyncTask headImageTask = new LoadImageAsyncTask(mContext,
				10, null) {
			@Override
			public Bitmap scaleBmp(Bitmap srcBmp) {
				int width = viewEntity.headImage.getWidth();
				int height = width;
				return BitmapUtils
						.scaleBitmapToSize(srcBmp, width, height);
			}
		};
		headImageTask.addImageView(viewEntity.headImage);
		headImageTask.execute(Server.FILE_ROOT + "/" + near.getPhoto());

		// 用户等级
		viewEntity.star.setRating(Float.parseFloat(near.getStar()));

		// 距离
		Float distance = Float.parseFloat(near.getMile()) / 1000;

		String disText = mContext.getResources().getString(
				R.string.distance);

		viewEntity.distanceText.setText(disText
				+ ToolUtils.decimalFormat(distance, "#0.0") + "km");

		// 是否Ⅴ
		if (near.getV()) {
			viewEntity.isV.setVisibility(View.VISIBLE);
		}

		// 评论
		String comText = mContext.getResources().getString(R.string.comment)
				+ "(";

		viewEntity.commentCountTv.setText(comText + near.getCommentCount() + ")");

		//播放
		if (!TextUtils.isEmpty(near.getVideoUrl())
				&& near.getRoleId().equals(String.valueOf(3))) {
			viewEntity.playIv.setVisibility(View.VISIBLE);
		}

		// 专业
		if (near.getRoleId().equals(String.valueOf(3))) {
			viewEntity.professionTv.setVisibility(View.VISIBLE);

			String proText = mContext.getResources().getString(
					R.string.professions)
					+ " : ";
			String skill = near.getSkill();

			if (TextUtils.isEmpty(skill)) {
				skill = mContext.getString(R.string.now_no);
			}
			viewEntity.professionTv.setText(proText + skill);
		}

	}

	private void setOnClickListener(View... views) {
		 NearListItemListener mNearListItemListener = new NearListItemListener(
		 (Activity) mContext, this);
		 for (View view : views) {
		 view.setOnClickListener(mNearListItemListener);
		 }
	}

	@Override
	public NearUserEntity getNear() {
		return this.mNearEntity;
	}

	@Override
	public ViewEntity getEntity() {
		return mViewEntity;
	}

	public class ViewEntity extends NearListItemAdapter.ViewEntity {
		public LinearLayout linearLayout;
		public TextView name;
		public ImageView headImage;
		public RatingBar star;
		public TextView distanceText;
		public ImageView isV;
		public RelativeLayout teacherRl;
		public TextView commentCountTv;
		public ImageView playIv;
		public TextView professionTv;

		public ViewEntity(View view) {
			linearLayout = (LinearLayout) view
					.findViewById(R.id.linearLayout);
			name = (TextView) view.findViewById(R.id.name);
			headImage = (ImageView) view.findViewById(R.id.headImageIv);
			star = (RatingBar) view.findViewById(R.id.star);
			distanceText = (TextView) view.findViewById(R.id.distanceText);
			isV = (ImageView) view.findViewById(R.id.isVIv);
			teacherRl = (RelativeLayout) view.findViewById(R.id.teacherRl);
			commentCountTv = (TextView) view.findViewById(R.id.commentCountTv);
			playIv = (ImageView) view.findViewById(R.id.playIv);
			professionTv = (TextView) view.findViewById(R.id.professionTv);

			ViewTreeObserver observer = headImage.getViewTreeObserver();
	        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	            
	            @Override
	            public void onGlobalLayout() {
	                int width = headImage.getWidth();
	                int height = width;
	                linearLayout.setMinimumWidth(width);
	                linearLayout.setMinimumHeight(height);
	                headImage.setMinimumWidth(width);
	                headImage.setMinimumHeight(height);
	                // Below API 16 only the older removeGlobalOnLayoutListener name exists;
	                // removeOnGlobalLayoutListener was added in API 16.
	                if (Build.VERSION.SDK_INT < 16) {
	                    headImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	                } else {
	                    headImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
	                }
	            }
	            
	        });
		}

	}
}
