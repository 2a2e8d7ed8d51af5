/*
 * Builds the map marker for one nearby user off the main thread and, when done, sets it on the
 * given overlay item, adds that item to the overlay and redraws it. The marker is a head image,
 * either the user photo or the category icon and falling back to a default bitmap, merged into a
 * blue box for agencies or a red box otherwise. Verified users also get a V badge, and a name
 * label is drawn on. Frame bitmaps come from a caller-supplied map keyed by Bmp and colours from
 * app resources, both read in the constructor.
 */
package com.pelbelio.goodteacher.AsyncTask;

import com.pelbelio.goodteacher.config.Const;
import com.pelbelio.goodteacher.config.Server;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.baidu.mapapi.map.OverlayItem;
import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.config.App;
import com.pelbelio.goodteacher.entity.NearUserEntity;
import com.pelbelio.goodteacher.general.map.ImageOverlay;
import com.pelbelio.goodteacher.utils.AppToolUtils;
import com.pelbelio.goodteacher.utils.ServerUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class LoadMapImageAsyncTask extends AsyncTask<String , Integer, Drawable>{

	private Context mContext;
	private NearUserEntity mNearUserEntity;
	private OverlayItem mOverlayItem;
	private ImageOverlay mImageOverlay;
	
	/* 头像显示，默认、教师认证、机构认证 */
	private Bitmap mHeadDefaultBmp,mBlueBox,mRedBox,mVBmp,mHeadBmp;
	/* 扩散蓝、橘红颜色 */
	private int mBlueColor,mOrangeColor,mBackgroundColor,mTextColor;
	/* 文字大小 */
	private int mTextSize;
	
	private Map<Enum, Bitmap> mBmp;
	
	/**
	 * Keys under which the caller puts the default head, the two box frames and the V badge in the
	 * constructor's map.
	 */
	public static enum Bmp{
		HEAD_DEFAULT_BMP,BLUE_BOX,RED_BOX,V_Bmp;
	}
	
	public LoadMapImageAsyncTask(Context context,NearUserEntity nearUserEntity,OverlayItem overlayItem,ImageOverlay imageOverlay,Map<Enum, Bitmap> bmp) {
		this.mContext = context;
		this.mNearUserEntity = nearUserEntity;
		this.mOverlayItem = overlayItem;
		this.mImageOverlay = imageOverlay;
		this.mTextSize = 25; //默认值25
		
		// Must be set before initBmpResource, which reads the frame bitmaps out of this map.
		this.mBmp = bmp;
		
		initBmpResource(context);
	}
	
	/**
	 * 初始化控件资源
	 * @param context
	 */
	private void initBmpResource(Context context){
		Resources res = context.getResources();
		mTextColor = res.getColor(R.color.black_text);
		mBackgroundColor = res.getColor(R.color.white);
		mOrangeColor = res.getColor(R.color.orange);
		mBlueColor = res.getColor(R.color.blue);
		mHeadDefaultBmp = mBmp.get(Bmp.HEAD_DEFAULT_BMP);
		mBlueBox = mBmp.get(Bmp.BLUE_BOX);
		mRedBox = mBmp.get(Bmp.RED_BOX);
		mVBmp = mBmp.get(Bmp.V_Bmp);
	}
	
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
	}

	@Override
	protected Drawable doInBackground(String... params) {
		return getMark(mNearUserEntity);
	}
	
	@Override
	protected void onPostExecute(Drawable drawable) {
		// The marker is set even when the overlay is null; only adding and redrawing depend on it.
		mOverlayItem.setMarker(drawable);
		if(mImageOverlay != null) {
			mImageOverlay.addItem(mOverlayItem);
			mImageOverlay.flush();
		}
	}
	
	private Drawable getMark(NearUserEntity nearUserEntity) {
		final String server_url = Server.FILE_ROOT;
		// The role id arrives as text; a non-numeric value makes parseInt throw and the background
		// work fails.
		int roleId = Integer.parseInt(nearUserEntity.getRoleId());
		Drawable drawable;
		// getCount returns 1 here, so this count branch runs only in a subclass that overrides
		// getCount; the cast then requires the constructor's map to be a HashMap.
		if(getCount() > 1) {
			drawable = getMark(roleId, getCount(), (HashMap<Enum, Bitmap>) mBmp);
		} else {
			// HEAD_LOGO or a teacher loads the user's photo. Any other case loads the category
			// icon.
			if(App.HEAD_TYPE == Const.HEAD_LOGO || roleId == Const.TEACHER) {
				/** 使用用户头像 */
				mHeadBmp = ServerUtils.getBitmapByUrl(server_url+File.separator+nearUserEntity.getPhoto());
			}else {
				mHeadBmp = ServerUtils.getBitmapByUrl(server_url+File.separator+nearUserEntity.getCategory().icon);
			}
			
			// A failed download falls back to the caller's default head bitmap.
			if(mHeadBmp == null) {
				mHeadBmp = mHeadDefaultBmp;
			}
			
			if(roleId == Const.AGENCY) {
				Bitmap til = AppToolUtils.combatImage(mBlueBox,mHeadBmp);
				Bitmap tilTxt;
				String short_name = nearUserEntity.getShortName();
				if(!TextUtils.isEmpty(short_name)) {
					/** 简称不为空时，在图片上加上简称 */
					tilTxt =  AppToolUtils.combatText(til, short_name,mBackgroundColor, mBlueColor, mTextColor, mTextSize);
					// After combatText the boxed image is recycled unless already recycled;
					// without a short name the boxed image is the marker itself, so that path
					// keeps it.
					if(til != null && !til.isRecycled()) {
						til.recycle();
					}
				} else {
					tilTxt = til;
				}
				drawable = new BitmapDrawable(tilTxt);
			} else {
				Bitmap tttl = AppToolUtils.combatImage(mRedBox, mHeadBmp);
				if( nearUserEntity.isV()) {
					tttl = AppToolUtils.combatImageWithV(tttl, mVBmp);
				}
				Bitmap tttlTxt = AppToolUtils.combatText(tttl, nearUserEntity.getName(),mBackgroundColor, mOrangeColor, mTextColor, mTextSize);
				// Same clean-up as the agency branch, applied after the user's name is drawn.
				if(tttl != null && !tttl.isRecycled()) {
					tttl.recycle();
				}
				drawable = new BitmapDrawable(tttlTxt);
			}
		}
		return drawable;
	}

	public int getCount() {
		return 1;
	}
	
	private Drawable getMark(int roleId,int num, HashMap<Enum, Bitmap> map) {
		Drawable drawable = null;
		Bitmap bmp,bmpNum;
		int color;
		if(roleId == Const.AGENCY) {
			bmp = map.get(Bmp.BLUE_BOX);
			color = mBlueColor;
		} else {
			bmp = map.get(Bmp.RED_BOX);
			color = mOrangeColor;
		}
		// Draws num on the role's frame: blue box and blue colour for agencies, red box and orange
		// otherwise.
		bmpNum = AppToolUtils.combatNum(bmp,num,40f,color);
		drawable = new BitmapDrawable(bmpNum);
		return drawable;
	}
	
	/**
	 * Cancellation is requested whatever the flag; isStop only decides whether a running
	 * background thread may be interrupted. A cancelled task never reaches onPostExecute, so no
	 * marker is added.
	 */
	public void setStop(boolean isStop) {
		cancel(isStop);
	}

}
