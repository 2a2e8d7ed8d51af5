/*
 * Pages through a list of bitmaps, one NavImageFragment per position. getItem reuses a cached
 * fragment for each position and refreshes its arguments with the bitmap under "bmp" and the
 * position. destroyItem asks that fragment to recycle its bitmap.
 */
package com.pelbelio.goodteacher.adapter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.pelbelio.goodteacher.fragment.NavImageFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NavImagePagerAdapter extends FragmentPagerAdapter {
	private ArrayList<Bitmap> mData;
	private Map<Integer, NavImageFragment> mCacheFragment;

	public NavImagePagerAdapter(FragmentManager fm, ArrayList<Bitmap> data) {
		super(fm);
		mData = data;
		mCacheFragment = new HashMap<Integer, NavImageFragment>();
	}

	@Override
	public Fragment getItem(int position) {
		NavImageFragment fragment = mCacheFragment.get(position);
		if (fragment == null) {
			fragment = new NavImageFragment();
			mCacheFragment.put(position, fragment);
		}
		// Arguments are rebuilt on every call, so a reused fragment always gets the current bitmap
		// for its position.
		Bundle bundle = new Bundle();
		Bitmap bitmap = mData.get(position);
		bundle.putParcelable("bmp", bitmap);
		bundle.putInt("position", position);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public int getCount() {
		return mData.size();
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		
		// Relies on getItem having cached a fragment for this position. The superclass destroyItem
		// is not called.
		mCacheFragment.get(position).recycleBmp();
	}
}
