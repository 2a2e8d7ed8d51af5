/*
 * Shows one page of the guide screen: the bitmap and page index come from the fragment arguments,
 * and the index selects a pair of title strings, a large one and a small one, that are shown over
 * the image. The arguments are read in onCreateView, so the content is set each time the view is
 * created.
 */
package com.pelbelio.goodteacher.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbelio.goodteacher.R;

public class NavImageFragment extends Fragment {
	/**
	 * 图片索引
	 */
	public static final String POSITION = "position";
	/**
	 * 图片
	 */
	public static final String BMP = "bmp";

	/**
	 * 上下文对象
	 */
	private Context mContext;

	/**
	 * 引导图
	 */
	private ImageView mImageView;

	/**
	 * 大标题
	 */
	private TextView mBigTextTv;
	/**
	 * 小标题
	 */
	private TextView mSmallTextTv;
	/**
	 * 图片
	 */
	private Bitmap mBmp;
	/**
	 * 引导页索引
	 */
	private int mPosition;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.nav_picture_fragment_layout, null);
		Bundle bundle = getArguments();
		// getArguments() must be non-null. A missing POSITION reads as 0, which gives the first
		// guide text.
		mBmp = bundle.getParcelable(BMP);
		mPosition = bundle.getInt(POSITION);
		// Must be set before initView, because initText reads strings through it.
		mContext = getActivity();
		initView(view);
		return view;
	}

	/**
	 * 视图显示
	 */
	private void initView(View view) {
		mImageView = (ImageView) view.findViewById(R.id.showIv);
		mImageView.setImageBitmap(mBmp);
		// Element 0 is the large title and element 1 the small title.
		String[] text = initText();
		mBigTextTv = (TextView) view.findViewById(R.id.bigTextTv);
		mBigTextTv.setText(text[0]);
		mSmallTextTv = (TextView) view.findViewById(R.id.smallTextTv);
		mSmallTextTv.setText(text[1]);
	}

	/**
	 * 根据不同的引导图选择显示不同的文字内容
	 */
	private String[] initText() {
		// Positions 0 to 3 each pick one string pair. Any other position leaves both entries null,
		// and those nulls are passed to setText.
		String[] tmp = new String[2];
		switch (mPosition) {
		case 0:
			tmp[0] = mContext.getString(R.string.guide_big_text_1);
			tmp[1] = mContext.getString(R.string.guide_small_text_1);
			break;
		case 1:
			tmp[0] = mContext.getString(R.string.guide_big_text_2);
			tmp[1] = mContext.getString(R.string.guide_small_text_2);
			break;
		case 2:
			tmp[0] = mContext.getString(R.string.guide_big_text_3);
			tmp[1] = mContext.getString(R.string.guide_small_text_3);
			break;
		case 3:
			tmp[0] = mContext.getString(R.string.guide_big_text_4);
			tmp[1] = mContext.getString(R.string.guide_small_text_4);
			break;
		}
		return tmp;
	}

	public void recycleBmp() {
	}

}
