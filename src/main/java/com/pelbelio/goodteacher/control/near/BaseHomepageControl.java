/*
 * Loads one user's homepage profile from the server and shows it. initView finds the views, then
 * starts getUserData, which fetches the user and head image on a worker thread and posts message
 * 20 to mHandler. On the UI thread the handler shows any error and finishes the activity when
 * errorCode is set; otherwise it calls bindingData, which fills the picture pager, indicator,
 * name, distance, collect count and description from mUserEntity. Subclasses override initView and
 * bindingData and call the base first. The collect checkbox sends a toggle request and flips the
 * box back when the user is not logged in or the request fails.
 */
package com.pelbelio.goodteacher.control.near;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbelio.duck.control.Control;
import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.activity.near.HomepageActivity;
import com.pelbelio.goodteacher.adapter.PictureViewPagerAdapter;
import com.pelbelio.goodteacher.carlton.thread.BackThread;
import com.pelbelio.goodteacher.carlton.utils.BitmapUtils;
import com.pelbelio.goodteacher.carlton.utils.ToolUtils;
import com.pelbelio.goodteacher.config.App;
import com.pelbelio.goodteacher.config.AppConfig;
import com.pelbelio.goodteacher.entity.UserEntity;
import com.pelbelio.goodteacher.error.CError;
import com.pelbelio.goodteacher.utils.DialogUtils;
import com.pelbelio.goodteacher.utils.ServerUtils;
import com.pelbelio.goodteacher.utils.ViewUtils;
import com.pelbelio.goodteacher.webdata.ServerDataChange;
import com.pelbelio.goodteacher.weight.HorizontalIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

public class BaseHomepageControl extends Control {
    /**
     * Set by the worker thread in getUserData only when the request returned no errorCode; it is
     * null until then, so bindingData and every click handler that reads it depend on that load
     * having finished.
     */
    protected UserEntity mUserEntity;
    private ViewPager mPicturePager;
    private PictureViewPagerAdapter mAdapter;
    private ImageView mBackBtn;
    private CheckBox mCollectCb;
    private HorizontalIndicator mIndicator;
    private Handler mHandler;
    private ImageView mHeadImageIv;
    private EditText mSummaryEt;
    private ImageView mPlayVideoIv;
    private Bitmap mHeadBmp;
    /**
     * Read from the starting intent's "userId" extra and sent with the profile request.
     */
    private String mUserId;
    private TextView mTitleTv, mDistanceTv, mFavoriteCountTv;
    private HomepageActivity mActivity;
    /**
     * Set by getIntroductionBmpUrls only when both a video URL and its cover image exist, and then
     * passed to the pager adapter; otherwise it stays null.
     */
    private String mVideoUrl;
    private ImageView mIsV;
    /**
     * Written by the worker thread before message 20 is sent and read by the handler on the UI
     * thread; a non-null value means the load failed.
     */
    private Integer errorCode;

    public BaseHomepageControl(Activity context) {
        super(context);
        this.mActivity = (HomepageActivity) context;
        mUserId = context.getIntent().getExtras().getString("userId");
        // The handler is created on the thread that runs the constructor, so messages sent from
        // the worker thread are handled there; 20 is the only what it acts on.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                DialogUtils.hide(AppConfig.DELAY_TIME);
                CError.getInstance(mContext).show(errorCode);
                // A failed load closes the page instead of binding, since mUserEntity is only set
                // on success.
                if (errorCode != null) {
                    mContext.finish();
                } else {
                    switch (msg.what) {
                        case 20:
                            bindingData();
                            break;
                        default:
                            break;
                    }
                }
            }
        };
    }

    /**
     * 后去背景图片集合 若无视频地址 只返回图片集合地址
     */
    @SuppressWarnings("unchecked")
    public String[] getIntroductionBmpUrls() {
        // The video cover, when the video has both URL and IMAGE, takes slot 0 and the image list
        // is shifted by j. Example: a video plus 3 images gives an array of 4, with array slots 1
        // to 3 filled from list indexes 0 to 2; with no video the array has 3 slots and no shift.
        UserEntity userEntity = getUserEntity();
        Map<String, Object> introductionVideo = userEntity.getIntroductionVideo();
        Object videoUrl = introductionVideo.get("URL");
        Object videoImgUrl = introductionVideo.get("IMAGE");
        ArrayList<Map<String, Object>> introductionImageList = userEntity.getIntroductionImageList();
        String[] bmpUrls;
        int j = 0;
        if ((videoImgUrl != null) && (videoUrl != null)) {
            bmpUrls = new String[introductionImageList.size() + 1];
            this.mVideoUrl = videoUrl.toString();
            bmpUrls[0] = videoImgUrl.toString();
            j = 1;
        } else {
            bmpUrls = new String[introductionImageList.size()];
        }
        for (int i = j; i < bmpUrls.length; i++) {
            // String.valueOf turns a missing IMAGE entry into the text "null" rather than a null
            // element.
            bmpUrls[i] = String.valueOf(introductionImageList.get(i - j).get("IMAGE"));
        }
        return bmpUrls;
    }

    /**
     * 网络获取用户信息
     */
    private void getUserData() {
        // The loading dialog shown here is hidden by the handler when message 20 arrives.
        DialogUtils.show(mContext, R.string.loading_data);
        new Thread() {
            public void run() {
                Map<String, Object> map = ServerDataChange.getInstance().getHomepageUserInfo(mUserId, App.SESSION_KEY);
                errorCode = (Integer) map.get("errorCode");
                if (errorCode == null) {
                    mUserEntity = (UserEntity) map.get("userInfo");
                    // The head bitmap is downloaded on this worker thread as well, so bindingData
                    // only has to set it on the view.
                    mHeadBmp = ServerUtils.getBitmapByUrl(mUserEntity.getHeadImage());
                }
                // Message 20 is sent on success and on failure alike; the handler tells them apart
                // by errorCode.
                mHandler.sendEmptyMessage(20);
                this.interrupt();
            }
        }.start();
    }

    /**
     * 绑定数据
     */
    public void bindingData() {
        // The pager exists only in layouts that contain pictureVp; without it the picture and
        // indicator steps are skipped.
        if (mPicturePager != null) {
            String[] urls = getIntroductionBmpUrls();
            ArrayList<String> arr = new ArrayList<>();
            arr.addAll(Arrays.asList(urls));
            // An empty list gets one empty URL, so the adapter and the indicator are given one
            // page rather than none.
            if (arr.size() == 0) {
                arr.add("");
            }
            mAdapter = new PictureViewPagerAdapter(mActivity.getSupportFragmentManager(), arr, mVideoUrl);
            // The dot count matches the page count; the onPageSelected listener set in initView
            // moves the highlight.
            mIndicator.setCount(arr.size());
            mIndicator.setSelectImage(R.drawable.green_dot, R.drawable.white_dot);
            mPicturePager.setAdapter(mAdapter);
        }
        if (mHeadBmp != null) {
            // The head image is set only when the download returned a bitmap.
            mHeadImageIv.setImageBitmap(BitmapUtils.conversionBitmapToFillet(mHeadBmp, 10));
        }
        if (mUserEntity.getV())
            mIsV.setVisibility(View.VISIBLE);

        mTitleTv.setText(mUserEntity.getName());// 昵称
        // 距离
        double meterDistance = ToolUtils.getDistance(mUserEntity.getCoordinates().x,
                mUserEntity.getCoordinates().y, AppConfig.MyLocation.latitude,
                AppConfig.MyLocation.longitude) / 1000;
        // getDistance is given the user's coordinates, with x taken as latitude and y as
        // longitude, together with this device's location, and its result is divided by 1000
        // before formatting with "0.0"; for example a result of 2300 becomes 2.3 and is shown with
        // the km suffix.
        mDistanceTv.setText(ToolUtils.decimalFormat(meterDistance, "0.0") + "km");

        // The control is handed to the activity here, after a successful load, not in the
        // constructor.
        HomepageActivity activity = (HomepageActivity) mContext;
        activity.setControl(this);
        mFavoriteCountTv.setText(String.valueOf(mUserEntity.getCollectCount()));
        // The checkbox starts from the server's collect state; checkedChanged flips it back when a
        // toggle cannot be applied.
        mCollectCb.setChecked(mUserEntity.isCollect());
        mSummaryEt.setText(mUserEntity.getDescription());
        // Making the field non-focusable shows the description as read-only text.
        mSummaryEt.setFocusable(false);
    }

    /**
     * Finds every view that bindingData writes to and only then starts the load, so getUserData
     * must stay the last step.
     */
    public void initView() {
        mPicturePager = (ViewPager) this.findViewById(R.id.pictureVp);
        if (mPicturePager != null) {
            mIndicator = (HorizontalIndicator) this.findViewById(R.id.indicatorHidc);
            // The pager's size comes from ToolUtils.getRectWithDisplay for this activity and is
            // applied as RelativeLayout params, which assumes the pager's parent is a
            // RelativeLayout.
            RectF rect = ToolUtils.getRectWithDisplay(300, 215, mActivity);
            int height = (int) rect.height();// 获取高度
            int width = (int) rect.width();// 获取宽度
            mPicturePager.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
            mIndicator.setVisibility(View.VISIBLE);
            mPicturePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    mIndicator.changeIndicator(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
        mBackBtn = (ImageView) this.findViewById(R.id.backBtn);
        mTitleTv = (TextView) this.findViewById(R.id.titleTv);
        mPlayVideoIv = (ImageView) this.findViewById(R.id.videoPlayImg);
        mHeadImageIv = (ImageView) this.findViewById(R.id.headImageIv);
        mDistanceTv = (TextView) this.findViewById(R.id.distanceTv);
        mSummaryEt = (EditText) this.findViewById(R.id.summaryEt);
        mFavoriteCountTv = (TextView) this.findViewById(R.id.collectCountTv);
        mCollectCb = (CheckBox) findViewById(R.id.collectCb);
        mIsV = (ImageView) this.findViewById(R.id.isVIv);
        // Only back and collect are wired here; subclasses register their own views in their
        // initView.
        setOnClickListener(mBackBtn, mCollectCb);
        getUserData();
    }

    @Override
    public void onClick(View v) {
        // Subclasses call this first, so back and collect are handled before their own cases run.
        switch (v.getId()) {
            case R.id.collectCb:
                checkedChanged();
                break;
            case R.id.backBtn:
                mContext.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing here; HomepageControl overrides it and calls it first.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public UserEntity getUserEntity() {
        return mUserEntity;
    }

    /**
     * 收藏状态改变
     */
    private void checkedChanged() {
        // isChecked is the state after the user's tap, so undoing the tap means setting its
        // opposite.
        boolean isChecked = mCollectCb.isChecked();
        // Without login the tap is undone at once and no request is sent.
        if (!App.isLogin()) {
            ViewUtils.toast(mContext, mContext.getString(R.string.please_login), 500);
            mCollectCb.setChecked(!isChecked);
        } else {
            // The request runs off the UI thread; the result is handled back on it.
            new BackThread(mContext) {
                @Override
                public Object executing(BackThread thread, Object erro) {
                    // Sends the user's identity and id with the session; only errorCode is
                    // returned, and null means success.
                    return ServerDataChange.getInstance().changeCollect(String.valueOf(mUserEntity.getIdentity()), mUserEntity.getUserId(), App.SESSION_KEY).get("errorCode");
                }

                @Override
                public void executeFinish(BackThread thread, Object erro) {
                    Integer errCode = (Integer) erro;
                    boolean isSuccess = true;
                    if (errCode != null) {
                        isSuccess = false;
                        CError.getInstance(mContext).show(errCode);
                    }
                    if (!isSuccess) {
                        mCollectCb.setChecked(!isChecked);
                    } else {
                        if (isChecked) {
                            ViewUtils.toast(mContext, mContext.getString(R.string.collected), 500);
                            // The count is taken from the text on screen, changed by one and
                            // copied back into the entity; for example a shown 7 becomes 8 on
                            // collect and 6 on cancel.
                            mFavoriteCountTv.setText(String.valueOf(Integer.parseInt(mFavoriteCountTv.getText().toString()) + 1));
                            mUserEntity.setCollectCount(Integer.parseInt(mFavoriteCountTv.getText().toString()));//当前收藏人数
                            mUserEntity.setCollect(true);
                        } else {
                            ViewUtils.toast(mContext, mContext.getString(R.string.cancel_collected), 500);
                            mFavoriteCountTv.setText(String.valueOf(Integer.parseInt(mFavoriteCountTv.getText().toString()) - 1));
                            mUserEntity.setCollectCount(Integer.parseInt(mFavoriteCountTv.getText().toString()));
                            mUserEntity.setCollect(false);
                        }
                    }
                }
            }.execute();
        }
    }

    /**
     * 是否显示视频播放标记
     */
    public void videoPlay(boolean isShow) {
        // GONE rather than INVISIBLE, so a hidden play mark takes no layout space.
        if (isShow) {
            mPlayVideoIv.setVisibility(View.VISIBLE);
        } else {
            mPlayVideoIv.setVisibility(View.GONE);
        }
    }
}
