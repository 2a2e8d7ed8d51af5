/*
 * Handles clicks on one row of the nearby-users list, using the user entity and view holder taken
 * from the adapter. Tapping the row opens a teacher or agency homepage, and the media area plays
 * the video or shows the intro picture. The call button dials the user. The collect checkbox runs
 * a background task that updates the server and then the on-screen count. The role is decided
 * once, in the constructor, from the user's role id.
 */
package com.pelbelio.goodteacher.listener;

import com.pelbelio.goodteacher.config.Server;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.activity.near.HomepageActivityA;
import com.pelbelio.goodteacher.activity.near.HomepageActivityT;
import com.pelbelio.goodteacher.activity.weight.PictureBrowserActivity;
import com.pelbelio.goodteacher.activity.weight.PlayVideoActivity;
import com.pelbelio.goodteacher.adapter.NearListItemAdapter;
import com.pelbelio.goodteacher.carlton.thread.BackThread;
import com.pelbelio.goodteacher.config.App;
import com.pelbelio.goodteacher.config.Const;
import com.pelbelio.goodteacher.entity.NearUserEntity;
import com.pelbelio.goodteacher.error.CError;
import com.pelbelio.goodteacher.utils.ViewUtils;
import com.pelbelio.goodteacher.webdata.ServerDataChange;

import java.util.Map;

public class NearListItemListener implements View.OnClickListener {

    //============================================================
    // object field
    //============================================================
    private Activity mActivity;
    /**
     * View holder whose checkbox and count text the collect task reads and updates.
     */
    private NearListItemAdapter.ViewEntity entity;
    private NearUserEntity near;
    private Const.IdentityType mIdentityType;


    //============================================================
    // constructor
    //============================================================
    public NearListItemListener(Activity mActivity, NearListItemAdapter adapter) {
        this.mActivity = mActivity;
        near = adapter.getNear();
        entity = adapter.getEntity();
        // Role 1 is treated as an agency and every other role id as a teacher; a non-numeric role
        // id makes parseInt throw here.
        if (Integer.parseInt(near.getRoleId()) == 1)
            mIdentityType = Const.IdentityType.AGENCY;
        else
            mIdentityType = Const.IdentityType.TEACHER;
    }

    //============================================================
    // back/event/click
    //============================================================
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.teacherRl:
                Intent intent = new Intent();
                if (mIdentityType == Const.IdentityType.TEACHER) {
                    intent.setClass(mActivity, HomepageActivityT.class);
                } else
                    intent.setClass(mActivity, HomepageActivityA.class);//HomepageActivityAgency
                Bundle bundle = new Bundle();
                // The whole entity is placed in the app-wide App field before the homepage starts,
                // alongside the user id in the extras.
                App.NEAR_USER_ENTITY = near;
                bundle.putString("userId", near.getUserId());
                intent.putExtras(bundle);
                mActivity.startActivity(intent);
                break;
            case R.id.playIv:
            case R.id.showImageIv:
                Intent intent1 = new Intent();
                // The video takes priority: with a video url only the player opens, and the
                // picture browser opens only when there is no video but there is an intro image.
                // With neither, the tap does nothing. Both paths prefix the relative path with
                // Server.FILE_ROOT and a slash.
                if (!TextUtils.isEmpty(near.getVideoUrl())) {
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("VIDEO_URL", Server.FILE_ROOT + "/" + near.getVideoUrl());
                    intent1.putExtras(bundle1);
                    intent1.setClass(mActivity, PlayVideoActivity.class);
                    mActivity.startActivity(intent1);
                } else if (!TextUtils.isEmpty(near.getIntroductionImage())) {
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("SHOW_PICTURE", Server.FILE_ROOT + "/" + near.getIntroductionImage());
                    bundle2.putInt("IMAGE_TYPE", 40);
                    intent1.putExtras(bundle2);
                    intent1.setClass(mActivity, PictureBrowserActivity.class);
                    mActivity.startActivity(intent1);
                }
                break;
            case R.id.collectCb:
                checkedChanged();
                break;
            case R.id.call:
                String phoneNumber = near.getPhoneNum();
                // ACTION_CALL places the call directly rather than opening the dialer, which on
                // Android requires the CALL_PHONE permission.
                Intent intent11 = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+phoneNumber));
                mActivity.startActivity(intent11);
                break;
            default:
                break;
        }//switch end
    }// method onClick end

    //========================业务部分开始========================
    private void checkedChanged() {
        /**
         * 点击收藏的功能
         */
        new BackThread(mActivity) {
            @Override
            public Object perExecute(BackThread backThread) {
                // By the time onClick runs the checkbox has already toggled, so isChecked is the
                // state the user asked for.
                CheckBox cb = entity.checkBox;
                boolean isChecked = cb.isChecked();// 获取要设置的完成状态。。提前存着吧
                // When the user is logged out, a short toast asks them to log in, the toggle is
                // undone and stopExecute is called on the task.
                if (!App.isLogin()) {
                    ViewUtils.toast(mActivity, mActivity.getString(R.string.please_login), 500);
                    cb.setChecked(isChecked ? false : true);
                    backThread.stopExecute();
                }
                return null;
            }

            // Sends the row's role id, user id and App.SESSION_KEY to changeCollect and returns
            // the result map unchanged.
            @Override
            public Object executing(BackThread backThread, Object startReturnObj) {
                /*** 向服务器更新收藏状态 */
                Map<String, Object> returnMap = ServerDataChange.getInstance().changeCollect(
                        near.getRoleId(), near.getUserId(), App.SESSION_KEY);
                return returnMap;
            }

            @Override
            public void executeFinish(BackThread backThread, Object exeReturnObj) {
                super.executeFinish(backThread, exeReturnObj);

                CheckBox cb = entity.checkBox;
                boolean isChecked = cb.isChecked();// 获取要设置的完成状态

                boolean isSuccess = true;
                TextView favoriteCountText = entity.favoriteCountText;
                // Any errorCode entry, whatever its value, marks the request as failed; the error
                // is shown and the checkbox is toggled back.
                Integer code = (Integer) ((Map<String, Object>) exeReturnObj).get("errorCode");
                if (code != null) {
                    isSuccess = false;
                    CError.getInstance(mActivity).show(code);
                }

                if (!isSuccess) {
                    cb.setChecked(isChecked ? false : true);
                } else {
                    if (isChecked) { // 点了收藏
                        ViewUtils.toast(mActivity, mActivity.getString(R.string.collected), 500);
                        // The count is parsed from the shown text and adjusted by one: 12 becomes
                        // 13 when collecting and 11 when cancelling. It is then copied into the
                        // entity as a string along with its collect flag. The text must hold an
                        // integer or parseInt throws.
                        favoriteCountText.setText(String.valueOf(Integer.parseInt(favoriteCountText.getText().toString()) + 1));
                        near.setCollectCount(favoriteCountText.getText().toString());
                        near.setIsCollect(true);
                    } else {
                        ViewUtils.toast(mActivity, mActivity.getString(R.string.cancel_collected), 500);
                        favoriteCountText.setText(String.valueOf(Integer.parseInt(favoriteCountText.getText().toString()) - 1));
                        near.setCollectCount(favoriteCountText.getText().toString());
                        near.setIsCollect(false);
                    }
                }

            }
        }.execute();

    }
    //========================业务部分结束========================

}
