/*
 * Application subclass that sets up process-wide services once at startup: TCAgent analytics with
 * uncaught-exception reporting, the configuration singletons, a 50 MB picture disk cache and the
 * Baidu map manager. onCreate stores itself in mInstance before initializing the map manager,
 * because the failure toast there and the listener's toasts reach the context through
 * getInstance().
 */
package com.pelbelio.goodteacher;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.pelbelio.goodteacher.carlton.cache.BitmapDiskCache;
import com.pelbelio.goodteacher.config.App;
import com.pelbelio.goodteacher.config.AppConfig;
import com.tendcloud.tenddata.TCAgent;

public class GTApplication extends Application {

    private static GTApplication mInstance = null;
    private static boolean isFirst = true;

    public BMapManager mBMapManager = null;// 百度地图管理者
    public static final String strKey = "YOUR_BAIDU_MAP_KEY";

    @Override
    public void onCreate() {
        super.onCreate();

        TCAgent.init(getApplicationContext());
        TCAgent.setReportUncaughtExceptions(true);

        initConfig();

        mInstance = this;
        //获取上下文
        Context context = getApplicationContext();
        //初始化BMapManager
        initEngineManager(context);
    }

    public static GTApplication getInstance() {
        return mInstance;
    }

    /**
     * 初始化引擎参数
     *
     * @param context
     */
    public void initEngineManager(Context context) {
        // The manager is created only once; a repeat call reuses it and runs init again.
        if (mBMapManager == null) {
            mBMapManager = new BMapManager(context);
        }

        // A false result from init shows a long toast; startup continues either way.
        if (!mBMapManager.init(strKey, new MyGeneralListener())) {
            Toast.makeText(
                    GTApplication.getInstance().getApplicationContext(),
                    "BMapManager  初始化错误!", Toast.LENGTH_LONG).show();
        }
    }

    // 常用事件监听，用来处理通常的网络错误，授权验证错误
    public static class MyGeneralListener implements MKGeneralListener {

        @Override
        public void onGetNetworkState(int iError) {
            // Only codes 2 and 3 produce a toast; other network codes are ignored.
            if (iError == 2) {
                Toast.makeText(
                        GTApplication.getInstance().getApplicationContext(),
                        "您的网络出错啦！", Toast.LENGTH_LONG).show();
            } else if (iError == 3) {
                Toast.makeText(
                        GTApplication.getInstance().getApplicationContext(),
                        "输入正确的检索条件！", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onGetPermissionState(int iError) {
            // Code 300 leads to a toast asking for a correct key in this class.
            if (iError == 300) {
                Toast.makeText(
                        GTApplication.getInstance().getApplicationContext(),
                        "请在 GTApplication.java文件输入正确的授权Key！", Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

    /**
     * 初始化配置
     */
    private void initConfig() {
        // Runs before mInstance is set, so these initializers receive the context directly.
        AppConfig.getInstance(getApplicationContext());

        App.getInstance(getApplicationContext());

        //初始化图片磁盘缓存
        BitmapDiskCache.Config config = new BitmapDiskCache.Config();
        config.CONTEXT = getApplicationContext();
        config.CACHE_SUBDIR_NAME = "net.picture";
        // 1024 * 1024 * 50 = 52,428,800 bytes, that is 50 MB, stored under the net.picture
        // subdirectory.
        config.DISK_CACHE_SIZE = 1024 * 1024 * 50;
        BitmapDiskCache.getInstance().setConfig(config);
    }
}
