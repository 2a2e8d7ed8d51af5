/*
 * Drives the header row of a pull-to-refresh list through its states by showing, hiding and
 * animating an arrow, a progress bar and two labels. The constructor measures the header view,
 * then initView finds the widgets through the config's ids and builds the flip animations; the
 * state methods need initView to have run. updateUiByState maps codes 0 to 3 onto
 * releaseToRefresh, pullToRefresh, refreshing and done. refreshComplete slides the list up and
 * then calls it with code 3. Texts come from the config's getNString, getCString and getDString.
 */
package com.pelbelio.goodteacher.carlton.theme;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.carlton.theme.config.CListHeadThemeConfig;
import com.pelbelio.goodteacher.carlton.theme.config.IThemeConfig;
import com.pelbelio.goodteacher.carlton.utils.CalendarUtils;
import com.pelbelio.goodteacher.carlton.weight.AsyncLoadListView;

import java.util.Date;

public class CListHeadTheme implements IListHeadTheme {

	private Context mContext;
	private View mView;
	private IThemeConfig mConfig;

	/**
	 * Header height from the measure pass; done uses it as negative top padding to hide the
	 * header, and refreshComplete slides the list by it.
	 */
	private int mHeadContentHeight;

	private ImageView mArrowImageView;
	private ProgressBar mProgressBar;
	private TextView mTipsTextView;
	private TextView mLastUpdatedTextView;

	private RotateAnimation mAnimation;
	private RotateAnimation mReverseAnimation;

	/**
	 * A null config falls back to the default head config; measureView runs before initView
	 * because initView reads the measured height.
	 */
	public CListHeadTheme(Context context, View view, IThemeConfig config) {
		this.mContext = context;
		this.mView = view;
		this.mConfig = config;
		if (mConfig == null) {
			mConfig = new CListHeadThemeConfig(context);
		}
		measureView(mView);
		if (context != null && view != null) {
			initView();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelbelio.goodteacher.carlton.theme.ITheme#getView()
	 */
	@Override
	public View getView() {
		return this.mView;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelbelio.goodteacher.carlton.theme.ITheme#initView()
	 */
	@Override
	public void initView() {
		mHeadContentHeight = mView.getMeasuredHeight();

		// Ids come from the config, which looks them up in its own inflated layout, so they only
		// match if mView uses the same ids; a missing widget gives id 0.
		mArrowImageView = (ImageView) mView.findViewById(mConfig
				.getId(CListHeadThemeConfig.Ids.arrowImageViewId));
		if (mArrowImageView != null) {
			mArrowImageView.setMinimumWidth(70);
			mArrowImageView.setMinimumHeight(50);
		}
		mProgressBar = (ProgressBar) mView.findViewById(mConfig
				.getId(CListHeadThemeConfig.Ids.headProgressBarId));
		mTipsTextView = (TextView) mView.findViewById(mConfig
				.getId(CListHeadThemeConfig.Ids.tipsTextViewId));
		mLastUpdatedTextView = (TextView) mView.findViewById(mConfig
				.getId(CListHeadThemeConfig.Ids.lastUpdatedTextViewId));

		// Turns the arrow half a turn about its center in 250 ms; fillAfter keeps it flipped after
		// it ends, so the reverse can start from -180.
		mAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mAnimation.setInterpolator(new LinearInterpolator());
		mAnimation.setDuration(250);
		mAnimation.setFillAfter(true);
		// Undoes the flip in 200 ms, from -180 back to 0, also held at its end state.
		mReverseAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mReverseAnimation.setInterpolator(new LinearInterpolator());
		mReverseAnimation.setDuration(200);
		mReverseAnimation.setFillAfter(true);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelbelio.goodteacher.carlton.theme.ITheme#setConfig(com.
	 * pelbelio.goodteacher.carlton.theme.config.IThemeConfig)
	 */
	@Override
	public void setConfig(IThemeConfig config) {
		// Rebinds the widgets and rebuilds the animations so the new config's ids and texts take
		// effect.
		this.mConfig = config;
		initView();
	}

	@Override
	public void releaseToRefresh() {
		// Every widget field is used here without a null check, so initView must have found them
		// all.
		mArrowImageView.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
		mTipsTextView.setVisibility(View.VISIBLE);
		mLastUpdatedTextView.setVisibility(View.VISIBLE);

		mArrowImageView.clearAnimation();
		mArrowImageView.startAnimation(mAnimation);
		mTipsTextView.setText(mConfig
				.getCString(CListHeadThemeConfig.Ids.tipsTextViewId));
	}

	@Override
	public void pullToRefresh(boolean isBack) {
		mProgressBar.setVisibility(View.GONE);
		mTipsTextView.setVisibility(View.VISIBLE);
		mLastUpdatedTextView.setVisibility(View.VISIBLE);
		mArrowImageView.clearAnimation();
		mArrowImageView.setVisibility(View.VISIBLE);
		// isBack means the arrow was flipped by releaseToRefresh and must be turned back;
		// otherwise it is only shown unrotated, and the text is the same either way.
		if (isBack) {
			mArrowImageView.clearAnimation();
			mArrowImageView.startAnimation(mReverseAnimation);
			mTipsTextView.setText(mConfig
					.getDString(CListHeadThemeConfig.Ids.tipsTextViewId));
		} else {
			mTipsTextView.setText(mConfig
					.getDString(CListHeadThemeConfig.Ids.tipsTextViewId));
		}
	}

	@Override
	public void refreshing() {
		// Zero top padding brings the header fully into view while the progress bar spins.
		mView.setPadding(0, 0, 0, 0);
		mProgressBar.setVisibility(View.VISIBLE);
		mArrowImageView.clearAnimation();
		mArrowImageView.setVisibility(View.GONE);
		mTipsTextView.setText(mConfig
				.getNString(CListHeadThemeConfig.Ids.tipsTextViewId));
		mLastUpdatedTextView.setVisibility(View.VISIBLE);
	}

	@Override
	public void done(int headContentHeight) {
		// Negative top padding equal to the header height pushes it above the list; for example, a
		// 60 px header gets a top padding of -60.
		mView.setPadding(0, -headContentHeight, 0, 0);
		mProgressBar.setVisibility(View.GONE);
		mArrowImageView.clearAnimation();
		// Resets the arrow image from resources, not from the config.
		mArrowImageView.setImageResource(R.drawable.refresh_arrow);
		mTipsTextView.setText(mConfig
				.getDString(CListHeadThemeConfig.Ids.tipsTextViewId));
		mLastUpdatedTextView.setVisibility(View.VISIBLE);
		// Cancelling both rotations leaves no flip pending for the next pull.
		mAnimation.cancel();
		this.mReverseAnimation.cancel();
	}

	@Override
	public void refreshComplete(final AsyncLoadListView asyncLoadListView) {
		// 刷新最后时间
		String time = CalendarUtils.formatDataTimeWithDate(new Date());
		// The default config's getDString returns an empty string for this id, so the label then
		// shows only the formatted time.
		this.mLastUpdatedTextView.setText(mConfig
				.getDString(CListHeadThemeConfig.Ids.lastUpdatedTextViewId) + time);
		// 列表向上平移头部高度，结束后回到完成状态
		Animation animation = new TranslateAnimation(0.0F, 0.0F, 0.0F,
				-mHeadContentHeight);
		animation.setDuration(250);
		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				asyncLoadListView.clearAnimation();
				// Once the slide ends, code 3 runs done, and the padding keeps the header hidden.
				updateUiByState(3, false);
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
			}
		});
		asyncLoadListView.startAnimation(animation);
	}

	@Override
	public void nearUpdate() {
		String time = CalendarUtils.formatDataTimeWithDate(new Date());
		this.mLastUpdatedTextView.setText(mConfig
				.getDString(CListHeadThemeConfig.Ids.lastUpdatedTextViewId) + time);
	}

	@Override
	public boolean updateUiByState(int mState, boolean isBack) {
		// Codes are 0 release, 1 pull, 2 refreshing and 3 done; any other code changes nothing and
		// returns isBack as passed.
		switch (mState) {

		case 0:
			releaseToRefresh();
			break;

		case 1:
			pullToRefresh(isBack);
			// The reverse flip is used up here, so the caller gets false back and the next pull
			// does not rotate the arrow again.
			if (isBack) {
				isBack = false;
			}
			break;

		case 2:
			refreshing();
			break;
		case 3:
			done(mHeadContentHeight);
			break;
		}
		return isBack;
	}

	/**
	 * 主要是在刷新数据前在调用，传入对应的View，进行，调用该View的measure()方法
	 * 
	 * @param child
	 */
	private void measureView(View child) {
		// get the layout parameter.
		ViewGroup.LayoutParams p = child.getLayoutParams();
		// A view without layout params is measured as full width and wrap-content height; the
		// width spec comes from a zero-size parent with no padding.
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// get the child width.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeith = p.height;
		int childHeitghtSpec;
		// Only a positive fixed height is measured exactly; zero, MATCH_PARENT and WRAP_CONTENT
		// are measured unconstrained, so the natural content height comes out.
		if (lpHeith > 0) {
			childHeitghtSpec = View.MeasureSpec.makeMeasureSpec(lpHeith,
					View.MeasureSpec.EXACTLY);
		} else {
			childHeitghtSpec = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
		}
		// measure the child.
		child.measure(childWidthSpec, childHeitghtSpec);

	}

}
