/*
 * Shows a paged list of students who signed up, for the current session. The list view is given a
 * DataLoader: its loading method fetches one page from the server and records the error code, and
 * its loadingFinish method appends the returned rows to mData and refreshes the adapter built on
 * that same list.
 */
package com.pelbelio.goodteacher.control.setting.account;

import android.app.Activity;
import android.view.View;

import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.adapter.SignUpStudentAdapter;
import com.pelbelio.goodteacher.carlton.weight.AsyncLoadListView;
import com.pelbelio.goodteacher.config.App;
import com.pelbelio.goodteacher.control.BaseControl;
import com.pelbelio.goodteacher.webdata.ServerDataChange;

import java.util.ArrayList;
import java.util.Map;

public class SignUpStudentControl extends BaseControl{

	private AsyncLoadListView mCSignUpStudentAlv;
	private SignUpStudentAdapter mAdapter;
	
	/**
	 * Backing list shared with mAdapter; pages are only ever appended to it, never replaced.
	 */
	private ArrayList<Map<String,String>> mData = new ArrayList<Map<String,String>>();
	
	public SignUpStudentControl(Activity context) {
		super(context);
	}

	@Override
	public void initView() {
		super.initView();
		mCSignUpStudentAlv = (AsyncLoadListView) findViewById(R.id.cSignUpAlv);
		mCSignUpStudentAlv.setEmptyView(findViewById(R.id.noDataRl));
		mCSignUpStudentAlv.setFirstLoadingView(findViewById(R.id.firstLoadingLayout));
		mAdapter = new SignUpStudentAdapter(mContext, mData);
		
		mCSignUpStudentAlv.setDataLoaderListener(new DataLoader());
		mCSignUpStudentAlv.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
	
	class DataLoader implements AsyncLoadListView.DataLoaderListener{
		
		@Override
		public void preLoading() {
		}
		
		@Override
		public void loadingFinish(final ArrayList<?> list) {
			// A null or empty page leaves the list and the adapter as they are.
			if(list==null || list.size() == 0){
				return;
			}
			mData.addAll((ArrayList<Map<String,String>>)list);
			mAdapter.notifyDataSetChanged();
		}
		
		@Override
		public ArrayList<?> loading(int pageIndex, int pageCount) {
			// The reply map holds errorCode and the page of rows under "maps"; the rows are handed
			// back to the list view.
			Map<String, Object> objectMap = ServerDataChange.getInstance().getSignUpStudent(App.SESSION_KEY,pageIndex,pageCount);
			mErrCode = (Integer)objectMap.get("errorCode");
			return (ArrayList<?>) objectMap.get("maps");
		}
	} 
}
