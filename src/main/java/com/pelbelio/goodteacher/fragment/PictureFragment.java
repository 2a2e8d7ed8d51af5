/*
 * Shows one picture from the "url" argument through ImageProxy, with a default profile bitmap as
 * the placeholder, and opens a picture browser when it is tapped. A play icon that launches the
 * video player is shown only when a video URL is given and the position argument is 0. Arguments
 * are read in onCreateView, so the fragment must be created with an arguments bundle. recycleBmp
 * passes bitmap cleanup on to the proxy.
 */
package com.pelbelio.goodteacher.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.activity.weight.PictureBrowserActivity;
import com.pelbelio.goodteacher.activity.weight.PlayVideoActivity;
import com.pelbelio.goodteacher.carlton.proxy.ImageProxy;

public class PictureFragment extends Fragment implements View.OnClickListener{
	
	public static final String URL = "url";
	public static final String POSITION = "position";
	public static final String VIDEO_URL = "video_url";
	
	private String mUrl;
	private ImageView mImageView;
	private ImageProxy mImageProxy;
	private Bitmap mDefaultBmp;
	private Context mContext;
	private ImageView mVideoPlayImg;
	private String mVideoUrl;
	private int mPosition;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.genera_picture_fragment_layout, null);
		Bundle bundle = getArguments();
		mUrl = bundle.getString(URL);
		mVideoUrl = bundle.getString(VIDEO_URL);
		mPosition = bundle.getInt(POSITION);
		mContext = getActivity();
		initView(view);
		return view;
	}
	
	private void initView(View view) {
		mVideoPlayImg = (ImageView) view.findViewById(R.id.videoPlayImg);
		mVideoPlayImg.setOnClickListener(this);
		// Only the first page with a non-empty video URL gets the play overlay.
		if(!TextUtils.isEmpty(mVideoUrl) && mPosition == 0){
			mVideoPlayImg.setVisibility(View.VISIBLE);
		}
		
		mImageView = (ImageView) view.findViewById(R.id.showIv);
		mImageView.setOnClickListener(this);
		mDefaultBmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.d_profile_pic);
		mImageProxy = new ImageProxy(mContext, mImageView, mDefaultBmp);
		mImageProxy.show(mUrl);
	}
	
	@Override
	public void onClick(View v) {
		
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		switch(v.getId()) {
		case R.id.showIv:
			// With no URL the default bitmap itself is sent as a parcelable; otherwise the URL
			// string is sent. Each case uses its own IMAGE_TYPE value.
			if (TextUtils.isEmpty(mUrl)) {
				bundle.putParcelable("SHOW_PICTURE", mDefaultBmp);
				bundle.putInt(
						"IMAGE_TYPE",
						41);
			} else {
				bundle.putString("SHOW_PICTURE",
						mUrl);
				bundle.putInt(
						"IMAGE_TYPE",
						40);
			}
			intent.putExtras(bundle);
			intent.setClass(mContext, PictureBrowserActivity.class);
			mContext.startActivity(intent);
			break;
		case R.id.videoPlayImg:
			bundle.putString("VIDEO_URL", mVideoUrl);
			intent.putExtras(bundle);
			intent.setClass(mContext, PlayVideoActivity.class);
			mContext.startActivity(intent);
			break;
		}
	}

	/**
	 * Delegates to the proxy, which was created in initView, so this must not be called before the
	 * view exists.
	 */
	public void recycleBmp() {
		mImageProxy.recycleBmp();
	}
}
