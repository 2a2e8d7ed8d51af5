/*
 * Loads one bitmap per URL from the disk cache on a background thread, then on the main thread
 * scales each one, optionally rounds its corners and shows it in the ImageView at the same index.
 * ImageViews are registered through addImageView or setImageViews before execute, in the same
 * order as the URLs. Every bitmap shown, the default included, is collected so recycle can hand
 * them all to BitmapUtils.recycle later.
 */
package com.pelbelio.goodteacher.AsyncTask;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.pelbelio.goodteacher.carlton.cache.BitmapDiskCache;
import com.pelbelio.goodteacher.carlton.utils.BitmapUtils;

import java.util.ArrayList;

/**
 * 用于异步下载图片，主要用于图片墙，所有的处理都由该类完成
 */
public class LoadImageAsyncTask extends AsyncTask<String, Integer, Bitmap[]> {

	/* 用于显示图片的控件ImageView */
	private ArrayList<ImageView> mImageViews;
	/* 用于存放过度期间的Bitmap */
	private ArrayList<Bitmap> mBmpList;

	/**
	 * Zero skips the rounded-corner step in onPostExecute; any other value is passed to the fillet
	 * conversion.
	 */
	private int radius = 0; //默认圆角为0
	private Bitmap defaultBmp;
	
	/* 磁盘缓存 */
	private BitmapDiskCache mBitmapDiskCache;
	
	/**
	 * 
	 * @param context
	 * @param radius 角度大小，0为直角，数值越大角度越大
	 * @param defaultBmp 默认的背景图
	 */
	public LoadImageAsyncTask(Context context,int radius,Bitmap defaultBmp){
		this.radius = radius;
		this.defaultBmp = defaultBmp;
		this.mImageViews = new ArrayList<ImageView>();
		mBmpList = new ArrayList<Bitmap>();
		
		mBitmapDiskCache = BitmapDiskCache.getInstance();
	}
	
	@Override
	protected void onPostExecute(Bitmap[] result) {
		/* 发送下载好的图片到相关的ImageView中 */
		if(mImageViews != null){
		    
            // Slot i of result is shown in view i, so the URL order given to execute must match
            // the view order.
            for (int imgIndex = 0; imgIndex < mImageViews.size();imgIndex++) {
    	        Bitmap tBitmap = result[imgIndex]; /* 取出对应的Bitmap */
    	        /* 缩放图片，根据需求在内部重写 */
    	        tBitmap = scaleBmp(tBitmap);
    	        // Rounding runs after scaleBmp, so a subclass's resize happens before the corners
    	        // are cut.
    	        if(radius != 0){
    	        	/* 将图片设置为角度 */
    				tBitmap = BitmapUtils.conversionBitmapToFillet(tBitmap, radius);
    	        }
    	        
    	        ImageView tIv = mImageViews.get(imgIndex); /* 取出对应的ImageView */
    	        if(tIv == null){
    	        	// A null view ends the whole loop, so views after it keep their old image.
    	        	return;
    	        }
    			if(tBitmap != null){
    				tIv.setImageBitmap(tBitmap);
    			}else{
    				// When the cache gave nothing, the shared default is shown and also tracked,
    				// so recycle covers it too.
    				if(defaultBmp != null){
    					tBitmap = defaultBmp;
    					tIv.setImageBitmap(tBitmap);
    				}
    			}
    			
    			if(tBitmap != null) {
    				mBmpList.add(tBitmap); /* 加入到临时列表中，之后回收 */
    			}
    		}
		}
	}
	
	/**
	 * 照片缩放方法，由子类进行重写，以达到不同的需求，例如头像，封面等，尺寸大小是不一样的，直接在内部进行处理
	 * @param srcBmp
	 * @return
	 */
	public Bitmap scaleBmp(Bitmap srcBmp) {
		/* probably to be override */
		return srcBmp;
	}
	
	/**
	 * 设置ImageView列表
	 * @param imageViews
	 */
	public void setImageViews(ArrayList<ImageView> imageViews) {
		this.mImageViews = imageViews;
	}
	/**
	 * 添加ImageView
	 */
	public void addImageView(ImageView imageView){
		this.mImageViews.add(imageView);
	}
	/**
	 * 移除ImageView
	 */
	public void removeImageView(int index){
		this.mImageViews.remove(index);
	}
	
	@Override
	protected Bitmap[] doInBackground(String... params) {
		
        Bitmap[] tBitmaps = new Bitmap[params.length];/* 注意这个数组容量，一定要和imageViews一致 */
        for (int bmpIndex = 0; bmpIndex < tBitmaps.length; bmpIndex++) {
			String url = params[bmpIndex];
			// A slot stays null when the cache has nothing for the URL; onPostExecute then falls
			// back to the default bitmap.
			Bitmap bitmap = mBitmapDiskCache.getBitmapFromUrl(url);
			tBitmaps[bmpIndex] = bitmap;
		}
		return tBitmaps;
	}
	
	/**
	 * 回收本次异步线程所产生的Bitmap，必须要在主线程中调用，以免内存不足
	 */
	public void recycle() {
		// Passes every bitmap that onPostExecute displayed to BitmapUtils.recycle, so it belongs
		// after the task has finished.
		BitmapUtils.recycle(mBmpList);
	}
}
