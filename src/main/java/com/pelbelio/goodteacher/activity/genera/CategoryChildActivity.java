/*
 * Lists the child categories passed in the launching intent. On a tap it stores the chosen
 * category id in the CATEGORY preferences, switches the app to category head mode and, depending
 * on ACTION, opens the main screen before closing itself. With ACTION 2 the main screen also
 * receives the category id and the tab to show, picked from FROM.
 */
package com.pelbelio.goodteacher.activity.genera;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbelio.goodteacher.MainFragmentActivity;
import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.adapter.search.SearchChildListAdapter;
import com.pelbelio.goodteacher.config.App;
import com.pelbelio.goodteacher.config.Const;
import com.pelbelio.goodteacher.entity.CategoryListChild;
import com.pelbelio.goodteacher.utils.AppToolUtils;

import java.util.ArrayList;

public class CategoryChildActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Read from the ACTION extra: 1 opens the main screen plainly, 2 opens it with the category id
	 * and a target tab, any other value only saves the selection and closes.
	 */
	private int mAction = 0; //默认为0
	private int mFromUi; //来自哪个界面
	private int mIdentity;//角色类型
	private ImageView mBackBtn;
	private TextView mTitleTv;
	private ListView mSearchListLv;

	private SearchChildListAdapter mAdapter;
	private ArrayList<CategoryListChild> mListChild;
	private String mTitleStr;
	private Bundle mBundle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_child_category_activity);
		mBundle = getIntent().getExtras();
		// Without extras no view is bound, so the back button and list stay inactive.
		if (mBundle != null) {
			mAction = mBundle.getInt("ACTION");
			initView(); //初始化
			setListItemAdapter(); //设置数据
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// The same list feeds the adapter and the position lookup in onItemClick, so a tapped row
		// and the saved id stay aligned.
		mListChild = mBundle.getParcelableArrayList("DATA");
		mTitleStr = mBundle.getString("STRING");
		mFromUi = mBundle.getInt("FROM");
		mIdentity = mBundle.getInt("IDENTITY");
		mSearchListLv = (ListView) findViewById(R.id.searchListLv);
		mBackBtn = (ImageView) findViewById(R.id.backBtn);
		mBackBtn.setOnClickListener(this);
		mTitleTv = (TextView) findViewById(R.id.titleTv);
		mTitleTv.setText(mTitleStr);
	}

	/**
	 * 设置List适配器
	 */
	private void setListItemAdapter() {
		mSearchListLv.setEmptyView(findViewById(R.id.noDataRl));
		mAdapter = new SearchChildListAdapter(this, mListChild);
		mSearchListLv.setAdapter(mAdapter);
		mSearchListLv.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// App.HEAD_TYPE is the global that the map marker task reads to choose between a user
		// photo and a category icon.
		App.HEAD_TYPE = Const.HEAD_CATEGORY; //设置模式
		CategoryListChild listChild = mListChild.get(position); //获得当前点击的item
		/** 保存当前选取的节点*/
		SharedPreferences.Editor editor = AppToolUtils.getSharedPreferenceEditor(CategoryChildActivity.this,"CATEGORY");
		editor.putString("ID",listChild.getId());
		// commit writes synchronously, so the id is stored before the next screen starts.
		editor.commit();
		
		if (mAction == 1) {
			startActivity(new Intent(CategoryChildActivity.this,
					MainFragmentActivity.class));
		} else if (mAction == 2) {
			// CONDITION is always sent as an empty string from this screen.
			String from = "";
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("TYPE", listChild.getId());
			bundle.putString("CONDITION", from);
			
			// FROM picks the main-screen tab: 3 goes to map tab 2, 1 to search tab 0 along with
			// the identity for teacher or agency search, 2 to demand tab 1.
			if(mFromUi == 3) {
				intent.setClass(CategoryChildActivity.this, MainFragmentActivity.class);
				bundle.putInt("TURN_FRAGMENT", 2); //地图
			}else if(mFromUi == 1) {
				bundle.putInt("IDENTITY", mIdentity); //搜索教师、机构，专用
				intent.setClass(CategoryChildActivity.this, MainFragmentActivity.class);
				bundle.putInt("TURN_FRAGMENT", 0); //搜索
			}else if(mFromUi == 2) {
				intent.setClass(CategoryChildActivity.this, MainFragmentActivity.class);
				bundle.putInt("TURN_FRAGMENT", 1); //需求
			}

			intent.putExtras(bundle);
			startActivity(intent);
		}

		// Runs for every action, so this screen never stays on the back stack after a pick.
		finish();
	}
}
