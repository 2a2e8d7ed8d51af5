/*
 * Backs a list of nearby users shown as rows. getView inflates one row view per position and keeps
 * it in a position-keyed map, so each position gets its own view, built once. ViewEntity holds the
 * row's child views, and bindingData fills them from that position's NearUserEntity on every call,
 * starting async image loads. Each bind attaches a new NearListItemListener built with the
 * Activity and this adapter, and getNear and getEntity expose the entity and holder of the most
 * recent getView call.
 */
package com.pelbelio.goodteacher.adapter;

import com.pelbelio.goodteacher.config.Server;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbelio.goodteacher.AsyncTask.LoadImageAsyncTask;
import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.carlton.utils.BitmapUtils;
import com.pelbelio.goodteacher.carlton.utils.ToolUtils;
import com.pelbelio.goodteacher.config.AppConfig;
import com.pelbelio.goodteacher.entity.NearUserEntity;
import com.pelbelio.goodteacher.listener.NearListItemListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 附近列表适配器
 */
public class NearListItemAdapter extends BaseAdapter {
    /**
     * Row views keyed by position; the recycled convertView offered by the list is not used, so
     * views are never shared between positions, and entries stay here for the adapter's life.
     */
    private Map<Integer, View> mViewCache = new HashMap<>();
    private Context mContext;
    private List<NearUserEntity> mData;
    /**
     * Overwritten on every getView, so it holds the holder of the last row bound; getEntity
     * returns it.
     */
    private ViewEntity mViewEntity;
    /**
     * Overwritten on every getView with the last row's entity; getNear returns it.
     */
    private NearUserEntity mNearEntity;

    public NearListItemAdapter(Context context, List<NearUserEntity> data) {
        this.mContext = context;
        this.mData = data;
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
        // Replaces whatever view the list passed in with this position's cached view, or null the
        // first time the position is shown.
        convertView = mViewCache.get(position);
        if (convertView == null) {
            // First time for this position: inflate, attach the holder as tag so later calls can
            // fetch it, and cache the view.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.near_list_item, null);
            mViewEntity = new ViewEntity(convertView);
            convertView.setTag(mViewEntity);
            mViewCache.put(position, convertView);
        } else {
            mViewEntity = (ViewEntity) convertView.getTag();
        }
        // Data is bound on every call, cached row or not, so later changes in the list's entities
        // show when the row is redrawn.
        mNearEntity = (NearUserEntity) getItem(position);
        bindingData(mViewEntity, mNearEntity);
        return convertView;
    }

    private void bindingData(ViewEntity v, NearUserEntity e) {
        // Shown or hidden on every bind, since a cached row may have held another user.
        if (e.isV()) {
            v.isV.setVisibility(View.VISIBLE);
        } else {
            v.isV.setVisibility(View.GONE);
        }
        // One new listener per bind is shared by the call icon, teacher area, checkbox and
        // introduction image.
        setOnClickListener(v.call, v.teacherRl, v.checkBox, v.showImageIv);
        v.name.setText(e.getName());
        // The head image is loaded from the server file root plus the entity's photo path.
        LoadImageAsyncTask headImageTask = new LoadImageAsyncTask(mContext, 10, null);
        headImageTask.addImageView(v.headImage);
        headImageTask.execute(Server.FILE_ROOT + "/" + e.getPhoto());

        // When there is no introduction image no task starts and the view keeps whatever it showed
        // before; since views are per position, that is this row's own earlier image.
        if (!TextUtils.isEmpty(e.getIntroductionImage())) {
            LoadImageAsyncTask introductionTask = new LoadImageAsyncTask(mContext, 0, null) {
                @Override
                public Bitmap scaleBmp(Bitmap srcBmp) {
                    // Scales the downloaded bitmap to a rect for a 300:215 ratio; the cast means
                    // the adapter must be built with an Activity context, as setOnClickListener
                    // also needs.
                    Rect videoThSize = AppConfig.getRectWithRatio((Activity) mContext, 300, 215);
                    Bitmap bitmap = BitmapUtils.scaleBitmapToSize(srcBmp, videoThSize.width(), videoThSize.height());
                    return bitmap;
                }
            };
            introductionTask.addImageView(v.showImageIv);
            introductionTask.execute(Server.FILE_ROOT + "/" + e.getIntroductionImage());
        }

        if (TextUtils.isEmpty(e.getVideoUrl())) {
            v.videoPlayImg.setVisibility(View.GONE);
        } else {
            v.videoPlayImg.setVisibility(View.VISIBLE);
        }
        v.call.setImageResource(R.drawable.green_phone);
        // Star and mile arrive as strings; a non-numeric value throws NumberFormatException.
        v.star.setRating(Float.parseFloat(e.getStar()));
        // Mile is divided by 1000 and shown with "km"; e.g. "1500" gives 1.5, formatted with
        // pattern "#0.0" into "1.5km".
        Float f = Float.parseFloat(e.getMile()) / 1000;
        v.distanceText.setText(ToolUtils.decimalFormat(f, "#0.0") + "km");
        v.favoriteCountText.setText(e.getCollectCount());
        v.checkBox.setChecked(e.getIsCollect());
        // roleId must be an integer string, or parsing throws. The call button is hidden for
        // role 3 and shown for the others.
        int identity = Integer.parseInt(e.getRoleId());
        if (identity == 3) {//如果是学校
            v.call.setVisibility(View.GONE);
        } else {
            v.call.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Varargs so any number of views can share the single listener built here.
     */
    private void setOnClickListener(View... params) {
        NearListItemListener mNearListItemListener = new NearListItemListener((Activity) mContext, this);
        for (View v : params) {
            v.setOnClickListener(mNearListItemListener);
        }
    }

    public class ViewEntity {
        public ImageView headImage;
        public TextView name;
        public ImageView call;
        public RatingBar star;
        public TextView distanceText;
        public TextView favoriteCountText;
        public ImageView showImageIv;
        public CheckBox checkBox;
        public RelativeLayout teacherRl;
        public ImageView videoPlayImg;
        ImageView isV;

        /**
         * Leaves every view field null.
         */
        public ViewEntity() {}

        /**
         * Looks up every child once, so binds need no further findViewById calls.
         */
        public ViewEntity(View v) {
            isV = (ImageView) v.findViewById(R.id.isVIv);
            name = (TextView) v.findViewById(R.id.name);
            headImage = (ImageView) v.findViewById(R.id.headImageIv);
            call = (ImageView) v.findViewById(R.id.call);
            star = (RatingBar) v.findViewById(R.id.star);
            distanceText = (TextView) v.findViewById(R.id.distanceText);
            favoriteCountText = (TextView) v.findViewById(R.id.collectCountTv);
            checkBox = (CheckBox) v.findViewById(R.id.collectCb);
            videoPlayImg = (ImageView) v.findViewById(R.id.videoPlayImg);
            showImageIv = (ImageView) v.findViewById(R.id.showImageIv);
            teacherRl = (RelativeLayout) v.findViewById(R.id.teacherRl);
        }
    }

    /**
     * Returns the entity bound by the latest getView, which is not tied to any particular click.
     */
    public NearUserEntity getNear() {
        return mNearEntity;
    }

    public ViewEntity getEntity() {
        return mViewEntity;
    }
}
