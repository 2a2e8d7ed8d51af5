/*
 * Single-shot location helper: one instance per activity owns a LocationClient set to use GPS and
 * bd09ll coordinates. requestLocClick notifies the LocateResult and then starts the client. The
 * first fix stops the client and is passed to locatingFinish.
 */
package com.pelbelio.goodteacher.carlton.map.baidu;

import android.app.Activity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 一次定位：requestLocClick 开始定位，得到一个位置后交给 LocateResult 并停止
 */
public class MapLocateUtils {
    private static MapLocateUtils mInstance;
    private final Activity mActivity;
    private final LocationClient mLocationClient;
    /**
     * Replaced by setLocateResult; while it is null, a location is still fetched but nothing is
     * notified.
     */
    private LocateResult mLocateResult;

    public interface LocateResult {
        void preLocation();

        void locating();

        void locatingFinish(BDLocation location);
    }

    private MapLocateUtils(Activity activity) {
        mActivity = activity;
        mLocationClient = new LocationClient(activity);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Stopping on the first callback means each request yields at most one result.
                mLocationClient.stop();
                if (location != null && mLocateResult != null) {
                    mLocateResult.locatingFinish(location);
                }
            }

            @Override
            public void onReceivePoi(BDLocation poiLocation) {
            }
        });
    }

    public static MapLocateUtils getInstance(Activity activity) {
        // A call from a different activity builds a fresh client bound to that activity.
        if (mInstance == null || mInstance.mActivity != activity) {
            mInstance = new MapLocateUtils(activity);
        }
        return mInstance;
    }

    public void setLocateResult(LocateResult locateResult) {
        mLocateResult = locateResult;
    }

    public void requestLocClick() {
        if (mLocateResult != null) {
            // preLocation and locating run back to back on the caller's thread before the client
            // starts.
            mLocateResult.preLocation();
            mLocateResult.locating();
        }
        mLocationClient.start();
    }
}
