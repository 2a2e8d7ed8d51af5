/*
 * Shows a paged list of the users this account has favorited, for the identity passed in the
 * launching intent's "IDENTITY" extra. initView finds the views, sets the title from that identity
 * and hands the list view a DataLoader. For each page the list view calls loading and then
 * loadingFinish with its result. loading fetches rows from ServerDataChange with App.SESSION_KEY
 * and saves the error code in mErrCode. loadingFinish reports that code and appends the rows to
 * mData, the list the adapter wraps, so the two calls must run in that order.
 */
package com.pelbelio.goodteacher.control.setting.favorite;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbelio.duck.control.Control;
import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.adapter.FavoriteUserAdapter;
import com.pelbelio.goodteacher.carlton.weight.AsyncLoadListView;
import com.pelbelio.goodteacher.config.App;
import com.pelbelio.goodteacher.config.Const;
import com.pelbelio.goodteacher.error.CError;
import com.pelbelio.goodteacher.webdata.ServerDataChange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: MyFavoriteControl
 * @Description: 收藏的老师,学生
 */
public class MyFavoriteControl extends Control {

    private AsyncLoadListView mFavoriteListLv;

    private ImageView mBackBtn;

    /**
     * 是否是第一次刚进入界面加载数据
     */
    private boolean mFirst = true;

    /**
     * Field initializers run after the superclass constructor, so this sees whatever mContext that
     * constructor set.
     */
    private CError mError = CError.getInstance(mContext);

    /**
     * Written by loading and read by loadingFinish, so it always holds the code from the most
     * recent page request.
     */
    private Integer mErrCode;

    private FavoriteUserAdapter mAdapter;

    private TextView mTitleTv;

    /**
     * 1:机构 2:学员 3:老师
     */
    private int mIdentity;

    private ArrayList<Map<String, String>> mData;

    public MyFavoriteControl(Activity context) {
        super(context);
        // Read once here; the title in initView and every page request in loading both use this
        // value.
        mIdentity = context.getIntent().getExtras().getInt("IDENTITY");
        mData = new ArrayList<Map<String, String>>();
    }

    @Override
    public void initView() {
        mBackBtn = (ImageView) findViewById(R.id.backBtn);

        mFavoriteListLv = (AsyncLoadListView) findViewById(R.id.favoriteListLv);
        mFavoriteListLv.setEmptyView(findViewById(R.id.noDataRl));
        mFavoriteListLv.setFirstLoadingView(findViewById(R.id.firstLoadingLayout));

        View footView = LayoutInflater.from(mContext).inflate(
                R.layout.genera_list_foot_layout, null);
        mFavoriteListLv.setFootView(footView);

        mAdapter = new FavoriteUserAdapter(mContext, new ArrayList<Map<String, String>>());
        mTitleTv = (TextView) findViewById(R.id.titleTv);
        // An identity matching none of the three constants leaves the title as the layout defines
        // it.
        if (mIdentity == Const.AGENCY) {
            mTitleTv.setText(mContext.getString(R.string.my_favorite_agency));
        } else if (mIdentity == Const.STUDENT) {
            mTitleTv.setText(mContext.getString(R.string.my_favorite_student));
        }else if (mIdentity == Const.TEACHER) {
            mTitleTv.setText(mContext.getString(R.string.my_favorite_teacher));
        } 

        setOnClickListener(mBackBtn);

        setItemAdapter();
    }

    /**
     * Builds a fresh mData and an adapter over that same list, because loadingFinish appends to
     * mData and then notifies mAdapter. Calling this again drops every page already shown and
     * installs a new loader.
     */
    public void setItemAdapter() {
        mData = new ArrayList<Map<String, String>>();
        mAdapter = new FavoriteUserAdapter(mContext, mData);
        mFavoriteListLv.setAdapter(mAdapter);
        mFavoriteListLv.setDataLoaderListener(new DataLoader());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                mContext.finish();
                break;

            default:
                break;
        }
    }

    class DataLoader implements AsyncLoadListView.DataLoaderListener {

        @Override
        public void preLoading() {

        }

        @SuppressWarnings("unchecked")
        @Override
        public ArrayList<?> loading(int pageIndex, int pageSize) {

            // Each row keeps only name, photoUrl, collectId and isV, plus the identity as "type".
            // A null "maps" gives an empty page.
            Map<String, Object> map = ServerDataChange.getInstance().getCollectUser(
                    String.valueOf(mIdentity), App.SESSION_KEY, pageIndex, pageSize);
            // Kept for loadingFinish, which reports it after this page returns.
            mErrCode = (Integer) map.get("errorCode");
            ArrayList<Map<String, String>> maps = (ArrayList<Map<String, String>>) map.get("maps");

            ArrayList<Map<String, String>> tmpList;
            tmpList = new ArrayList<Map<String, String>>();
            if (maps != null) {
                for (int mapIndex = 0; mapIndex < maps.size(); mapIndex++) {
                    Map<String, String> dataMap = new HashMap<String, String>();
                    Map<String, String> stringMap = maps.get(mapIndex);
                    dataMap.put("name", stringMap.get("name"));
                    dataMap.put("photoUrl", stringMap.get("photoUrl"));
                    dataMap.put("collectId", stringMap.get("collectId"));
                    dataMap.put("isV", stringMap.get("isV"));
                    // The same identity is stamped on every row; for example, identity 3 gives
                    // "type" = "3".
                    dataMap.put("type", String.valueOf(mIdentity));
                    tmpList.add(dataMap);
                }
            }

            return tmpList;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void loadingFinish(ArrayList<?> object) {
            mFirst = false;

            mError.show(mErrCode);

            // The error is reported first, even for an empty or null page, which adds nothing and
            // skips the adapter refresh.
            if (object != null && object.size() > 0) {
                mData.addAll((ArrayList<Map<String, String>>) object);
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
