/*
 * A fade page that picks its guide image from the position given by setPosition and lets
 * NavImageFragment build the view.
 */
package com.pelbelio.goodteacher.carlton.weight;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.fragment.IFadeFragment;
import com.pelbelio.goodteacher.fragment.NavImageFragment;

/**
 * 淡入淡出的引导页：第 position 页显示第 position 张引导图与文字
 */
public class NavFadeFragment extends NavImageFragment implements IFadeFragment {
	private static final int[] GUIDE_IMAGES = { R.drawable.guide_1, R.drawable.guide_2,
			R.drawable.guide_3, R.drawable.guide_4 };

	@Override
	public void setPosition(int position) {
		Bundle bundle = new Bundle();
		bundle.putInt(POSITION, position);
		// setPosition must run before the fragment is shown, because onCreateView reads these
		// arguments.
		setArguments(bundle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		int position = bundle.getInt(POSITION);
		// The modulo wraps, so position 5 shows the second image. The bitmap goes into the
		// arguments before super.onCreateView runs.
		bundle.putParcelable(BMP, BitmapFactory.decodeResource(getResources(),
				GUIDE_IMAGES[position % GUIDE_IMAGES.length]));
		return super.onCreateView(inflater, container, savedInstanceState);
	}
}
