/*
 * Shows a paged comment list for one target and posts new comments to it, with the target's type
 * and id taken from the launching intent's extras. AsyncLoadListView drives paging: it calls
 * loading with a page index and count, then hands the returned list to loadingFinish, which
 * appends it to mData. send posts the typed text on a new thread and reports back through
 * mHandler. On success the handler clears the box and rebuilds the adapter, so the list reloads
 * from page 1. mErrCode is written by both the request paths and read by the callbacks that show
 * errors.
 */
package com.pelbelio.goodteacher.control.genera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.activity.near.HomepageActivityA;
import com.pelbelio.goodteacher.activity.near.HomepageActivityS;
import com.pelbelio.goodteacher.activity.near.HomepageActivityT;
import com.pelbelio.goodteacher.adapter.CommentAdapter;
import com.pelbelio.goodteacher.carlton.weight.AsyncLoadListView;
import com.pelbelio.goodteacher.config.App;
import com.pelbelio.goodteacher.config.Const;
import com.pelbelio.goodteacher.control.BaseControl;
import com.pelbelio.goodteacher.entity.CommentEntity;
import com.pelbelio.goodteacher.interfaces.IAdapterSetItemListener;
import com.pelbelio.goodteacher.utils.DialogUtils;
import com.pelbelio.goodteacher.utils.ViewUtils;
import com.pelbelio.goodteacher.webdata.ServerDataChange;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class CommentControl extends BaseControl implements
		AsyncLoadListView.DataLoaderListener

{
	private EditText mContentEt;
	private AsyncLoadListView mCommentAv;
	private CommentAdapter mAdapter;
	private ArrayList<CommentEntity> mData;
	private Bundle mBundle;
	/**
	 * 评论类型
	 */
	private String mCommentType;

	/**
	 * 评论ID
	 */
	private String mCommentsId;

	public CommentControl(Activity activity)
	{
		super(activity);
		/**
		 * |--> 获取评论参数
		 */
		mBundle = mContext.getIntent().getExtras();
		// TYPE and ID are sent with every post; only ID goes with each page request.
		mCommentType = mBundle.getString("TYPE");
		mCommentsId = mBundle.getString("ID");

		// Built in the constructor, so it runs handleMessage on the looper of the thread that
		// creates the control.
		mHandler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				DialogUtils.hide();
				// The code is shown first in every case; only a null code, meaning success, clears
				// the input and reloads.
				mError.show(mErrCode);
				if (mErrCode == null) {
					// 重新加载数据
					mData.clear();
					mContentEt.setText("");
					setDataItemAdapter();
				}
			}
		};
	}

	/**
	 * 初始化界面
	 */
	public void initView()
	{
		// 公共部分
		super.initView();
		mContentEt = (EditText) findViewById(R.id.contentEt);

		/**
		 * |--> 文本编辑框监听事件
		 */
		mContentEt.setOnKeyListener(new View.OnKeyListener()
		{

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				switch (event.getAction())
				{
				// Only key-up of Enter sends, so one press posts once; returning false leaves the
				// key to the EditText as well.
				case KeyEvent.ACTION_UP:
					switch (keyCode)
					{
					case KeyEvent.KEYCODE_ENTER:
						if (!App.isLogin())
							ViewUtils.toast(mContext, R.string.please_login, 500);
						else
							send();// 发送数据
						break;
					}
					break;
				}
				return false;
			}
		});

		// 列表视图
		mCommentAv = (AsyncLoadListView) findViewById(R.id.cCommentAv);
		mCommentAv.setEmptyView(findViewById(R.id.noDataRl));// 设置空视图
		mCommentAv.setFirstLoadingView(findViewById(R.id.firstLoadingLayout));
		setDataItemAdapter();
	}

	/**
	 * 设置适配器
	 */
	private void setDataItemAdapter()
	{
		// A fresh list every call; loadingFinish appends into whichever list mData holds at that
		// moment.
		mData = new ArrayList<CommentEntity>();

		mAdapter = new CommentAdapter(mContext, mData);
		mAdapter.setItemOnClickListener(new OnClickSetListener());
		mCommentAv.setAdapter(mAdapter);

		// 异步加载数据
		mCommentAv.setPageIndex(1);
		mCommentAv.setDataLoaderListener(this);
	}

	/**
	 * |--> 发送
	 */
	public void send()
	{
		/**
		 * |--> 显示状态
		 */
		DialogUtils.show(mContext, R.string.submit_data);

		// 参数列表
		final HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("type", mCommentType);
		paramsMap.put("commentsId", mCommentsId);
		paramsMap.put("body", mContentEt.getText().toString());
		paramsMap.put("sessionKey", App.SESSION_KEY);
		new Thread()
		{
			public void run()
			{
				// 添加评论
				Map<String, Object> map = ServerDataChange.getInstance()
						.addComment(paramsMap);
				// Map.get returns null when errorCode is absent, which the handler takes as
				// success.
				mErrCode = (Integer) map.get("errorCode");

				// 发送消息
				mHandler.sendEmptyMessage(0);

				interrupt();
			}
		}.start();
	}

	/**
	 * 具体细节参见：<a>AsyncLoadListView.DataLoaderListener</a>
	 */
	@Override
	public void loadingFinish(ArrayList<?> list)
	{
		mError.show(mErrCode);
		// A null or empty page leaves the list unchanged, though any error code has already been
		// shown.
		if (list == null || list.size() == 0)
			return;
		// Unchecked cast that relies on loading returning CommentEntity items.
		mData.addAll((Collection<? extends CommentEntity>) list);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void preLoading()
	{
	}

	@Override
	public ArrayList<?> loading(int pageIndex, int pageCount)
	{
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("commentsId", mCommentsId);
		// For example, loading(2, 10) sends page=2 and count=10.
		paramsMap.put("count", String.valueOf(pageCount));
		paramsMap.put("page", String.valueOf(pageIndex));
		paramsMap.put("sessionKey", App.SESSION_KEY);
		Map<String, Object> map = ServerDataChange.getInstance().getComments(
				paramsMap);
		mErrCode = (Integer) map.get("errorCode");
		return (ArrayList<CommentEntity>) map.get("entities");
	}

	/**
	 * 重新加载数据
	 */
	public void onResume()
	{
		// Rebuilding resets the page index to 1, so coming back to the screen reloads the list
		// from the start.
		setDataItemAdapter();
	}

	/**
	 * 份匹适配器详细项
	 */
	class OnItemClickListener implements View.OnClickListener
	{
		/**
		 * 身份类型
		 */
		private int mIdentityType;

		/**
		 * 用户ID
		 */
		private String mUserId;

		/**
		 * Holds one comment author's role and id so a click can open that author's homepage.
		 */
		public OnItemClickListener(int identityType, String userId)
		{
			mIdentityType = identityType;
			mUserId = userId;
		}

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.headImageIv:
				// Clicking your own avatar does nothing.
				if (mUserId.equals(App.USER_ID))
					break;
				// 2.设置跳转意图
				Intent intent = new Intent();
				// Identity type 3 opens HomepageActivityT, 2 HomepageActivityS, and every other
				// value HomepageActivityA.
				if (mIdentityType == Const.TEACHER)
					intent.setClass(mContext, HomepageActivityT.class);
				else if (mIdentityType == Const.STUDENT)
					intent.setClass(mContext, HomepageActivityS.class);
				else
					intent.setClass(mContext, HomepageActivityA.class);

				// The homepage screen receives the author under the key userId.
				Bundle bundle = new Bundle();
				bundle.putString("userId", mUserId);
				intent.putExtras(bundle);
				mContext.startActivity(intent);

				break;
			}
		};
	}

	/**
	 * The adapter calls this for each item, passing the item's clickable views; all of them share
	 * one listener.
	 */
	class OnClickSetListener implements IAdapterSetItemListener
	{

		@Override
		public void setItemOnClickListener(Object object, int position,
				View... views)
		{
			CommentEntity entity = (CommentEntity) object;
			CommentEntity.User user = entity.getUser();
			OnItemClickListener listener = new OnItemClickListener(
					Integer.parseInt(user.roleId), user.userId);
			for (View view : views)
			{
				view.setOnClickListener(listener);
			}
		}
	}
}
