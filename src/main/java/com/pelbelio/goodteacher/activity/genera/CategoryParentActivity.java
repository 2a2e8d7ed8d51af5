/*
 * Shows server-fetched categories as pages of six grid items in a ViewPager with a dot indicator,
 * plus a keyword box whose searches are kept as a comma-joined history in shared preferences.
 * onCreate reads the launching extras, builds the views and starts a load. The load's finish
 * callback builds the pages and queues one refresh load whose result replaces them. Tapping a
 * category opens CategoryChildActivity with its child list, while a keyword search or a history
 * tap hands the query to MainFragmentActivity and closes this screen. The soft keyboard's show and
 * hide events swap the history list and the pager.
 */
package com.pelbelio.goodteacher.activity.genera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pelbelio.goodteacher.MainFragmentActivity;
import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.adapter.search.SearchParentCategoryAdapter;
import com.pelbelio.goodteacher.carlton.thread.BackThread;
import com.pelbelio.goodteacher.config.App;
import com.pelbelio.goodteacher.config.Const;
import com.pelbelio.goodteacher.entity.CategoryList;
import com.pelbelio.goodteacher.utils.AppToolUtils;
import com.pelbelio.goodteacher.utils.ViewUtils;
import com.pelbelio.goodteacher.webdata.ServerDataChange;
import com.pelbelio.goodteacher.weight.HorizontalIndicator;
import com.pelbelio.goodteacher.weight.KeyboardLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分类搜索父类活动
 */
@SuppressLint("InflateParams")
public class CategoryParentActivity extends Activity implements AdapterView.OnItemClickListener,ViewPager.OnPageChangeListener {

	/**
	 * Replaced on each load; onPause stops the latest one.
	 */
	private BackThread mBackThread;								//线程
	private HorizontalIndicator mIndicator;						
	private ViewPager mViewpager;
	private ImageView mBackBtn;
	private EditText mConditionEt;
	private TextView mTitleTv;
	private RelativeLayout mHistoryRl;
	private ListView mHistoryLv;
	private KeyboardLayout mKeyBoardLayout;
	private Bundle mBundle;
	private ArrayList<View> mViewPagers;
	/**
	 * Full list from the last finished load; grid positions are mapped back into it by page.
	 */
	private ArrayList<CategoryList> mCategoryList;
	/**
	 * Slice for the page most recently built.
	 */
	private List<CategoryList> mCategoryLists;
	/**
	 * Only the last built page's adapter is kept, and initPagerViews picks its branch by whether
	 * this is null.
	 */
	private SearchParentCategoryAdapter mAdapter;
	/**
	 * Caller code from the FROM extra; keySearch picks the target fragment from it.
	 */
	private int mFromUi;
	private int mIdentity;
	/**
	 * Items per grid page; both the page slicing and the click position mapping use it, so they
	 * stay in step.
	 */
	private int mPageCount = 6;
	/**
	 * ACTION extra; 2 shows the back button and keyword box instead of the title, and the value is
	 * passed on to the child screen.
	 */
	private int mAction = 0;
	/**
	 * Newest entry first; the same list is saved to preferences and read by history clicks.
	 */
	private List<String> mHistoryList;
	/**
	 * Rows for the history SimpleAdapter, each a map with one "content" key.
	 */
	private ArrayList<Map<String,?>> mHistoryData;
	private SimpleAdapter mHistoryAdapter;
	/**
	 * With the check in saveSearchHistory, the list grows to at most 21 entries.
	 */
	private int mHistoryCount = 20;
	/**
	 * True until the first set of pages is built, then cleared so only one refresh load is queued.
	 */
	private boolean mIsLoadNew = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_parent_category_activity);
		mViewPagers = new ArrayList<View>();
		// Loaded before initView because setSearchHistoryAdapter reads it.
		mHistoryList = getSearchHistory();
		mBundle = getIntent().getExtras();
		// Without extras the screen closes at once and nothing is loaded.
		if(mBundle!=null){
			initView();
			getServerData(false);
		}else{
			finish();
		}
	}
	
	/**
	 * 初始化VIEW 
	 */
	private void initView() {
		mFromUi = mBundle.getInt("FROM");
		mIdentity = mBundle.getInt("IDENTITY");
		mIndicator = (HorizontalIndicator) findViewById(R.id.indicatorHidc);
		mKeyBoardLayout = (KeyboardLayout)findViewById(R.id.keyBoardLayout);
		mKeyBoardLayout.setOnkbdStateListener(new KeyboardLayout.OnKybdsChangeListener() {
			@Override
			public void onKeyBoardStateChange(int state) {
				switch (state) {
				// Showing the keyboard puts the history list in place of the category pager, and
				// hiding it swaps back. Other states are ignored.
				case KeyboardLayout.KEYBOARD_STATE_SHOW:
					// Posting defers the visibility swap to a later pass of the main thread's
					// message queue.
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							mViewpager.setVisibility(View.GONE);
							mHistoryRl.setVisibility(View.VISIBLE);
						}
					});
				    break; 
				case KeyboardLayout.KEYBOARD_STATE_HIDE: 
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							mHistoryRl.setVisibility(View.GONE);
							mViewpager.setVisibility(View.VISIBLE);
						}
					});
				   break;
				default:
					break;
				}
			}
		});
		mHistoryRl = (RelativeLayout) findViewById(R.id.historyRl);
		mHistoryLv = (ListView) findViewById(R.id.historyLv);
		
		setSearchHistoryAdapter();
		mViewpager = (ViewPager) findViewById(R.id.searchVp);
		mViewpager.setOnPageChangeListener(this);
		mBackBtn = (ImageView) findViewById(R.id.backBtn);
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mTitleTv = (TextView) findViewById(R.id.titleTv);
		mConditionEt = (EditText) findViewById(R.id.conditionEt);
		mConditionEt.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the release of Enter starts a search; the listener returns false so the key
				// event still reaches the default handling.
				switch (event.getAction()) {
				case KeyEvent.ACTION_UP:
					if(keyCode==KeyEvent.KEYCODE_ENTER){
						App.HEAD_TYPE = Const.HEAD_LOGO;
						String con = "";
						if(mConditionEt.getText()==null){
							con = "";
						}else{
							con = mConditionEt.getText().toString();
						}
						// Empty queries are not stored but are still searched.
						if(!TextUtils.isEmpty(con)){
							saveSearchHistory(con);
						}
						keySearch(con);
					}
					break;
				default:
					break;
				}
				return false;
			}
		});
		mAction = mBundle.getInt("ACTION");
		if(mAction==2){
			mBackBtn.setVisibility(View.VISIBLE);
			mConditionEt.setVisibility(View.VISIBLE);
			mTitleTv.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 关键字搜索
	 * @Title keySearch
	 * @param @param emptyStr
	 * @return void
	 * @throws
	 */
	private void keySearch(String emptyStr) {
		// TYPE is empty and CONDITION holds the query; FROM 3, 1 and 2 map to TURN_FRAGMENT 2, 0
		// and 1, and only FROM 1 also forwards IDENTITY. This screen finishes after starting the
		// target.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("TYPE", "");
		bundle.putString("CONDITION", emptyStr);
		if(mFromUi==3){
			bundle.putInt("TURN_FRAGMENT", 2);
			intent.setClass(CategoryParentActivity.this, MainFragmentActivity.class);
		}else if(mFromUi==1){
			bundle.putInt("IDENTITY", mIdentity);
			bundle.putInt("TURN_FRAGMENT", 0);
			intent.setClass(CategoryParentActivity.this, MainFragmentActivity.class);
		}else if(mFromUi==2){
			bundle.putInt("TURN_FRAGMENT", 1);
			intent.setClass(CategoryParentActivity.this, MainFragmentActivity.class);
		}
		intent.putExtras(bundle);  
		startActivity(intent);
		finish();
	}

	/**
	 * 设置历史记录适配器
	 * @Title setSearchHistoryAdapter
	 * @param
	 * @return void
	 * @throws
	 */
	private void setSearchHistoryAdapter() {
		mHistoryLv.setEmptyView(findViewById(R.id.searchNoHistoryData));
		// Rows are built once here; later saves change mHistoryList but not the rows already
		// shown.
		updateHistoryData();
		mHistoryAdapter = new SimpleAdapter(this, mHistoryData, R.layout.search_history_item, new String[] { "content"}, new int[] { R.id.contentTv});
		mHistoryLv.setAdapter(mHistoryAdapter);
		mHistoryLv.setOnItemClickListener(this);
	}

	/**
	 * Copies each history string into a map under "content", the key the SimpleAdapter binds to
	 * contentTv.
	 */
	private void updateHistoryData() {
		mHistoryData = new ArrayList<Map<String, ?>>();
		for (int i = 0; i < mHistoryList.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("content", mHistoryList.get(i));
			mHistoryData.add(i, map);
		}
	}
	
	/**
	 * 保存搜索历史
	 * @Title saveSearchHistory
	 * @param @param content
	 * @return void
	 * @throws
	 */
	private void saveSearchHistory(String content) {
		// The oldest entry is trimmed only when already over 20, before the new one goes to the
		// front: 20 entries become 21, and 21 become 20 then 21 again.
		if (mHistoryList.size() > mHistoryCount) {
			mHistoryList.remove(mHistoryList.size() - 1);
		}
		mHistoryList.add(0, content);
		SharedPreferences.Editor editor = AppToolUtils.getSharedPreferenceEditor(this, "SEARCH_HISTORY");
		String result = "";
		// Joins entries with commas, e.g. ["b","a"] becomes "b,a".
		for (int i = 0; i < mHistoryList.size(); i++) {
			if (i != 0) {
				result = result + "," + mHistoryList.get(i);
			} else {
				result = mHistoryList.get(i);
			}
		}
		// The whole list is rewritten under key ID of the SEARCH_HISTORY preferences on each save;
		// commit writes it synchronously.
		editor.putString("ID",result);
		editor.commit();
	}

	/**
	 * 获取搜索关键字
	 * @Title getSearchHistory
	 * @param @return
	 * @return ArrayList<String>
	 * @throws
	 */
	private ArrayList<String> getSearchHistory() {
		// An absent or empty string gives an empty list; otherwise entries come back split on
		// commas in saved order, newest first.
		SharedPreferences sp = AppToolUtils.getSharedPreference(this,"SEARCH_HISTORY");
		String result = sp.getString("ID", "");
		ArrayList<String> mSearchHistory = new ArrayList<String>();
		if (!TextUtils.isEmpty(result)) {
			Collections.addAll(mSearchHistory, result.split(","));
		}
		return mSearchHistory;
	}
	
	/**
	 * 初始化视图
	 * @Title initPagerViews
	 * @param 
	 * @return void
	 * @throws
	 */
	private void initPagerViews() {
		// A null list builds nothing and queues no refresh.
		if(mCategoryList!=null){
			if(mIsLoadNew||mAdapter==null){
				// E.g. 13 items give 3 pages.
				int mPageSize = getPageCount(mCategoryList.size(),mPageCount);
				for (int i = 0; i< mPageSize; i++) {
					int nextPageIndex = (i+1)*mPageCount;
					LayoutInflater inflater = LayoutInflater.from(this);
					LinearLayout mLinearLayout = (LinearLayout)inflater.inflate(R.layout.search_view_pager_layout, null);
					// Page i covers items i*6 up to but not including min((i+1)*6, size); for 13
					// items page 2 is 12 to 13, a single item.
					mCategoryLists = mCategoryList.subList(i*mPageCount, nextPageIndex>mCategoryList.size()?mCategoryList.size():nextPageIndex);
					GridView nsgv = (GridView)mLinearLayout.findViewById(R.id.searchNsgv);
					// Grid clicks reach onItemClick with positions counted inside the page.
					nsgv.setOnItemClickListener(this);
					//最有一页不足一页时，需单独处理适配器的数据源集合
					mAdapter = new SearchParentCategoryAdapter(this,mCategoryLists);
					nsgv.setAdapter(mAdapter);
					mViewPagers.add(mLinearLayout);
				}
				// The adapter holds mViewPagers itself, so later changes to that list are what it
				// reports.
				mViewpager.setAdapter(new ViewPagerAdapter(this,mViewPagers));
				mIndicator.setCount(mPageSize);
				mIndicator.setSelectImage(R.drawable.green_dot, R.drawable.white_dot);
				// After the first build, mIsLoadNew is cleared and one request with isRefresh true
				// is queued. When it finishes, mAdapter is set, so the pages are rebuilt from the
				// new list by the else branch.
				if(mIsLoadNew){
					mIsLoadNew = false;
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							getServerData(true);
						}
					});
				}
			}else{
				// The refreshed list is a new one, so its pages are built again.
				mViewPagers.clear();
				// Clearing mAdapter makes the recursive call take the build branch; mIsLoadNew is
				// already false there, so no further load is queued.
				mAdapter = null;
				initPagerViews();
			}
		}
	}
	
	/**
	 * 获取页数
	 * @Title getPageCount
	 * @param @return
	 * @return int
	 * @throws
	 */
	private int getPageCount(int listSize,int pageCounts) {
		// Rounds up: 13 and 6 give quotient 2 and remainder 1, so 3 pages; 12 gives 2; 0 gives 0.
		int remainder = listSize%pageCounts;
		int rSize = listSize/pageCounts;
		int pageSize = 0;
		if(remainder==0){
			pageSize = rSize;
		}else{
			pageSize = rSize+1;
		}
		return pageSize;
	}

	/**
	 * 获取服务器端的数据
	 * @Title getServerData
	 * @param 
	 * @return void
	 * @throws
	 */
	private void getServerData(final boolean isRefresh) {
		// isRefresh is passed to pullCategoryList: false for the first load from onCreate, true
		// for the one queued after the first build.
		mBackThread = new BackThread(this){
			@Override
			public Object perExecute(BackThread backThread) {
				return super.perExecute(backThread);
			}

			@Override
			public Object executing(BackThread backThread,Object preExecuteData) {
				// mCategoryList is replaced by each load; later steps treat null as no data.
				mCategoryList = ServerDataChange.getInstance().pullCategoryList(CategoryParentActivity.this,App.SESSION_KEY,isRefresh);
				return super.executing(backThread,preExecuteData);
			}

			@Override
			public void executeFinish(BackThread backThread,Object runCompleteData) {
				super.executeFinish(backThread,runCompleteData);
				// Pages are built only after the load finishes, and each finish calls
				// initPagerViews again.
				initPagerViews();
			}
		};
		mBackThread.execute();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// History rows give the stored query directly; grid clicks are mapped into the full list.
		if(parent.getId()==R.id.historyLv){
			keySearch(mHistoryList.get(position));
		}else{
			Intent mIntent = new Intent(this,CategoryChildActivity.class);
			CategoryList mCategoryList;
			Bundle mBundle = new Bundle();
			if(this.mCategoryList==null){
				ViewUtils.toast(this, R.string.can_not_link_net, 500);
			}else{
				// Adds the current page's offset: item 2 on page 1 is index 2 + 1*6 = 8.
				position = position+(mViewpager.getCurrentItem()*mPageCount);
				// An index past the end of the current list shows a toast instead of opening the
				// child screen.
				if(this.mCategoryList.size()<=position){
					ViewUtils.toast(this, "服务器可能删除了该数据，请重新进入试试",500);
				}else{
					mCategoryList = this.mCategoryList.get(position);
					// Passes ACTION, FROM and IDENTITY on, with the category name and its child
					// list.
					mBundle.putInt("ACTION", mAction);
					mBundle.putString("STRING", mCategoryList.getName());
					mBundle.putInt("FROM", mFromUi);
					mBundle.putInt("IDENTITY", mIdentity);
					mBundle.putParcelableArrayList("DATA", mCategoryList.getChildList());
					mIntent.putExtras(mBundle);
					startActivity(mIntent);
				}
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the dot indicator on the page being shown.
		mIndicator.changeIndicator(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	
	/**
	 * Serves the prebuilt page views, using each view itself as its page key.
	 */
	public class ViewPagerAdapter extends PagerAdapter{  
		 //界面列表  
		 private List<View> views;  
		 private Activity activity;  
		 //构造方法，参数是界面资源。
		 
		 public ViewPagerAdapter(Activity activity,List<View> views){  
		  this.views = views;  
		  this.activity = activity;
		 }  
		   
		 //销毁position位置的界面  
		 @Override  
		 public void destroyItem(View container, int position, Object object) {  
		  ((ViewPager) container).removeView(views.get(position));  
		 }  
		   
		 @Override  
		 public void finishUpdate(View container) {  }  
		  
		 //获得当前界面数  
		 @Override  
		 public int getCount() {  
			 if (views != null)  
			 {  
			  return views.size();  
			 }  
			   
			 return 0;  
		 }     
		   
		 //初始化position位置的界面  
		 @Override  
		 public Object instantiateItem(View container, int position) {  
		  
		  ((ViewPager) container).addView(views.get(position), 0);  
		    
		  // The returned view is the key that isViewFromObject compares by identity.
		  return views.get(position);  
		 }  
		   
		 //判断是否由对象生成界面  
		 @Override  
		 public boolean isViewFromObject(View view, Object object) {  
		  return (view == object);  
		 }  
		   
		 @Override  
		 public void restoreState(Parcelable state, ClassLoader loader) {  }  
		   
		 @Override  
		 public Parcelable saveState() { return null; }  
		   
		 @Override  
		 public void startUpdate(View container) {}  
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the pending load and hides the soft keyboard when the screen leaves the
		// foreground.
		if (mBackThread != null)
			mBackThread.stopExecute();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getCurrentFocus() != null)
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	@Override
	public void onBackPressed() { }
	
}
