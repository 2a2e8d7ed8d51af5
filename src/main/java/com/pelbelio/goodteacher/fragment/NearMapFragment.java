/*
 * Shows a Baidu map of the user's position and puts markers for nearby teachers or agencies on it.
 * Location fixes arrive in MyLocationListener, which moves the location overlay, saves the
 * coordinates to AppConfig and to shared preferences, and then calls getDataSource. The role radio
 * buttons also call getDataSource. Each fetch is a BackHandler that disables the role buttons,
 * loads entities for the saved category IDs and the current App.ROLE_ID, then hands them to the
 * image overlay and enables the buttons again. initMap runs in onCreateView before initView runs
 * in onActivityCreated, because initView reads getView() and the lifecycle callbacks use the map
 * and location client that initMap builds.
 */
package com.pelbelio.goodteacher.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.pelbelio.goodteacher.GTApplication;
import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.activity.genera.CategoryParentActivity;
import com.pelbelio.goodteacher.carlton.thread.BackHandler;
import com.pelbelio.goodteacher.carlton.utils.GPS;
import com.pelbelio.goodteacher.config.App;
import com.pelbelio.goodteacher.config.Const;
import com.pelbelio.goodteacher.config.AppConfig;
import com.pelbelio.goodteacher.entity.MapUserEntity;
import com.pelbelio.goodteacher.general.map.ImageOverlay;
import com.pelbelio.goodteacher.general.map.NearMapHelper;
import com.pelbelio.goodteacher.utils.AppToolUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NearMapFragment extends Fragment implements View.OnClickListener {

    MapView mMapView = null;

    // 地图控制器类
    private MapController mMapController = null;
    // 定位客户端
    LocationClient mLocClient;
    // 定位对象
    LocationData locData = null;

    /**
     * Set by requestLocClick so that the next fix also moves the map to it; the listener clears it
     * once that move is done.
     */
    boolean isRequest = false;//是否手动触发请求定位
    /**
     * True until the first fix the listener accepts, which moves the map even when isRequest is
     * false.
     */
    boolean isFirstLoc = true;//是否首次定位

    private ImageView mMapGpsBtn;
    private ImageOverlay mImageOverlay;

    private RadioButton mTeacherRbtn, mAgencyRbtn;

    private ImageButton mNearListBtn;

    private BackHandler mBackHandler;
    /**
     * Replaced by each fetch's executing step and read by its executeFinish step.
     */
    private List<MapUserEntity> mMapUserList;

    public MyLocationListener myListener = new MyLocationListener();
    LocationOverlay myLocationOverlay = null;

    /**
     * While true, onReceiveLocation drops every fix before it touches any state.
     */
    boolean isLocationClientStop = false;

    private ImageView mSearchIv;

    /**
     * Used at setup and set again each time the GPS button recenters the map.
     */
    private int mMapLevel = 18;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        GTApplication app = (GTApplication) getActivity().getApplication();
        // The manager lives on the application, so it is created and initialised only the first
        // time and later instances reuse it; this happens before the layout holding the MapView is
        // inflated.
        if (app.mBMapManager == null) {
            app.mBMapManager = new BMapManager(getActivity());
            app.mBMapManager.init("YOUR_BAIDU_MAP_KEY",
                    new GTApplication.MyGeneralListener());
        }

        View view = inflater.inflate(
                R.layout.near_map_fragment_layout, null);
        initMap(view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // An empty list so the field is not null before the first fetch replaces it.
        mMapUserList = new ArrayList<MapUserEntity>();

        initView();

    }

    /**
     * Starts the location client with GPS on and bd09ll coordinates. It then seeds the location
     * overlay and the map centre from AppConfig.MyLocation, so the map shows the last known
     * position before any new fix arrives.
     */
    private void initMap(View view) {
        Log.d("初始化NearMapFragment","initMap(View view)");
        mMapView = (MapView) view.findViewById(R.id.mapsView);

        mMapController = mMapView.getController();
        mMapController.setZoom(mMapLevel);
        mMapController.enableClick(true);

        // 定位初始化
        mLocClient = new LocationClient(getActivity());
        locData = new LocationData();

        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        mLocClient.setLocOption(option);
        mLocClient.start();

        myLocationOverlay = new LocationOverlay(mMapView);

        locData.latitude = AppConfig.MyLocation.latitude;
        locData.longitude = AppConfig.MyLocation.longitude;

        myLocationOverlay.setData(locData);

        // 移动地图到此点
        mMapController.setCenter(new GeoPoint(
                (int) (locData.latitude * 1e6),
                (int) (locData.longitude * 1e6)));
        // 添加定位图层
        mMapView.getOverlays().add(myLocationOverlay);

        // The marker overlay is only created here; it is put on the map in each fetch's
        // executeFinish.
        mImageOverlay = new ImageOverlay(getActivity(),
                getActivity().getResources().getDrawable(R.drawable.map_mark),
                mMapView);

        myLocationOverlay.enableCompass();
    }

    private void initView() {

        // Asks for GPS to be turned on when it is off, because the location client was set up to
        // use it.
        if (!GPS.isOpenGps(getActivity())) {
            GPS.openGPS(getActivity());
        }

        mSearchIv = (ImageView) getView().findViewById(R.id.searchIv);
        mSearchIv.setOnClickListener(this);

        mTeacherRbtn = (RadioButton) getView().findViewById(R.id.teacherBtn);
        mTeacherRbtn.setOnClickListener(checkedChangeListener);

        mAgencyRbtn = (RadioButton) getView().findViewById(R.id.agencyBtn);
        mAgencyRbtn.setOnClickListener(checkedChangeListener);

        mNearListBtn = (ImageButton) getView().findViewById(R.id.nearSwitchBtn);
        mNearListBtn.setImageResource(R.drawable.nb_list);
        mMapGpsBtn = (ImageView) getView().findViewById(R.id.mapGPsBtn);

        setOnClickListener(mNearListBtn, mMapGpsBtn);
    }

    protected void setOnClickListener(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.mapGPsBtn:
                requestLocClick();
                // Restores the standard zoom so the move made by the coming fix lands at that
                // level.
                mMapController.setZoom(mMapLevel);
                break;
            case R.id.searchIv:
                Intent intent = new Intent(getActivity(),
                        CategoryParentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("FROM", 2);
                bundle.putInt("ACTION", 2);
                // Sends the role App.ROLE_ID holds at the moment of the click.
                bundle.putInt("IDENTITY", App.ROLE_ID);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
                break;
            case R.id.nearSwitchBtn:
                // Stops the location client, the overlay and any running fetch before this
                // fragment is swapped out.
                onPause();

                // Reuses the fragment the manager already holds under the tag "list". The replace
                // below stores it under the same tag, so later switches can find it again.
                Fragment listFragment = getFragmentManager().findFragmentByTag("list");
                if (null == listFragment) {
                    listFragment = new NearListFragment();
                }
                FragmentTransaction transaction = getFragmentManager().beginTransaction();

                transaction.replace(R.id.replaceTab, listFragment, "list");
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                transaction.commit();

                break;
            default:
                break;
        }
    }

    /**
     * Raises the flag before asking for a fix, so the listener knows the fix was asked for and
     * moves the map to it.
     */
    public void requestLocClick() {
        isRequest = true;
        mLocClient.requestLocation();
        Toast.makeText(getActivity(), getString(R.string.location_now_ing),
                Toast.LENGTH_SHORT).show();

    }

    /**
     * Sets the global role from the tapped button and then fetches again; any other id leaves the
     * role as it is but still triggers a fetch.
     */
    View.OnClickListener checkedChangeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.teacherBtn:
                    App.ROLE_ID = Const.TEACHER;
                    break;
                case R.id.agencyBtn:
                    App.ROLE_ID = Const.AGENCY;
                    break;
            }

            getDataSource();
        }
    };

    /**
     * Called before a fetch so the role cannot change while entities for the old role are loading.
     */
    private void stopBtn() {
        mAgencyRbtn.setEnabled(false);
        mTeacherRbtn.setEnabled(false);
    }

    private void startBtn() {
        mAgencyRbtn.setEnabled(true);
        mTeacherRbtn.setEnabled(true);
    }

    /**
     * 地图定位监听类
     *
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Drops null fixes, fixes that arrive while stopped, and fixes that come when no map
            // exists.
            if (location == null)
                return;
            if (isLocationClientStop)
                return;
            if (mMapView == null)
                return;
            locData.latitude = location.getLatitude();
            locData.longitude = location.getLongitude();
            //如果不显示定位精度圈，将accuracy赋值为0即可
            locData.accuracy = location.getRadius();
            // 此处可以设置 locData的方向信息, 如果定位 SDK 未返回方向信息，用户可以自己实现罗盘功能添加方向信息。
            locData.direction = location.getDerect();
            // 更新定位数据
            myLocationOverlay.setData(locData);
            // 更新图层数据执行刷新后生效
            mMapView.refresh();

            // Example: the first fix moves the map and clears isFirstLoc. Later automatic fixes
            // only update the overlay, until the GPS button sets isRequest again.
            if (isRequest || isFirstLoc) {
                // 移动地图到定位点
                // 手动定位请求
                mMapController.animateTo(new GeoPoint(
                        (int) (locData.latitude * 1e6),
                        (int) (locData.longitude * 1e6)));
                isRequest = false;
            }
            // 首次定位完成
            isFirstLoc = false;

            // Narrowed to float to match the stored fields; this happens before the detach check,
            // so it runs even with no activity.
            AppConfig.MyLocation.latitude = (float) location.getLatitude();
            AppConfig.MyLocation.longitude = (float) location.getLongitude();

            // A detached fragment has no context for preferences or a fetch, so the fix stops
            // here.
            if (getActivity() == null)
                return;
            SharedPreferences.Editor editor = AppToolUtils.getSharedPreferenceEditor(
                    getActivity(),
                    "SHARED_PREFERENCE_MY_LOCATION");
            editor.putFloat("LATITUDE_KEY",
                    (float) location.getLatitude());
            editor.putFloat("LONGITUDE_KEY",
                    (float) location.getLongitude());
            editor.commit();

            // Every accepted fix starts a new fetch, and getDataSource cancels any fetch still
            // running.
            getDataSource();
        }

        @Override
        public void onReceivePoi(BDLocation poiLocation) {
            //在此处理poi数据
        }

    }

    /*
     * 触发更新相应的地图上的数据
     */
    void getDataSource() {
        if (mBackHandler != null) { // a newer fix replaces an earlier fetch
            mBackHandler.stopExecute();
        }

        // The three overridden steps run in order: perExecute prepares the UI, executing loads
        // data, and executeFinish applies it.
        mBackHandler = new BackHandler(getActivity()) {
            @Override
            public Object perExecute(BackHandler thread) {

                mImageOverlay.stop();
                stopBtn();

                return super.perExecute(thread);
            }

            @Override
            public Object executing(BackHandler backThread, Object startReturnObj) {

                SharedPreferences preferences =
                        AppToolUtils.getSharedPreference(NearMapFragment.this.getActivity(), "CATEGORY");

                // Category IDs are read from the "CATEGORY" preferences under "ID"; if none are
                // saved, an empty string is passed.
                String categoryIds = preferences.getString("ID", "");
                Map<String, Object> map = NearMapHelper.getMapDataSource(
                        NearMapFragment.this.getActivity(), categoryIds, App.ROLE_ID);
                // Unchecked cast of the helper's "entities" entry.
                mMapUserList = (List<MapUserEntity>) map.get("entities");
                return super.executing(backThread, startReturnObj);
            }

            @Override
            public void executeFinish(BackHandler backThread,
                                      Object exeReturnObj) {
                mImageOverlay.setMapUserEntities(mMapUserList);
                // Removing before adding keeps exactly one copy of the overlay in the list after
                // repeated fetches.
                mMapView.getOverlays().remove(mImageOverlay);
                mMapView.getOverlays().add(mImageOverlay);
                //在地图上添加Marker，并显示
                mMapView.refreshDrawableState();
                startBtn();
                super.executeFinish(backThread, exeReturnObj);
            }
        };

        mBackHandler.execute();
    }

    /**
     * A plain subclass with no overrides; it only wraps the SDK's location overlay for this map.
     */
    public class LocationOverlay extends MyLocationOverlay {

        public LocationOverlay(MapView mapView) {
            super(mapView);
        }
    }

    @Override
    public void onDestroy() {
        if (mMapView != null) {
            mMapView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Stops location updates, markers, any fetch and the map together; onResume starts the
        // location client again.
        mLocClient.stop();
        mImageOverlay.stop();
        if (mBackHandler != null) {
            mBackHandler.stopExecute();
        }
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mMapView.onResume();
        super.onResume();
        if (!mLocClient.isStarted()) { // stopped by onPause
            mLocClient.start();
        }

        // Syncs the radio buttons to the global role, which other screens may have changed; any
        // role other than TEACHER checks the agency button.
        if (App.ROLE_ID == Const.TEACHER) {
            mTeacherRbtn.setChecked(true);
            mAgencyRbtn.setChecked(false);
        } else {
            mTeacherRbtn.setChecked(false);
            mAgencyRbtn.setChecked(true);
        }


    }

}
