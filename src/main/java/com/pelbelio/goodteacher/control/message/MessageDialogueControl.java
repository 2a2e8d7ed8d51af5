/*
 * Shows the replies in one message thread and lets the user post a new reply by pressing Enter in
 * the input field. setMessageItemAdapter builds a fresh list. Its DataLoader fetches page 1 once,
 * appends it, scrolls to the end and then detaches itself. After that, pulling the list down
 * fetches pages 2, 3 and onward and inserts them above the existing rows. A reply is sent on a new
 * thread, which stores the server error code in mErrCode and signals mHandler. On success the
 * handler clears the input and rebuilds the list from page 1. The ID extra is sent as messagesId
 * with every request.
 */
package com.pelbelio.goodteacher.control.message;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.adapter.message.MessageDialogueItemAdapter;
import com.pelbelio.goodteacher.carlton.theme.CListHeadTheme;
import com.pelbelio.goodteacher.carlton.theme.config.CLoadMoreConfig;
import com.pelbelio.goodteacher.carlton.weight.AsyncLoadListView;
import com.pelbelio.goodteacher.config.App;
import com.pelbelio.goodteacher.control.BaseControl;
import com.pelbelio.goodteacher.entity.LeaveMessageEntity;
import com.pelbelio.goodteacher.error.CError;
import com.pelbelio.goodteacher.utils.DialogUtils;
import com.pelbelio.goodteacher.utils.ViewUtils;
import com.pelbelio.goodteacher.webdata.ServerDataChange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 消息对话框回复布局控制器
 */
public class MessageDialogueControl extends BaseControl{

	private AsyncLoadListView mMessageListAllv;
	private EditText mLeaveMessageEt;
	private Bundle mBundle;
	private String mMessageId;
	private MessageDialogueItemAdapter mAdapter; 
	private ArrayList<LeaveMessageEntity> mData;
	private String mTitleText;
	private TextView mTitleTv;
	public MessageDialogueControl(Activity context) {
		super(context);
		mBundle = context.getIntent().getExtras();
		mMessageId = mBundle.getString("ID");
		mTitleText = mBundle.getString("title");
		// Runs on the looper of the thread that built the control and reads the mErrCode the reply
		// thread wrote just before sending; a null code counts as success.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				DialogUtils.hide();
				if (mErrCode == null){
					ViewUtils.toast(mContext, mContext.getString(R.string.reply_success),500);
					mLeaveMessageEt.setText("");
					// Rebuilding creates a new list, adapter and refresh counter, so loading
					// starts again from page 1.
					setMessageItemAdapter();//重新加载新条目
				}else{
					CError.getInstance(mContext).show(mErrCode);
				}
				
			}
		};
	}

	/**
	 * 初始化布局
	 */
	public void initView(){
		super.initView();
		mTitleTv = (TextView) findViewById(R.id.titleTv);
		mTitleTv.setText(mTitleText);
		mMessageListAllv = (AsyncLoadListView) findViewById(R.id.messageListAllv);
		CLoadMoreConfig config = new CLoadMoreConfig(mContext);
		View headView = LayoutInflater.from(mContext).inflate(R.layout.load_more_head, null);
		mMessageListAllv.setHeadTheme(new CListHeadTheme(mContext,headView, config));
		mMessageListAllv.setEmptyView(findViewById(R.id.noDataRl));
		mMessageListAllv.setFirstLoadingView(findViewById(R.id.firstLoadingLayout));
		mLeaveMessageEt = (EditText) findViewById(R.id.messageEt);
		mLeaveMessageEt.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only key-up events are handled, so one Enter press sends one reply instead of
				// one for the down and one for the up event.
				switch (event.getAction()) {
				case KeyEvent.ACTION_UP:{
					if (keyCode == KeyEvent.KEYCODE_ENTER){//回车提交
						DialogUtils.show(mContext, R.string.loading_data);
						// The text is read on the UI thread before the worker thread starts.
						final String body = mLeaveMessageEt.getText().toString();
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								HashMap<String, String> paramsMap = new HashMap<String, String>();
								paramsMap.put("messagesId", mMessageId);
								paramsMap.put("body", body);
								// Replies from this screen carry text only, so audio is sent as an
								// empty string.
								paramsMap.put("audio", "");
								paramsMap.put("sessionKey",App.SESSION_KEY);
								
								Map<String, Object> map = ServerDataChange.getInstance().replyMessage(paramsMap);
								mErrCode =  (Integer) map.get("errorCode");
								mHandler.sendEmptyMessage(0);//取消对话框
							}
						}).start();
					}
				}
					break;
				}
				// Returning false leaves the key event unconsumed, so the EditText still handles
				// it too.
				return false;
			}
		});
		setMessageItemAdapter();
	}
	
	/**
	 * 单击事件
	 */
	public void onClick(View v){
		super.onClick(v);
	}
	/**
	 * 设置messageitem适配器
	 */
	public void setMessageItemAdapter(){
		mData = new ArrayList<LeaveMessageEntity>();
		// Every row reports itself disabled, so tapping a reply does nothing.
		mAdapter = new MessageDialogueItemAdapter(mContext, mData){
			@Override
			public boolean isEnabled(int position) {
				return false;
			}
		};
		// The first load starts from page 1.
		mMessageListAllv.setPageIndex(1);
		mMessageListAllv.setAdapter(mAdapter);
		final DataLoader dataLoaderListener = new DataLoader();
		mMessageListAllv.setPushRefresh(false);//第一次加载拉到底部
		mMessageListAllv.setDataLoaderListener(dataLoaderListener);
		mMessageListAllv.setDataRefreshListener(new AsyncLoadListView.DataRefreshListener() {
			// Own page counter for pull refresh: it starts at 2 because page 1 comes from the
			// DataLoader, and refreshing ignores the page index the list view passes in. For
			// example, the first pull fetches page 2 and the next pull fetches page 3.
			int mPageIndex = 2;
			
			/* 下拉刷新
			 */
			@Override
			public void preRefresh() {
				
			}
			
			@Override
			public ArrayList<?> refreshing(int pageIndex, int pageCount) {
				return dataLoaderListener.loading(mPageIndex++, pageCount);
			}
			
			/* 刷新之后
			 */
			@Override
			public void refreshFinish(ArrayList<?> refreshData) {
				if (refreshData != null && refreshData.size() > 0){
					// Pulled pages are inserted at position 0, so each later page appears above
					// the rows already shown.
					mData.addAll(0, (ArrayList<LeaveMessageEntity>)refreshData);
					mAdapter.notifyDataSetChanged();	
				}
			}
		});
	}

	/**
	 * 加载数据
	 */
	public ArrayList<?> loading(int pageIndex, int pageCount){
		ArrayList<LeaveMessageEntity> entities;
		HashMap<String, String> paramMaps = new HashMap<String, String>();
		paramMaps.put("count", String.valueOf(pageCount));
		paramMaps.put("page", String.valueOf(pageIndex));
		paramMaps.put("sessionKey",App.SESSION_KEY);
		paramMaps.put("messagesId", mMessageId);
		Map<String, Object> map = ServerDataChange.getInstance().getMessageDetails(paramMaps);
		mErrCode =  (Integer) map.get("errorCode");
		entities = (ArrayList<LeaveMessageEntity>) map.get("entities");
		return entities;
	}
	/*
	 * 加载数据界面
	 */
	class DataLoader implements AsyncLoadListView.DataLoaderListener{
		
		@Override
		public void preLoading() {
		}
		
		@Override
		public ArrayList<?> loading(int pageIndex, int pageCount) {
			ArrayList<LeaveMessageEntity> entities;
			HashMap<String, String> paramMaps = new HashMap<String, String>();
			paramMaps.put("page", String.valueOf(pageIndex));
			paramMaps.put("count", String.valueOf(pageCount));
			paramMaps.put("sessionKey",App.SESSION_KEY);
			paramMaps.put("messagesId", mMessageId);
			Map<String, Object> map = ServerDataChange.getInstance().getMessageDetails(paramMaps);
			mErrCode =  (Integer) map.get("errorCode");
			entities = (ArrayList<LeaveMessageEntity>) map.get("entities");
			return entities;
		}

		/*
		 * 刷新界面
		 */
		public void loadingFinish(ArrayList<?> object) {
			mError.show(mErrCode);
			if (object == null || object.size() <= 0) {
				return;
			}
			mData.addAll((ArrayList<LeaveMessageEntity>) object);
			mAdapter.notifyDataSetChanged();
			mMessageListAllv.setSelection(mData.size());
			mMessageListAllv.setDataLoaderListener(null);//保证只监听了一次
		}

	}	
}
