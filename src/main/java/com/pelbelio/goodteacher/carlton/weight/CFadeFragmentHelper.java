/*
 * Cycles one Fragment class through a container, making a fresh instance for each page with its
 * position set and moving the indicator to match. Configure it with setCount, setFragmentType and
 * optionally setAnimation, then call finish to show page 0 and start a timer that reposts itself
 * on the handler. stop cancels that timer.
 */
package com.pelbelio.goodteacher.carlton.weight;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.pelbelio.goodteacher.fragment.IFadeFragment;
import com.pelbelio.goodteacher.weight.HorizontalIndicator;

/**
 * 在一个容器里轮流淡入淡出显示 count 个同类的 Fragment，并同步页面指示器
 */
public class CFadeFragmentHelper {
	/** 每页停留的时间（毫秒） */
	private static final long INTERVAL = 3000;
	private final FragmentActivity mActivity;
	private final FrameLayout mContainer;
	private final int mContainerId;
	private final HorizontalIndicator mIndicator;
	/**
	 * The handler is bound to the looper of the thread that builds the helper, so the helper must
	 * be built on a looper thread.
	 */
	private final Handler mHandler = new Handler();
	private Class<? extends Fragment> mFragmentType;
	private int mCount;
	private int mEnterAnim;
	private int mExitAnim;
	private int mPosition;

	private final Runnable mNext = new Runnable() {
		@Override
		public void run() {
			// Wraps around: with count 4, position 3 moves to 0, and a count of 0 throws.
			show((mPosition + 1) % mCount);
			mHandler.postDelayed(this, INTERVAL);
		}
	};

	public CFadeFragmentHelper(Activity activity, FrameLayout container, int containerId,
			HorizontalIndicator indicator) {
		mActivity = (FragmentActivity) activity;
		mContainer = container;
		mContainerId = containerId;
		mIndicator = indicator;
	}

	public void setCount(int count) {
		mCount = count;
	}

	public void setFragmentType(Class<? extends Fragment> fragmentType) {
		mFragmentType = fragmentType;
	}

	public void setAnimation(int enterAnim, int exitAnim) {
		mEnterAnim = enterAnim;
		mExitAnim = exitAnim;
	}

	/**
	 * 设置完成：显示第一页并开始轮换
	 */
	public void finish() {
		show(0);
		// Removing first keeps a second call to finish from starting a second loop.
		mHandler.removeCallbacks(mNext);
		mHandler.postDelayed(mNext, INTERVAL);
	}

	/**
	 * 停止轮换
	 */
	public void stop() {
		mHandler.removeCallbacks(mNext);
	}

	private void show(int position) {
		Fragment fragment;
		try {
			// newInstance needs a public no-arg constructor, and the class must implement
			// IFadeFragment for the cast below.
			fragment = mFragmentType.newInstance();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		((IFadeFragment) fragment).setPosition(position);
		mPosition = position;
		mActivity.getSupportFragmentManager().beginTransaction()
				.setCustomAnimations(mEnterAnim, mExitAnim)
				.replace(mContainerId, fragment).commitAllowingStateLoss();
		if (mIndicator != null) {
			mIndicator.changeIndicator(position);
		}
	}
}
