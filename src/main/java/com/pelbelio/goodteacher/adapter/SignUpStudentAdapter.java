/*
 * Lists students signed up for courses, each given as a string map. Rows are reused via the list's
 * convertView, with a ViewEntity holder kept in the view's tag. bindingData fills a row and
 * attaches one new SignUpStudentListener, holding that row's map, to both the row background and
 * the call icon. After binding, the superclass sets the row's alternating colour by position. A
 * click on the background runs TurnHomeCommand with that student's "userId"; a click on the call
 * icon starts a phone call to their "phone".
 */
package com.pelbelio.goodteacher.adapter;

import com.pelbelio.goodteacher.config.Server;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbelio.goodteacher.AsyncTask.LoadImageAsyncTask;
import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.general.message.command.TurnHomeCommand;

import java.util.ArrayList;
import java.util.Map;

public class SignUpStudentAdapter extends InterlacedColorBaseAdapter {

    private Context mContext;
    /**
     * Keys read from each map: "isV", "photo", "name", "courseName", "userId" and "phone".
     */
    private ArrayList<Map<String, String>> mData;

    public SignUpStudentAdapter(Context context, ArrayList<Map<String, String>> data) {
        super(context);
        this.mContext = context;
        mData = data;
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
        ViewEntity viewEntity;
        // First use of a view: inflate and store the holder in its tag so recycled views skip the
        // lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.account_sigin_up_student_item, null);
            viewEntity = new ViewEntity(convertView);
            convertView.setTag(viewEntity);
        } else {
            viewEntity = (ViewEntity) convertView.getTag();
        }

        bindingData(viewEntity, (Map<String, String>) getItem(position));
        // Runs after binding on every call, so a recycled row is recoloured for its new position.
        super.setInterlacedColor(position, convertView);
        return convertView;
    }

    private void bindingData(ViewEntity viewEntity, Map<String, String> data) {
        // A new listener per bind captures this row's map, so a recycled row's clicks act on the
        // student now shown, not the one it held before.
        SignUpStudentListener listener = new SignUpStudentListener(data);
        viewEntity.backgroundRl.setOnClickListener(listener);
        // Only "true" in any case parses as true; null or any other text gives false, which
        // hides the mark.
        if (Boolean.parseBoolean(data.get("isV"))) {
            viewEntity.isV.setVisibility(View.VISIBLE);
        } else {
            viewEntity.isV.setVisibility(View.GONE);
        }
        LoadImageAsyncTask imageAsyncTask = new LoadImageAsyncTask(mContext, 10, null);
        imageAsyncTask.addImageView(viewEntity.headImageIv);
        // A missing "photo" becomes the text "null" in the URL.
        imageAsyncTask.execute(Server.FILE_ROOT + "/" + data.get("photo"));

        viewEntity.nameTv.setText(data.get("name"));
        viewEntity.callIv.setOnClickListener(listener);
        viewEntity.courseNameTv.setText(data.get("courseName"));
    }

    /**
     * Holds the row's child views, looked up once per inflated view.
     */
    class ViewEntity {
        LinearLayout backgroundRl;
        ImageView isV;
        ImageView headImageIv;
        TextView nameTv;
        ImageView callIv;
        TextView courseNameTv;

        public ViewEntity(View view) {
            backgroundRl = (LinearLayout) view.findViewById(R.id.backgroundRl);
            isV = (ImageView) view.findViewById(R.id.isVIv);
            headImageIv = (ImageView) view.findViewById(R.id.headImageIv);
            nameTv = (TextView) view.findViewById(R.id.nameTv);
            callIv = (ImageView) view.findViewById(R.id.callIv);
            courseNameTv = (TextView) view.findViewById(R.id.courseNameTv);
        }
    }

    /**
     * Each row's listener acts on that row's student and tells the actions apart by view id.
     */
    class SignUpStudentListener implements View.OnClickListener {
        /**
         * Fixed at construction to the map of the row being bound.
         */
        private final Map<String, String> mCurrentMap;

        SignUpStudentListener(Map<String, String> data) {
            mCurrentMap = data;
        }

        @Override
        public void onClick(View view) {
            // One listener serves two views, so the clicked view's id picks the action; other ids
            // do nothing.
            switch (view.getId()) {
                case R.id.backgroundRl:
                    new TurnHomeCommand(mContext, 2, mCurrentMap.get("userId")).execute();
                    break;
                case R.id.callIv:
                    String phoneNumber = mCurrentMap.get("phone");
                    // ACTION_CALL places the call directly, which needs the CALL_PHONE permission,
                    // else startActivity throws SecurityException.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                    mContext.startActivity(intent);
                    break;
            }
        }
    }
}
