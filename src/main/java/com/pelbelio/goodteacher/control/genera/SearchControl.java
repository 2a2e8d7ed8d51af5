/*
 * Runs the search screen: a text box, a grid of hot categories in the list header, and a category
 * list below. initView starts a thread that fetches up to six hot categories and the category
 * list. It then messages mHandler, which on success binds both adapters. Pressing Enter or tapping
 * a hot category opens a result screen chosen by the FROM extra. FROM 3 opens video results; FROM
 * 1 opens the nearby list and also passes IDENTITY.
 */
package com.pelbelio.goodteacher.control.genera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.activity.genera.search.SearchNearListResultActivity;
import com.pelbelio.goodteacher.activity.genera.search.SearchVideoResultActivity;
import com.pelbelio.goodteacher.adapter.search.HotCategoryItemAdapter;
import com.pelbelio.goodteacher.adapter.search.SearchCategoryAdapter;
import com.pelbelio.goodteacher.config.App;
import com.pelbelio.goodteacher.control.BaseControl;
import com.pelbelio.goodteacher.entity.CategoryList;
import com.pelbelio.goodteacher.utils.DialogUtils;
import com.pelbelio.goodteacher.webdata.ServerDataChange;
import com.pelbelio.goodteacher.weight.NoScrollGridView;

import java.util.ArrayList;
import java.util.Map;

public class SearchControl extends BaseControl
{

	/**
	 * |--> 热点字条目填充
	 */
	private HotCategoryItemAdapter mHotCategoryAdapter;
	/**
	 * |--> 灵活字条填充
	 */
	private SearchCategoryAdapter mCategoryAdapter;
	/**
	 * |--> 热点字数据源
	 */
	private ArrayList<Map<String, String>> mHotCategoryData = new ArrayList<Map<String, String>>();
	/**
	 * |--> 灵活字条源
	 */
	private ArrayList<CategoryList> mCategoryListData = new ArrayList<CategoryList>();

	/**
	 * |--> 热点字GridView
	 */
	private NoScrollGridView mCHotGridViewNsgv;
	/**
	 * |--> 从哪个UI过来界面的参数
	 */
	public Bundle mBundle;
	/**
	 * |--> 分类查询项ListView
	 */
	private ListView mCategoryLv;
	/**
	 * |--> 从哪个UI过来标识
	 */
	public int mFromUi;
	/**
	 * 身份
	 */
	public int mIdentity;
	/**
	 * |--> 查询条件EditText
	 */
	public EditText mConditionEt;

	public SearchControl(Activity activity)
	{
		super(activity);
		/**
		 * |--> 获取从哪个UI过来的参数
		 */
		mBundle = mContext.getIntent().getExtras();
		// Missing FROM or IDENTITY read as 0, the Bundle default.
		mFromUi = mBundle.getInt("FROM");
		mIdentity = mBundle.getInt("IDENTITY");
		/**
		 * |--> 消息处理事件
		 */
		mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				DialogUtils.hide();
				mError.show(mErrCode);
				// Only the hot-category error code is checked; the category-list fetch sets none,
				// so its result is bound whenever hot categories succeed.
				if (mErrCode == null)
					bindingData();
			}
		};
	}

	@Override
	public void initView()
	{
		super.initView();

		// 初始化分类ListView
		mCategoryLv = (ListView) findViewById(R.id.categoryLv);
		// The grid lives in the list header, so it scrolls with the category list.
		View listHeader = LayoutInflater.from(mContext).inflate(
				R.layout.genera_search_list_header, null);
		mCHotGridViewNsgv = (NoScrollGridView) listHeader
				.findViewById(R.id.cHotNsgv);
		mCategoryLv.addHeaderView(listHeader);

		/**
		 * |--> 初始化搜索框EditText
		 */
		mConditionEt = (EditText) findViewById(R.id.conditionEt);
		mConditionEt.setOnKeyListener(new View.OnKeyListener()
		{

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				switch (event.getAction())
				{
				case KeyEvent.ACTION_UP:
					switch (keyCode)
					{
					case KeyEvent.KEYCODE_ENTER:
						String condition = mConditionEt.getText().toString();// 获取查询条件

						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						// An empty TYPE marks a plain text search with no category.
						bundle.putString("TYPE", "");
						bundle.putString("CONDITION", condition);
						if (mFromUi == 3)
							intent.setClass(mContext,
									SearchVideoResultActivity.class);
						else if (mFromUi == 1)
						{
							bundle.putInt("IDENTITY", mIdentity);
							intent.setClass(mContext,
									SearchNearListResultActivity.class);
						}
						intent.putExtras(bundle);
						mContext.startActivity(intent);
						break;
					}
					break;
				}
				return false;
			}
		});
		// Fetching starts only after the views exist, because the handler binds data into them.
		getServerData();
	}

	@Override
	public void onClick(View v)
	{
		// Only the back button is handled, via the parent.
		super.onClick(v);
	}

	/**
	 * |--> 绑定数据
	 */
	private void bindingData()
	{
		setHotItem();
		setCategoryItem();
	}

	/**
	 * 设置热点字条目
	 */
	public void setHotItem()
	{
		// Built only after the fetch completes, so it wraps the list that getHotCategoryData
		// assigned.
		mHotCategoryAdapter = new HotCategoryItemAdapter(mContext,
				mHotCategoryData, this);
		mCHotGridViewNsgv.setAdapter(mHotCategoryAdapter);
		mCHotGridViewNsgv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				String condition = mConditionEt.getText().toString();// 获取查询条件

				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The tapped item's id becomes TYPE alongside the current box text; tapping
				// position 2 sends the third map's id.
				bundle.putString("TYPE",
						mHotCategoryData.get(position).get("id"));
				bundle.putString("CONDITION", condition);
				if (mFromUi == 3)
					intent.setClass(mContext, SearchVideoResultActivity.class);
				else if (mFromUi == 1)
				{
					bundle.putInt("IDENTITY", mIdentity);
					intent.setClass(mContext,
							SearchNearListResultActivity.class);
				}

				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
	}

	/**
	 * 设置灵活字条目
	 */
	public void setCategoryItem()
	{
		// FROM and IDENTITY go to the adapter so its rows can route searches the same way.
		mCategoryAdapter = new SearchCategoryAdapter(mContext,
				mCategoryListData, this, mFromUi, mIdentity);
		mCategoryLv.setAdapter(mCategoryAdapter);
	}

	/**
	 * 获取服务器数据，包括灵活字
	 */
	public void getServerData()
	{
		DialogUtils.show(mContext, R.string.loading_data);
		new Thread()
		{
			public void run()
			{
				getHotCategoryData();
				getCategoryData();
				// The handler ignores the message value; only the arrival matters.
				mHandler.sendEmptyMessage(2);
				interrupt();
			}
		}.start();
	}

	/**
	 * 获取热点字的数据
	 */
	private void getHotCategoryData()
	{
		/**
		 * |--> 获取热点字的数据
		 */
		Map<String, Object> hotCategory = ServerDataChange.getInstance()
				.getHotCategory(6);
		mErrCode = (Integer) hotCategory.get("errorCode");
		// Replaces the list reference rather than filling it, which is why the adapters are
		// created afresh in bindingData.
		mHotCategoryData = (ArrayList<Map<String, String>>) hotCategory
				.get("maps");
	}

	/**
	 * 获取灵活字的数据
	 */
	private void getCategoryData()
	{
		mCategoryListData = ServerDataChange.getInstance().pullCategoryList(
				mContext, App.SESSION_KEY, false);
	}
}
