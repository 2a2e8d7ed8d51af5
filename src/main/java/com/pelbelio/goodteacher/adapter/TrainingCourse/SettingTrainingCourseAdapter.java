/*
 * Adapts the training-course list for the account settings screen, where each row's left button
 * deletes the course and the right button opens it for editing. bindingData relabels both buttons
 * and sets their icons after the base binding, and getOnClickedListener gives each row a listener
 * bound to its entity. A delete runs on a plain thread and then posts to a Handler, which hides
 * the progress dialog and asks the TrainingCourseControl to reload the list.
 */
package com.pelbelio.goodteacher.adapter.TrainingCourse;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.activity.setting.account.UpdateTrainingCourseActivity;
import com.pelbelio.goodteacher.config.App;
import com.pelbelio.goodteacher.control.genera.TrainingCourseControl;
import com.pelbelio.goodteacher.entity.TrainingCourseEntity;
import com.pelbelio.goodteacher.utils.DialogUtils;
import com.pelbelio.goodteacher.webdata.ServerDataChange;

import java.util.ArrayList;

public class SettingTrainingCourseAdapter extends BaseTrainingCourseAdapter {
    private final TrainingCourseControl mTrainingCourseControl;
    /**
     * Both icons are loaded once in the constructor and shared by every row.
     */
    private final Drawable leftDrawable;
    private final Drawable rightDrawable;
    private Handler mHandler;

    public SettingTrainingCourseAdapter(Context context, ArrayList<TrainingCourseEntity> data, TrainingCourseControl trainingCourseControl) {
        super(context, data);
        mTrainingCourseControl = trainingCourseControl;
        leftDrawable = mContext.getResources().getDrawable(R.drawable.delete);
        rightDrawable = mContext.getResources().getDrawable(R.drawable.edit);
        // Refreshes the list once the background delete has finished
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                DialogUtils.hide();
                mTrainingCourseControl.setListItem();
            }
        };
    }

    @Override
    public View.OnClickListener getOnClickedListener(TrainingCourseEntity tcEntity) {
        SettingTrainingCourseListener settingTrainingCourseListener = new SettingTrainingCourseListener(tcEntity);
        return settingTrainingCourseListener;
    }

    @Override
    protected void bindingData(TrainingCourseEntity tcEntity, ViewEntity viewEntity) {
        super.bindingData(tcEntity, viewEntity);
        viewEntity.leftBtn.setText(R.string.delete);
        // Set on every bind, so these labels and icons replace whatever the base binding or
        // ViewEntity left on the buttons.
        viewEntity.leftBtn.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
        viewEntity.rightBtn.setText(R.string.edit);
        viewEntity.rightBtn.setCompoundDrawablesWithIntrinsicBounds(rightDrawable, null, null, null);
    }

    class SettingTrainingCourseListener implements View.OnClickListener {

        private TrainingCourseEntity entity;

        public SettingTrainingCourseListener(TrainingCourseEntity tcEntity) {
            entity = tcEntity;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.leftButtonBtn:
                    DialogUtils.show(mContext, R.string.submit_data);
                    new Thread() {
                        public void run() {
                            // The return value is ignored, so the dialog closes and the list
                            // reloads after any delete call that returns.
                            ServerDataChange.getInstance().deleteTrainingCourse(App.SESSION_KEY, entity.getCourseId());
                            mHandler.sendEmptyMessage(0);
                        }
                    }.start();
                    break;
                case R.id.rightButtonBtn:
                    Intent intent = new Intent(mContext, UpdateTrainingCourseActivity.class);
                    Bundle bundle = new Bundle();
                    // UpdateTrainingCourseActivity receives the value 1 under UI_INTENT along with
                    // the entity as a Serializable extra.
                    bundle.putInt("UI_INTENT", 1);
                    bundle.putSerializable("entity", entity);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                    break;
            }
        }
    }
}
