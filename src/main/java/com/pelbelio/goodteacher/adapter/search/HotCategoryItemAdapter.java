/*
 * Feeds a grid of hot categories held as string maps. getView reuses a recycled convertView and
 * its ViewEntity tag, or inflates search_hot_category_grid_item. bindingData then loads the image
 * named by the map's "icon" value and shows its "name" value. The SearchControl passed in is kept
 * in mControl.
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
import com.pelbelio.goodteacher.control.genera.SearchControl;

import java.util.ArrayList;
import java.util.Map;

public class HotCategoryItemAdapter extends BaseAdapter {
    private ArrayList<Map<String, String>> mData;
    private Context mContext;
    private SearchControl mControl;
    
    /**
     * The list is held by reference, so the caller's later changes show once BaseAdapter's
     * notifyDataSetChanged is called.
     */
    public HotCategoryItemAdapter(Context context, ArrayList<Map<String, String>> data, SearchControl control) {
        this.mContext = context;
        this.mData = data;
        this.mControl = control;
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
        
        if(convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.search_hot_category_grid_item, null);
            viewEntity = new ViewEntity(convertView);
            convertView.setTag(viewEntity);
        } else  {
            viewEntity = (ViewEntity)convertView.getTag();
        }
        // This unchecked cast relies on every element of mData being a Map<String, String>, as its
        // declared type requires.
        Map<String, String> dataMap = (Map<String, String>)getItem(position);
        bindingData(viewEntity, dataMap);
        
        return convertView;
    }
    
    /**
     * @param viewEntity
     * @param dataMap
     */
    private void bindingData(ViewEntity viewEntity, Map<String, String> dataMap) {
        
        // A fresh image task is started on every bind, including rebinds of recycled cells.
        LoadImageAsyncTask task = new LoadImageAsyncTask(mContext, 0, null);
        task.addImageView(viewEntity.icon);
        // A map without "icon" gives null, which string concatenation turns into a URL ending in
        // "/null".
        task.execute(Server.FILE_ROOT + "/" + dataMap.get("icon"));
        
        // The "name" value is read the same way, so each map needs both keys.
        viewEntity.name.setText(dataMap.get("name"));
        
    }

    class ViewEntity {
        
        ImageView icon;
        
        TextView name;
        
        /**
         * Finds the icon and name views once per inflated cell. The holder travels with the cell
         * as its tag.
         */
        public ViewEntity(View v) {
            
            icon = (ImageView)v.findViewById(R.id.iconIv);
            name = (TextView)v.findViewById(R.id.nameTv);
            
        }
        
    }
}
