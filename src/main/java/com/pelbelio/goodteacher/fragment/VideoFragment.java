/*
 * Shows a paged list of video courses loaded from the server and a search button that opens the
 * category screen. The AsyncLoadListView calls DataLoader to append the next page and
 * RefreshLoader to reload from page 1. Both go through loadingServerData, which builds the request
 * from the session key and either the saved category ids or a search condition taken from the
 * hosting activity's intent extras. The error code of the last request is kept in mErrCode and
 * shown once loading or refreshing finishes. On view destruction the list and page index stay in
 * fields, so a recreated view reuses them instead of requesting the first page again.
 */
package com.pelbelio.goodteacher.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.activity.genera.CategoryParentActivity;
import com.pelbelio.goodteacher.adapter.video.AllVideoItemAdapter;
import com.pelbelio.goodteacher.carlton.weight.AsyncLoadListView;
import com.pelbelio.goodteacher.config.App;
import com.pelbelio.goodteacher.entity.VideoEntity;
import com.pelbelio.goodteacher.error.CError;
import com.pelbelio.goodteacher.utils.AppToolUtils;
import com.pelbelio.goodteacher.webdata.ServerDataChange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 视频模块
 */
public class VideoFragment extends Fragment
{
	/**分页加载列表*/
	private AsyncLoadListView mVideoListLv;
	/** 视频搜索按钮*/
	private ImageView mSearchIv;
	/**当前列表分页*/
	private int mPage = 1;
	/**filter fragment data*/
	private Bundle mBundle;
	/**列表适配器*数据源*/
	private ArrayList<VideoEntity> mData,mTmpData;
	/**视频列表适配器*/
	private AllVideoItemAdapter mAdapter;
	/**error code*/
	private Integer mErrCode;

	/**
	 * 设置界面视图对象
	 * @return: 界面对象 
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.video_fragment_layout, null);
		return view;
	}
	
	/**
	 * Activity create初始化用户界面元素
	 * @param: savedInstanceState: 之前保存的状态 
	 * @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// The extras are null when the activity was started without any; loadingServerData checks
		// for that before reading the search condition.
		mBundle = getActivity().getIntent().getExtras();
		initView();
	}

	/**
	 * 初始化用户界面元素
	 */
	private void initView()
	{
		// 获取界面对象
		mSearchIv = (ImageView) getView().findViewById(R.id.searchIv);
		// 初始化课件课程列表
		mVideoListLv = (AsyncLoadListView) getView().findViewById(R.id.videoListLv);
		View emptyView = getView().findViewById(R.id.noDataRl);
		mVideoListLv.setEmptyView(emptyView);
		mVideoListLv.setFirstLoadingView(getView().findViewById(R.id.firstLoadingLayout));
		// 分页设置
		mVideoListLv.setPageIndex(mPage);
		// Ten items per page, the same size RefreshLoader asks for when it reloads from page 1.
		mVideoListLv.setPageCount(10);
		mVideoListLv.setDataLoaderListener(new DataLoader(), false);
		mVideoListLv.setDataRefreshListener(new RefreshLoader());
		
		// mTmpData is only non-null when onDestroyView saved the list while this fragment instance
		// lived on. Reusing it skips the initial request, and clearing it means the snapshot is
		// consumed once.
		if (mTmpData != null)
		{
			mData = mTmpData;
			mTmpData = null;
		}
		else
		{
			mData = new ArrayList<VideoEntity>();
			// A fresh list starts empty and triggers the first page request; loadingFinish later
			// appends into this same list object, which the adapter below also holds.
			mVideoListLv.loadData();
		}
		// 初始化适配器对象
		mAdapter = new AllVideoItemAdapter(getActivity(), mData);
		mAdapter.setLayout(R.layout.all_video_item);
		mVideoListLv.setAdapter(mAdapter);
		
		/**点击搜索按钮，搜索课件课程*/
		mSearchIv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(getActivity(), CategoryParentActivity.class);
				Bundle bundle = new Bundle();
				//来自课件课程
				bundle.putInt("FROM", 3);
				//筛选课件课程
				bundle.putInt("ACTION", 2);
				intent.putExtras(bundle);
				getActivity().startActivity(intent);
			}
		});
	}
	
	/**
	 * 加载网络数据
	 * @param: currentPage 当前页
	 * @param: number 每页数据数目
	 * @return 数据集合
	 */
	private ArrayList<?> loadingServerData(int currentPage, int number)
	{
		/**组合服务器请求数据参数*/
		Map<String, String> params = new HashMap<String, String>();
		params.put("count", String.valueOf(number));
		params.put("page", String.valueOf(currentPage));
		// Every request carries the global session key alongside the paging values.
		params.put("sessionKey", App.SESSION_KEY);
		
		/** 获取课件课程当前选中的分类 */
		SharedPreferences sharedPreference = AppToolUtils.getSharedPreference(getActivity(), "CATEGORY");
		// The empty default applies when no category has been saved, and it is then sent as
		// categoryIds.
		String ids = sharedPreference.getString("ID", "");
		/**视频名称*/
		String title = null;
		// A non-empty CONDITION switches to name search and the category filter is not sent. For
		// example, CONDITION "math" on page 1 gives count=10, page=1, sessionKey and name=math,
		// with no categoryIds.
		if(mBundle != null)
		{
			title = mBundle.getString("CONDITION");
		}
		/**筛选课件课程*/
		if(TextUtils.isEmpty(title))
		{
			params.put("categoryIds", ids);
		}
		/**搜索课件课程*/
		else
		{
			params.put("name", title);
		}
		
		// The result map is read for an Integer under "errorCode" and a VideoEntity list under
		// "entities". Other types there make the casts below throw, and the list may come back
		// null.
		Map<String,Object> map = ServerDataChange.getInstance().getAllVideoCourse(params);
		// The shared field carries this request's code over to loadingFinish or refreshFinish,
		// which show it.
		mErrCode = (Integer) map.get("errorCode");
		ArrayList<VideoEntity> entities = (ArrayList<VideoEntity>) map.get("entities");
		// 返回数据集合
		return entities;
	}

	/**
	 * 内部类：分页加载数据
	 */
	class DataLoader implements AsyncLoadListView.DataLoaderListener
	{
		/** 初始化操作 */
		@Override
		public void preLoading()
		{
		
		}
		
		/**
		 * 主要网络请求
		 * @param currentPage 当前页
		 * @param PageCount 每页数据数目
		 * @return 数据集合
		 */
		@Override
		public ArrayList<?> loading(int currentPage, int PageCount)
		{
			// Paging uses the index and count the list view supplies, unlike refreshing, which
			// forces page 1 and 10 items.
			return loadingServerData(currentPage, PageCount);
		}
		
		/**
		 * 数据加载完毕，可用于规范数据
		 * @param data 加载的数据
		 */
		@SuppressWarnings("unchecked")
		@Override
		public void loadingFinish(ArrayList<?> data)
		{
			/** 错误码 */
			CError.getInstance(getActivity()).show(mErrCode);
			// A null or empty page leaves the current items in place, but the adapter is still
			// notified.
			if (data != null && data.size() > 0)
			{
				// Pages accumulate: each loaded page is appended after the ones already shown.
				mData.addAll((ArrayList<? extends VideoEntity>) data);
			}
			
			mAdapter.notifyDataSetChanged();
		}
	}

	/**做另一处理内部类，用于数据刷新*/
	class RefreshLoader implements AsyncLoadListView.DataRefreshListener
	{

		/** 有關於操作的預處理操作. */
		@Override
		public void preRefresh()
		{
			/**註：這裡對於拉取數據前的預處理操作*/
		}
		
		/**主要刷新操作：多数联网*/
		@Override
		public ArrayList<?> refreshing(int currentPage, int PageCount)
		{
			/**設置為從第一頁開始刷新數據*/
			currentPage = 1;
			/**handle data*/
			return loadingServerData(currentPage, 10);
		}

		/**對於刷新數據完成以後的操作*/
		@SuppressWarnings("unchecked")
		@Override
		public void refreshFinish(ArrayList<?> data)
		{
			// Reports the code from the refresh request before the list is touched.
			CError.getInstance(getActivity()).show(mErrCode);
			if (data != null && data.size() > 0)
			{
				// Clearing only happens when new data arrived, so a failed or empty refresh keeps
				// the old list visible instead of blanking it.
				mData.clear();
				mData.addAll((ArrayList<? extends VideoEntity>) data);
			}
			/**根据最新的数据集合实时更新列表视图*/
			mAdapter.notifyDataSetChanged();
		}

	}
	
	/**
	 * 销毁用户界面元素处理
	 * @see android.support.v4.app.Fragment#onDestroyView()
	 */
	@Override
	public void onDestroyView()
	{
		// The fields outlive the view, so initView can pick the list back up through mTmpData when
		// the view is recreated.
		mTmpData = mData;
		// The page index is read back from the list view so that a recreated view resumes paging
		// where this one stopped.
		mPage = mVideoListLv.getPageIndex();
		super.onDestroyView();
	}	
}
