/*
 * Binds a list of training-course entities to rows of one shared item layout and leaves button
 * behavior to subclasses. getView inflates a row once per position, keeps its child views in a
 * ViewEntity tag, then calls bindingData, which fills the text fields and attaches the listener
 * from getOnClickedListener to both buttons. Subclasses override bindingData and
 * getOnClickedListener. The value set through setUiIntent is read only when a row's ViewEntity is
 * built.
 */
package com.pelbelio.goodteacher.adapter.TrainingCourse;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.carlton.utils.FontUtils;
import com.pelbelio.goodteacher.entity.TrainingCourseEntity;
import com.pelbelio.goodteacher.weight.HorizontallyWeek;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BaseTrainingCourseAdapter extends BaseAdapter {
    protected Context mContext;
    /**
     * The list is held by reference, and getCount and getItem read it directly, so changes to it
     * show only after the adapter is notified.
     */
    protected ArrayList<TrainingCourseEntity> mData;
    // One inflated view per position; convertView is not recycled
    private Map<Integer, View> mCacheView = new HashMap<Integer, View>();
    /**
     * Default -1; the value 4 makes each newly built row show its right button as already signed
     * up and disabled.
     */
    protected int mUiIntent = -1;

    public BaseTrainingCourseAdapter(Context context, ArrayList<TrainingCourseEntity> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A cached row is reused for its position whatever convertView holds, and bindingData
        // rewrites its contents on every call.
        View view = mCacheView.get(position);
        ViewEntity viewEntity;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.genera_training_course_item, null);
            viewEntity = new ViewEntity(view);
            // The holder is kept on the view's tag so the cached path below gets it back without
            // repeating findViewById.
            view.setTag(viewEntity);
            mCacheView.put(position, view);
        } else {
            viewEntity = (ViewEntity) view.getTag();
        }
        TrainingCourseEntity mTcEntity = (TrainingCourseEntity) getItem(position);
        Log.d("getView初始化培训课程实体", mTcEntity.toString());
        bindingData(mTcEntity, viewEntity);
        return view;
    }

    /**
     * Takes effect only for rows not built yet, because ViewEntity reads mUiIntent in its
     * constructor and built rows stay cached, so call it before the list first shows.
     */
    public void setUiIntent(int intent) {
        mUiIntent = intent;
    }

    // Subclasses supply the listener for the left and right buttons
    public View.OnClickListener getOnClickedListener(TrainingCourseEntity tcEntity) {
        return null;
    }

    /**
     * One listener instance serves both buttons, so it must tell them apart by view id; with the
     * base getOnClickedListener the buttons get a null listener.
     */
    private void setOnClickedListener(TrainingCourseEntity tcEntity, View... views) {
        View.OnClickListener onClickedListener = getOnClickedListener(tcEntity);
        for (View view : views) {
            view.setOnClickListener(onClickedListener);
        }
    }

    protected void bindingData(TrainingCourseEntity tcEntity, ViewEntity viewEntity) {
        viewEntity.name.setText(tcEntity.getName());
        {
            // unit must be a decimal integer string, or parseInt throws NumberFormatException; 0
            // picks the hours label, 1 the classes label, and any other number the total-price
            // label.
            int unit = Integer.parseInt(tcEntity.getUnit());
            String unitStr;
            if (unit == 0) {
                unitStr = mContext.getString(R.string.hours);
            } else if (unit == 1) {
                unitStr = mContext.getString(R.string.classes);
            } else {
                unitStr = mContext.getString(R.string.total_price);
            }
            // For example, price "120" with unit "1" gives "￥120" followed by the classes label.
            String priceStr = "￥" + tcEntity.getPrice() + unitStr;
            // The base color is gray; the price alone is handed to FontUtils with red and 38 so it
            // can be styled apart from the rest.
            viewEntity.price.setTextColor(mContext.getResources().getColor(R.color.gray_text));
            viewEntity.price.setText(FontUtils.setFontColorAndSize(mContext.getResources().getColor(R.color.red), 38, new SpannableString(priceStr),
                    new SpannableString(tcEntity.getPrice())));
        }
        viewEntity.week.setChecked(tcEntity.getClassTime(), true);
        viewEntity.week.checked(false);
        viewEntity.address.setText(tcEntity.getAddress());
        viewEntity.remark.setText(tcEntity.getRemark());
        viewEntity.signUpDate.setText(tcEntity.getSignStartDate() + "~" + tcEntity.getSignEndDate());
        viewEntity.trainingDate.setText(tcEntity.getTrainingStartDate() + "~" + tcEntity.getTrainingEndDate());
        viewEntity.classTime.setText(tcEntity.getClassStartTime() + "~" + tcEntity.getClassEndTime());
        // Runs on every bind, so each rebind replaces the listeners with ones tied to the current
        // entity.
        setOnClickedListener(tcEntity, viewEntity.leftBtn, viewEntity.rightBtn);
    }

    public void setButtonState(Button button, boolean isEnable) {
        button.setEnabled(isEnable);
        if (isEnable) {
            button.setTextColor(Color.BLACK);
        } else {
            button.setTextColor(Color.GRAY);
        }
    }

    class ViewEntity {
        public TextView name;
        public TextView price;
        public HorizontallyWeek week;
        public TextView address;
        public TextView remark;
        public Button leftBtn;
        public Button rightBtn;
        public TextView signUpDate;
        public TextView trainingDate;
        public TextView classTime;

        /**
         * A missing id leaves its field null, and the later bind then throws NullPointerException.
         */
        public ViewEntity(View view) {
            name = (TextView) view.findViewById(R.id.videoNameTv);
            price = (TextView) view.findViewById(R.id.priceTv);
            week = (HorizontallyWeek) view.findViewById(R.id.cWeekHw);
            address = (TextView) view.findViewById(R.id.addressTv);
            remark = (TextView) view.findViewById(R.id.remarkTv);
            leftBtn = (Button) view.findViewById(R.id.leftButtonBtn);
            rightBtn = (Button) view.findViewById(R.id.rightButtonBtn);
            signUpDate = (TextView) view.findViewById(R.id.signUpDateTv);
            trainingDate = (TextView) view.findViewById(R.id.trainingDateTv);
            classTime = (TextView) view.findViewById(R.id.classTimeTv);
            if (mUiIntent == 4) {
                rightBtn.setText(R.string.already_sign_up);
                setButtonState(rightBtn, false);
            }
        }
    }
}
