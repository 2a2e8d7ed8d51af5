/*
 * Shows a bitmap in an ImageView, scaled to a rectangle that ToolUtils computes from the activity
 * at a 300 by 215 ratio. show takes one of two paths. It can start a BackThread, whose executing
 * callback fetches the URL's bitmap from the shared BitmapDiskCache and scales it, and whose
 * executeFinish callback puts it on the view. Otherwise it shows the scaled default bitmap at
 * once. mBitmap is written both by show and by those callbacks.
 */
package com.pelbelio.goodteacher.carlton.proxy;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.widget.ImageView;

import com.pelbelio.goodteacher.carlton.cache.BitmapDiskCache;
import com.pelbelio.goodteacher.carlton.thread.BackThread;
import com.pelbelio.goodteacher.carlton.utils.BitmapUtils;
import com.pelbelio.goodteacher.carlton.utils.ToolUtils;

public class ImageProxy {
	
	private Context mContext;
	private ImageView mImageView;
	private Bitmap mBitmap;
	private	Bitmap mDefaultBmp;
	private	BitmapDiskCache mBitmapDiskCache;
	private Rect mRect;
	private	BackThread mBackThread;
	
	public ImageProxy(Context context,ImageView imageView,Bitmap defaultBmp){
		mContext = context;
		mImageView = imageView;
		mDefaultBmp = defaultBmp;
		mBitmapDiskCache = BitmapDiskCache.getInstance();
		// The context is cast to Activity, so any other kind of Context throws ClassCastException
		// here.
		mRect = ToolUtils.getRectWithRatio((Activity) mContext, 300, 215);
	}
	
	public synchronized void show(final String url){
		// Loads from the URL only while no bitmap is held and the url is not null or empty; every
		// other case goes straight to the default bitmap.
		if(mBitmap == null && !TextUtils.isEmpty(url)){
			mBackThread = new BackThread(mContext){
				@Override
				public Object executing(BackThread backThread,
						Object startReturnObj) {
					mBitmap = mBitmapDiskCache.getBitmapFromUrl(url);
					mBitmap = scaleBmp(mBitmap);
					return super.executing(backThread, startReturnObj);
				}
				
				@Override
				public void executeFinish(BackThread backThread,
						Object exeReturnObj) {
					super.executeFinish(backThread, exeReturnObj);
					// Uses the mBitmap value that executing stored, already scaled.
					mImageView.setImageBitmap(mBitmap);
				}
			};
			mBackThread.execute();
		}else{
			this.mBitmap = mDefaultBmp;
			this.mBitmap = scaleBmp(mBitmap);
			mImageView.setImageBitmap(mBitmap);
		}
	}
	
	public synchronized void recycleBmp(){
	} 
	
	/**
	 * Uses the width and height of the rect computed once in the constructor.
	 */
	private Bitmap scaleBmp(Bitmap bitmap){
		return BitmapUtils.scaleBitmapToSize(bitmap, mRect.width(),mRect.height());
	}

}
