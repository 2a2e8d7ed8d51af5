/*
 * Shows system notices in a list that the server fills page by page and that can be refreshed.
 * setListItemData builds a fresh list and adapter, then attaches a DataLoader for further pages
 * and a RefreshLoader for reloading. Both fetch through loadingServerData, which builds a
 * logged-in or a logged-out request and stores the returned error code in mErrCode. The finish
 * callbacks pass that code to mError.show, update mData and then notify mAdapter.
 */
package com.pelbelio.goodteacher.activity.message;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.adapter.message.MessageListItemAdapter;
import com.pelbelio.goodteacher.carlton.weight.AsyncLoadListView;
import com.pelbelio.goodteacher.config.App;
import com.pelbelio.goodteacher.entity.SysNoticeEntity;
import com.pelbelio.goodteacher.error.CError;
import com.pelbelio.goodteacher.webdata.ServerDataChange;
import com.tencent.weibo.sdk.android.api.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @Description <p>个人消息-通知公告栏</p>
 */
public class SysNoticeActivity extends Activity {

	private CError mError;
	private ImageView mBackBtn;
	private AsyncLoadListView mLoadListView;

	private MessageListItemAdapter mAdapter;
	private ArrayList<SysNoticeEntity> mData;
	/**
	 * Error code of the latest request; both loaders share it, so each finish callback shows
	 * whichever request wrote it last.
	 */
	private Integer mErrCode;
	private String mDeleteIds;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_notice_activity);
		mError = CError.getInstance(this);
		initView();
	}

	/**
	 * 初始化Activity布局
	 */
	private void initView() {
		mLoadListView = (AsyncLoadListView) findViewById(R.id.messageListAllv);
		mLoadListView.setEmptyView(findViewById(R.id.noDataRl));
		mLoadListView.setFirstLoadingView(findViewById(R.id.firstLoadingLayout));
		// A footer view, inflated without a parent, is attached below the list items.
		mLoadListView.setFootView(LayoutInflater.from(this).inflate(R.layout.genera_list_foot_layout, null));
		mBackBtn = (ImageView) findViewById(R.id.backBtn);
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		setListItemData();
	}

	/**
	 * 初始化列表和设置LoadListView的加载器
	 */
	public void setListItemData() {
		// Each call builds a new empty list and adapter and attaches them, so any items already
		// loaded are dropped. The deleted ids, sent only with logged-out requests, are read anew.
		mDeleteIds = Util.getSharePersistent(this, "SYS_MESSAGE_DELETE_ID");
		mData = new ArrayList<SysNoticeEntity>();
		mAdapter = new MessageListItemAdapter(this,mData);
		mLoadListView.setPageIndex(1);
		mLoadListView.setDataLoaderListener(new DataLoader());
		mLoadListView.setDataRefreshListener(new RefreshLoader());
		mLoadListView.setAdapter(mAdapter);
	}

	/**
	 * 从服务器加载系统通知
	 * <p/>
	 * 输入参数: loadIndex 页码 SIZE 每页条数
	 * 返回类型: 含 "errorCode" 和 "entities" 的结果
	 */
	private Map<String, Object> loadingServerData(int loadIndex, final int SIZE) {
		HashMap<String, String> paramMaps = new HashMap<String, String>();
		paramMaps.put("count", String.valueOf(SIZE));
		paramMaps.put("page", String.valueOf(loadIndex));
		// onlySpread is 0 here. SpreadNoticeActivity sends 1 with otherwise the same parameters.
		paramMaps.put("onlySpread", String.valueOf(0));
		Map<String, Object> resultMap;
		// Logged in, the request carries App.SESSION_KEY and goes to getSysMessage; otherwise it
		// carries the stored FIRST_TIME value and mDeleteIds and goes to unLoginGetSysMesssage.
		if (App.isLogin()) {
			paramMaps.put("sessionKey", App.SESSION_KEY);
			resultMap = ServerDataChange.getInstance().getSysMessage(paramMaps);
		} else {
			String time = Util.getSharePersistent(this, "FIRST_TIME");
			paramMaps.put("firstUserTime", time);
			paramMaps.put("mDeleteIds", mDeleteIds);
			resultMap = ServerDataChange.getInstance().unLoginGetSysMesssage(paramMaps);
		}
		// If the result has no errorCode entry, mErrCode becomes null.
		mErrCode = (Integer) resultMap.get("errorCode");
		return resultMap;
	}

	/**
	 * this is ListView data loading listener.
	 */
	class DataLoader implements AsyncLoadListView.DataLoaderListener {

		@Override
		public void preLoading() {
		}

		@Override
		public ArrayList<?> loading(int position, int step) {
			// position is sent as the page number and step as the page size.
			Map<String, Object> resultMap = loadingServerData(position, step);
			ArrayList<SysNoticeEntity> entities = (ArrayList<SysNoticeEntity>) resultMap.get("entities");
			return entities;
		}

		@Override
		public void loadingFinish(ArrayList<?> object) {
			// Shows the code of the request just made; a null or empty page adds nothing, but the
			// adapter is still notified.
			mError.show(mErrCode);
			if(object != null && object.size() > 0){
				mData.addAll((ArrayList<SysNoticeEntity>) object);
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	class RefreshLoader implements AsyncLoadListView.DataRefreshListener {

		@Override
		public void preRefresh() {

		}

		@Override
		public ArrayList<?> refreshing(int position, int step) {
			// Refresh ignores its arguments and always asks for page 0 with 10 items.
			Map<String, Object> resultMap = loadingServerData(0, 10);
			ArrayList<SysNoticeEntity> entities = (ArrayList<SysNoticeEntity>) resultMap.get("entities");
			return entities;
		}

		@Override
		public void refreshFinish(ArrayList<?> object) {
			mError.show(mErrCode);
			if(object != null && object.size() > 0){
				// The old items are dropped only when the refresh returns some; otherwise the
				// current list stays.
				mData.clear();
				mData.addAll((ArrayList<SysNoticeEntity>) object);
			}
			mAdapter.notifyDataSetChanged();
		}
	}
}
