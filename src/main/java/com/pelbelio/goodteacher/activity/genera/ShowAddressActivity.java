/*
 * Shows one address on a map. The address text goes into addressTv and also becomes the marker
 * title, the map is centred at zoom 16 on the coordinates from the intent, and the map view is
 * paused, resumed and destroyed along with the activity.
 */
package com.pelbelio.goodteacher.activity.genera;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.pelbelio.goodteacher.R;

/**
 * 在地图上显示一个地址：DATA 为地址文字，LATITUDE、LONGITUDE 为坐标
 */
public class ShowAddressActivity extends Activity {

	private MapView mMapView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.genera_show_address_activity);
		// A missing LATITUDE or LONGITUDE reads as 0.0, which centres the map and marker on 0,0.
		Bundle bundle = getIntent().getExtras();
		((TextView) findViewById(R.id.addressTv)).setText(bundle.getString("DATA"));

		// GeoPoint takes microdegrees: degrees times one million, truncated to int, so 30.5
		// becomes 30500000.
		GeoPoint point = new GeoPoint((int) (bundle.getDouble("LATITUDE") * 1e6),
				(int) (bundle.getDouble("LONGITUDE") * 1e6));
		mMapView = (MapView) findViewById(R.id.mapsView);
		mMapView.getController().setZoom(16);
		mMapView.getController().setCenter(point);
		ItemizedOverlay<OverlayItem> markOverlay = new ItemizedOverlay<OverlayItem>(
				getResources().getDrawable(R.drawable.map_mark), mMapView);
		markOverlay.addItem(new OverlayItem(point, bundle.getString("DATA"), ""));
		mMapView.getOverlays().add(markOverlay);
		// refresh redraws the map so that the newly added marker overlay shows.
		mMapView.refresh();

		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mMapView.destroy();
		super.onDestroy();
	}
}
