/*
 * Pages through images, one PictureFragment per URL in the list. getItem reuses a cached fragment
 * for a position and sets fresh arguments on it each time: that URL, the shared video URL and the
 * position. destroyItem only tells the cached fragment to recycle its bitmap and does not call the
 * superclass.
 */
package com.pelbelio.goodteacher.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.pelbelio.goodteacher.fragment.PictureFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PictureViewPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<String> mData;
    /**
     * Fragments keyed by page position; destroyItem depends on finding the fragment here.
     */
    private Map<Integer, PictureFragment> mCacheFragment;
    private String mVideoUrl;

    /**
     * @param fm 管理器
     * @param data 图片地址
     * @param videoUrl 视频地址
     */
    public PictureViewPagerAdapter(FragmentManager fm, ArrayList<String> data, String videoUrl) {
        super(fm);
        this.mData = data;
        mCacheFragment = new HashMap<>();
        this.mVideoUrl = videoUrl;
    }

    @Override
    public Fragment getItem(int position) {
        PictureFragment pictureFragment = mCacheFragment.get(position);
        if (pictureFragment == null) {
            pictureFragment = new PictureFragment();
            mCacheFragment.put(position, pictureFragment);
        }
        Bundle bundle = new Bundle();
        String url = mData.get(position);
        bundle.putString("url", url);
        bundle.putString("video_url", mVideoUrl);
        bundle.putInt("position", position);
        // Arguments are rebuilt on each call, so the fragment always carries the current URL at
        // this position.
        pictureFragment.setArguments(bundle);
        return pictureFragment;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Assumes getItem already cached a fragment for this position; the superclass destroyItem
        // is not invoked.
        mCacheFragment.get(position).recycleBmp();
    }
}
