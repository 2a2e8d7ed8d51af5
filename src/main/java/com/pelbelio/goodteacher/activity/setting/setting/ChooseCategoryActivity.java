/*
 * Shows the category chooser. onCreate binds the control and then getCategoryList shows a loading
 * dialog and fetches the categories on a background thread. That thread stores the list in the
 * shared Cache and posts message 20 to mHandler, which runs on the main thread. The handler hides
 * the dialog and either fills both fragments or, when the list is null or empty, warns and
 * finishes the activity. With no network, nothing is fetched or posted, so the screen stays open
 * without data.
 */
package com.pelbelio.goodteacher.activity.setting.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelbelio.duck.ui.BaseActivity;
import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.config.App;
import com.pelbelio.goodteacher.config.AppConfig;
import com.pelbelio.goodteacher.control.setting.setting.SettingChooseCategoryControl;
import com.pelbelio.goodteacher.entity.Cache;
import com.pelbelio.goodteacher.entity.CategoryList;
import com.pelbelio.goodteacher.fragment.setting.SettingCategoryContentFragment;
import com.pelbelio.goodteacher.fragment.setting.SettingChooseCategoryFragment;
import com.pelbelio.goodteacher.utils.DialogUtils;
import com.pelbelio.goodteacher.utils.ViewUtils;
import com.pelbelio.goodteacher.webdata.ServerDataChange;
import com.pelbelio.goodteacher.webdata.WebUtils;

import java.util.ArrayList;

public class ChooseCategoryActivity extends BaseActivity {
	private SettingChooseCategoryControl mControl;
	private ArrayList<CategoryList> mCategoryList;
	private Handler mHandler;
	private Cache mCache;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_choose_category_activity);
		bindingControl(mControl = new SettingChooseCategoryControl(this));
		
		ViewUtils.toast(this, getString(R.string.can_mutil_select), 500);
		
		mCategoryList = new ArrayList<CategoryList>();
		mCache = Cache.getInstance();

		// Created with no looper argument, so it belongs to the main thread's looper. It exists
		// before getCategoryList starts, so the worker always has a handler to post to.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The dialog is hidden for any message before its code is checked.
				DialogUtils.hide();
				switch (msg.what) {
				case 20:
					if (mCategoryList != null && mCategoryList.size() != 0) {
						// The content fragment is initialised before the chooser fills its items,
						// and then the content fragment is filled with argument 0.
						getCategoryFragment().initData();
						getChooseCategoryFragment().fillChooseCategoryItem();
						getCategoryFragment().fillCategoryContentItem(0);

					} else {
						Toast.makeText(ChooseCategoryActivity.this,
								getResources().getString(R.string.can_not_link_to_service), 500)
								.show();
						finish();
					}
				}
			}

		};
		
		getCategoryList(App.SESSION_KEY);
	}

	/**
	 * 获得类别Fragment
	 * 
	 * @return SettingChooseCategoryFragment
	 */
	public SettingChooseCategoryFragment getChooseCategoryFragment() {
		return (SettingChooseCategoryFragment) getFragmentManager().findFragmentById(
				R.id.chooseCategoryFragment);
	}

	/**
	 * 获得内容Fragment
	 * 
	 * @return SettingCategoryContentFragment
	 */
	public SettingCategoryContentFragment getCategoryFragment() {
		return (SettingCategoryContentFragment) getFragmentManager().findFragmentById(
				R.id.categroyContentFragment);
	}
	

	/**
	 * 获取类别list
	 * 
	 */
	public void getCategoryList(final String sessionKey) {
		DialogUtils.show(this, R.string.loading_data);
		
		// Without a network the dialog is hidden again and the method returns before the thread
		// starts, so message 20 is never sent.
		if (!WebUtils.isNetworkAvailable()) {
			DialogUtils.hide();
			ViewUtils.toast(this, getString(R.string.can_not_link_net), 1* 1000);
			return;
		}
		
		new Thread() {
			@Override
			public void run() {
				// The fetched result replaces mCategoryList as a whole and may be null; the
				// handler checks for that case.
				mCategoryList = ServerDataChange.getInstance()
						.pullCategoryList(ChooseCategoryActivity.this, sessionKey, App.isLogin()); // a user's saved choices come fresh
				// The cache gets the same reference even when the list is null or empty.
				mCache.setCategoryLists(mCategoryList);
				// This flag is reset on every fetch, before the handler runs.
				AppConfig.App.isEnterUserProfile =false;
				Message message = new Message();
				message.what = 20;
				// Posting hands the fragment updates back to the main thread, because views must
				// be changed only there.
				mHandler.sendMessage(message);
				interrupt();
			}
		}.start();
	}
}
