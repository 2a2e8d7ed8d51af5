/*
 * A ListView that adds pull-down refresh through a themed header and paged loading at the bottom,
 * running both as AsyncTasks that call listener interfaces. Touch moves drive a state machine
 * (DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING) that pads the header into view, and a
 * release past the threshold calls refreshData. Scrolling to the last row when idle calls loadData
 * for page mPageIndex of mPageCount items. A short or null page resets the index to 1. The
 * completion flags stop a second load or refresh from starting while one is pending.
 */
package com.pelbelio.goodteacher.carlton.weight;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.carlton.theme.CListHeadTheme;
import com.pelbelio.goodteacher.carlton.theme.IListHeadTheme;
import com.pelbelio.goodteacher.config.AppConfig;

import java.util.ArrayList;

/**
 *  异步刷新、加载及下拉刷新
 *
 * <br/>
 *      1.如果存在加载中布局视图，默认进行显示;
 *      2.如果存在底部视图，且满足加载视图显示条件，进行显示；<br/>
 *      3.根据页码、返回数据内容，进行相应隐藏、显示处理； <br/>
 *      4.如果未定义下拉监听,则不能进行下拉刷新; <br/>
 *
 */
public class AsyncLoadListView  extends ListView implements AbsListView.OnScrollListener {
    /**
     * A 300px drag moves the header 100px. Integer division drops the remainder.
     */
    private final static int RATIO = 3;   //实际的padding的距离与界面上偏移距离的比例
    /** 松开刷新*/
    public final static int RELEASE_TO_REFRESH = 0;
    /** 下拉刷新 */
    public final static int PULL_TO_REFRESH = 1;
    /** 正在刷新*/
    public final static int REFRESHING = 2;
    /** 刷新完成*/
    public final static int DONE = 3;
    /** 正在加载*/
    public final static int LOADING = 4;

    /**
     * Starts at DONE. Touch moves change it, and onRefreshCompleteUI returns it to DONE.
     */
    private int mState; //下拉数据状态
    /**
     * Set once per gesture, only while the top row is first visible, so mStartY marks where the
     * pull began. Every ACTION_UP clears it.
     */
    private boolean isRecordY;  //下滑上滑时记录于记录滑动坐标
    private LinearLayout mHeadView; //下刷布局视图
    private int mStartY;    //起始滑动Y坐标
    /**
     * Set true when a pull crosses the threshold, then replaced by whatever the theme's
     * updateUiByState returns.
     */
    private boolean mIsBack;    //返回时的状态记录
    private int mFirstItemIndex;    //首位置坐标
    /**
     * Read in initHeadTheme. It is both the hidden offset of the header and the drag threshold
     * after scaling by RATIO.
     */
    private int mHeadContentHeight; //头部布局内容高度
    private DataRefreshListener mDataRefreshListener;   //刷新数据监听
    private DataLoaderListener mDataLoaderListener; //加载数据监听
    private AsyncTaskLoadData mLoadData;    //异步加载类
    private AsyncTaskRefreshData mRefreshData;  //异步刷新类
    /**
     * Also the full-page size: a load returning fewer rows than this ends paging.
     */
    private int mPageCount = 10;   //每页数量
    /**
     * Scroll-to-end loading is skipped while this is 1. Only a full first page (which moves it to
     * 2) or a refresh (which sets 2) turns that loading on.
     */
    private int mPageIndex = 1; //页码
    private boolean mIsPushRefresh = true;  //是否可滑动刷新
    private boolean mIsPullRefresh = true;  //是否可下拉刷新
    /**
     * False between onPreLoadDataUI and onLoadCompleteUI. Both isLoadable and the scroll trigger
     * require it to be true.
     */
    protected boolean mIsLoadComplete=true;   //数据是否加载完成,初始
    protected boolean mIsReferenceComplete=true;  // 数据是否刷新完成，初始
    /**
     * Becomes true only in setDataRefreshListener while pull refresh is enabled. Until then
     * onTouchEvent skips all header handling.
     */
    private boolean mIsRefreshable=false;   //是否可下拉刷新
    /**
     * Caches the list's empty view on the first updateFirstView call so it can be restored after
     * setEmptyView(null).
     */
    private View mEmptyView;
    protected View mFirstLoadingView;   //第一次加载视图布局，主要用于第一次加载过程首页
    protected View mFootView;//底部显示视图布局

    /**
     * Supplies the header view and redraws it for each state. setHeadTheme swaps both the theme
     * and the header.
     */
    protected IListHeadTheme mHeadTheme;

    /**
     * onPreRefreshUI and onRefreshCompleteUI also write this flag, so a false set here becomes
     * true again when a refresh finishes.
     */
    public void setPushRefresh(boolean pushRefresh) {
        this.mIsPushRefresh = pushRefresh;
    }
    /**
     * Read in onTouchEvent and in setDataRefreshListener. Turning it off after a listener is set
     * stops the gesture but leaves mIsRefreshable true.
     */
    public void setPullRefresh(boolean pullRefresh) {
        this.mIsPullRefresh = pullRefresh;
    }

    /** 加载引导，返回相应数据源  */
    public static interface DataLoaderListener {
        /**
         * 进行数据加载
         * @param _index    页码
         * @param _count    数量
         * @return  当次请求返回的数据，如果为空或不足一页则视为已全部加载
         */
        public ArrayList<?> loading(int _index, int _count);
        /** 加载前引导*/
        public void preLoading();
        /** 加载完成引导*/
        public void loadingFinish(ArrayList<?> newsDateList);
    }

    /** 刷新引导，返回相应数据源  */
    public static interface DataRefreshListener {
        /**
         * Called on a background thread, always with index 1 and the current page size.
         */
        public ArrayList<?> refreshing(int _index, int _count);
        public void preRefresh();
        /**
         * Called on the UI thread after the header state has been reset.
         */
        public void refreshFinish(ArrayList<?> newsDateList);
    }
    
    public AsyncLoadListView(Context context){
        super(context);
        init(context);
    }


    public AsyncLoadListView(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context);
    }

    /**
     * Wraps the inflated head layout in a CListHeadTheme and adds it as a header hidden by
     * negative padding. It then registers this view as its own scroll listener. _context is used
     * only for the transparent cache color.
     */
    private void init(Context _context){
        View headView = LayoutInflater.from(getContext()).inflate(R.layout.head, null);
        mHeadTheme = new CListHeadTheme(getContext(),headView,null);
        initHeadTheme();    //初始刷新主题

        setCacheColorHint(_context.getResources().getColor(android.R.color.transparent));
        setOnScrollListener(this);
        mState = DONE;
        mIsRefreshable = false;
    }

    @Override
    public void onScroll(AbsListView _view, int _firstVisibleItem, int _visibleItemCount, int _totalItemCount) {
        // Lets touch handling start a pull only while the top row is the first visible item.
        mFirstItemIndex = _firstVisibleItem;
    }
    @Override
    public void onScrollStateChanged(AbsListView _view, int _scrollState) {
        // Loads the next page only when all of these hold: the last row is visible, scrolling has
        // stopped, a page beyond the first is due, scroll loading is enabled, and no load is
        // pending.
        if(_view.getLastVisiblePosition() == _view.getCount() - 1 && _scrollState == OnScrollListener.SCROLL_STATE_IDLE && mPageIndex !=1 && mIsPushRefresh && mIsLoadComplete) {
            Log.d("【滑动】","滑动到最后");
            loadData();
        }
    }

    /** 触控事件监听，进行控制 */
    @SuppressWarnings("incomplete-switch")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Header handling needs a refresh listener and pull refresh enabled. Either way the event
        // still goes to ListView.
        if (mIsRefreshable && mIsPullRefresh)
        {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The start point is recorded only at the top of the list. A pull that begins
                    // lower is picked up in ACTION_MOVE once the top row is reached.
                    if (mFirstItemIndex == 0 && !isRecordY) {
                        isRecordY = true;
                        mStartY = (int) event.getY();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Releasing short of the threshold collapses the header,
                    // and releasing past it starts a refresh. A release during a refresh or a load
                    // changes nothing.
                    if (mState != REFRESHING && mState != LOADING) {
                        if (mState == DONE) {
                        }
                        if (mState == PULL_TO_REFRESH) {
                            mState = DONE;
                            changeHeaderViewByState();
                        }
                        if (mState == RELEASE_TO_REFRESH) {
                            mState = REFRESHING;
                            changeHeaderViewByState();
                            refreshData();
                        }
                    }
                    // Reset on every release so the next gesture takes a fresh start point.
                    isRecordY = false;
                    mIsBack = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    int tempY = (int) event.getY();
                    // Covers a gesture that began below the top: the first move seen at the top
                    // becomes the start point.
                    if (!isRecordY && mFirstItemIndex == 0) {
                        isRecordY = true;
                        mStartY = tempY;
                    }
                    // The checks below run in sequence, so one move can change state and pad the
                    // header in the same event. For example, from DONE a positive drag becomes
                    // PULL_TO_REFRESH and gets padding at once.
                    if (mState != REFRESHING && isRecordY&& mState != LOADING) {
                        if (mState == RELEASE_TO_REFRESH) {
                            // Keeps the list scrolled to the header while the pull is armed.
                            setSelection(0);
                            // With a 60px header and a 150px drag, 150/3 = 50 is below 60, so the
                            // state drops back to PULL_TO_REFRESH.
                            if (((tempY - mStartY) / RATIO < mHeadContentHeight)&& (tempY - mStartY) > 0) {
                                mState = PULL_TO_REFRESH;
                                changeHeaderViewByState();
                            } else if (tempY - mStartY <= 0) {
                                mState = DONE;
                                changeHeaderViewByState();
                            }
                        }
                        if (mState == PULL_TO_REFRESH) {
                            // Crossing needs drag/3 to reach the header height. A 60px header
                            // needs a 180px drag.
                            if ((tempY - mStartY) / RATIO >= mHeadContentHeight) {
                                mState = RELEASE_TO_REFRESH;
                                mIsBack = true;
                                changeHeaderViewByState();
                            } else if (tempY - mStartY <= 0) {
                                mState = DONE;
                                changeHeaderViewByState();
                            }
                        }
                        if (mState == DONE) {
                            if (tempY - mStartY > 0) {
                                mState = PULL_TO_REFRESH;
                                changeHeaderViewByState();
                            }
                        }
                        if (mState == PULL_TO_REFRESH) {
                            // Padding starts at minus the height and rises by drag/3. A 90px drag
                            // on a 60px header gives -60+30 = -30, so half the header shows.
                            mHeadView.setPadding(0, -1*mHeadContentHeight+(tempY-mStartY)/RATIO, 0, 0);
                        }
                        if (mState == RELEASE_TO_REFRESH) {
                            // The same formula, now past the threshold. A 240px drag on a 60px
                            // header gives 80-60 = 20px of space above it.
                            mHeadView.setPadding(0, (tempY - mStartY) / RATIO - mHeadContentHeight,0, 0);
                        }
                    }
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    /** 根据主题进行相应刷新界面处理*/
    public void setHeadTheme(IListHeadTheme headTheme){
        removeHeaderView(mHeadView); // the header of the theme it replaces
        mHeadTheme = headTheme;
        initHeadTheme();
    }
    private void initHeadTheme(){
        mHeadView = (LinearLayout) mHeadTheme.getView();
        mHeadContentHeight = mHeadView.getMeasuredHeight();
        // Negative top padding equal to the height keeps the header out of view until a pull.
        mHeadView.setPadding(0, -1*mHeadContentHeight, 0, 0);
        mHeadView.invalidate();
        // Added as not selectable, so it does not act as a list item.
        addHeaderView(mHeadView, null, false);
    }

    /** 根据不同状态子类都相应补充其对应显示布局处理*/
    private void changeHeaderViewByState()
    {
        // The theme redraws for mState and also decides the next mIsBack value.
        mIsBack = mHeadTheme.updateUiByState(mState,mIsBack);
    }
    /** 数据刷新前界面处理*/
    private void onPreRefreshUI()
    {
        // Clearing this makes isRefreshable false. Clearing mIsPushRefresh stops scroll-to-end
        // loads until onRefreshCompleteUI runs.
        mIsReferenceComplete = false;
        mIsPushRefresh = false; //正刷新过程中不进行下滑更新内容
    }
    /** 数据刷新完成后界面处理操作*/
    private void onRefreshCompleteUI()
    {
        // Returns the state machine to rest before the theme collapses the header. It also
        // re-enables scroll loading whatever setPushRefresh set earlier.
        mState = DONE;
        mHeadTheme.refreshComplete(this);
        mIsReferenceComplete = true;
        mIsPushRefresh = true;
    }
    /** 数据加载前界面处理*/
    private void onPreLoadDataUI()
    {
        mIsLoadComplete = false;
        // On page 1 with a first-loading view set, this hides the list and its empty view and
        // shows the loading view instead.
        updateFirstView(true);  //显示首次加载视图布局操作
        //如果当前未添加底部布局视图并且当前数量显示已填满,则添加底部布局视图
        if(getFooterViewsCount() == 0 && getCount() >= mPageCount)
        {
            updateFootView(true);
        }
    }
    /** 数据加载完成后界面处理*/
    public void onLoadCompleteUI(boolean isComplete)
    {
        updateFirstView(false);
        if(isComplete)  //如果数据加载完毕，则移除底部布局视图
        {
            updateFootView(false);
        }
        mIsLoadComplete = true;
    }
    /** 根据参数添加或移除ListView的底部View */
    public void updateFootView(boolean flag)
    {
        // With no footer view set this does nothing.
        if( mFootView != null){
            if(flag)
            {
                addFooterView(mFootView);
            }else{
                removeFooterView(mFootView);
            }
        }
    }
    /** 处理第一次显示加载中视图操作，根据数据加载情况，进行加载中视图显示、隐藏操作*/
    public void updateFirstView(boolean isShow){

        // Caches the current empty view on the first call so it can be put back after being
        // cleared below.
        View emptyView = getEmptyView();
        if(mEmptyView ==null)
        {
            mEmptyView = emptyView;
        }
        // The loading view replaces the list only on page 1. Otherwise the cached empty view is
        // restored and the list shown again.
        if(isShow && mFirstLoadingView!=null && mPageIndex == 1)
        {
            if(emptyView!=null)
            {
                emptyView.setVisibility(GONE);
                setEmptyView(null);
            }
            mFirstLoadingView.setVisibility(VISIBLE);
            this.setVisibility(GONE);
        }else
        {
            if(mFirstLoadingView!=null)
            {
                setEmptyView(mEmptyView);
                mFirstLoadingView.setVisibility(GONE);
                this.setVisibility(VISIBLE);
            }
        }
    }

    /** 设置适配器*/
    public void setAdapter(BaseAdapter _adapter) {
        // The theme's nearUpdate runs before the adapter is attached.
        mHeadTheme.nearUpdate(); //初始刷新更新，获取最近刷新时间
        super.setAdapter(_adapter);
    }
    /** 设置下拉刷新数据处理引导*/
    public void setDataRefreshListener(DataRefreshListener _loader)
    {
        mDataRefreshListener = _loader;
        // Pull refresh is enabled only if mIsPullRefresh is true now. A later setPullRefresh(true)
        // does not set mIsRefreshable.
        if(mIsPullRefresh) //设置引导后才可以下拉刷新
        {
            mIsRefreshable = true;
        }
    }
    /** 设置数据加载引导，设置参数标识是否进行首次加载*/
    public void setDataLoaderListener(DataLoaderListener _loader,boolean _isLoad)
    {
        mDataLoaderListener = _loader;
        // With _isLoad true, loading starts at once from the current page index.
        if(_isLoad)
        {
            loadData();
        }
    }
    /** 设置数据加载引导，设置后立即进行加载*/
    public void setDataLoaderListener(DataLoaderListener _loader)
    {
        setDataLoaderListener(_loader,true);
    }

    /** 数据更新*/
    public void refreshData(){
        // Does nothing without a listener or while an earlier refresh has not completed.
        if(isRefreshable())
        {
            mRefreshData = new AsyncTaskRefreshData();
            mRefreshData.execute();
        }
    }
    /** 数据加载*/
    public void loadData(){
        // Ignored without a loader or while a load is pending. execute receives page and count,
        // but doInBackground reads the fields instead.
        if(isLoadable())
        {
            mLoadData = new AsyncTaskLoadData();
            mLoadData.execute(mPageIndex,mPageCount);
        }
    }

    /** 取消加载操作*/
    public boolean cancelLoading(){
        // Returns true only if this call cancelled the task. A cancelled task does not run
        // onPostExecute, so the load is marked complete here.
        boolean isCancelled = mLoadData == null ? false : mLoadData.cancel(true);
        if(isCancelled) onLoadCompleteUI(false);
        return isCancelled;
    }
    /** 取消刷新操作*/
    public boolean cancelRefresh(){
        // When this call cancels the refresh, the header state and refresh flags are reset here.
        boolean isCancelled = mRefreshData == null ? false : mRefreshData.cancel(true);
        if(isCancelled) onRefreshCompleteUI();
        return isCancelled;
    }
    protected boolean isRefreshable()
    {
        return mDataRefreshListener!=null && mIsReferenceComplete;
    }
    protected boolean isLoadable(){
        return mDataLoaderListener!=null && mIsLoadComplete;
    }
    /** 设置页码*/
    public void setPageIndex(int _index){
        // doInBackground raises values below 1 to 1. Setting 1 disables scroll-to-end loading
        // until the next full page.
        mPageIndex = _index;
    }
    /** 获取页码 */
    public int getPageIndex(){
        return mPageIndex;
    }
    /** 设置每页数量*/
    public void setPageCount(int _count){
        mPageCount = _count;
    }
    /** 设置首次视图布局*/
    public void setFirstLoadingView(View _view){
        mFirstLoadingView = _view;
    }
    /** 设置底部视图布局*/
    public void setFootView(View view){
        // Ignored once any footer is attached, so the footer in use cannot be swapped.
        if(getFooterViewsCount() == 0 ){
            mFootView = view;
        }
    }

    /** 用于处理异步加载数据操作，包括数据加载前、中、最后处理接口函数*/
    class AsyncTaskLoadData extends AsyncTask<Integer, Integer, ArrayList<?>>
    {
        @Override
        protected void onPostExecute(ArrayList<?> _result) {
            super.onPostExecute(_result);
            // The index advances before the end check. Page 2 returning 10 of 10 rows moves to 3,
            // while 4 of 10 resets the index to 1 and removes the footer.
            mPageIndex += 1;    //页码加一

            boolean flag = false;
            if(_result == null || _result.size()<mPageCount)    //结束数据
            {
                flag = true;
                mPageIndex = 1;
            }
            // The listener receives the result on the UI thread before the loading state is
            // cleared.
            mDataLoaderListener.loadingFinish(_result);
            onLoadCompleteUI(flag);
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The listener is told first. The view then marks the load pending and may show the
            // first-loading view and footer.
            mDataLoaderListener.preLoading();
            onPreLoadDataUI();
        }

        @Override
        protected ArrayList<?> doInBackground(Integer... _params) {
            try {
                // Every load first waits AppConfig.DELAY_TIME. An interrupt is only printed, and
                // loading continues.
                Thread.sleep(AppConfig.DELAY_TIME);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if(mDataLoaderListener == null){ return null; }
            Log.d("ListView加载数据","参数："+_params.toString()+"当前加载【页数】："+mPageIndex);
            // This clamp writes mPageIndex from the background thread.
            mPageIndex = mPageIndex >= 1 ? mPageIndex : 1;  //页面必须大于0,如果小于1则默认为第一页
            return mDataLoaderListener.loading(mPageIndex, mPageCount);
        }
    }


    /** 用于处理异步刷新数据操作*/
    class AsyncTaskRefreshData extends AsyncTask<Integer, Integer, ArrayList<?>>
    {
        @Override
        protected void onPostExecute(ArrayList<?> _result) {
            super.onPostExecute(_result);
            onRefreshCompleteUI();
            // After a refresh the first page counts as loaded. The next scroll-to-end load asks
            // for page 2 whatever the refresh returned.
            mPageIndex = 2;
            mDataRefreshListener.refreshFinish(_result);
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The flags are cleared before the listener's preRefresh, the reverse of the load
            // task's order.
            onPreRefreshUI();
            mDataRefreshListener.preRefresh();
        }
        @Override
        protected ArrayList<?> doInBackground(Integer... _params) {
            Log.d("nListView【刷新】数据","参数："+_params.toString()+"当前加载【页数】："+mPageIndex);
            return mDataRefreshListener.refreshing(1, mPageCount);
        }
    }

}
