/*
 * Extends the base homepage with course counts, a star rating, a phone button and an address.
 * initView adds its views after the base ones, and bindingData fills them after the base binding
 * from the same loaded mUserEntity. Clicks open the comment, map, training course and video course
 * screens with the user's id in the extras, or ask for confirmation and place a phone call. The
 * comment screen is started for a result; onActivityResult reads back whether the user rated and
 * the new star, then updates the rating bar and isRating.
 */
package com.pelbelio.goodteacher.control.near;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.activity.genera.HomepageCommentActivity;
import com.pelbelio.goodteacher.activity.genera.ShowAddressActivity;
import com.pelbelio.goodteacher.activity.genera.TrainingCourseActivity;
import com.pelbelio.goodteacher.activity.near.homepage.VideoCourseActivity;
import com.pelbelio.goodteacher.config.App;
import com.pelbelio.goodteacher.config.Const;

public class HomepageControl extends BaseHomepageControl {
    protected TextView mCourseCountTv, mAddressTv, mCourseVideoCountTv;
    protected RatingBar mScoreRb;
    protected RelativeLayout mScoreBtn, mTrainingCourseRl, mVideoCourseRl;
    protected LinearLayout mCallBtn, mCommentBtn, mAddressShowBtn;
    /**
     * Whether the current user has rated this homepage; set from the entity on binding and from
     * the comment screen's result, and passed on to that screen.
     */
    protected boolean isRating = false;// 是否评价


    public HomepageControl(Activity context) {
        super(context);
    }

    @Override
    public void initView() {
        // The base initView ends by starting the load, but binding waits for the handler on this
        // thread, so the views found below are set before bindingData runs.
        super.initView();
        mCourseCountTv = (TextView) findViewById(R.id.courseCountTv);
        mCourseVideoCountTv = (TextView) findViewById(R.id.courseVideoCountTv);
        mScoreRb = (RatingBar) findViewById(R.id.scoreRb);
        mCallBtn = (LinearLayout) findViewById(R.id.callBtn);
        mAddressShowBtn = (LinearLayout) findViewById(R.id.addressShowBtn);
        mScoreBtn = (RelativeLayout) findViewById(R.id.scoreBtn);
        mAddressTv = (TextView) findViewById(R.id.addressTv);
        mTrainingCourseRl = (RelativeLayout) findViewById(R.id.trainingCourseRl);
        mVideoCourseRl = (RelativeLayout) findViewById(R.id.videoCourseRl);
        mCommentBtn = (LinearLayout) findViewById(R.id.commentBtn);
        setOnClickListener(mCommentBtn, mCallBtn, mAddressShowBtn, mScoreBtn, mTrainingCourseRl, mVideoCourseRl);
    }

    public void bindingData() {
        super.bindingData();
        // The call button is hidden when there is no phone number, so the call dialog is only
        // reachable when one exists.
        if (TextUtils.isEmpty(mUserEntity.getPhoneNumber())) {
            mCallBtn.setVisibility(View.GONE);
        }
        mAddressTv.setText(mUserEntity.getUsefulAddress());
        mCourseCountTv.setText(String.valueOf(mUserEntity.getCourseCount()));
        // Only some layouts include the video count, so it is null-checked, unlike the other
        // views.
        if (mCourseVideoCountTv != null) {
            mCourseVideoCountTv.setText(String.valueOf(mUserEntity.getVideoCount()));
        }
        mScoreRb.setRating(mUserEntity.getStar());
        isRating = mUserEntity.isRatingStar();
    }

    @Override
    public void onClick(View v) {
        // The base handles back and collect first; the switch below only matches this class's own
        // ids.
        super.onClick(v);
        Intent intent;
        Bundle bundle;
        switch (v.getId()) {
            case R.id.commentBtn:
                intent = new Intent(mContext, HomepageCommentActivity.class);
                bundle = new Bundle();
                // ID and TYPE tell the comment screen which user and identity it belongs to, along
                // with the current rating state and star.
                bundle.putString("ID", mUserEntity.getUserId());
                bundle.putString("TYPE", String.valueOf(mUserEntity.getIdentity()));
                bundle.putBoolean("isRating", isRating);
                bundle.putFloat("rating", mUserEntity.getStar());
                intent.putExtras(bundle);
                // RATING_STAR must match the case in onActivityResult.
                mContext.startActivityForResult(intent, Const.RATING_STAR);
                break;
            case R.id.callBtn:// 拨打电话
                final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage(mContext.getString(R.string.call_phone));
                builder.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String phoneNumber = mUserEntity.getPhoneNumber();
                        if (phoneNumber != null) {
                            // ACTION_CALL dials at once without a dialer step, and Android
                            // requires the CALL_PHONE permission for it.
                            Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                            mContext.startActivity(callIntent);
                        }
                    }
                });
                builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                break;
            case R.id.addressShowBtn:// 地址地图
                intent = new Intent(mContext, ShowAddressActivity.class);
                bundle = new Bundle();
                bundle.putString("DATA", mUserEntity.getUsefulAddress());
                bundle.putDouble("LATITUDE", mUserEntity.getCoordinates().x);//X纬度
                bundle.putDouble("LONGITUDE", mUserEntity.getCoordinates().y);//Y经度
                intent.putExtras(bundle);
                mContext.startActivity(intent);
                break;
            case R.id.trainingCourseRl:// 培训课程列表
                intent = new Intent(mContext, TrainingCourseActivity.class);
                bundle = new Bundle();
                bundle.putString("userId", mUserEntity.getUserId());
                // The training course screen receives the user's id, UI_INTENT and the teacher's
                // name.
                bundle.putInt("UI_INTENT", 2);
                bundle.putString("teacherName", mUserEntity.getName());
                intent.putExtras(bundle);
                mContext.startActivity(intent);
                break;
            case R.id.videoCourseRl:// 视频课程列表
                intent = new Intent(mContext, VideoCourseActivity.class);
                bundle = new Bundle();
                // The video course screen receives VIDEO_COURSE and the user's id.
                bundle.putInt("VIDEO_COURSE", 2);
                bundle.putString("userId", mUserEntity.getUserId());
                intent.putExtras(bundle);
                mContext.startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Const.RATING_STAR:// 评分
                // A result without data, as when the comment screen returns without setting one,
                // clears isRating.
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    isRating = bundle.getBoolean("isRatingStar");
                    float star = bundle.getFloat("star");
                    // The bar shows the new star; the nearby entity takes it only when it is
                    // this homepage's user. The star is stored there as a String.
                    mScoreRb.setRating(star);
                    if (App.NEAR_USER_ENTITY != null
                            && mUserEntity.getUserId().equals(App.NEAR_USER_ENTITY.getUserId())) {
                        App.NEAR_USER_ENTITY.setStar(String.valueOf(star));
                    }
                } else {
                    isRating = false;
                }
                break;
            default:
                break;
        }
    }
}
