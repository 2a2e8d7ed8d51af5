/*
 * Adapter for top-level categories. It builds one item view per position and keeps it instead of
 * using convertView, then on every getView binds that category's icon and name. A ViewEntity
 * stored as the view's tag holds the icon and name views, so they are looked up only once per
 * view, while the icon is fetched from the server file root by a new LoadImageAsyncTask on every
 * bind.
 */
package com.pelbelio.goodteacher.adapter.search;

import com.pelbelio.goodteacher.config.Server;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbelio.goodteacher.AsyncTask.LoadImageAsyncTask;
import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.entity.CategoryList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分类
 */
public class SearchParentCategoryAdapter extends BaseAdapter {

    /**
     * Each entry is a top-level category. Only its name and icon are shown.
     */
    private List<CategoryList> mData;
    /**
     * Keyed by position, not by item, so each view stays tied to its slot; if mData is replaced, a
     * slot keeps its old view and simply rebinds it.
     */
    private Map<Integer, View> mCacheView;
    private Context mContext;

    /**
     * The view cache starts empty and fills one view per position. Views are never evicted.
     */
    public SearchParentCategoryAdapter(Context context, List<CategoryList> data) {
        this.mContext  = context;
        this.mData = data;
        mCacheView = new HashMap<Integer, View>();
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

        // Ids are positions, so they do not follow an item when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The position cache is used instead of convertView, so each position always gets back the
        // view first built for it.
        View itemView = mCacheView.get(position);

        ViewEntity viewEntity = null;
        if (itemView == null) {
            // This reuses the hot category grid item layout, so iconIv and nameTv are expected
            // there.
            itemView = LayoutInflater.from(mContext).inflate(R.layout.search_hot_category_grid_item,
                    null);
            viewEntity = new ViewEntity(itemView);
            // The holder rides on the view's tag, so a cached view's children need no second
            // lookup.
            itemView.setTag(viewEntity);
            mCacheView.put(position, itemView);
        } else {
            // Every cached view got its ViewEntity tag when it was built, so this cast holds.
            viewEntity = (ViewEntity) itemView.getTag();
        }
        CategoryList categoryList = (CategoryList) getItem(position);
        bindingData(viewEntity, categoryList);

        return itemView;
    }

    /**
     * 数据绑定
     * @param viewEntity
     * @param categoryList
     */
    private void bindingData(ViewEntity viewEntity, CategoryList categoryList) {
        
        // The icon path is appended to the server base. Each bind starts a new load, even for a
        // cached view.
        LoadImageAsyncTask task = new LoadImageAsyncTask(mContext, 0, null);
        task.addImageView(viewEntity.icon);
        task.execute(Server.FILE_ROOT + "/" + categoryList.getIcon());
        
        viewEntity.name.setText(categoryList.getName());
    }
    
    /**
     * Holder for an item's icon and title views, found once when the view is inflated.
     */
    class ViewEntity {

        ImageView icon;
        TextView name;
        
        public  ViewEntity(View v) {
            icon = (ImageView) v.findViewById(R.id.iconIv);
            name = (TextView) v.findViewById(R.id.nameTv);
        }
    }
}
