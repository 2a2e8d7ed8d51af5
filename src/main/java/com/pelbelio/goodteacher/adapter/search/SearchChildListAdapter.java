/*
 * Lists child categories, one icon and name per row, on top of InterlacedColorBaseAdapter. Rows
 * are cached by position in mCacheView rather than taken from convertView. Each position keeps one
 * inflated row, which is rebound on every getView call. After binding, the row and its position
 * are passed to the base class's setInterlacedColor.
 */
package com.pelbelio.goodteacher.adapter.search;

import com.pelbelio.goodteacher.config.Server;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbelio.goodteacher.AsyncTask.LoadImageAsyncTask;
import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.adapter.InterlacedColorBaseAdapter;
import com.pelbelio.goodteacher.entity.CategoryListChild;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SearchChildListAdapter extends InterlacedColorBaseAdapter {
    private ArrayList<CategoryListChild> mData;
    private Context mContext;
    /** 视图缓存 **/
    private Map<Integer, View> mCacheView;

    public SearchChildListAdapter(Context context, ArrayList<CategoryListChild> data) {

        // The base adapter is built with the same context before this adapter's own fields are
        // set.
        super(context);
        this.mContext = context;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Looking up by position means a row is inflated at most once per position while the
        // adapter lives.
        View itemView = mCacheView.get(position);
        ViewEntity viewEntity = null;
        if (itemView == null) {
            itemView = LayoutInflater.from(mContext).inflate(
                    R.layout.search_child_category_list_item, null);
            viewEntity = new ViewEntity(itemView);
            // Only a non-null inflated row is tagged and cached. Otherwise nothing is stored and
            // the next call for that position inflates again.
            if (itemView != null) {
                itemView.setTag(viewEntity);
                mCacheView.put(position, itemView);
            }
        } else {
            viewEntity = (ViewEntity) itemView.getTag();
        }
        CategoryListChild child = (CategoryListChild) getItem(position);
        bindingData(viewEntity, child);
        // Runs for cached and newly inflated rows alike, always after the data is bound.
        super.setInterlacedColor(position, itemView);
        return itemView;
    }

    /**
     * @param view
     * @param child
     */
    protected void bindingData(ViewEntity view, CategoryListChild child) {

        // Each bind starts a new image task. An icon of "s/2.png" loads FILE_ROOT + "/s/2.png".
        LoadImageAsyncTask task = new LoadImageAsyncTask(mContext, 360, null);
        task.addImageView(view.iconIv);
        task.execute(Server.FILE_ROOT + "/" + child.getIcon());

        view.contentTv.setText(child.getName());
    }

    class ViewEntity {

        ImageView iconIv;
        TextView contentTv;

        /**
         * Looks up the icon and text views once per inflated row for later binds.
         */
        public ViewEntity(View v) {

            iconIv = (ImageView) v.findViewById(R.id.iconIv);
            contentTv = (TextView) v.findViewById(R.id.contentTv);
        }
    }
}
