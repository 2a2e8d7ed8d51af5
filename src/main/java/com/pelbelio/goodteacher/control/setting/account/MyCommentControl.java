/*
 * Shows the current user's comments in a paged AsyncLoadListView and opens a reply screen on tap.
 * initView sets up the list and setCommentItemAdapter installs the adapter, the page loader and
 * the refresh listener. For each page the list calls loading, which fetches comments with
 * App.SESSION_KEY through ServerDataChange, keeps the error code in mErrCode and returns the
 * entities that loadingFinish appends to mData. mErrCode is shared between loading, loadingFinish
 * and the handler, which all pass it to mError.show.
 */
package com.pelbelio.goodteacher.control.setting.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.activity.setting.account.ReplayActivity;
import com.pelbelio.goodteacher.adapter.MyCommentAdapter;
import com.pelbelio.goodteacher.carlton.weight.AsyncLoadListView;
import com.pelbelio.goodteacher.config.App;
import com.pelbelio.goodteacher.control.BaseControl;
import com.pelbelio.goodteacher.entity.CommentEntity;
import com.pelbelio.goodteacher.interfaces.IAdapterSetItemListener;
import com.pelbelio.goodteacher.listener.CommentItemClickListener;
import com.pelbelio.goodteacher.utils.DialogUtils;
import com.pelbelio.goodteacher.webdata.ServerDataChange;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class MyCommentControl extends BaseControl implements
        IAdapterSetItemListener, AdapterView.OnItemClickListener,
        AsyncLoadListView.DataLoaderListener {
    /* 评论列表控件 */
    protected AsyncLoadListView mCommentAv;
    protected ArrayList<CommentEntity> mData = new ArrayList<CommentEntity>();
    protected MyCommentAdapter mAdapter;
    /** 评论ID */
    protected String mCommentId;

    /** 错误代码 */
    protected Integer mErrCode;
    

    public MyCommentControl(Activity activity) {
        super(activity);
        // The handler hides any dialog, reports the last error code, and reloads the list only
        // when the last request returned no error code.
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                DialogUtils.hide();
                mError.show(mErrCode);
                if (mErrCode == null) {
                    mCommentAv.loadData();
                }
            }

        };
    }

    /**
     * 初始Xml控件
     * */
    public void initView() {
        super.initView();
        mCommentAv = (AsyncLoadListView) findViewById(R.id.cCommentAv);
        // Paging starts at 1; the refresh listener also asks for page 1.
        mCommentAv.setPageIndex(1);
        mCommentAv.setEmptyView(findViewById(R.id.noDataRl));
        mCommentAv.setFirstLoadingView(findViewById(R.id.firstLoadingLayout));
        View footView = LayoutInflater.from(mContext).inflate(
                R.layout.genera_list_foot_layout, null);
        mCommentAv.setFootView(footView);
        mCommentAv.setOnItemClickListener(this);
        // The list must exist before the adapter and listeners are attached to it.
        setCommentItemAdapter();
    }

    /**
     * 设置评论列表Adapter
     * */
    public void setCommentItemAdapter() {
        mAdapter = new MyCommentAdapter(this.mContext, mData);
        mAdapter.setItemOnClickListener(this);
        mCommentAv.setAdapter(mAdapter);
        mCommentAv.setDataLoaderListener(this);
        mCommentAv
                .setDataRefreshListener(new AsyncLoadListView.DataRefreshListener() {

                    @Override
                    public void refreshFinish(ArrayList<?> datas) {
                        // An empty or null refresh result leaves the current list untouched
                        // instead of clearing it.
                        if (datas != null && datas.size() > 0) {
                            mData.clear();
                            mData.addAll((Collection<? extends CommentEntity>) datas);
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void preRefresh() {

                    }

                    @Override
                    public ArrayList<?> refreshing(int index, int count) {
                        // index and count are ignored, so a refresh always fetches page 1 with 10
                        // items and then replaces mData with it.
                        return loading(1, 10);
                    }
                });
    }

    /**
     * 控件监听方法
     * */
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * 列表项点击监听器
     * */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        Intent intent;
        // Positions are offset by one, so position 1 maps to mData.get(0).
        if (mData.size()>=1){
            CommentEntity comment=mData.get(position - 1);
            // A reply screen opens only when the comment's commentId differs from its user's
            // userId; otherwise the tap does nothing.
            if(!comment.getCommentId().equals(comment.getUser().userId)){
                intent = new Intent(mContext, ReplayActivity.class);
                Bundle bundle = new Bundle();
                // 对应的id值
                bundle.putString("id",
                        mData.get(position - 1).getId());
                // 评论者的id值
                bundle.putString("commentsId",
                        mData.get(position - 1).getCommentId());
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        }
    }

    @Override
    public void loadingFinish(ArrayList<?> datas) {
        // The error is reported before the empty check, so a failed page still shows its error.
        mError.show(mErrCode);
        if (datas == null || datas.size() == 0) {
            return;
        }
        // Pages are appended, so mData grows with each page loaded until a refresh replaces it.
        mData.addAll((Collection<? extends CommentEntity>) datas);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void preLoading() {

    }

    @Override
    public ArrayList<?> loading(int index, int count) {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("count", String.valueOf(count));
        data.put("page", String.valueOf(index));
        data.put("sessionKey", App.SESSION_KEY);
        Map<String, Object> map = ServerDataChange.getInstance()
                .getMyComments(data);
        // The error code is overwritten on every call and is null when the reply has no errorCode
        // entry.
        mErrCode = (Integer) map.get("errorCode");
        return (ArrayList<?>) map.get("entities");
    }

    @Override
    public void setItemOnClickListener(Object item, int position, View... itemView) {
        CommentItemClickListener listener;
        CommentEntity commentItem = (CommentEntity) item;
        /* 获取评论列表点击监听器 */
        listener = this.getItemClickListener(mContext, commentItem);
        // One listener built for this item is shared by every view passed in.
        for (View view : itemView) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * 获取点击监听器
     * @param context Context
     * @param commentItem 评论Item
     * @return CommentItemClickListener
     * 返回评论列表Item监听器
     * */
    public CommentItemClickListener getItemClickListener(Context context,
            CommentEntity commentItem) {
        // The comment's commentId is passed a second time as a separate argument alongside the
        // item.
        return new CommentItemClickListener(context, commentItem, commentItem.getCommentId());
    }
}
