/*
 * Shows a paged list of system notices. setListItemData binds the paged list view to DataLoader,
 * which appends further pages, and to RefreshLoader, which reloads the first page. Both fetch
 * through loadingServerData, which sends a logged-in or a guest request. Each fetch stores its
 * error code in mErrCode, and the finish callback then shows it. The list contents and the page
 * reached are saved in mTmpData and mPage when the view is destroyed, so a recreated view reuses
 * them instead of fetching again.
 */
package com.pelbelio.goodteacher.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.adapter.NoticeEntityAdapter;
import com.pelbelio.goodteacher.adapter.message.NoticeListItemAdapter;
import com.pelbelio.goodteacher.carlton.weight.AsyncLoadListView;
import com.pelbelio.goodteacher.config.App;
import com.pelbelio.goodteacher.entity.ServerNoticeEntity;
import com.pelbelio.goodteacher.error.CError;
import com.pelbelio.goodteacher.webdata.ServerDataChange;
import com.tencent.weibo.sdk.android.api.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MessageFragment extends Fragment {

	// 数据
	private ArrayList<ServerNoticeEntity.Msg> mData;
	// 适配器
	private NoticeListItemAdapter mAdapter;
	// 分页listView
	private AsyncLoadListView mLoadListView;
	// 上下文对象
	private Context mContext;
	// 错误处理
	private CError mError;
	// 错误码
	private Integer mErrCode;
	// 页码
	private int mPage = 1;
	// 临时数据
	private ArrayList<ServerNoticeEntity.Msg> mTmpData;
	// 删除的ids
	private String mDeleteIds;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.message_fragment_layout, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mError = CError.getInstance(getActivity());
		mDeleteIds = Util.getSharePersistent(getActivity(),
				"SYS_MESSAGE_DELETE_ID");
		mContext = getActivity();
		// initView calls getView(), which is available here because onCreateView has already run.
		initView();
	}

	private void initView() {
		mLoadListView = (AsyncLoadListView) getView().findViewById(
				R.id.messageListAllv);
		mLoadListView.setEmptyView(getView().findViewById(R.id.noDataRl));
		mLoadListView.setFirstLoadingView(getView().findViewById(
				R.id.firstLoadingLayout));
		setListItemData();
	}

	public void setListItemData() {
		// Starts at 1 on first show, or at the page reached before the view was last destroyed;
		// each page holds 10 notices.
		mLoadListView.setPageIndex(mPage);
		mLoadListView.setPageCount(10);
		mLoadListView.setDataLoaderListener(new DataLoader(), false);
		mLoadListView.setDataRefreshListener(new RefreshLoader());
		// Cached data is reused without calling loadData, and the cache is cleared so that any
		// later call starts empty and fetches.
		if (mTmpData != null) {
			mData = mTmpData;
			mTmpData = null;
		} else {
			mData = new ArrayList<ServerNoticeEntity.Msg>();
			mLoadListView.loadData();
		}
		// The adapter is built over mData itself, so the callbacks only change mData and notify
		// it.
		mAdapter = new NoticeListItemAdapter(this, mData);
		mLoadListView.setAdapter(mAdapter);
	}

	/**
	 * 加载系统消息
	 */
	private Map<String, Object> loadingServerData(int pageIndex, int pageCount) {
		Map<String, Object> result = null;
		HashMap<String, String> paramMaps = new HashMap<String, String>();
		paramMaps.put("count", String.valueOf(pageCount));
		paramMaps.put("page", String.valueOf(pageIndex));

		// A logged-in user sends the session key to one endpoint; otherwise the stored FIRST_TIME
		// value goes as firstUserTime to the other.
		if (App.isLogin()) {
			paramMaps.put("sessionKey", App.SESSION_KEY);
			result = ServerDataChange.getInstance().getNewSysNoticeList(
					paramMaps);
		} else {
			String time = Util.getSharePersistent(getActivity(),
					"FIRST_TIME");
			paramMaps.put("firstUserTime", time);
			result = ServerDataChange.getInstance().getUnNewSysNoticeList(
					paramMaps);
		}

		mErrCode = (Integer) result.get("errorCode");
		return result;
	}

	/**
	 * 加载器
	 */
	class DataLoader implements AsyncLoadListView.DataLoaderListener {

		@Override
		public void preLoading() {

		}

		@Override
		public void loadingFinish(ArrayList<?> object) {
			// The code from the latest fetch is passed on whether or not any data arrived.
			mError.show(mErrCode);
			if (object != null && object.size() > 0) {
				// loading wraps the single response entity in a one-element list, so only element
				// 0 is read and converted to notices, which are appended.
				ServerNoticeEntity msgs = (ServerNoticeEntity) object.get(0);
				mData.addAll(new NoticeEntityAdapter(getActivity(), msgs));
				mAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public ArrayList<?> loading(int pageIndex, int pageCount) {
			Map<String, Object> result = loadingServerData(pageIndex, pageCount);
			ArrayList<Object> newData = new ArrayList<Object>();
			newData.add(result.get("entity"));
			return newData;
		}

	}

	/**
	 * 刷新
	 */
	class RefreshLoader implements AsyncLoadListView.DataRefreshListener {

		@Override
		public void preRefresh() {

		}

		@Override
		public void refreshFinish(ArrayList<?> object) {
			mError.show(mErrCode);
			if (object != null && object.size() > 0) {
				// The list is cleared only when a response arrived, so a refresh that returns
				// nothing keeps the old notices.
				mData.clear();
				ServerNoticeEntity msgs = (ServerNoticeEntity) object.get(0);
				mData.addAll(new NoticeEntityAdapter(getActivity(), msgs));
				mAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public ArrayList<?> refreshing(int pageIndex, int pageCount) {
			// Ignores its arguments and always fetches page 1 with 10 items.
			Map<String, Object> result = loadingServerData(1, 10);
			ArrayList<Object> newData = new ArrayList<Object>();
			newData.add(result.get("entity"));
			return newData;
		}

	}

	@Override
	public void onDestroyView() {
		// Saved here so that setListItemData restores both the list and the page when the view is
		// recreated.
		mTmpData = mData;
		mPage = mLoadListView.getPageIndex();
		super.onDestroyView();
	}
}
