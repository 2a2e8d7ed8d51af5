/*
 * Shows a paged list of reply comments for the signed-in session in an AsyncLoadListView. initView
 * attaches the empty, first-loading and footer views, then setReplyCommentAdapter binds an adapter
 * over mData and a DataLoader. loading fetches one page and stores its errorCode in mErrCode,
 * which loadingFinish then passes to mError and uses before appending the page.
 */
package com.pelbelio.goodteacher.control.setting.account;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.adapter.GiveMeReplyCommentAdapter;
import com.pelbelio.goodteacher.carlton.weight.AsyncLoadListView;
import com.pelbelio.goodteacher.config.App;
import com.pelbelio.goodteacher.control.BaseControl;
import com.pelbelio.goodteacher.entity.ReplyCommentEntity;
import com.pelbelio.goodteacher.webdata.ServerDataChange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GiveMeReplyCommentControl extends BaseControl {

	//reply comment
	private AsyncLoadListView mCComentAllv;
	
	//adapter
	private GiveMeReplyCommentAdapter mAdapter;
	
	//comment data
	private ArrayList<Object> mData;
	
	public GiveMeReplyCommentControl(Activity context) {
		super(context);
	}

	@Override
	public void initView() {
		super.initView();
		
		//initial reply comment
		mCComentAllv = (AsyncLoadListView) findViewById(R.id.cCommentAv);
		mCComentAllv.setEmptyView(findViewById(R.id.noDataRl));
		mCComentAllv.setFirstLoadingView(findViewById(R.id.firstLoadingLayout));
		View footView = LayoutInflater.from(mContext).inflate(R.layout.listview_footer, null);
		mCComentAllv.setFootView(footView);
		
		//reply comment
		setReplyCommentAdapter();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	/**
	 * set adapter
	 */
	private void setReplyCommentAdapter() {
		mData = new ArrayList<Object>();
		mAdapter = new GiveMeReplyCommentAdapter(mContext, mData);
		mCComentAllv.setDataLoaderListener(new DataLoader());
		// Row taps get no listener.
		mCComentAllv.setOnItemClickListener(null);
		mCComentAllv.setAdapter(mAdapter);
	}
	
	class DataLoader implements AsyncLoadListView.DataLoaderListener {

		@Override
		public void loadingFinish(ArrayList<?> entities) {
			// Called for every finished page, before the results are checked.
			mError.show(mErrCode);
			if (entities == null || entities.size() == 0) {
				return;
			}
			// Pages accumulate in mData; nothing in this class clears it.
			mData.addAll(entities);
			mAdapter.notifyDataSetChanged();
		}

		@SuppressWarnings("unchecked")
		@Override
		public ArrayList<?> loading(int pageIndex, int pageCount) {
			// Page 2 of 10 rows sends page="2" and count="10" with the session key.
			HashMap<String, String> paramMaps = new HashMap<String, String>();
			paramMaps.put("count", String.valueOf(pageCount));
			paramMaps.put("page", String.valueOf(pageIndex));
			paramMaps.put("sessionKey", App.SESSION_KEY);
			Map<String, Object> resultMap = ServerDataChange.getInstance().getReplyComment(paramMaps);
			// A missing errorCode gives null here, and that null is what loadingFinish passes to
			// mError.show.
			mErrCode = (Integer)resultMap.get("errorCode");
			return (ArrayList<ReplyCommentEntity>) resultMap.get("entities");
		}

		@Override
		public void preLoading() {
			
		}
		
	}

}
