/*
 * Contract for a list header theme: one method for each pull-to-refresh state, a method for
 * completion and the last-update time, and a dispatcher that takes a state code and returns the
 * updated back flag.
 */
package com.pelbelio.goodteacher.carlton.theme;

import com.pelbelio.goodteacher.carlton.weight.AsyncLoadListView;

public interface IListHeadTheme extends ITheme{
	
	public abstract void releaseToRefresh();
	
	public abstract void pullToRefresh(boolean isBack);
	
	public abstract void refreshing();
	
	public abstract void done(int headContentHeight);
	
	public abstract void refreshComplete(AsyncLoadListView asyncLoadListView);
	
	public abstract void nearUpdate();
	
	public abstract boolean updateUiByState(int mState,boolean isBack);
	
}
