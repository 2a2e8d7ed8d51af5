/*
 * Adapts the training-course list for the homepage, where the left button opens a map of a
 * course's address and the right button signs the logged-in user up for it. bindingData extends
 * the base binding by locking the right button when the course is expired or already signed up.
 * Each bind gives both buttons a new TrainingCourseListener holding that row's entity. A sign-up
 * runs on a BackThread, and its result decides between a confirmation toast and unlocking the
 * button again.
 */
package com.pelbelio.goodteacher.adapter.TrainingCourse;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.activity.genera.ShowAddressActivity;
import com.pelbelio.goodteacher.carlton.thread.BackThread;
import com.pelbelio.goodteacher.config.App;
import com.pelbelio.goodteacher.entity.TrainingCourseEntity;
import com.pelbelio.goodteacher.utils.ViewUtils;
import com.pelbelio.goodteacher.webdata.ServerDataChange;

import java.util.ArrayList;

public class HomepageTrainingCourseAdapter extends BaseTrainingCourseAdapter {
    /**
     * Used only to name the teacher in the sign-up confirmation toast.
     */
    private String mTeacherName;

    public HomepageTrainingCourseAdapter(Context context, ArrayList<TrainingCourseEntity> data, String teacherName) {
        super(context, data);
        mTeacherName = teacherName;
    }

    @Override
    public View.OnClickListener getOnClickedListener(TrainingCourseEntity tcEntity) {
        TrainingCourseListener trainingCourseListener = new TrainingCourseListener(tcEntity);
        Log.d("初始化培训课程按钮监听", trainingCourseListener.toString() + " entity:" + tcEntity.toString());
        return trainingCourseListener;
    }

    @Override
    protected void bindingData(TrainingCourseEntity tcEntity, ViewEntity viewEntity) {
        super.bindingData(tcEntity, viewEntity);
        // Expired takes precedence: an expired course shows the deadline label even if the user
        // has signed up. Neither branch re-enables the button, so a cached row disabled once stays
        // disabled on later binds.
        if (tcEntity.isExpired()) {
            viewEntity.rightBtn.setText(mContext.getString(R.string.deadline));
            setButtonState(viewEntity.rightBtn, false);
        } else if (tcEntity.isSignUp()) {
            viewEntity.rightBtn.setText(mContext.getString(R.string.already_sign_up));
            setButtonState(viewEntity.rightBtn, false);
        }
    }

    class TrainingCourseListener implements View.OnClickListener {

        /**
         * The entity captured at bind time; clicks act on it rather than on the current position.
         */
        TrainingCourseEntity mTcEntity;

        public TrainingCourseListener(TrainingCourseEntity tcEntity) {
            mTcEntity = tcEntity;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.leftButtonBtn:
                    Log.d("地图标注对应的课程实体", mTcEntity.toString());
                    Intent intent = new Intent(mContext, ShowAddressActivity.class);
                    Bundle bundle = new Bundle();
                    // Latitude and longitude arrive as strings; a non-numeric value throws
                    // NumberFormatException and null throws NullPointerException, so the map opens
                    // only when both coordinates are set.
                    bundle.putDouble("LATITUDE", Double.parseDouble(mTcEntity.getLatitude()));
                    bundle.putDouble("LONGITUDE", Double.parseDouble(mTcEntity.getLongitude()));
                    bundle.putString("DATA", mTcEntity.getAddress());
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                    break;
                case R.id.rightButtonBtn:
                    // Without a login, only a toast is shown and the button stays enabled.
                    if (!App.isLogin()) {
                        ViewUtils.toast(mContext, R.string.please_login, 500);
                    } else {
                        // The button is disabled before the request so it cannot be tapped again.
                        // The request runs off the UI thread. Success means the result has no
                        // "errorCode" key, and the button is re-enabled only on failure.
                        setButtonState((Button) v, false);
                        final Button button = (Button) v;
                        new BackThread(mContext) {
                            @Override
                            public Object executing(BackThread thread, Object erro) {
                                // Sends the global session key and the course id, and returns only
                                // the errorCode entry of the reply map.
                                return ServerDataChange.getInstance().signUp(App.SESSION_KEY, mTcEntity.getCourseId()).get("errorCode");
                            }

                            @Override
                            public void executeFinish(BackThread thread, Object erro) {
                                if (erro == null) {
                                    ViewUtils.toast(mContext, mContext.getString(R.string.already_send_requeset_to) + mTeacherName + mContext.getString(R.string.will_contact_you_later), 500);
                                } else {
                                    setButtonState(button, true);
                                    ViewUtils.toast(mContext, "报名失败", 500);
                                }
                            }
                        }.execute();
                    }
                    break;
            }
        }
    }
}
