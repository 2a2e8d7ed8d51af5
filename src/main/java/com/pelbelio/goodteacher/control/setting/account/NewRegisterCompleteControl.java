/*
 * Runs the second registration page: it collects a name and head image and, for identity 3,
 * specialities and a usual address, then creates the account on the server. It works on the shared
 * register UserEntity that NewRegisterControl stores through AppConfig.setRegisterInfo. Picking a
 * head image chains several results through onActivityResult: the camera or gallery result is
 * cropped, and the crop result is saved to a file. Submitting runs validateTextEmpty, then
 * createProfile to copy the form into the entity, then requestService on a worker thread. The
 * worker's message reaches mHandler on the main thread, which shows any error or calls
 * onCreateUser to store the session and open the next screen.
 */
package com.pelbelio.goodteacher.control.setting.account;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbelio.goodteacher.MainFragmentActivity;
import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.activity.genera.CategoryParentActivity;
import com.pelbelio.goodteacher.activity.setting.account.UsefulMapMarkActivity;
import com.pelbelio.goodteacher.activity.setting.setting.ChooseCategoryActivity;
import com.pelbelio.goodteacher.adapter.ProfessionalAdapter;
import com.pelbelio.goodteacher.carlton.utils.BitmapUtils;
import com.pelbelio.goodteacher.carlton.utils.FileUtils;
import com.pelbelio.goodteacher.config.App;
import com.pelbelio.goodteacher.config.AppConfig;
import com.pelbelio.goodteacher.config.Const;
import com.pelbelio.goodteacher.config.HandlerConst;
import com.pelbelio.goodteacher.control.BaseControl;
import com.pelbelio.goodteacher.entity.Cache;
import com.pelbelio.goodteacher.entity.CategoryListChild;
import com.pelbelio.goodteacher.entity.UserEntity;
import com.pelbelio.goodteacher.utils.AppToolUtils;
import com.pelbelio.goodteacher.utils.DialogUtils;
import com.pelbelio.goodteacher.utils.ViewUtils;
import com.pelbelio.goodteacher.webdata.ServerDataChange;
import com.pelbelio.goodteacher.weight.SlidePopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 新用户注册控制层
 */
public class NewRegisterCompleteControl extends BaseControl {

	private EditText mName;
	private TextView mUsefulAddress;
	private Button completeBtn, mNextStep; // 完成
	private LinearLayout avatarImgLinear, updateAvatarLinear, addressLinear, specializesLinear;// 修改头像
	private RelativeLayout mSpecializesBtn;// 我的特长
	private ImageView myExpertiseIv;
	protected ImageView mHeadImage;// 头像

	protected String mHeadImagePath = null;// 头像的文件路径
	private GridView specializesGv;// 专长

	private Bitmap mHeadImageBmp;// 头像的图片对象

	protected SlidePopupWindow mHeadImagePopupWindow;// 选择头像照片窗口

	/**
	 * Filled from the USEFUL_ADDRESS result. Index 0 is the address text, and indexes 1 and 2 are
	 * parsed as floats for the x and y coordinates in createProfile.
	 */
	private String[] mapInfo;// 有用的标注地址位置

	/**
	 * Read once when the control is built, so it holds what the previous step stored, including
	 * phone, password and identity.
	 */
	private UserEntity mUserEntity = AppConfig.getRegisterInfo();// 用户注册信息的实体模型

	private ArrayList<Map<String, Object>> mSpecializesList;// 专长列表

	/** 封装注册接口数据 */
	protected HashMap<String, String> mParams;
	/**
	 * Written by the worker thread in requestService and read on the main thread only after the
	 * handler message arrives, so the handler always sees the values of the finished request.
	 */
	protected Map<String, Object> mServiceData;
	/**
	 * Reassigned on every request from the response's "errorCode", so a later successful request
	 * sets it back to null.
	 */
	protected Integer mErrCode;

	private Cache mCache = Cache.getInstance();

	public NewRegisterCompleteControl(Activity activity) {
		super(activity);
		// App.IDENTITY follows the register entity while this page is open; onCreateUser later
		// replaces it with the role the server returns.
		if (null != mUserEntity) {
			App.IDENTITY = mUserEntity.getIdentity();
		}
		// Clears the cached category choice, so the category picker opened from this page starts
		// with nothing selected.
		mCache.setSelectedItems(new ArrayList<CategoryListChild>());
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The dialog is hidden before either branch, so it closes on both failure and
				// success.
				DialogUtils.hide(AppConfig.DELAY_TIME);
				// A non-null error code takes priority over the message type, and onCreateUser
				// runs only when the request returned none.
				if (null != mErrCode) {
					mError.show(mErrCode);
				} else {
					switch (msg.what) {
					case HandlerConst.CREATE_USER_INFO:
						onCreateUser();
						break;
					default:
						break;
					}
				}
			}
		};
	}

	@Override
	public void initView() {
		super.initView();
		mSpecializesList = new ArrayList<Map<String, Object>>();
		mNextStep = (Button) findViewById(R.id.nextStep);
		mSpecializesBtn = (RelativeLayout) findViewById(R.id.specializesBtn);
		specializesGv = (GridView) findViewById(R.id.specializesGv);
		mUsefulAddress = (TextView) findViewById(R.id.usefulAddress);
		avatarImgLinear = (LinearLayout) findViewById(R.id.avatarImgLinear);
		updateAvatarLinear = (LinearLayout) findViewById(R.id.updateAvatarLinear);
		completeBtn = (Button) findViewById(R.id.completeBtn);
		mHeadImage = (ImageView) findViewById(R.id.avatarImg);
		mName = (EditText) findViewById(R.id.name);
		addressLinear = (LinearLayout) findViewById(R.id.addressLinear);
		specializesLinear = (LinearLayout) findViewById(R.id.specializesLinear);
		myExpertiseIv = (ImageView) findViewById(R.id.myExpertiseIv);

		// For identity 2 the address and speciality sections are hidden, which matches
		// validateTextEmpty and setParams asking for those fields only for identity 3.
		if (2 == mUserEntity.getIdentity()) {
			addressLinear.setVisibility(View.GONE);
			specializesLinear.setVisibility(View.GONE);
		}

		mHeadImagePopupWindow = new SlidePopupWindow(mContext,
				R.layout.popup_selected_image_layout);

		setOnClickListener(mNextStep, avatarImgLinear, updateAvatarLinear,
				completeBtn, mSpecializesBtn, mUsefulAddress);// 设置监听
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.avatarImgLinear:// 从xml布局文件中，点击头像更换按钮
			mHeadImagePopupWindow.show(v);
			break;
		case R.id.specializesBtn://专长模块
			Intent intent = new Intent(mContext, ChooseCategoryActivity.class);
			Bundle bundle = new Bundle();
			// The value put under "CATEGORY_ACTIVITY" depends on whether a user is already logged
			// in, so the category page can tell which flow opened it.
			if(App.isLogin()){//已经登录
				AppConfig.App.isFirstEnterCategoryFromProfession = true;
				bundle.putInt("CATEGORY_ACTIVITY", 23);
			} else {
	        	bundle.putInt("CATEGORY_ACTIVITY", 22);
			}
			intent.putExtras(bundle);
			// The chosen categories come back in onActivityResult under MY_PROFESSIONAL.
			mContext.startActivityForResult(intent, Const.MY_PROFESSIONAL);
			break;
		case R.id.nextStep:
		case R.id.completeBtn: //完成注册，提交修改
			// validateTextEmpty returns true when a required field is missing and has already
			// shown a toast, so nothing is submitted in that case.
			if (!validateTextEmpty()) {
				// createProfile must run on the main thread before the worker starts, because it
				// reads the views and mapInfo that setParams later relies on.
				createProfile();
				DialogUtils.show(mContext, R.string.submit_data);
				new Thread() {
					@Override
					public void run() {
						// Blocks on the network inside the worker thread; the message is sent only
						// after it returns, so mServiceData and mErrCode are already set.
						requestService();
						mHandler.sendEmptyMessage(HandlerConst.CREATE_USER_INFO);
						interrupt();
					}
				}.start();
			}
			break;
		case R.id.updateAvatarLinear:// 更换头像
			mHeadImagePopupWindow.show(v);
			break;
		case R.id.usefulAddress:// 有用的标注地址
			Intent intent2 = new Intent(mContext, UsefulMapMarkActivity.class);
			mContext.startActivityForResult(intent2, Const.USEFUL_ADDRESS);
		default:
			break;
		}
	}

	/**
	 * 请求创建帐户服务，并把填的资料提交到服务器
	 */
	protected void requestService() {
		// A new map is built for each submission, so values from an earlier attempt do not carry
		// over.
		mParams = new HashMap<String, String>();
		HashMap<String, String> imageMap = new HashMap<String, String>();
		setParams();
		if (null != mParams.get("photo")) {
			imageMap.put("photo", String.valueOf(mParams.get("photo")));
		}
		// The photo path is moved into imageMap, so createAccount gets it only as an image part
		// and never as a text field. Without a head image, imageMap stays empty.
		mParams.remove("photo");
		// The device id and the phone, code and password from the first registration step are
		// added after setParams, next to the profile fields.
		mParams.put("deviceId", AppConfig.Phone.ANDROID_ID);
		mParams.put("phone", mUserEntity.getPhoneNumber());
		mParams.put("phoneCode", mUserEntity.getValidateCode());
		mParams.put("password", mUserEntity.getPassword());
		mServiceData = ServerDataChange.getInstance().createAccount(mParams, imageMap);
		mErrCode = (Integer) mServiceData.get("errorCode");
	}

	public void setParams() {
		mParams.put("roleId", String.valueOf(mUserEntity.getIdentity()));
		mParams.put("photo", mUserEntity.getHeadImage());
		mParams.put("name", mUserEntity.getName());
		mParams.put("sex", String.valueOf(mUserEntity.getSex()));
		mParams.put("birthday", mUserEntity.getBirthday());
		mParams.put("college", mUserEntity.getSchool());

		if (3 == mUserEntity.getIdentity()) {
			// Joins the speciality ids with commas. For example ids 4, 7 and 9 give "4,7,9", one
			// id gives "4", and an empty list leaves "".
			String categoryIds = "";
			Map<String, Object> categoryMap;
			for (int i = 0; i < mUserEntity.getSpecializes().size(); i++) {
				categoryMap = mUserEntity.getSpecializes().get(i);
				if (0 == i) {
					categoryIds = String.valueOf(categoryMap.get("id"));
				} else {
					categoryIds += "," + categoryMap.get("id");
				}
			}
			mParams.put("categoryIds", categoryIds);
			// The coordinates come from the PointF that createProfile built from mapInfo.
			mParams.put("usuallyLocationX",
					String.valueOf(mUserEntity.getCoordinates().x));
			mParams.put("usuallyLocationY",
					String.valueOf(mUserEntity.getCoordinates().y));
			mParams.put("usuallyLocationInfo", mUserEntity.getUsefulAddress());
		}
	}

	public void createProfile() {
		mUserEntity.setName(mName.getText().toString());

		// Keeps any head image already on the entity unless a cropped image was saved on this
		// page.
		if (!TextUtils.isEmpty(mHeadImagePath)) {
			mUserEntity.setHeadImage(mHeadImagePath);
		}
		if (3 == mUserEntity.getIdentity()) {
			// For identity 3, validateTextEmpty requires the address label to be non-empty, and in
			// this class that label is set only together with mapInfo in onActivityResult.
			mUserEntity.setUsefulAddress(mapInfo[0]);
			mUserEntity.setCoordinates(new PointF(Float
					.parseFloat(mapInfo[1]), Float.parseFloat(mapInfo[2])));
		}
	}

	protected void onCreateUser() {
		if (null == mErrCode) {
			// Saves the session key and role under "LOGIN_USER_INFO" so the login survives the app
			// restarting.
			App.SESSION_KEY = (String) mServiceData.get("sessionKey");
			String roleId = (String) mServiceData.get("roleId");
			// The role comes back as a String and is parsed here. A missing or non-numeric roleId
			// would throw on the main thread.
			App.IDENTITY = Integer.parseInt(roleId);
			SharedPreferences.Editor editor = AppToolUtils
					.getSharedPreferenceEditor(mContext, "LOGIN_USER_INFO");
			editor.putString("SESSION_KEY", App.SESSION_KEY);
			editor.putInt("IDENTITY", App.IDENTITY);
			editor.commit();

			// If no category ID has been stored yet, the category chooser opens with ACTION 1.
			// Otherwise the target depends on App.REGISTER_TURN: 0 opens the main screen, 4 opens
			// it with extras, and any other value starts nothing.
			String categoryId = AppToolUtils.getSharedPreference(mContext,
					"CATEGORY").getString("ID", "");
			if (TextUtils.isEmpty(categoryId)) {
				Intent intent = new Intent(mContext, CategoryParentActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("ACTION", 1);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			} else {
				if (0 == App.REGISTER_TURN) {
					mContext.startActivity(new Intent(mContext, MainFragmentActivity.class));
				} else if (4 == App.REGISTER_TURN) {
					Intent intent = new Intent(mContext, MainFragmentActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("TURN_FRAGMENT", 4);
					// Const.STUDENT maps to 11 and every other role to 12 in the "IDENTITY" extra.
					int identity = Const.STUDENT == App.IDENTITY ? 11 : 12;
					bundle.putInt("IDENTITY", identity);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			}
		}
	}

	/**
	 * The checks run in order and only the first missing field gets a toast. The speciality and
	 * address checks apply only to identity 3.
	 */
	public boolean validateTextEmpty() {
		boolean isEmpty = false;
		if (TextUtils.isEmpty(mName.getText().toString())) {
			showNotEmptyToast(R.string.name);
			isEmpty = true;
		} else if (specializesGv.getChildCount() < 1
				&& 3 == mUserEntity.getIdentity()) {
			showNotEmptyToast(R.string.my_professions);
			isEmpty = true;
		} else if (TextUtils.isEmpty(mUsefulAddress.getText().toString())
				&& 3 == mUserEntity.getIdentity()) {
			showNotEmptyToast(R.string.useful_addresses_marked);
			isEmpty = true;
		}
		return isEmpty;
	}

	/**
	 * Builds the toast text as the field's name followed by the can_not_be_empty suffix and shows
	 * it for 500 ms.
	 */
	private void showNotEmptyToast(int id) {
		Resources resource = mContext.getResources();
		String prompt = resource.getString(R.string.can_not_be_empty);
		int time = 500;
		ViewUtils.toast(mContext, resource.getString(id) + prompt, time);
	}

	/**
	 * Each call replaces the grid's adapter with a new image and name list, so the grid shows only
	 * the latest selection.
	 */
	public void setSpecializesGridView(
			ArrayList<CategoryListChild> selectedItems) {
		ArrayList<Map<String, Object>> specializesList = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < selectedItems.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("image", selectedItems.get(i).getIcon());
			map.put("name", selectedItems.get(i).getName());
			specializesList.add(map);
		}
		ProfessionalAdapter adapter = new ProfessionalAdapter(mContext,
				specializesList);
		specializesGv.setAdapter(adapter);
	}

	/**
	 * 选择头像、专长和常用地址的返回结果处理
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case Const.IMAGE_FORM_CORP:
			// Crop result (request IMAGE_FORM_CORP from cropImage). The cropped
			// bitmap arrives in the "data" extra and is also saved so createProfile can use its
			// path.
			if (null != data && null != data.getExtras() && resultCode != Activity.RESULT_CANCELED) {
				// The cropped bitmap is shown as the avatar background and saved to
				// HEAD_IMAGE_PATH. createProfile then uses mHeadImagePath as the head image.
				Bitmap bitmap = data.getExtras().getParcelable("data");
				BitmapDrawable bd = new BitmapDrawable(bitmap);
				mHeadImage.setBackground(bd);
				mHeadImagePath = BitmapUtils.saveBitmapToPath(bitmap,
						AppConfig.Cache.HEAD_IMAGE_PATH, 100);
			}
			break;
		case Const.IMAGE_FROM_CAMERA:
			if (resultCode != Activity.RESULT_CANCELED) {
				// The camera wrote to CAMERA_IMAGE_TEMP via EXTRA_OUTPUT, so the image is read
				// from that file instead of from data. It is cropped to 100x100, and the crop
				// returns under request IMAGE_FORM_CORP.
				Uri cameraUri = Uri.fromFile(new File(
						AppConfig.Cache.CAMERA_IMAGE_TEMP));
				AppToolUtils.cropImage(mContext, cameraUri, 100, 100,
						Const.IMAGE_FORM_CORP);
			}
			break;
		case Const.IMAGE_FROM_LOCATION:
			if (null != data) {
				if (resultCode != Activity.RESULT_CANCELED) {
					Uri uri = data.getData();// location image Uri
					AppToolUtils.cropImage(mContext, uri, 100, 100, Const.IMAGE_FORM_CORP);
				}
			}
			break;
		// The result extras hold a Bundle under "list", which holds the chosen items under
		// SELECTED_CATEGORY_ITEMS.
		case Const.MY_PROFESSIONAL:
			if (null != data) {
				ArrayList<CategoryListChild> selectedItems;
				Bundle bundle = (Bundle) data.getExtras().get("list");
				selectedItems = (ArrayList<CategoryListChild>) bundle
						.get("SELECTED_CATEGORY_ITEMS");
				// Replaced rather than appended, so choosing again discards the earlier
				// specialities even when the new result has no list.
				mSpecializesList = new ArrayList<Map<String, Object>>();
				if (null != selectedItems) {
					for (int i = 0; i < selectedItems.size(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						CategoryListChild item = selectedItems.get(i);
						map.put("id", item.getId());
						map.put("name", item.getName());
						map.put("icon", item.getIcon());
						mSpecializesList.add(map);
					}
					// The id, name and icon maps stored here are what setParams later joins into
					// categoryIds.
					mUserEntity.setSpecializes(mSpecializesList);
					setSpecializesGridView(selectedItems);
					myExpertiseIv.setVisibility(View.VISIBLE);
				}
			}
			break;
		case Const.USEFUL_ADDRESS:
			if (null != data) {
				// The same array feeds both the label shown here and the address and coordinates
				// that createProfile reads later.
				mapInfo = data.getStringArrayExtra("mapInfo");
				mUsefulAddress.setText(mapInfo[0]);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 在弹出菜单时，点击菜单项之后的响应事件
	 * 
	 * @param view
	 */
	public void onSelectedImage(View view) {
		// The popup is dismissed first, so it is closed before the camera or gallery opens.
		if (null != mHeadImagePopupWindow) {
			mHeadImagePopupWindow.dismiss();
		}
		switch (view.getId()) {
		case R.id.photograph:
			// The camera writes to a fixed temp file, which the IMAGE_FROM_CAMERA case reads back.
			Intent intent_photo = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File file = FileUtils.createFile(AppConfig.Cache.CAMERA_IMAGE_TEMP);
			Uri fileU = Uri.fromFile(file);
			intent_photo.putExtra(MediaStore.EXTRA_OUTPUT, fileU);
			mContext.startActivityForResult(intent_photo, Const.IMAGE_FROM_CAMERA);
			break;
		case R.id.selectFromLocation:
			// The gallery result comes back under IMAGE_FROM_LOCATION, and its Uri is then sent to
			// the 100x100 crop.
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			mContext.startActivityForResult(intent, Const.IMAGE_FROM_LOCATION);
			break;
		default:
			break;
		}
	}

}
