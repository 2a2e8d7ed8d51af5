/*
 * Adds or edits a training course, depending on the UI_INTENT extra: 1 edits the course passed in
 * the "entity" extra, and 0 adds a new one. initView fills the date and time fields with today and
 * the current time, and in edit mode overwrites them from the entity. Taps open date, time,
 * price-unit and address pickers that write back into the text views; onSelectedPriceUnit and
 * onActivityResult take the chosen unit and address. Submitting runs validate, collects every
 * field into a parameter map and sends it on a background thread, whose error code reaches
 * mHandler so the screen closes on success.
 */
package com.pelbelio.goodteacher.control.setting.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.activity.setting.account.UsefulMapMarkActivity;
import com.pelbelio.goodteacher.carlton.utils.CalendarUtils;
import com.pelbelio.goodteacher.config.App;
import com.pelbelio.goodteacher.config.Const;
import com.pelbelio.goodteacher.control.BaseControl;
import com.pelbelio.goodteacher.entity.TrainingCourseEntity;
import com.pelbelio.goodteacher.utils.DialogUtils;
import com.pelbelio.goodteacher.utils.ViewUtils;
import com.pelbelio.goodteacher.webdata.ServerDataChange;
import com.pelbelio.goodteacher.weight.CDatePickerDialog;
import com.pelbelio.goodteacher.weight.CTimePickerDialog;
import com.pelbelio.goodteacher.weight.HorizontallyWeek;
import com.pelbelio.goodteacher.weight.IPickerCalendarListener;
import com.pelbelio.goodteacher.weight.SlidePopupWindow;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class UpdateTrainingCourseControl extends BaseControl{

	private Bundle mBundle;

	/**
	 * 0 means add and 1 means edit; read from UI_INTENT, and 0 when that extra is absent.
	 */
	private int mUiIntent;

	private TextView mTitleTv;
	private TextView mTrainingAddress;
	
	private EditText mCourseName;
	private TextView mPriceUnit;
	private EditText mPrice;
	private HorizontallyWeek mClassTime;
	private EditText mRemark;
	private TextView mSignUpStartTv;
	private TextView mSignUpEndTv;
	private TextView mTrainingStartTv;
	private TextView mTrainingEndTv;
	private TextView mClassStartTv;
	private TextView mClassEndTv;
	private Button mCompleteBtn;
	private TrainingCourseEntity mTcEntity;
	
	private SlidePopupWindow mSlidePopupWindow;
	private String mUnitStr;

	private CDatePickerDialog mDatePickerDialog;
	private CTimePickerDialog mTimePickerDialog;
	/**
	 * Address picked on the map screen: index 0 is the address text, and 1 and 2 are sent as
	 * usuallyLocationX and usuallyLocationY. It stays null until a pick returns.
	 */
	private String[] mMapInfo;
	
	public UpdateTrainingCourseControl(Activity context) {
		super(context);
		mBundle = context.getIntent().getExtras();
		// All setup below, including the popup, the default unit and mHandler, happens only when
		// the activity was started with extras.
		if(mBundle!=null){
			mUiIntent = mBundle.getInt("UI_INTENT");
			mTcEntity = (TrainingCourseEntity) mBundle.getSerializable("entity");
			mSlidePopupWindow = new SlidePopupWindow(context,R.layout.popup_select_price_unit_layout);
			mUnitStr = mContext.getString(R.string.hours);
			// Runs after the submit thread finishes: it hides the progress dialog, shows the
			// error, and on a null error code closes the screen.
			mHandler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					DialogUtils.hide();
					mError.show(mErrCode);
					if(mErrCode==null){
						mContext.finish();
					}
				}
			};
		}
	}

	@Override
	public void initView() {
		super.initView();
		mCompleteBtn = (Button) findViewById(R.id.completeBtn);
		mTitleTv = (TextView) findViewById(R.id.titleTv);
		mCourseName = (EditText) findViewById(R.id.courseNameEt);
		mPriceUnit = (TextView) findViewById(R.id.priceUnit);
		// Hours is the default unit for a new course; bindingData replaces it in edit mode.
		mPriceUnit.setText(mUnitStr);
		mPrice = (EditText) findViewById(R.id.priceEt);
		mClassTime = (HorizontallyWeek) findViewById(R.id.cClassTimeHw);
		mTrainingAddress = (TextView) findViewById(R.id.trainingAddressTv);
		mRemark = (EditText) findViewById(R.id.remarkEt);
		mSignUpStartTv = (TextView) findViewById(R.id.signUpStartTv);
		// One Calendar gives both defaults, so the four dates show today as yyyy-MM-dd and the two
		// times show the current HH:mm, e.g. 14:05.
		Calendar calendar = Calendar.getInstance();
		String data = CalendarUtils.formatStringWithDate(calendar.getTime(), "yyyy-MM-dd");
		mSignUpStartTv.setText(data);
		mSignUpEndTv = (TextView) findViewById(R.id.signUpEndTv);
		mSignUpEndTv.setText(data);
		mTrainingStartTv = (TextView) findViewById(R.id.trainingStartTv);
		mTrainingStartTv.setText(data);
		mTrainingEndTv = (TextView) findViewById(R.id.trainingEndTv);
		mTrainingEndTv.setText(data);
		mClassStartTv = (TextView) findViewById(R.id.classStartTv);
		String time = CalendarUtils.formatStringWithDate(calendar.getTime(), "HH:mm");
		mClassStartTv.setText(time);
		mClassEndTv = (TextView) findViewById(R.id.classEndTv);
		mClassEndTv.setText(time);
		
		// Every picker field and the submit button send their taps to onClick below.
		setOnClickListener(mSignUpStartTv,mSignUpEndTv,mTrainingStartTv,mTrainingEndTv,mClassStartTv,mClassEndTv,mTrainingAddress,mPriceUnit,mCompleteBtn);
		// 1 = edit an existing course, otherwise add a new one
		if(mUiIntent == 1){
			mTitleTv.setText(mContext.getString(R.string.edit));
			bindingData();
		} else {
			mTitleTv.setText(mContext.getString(R.string.add));
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.completeBtn:
			if(!validate()){
				break;
			}
			DialogUtils.show(mContext, R.string.submit_data);
			final HashMap<String,String> paramsMap = new HashMap<String,String>();
			paramsMap.put("sessionKey", App.SESSION_KEY);
			Editable mCourseNameText = mCourseName.getText();
			// Each field falls back to an empty string if the view returns null text.
			String courseName = mCourseNameText==null?"":mCourseNameText.toString();
			paramsMap.put("name", courseName);
			CharSequence trainingAddressText = mTrainingAddress.getText();
			String trainingAddress = trainingAddressText==null?"":trainingAddressText.toString();
			paramsMap.put("address", trainingAddress);
			Editable remarkText = mRemark.getText();
			String remark = remarkText==null?"":remarkText.toString();
			paramsMap.put("remark", remark);
			Editable priceText = mPrice.getText();
			String price = priceText==null?"":priceText.toString();
			paramsMap.put("price", price);
			CharSequence priceUnitText = mPriceUnit.getText();
			String priceUnit = priceUnitText==null?"":priceUnitText.toString();
			// Maps the shown unit text back to the code the server gets: hours is 0, classes is 1,
			// and anything else (the total price label) is 2. bindingData does the reverse.
			int unit ;
			if(priceUnit.equals(mContext.getString(R.string.hours))){
				unit = 0;
			} else if(priceUnit.equals(mContext.getString(R.string.classes))){
				unit = 1;
			} else {
				unit = 2;
			}
			paramsMap.put("unit", String.valueOf(unit));
			paramsMap.put("teachTime", mClassTime.getChecked());
			// Location keys are sent only after an address was picked on the map screen; otherwise
			// both are left out.
			if(mMapInfo!=null){
				paramsMap.put("usuallyLocationX", mMapInfo[1]);
				paramsMap.put("usuallyLocationY", mMapInfo[2]);
			}
			// Dates and times are sent exactly as the text shown in their views.
			paramsMap.put("signUpStartDate", ViewUtils.getTextViewText(mSignUpStartTv));
			paramsMap.put("signUpEndDate", ViewUtils.getTextViewText(mSignUpEndTv));
			paramsMap.put("teachStartDate", ViewUtils.getTextViewText(mTrainingStartTv));
			paramsMap.put("teachEndDate", ViewUtils.getTextViewText(mTrainingEndTv));
			paramsMap.put("teachStartTime", ViewUtils.getTextViewText(mClassStartTv));
			paramsMap.put("teachEndTime", ViewUtils.getTextViewText(mClassEndTv));
			
			// The network call runs off the calling thread; paramsMap is final so the thread can
			// read it.
			new Thread(){
				@Override
				public void run() {
					Map<String, Object> map  = new HashMap<String,Object>();
					// Only 0 and 1 call the server; edit mode first adds courseId from the entity.
					if(mUiIntent==0){
						map = ServerDataChange.getInstance().addTrainingCourse(paramsMap);
					} else if(mUiIntent==1){
						paramsMap.put("courseId", mTcEntity.getCourseId());
						map = ServerDataChange.getInstance().updateTrainingCourse(paramsMap);
					}
					mErrCode = (Integer) map.get("errorCode");
					// The message value is not read; the handler only looks at mErrCode.
					mHandler.sendEmptyMessage(2);
					this.interrupt();
				}
			}.start();
			break;
		case R.id.priceUnit:
			mSlidePopupWindow.show(v);
			break;
		case R.id.signUpStartTv:
			showDatePickerDialog(mSignUpStartTv);
			break;
		case R.id.signUpEndTv:
			showDatePickerDialog(mSignUpEndTv);
			break;
		case R.id.trainingStartTv:
			showDatePickerDialog(mTrainingStartTv);
			break;
		case R.id.trainingEndTv:
			showDatePickerDialog(mTrainingEndTv);
			break;
		case R.id.classStartTv:
			showTimePickerDialog(mClassStartTv);
			break;
		case R.id.classEndTv:
			showTimePickerDialog(mClassEndTv);
			break;
		case R.id.trainingAddressTv:
			Intent intent = new Intent(mContext,UsefulMapMarkActivity.class);
			// USEFUL_ADDRESS must match the case in onActivityResult.
			mContext.startActivityForResult(intent, Const.USEFUL_ADDRESS);
			break;
		}
	}
	/**
	 * Presets the picker to the view's current text, or to now when the view is empty. The pick is
	 * written back as yyyy-MM-dd and also stored in the view's tag through formatDataTimeWithDate.
	 */
	private void showDatePickerDialog(final TextView view) {
		CharSequence text = view.getText();
		Calendar calendar = Calendar.getInstance();
		if(!TextUtils.isEmpty(text)){
			calendar = CalendarUtils.transformStringToCalendar(text.toString());
		}
		mDatePickerDialog = new CDatePickerDialog(mContext, calendar, new IPickerCalendarListener() {
			@Override
			public void setDateTimeListener(Calendar mCalendar) {
				view.setText(CalendarUtils.formatStringWithDate(mCalendar.getTime(), "yyyy-MM-dd"));
				view.setTag(CalendarUtils.formatDataTimeWithDate(mCalendar.getTime()));
			}
		});
		mDatePickerDialog.show();
	}
	
	/**
	 * Works like the date picker but for HH:mm. Hours and minutes are zero-padded by hand, so 9
	 * hours 5 minutes shows as 09:05.
	 */
	private void showTimePickerDialog(final TextView view) {
		CharSequence text = view.getText();
		Calendar calendar = Calendar.getInstance();
		if(!TextUtils.isEmpty(text)){
			calendar = CalendarUtils.transformStringTimeToCalendar(text.toString());
		}
		mTimePickerDialog = new CTimePickerDialog(mContext, calendar, new IPickerCalendarListener() {
			@Override
			public void setDateTimeListener(Calendar mCalendar) {
				int hr = mCalendar.get(Calendar.HOUR_OF_DAY);
				String hours = hr<10?"0"+hr:""+hr;
				int min = mCalendar.get(Calendar.MINUTE);
				String time = hours +":"+(min<10?"0"+min:""+min);
				view.setText(time);
			}
		});
		mTimePickerDialog.show();
	}
	
	/**
	 * Fills every field from mTcEntity in edit mode. The entity's unit must be integer text: "1"
	 * shows the classes label, and any value other than 0 or 1 shows the total price label.
	 */
	private void bindingData() {
		mCourseName.setText(mTcEntity.getName());
		int unit = Integer.parseInt(mTcEntity.getUnit());
		String unitStr ;
		if(unit==0){
			unitStr = mContext.getString(R.string.hours);
		} else if(unit==1){
			unitStr = mContext.getString(R.string.classes);
		} else {
			unitStr = mContext.getString(R.string.total_price);
		}
		mPriceUnit.setText(unitStr);
		mPrice.setText(mTcEntity.getPrice());
		mClassTime.setChecked(mTcEntity.getClassTime(),true);
		mTrainingAddress.setText(mTcEntity.getAddress());
		mRemark.setText(mTcEntity.getRemark());
		mSignUpStartTv.setText(mTcEntity.getSignStartDate());
		mSignUpEndTv.setText(mTcEntity.getSignEndDate());
		mTrainingStartTv.setText(mTcEntity.getTrainingStartDate());
		mTrainingEndTv.setText(mTcEntity.getTrainingEndDate());
		mClassStartTv.setText(mTcEntity.getClassStartTime());
		mClassEndTv.setText(mTcEntity.getClassEndTime());
	}
	
	/**
	 * Closes the price-unit popup and shows the label for the tapped button, which onClick later
	 * turns into 0, 1 or 2.
	 */
	public void onSelectedPriceUnit(View view) {
		mSlidePopupWindow.dismiss();
		switch(view.getId()){
		case R.id.hoursBtn:
			mPriceUnit.setText(R.string.hours);
			break;
		case R.id.classBtn:
			mPriceUnit.setText(R.string.classes);
			break;
		case R.id.totalBtn:
			mPriceUnit.setText(R.string.total_price);
			break;
		}
	}

	/**
	 * Takes the result of the map screen opened with USEFUL_ADDRESS. A null intent leaves the
	 * address and mMapInfo unchanged, and a null mapInfo array clears the address text.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case Const.USEFUL_ADDRESS:
			if(data!=null){
				mMapInfo = data.getStringArrayExtra("mapInfo");
				String s = mMapInfo==null?"":mMapInfo[0];
				mTrainingAddress.setText(s);
			}
			break;
		}
	}
	
	/**
	 * Checks run in order and stop at the first failure with a toast. A compare result above zero
	 * means the first value is later, so equal start and end values pass. Sign-up must start no
	 * later than training starts, and the address and remark must not be empty.
	 */
	public boolean validate(){
		boolean isCanClick = false;
		if(TextUtils.isEmpty(ViewUtils.getTextViewText(mCourseName))){
			ViewUtils.toast(mContext, mContext.getString(R.string.course_name_not_null), 500);
		} else if(TextUtils.isEmpty(mClassTime.getChecked())){
			ViewUtils.toast(mContext, mContext.getString(R.string.course_week_not_null), 500);
		} else if(CalendarUtils.compare(ViewUtils.getTextViewText(mSignUpStartTv), ViewUtils.getTextViewText(mSignUpEndTv)) > 0){
			ViewUtils.toast(mContext, mContext.getString(R.string.sign_up_start_date_must_less_than_end_date), 500);
		} else if(CalendarUtils.compare(ViewUtils.getTextViewText(mSignUpStartTv), ViewUtils.getTextViewText(mTrainingStartTv)) > 0){
			ViewUtils.toast(mContext, mContext.getString(R.string.training_start_date_must_more_than_sign_up_start_date), 500);
		} else if(CalendarUtils.compare(ViewUtils.getTextViewText(mTrainingStartTv), ViewUtils.getTextViewText(mTrainingEndTv)) > 0){
			ViewUtils.toast(mContext, mContext.getString(R.string.training_start_date_must_less_than_end_date), 500);
		} else if(CalendarUtils.compare(ViewUtils.getTextViewText(mClassStartTv), ViewUtils.getTextViewText(mClassEndTv))>0){
			ViewUtils.toast(mContext, mContext.getString(R.string.class_star_time_must_less_than_end_time), 500);
		} else if(TextUtils.isEmpty(ViewUtils.getTextViewText(mTrainingAddress))){
			ViewUtils.toast(mContext, mContext.getString(R.string.training_address_not_null), 500);
		} else if(TextUtils.isEmpty(ViewUtils.getTextViewText(mRemark))){
			ViewUtils.toast(mContext, mContext.getString(R.string.remark_not_null), 500);
		} else {
			isCanClick = true;
		}
		return isCanClick;
	}
	
}
