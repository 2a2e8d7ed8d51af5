/*
 * Extends the comment screen on a user's homepage with a rating button. Whether the user is
 * already rated, and the current star value, arrive in the intent. If not yet rated, they are
 * passed to RatingStarsActivity. The activity must forward onActivityResult here for the returned
 * values to be picked up. back() hands the latest values to the caller as the result.
 */
package com.pelbelio.goodteacher.control.genera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.activity.genera.RatingStarsActivity;
import com.pelbelio.goodteacher.config.App;
import com.pelbelio.goodteacher.config.Const;
import com.pelbelio.goodteacher.utils.ViewUtils;

public class HomepageCommentControl extends CommentControl
{
	private Button mCommentBtn;
	private boolean isRating;
	private float mStar;
	private String mUserId;
	private String mIdentity;

	public HomepageCommentControl(Activity activity)
	{
		super(activity);
		Bundle bundle = mContext.getIntent().getExtras();
		isRating = bundle.getBoolean("isRating");
		mStar = bundle.getFloat("rating");
		// The same ID and TYPE extras the parent uses as the comment target serve here as the
		// rated user and identity.
		mUserId = bundle.getString("ID");
		mIdentity = bundle.getString("TYPE");
	}

	/**
	 * 初始化界面
	 */
	@Override
	public void initView()
	{
		super.initView();
		mCommentBtn = (Button) findViewById(R.id.commentBtn);
		setOnClickListener(mCommentBtn);
	}

	@Override
	public void onClick(View v)
	{
		// The parent handles the back button; the switch below only adds the comment button.
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.commentBtn:
			// Once rated, the button only shows a toast and opens nothing.
			if (isRating)
			{
				ViewUtils.toast(mContext,
						mContext.getString(R.string.already_rating_star), 500);
				break;
			}
			Intent intent = new Intent(mContext, RatingStarsActivity.class);
			Bundle bundle = new Bundle();
			bundle.putFloat("rating", mStar);
			bundle.putString("userId", mUserId);
			bundle.putString("type", mIdentity);
			intent.putExtras(bundle);
			// RATING_STAR is matched in onActivityResult.
			mContext.startActivityForResult(intent, Const.RATING_STAR);
			break;
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
		case Const.RATING_STAR:
			// Without result data the rating is treated as not done.
			if (data == null)
			{
				isRating = false;
				break;
			}
			Bundle bundle = data.getExtras();
			// Missing keys fall back to false and 0.0f, the Bundle defaults.
			isRating = bundle.getBoolean("isRatingStar");
			mStar = bundle.getFloat("star");
			// The new star value is also copied, as a string, into the shared nearby-user entity
			// when that is the rated user.
			if (App.NEAR_USER_ENTITY != null && mUserId.equals(App.NEAR_USER_ENTITY.getUserId()))
				App.NEAR_USER_ENTITY.setStar(String.valueOf(mStar));
			break;
		}
	}

	@Override
	public void back()
	{
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The caller receives the latest rating state even if no rating happened, e.g.
		// isRatingStar false with the original star value.
		bundle.putBoolean("isRatingStar", isRating);
		bundle.putFloat("star", mStar);
		intent.putExtras(bundle);
		// Result code RATING_STAR carries isRatingStar and star. The back button also routes here through
		// BaseControl.onClick.
		mContext.setResult(Const.RATING_STAR, intent);
		mContext.finish();
	}
}
