/*
 * Shows system notices as list rows with a title, a time and an image, and lets the user delete
 * one by long-pressing its row. getView takes each row from a per-position cache, then bindingData
 * fills it. Filling starts an image load, attaches the delete dialog to the delete layout and
 * attaches a browser-opening click to the image. A deletion goes to the server when a user is
 * logged in; otherwise the notice id is saved to a comma-separated list in local storage. On
 * success the hosting SpreadNoticeActivity reloads its list.
 */
package com.pelbelio.goodteacher.adapter.message;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbelio.goodteacher.AsyncTask.LoadImageAsyncTask;
import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.activity.message.SpreadNoticeActivity;
import com.pelbelio.goodteacher.carlton.utils.BitmapUtils;
import com.pelbelio.goodteacher.config.App;
import com.pelbelio.goodteacher.config.AppConfig;
import com.pelbelio.goodteacher.dialog.DeleteDialog;
import com.pelbelio.goodteacher.entity.SysNoticeEntity;
import com.pelbelio.goodteacher.error.CError;
import com.pelbelio.goodteacher.general.message.MessageOnClick;
import com.pelbelio.goodteacher.general.message.command.TurnBrowserCommand;
import com.pelbelio.goodteacher.utils.ViewUtils;
import com.pelbelio.goodteacher.webdata.ServerDataChange;
import com.tencent.weibo.sdk.android.api.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 推荐消息适配
 */
public class SpreadListItemAdapter extends BaseAdapter {

    /**
     * The notices shown, one per row. getCount and getItem read this list directly, so a position
     * is an index into it.
     */
    private ArrayList<SysNoticeEntity> mData;

    /**
     * Used for inflation, image loading, the dialog, the toast and the browser command. Code below
     * casts it to Activity and to SpreadNoticeActivity, so it must be a SpreadNoticeActivity.
     */
    private Context mContext;

    /** 视图缓存 **/
    private Map<Integer, View> mViewCache;

    public SpreadListItemAdapter(Context context, ArrayList<SysNoticeEntity> data) {
        this.mContext = context;
        this.mData = data;
        mViewCache = new HashMap<Integer, View>();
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
        // Rows are looked up by position in mViewCache, and convertView is ignored. Each position
        // keeps its own inflated row for the adapter's lifetime, and a cached row is still rebound
        // on every call.
        View convertVi = mViewCache.get(position);
        ViewEntity viewEntity = null;
        if (convertVi == null) {
            convertVi = LayoutInflater.from(mContext).inflate(R.layout.message_spread_item, null);
            viewEntity = new ViewEntity(convertVi);
            convertVi.setTag(viewEntity);

            mViewCache.put(position, convertVi);
        } else {
            viewEntity = (ViewEntity) convertVi.getTag();
        }
        SysNoticeEntity entity = (SysNoticeEntity) getItem(position);
        // Binding runs on every call, so each call starts a fresh image load and replaces the
        // row's listeners.
        bindingData(viewEntity, entity);
        return convertVi;
    }

    protected void bindingData(ViewEntity viewEntity, final SysNoticeEntity entity) {
        viewEntity.titleTv.setText(entity.getNoticeSys().body);
        viewEntity.timeTv.setText(entity.getNoticeSys().createTime);

        // 设置图片
        LoadImageAsyncTask messageImageTask = new LoadImageAsyncTask(mContext, 10, null) {

            @Override
            public Bitmap scaleBmp(Bitmap srcBmp) {
                // Resizes every loaded bitmap to the rectangle AppConfig.getRectWithRatio derives
                // from a 300 by 190 ratio for this activity.
                Rect outRect = AppConfig.getRectWithRatio((Activity) SpreadListItemAdapter.this.mContext, 300, 190);
                return BitmapUtils.scaleBitmapToSize(srcBmp, outRect.width(), outRect.height());
            }
        };
        messageImageTask.addImageView(viewEntity.messageImageIv);
        // The URL is FILE_ROOT, a slash and the notice's image path, so an image of "n/1.jpg"
        // loads FILE_ROOT + "/n/1.jpg".
        messageImageTask.execute(Server.FILE_ROOT + "/" + entity.getNoticeSys().image);
        
        viewEntity.deleteLayout.setOnLongClickListener(new View.OnLongClickListener() {
            
            @Override
            public boolean onLongClick(View v) {
                DeleteDialog deleteDialog = new DeleteDialog(SpreadListItemAdapter.this.mContext) {
                    // Set only by the logged-in server call. deleteComplete treats null as
                    // success, so a guest deletion always reports success.
                    public Integer mErrCode;
                    public CError mError = CError.getInstance(SpreadListItemAdapter.this.mContext);
                    
                    public void delete() {
                        super.delete();
                        String noticeId = entity.getId();
                        if(App.isLogin()) {
                            HashMap<String, String> paramMaps = new HashMap<String, String>();
                            paramMaps.put("sessionKey", App.SESSION_KEY);
                            paramMaps.put("noticeId", noticeId);
                            // A result map without "errorCode" yields null here, which is handled
                            // as success.
                            mErrCode = (Integer)ServerDataChange.getInstance().deleteNotice(paramMaps).get("errorCode");
                        } else {
                            // Guest deletions build up as one comma-separated string under
                            // SYS_MESSAGE_DELETE_ID. With "12" stored, deleting notice 15 saves
                            // "12,15". An empty value starts the list with just the id, and a
                            // repeated id is appended again.
                            String mDeleteIds = Util.getSharePersistent(SpreadListItemAdapter.this.mContext, "SYS_MESSAGE_DELETE_ID");
                            if(TextUtils.isEmpty(mDeleteIds)) {
                                mDeleteIds = noticeId;
                            } else {
                                mDeleteIds += "," + noticeId;
                            }
                            Util.saveSharePersistent(SpreadListItemAdapter.this.mContext, "SYS_MESSAGE_DELETE_ID", mDeleteIds);
                        }
                    };
                    
                    public void deleteComplete() {
                        super.deleteComplete();
                        // On a null code the activity reloads its rows through setListItemData and
                        // a toast confirms. Any code is handed to CError to show.
                        if(mErrCode != null) {
                            mError.show(mErrCode);
                        } else {
                            ((SpreadNoticeActivity)SpreadListItemAdapter.this.mContext).setListItemData();
                            ViewUtils.toast(SpreadListItemAdapter.this.mContext, R.string.delete_success, 500);
                        }
                    }
                };
                deleteDialog.show();
                
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
        
        // Only the image view is passed, so only it gets a click handler.
        setOnClickListener(viewEntity, entity, viewEntity.messageImageIv);
    }

    /**
     * 设置事件
     * 
     * @param viewEntity
     */
    private void setOnClickListener(final ViewEntity viewEntity, final SysNoticeEntity entity, View... views) {
        // Each view passed in gets its own listener. The switch on the clicked view's id picks the
        // command, and only messageImageIv sets one, which opens the notice's url.
        for (View view : views) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MessageOnClick onClick = new MessageOnClick();
                    switch (v.getId()) {
                        case R.id.messageImageIv:
                            // 跳转指定给的URL地址
                            onClick.setCommand(new TurnBrowserCommand(mContext, entity
                                    .getNoticeSys().url));
                            break;
                        // Any other id leaves the MessageOnClick without a command set before
                        // onClick runs.
                        default:
                            break;
                    }
                    // 执行事件
                    onClick.onClick();
                }

            });
        }
    }

    /**
     * 视图对象实体类
     */
    class ViewEntity {

        /** 标题 **/
        TextView titleTv;
        /** 消息图片 **/
        ImageView messageImageIv;
        /** 时间 **/
        TextView timeTv;
        
        /**
         * The row area whose long press opens the delete dialog.
         */
        LinearLayout deleteLayout;

        /**
         * Looks up the four views once per inflated row. The holder is stored as the row's tag so
         * later binds skip findViewById.
         */
        public ViewEntity(View view) {
            titleTv = (TextView) view.findViewById(R.id.titleTv);
            messageImageIv = (ImageView) view.findViewById(R.id.messageImageIv);
            timeTv = (TextView) view.findViewById(R.id.timeTv);
            deleteLayout = (LinearLayout) view.findViewById(R.id.deleteLayout);
        }
    }
}
