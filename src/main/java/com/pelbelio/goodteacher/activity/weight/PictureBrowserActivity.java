/*
 * Shows one picture full screen from the launching intent's extras, with a back button that closes
 * the screen. onCreate stores the extras in mBundle before initView and bindingData run, because
 * binding needs both the bundle and the views that initView looks up. The "SHOW_PICTURE" extra is
 * either a string address, loaded in the background by LoadImageAsyncTask, or a parcelable Bitmap
 * that is set directly. onDestroy releases the task's resources.
 */
package com.pelbelio.goodteacher.activity.weight;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.pelbelio.goodteacher.AsyncTask.LoadImageAsyncTask;
import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.carlton.utils.BitmapUtils;

public class PictureBrowserActivity extends Activity {

	private ImageView mImageView;
	private Bundle mBundle;
	private Bitmap mBitmap;
	private LoadImageAsyncTask mLoadImageAsyncTask;
	private ImageView mBackBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weight_picture_browser_activity);

		mBundle = getIntent().getExtras();
		initView();
		bindingData();
	}

	private void initView() {
		mImageView = (ImageView) findViewById(R.id.pictureBrowser);
		mBackBtn = (ImageView) findViewById(R.id.backBtn);
		mBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.backBtn:
					finish();
					break;
				}

			}

		});
	}

	private void bindingData() {
		if (mBundle != null) {
			// A string extra takes priority; the parcelable Bitmap under the same key is read only
			// when the string is null or empty.
			String imgStr = mBundle.getString("SHOW_PICTURE");
			Bitmap bmp = null;
			if(TextUtils.isEmpty(imgStr)){
				bmp = (Bitmap) mBundle.getParcelable("SHOW_PICTURE");
			}

			// image type 40: load the picture from the given address
			if (mBundle.getInt("IMAGE_TYPE") == 40) {
				mLoadImageAsyncTask = new LoadImageAsyncTask(this,
						0, null);
				mLoadImageAsyncTask.addImageView(mImageView);
				mLoadImageAsyncTask.execute(imgStr);
			} else {
				mImageView.setImageBitmap(bmp);
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BitmapUtils.recycle(mBitmap);
		// The task is created only on the address path, hence the null check.
		if (mLoadImageAsyncTask != null) {
			mLoadImageAsyncTask.recycle();
		}
	}

}
