/*
 * Lets the user choose one point on a Baidu map and send it back to the caller. The mark can be
 * placed by lifting a finger on the map, by a location fix (the first fix, or the next one after
 * the GPS button), or by geocoding the address typed in the field when Enter is pressed. Each path
 * moves the same OverlayItem in markOverlay and writes latitude and longitude into mMapInfo. Taps
 * and fixes are also reverse geocoded so the address field follows the mark. The touch listener,
 * the location listener and the search callback all share mMapInfo, markItem, markOverlay and
 * mSearch, which onCreate sets up.
 */
package com.pelbelio.goodteacher.activity.setting.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.pelbelio.goodteacher.GTApplication;
import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.carlton.map.baidu.AbstractMapSearchResult;
import com.pelbelio.goodteacher.config.Const;
import com.pelbelio.goodteacher.utils.ViewUtils;

/**
 * Lets the user place one map mark by tapping the map, locating the device or typing an address.
 * The completion button returns result code Const.USEFUL_ADDRESS with extra "mapInfo" as
 * {address, latitude, longitude} strings.
 */
public class UsefulMapMarkActivity extends Activity implements View.OnClickListener {
	// 标记的位置
	private GeoPoint currentPt;
	
	// 百度地图Manager
	private BMapManager mBMapMan;
	
	// 百度定位客户端
	private LocationClient mLocClient;
	
	// 百度定位监听器
	public MyLocationListener myListener = new MyLocationListener();

	// 标记覆盖物
	private MarkOverlay markOverlay = null;
	
	// 标记覆盖物项
	private OverlayItem markItem;
	
	// 地图
	private MapView mMapView = null;

	// 地图控制器
	private MapController mMapController = null;

	/**
	 * Set by requestLocClick and cleared once the next accepted fix has moved the mark, so one
	 * button press moves the mark once.
	 */
	boolean isRequest = false;// 是否手动触发请求定位
	/**
	 * True until the first accepted fix, which is the only fix that moves the mark without a
	 * button press.
	 */
	boolean isFirstLoc = true;// 是否首次定位
	
	/**
	 * Checked by the location listener; while true, incoming fixes are ignored.
	 */
	boolean isLocationClientStop = false;// 定位服务是否停止
	
	/**
	 * Geocode results (type 0) move the mark and reverse-geocode results (type 1) fill the address
	 * field; both come back through the callback built in initSearch.
	 */
	private MKSearch mSearch = null;
	
	private ImageView mBackBtn;// 返回
	private ImageView mMapGpsBtn;// 定位
	private Button mCompleteBtn;// 完成
	private EditText mAddressEt;// 地址
	
	// 地点信息 String[] = { 地点, 纬度, 经度 }
	private String[] mMapInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fetched before initSearch, which passes this manager to MKSearch.init.
		mBMapMan = GTApplication.getInstance().mBMapManager;
		setContentView(R.layout.account_useful_map_mark_activity);
		// Slots stay null until filled: slots 1 and 2 by a tap, fix or geocode result, and slot 0
		// only when the completion button is pressed.
		mMapInfo = new String[3];
		
		initView();
		initSearch();
		// 初始化地图
		mMapView = (MapView) findViewById(R.id.mapsView);
		mMapController = mMapView.getController();
		mMapController.setZoom(14);
		mMapController.enableClick(true);

		mMapView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					// The listener is attached before the overlay is built further down in
					// onCreate; until then touches are left to the map.
					if (markOverlay == null)
						return false;
					int x = (int) event.getX();
					int y = (int) event.getY();
					// Every ACTION_UP moves the mark, including the one that ends a drag, because
					// the lift position is converted to a map point through the projection.
					currentPt = mMapView.getProjection().fromPixels(x, y);
					markItem.setGeoPoint(currentPt);
					markOverlay.updateItem(markItem);
					// The address field changes only when the asynchronous type 1 result reaches
					// onGetAddrResult.
					mSearch.reverseGeocode(currentPt);
					// Stored in degrees: a latitudeE6 of 31230416 divided by 1e6 gives 31.230416.
					mMapInfo[1] = String.valueOf(currentPt.getLatitudeE6() / 1e6);
					mMapInfo[2] = String.valueOf(currentPt.getLongitudeE6() / 1e6);
					mMapView.refresh();

					break;
				}
				// Returning false leaves the event to the map view, so panning still works.
				return false;
			}
		});

		// 初始化定位客户端
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll"); // 设置坐标类型
		mLocClient.setLocOption(option);
		// The first fix delivered to myListener moves the mark because isFirstLoc is still true.
		mLocClient.start();

		// This overlay holds only the single item created below and becomes the map's only
		// overlay; every later placement moves that item with setGeoPoint and updateItem instead
		// of adding new ones.
		markOverlay = new MarkOverlay(getResources().getDrawable(R.drawable.map_mark), mMapView);
		
		// 设置地图的初始位置与中心点
		GeoPoint geoPoint = new GeoPoint(39909230, 140234210);
		mMapController.setCenter(geoPoint);

		// 初始化标记项
		markItem = new OverlayItem(geoPoint, "", "");
		// 添加覆盖物项
		markOverlay.addItem(markItem);
		// 清除所有的分层覆盖物层
		mMapView.getOverlays().clear();
		// 添加特殊的覆盖物
		mMapView.getOverlays().add(markOverlay);
		// 刷新显示
		mMapView.refresh();
	}
	// 初始化界面
	private void initView() {
		mMapGpsBtn = (ImageView) findViewById(R.id.mapGPsBtn);
		mCompleteBtn = (Button) findViewById(R.id.completeBtn);
		mAddressEt = (EditText) findViewById(R.id.addressTv);
		mAddressEt.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// The search is asynchronous; a type 0 result moves the mark, and the text in the
				// field is left as typed.
				if(event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
					mSearch.geocode(mAddressEt.getText().toString(), "");
				}
				return false;
			}
		});
		mBackBtn = (ImageView) findViewById(R.id.backBtn);
		
		// All three views are sent to onClick, which tells them apart by id.
		setOnClickListener(mMapGpsBtn, mCompleteBtn, mBackBtn);
	}
	
	protected void setOnClickListener(View ...views){
		for (View view : views) {
			view.setOnClickListener(this);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//点击定位标记
		case R.id.mapGPsBtn:
			requestLocClick();
			// The zoom changes at once; the mark moves only when the requested fix arrives.
			mMapController.setZoom(16);
			break;
		//点击完成
		case R.id.completeBtn:
			Intent intent = new Intent();
			// The address is taken from the field at this moment: whichever came last of a
			// reverse-geocode result, a fix address or a user edit.
			mMapInfo[0] = mAddressEt.getText().toString();
			intent.putExtra("mapInfo", mMapInfo);
			// The caller must check for result code USEFUL_ADDRESS to read "mapInfo".
			this.setResult(Const.USEFUL_ADDRESS, intent);
			this.finish();
			break;
		//点击返回
		case R.id.backBtn:
			this.finish();
			break;

		default:
			break;
		}
	}
	@Override
	public void onDestroy() {
		// Location updates stop before the map view is destroyed, because the listener writes to
		// the map's overlay and controller.
		mLocClient.stop();
		mMapView.destroy();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// The map view receives the activity's pause, resume and state events so it can manage its
		// own rendering and saved state.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mMapView.onRestoreInstanceState(savedInstanceState);
	}
	
	// 手动请求定位
	public void requestLocClick() {
		// With this flag set, the next accepted fix moves the mark and starts reverse geocoding
		// even after the first fix.
		isRequest = true;
		mLocClient.requestLocation();
		Toast.makeText(this, "正在定位…", Toast.LENGTH_SHORT).show();
	}

	// 初始化搜索类
	private void initSearch() {
		mSearch = new MKSearch();
		mSearch.init(mBMapMan, new AbstractMapSearchResult() {
			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {
				// Any non-zero error ends the callback; only code 100 shows a message, and other
				// errors are silent.
				if (error != 0) {
					// 100：未找到地址
					if(error == 100){
						ViewUtils.toast(UsefulMapMarkActivity.this, UsefulMapMarkActivity.this.getString(R.string.not_found_address), 500);
					}
	                return;
	            }
				// 0：地理编码
				if (res.type == 0) {
					String.format("纬度：%f 经度：%f",
							res.geoPt.getLatitudeE6() / 1e6, res.geoPt.getLongitudeE6() / 1e6);

					markItem.setGeoPoint(res.geoPt);
					markOverlay.updateItem(markItem);
					mMapController.animateTo(res.geoPt);
					mMapInfo[1] = String.valueOf(res.geoPt.getLatitudeE6() / 1e6);
					mMapInfo[2] = String.valueOf(res.geoPt.getLongitudeE6() / 1e6);
					mMapView.refresh();
				}
				if (res.type == 1) {
					// 反地理编码：通过坐标点检索详细地址
					mAddressEt.setText(res.strAddr);
				}
			}
		});
	}
	
	// 标记覆盖物
	class MarkOverlay extends ItemizedOverlay<OverlayItem> {
		public MarkOverlay(Drawable defaultMarker, MapView mapView) {
			super(defaultMarker, mapView);
		}

	}

	// 定位监听器
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null || isLocationClientStop)
				return;
			// 手动请求定位或首次定位时移动标记
			if (isRequest || isFirstLoc) {
				// 设置定位数据
				GeoPoint geoPoint = new GeoPoint((int) (location.getLatitude() * 1e6), (int) (location.getLongitude() * 1e6));
				markItem.setGeoPoint(geoPoint);
				markOverlay.updateItem(markItem);
				mMapController.animateTo(geoPoint);
				// Cleared here so that later fixes do not move the mark again until the button is
				// pressed.
				isRequest = false;
				mSearch.reverseGeocode(geoPoint);
				mMapView.refresh();
			}
			// 首次定位完成
			isFirstLoc = false;
			// 定位数据
			mAddressEt.setText(location.getAddrStr());
			// These writes, and the address text set just above, run for every accepted fix,
			// whether or not the mark moved. The coordinates come straight from the fix in
			// degrees, not from a GeoPoint.
			mMapInfo[1] = String.valueOf(location.getLatitude());
			mMapInfo[2] = String.valueOf(location.getLongitude());
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}

	}

}
