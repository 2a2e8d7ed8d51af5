/*
 * Lists professional entries held as maps with an "image" path and a "name". getView reuses the
 * list's convertView when given one, looks up its two child views on each call, starts a fresh
 * async load of the image from the server file root plus the map's "image" value, and sets the
 * name text.
 */
package com.pelbelio.goodteacher.adapter;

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

import java.util.ArrayList;
import java.util.Map;

public class ProfessionalAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Each map needs a String under "name"; "image" is joined into a URL with string
     * concatenation.
     */
    private ArrayList<Map<String, Object>> mData;
    private final LayoutInflater mInflater;

    public ProfessionalAdapter(Context context, ArrayList<Map<String, Object>> data) {
        this.mContext = context;
        this.mData = data;
        mInflater = LayoutInflater.from(mContext);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Unchecked cast; the list must hold maps as the constructor's type states.
        final Map<String, Object> map = (Map<String, Object>) getItem(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.account_consummate_professional_item, null);
        }

        // No holder is kept, so child views are looked up on every call, recycled row or not.
        ImageView imageIv = (ImageView) convertView.findViewById(R.id.imageIv);
        LoadImageAsyncTask imageAsyncTask = new LoadImageAsyncTask(mContext, 0, null);
        imageAsyncTask.addImageView(imageIv);
        // Concatenation turns a missing "image" into the text "null" in the URL.
        imageAsyncTask.execute(Server.FILE_ROOT + "/" + map.get("image"));

        TextView videoNameTv = (TextView) convertView.findViewById(R.id.videoNameTv);
        // A non-String value under "name" throws ClassCastException at this cast.
        videoNameTv.setText((String) map.get("name"));
        return convertView;
    }
}
