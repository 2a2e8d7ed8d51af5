/*
 * Shows a paged list of training course records in a display mode read from the launching Intent's
 * UI_INTENT extra. The constructor reads the extras and initView binds the views. Each onResume
 * then rebuilds the adapter over the shared mData list and gives the list view a DataLoader. The
 * list view calls DataLoader.loading, which fetches a page through loadData and stores the server
 * error code in mErrCode. loadingFinish then reports that code and appends the page to mData.
 */
package com.pelbelio.goodteacher.control.genera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.activity.setting.account.UpdateTrainingCourseActivity;
import com.pelbelio.goodteacher.adapter.TrainingCourse.BaseTrainingCourseAdapter;
import com.pelbelio.goodteacher.adapter.TrainingCourse.HomepageTrainingCourseAdapter;
import com.pelbelio.goodteacher.adapter.TrainingCourse.SettingTrainingCourseAdapter;
import com.pelbelio.goodteacher.carlton.weight.AsyncLoadListView;
import com.pelbelio.goodteacher.config.App;
import com.pelbelio.goodteacher.control.BaseControl;
import com.pelbelio.goodteacher.entity.TrainingCourseEntity;
import com.pelbelio.goodteacher.error.CError;
import com.pelbelio.goodteacher.webdata.ServerDataChange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 培训记录列表
 */
public class TrainingCourseControl extends BaseControl {

	/**
	 * Backing list shared with the adapter; it is cleared and refilled in place rather than
	 * replaced.
	 */
	private ArrayList<TrainingCourseEntity> mData = new ArrayList<TrainingCourseEntity>();;
	private BaseTrainingCourseAdapter mAdapter;
	private AsyncLoadListView mTrainingCourseLv;
	private Button mAddBtn;
	private String mUserId;
	/**
	 * Display mode from UI_INTENT: 2 and 4 use the homepage adapter and 3 the settings adapter; 4
	 * also switches the title and the server request to the user's signed-up courses.
	 */
	private int mUiIntent;
	private Bundle mBundle;
	private TextView mTitleTv;
	private String mTeacherName;
	
	public TrainingCourseControl(Activity context) {
		super(context);
		mError = CError.getInstance(context);
		// getExtras() is dereferenced directly, so the launching Intent must carry extras.
		mBundle = context.getIntent().getExtras();
		mUserId = mBundle.getString("userId");
		mUiIntent = mBundle.getInt("UI_INTENT");
		mTeacherName = mBundle.getString("teacherName");
	}

	/**
	 * 初始化布局
	 */
	public void initView() {
		super.initView();
		mTrainingCourseLv = (AsyncLoadListView) findViewById(R.id.trainingCourse);
		mTrainingCourseLv.setEmptyView(findViewById(R.id.noDataRl));
		mTrainingCourseLv.setFirstLoadingView(findViewById(R.id.firstLoadingLayout));
		mAddBtn = (Button) findViewById(R.id.addBtn);
		mTitleTv = (TextView)findViewById(R.id.titleTv);
		// Only mode 4 changes the title; other modes keep the layout's title text.
		if (mUiIntent == 4){
			mTitleTv.setText(mContext.getString(R.string.i_sign_up_courses));
		}
		setOnClickListener(mAddBtn);
	}

	/**
	 * 单击事件
	 */
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.addBtn:
			// The add screen is opened with UI_INTENT 0; the add button is made visible only in
			// mode 3, by getAdapter.
			Intent intentUpdate = new Intent(mContext,UpdateTrainingCourseActivity.class);
			Bundle bundleUpdate = new Bundle();
			bundleUpdate.putInt("UI_INTENT", 0);
			intentUpdate.putExtras(bundleUpdate);
			mContext.startActivity(intentUpdate);
			break;
		default:
			break;
		}
	}
	/**
	 * Resets the list for a fresh first load: empties mData, builds a mode-specific adapter over
	 * it and attaches a new DataLoader, so coming back to the screen reloads from the first page
	 * instead of appending to old rows.
	 */
	public void setListItem() {
		if (mData != null){
			mData.clear();
		}
		// getAdapter touches mAddBtn in mode 3, so initView must have run before this.
		mAdapter = getAdapter(mContext,mData);
		mTrainingCourseLv.setDataLoaderListener(new DataLoader());
		mTrainingCourseLv.setAdapter(mAdapter);
		// Mode 4 is passed to the adapter after construction because mode 2 uses the same homepage
		// adapter class.
		if (mUiIntent == 4) {
			mAdapter.setUiIntent(4);
		}
	}
	/*
	 * 首次加载
	 */
	public void onResume(){
		setListItem();
	}
	/**
	 * 加载培训记录列表数据
	 */
	private ArrayList<TrainingCourseEntity> loadData(int pageIndex,int pageCount) {
		// Sends page, count and the session key; for example page 2 with count 10 sends page=2 and
		// count=10. userId is added only outside mode 4, and the returned errorCode is kept in
		// mErrCode for loadingFinish to report.
		HashMap<String, String> params = new HashMap<String, String>();
		ArrayList<TrainingCourseEntity> entities = null;
		
		params.put("sessionKey", App.SESSION_KEY);
		params.put("count", String.valueOf(pageCount));
		params.put("page", String.valueOf(pageIndex));
		
		if (mUiIntent == 4){
			Map<String, Object> map = ServerDataChange.getInstance().getMySignUpCourse(params);
			mErrCode =  (Integer) map.get("errorCode");
			entities = (ArrayList<TrainingCourseEntity>) map.get("entities");
		}else{
			params.put("userId", mUserId);
			Map<String, Object> map = ServerDataChange.getInstance().getTrainingCourses(params);
			mErrCode =  (Integer) map.get("errorCode");
			entities = (ArrayList<TrainingCourseEntity>) map.get("entities");
		}
		return entities;
	}

	/**
	 * 获取培训记录适配器
	 */
	protected BaseTrainingCourseAdapter getAdapter(Activity context, ArrayList<TrainingCourseEntity> tcEntities){
		BaseTrainingCourseAdapter tmpAdapter = null;
		// Only modes 2, 3 and 4 produce an adapter; the settings adapter also receives this
		// control.
		if (mUiIntent == 2 || mUiIntent == 4){
			tmpAdapter = new HomepageTrainingCourseAdapter(context, tcEntities,mTeacherName);
		}else if (mUiIntent == 3){
			mAddBtn.setVisibility(View.VISIBLE);
			tmpAdapter = new SettingTrainingCourseAdapter(context, tcEntities,this);
		}
		return tmpAdapter;
	}
	
	/*
	 * 加载数据界面
	 */
	class DataLoader implements AsyncLoadListView.DataLoaderListener{
		public void preLoading() {}
		public ArrayList<?> loading(int pageIndex, int pageCount){
			return loadData(pageIndex, pageCount);
		}
		/**
		 * Reports the stored error code first, then appends a non-empty page to mData and
		 * refreshes; a null or empty page leaves the list as it was.
		 */
		public void loadingFinish(ArrayList<?> object) {
			mError.show(mErrCode);
			if ( object == null || object.size() == 0){
				return;
			}
			mData.addAll((ArrayList<TrainingCourseEntity>) object);
			mAdapter.notifyDataSetChanged();
		}

	}
}
