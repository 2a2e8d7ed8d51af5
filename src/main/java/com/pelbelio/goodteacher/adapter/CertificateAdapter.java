/*
 * Shows certificate images in a list, each overlaid with an audit-state badge. Each data map holds
 * a Bitmap under "picture" and an optional "status". getView reuses convertView when one is given,
 * sets the picture, and then either hides the badge or lets setAuditState choose one. setData
 * swaps in a new list.
 */
package com.pelbelio.goodteacher.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.config.Const;

import java.util.ArrayList;
import java.util.Map;

public class CertificateAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Map<String, Object>> mData;

	public CertificateAdapter(Context context,
			ArrayList<Map<String, Object>> data) {
		mData = data;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.account_certificate_image_item, null);
		}
		ImageView picture = (ImageView) convertView.findViewById(R.id.picture);
		ImageView auditImage = (ImageView) convertView
				.findViewById(R.id.auditState);
		// Unchecked cast: each element is assumed to be a map holding these keys.
		Map<String, Object> map = (Map<String, Object>) getItem(position);
		picture.setImageBitmap((Bitmap) map.get("picture"));

		// 认证状况
		Object status = map.get("status");
		if (status != null) {
			// String.valueOf lets status be an Integer or a numeric String, while other text
			// throws NumberFormatException. A null status hides the badge.
			int state = Integer.parseInt(String.valueOf(status));
			setAuditState(state, auditImage);
		} else {
			auditImage.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Decodes all three badge bitmaps on every call and shows the one matching Const.UN_PASS, PASS
	 * or AUDIT; any other value hides the badge. Visibility is set back to visible first because a
	 * reused row may have hidden it.
	 */
	private void setAuditState(int state, ImageView view) {

		Bitmap passBmp = BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.through);
		Bitmap unPassBmp = BitmapFactory
				.decodeResource(mContext.getResources(),
						R.drawable.refuse);
		Bitmap auditBmp = BitmapFactory
				.decodeResource(mContext.getResources(),
						R.drawable.verify);

		view.setVisibility(View.VISIBLE);
		if (state == Const.UN_PASS) {
			view.setImageBitmap(unPassBmp);
		} else if (state == Const.PASS) {
			view.setImageBitmap(passBmp);
		} else if (state == Const.AUDIT) {
			view.setImageBitmap(auditBmp);
		} else {
			view.setVisibility(View.GONE);
		}
	}
	/**
	 * Only the reference is replaced; callers must call notifyDataSetChanged for the list to
	 * redraw with the new data.
	 */
	public void setData(ArrayList<Map<String, Object>> data){
		mData = data;
	}

}
