/*
 * Lists nearby teachers or agencies page by page. The list is sorted by a chosen order and
 * filtered either by a search keyword from the launching intent or by saved category IDs. onAttach
 * restores the last saved coordinates and registers LocateHolder. initView then either asks for a
 * location fix, when a coordinate is 0, or binds the list at once; a fix arriving in LocateHolder
 * is saved and also binds the list. setNearListItem binds RefreshData and LoadData, which both
 * fetch through loadingServerData. The sort buttons and the role radio buttons reset to page 1 and
 * rebind. The role lives in the global App.ROLE_ID, and the list and page are kept across view
 * recreation in mTmpData and mPage.
 */
package com.pelbelio.goodteacher.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.baidu.location.BDLocation;
import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.activity.genera.CategoryParentActivity;
import com.pelbelio.goodteacher.adapter.Beta0NearListItemAdapter;
import com.pelbelio.goodteacher.carlton.map.baidu.MapLocateUtils;
import com.pelbelio.goodteacher.carlton.weight.AsyncLoadListView;
import com.pelbelio.goodteacher.config.App;
import com.pelbelio.goodteacher.config.Const;
import com.pelbelio.goodteacher.config.AppConfig;
import com.pelbelio.goodteacher.entity.NearUserEntity;
import com.pelbelio.goodteacher.utils.AppToolUtils;
import com.pelbelio.goodteacher.utils.ViewUtils;
import com.pelbelio.goodteacher.webdata.ServerDataChange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NearListFragment extends Fragment implements View.OnClickListener {

	// view
	private View mView;
	private ImageView mSearchIv;
	private ImageButton mNearMapBtn;

	private AsyncLoadListView mNearItemLv;
	private Beta0NearListItemAdapter mAdapter;

	/** 老师 */
	private RadioButton mTeacherRbtn;
	/** 机构 */
	private RadioButton mAgencyRbtn;

	private Button mDistanceBtn;
	private Button mCommentScoreBtn;
	private Button mCommentCountBtn;
	private Button mFavoriteCountBtn;

	/** 定位服务 */
	private MapLocateUtils mLocateUtils;
	/** 列表数据 */
	private ArrayList<NearUserEntity> mData;

	/**
	 * Set in onAttach and used for intents, preferences, toasts and the adapter.
	 */
	private FragmentActivity mActivity;
	/** 搜索关键字 */
	private String mSearchKey;
	/** 序列类型 */
	private int mSequenceType = Const.DISTANCE;
	// 页码
	private int mPage = 1;

	// 临时数据
	private ArrayList<NearUserEntity> mTmpData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.near_list_fragment_layout, null);
		return mView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		mActivity = getActivity();
		if (mActivity != null) {

			// 设置身份角色ID
			if (App.ROLE_ID == -1) {
				App.ROLE_ID = Const.TEACHER;
			}

			// 定位工具类
			mLocateUtils = MapLocateUtils.getInstance(activity);
			mLocateUtils.setLocateResult(new LocateHolder());

			SharedPreferences preference = AppToolUtils.getSharedPreference(
					mActivity, "SHARED_PREFERENCE_MY_LOCATION");
			// Both coordinates read as 0 when nothing was saved; initView takes 0 to mean no known
			// location.
			AppConfig.MyLocation.latitude = preference.getFloat("LATITUDE_KEY",
					0);
			AppConfig.MyLocation.longitude = preference.getFloat("LONGITUDE_KEY",
					0);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle bundle = mActivity.getIntent().getExtras();
		if (bundle != null) {
			// The keyword stays null when the intent has no extras.
			mSearchKey = bundle.getString("CONDITION");
		}
		initView();
	}

	private void initView() {

		mSearchIv = (ImageView) getView().findViewById(R.id.searchIv);

		mNearMapBtn = (ImageButton) getView()
				.findViewById(R.id.nearSwitchBtn);
		mNearMapBtn.setImageResource(R.drawable.nb_map);

		mTeacherRbtn = (RadioButton) getView().findViewById(R.id.teacherBtn);
		mTeacherRbtn.setOnClickListener(checkedChangeListener);
		mAgencyRbtn = (RadioButton) getView().findViewById(R.id.agencyBtn);
		mAgencyRbtn.setOnClickListener(checkedChangeListener);

		mDistanceBtn = (Button) getView().findViewById(R.id.distanceBtn);
		mCommentScoreBtn = (Button) getView()
				.findViewById(R.id.commentScoreBtn);
		mCommentCountBtn = (Button) getView()
				.findViewById(R.id.commentCountBtn);
		mFavoriteCountBtn = (Button) getView().findViewById(
				R.id.favoriteCountBtn);

		SequenceListener sequenceListener = new SequenceListener();
		mDistanceBtn.setOnClickListener(sequenceListener);
		mCommentScoreBtn.setOnClickListener(sequenceListener);
		mCommentCountBtn.setOnClickListener(sequenceListener);
		mFavoriteCountBtn.setOnClickListener(sequenceListener);

		mNearItemLv = (AsyncLoadListView) getView().findViewById(
				R.id.nearListLv);
		mNearItemLv.setFirstLoadingView(getView().findViewById(
				R.id.firstLoadingLayout));

		mNearItemLv.setEmptyView(getView().findViewById(R.id.noDataRl));

		// 底部加载显示
		View footer = LayoutInflater.from(mActivity).inflate(
				R.layout.genera_list_foot_layout, null);
		mNearItemLv.setFootView(footer);

		setOnClickListener(mSearchIv, mNearMapBtn);

		// 定位更新
		if (AppConfig.MyLocation.latitude == 0
				|| AppConfig.MyLocation.longitude == 0) {
			mLocateUtils.requestLocClick();
		} else {
			setNearListItem();
		}

	}

	public void setNearListItem() {
		// The page index is restored from mPage, which is 1 at first or after a sort or role
		// change. Each page holds 10 items.
		mNearItemLv.setPageIndex(mPage);
		mNearItemLv.setPageCount(10);
		mNearItemLv.setDataRefreshListener(new RefreshData());
		mNearItemLv.setDataLoaderListener(new LoadData(), false);
		// Cached data is reused without fetching; otherwise the list starts empty and loadData
		// fetches the first page.
		if (mTmpData != null) {
			mData = mTmpData;
			mTmpData = null;
		} else {
			mData = new ArrayList<NearUserEntity>();
			mNearItemLv.loadData();
		}
		mAdapter = new Beta0NearListItemAdapter(mActivity, mData);
		mNearItemLv.setAdapter(mAdapter);
	}

	/**
	 * 设置监听器
	 */
	protected void setOnClickListener(View... views) {
		// Registers this fragment's onClick, which handles the search icon and the map switch
		// button.
		for (View view : views) {
			view.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.searchIv:
			// Opens the category screen with fixed FROM and ACTION codes and the current role.
			Intent intent = new Intent(mActivity, CategoryParentActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("FROM", 1);
			bundle.putInt("ACTION", 2);
			bundle.putInt("IDENTITY",
					App.ROLE_ID);
			intent.putExtras(bundle);
			mActivity.startActivity(intent);
			break;
		case R.id.nearSwitchBtn:
			onPause();
			String tag = "map";
			// Reuses the fragment already registered under the "map" tag if there is one.
			// Replacing this fragment destroys its view, and onDestroyView saves the list and page
			// for when it comes back.
			Fragment mapFragment = getFragmentManager().findFragmentByTag(tag);
			if (mapFragment == null) {
				mapFragment = new NearMapFragment();
			}
			FragmentTransaction transaction = getFragmentManager()
					.beginTransaction();
			transaction.replace(R.id.replaceTab, mapFragment, tag);
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			transaction.commit();
			break;
		}
	}

	/**
	 * 请求获取数据
	 */
	private List<NearUserEntity> loadingServerData(int pageIndex, int pageCount) {
		// Saved category IDs, with an empty string when none were saved.
		String categoryIds = AppToolUtils.getSharedPreference(mActivity,
				"CATEGORY").getString("ID", "");
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("order", String.valueOf(mSequenceType));
		// Latitude is sent as locationX and longitude as locationY.
		paramsMap.put("locationX",
				String.valueOf(AppConfig.MyLocation.latitude));
		paramsMap.put("locationY",
				String.valueOf(AppConfig.MyLocation.longitude));
		paramsMap.put("roleId", String.valueOf(App.ROLE_ID));
		paramsMap.put("count", String.valueOf(10));
		// 当前页
		paramsMap.put("page", String.valueOf(pageIndex));
		// This second "count" replaces the 10 put above, so the page size passed in is what gets
		// sent.
		paramsMap.put("count", String.valueOf(pageCount));
		paramsMap.put("sessionKey", App.SESSION_KEY);
		paramsMap.put("name", mSearchKey);

		// Keyword and category filter exclude each other. For example, with the keyword "math" the
		// request carries name=math and no categoryIds; with no keyword, name is null or empty and
		// the saved categoryIds are sent.
		if (TextUtils.isEmpty(mSearchKey)) {
			paramsMap.put("categoryIds", categoryIds);
		}
		List<NearUserEntity> result = ServerDataChange.getInstance()
				.getNearUserList(paramsMap);
		return result;
	}

	class RefreshData implements AsyncLoadListView.DataRefreshListener {

		@Override
		public void preRefresh() {

		}

		@SuppressWarnings("unchecked")
		@Override
		public void refreshFinish(ArrayList<?> data) {
			// A null or empty refresh result returns early, so the current list is kept.
			if (data == null || data.size() == 0) {
				return;
			}
			Log.d("附近列表的数据【刷新】完毕", data.toString());
			mData.clear();
			mData.addAll((ArrayList<NearUserEntity>) data);
			mAdapter.notifyDataSetChanged();
		}

		@Override
		public ArrayList<?> refreshing(int pageIndex, int pageCount) {
			// Ignores its arguments and always fetches page 1 with 10 items.
			return (ArrayList<?>) loadingServerData(1, 10);
		}

	}

	class LoadData implements AsyncLoadListView.DataLoaderListener {

		@Override
		public void preLoading() {

		}

		@SuppressWarnings("unchecked")
		@Override
		public void loadingFinish(ArrayList<?> data) {
			if (data != null && data.size() > 0) {
				mData.addAll((ArrayList<NearUserEntity>) data);
			}
			// Notifies even when no new items arrived.
			mAdapter.notifyDataSetChanged();
		}

		@Override
		public ArrayList<?> loading(int pageIndex, int pageCount) {
			return (ArrayList<?>) loadingServerData(pageIndex, pageCount);
		}
	}

	class LocateHolder implements MapLocateUtils.LocateResult {

		@Override
		public void preLocation() {

		}

		@Override
		public void locating() {
			// Shows a short notice, with duration 500, while the location is being fixed.
			ViewUtils.toast(mActivity, R.string.location_now_ing, 500);
		}

		@Override
		public void locatingFinish(BDLocation location) {
			SharedPreferences.Editor editor = AppToolUtils
					.getSharedPreferenceEditor(mActivity,
							"SHARED_PREFERENCE_MY_LOCATION");
			// Saved as floats under the same keys onAttach reads, so the next start can skip
			// locating.
			editor.putFloat("LATITUDE_KEY", (float) location.getLatitude());
			editor.putFloat("LONGITUDE_KEY", (float) location.getLongitude());
			editor.commit();

			AppConfig.MyLocation.latitude = (float) location.getLatitude();
			AppConfig.MyLocation.longitude = (float) location.getLongitude();
			// Each fix rebinds the list. With no cached data, this starts from an empty list and
			// fetches again.
			setNearListItem();
		}

	}

	class SequenceListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.distanceBtn:// 距离
				mSequenceType = Const.DISTANCE;
				break;
			case R.id.commentScoreBtn:// 评分
				mSequenceType = Const.COMMENT_SCORE;
				break;
			case R.id.favoriteCountBtn:// 收藏
				mSequenceType = Const.FAVORITE_COUNT;
				break;
			case R.id.commentCountBtn:// 评论
				mSequenceType = Const.COMMENT_COUNT;
				break;
			default:
				// Clicks from any other view change nothing.
				return;
			}
			// Once the list is bound, mTmpData is null, so rebinding starts from an empty list and
			// fetches page 1 in the new order.
			mPage = 1;
			setNearListItem();
		}

	}

	/**
	 * Sets the global role from the clicked radio button and rebinds the list for that role.
	 */
	View.OnClickListener checkedChangeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.teacherBtn:
				// 教师
				App.ROLE_ID = Const.TEACHER;
				break;
			case R.id.agencyBtn:
				// 机构
				App.ROLE_ID = Const.AGENCY;
				break;
			}
			// Asks the list view to drop any load in progress before rebinding with the new role.
			mNearItemLv.cancelLoading();
			mPage = 1;
			setNearListItem();
		}
	};

	/**
	 * 更新UI
	 */
	@Override
	public void onResume() {
		super.onResume();
		// The adapter is still null if the list has not been bound yet, for example while waiting
		// for a location fix.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		// Brings the radio buttons in line with App.ROLE_ID. Any role other than teacher checks
		// the agency button.
		if (App.ROLE_ID == Const.TEACHER) {
			mTeacherRbtn.setChecked(true);
			mAgencyRbtn.setChecked(false);
		} else {
			mTeacherRbtn.setChecked(false);
			mAgencyRbtn.setChecked(true);
		}
	}

	@Override
	public void onDestroyView() {
		// Saved so that setNearListItem restores the list and page after returning from the map
		// fragment.
		mTmpData = mData;
		mPage = mNearItemLv.getPageIndex();
		super.onDestroyView();
	}
}
