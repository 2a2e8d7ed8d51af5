/*
 * Shows nearby users on a Baidu map and opens the matching screen when a marker is tapped.
 * setMapUserEntities stores the list and rebuilds it. Each entity's coordinates become a GeoPoint
 * and an OverlayItem, which goes to its own LoadMapImageAsyncTask together with shared marker
 * bitmaps and this overlay. The tasks are kept so that stop can flag all of them, and flush
 * redraws the map view. onTap reads the entity at the tapped index from the same list.
 */
package com.pelbelio.goodteacher.general.map;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.pelbelio.goodteacher.AsyncTask.LoadMapImageAsyncTask;
import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.activity.near.HomepageActivityA;
import com.pelbelio.goodteacher.activity.near.HomepageActivityT;
import com.pelbelio.goodteacher.activity.near.map.MapDialogActivity;
import com.pelbelio.goodteacher.config.App;
import com.pelbelio.goodteacher.entity.MapUserEntity;
import com.pelbelio.goodteacher.entity.NearUserEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImageOverlay extends ItemizedOverlay<OverlayItem> {

	private OverlayItem overlayItem;
	private List<MapUserEntity> mMapUserEntities;
	private MapView mMapView;
	private ArrayList<LoadMapImageAsyncTask> mTaskList;
	private Context mContext;

	public ImageOverlay(Context context, Drawable defaultMarker,MapView mapView) {
		super(defaultMarker,mapView);
		context.getResources();
		mMapView = mapView;
		mContext = context;
		mTaskList = new ArrayList<LoadMapImageAsyncTask>();
	}

	private void addOverlayItems() {
		if(mMapUserEntities != null){
			// Clears the items already on the overlay before the new set is built; a null list
			// skips this, so the old items stay.
			removeAll();
			// The four marker bitmaps are decoded once per rebuild, and this one map is shared by
			// every task rather than decoded for each user.
			HashMap<Enum,Bitmap>bitmapMap = new HashMap<Enum,Bitmap>();
			Resources res = mContext.getResources();
			bitmapMap.put(LoadMapImageAsyncTask.Bmp.HEAD_DEFAULT_BMP, BitmapFactory.decodeResource(res, R.drawable.avatar));
			bitmapMap.put(LoadMapImageAsyncTask.Bmp.BLUE_BOX, BitmapFactory.decodeResource(res,R.drawable.map_blue));
			bitmapMap.put(LoadMapImageAsyncTask.Bmp.RED_BOX, BitmapFactory.decodeResource(res,R.drawable.map_red));
			bitmapMap.put(LoadMapImageAsyncTask.Bmp.V_Bmp, BitmapFactory.decodeResource(res,R.drawable.map_v));
			for (int i = 0; i < mMapUserEntities.size(); i++) {
				MapUserEntity mapUserEntity = mMapUserEntities.get(i);
				showOverlay(mapUserEntity,bitmapMap);
			}
		}
	}
	
	private void showOverlay(final MapUserEntity userEntities,HashMap<Enum,Bitmap>bitmapMap) {
		NearUserEntity nearUserEntity = userEntities.getNearUserEntity();
		// Degrees are scaled to the integer microdegrees that GeoPoint takes, e.g. 39.915 becomes
		// 39915000; a non-numeric string throws NumberFormatException.
		int latitude = (int) (Double.parseDouble(nearUserEntity.getLocation_x()) * 1E6);
		int longitude = (int) (Double.parseDouble(nearUserEntity.getLocation_y()) * 1E6);
		GeoPoint geoPoint = new GeoPoint(latitude, longitude);
		overlayItem = new OverlayItem(geoPoint, String.valueOf(nearUserEntity.getUserId()),String.valueOf(nearUserEntity.getUserId()));
		// Each entity gets its own task, built with the new item and this overlay; getCount is
		// overridden to give the task this entity's count.
		LoadMapImageAsyncTask task = new LoadMapImageAsyncTask(mContext,nearUserEntity,overlayItem,ImageOverlay.this,bitmapMap){
			@Override
			public int getCount() {
				return userEntities.getCount();
			}
		};
		// The task list is never cleared, so it grows across rebuilds and stop also flags tasks
		// from earlier lists.
		mTaskList.add(task);
		task.execute();
	}
	
	public void stop(){
		for (int i = 0; i < mTaskList.size(); i++) {
			mTaskList.get(i).setStop(true);
		}
	}

	public void flush() {
		if (mMapView != null) {
			mMapView.refresh();
		}
	}

	@Override
	protected boolean onTap(int index) {
		MapUserEntity mapUserEntity = mMapUserEntities.get(index);
		
		// A count of 1 opens that user's homepage; any larger count opens MapDialogActivity with
		// the whole user list to choose from.
		if (mapUserEntity.getCount() == 1) {
			NearUserEntity nearUserEntity = mapUserEntity.getNearUserEntity();
			Intent intent = new Intent();
			// Role 3 opens HomepageActivityT and role 1 opens HomepageActivityA; a non-numeric
			// role id throws NumberFormatException.
			int roleId = Integer.parseInt(nearUserEntity.getRoleId());
			if (3 == roleId) {
				intent.setClass(mContext, HomepageActivityT.class);
			} else if (1 == roleId) {
				intent.setClass(mContext, HomepageActivityA.class);
			}
			Bundle bundle = new Bundle();
			bundle.putSerializable("USER_ENTITY", nearUserEntity);
			bundle.putString("userId", nearUserEntity.getUserId());
			// The homepage works on the shared entity, as it does when coming from the list.
			App.NEAR_USER_ENTITY = nearUserEntity;
			intent.putExtras(bundle);
			mContext.startActivity(intent);
		} else {
			ArrayList<NearUserEntity> userList = mapUserEntity.getNearUserEntities();
			Intent intent = new Intent(mContext,MapDialogActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("userList",userList);
			intent.putExtras(bundle);
			mContext.startActivity(intent);
		}
		return super.onTap(index);
	}

	public void setMapUserEntities(List<MapUserEntity> mapUserEntities) {
		this.mMapUserEntities = mapUserEntities;
		addOverlayItems();
	}

}
