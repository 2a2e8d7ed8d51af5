/*
 * Shows search categories as rows, each a title above a GridView of its child categories. getView
 * inflates or recycles a row, bindingData sets the title, and setGridViewItem gives the grid a new
 * CategoryItemAdapter over the row's children. Tapping a child reads the current text of the
 * SearchControl's condition field. It then starts a result activity chosen by mFromUi, passing the
 * child's id, that text and mIdentity as extras.
 */
package com.pelbelio.goodteacher.adapter.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.activity.genera.search.SearchNearListResultActivity;
import com.pelbelio.goodteacher.activity.genera.search.SearchVideoResultActivity;
import com.pelbelio.goodteacher.control.genera.SearchControl;
import com.pelbelio.goodteacher.entity.CategoryList;
import com.pelbelio.goodteacher.entity.CategoryListChild;

import java.util.ArrayList;

/**
 * 分类搜索列表适配
 */
public class SearchCategoryAdapter extends BaseAdapter {

    private ArrayList<CategoryList> mData;
    private Context mContext;
    /** 搜索UI **/
    private SearchControl mControl;
    /**
     * Replaced on every bind, so it holds only the adapter of the most recently bound row.
     */
    private CategoryItemAdapter mCategoryItemAdapter;
    /**
     * Chooses the result screen for a child tap: 3 opens SearchVideoResultActivity and 1 opens
     * SearchNearListResultActivity.
     */
    private int mFromUi;
    /**
     * Passed through unchanged as the IDENTITY extra.
     */
    private int mIdentity;

    public SearchCategoryAdapter(Context context, ArrayList<CategoryList> data,
            SearchControl searchControl, int fromUi, int identity) {
        this.mContext = context;
        this.mData = data;
        this.mControl = searchControl;
        this.mFromUi = fromUi;
        this.mIdentity = identity;
    }

    @Override
    public int getCount() {

        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewEntity viewEntity = null;

        // Recycled rows come back as convertView with their ViewEntity tag. Only new rows are
        // inflated and looked up.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.genera_search_item, null);
            viewEntity = new ViewEntity(convertView);
            convertView.setTag(viewEntity);
        } else {
            viewEntity = (ViewEntity) convertView.getTag();
        }
        CategoryList serverData = (CategoryList) getItem(position);
        bindingData(viewEntity, serverData);

        return convertView;
    }

    /**
     * @param viewEntity
     * @param serverData
     */
    private void bindingData(ViewEntity viewEntity, CategoryList serverData) {

        viewEntity.titleTv.setText(serverData.getName());

        // Rebuilding the grid's adapter on each bind keeps a recycled row from showing the
        // children of the row it last displayed.
        setGridViewItem(viewEntity.categoryGv, serverData.getChildList());
    }

    /**
     * 设置 gridView数据
     * 
     * @param categoryGv
     * @param childList
     */
    private void setGridViewItem(GridView categoryGv, final ArrayList<CategoryListChild> childList) {

        mCategoryItemAdapter = new CategoryItemAdapter(mContext, childList);
        categoryGv.setAdapter(mCategoryItemAdapter);
        // The listener closes over this row's childList, so position indexes the tapped cell's
        // child. The search text is read at tap time, not at bind time.
        categoryGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // 获取搜索框的内容
                String condition = mControl.mConditionEt.getText().toString();

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // For example, tapping a child with id "7" while the field holds "math" sends TYPE
                // "7", CONDITION "math" and IDENTITY mIdentity.
                bundle.putString("TYPE", childList.get(position).getId());
                bundle.putString("CONDITION", condition);
                bundle.putInt("IDENTITY", mIdentity);
                intent.putExtras(bundle);
                // 跳转页面
                if (mFromUi == 3) {
                    // 从视频页分类过来的
                    intent.setClass(mContext, SearchVideoResultActivity.class);
                } else if (mFromUi == 1) {
                    intent.setClass(mContext, SearchNearListResultActivity.class);
                }
                // startActivity runs whatever mFromUi is. The target class is set only in the 3
                // and 1 branches.
                mContext.startActivity(intent);
            }
        });
    }

    class ViewEntity {

        TextView titleTv;
        GridView categoryGv;

        /**
         * Finds the title and grid views once per inflated row.
         */
        public ViewEntity(View v) {

            titleTv = (TextView) v.findViewById(R.id.titleTv);
            categoryGv = (GridView) v.findViewById(R.id.categoryGv);
        }
    }
}
