/*
 * Lists video courses of one kind, chosen by the int extra "VIDEO_COURSE" in the launching intent.
 * The kind picks both the adapter and its item layout, and which server call DataLoader makes for
 * each page. AsyncLoadListView asks DataLoader.loading for pages of 10 and hands each result to
 * loadingFinish. loadingFinish appends it to mData, the list the adapter was built on, and
 * refreshes the adapter. A server error code is stored in mErrCode and shown through mHandler.
 */
package com.pelbelio.goodteacher.control.near.homepage;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelbelio.duck.control.Control;
import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.adapter.video.AllVideoItemAdapter;
import com.pelbelio.goodteacher.adapter.video.BaseVideoItemAdapter;
import com.pelbelio.goodteacher.adapter.video.CollectVideoItemAdapter;
import com.pelbelio.goodteacher.adapter.video.MessageVideoItemAdapter;
import com.pelbelio.goodteacher.adapter.video.ShowVideoItemAdapter;
import com.pelbelio.goodteacher.carlton.weight.AsyncLoadListView;
import com.pelbelio.goodteacher.config.App;
import com.pelbelio.goodteacher.entity.VideoEntity;
import com.pelbelio.goodteacher.error.CError;
import com.pelbelio.goodteacher.utils.DialogUtils;
import com.pelbelio.goodteacher.webdata.ServerDataChange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VideoCourseControl extends Control {

    private AsyncLoadListView mVideoCourseLv;
    private ImageView mBackBtn;
    private RelativeLayout mNoDataRl;

    private CError mError;
    private Bundle mBundle;

    /**
     * Set only by initAdapter; it stays null when mVideoType is outside 0 to 4, since that switch
     * has no default.
     */
    private BaseVideoItemAdapter mAdapter;
    /**
     * Shared with the adapter, so items that loadingFinish appends here appear in the list after
     * notifyDataSetChanged.
     */
    private ArrayList<VideoEntity> mData;
    private int mVideoType;
    private Integer mErrCode;

    private Handler mHandler;

    public VideoCourseControl(Activity context) {
        super(context);

        mError = CError.getInstance(context);

        // The intent must carry extras, or getInt below is called on null.
        mBundle = context.getIntent().getExtras();

        // A missing key gives Bundle's default of 0, which selects the base adapter and sends no
        // request.
        mVideoType = mBundle.getInt("VIDEO_COURSE");

        mData = new ArrayList<VideoEntity>();

        // Any message hides the loading dialog and, if the last request left an error code, shows
        // it through CError.
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                DialogUtils.hide();
                if (mErrCode != null) {
                    mError.show(mErrCode);
                }
                switch (msg.what) {

                }
            }

        };

    }

    @Override
    public void initView() {
        mVideoCourseLv = (AsyncLoadListView) findViewById(R.id.videoCourseLv);
        mBackBtn = (ImageView) findViewById(R.id.backBtn);
        mNoDataRl = (RelativeLayout) findViewById(R.id.noDataRl);
        // The back button finishes the activity.
        setOnClickListener(mBackBtn);

        // Runs after the views are found because it wires mNoDataRl and the first-loading layout
        // into the list view.
        setItemAdapter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.backBtn:
            mContext.finish();
            break;
        }
    }

    private void getServerData() {
        DialogUtils.show(mContext, R.string.loading_data);

        new Thread() {
            public void run() {
                Map<String, Object> objectMap = new HashMap<String, Object>();
                switch (mVideoType) {
                case 0:
                    break;
                case 1:// 收藏的微课
                    break;
                case 2:
                    Map<String, String> params = new HashMap<String, String>();
                    String userId = mBundle.getString("userId");
                    params.put("userId", userId);
                    params.put("count", "10000");
                    params.put("sessionKey", App.SESSION_KEY);
                    objectMap = ServerDataChange.getInstance()
                            .getMessageVideoCourse(params);
                    break;
                case 3:
                    objectMap = ServerDataChange.getInstance().getMyVideoCourse(
                            App.SESSION_KEY);
                    break;
                case 4:
                    break;
                }
                mErrCode = (Integer) objectMap.get("errorCode");

                if (mErrCode == null) {
                    mData = (ArrayList<VideoEntity>) objectMap.get("entities");
                }
                mHandler.sendEmptyMessage(2);
                this.interrupt();
            };
        }.start();
    }

    private void setItemAdapter() {
        // mNoDataRl is the list's empty view, and the first-loading layout is passed in for the
        // first page.
        mVideoCourseLv.setEmptyView(mNoDataRl);
        mVideoCourseLv.setFirstLoadingView(findViewById(R.id.firstLoadingLayout));
        // Built on mData itself rather than a copy, so later appends reach this adapter.
        mVideoCourseLv.setAdapter(initAdapter(mData));
        // This page size is what DataLoader.loading receives as pageCount.
        mVideoCourseLv.setPageCount(10);
        mVideoCourseLv.setDataLoaderListener(new DataLoader());
    }

    /**
     * 初始化Adapter
     */
    private BaseVideoItemAdapter initAdapter(ArrayList<VideoEntity> data) {
        // Types map to adapters and layouts: 0 base, 1 collected, 2 message, 3 show, 4 all. The
        // result is also kept in mAdapter for loadingFinish.
        switch (mVideoType) {
        case 0:
            mAdapter = new BaseVideoItemAdapter(mContext, data);
            mAdapter.setLayout(R.layout.base_video_item);
            break;
        case 1:
            mAdapter = new CollectVideoItemAdapter(mContext, data);
            mAdapter.setLayout(R.layout.collect_video_item);
            break;
        case 2:
            mAdapter = new MessageVideoItemAdapter(mContext, data);
            mAdapter.setLayout(R.layout.message_video_item);
            break;
        case 3:
            mAdapter = new ShowVideoItemAdapter(mContext, data);
            mAdapter.setLayout(R.layout.message_show_video_item);
            break;
        case 4:
            mAdapter = new AllVideoItemAdapter(mContext, data);
            mAdapter.setLayout(R.layout.all_video_item);
            break;
        }
        return mAdapter;
    }

    class DataLoader implements AsyncLoadListView.DataLoaderListener {

        @Override
        public void loadingFinish(ArrayList<?> list) {
            // A null or empty page changes nothing. For example, type 3 asked for page 2 returns
            // null, so the list keeps its first load.
            if (list != null && list.size() > 0) {
                mData.addAll((ArrayList<VideoEntity>) list);
                mAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public ArrayList<?> loading(int pageIndex, int pageCount) {
            Map<String, Object> objectMap = new HashMap<String, Object>();
            // Types 0 and 4 send no request, so the empty map gives no error and a null list. Only
            // type 1 uses pageIndex and pageCount; types 2 and 3 get the whole list with the first
            // page and send no request for a later one.
            switch (mVideoType) {
            case 0:
                break;
            case 1:
                objectMap = ServerDataChange.getInstance().getCollectVideoCourse(
                        App.SESSION_KEY, pageIndex, pageCount);
                break;
            case 2:
                // For pageIndex 2 and up this leaves objectMap empty, so mErrCode becomes null and
                // null is returned.
                if (pageIndex > 1)
                    break;
                Map<String, String> params = new HashMap<String, String>();
                String userId = mBundle.getString("userId");
                params.put("userId", userId);
                // Asks for up to 10000 items, which is how this type fetches its whole list in one
                // request.
                params.put("count", "10000");
                params.put("sessionKey", App.SESSION_KEY);
                objectMap = ServerDataChange.getInstance().getMessageVideoCourse(params);
                break;
            case 3:
                if (pageIndex > 1)
                    break;
                objectMap = ServerDataChange.getInstance().getMyVideoCourse(
                        App.SESSION_KEY);
                break;
            case 4:
                break;
            }
            // A non-null errorCode is kept in mErrCode, and the handler is told to show it.
            mErrCode = (Integer) objectMap.get("errorCode");
            // The handler is told only when there is an error; a successful page goes back through
            // the return value instead.
            if (mErrCode != null)
                mHandler.sendEmptyMessage(0);

            // Returns null when the map has no entities key, even when an error code was found.
            return (ArrayList<VideoEntity>) objectMap.get("entities");
        }

        @Override
        public void preLoading() {

        }

    }
}
