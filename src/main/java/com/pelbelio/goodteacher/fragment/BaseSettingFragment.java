/*
 * Drives a settings screen whose rows open category selection, feedback, about, app-store rating,
 * update checking, phone calling and image-cache clearing. onAttach keeps the host activity and
 * builds the handler that reports a finished cache clear, and onActivityCreated fetches the disk
 * cache. onStart binds the rows from the fragment's view and attaches this fragment as their click
 * listener, then onResume fills each row's countTv with the cache size, version name and phone
 * number. onClick dispatches by view id. The update path queries the server, offers a dialog,
 * downloads the APK with throttled progress notifications, and checks its signatures against the
 * installed app before opening it.
 */
package com.pelbelio.goodteacher.fragment;

import com.pelbelio.goodteacher.config.Server;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbelio.goodteacher.GTApplication;
import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.activity.setting.about.AboutMeActivity;
import com.pelbelio.goodteacher.activity.setting.about.FeedbackActivity;
import com.pelbelio.goodteacher.activity.setting.setting.ChooseCategoryActivity;
import com.pelbelio.goodteacher.carlton.cache.BitmapDiskCache;
import com.pelbelio.goodteacher.carlton.thread.BackHandler;
import com.pelbelio.goodteacher.carlton.thread.BackThread;
import com.pelbelio.goodteacher.carlton.utils.FileUtils;
import com.pelbelio.goodteacher.carlton.utils.SysUtil;
import com.pelbelio.goodteacher.config.App;
import com.pelbelio.goodteacher.config.AppConfig;
import com.pelbelio.goodteacher.entity.UpdateEntity;
import com.pelbelio.goodteacher.message.NotificationUtil;
import com.pelbelio.goodteacher.utils.DialogUtils;
import com.pelbelio.goodteacher.utils.ViewUtils;
import com.pelbelio.goodteacher.webdata.ServerDataChange;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class BaseSettingFragment extends Fragment implements View.OnClickListener {
    /**
     * 父类Activity （初始化）
     */
    protected Activity mActivity;
    /**
     * Application（初始化）
     */
    protected GTApplication mApp;

    /**
     * 选择分类
     */
    private RelativeLayout mUpdateChooseCategoryRl;
    /**
     * 意见反馈
     */
    private RelativeLayout mFeedbackRl;
    /**
     * 优秀评分
     */
    private RelativeLayout mGoodScoreRl;
    /**
     * 关于我们
     */
    private RelativeLayout mAboutMeRl;
    /**
     * 清理缓存
     */
    private RelativeLayout mCleanCacheRl;
    /**
     * 检查更新
     */
    private RelativeLayout mCheckUpdateRl;
    /**
     * 联系我们、
     */
    private RelativeLayout mCallMeRl;
    /**
     * 联系我们中显示的电话号码
     */
    private TextView mOurPhoneNumTv;

    private BitmapDiskCache mBitmapDiskCache;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        mApp = (GTApplication) mActivity.getApplication();
        // Created on the thread running onAttach, normally the main thread, so handleMessage runs
        // there even though the cache-clearing thread posts the message; any message, whatever its
        // what value, means the clear finished.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                DialogUtils.hide();
                ViewUtils.toast(mActivity, R.string.delete_success, 500);
                // The row is set to the literal 0MB instead of measuring the folder again.
                setStatisticalData(mCleanCacheRl, "0MB");
            }
        };
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be set before onResume, since setCacheCount and the clear action both dereference
        // it.
        mBitmapDiskCache = BitmapDiskCache.getInstance();

    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so views are looked up again each time; getView must already return
        // the fragment's view at this point.
        initView();
    }

    protected void initView() {
        mUpdateChooseCategoryRl = (RelativeLayout) findViewById(R.id.updateChooseCategoryRl);
        mCleanCacheRl = (RelativeLayout) findViewById(R.id.cleanCacheRl);
        mFeedbackRl = (RelativeLayout) findViewById(R.id.feedbackRl);
        mAboutMeRl = (RelativeLayout) findViewById(R.id.aboutMeRl);
        mGoodScoreRl = (RelativeLayout) findViewById(R.id.goodScoreRl);
        mCheckUpdateRl = (RelativeLayout) findViewById(R.id.checkUpdateRl);
        mCallMeRl = (RelativeLayout) findViewById(R.id.callMeRl);

        // The layout must contain callMeRl, because its countTv is looked up here without a null
        // check; this is the same TextView that setCallMeNum later fills.
        mOurPhoneNumTv = (TextView) mCallMeRl.findViewById(R.id.countTv);

        // setOnClickListener skips null rows, so a layout may leave out any row other than
        // callMeRl.
        setOnClickListener(mCallMeRl, mCheckUpdateRl, mGoodScoreRl, mAboutMeRl, mFeedbackRl, mUpdateChooseCategoryRl,
                mCleanCacheRl);

    }

    protected View findViewById(int id) {
        // Searches only the fragment's own view tree, and getView returns null before the view
        // exists or after it is destroyed.
        return getView().findViewById(id);
    }

    protected void setOnClickListener(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    /**
     * 计算缓存---版本号----联系我们
     */
    @Override
    public void onResume() {
        super.onResume();
        // onStart has already run initView, so the row fields these three calls use are set.
        setCacheCount();
        setVersionNum();
        setCallMeNum();
    }

    private void setCallMeNum() {
        String phoneNum = mActivity.getString(R.string.our_phone_num);
        setStatisticalData(mCallMeRl, phoneNum);
    }

    private void setVersionNum() {
        // Only versionName reaches the row; the update check fetches versionCode separately.
        int versionCode = SysUtil.getPackageInfo(mActivity).versionCode;
        String versionName = SysUtil.getPackageInfo(mActivity).versionName;
        setStatisticalData(mCheckUpdateRl, versionName);
    }

    private void setCacheCount() {
        File cacheFolder = mBitmapDiskCache.getCacheFolder();
        // With no cache folder, the row keeps whatever text it already had.
        if (cacheFolder != null) {
            // FileUtils.autoUnit turns the folder's total size into a readable string with a unit.
            float fileSize = FileUtils.getFileSize(cacheFolder);
            setStatisticalData(mCleanCacheRl, FileUtils.autoUnit(fileSize));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            /**
             * 选择分类
             */
            case R.id.updateChooseCategoryRl:
                Intent intent = new Intent(mActivity, ChooseCategoryActivity.class);
                Bundle bundle = new Bundle();
                // The extra value depends on login state, 21 when logged in and 20 otherwise, and
                // is passed under the CATEGORY_ACTIVITY key.
                if (App.isLogin()) {
                    bundle.putInt("CATEGORY_ACTIVITY", 21);

                } else {
                    bundle.putInt("CATEGORY_ACTIVITY", 20);
                }
                intent.putExtras(bundle);
                mActivity.startActivity(intent);
                break;

            /**
             * 意见反馈
             */
            case R.id.feedbackRl:
                mActivity.startActivity(new Intent(mActivity, FeedbackActivity.class));
                break;

            /**
             * 优秀评分
             */
            case R.id.goodScoreRl:
                String appPackageName = "com.pelbelio.goodteacher";
                // A market: URI is handled by an installed app store; if none can handle it,
                // startActivity throws ActivityNotFoundException, which is caught below to show
                // the generic e0 message.
                String url = "market://details?id=" + appPackageName;
                Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                marketIntent.setData(Uri.parse(url));
                try {
                    startActivity(marketIntent);
                } catch (ActivityNotFoundException e) { // no app store
                    ViewUtils.toast(mActivity, mActivity.getString(R.string.e0), 500);
                }
                break;

            /**
             * 检查更新
             */
            case R.id.checkUpdateRl:

                // versionCode is sent to the server as the installed build, and versionName is
                // shown in both outcomes.
                int versionCode = SysUtil.getPackageInfo(mActivity).versionCode;
                final String versionName = SysUtil.getPackageInfo(mActivity).versionName;

                BackHandler backHandler = new BackHandler(mActivity) {

                    @Override
                    public Object perExecute(BackHandler thread) {
                        // The loading dialog opened here is hidden in executeFinish, so every path
                        // through executeFinish must keep that hide call.
                        DialogUtils.show(mActivity, R.string.loading_data);
                        return null;
                    }

                    @Override
                    public Object executing(BackHandler backThread, Object startReturnObj) {
                        HashMap<String, String> paramMaps = new HashMap<String, String>();
                        // The request carries type 1 and the installed versionCode as strings;
                        // checkVersion returns a map that executeFinish reads.
                        paramMaps.put("type", "1");
                        paramMaps.put("versionCode", versionCode + "");
                        Map<String, Object> map = ServerDataChange.getInstance().checkVersion(paramMaps);
                        return map;
                    }

                    @Override
                    public void executeFinish(BackHandler backThread, Object exeReturnObj) {
                        super.executeFinish(backThread, exeReturnObj);
                        DialogUtils.hide();
                        Map<String, Object> map = (Map<String, Object>) exeReturnObj;
                        // A missing errorCode means a newer version was found and an UpdateEntity
                        // sits under entity; any non-null errorCode is reported to the user as the
                        // current version already being the newest.
                        Integer errCode = (Integer) map.get("errorCode");
                        if (errCode == null) {
                            UpdateEntity entity = (UpdateEntity) map.get("entity");
                            checkUpdateDialog(entity, versionName);

                        } else {

                            ViewUtils.toast(mActivity,
                                    versionName + mActivity.getString(R.string.this_is_best_new_version), 500);
                        }
                    }
                };
                backHandler.execute();
                break;

            /**
             * 关于我们
             */
            case R.id.aboutMeRl:
                mActivity.startActivity(new Intent(mActivity, AboutMeActivity.class));
                break;

            /**
             * 联系我们
             */
            case R.id.callMeRl:
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(getActivity().getString(R.string.call_phone));
                // The confirm label sits on the negative button, so the call action lives in this
                // listener, while the positive button, labelled cancel, does nothing.
                builder.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reads the number from the row's text rather than straight from the
                        // resource, and dials only when that text still equals our_phone_num, so a
                        // row showing anything else never starts a call.
                        if (mOurPhoneNumTv == null || mOurPhoneNumTv.getText() == null) {
                            return;
                        }
                        String phoneNumber = mOurPhoneNumTv.getText().toString();
                        String num = mActivity.getString(R.string.our_phone_num);
                        if (phoneNumber.equals(num) && phoneNumber != null) {
                            // ACTION_CALL dials at once instead of opening the dialer, which on
                            // Android needs the CALL_PHONE permission.
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + num));
                            mActivity.startActivity(intent);
                        }
                    }

                });
                builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }

                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();

                break;

            /**
             * 清理缓存
             */
            case R.id.cleanCacheRl:
                AlertDialog.Builder builder2 = new AlertDialog.Builder(getActivity());
                builder2.setTitle(R.string.confirm_delete);
                builder2.setMessage(R.string.confirm_delete_cache);
                builder2.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The progress dialog shown here is hidden by mHandler once the background
                        // thread finishes clearCache.
                        DialogUtils.show(getActivity(), R.string.deleting);
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                // clearCache runs off the main thread, and the result reaches the
                                // UI only through mHandler, not by touching views here.
                                mBitmapDiskCache.clearCache();
                                mHandler.sendEmptyMessage(0);
                            }
                        }).start();
                    }
                });
                builder2.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }

                });
                builder2.show();
                break;

            default:
                break;
        }
    }

    /**
     * Assigned in onAttach; the cache-clear thread posts to it, so onAttach must have run before
     * clearing can report completion.
     */
    private Handler mHandler;

    /**
     * 检查新版本更新的dialog
     */
    private void checkUpdateDialog(final UpdateEntity entity, String versionName) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        // Shows the server's version name next to the installed one, for example new 2.1 against
        // current 2.0.
        builder.setMessage("检测到新版本:\n" + entity.getVersionName() + "\n当前版本:\n" + versionName);
        builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {

            // The lowest percentage the next progress update must reach; it lives in this
            // listener, so throttling for a download starts at 0.
            int mLimitProgress = 0;
            public NotificationUtil notification;

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The APK is saved under UPDATE_DIR with the new version name as its file name,
                // and downloaded from FILE_ROOT joined to the entity's download link.
                final String path = AppConfig.Cache.UPDATE_DIR + "/" + entity.getVersionName() + ".apk";
                final String url = Server.FILE_ROOT + "/" + entity.getDownLink();

                BackThread backThread = new BackThread(mActivity) {

                    @Override
                    public Object executing(BackThread backThread, Object startReturnObj) {

                        return SysUtil.downLoadFile(mActivity, url, path, new SysUtil.DownLoadListener() {
                            @Override
                            public void downloading(int totalCount, int nowCount) {
                                int progress;
                                // Integer percent: nowCount 512 of totalCount 2048 gives 25.
                                progress = (nowCount * 100) / totalCount;

                                // Each percentage is forwarded at most once: reports of 0, 0, 1,
                                // 1, 2 notify 0, 1, 2, because after sending p the threshold
                                // becomes p + 1.
                                if (progress >= mLimitProgress) {
                                    mLimitProgress = progress + 1;
                                } else {
                                    return;
                                }
                                // Relies on perExecute having created notification before any
                                // download callback reaches this line.
                                notification.updateMessage(progress);

                            }

                        });
                    }

                    @Override
                    public void executeFinish(BackThread backThread, Object exeReturnObj) {
                        super.executeFinish(backThread, exeReturnObj);
                        File file = (File) exeReturnObj;

                        // A null result is treated as a failed download, and nothing is opened.
                        if (file == null) { // the download failed
                            ViewUtils.toast(mActivity, mActivity.getString(R.string.e0), 500);
                            return;
                        }
                        // A file whose signatures do not match the installed app is deleted and
                        // never opened.
                        if (!hasSameSignatures(file)) {
                            file.delete();
                            ViewUtils.toast(mActivity, mActivity.getString(R.string.e0), 500);
                            return;
                        }

                        ViewUtils.toast(mActivity, mActivity.getString(R.string.download_complete), 500);

                        // Only a downloaded file that passed the signature check reaches openFile.
                        SysUtil.openFile(mActivity, file);
                    }

                    @Override
                    public Object perExecute(BackThread thread) {
                        ViewUtils.toast(mActivity, R.string.down_load_new_version, 500);
                        notification = new NotificationUtil(mActivity, path);
                        notification.sendNotification();
                        return null;
                    }
                };
                backThread.execute();
            }
        });
        builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // 不处理

            }
        });

        AlertDialog alertDialog = builder.create();
        // 点击对话框外部时不关闭
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

    }

    private boolean hasSameSignatures(File apk) {
        PackageManager pm = mActivity.getPackageManager();
        // Reads the signing certificates of the downloaded archive without installing it; an
        // unreadable or unsigned file gives false.
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(mActivity.getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals requires the same number of signatures in the same order, each equal
            // to its counterpart.
            return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void setStatisticalData(View view, String count) {
        if (view == null) {
            // A null row is only logged, so callers may pass rows absent from the layout; a
            // non-null row must still contain a countTv.
            Log.d("【设置统计数据】", view + "  " + count);
        } else {
            TextView countTv = (TextView) view.findViewById(R.id.countTv);
            countTv.setText(count);
        }
    }

}
