/*
 * Extends the profile-completion controller with teacher fields: professions text, a grid of
 * chosen specialties, an average price and a usual address marked on a map. bindingData fills the
 * widgets from mUserInfo and copies the address and coordinates into mapInfo. onClick opens the
 * category chooser and the map marker for a result, and onActivityResult replaces mSpecializesList
 * or mapInfo with what they return. validateTextEmpty checks these fields after the parent's
 * checks, and createProfile copies widget values and mapInfo into mUserEntity. setParams then
 * turns mUserEntity into request parameters.
 */
package com.pelbelio.goodteacher.control.setting.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.activity.setting.account.UsefulMapMarkActivity;
import com.pelbelio.goodteacher.activity.setting.setting.ChooseCategoryActivity;
import com.pelbelio.goodteacher.adapter.ProfessionalAdapter;
import com.pelbelio.goodteacher.config.App;
import com.pelbelio.goodteacher.config.AppConfig;
import com.pelbelio.goodteacher.config.Const;
import com.pelbelio.goodteacher.entity.Cache;
import com.pelbelio.goodteacher.entity.CategoryListChild;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ConsummateDataControlT extends ConsummateDataControl {

	//next button
	private Button mNextStep;
	//professions
	private EditText mProfessions;
	//specializes btn
	private RelativeLayout mSpecializesBtn;
	//grid view  specialized
	private GridView specializesGv;
	//useful Address
	private TextView mUsefulAddress;
	//average price
	private EditText mAvgPrice;
	//expertise icon
	private ImageView myExpertiseIv;
	
	//selected specializes
	private ArrayList<Map<String, Object>> mSpecializesList;

	//cache
	private Cache mCache;
	/**
	 * Holds address, x and y as strings at indexes 0, 1 and 2; createProfile parses indexes 1 and
	 * 2 with Float.parseFloat, so they must be numeric and the array must be set before it runs.
	 */
	private String[] mapInfo;
	public ConsummateDataControlT(Activity context) {
		super(context);
		
		//get register info
		mUserEntity = AppConfig.getRegisterInfo();
		
		
		//initial cache
		mCache = Cache.getInstance();
		// Puts a fresh empty list into the singleton Cache, so no selection stored there earlier
		// carries over into this screen.
		mCache.setSelectedItems(new ArrayList<CategoryListChild>());
	}

	@Override
	protected void onCreateUser() {
		super.onCreateUser();
	}
	
	@Override
	protected void onUpdateUser() {
		super.onUpdateUser();
	}
	

	@SuppressWarnings("unchecked")
	@Override
	public void setParams() {
		super.setParams();
		mParams.put("skill", mUserEntity.getProfessions());
		
		// Joins the specialty ids with commas: ids 3, 7 and 9 give "3,7,9", and an empty list
		// leaves "" for categoryIds.
		String categoryIds = "";
		for (int i = 0; i < mUserEntity.getSpecializes().size(); i++) {
			Map<String, Object> map = mUserEntity.getSpecializes().get(i);
			
			if ( i == 0) 
				categoryIds = String.valueOf(map.get("id"));
			else 
				categoryIds = categoryIds + "," + map.get("id");
		}
		mParams.put("categoryIds", categoryIds);
		mParams.put("price", mUserEntity.getAvgPrice());
		// getCoordinates must be non-null here; x and y go out as decimal strings, for example
		// 116.4f becomes "116.4".
		mParams.put("usuallyLocationX", String.valueOf(mUserEntity.getCoordinates().x));
		mParams.put("usuallyLocationY", String.valueOf(mUserEntity.getCoordinates().y));
		mParams.put("usuallyLocationInfo", mUserEntity.getUsefulAddress());
	}

	@Override
	public void initView() {
		super.initView();
		// Starts empty; bindingData or a chooser result replaces it before createProfile reads it.
		mSpecializesList = new ArrayList<Map<String, Object>>();
		mNextStep = (Button) findViewById(R.id.nextStep);
		mProfessions = (EditText) findViewById(R.id.professions);
		mSpecializesBtn = (RelativeLayout) findViewById(R.id.specializesBtn);
		specializesGv = (GridView) findViewById(R.id.specializesGv);
		mUsefulAddress = (TextView) findViewById(R.id.usefulAddress);
		mAvgPrice = (EditText) findViewById(R.id.avgPrice);
		myExpertiseIv = (ImageView) findViewById(R.id.myExpertiseIv);
		
		// nextStep is registered here, but this class's onClick has cases only for specializesBtn
		// and usefulAddress.
		setOnClickListener(mNextStep, mSpecializesBtn, mUsefulAddress);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void bindingData() {
		super.bindingData();
		
		//show expertise icon
		myExpertiseIv.setVisibility(View.VISIBLE);
		
		//professions
		mProfessions.setText(mUserInfo.getProfessions());
		
		//specialized
		ArrayList<CategoryListChild> selectedListChild = new ArrayList<CategoryListChild>();
		ArrayList<Map<String, Object>> mySpecializes = mUserInfo.getSpecializes();
		// The user info's own list object is kept, not a copy, so createProfile stores that same
		// list on mUserEntity.
		mSpecializesList = mySpecializes; // sent again unless others are picked
		for (int i = 0; i < mySpecializes.size(); i++) {
			CategoryListChild entity = new CategoryListChild();
			// id and name are cast to String and throw ClassCastException for other types, while
			// icon goes through String.valueOf and accepts any value, null included.
			entity.setId((String) mySpecializes.get(i).get("id"));
			entity.setName((String) mySpecializes.get(i).get("name"));
			entity.setIcon(String.valueOf(mySpecializes.get(i).get("icon")));
			selectedListChild.add(entity);
		}
		setSpecializesGridView(selectedListChild);
		
		//average price
		mAvgPrice.setText(mUserInfo.getAvgPrice());
		
		//useful address
		mUsefulAddress.setText(mUserInfo.getUsefulAddress());
		
		//use marked information back up
		mapInfo = new String[3];
		// Snapshot of the current address, so createProfile has values even when the map screen is
		// never opened.
		mapInfo[0] = mUserInfo.getUsefulAddress();
		mapInfo[1] = String.valueOf(mUserInfo.getCoordinates().x);
		mapInfo[2] = String.valueOf(mUserInfo.getCoordinates().y);
	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.specializesBtn:
			Intent intent = new Intent(mContext, ChooseCategoryActivity.class);
			Bundle bundle = new Bundle();
			
			// The CATEGORY_ACTIVITY value differs by login state, and only a logged-in user sets
			// the global AppConfig.App flag; the result comes back under Const.MY_PROFESSIONAL.
			if (App.isLogin()) {
				AppConfig.App.isFirstEnterCategoryFromProfession = true;
				bundle.putInt("CATEGORY_ACTIVITY", 23);
			} else {
				bundle.putInt("CATEGORY_ACTIVITY", 22);
			}
			
			intent.putExtras(bundle);
			mContext.startActivityForResult(intent, Const.MY_PROFESSIONAL);
			break;
		case R.id.usefulAddress:
			Intent intent2 = new Intent(mContext, UsefulMapMarkActivity.class);
			mContext.startActivityForResult(intent2, Const.USEFUL_ADDRESS);
			break;
		}
	}

	/**
	 * Returns true when something is missing. The parent's checks run first, then the first empty
	 * field shows one toast and stops the rest; specialties count as empty when the grid has no
	 * child views.
	 */
	@Override
	public boolean validateTextEmpty() {
		if (!super.validateTextEmpty()) {
			
			if (TextUtils.isEmpty(mProfessions.getText().toString())) {
				showNotEmptyToast(R.string.professions);
				return true;
			} else if (specializesGv.getChildCount() < 1) {
				showNotEmptyToast(R.string.my_professions);
				return true;
			} else if (TextUtils.isEmpty(mAvgPrice.getText().toString())) {
				showNotEmptyToast(R.string.average_price);
				return true;
			} else if ( TextUtils.isEmpty(mUsefulAddress.getText().toString())) {
				showNotEmptyToast(R.string.useful_addresses_marked);
				return true;
			}
			
			
		
			return false;
		} else {
			return true;
		}
		
	}
	
	@Override
	public void createProfile() {
		super.createProfile();
		
		mUserEntity.setProfessions(mProfessions.getText().toString());
		mUserEntity.setSpecializes(mSpecializesList);
		mUserEntity.setAvgPrice(mAvgPrice.getText().toString());
		
		mUserEntity.setUsefulAddress(mapInfo[0]);
		// Throws if mapInfo is still null or holds a non-numeric coordinate; "39.9" and "116.4"
		// become PointF(39.9f, 116.4f).
		mUserEntity.setCoordinates(new PointF(Float.parseFloat(mapInfo[1]), Float.parseFloat(mapInfo[2])));
	}

	/**
	 * Rows use the keys "image" and "name", not "id" and "icon"; each call builds a new adapter
	 * that replaces the grid's old one.
	 */
	public void setSpecializesGridView(ArrayList<CategoryListChild> selectedListChild) {
		ArrayList<Map<String, Object>> listdata = new ArrayList<Map<String,Object>>();
		for (int i = 0; i < selectedListChild.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("image", selectedListChild.get(i).getIcon());
			map.put("name", selectedListChild.get(i).getName());
			listdata.add(map);
		}
		ProfessionalAdapter professionalAdapter = new ProfessionalAdapter(mContext, listdata);
		specializesGv.setAdapter(professionalAdapter);
	}

	
	@SuppressWarnings("unchecked")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		case Const.MY_PROFESSIONAL:
			if (data != null) {
				// Expects a Bundle in the "list" extra that holds the chosen items under
				// "SELECTED_CATEGORY_ITEMS".
				Bundle returnData = (Bundle) data.getExtras().get("list");
				ArrayList<CategoryListChild> selectedListChild = (ArrayList<CategoryListChild>) returnData.get("SELECTED_CATEGORY_ITEMS");
				// Replaced before the null check, so a result without items leaves
				// mSpecializesList empty and the grid unchanged.
				mSpecializesList = new ArrayList<Map<String, Object>>();
				
				if ( selectedListChild != null) {
					for (int i = 0; i < selectedListChild.size(); i++) {
						Map<String , Object> map = new HashMap<String, Object>();
						CategoryListChild categoryListChild = selectedListChild.get(i);
						map.put("id", categoryListChild.getId());
						map.put("name", categoryListChild.getName());
						map.put("icon", categoryListChild.getIcon());
						mSpecializesList.add(map);
					}
					setSpecializesGridView(selectedListChild);
					myExpertiseIv.setVisibility(View.VISIBLE);
				}
			}
			break;

		case Const.USEFUL_ADDRESS:
			if(data != null) {
				// The whole array is replaced and must keep the address, x, y layout that
				// createProfile reads.
				mapInfo = data.getStringArrayExtra("mapInfo");
	            
				mUsefulAddress.setText(mapInfo[0]);
			}
			break;
		}
		

	}

}
