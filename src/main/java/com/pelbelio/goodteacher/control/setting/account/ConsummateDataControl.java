/*
 * Drives the profile-completion screen. It binds the form views, lets the user pick an avatar, sex
 * and birthday, and submits the form to the server. When not logged in the submit creates an
 * account; when logged in it updates the profile. Network calls run on short-lived worker threads
 * that store results in shared fields (mServiceData, mUserInfo, mErrCode, mHeadImageBmp) and then
 * post a code to mHandler, which hides the loading dialog and either shows the error or calls
 * onCreateUser, onUpdateUser, bindingData or bindingWeiBoUserInfo. initView must run first, since
 * the other methods use the views, popups and date picker it creates. The avatar flows through
 * onSelectedImage and then onActivityResult (capture or gallery, then crop), leaving a saved file
 * path that createProfile puts into mUserEntity and setParams sends as the upload.
 */
package com.pelbelio.goodteacher.control.setting.account;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbelio.goodteacher.AsyncTask.LoadImageAsyncTask;
import com.pelbelio.goodteacher.MainFragmentActivity;
import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.activity.setting.account.SelfIntroductionActivity;
import com.pelbelio.goodteacher.carlton.utils.BitmapUtils;
import com.pelbelio.goodteacher.carlton.utils.CalendarUtils;
import com.pelbelio.goodteacher.carlton.utils.FileUtils;
import com.pelbelio.goodteacher.config.App;
import com.pelbelio.goodteacher.config.AppConfig;
import com.pelbelio.goodteacher.config.Const;
import com.pelbelio.goodteacher.config.HandlerConst;
import com.pelbelio.goodteacher.control.BaseControl;
import com.pelbelio.goodteacher.entity.UserEntity;
import com.pelbelio.goodteacher.error.CError;
import com.pelbelio.goodteacher.utils.AppToolUtils;
import com.pelbelio.goodteacher.utils.DialogUtils;
import com.pelbelio.goodteacher.utils.ServerUtils;
import com.pelbelio.goodteacher.utils.ViewUtils;
import com.pelbelio.goodteacher.webdata.ServerDataChange;
import com.pelbelio.goodteacher.weibo.entity.WBTencentUserEntity;
import com.pelbelio.goodteacher.weibo.factory.WeiBoFactory;
import com.pelbelio.goodteacher.weibo.implement.TencentWeiBoImpl;
import com.pelbelio.goodteacher.weight.SlidePopupWindow;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完善个人资料控制类
 * @className ConsummateDataControl
 * @classNote 完善个人资料控制类
 */
public abstract class ConsummateDataControl
    extends BaseControl
{
    
    /**
     * 头像
     */
    protected ImageView mHeadImage;
    
    /**
     * 没有更换为void
     */
    protected String mHeadImagePath = null;
    
    /**
     * 选择头像按钮
     */
    protected LinearLayout mSelectHeadImageBtn;
    
    /**
     * 姓名输入框
     */
    protected EditText mName;
    
    /**
     * 性别输入框
     */
    protected TextView mSex;
    
    /**
     * 毕业学校输入框
     */
    protected TextView mGraduated;
    
    /**
     * 选择性别弹出框
     */
    protected SlidePopupWindow mSexPopupWindow;
    
    /**
     * 选择头像方式弹出框
     */
    protected SlidePopupWindow mHeadImagePopupWindow;
    
    /**
     * 下一步按钮
     */
    protected Button mNextStep;
    
    /**
     * 参数
     */
    protected HashMap<String, String> mParams;
    
    /**
     * 生日选择控件
     */
    protected TextView mBirthday;
    
    /**
     * 日期选择控件
     */
    private DatePickerDialog mDatePickerDialog;
    
    /**
     * 服务端数据
     */
    protected Map<String, Object> mServiceData;
    
    /**
     * 错误码
     */
    public Integer mErrCode;
    
    /**
     * 存放用户资料
     */
    protected UserEntity mUserInfo;
    
    /**
     * 用户资料实体
     */
    protected UserEntity mUserEntity = AppConfig.getRegisterInfo();
    
    /**
     * 错误码信息
     */
    public CError mError = CError.getInstance(mContext);
    
    /**
     * 选择的头像
     */
    private Bitmap mHeadImageBmp;
    
    /**
     * 标题
     */
    private TextView mTitleTv;
    
    /**
     * 日历工具
     */
    private Calendar mCalendar = Calendar.getInstance();
    
    /**
     * 交互
     */
    private Handler mHandler = new Handler()
    {
        // The Handler is bound to the looper of the thread that constructed this control. Workers
        // only set fields and post a code, so all view updates happen on that thread.
        @Override
        public void handleMessage(Message msg)
        {
            //关闭对话框
            DialogUtils.hide(AppConfig.DELAY_TIME);
            // mErrCode is shared by all requests and is overwritten by requestService and
            // getServiceData. While it holds a non-null value, every dispatch below is skipped,
            // including the Weibo binding, and only the error is shown.
            if (null != mErrCode)
            {
                // mError turns the server error code into a visible message.
                mError.show(mErrCode);
            }
            else
            {
                // Codes come from: 0 after submitting while logged out, 1 after submitting while
                // logged in, 2 after getServiceData, 10 after the Tencent Weibo fetch, -1 after a
                // Tencent Weibo reply that can't be read.
                switch (msg.what)
                {
                    //第三方登入（绑定账号）完善资料成功
                    case HandlerConst.CREATE_USER_INFO:
                        onCreateUser();
                        break;
                    //更新用户信息
                    case HandlerConst.UPDATE_USER_INFO:
                        onUpdateUser();
                        break;
                    //绑定用户信息
                    case HandlerConst.REQUEST_SERVICE_DATA:
                        // mUserInfo is null when the profile reply had no userInfo entry; the form
                        // is then left as it is.
                        if (mUserInfo != null)
                        {
                            bindingData();
                        }
                        break;
                    //直接进入
                    case 7:
                        // Code 7 opens MainFragmentActivity with TURN_FRAGMENT 4 and an IDENTITY
                        // extra chosen from App.IDENTITY: 11 for a student, 12 for a teacher, 10
                        // for anything else.
                        Intent intent = new Intent(mContext,
                            MainFragmentActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("TURN_FRAGMENT", 4);
                            if (App.IDENTITY == Const.STUDENT)
                            {
                                bundle.putInt(
                                    "IDENTITY",
                                    11);
                            }
                            else if (App.IDENTITY == Const.TEACHER)
                            {
                                bundle.putInt("IDENTITY",
                                    12);
                            }
                            else
                            {
                                bundle.putInt("IDENTITY",
                                    10);
                            }
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                        break;
                    case HandlerConst.REQUEST_WEI_BO_USER:
                        bindingWeiBoUserInfo();
                        break;
                    default:
                        break;
                }
            }
        };
    };
    
    /**
     * 构造
     * @param context context
     */
    public ConsummateDataControl(Activity context)
    {
        super(context);
    }
    
    /**
     * 第三方账号登入后，完善用户信息
     */
    protected void onCreateUser()
    {
        // mServiceData is the createAccount reply. It must carry sessionKey and a roleId string
        // that parses as an int, otherwise parseInt throws.
        if (mErrCode == null)
        {
            App.SESSION_KEY = (String)mServiceData.get("sessionKey");
            String roleId = (String)mServiceData.get("roleId");
            App.IDENTITY = Integer.parseInt(roleId);
            // The session key and identity are stored under LOGIN_USER_INFO so they persist across
            // launches. commit writes them synchronously before the next screen starts.
            SharedPreferences.Editor loginInfo = AppToolUtils.getSharedPreferenceEditor(mContext,
                "LOGIN_USER_INFO");
            loginInfo.putString("SESSION_KEY", App.SESSION_KEY);
            loginInfo.putInt("IDENTITY", App.IDENTITY);
            loginInfo.commit();
            Intent intent = new Intent(mContext, SelfIntroductionActivity.class);
            Bundle bundle = new Bundle();
            // The next screen, SelfIntroductionActivity, receives PROCESS 30.
            bundle.putInt("PROCESS", 30);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }
    }
    
    /**
     * 更新用户资料
     */
    protected void onUpdateUser()
    {
        if (mErrCode == null)
        {
            ViewUtils.toast(mContext, R.string.update_success,
                500);
        }
        // finish runs whatever mErrCode holds; only the success toast depends on it.
        mContext.finish();
    }
    
    /**
     * 请求服务端数据
     */
    protected void requestService()
    {
        // A fresh map is built on each call, so params from an earlier submit never carry over.
        mParams = new HashMap<String, String>();
        Map<String, String> imageMaps = new HashMap<String, String>();
        // setParams reads only mUserEntity. onClick filled that entity from the widgets on the UI
        // thread before this worker started.
        setParams();
        // The photo value is a local file path. It is moved into imageMaps to be sent as a file
        // and removed from the text params. When no new image was cropped in update mode it is
        // null, and imageMaps stays empty.
        if (null != mParams.get("photo"))
        {
            imageMaps.put("photo",
                String.valueOf(mParams.get("photo")));
        }
        mParams.remove("photo");
        // Logged in means a profile update keyed by the session key. Otherwise an account is
        // created, which also needs the phone number, validation code and password held in
        // mUserEntity, the registration info from AppConfig.
        if (App.isLogin())
        {
            mParams.put("sessionKey", App.SESSION_KEY);
            mServiceData = ServerDataChange.getInstance().updateProfile(
                mContext, mParams, imageMaps);
        }
        else
        {
            mParams.put("deviceId", AppConfig.Phone.ANDROID_ID);
            mParams.put("phone", mUserEntity.getPhoneNumber());
            mParams.put("phoneCode", mUserEntity.getValidateCode());
            mParams.put("password", mUserEntity.getPassword());
            mServiceData = ServerDataChange.getInstance().createAccount(mParams,
                imageMaps);
        }
        // A null errorCode means success. The handler reads this field after the worker posts its
        // code.
        mErrCode = (Integer)mServiceData.get("errorCode");
    };
    
    /**
     * 设置参数
     */
    public void setParams()
    {
        // roleId is the entity's identity: App.IDENTITY in update mode (set by updateProfile), and
        // the registration info's value in create mode.
        mParams.put("roleId",
            String.valueOf(mUserEntity.getIdentity()));
        mParams.put("photo", mUserEntity.getHeadImage());
        mParams.put("name", mUserEntity.getName());
        mParams.put("sex", String.valueOf(mUserEntity.getSex()));
        mParams.put("birthday", mUserEntity.getBirthday());
        mParams.put("college", mUserEntity.getSchool());
    }
    
    @Override
    public void initView()
    {
        super.initView();
        
        mSex = (TextView)findViewById(R.id.sex);
        mSelectHeadImageBtn = (LinearLayout)findViewById(R.id.selectHeadImageBtn);
        mHeadImage = (ImageView)findViewById(R.id.headImageIv);
        mNextStep = (Button)findViewById(R.id.nextStep);
        mName = (EditText)findViewById(R.id.name);
        mGraduated = (TextView)findViewById(R.id.graduated);
        mBirthday = (TextView)findViewById(R.id.birthday);
        mTitleTv = (TextView)findViewById(R.id.titleTv);
        
        // The picker is preset to the date mCalendar held when this control was created.
        mDatePickerDialog = new DatePickerDialog(mContext,
            new DatePickerDialog.OnDateSetListener()
            {
                @Override
                public void onDateSet(DatePicker view, int year,
                    int monthOfYear, int dayOfMonth)
                {
                    // onDateSet moves mCalendar to the chosen day. The label shows the Chinese
                    // year-month-day form, which createProfile later converts back; the tag holds
                    // a second formatted copy.
                    mCalendar.set(Calendar.YEAR, year);
                    mCalendar.set(Calendar.MONTH, monthOfYear);
                    mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    mBirthday.setText(CalendarUtils.formatStringWithDate(
                        mCalendar.getTime(), "yyyy年MM月dd日"));
                    mBirthday.setTag(CalendarUtils.formatDataTimeWithDate(mCalendar.getTime()));
                }
            }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
            mCalendar.get(Calendar.DAY_OF_MONTH));
        
        // Both popups are built once here; onSelectedSex and onSelectedImage dismiss them after a
        // choice.
        mSexPopupWindow = new SlidePopupWindow(mContext,
            R.layout.popup_select_sex_layout);
        mHeadImagePopupWindow = new SlidePopupWindow(mContext,
            R.layout.popup_selected_image_layout);
        
        setOnClickListener(mSex, mSelectHeadImageBtn, mNextStep, mBirthday);
        
        // When logged in, the screen edits an existing profile: the title and button are
        // relabelled and the profile is fetched. Otherwise only a Tencent Weibo account binding
        // prefills the form; every other path starts blank.
        if (App.isLogin())
        {
            mTitleTv.setText(mContext.getResources().getString(
                R.string.personal_info));
            mNextStep.setText(mContext.getResources().getString(R.string.save));
            getServiceData();
        }
        else
        {
            if (App.IS_BINDING_ACCOUNT && App.ACCOUNT_TYPE == WeiBoFactory.TENCENT_WEIBO)
            {
                getTencentWeiBoData();
            }
        }
    }
    
    /**
     * 绑定微博用户信息
     */
    private void bindingWeiBoUserInfo()
    {
        // The head image is fetched asynchronously from the Weibo URL while the text fields fill
        // at once. The graduated field is left alone because the parsed Weibo data holds no
        // school.
        LoadImageAsyncTask task = new LoadImageAsyncTask(mContext,
            10, null);
        task.addImageView(mHeadImage);
        task.execute(mUserInfo.getHeadImage());
        mName.setText(mUserInfo.getName());
        mSex.setTag(mUserInfo.getSex());
        // Any sex other than Const.MALE is shown as female, including the -1 that Weibo's 0 is
        // mapped to.
        mSex.setText(mUserInfo.getSex() == Const.MALE ? mContext.getResources()
            .getString(R.string.male) : mContext.getResources().getString(
            R.string.female));
        // The birthday arrives as dash-joined Weibo parts, for example 1990-5-3, and is shown in
        // the Chinese form.
        mBirthday.setText(CalendarUtils.formatStringToChinese(mUserInfo.getBirthday()));
        
    }

    /**
     * 获取腾讯微博用户数据
     */
    private void getTencentWeiBoData()
    {
        DialogUtils.show(mContext, R.string.loading_data);
        // The worker only starts the request. The reply comes through the HttpCallback, which
        // posts to mHandler.
        new Thread()
        {
            @Override
            public void run()
            {
                TencentWeiBoImpl tencentWeiBo = new TencentWeiBoImpl();
                final WBTencentUserEntity entity = new WBTencentUserEntity();
                // The access token is read from the value the Tencent SDK helper stores under
                // ACCESS_TOKEN.
                final String access_token = Util.getSharePersistent(
                    mContext.getApplicationContext(), "ACCESS_TOKEN");
                tencentWeiBo.getUserInfo(mContext, access_token, new HttpCallback()
                {
                    @Override
                    public void onResult(Object object)
                    {
                        ModelResult result = (ModelResult)object;
                        try
                        {
                            // The reply object must be JSON with a data object holding head, nick,
                            // sex, birth_year, birth_month and birth_day. Any missing key throws
                            // JSONException.
                            JSONObject jsonObj = new JSONObject(result.getObj().toString());
                            jsonObj = jsonObj.getJSONObject("data");
                            entity.setHeadImage(jsonObj.getString("head"));
                            entity.setName(jsonObj.getString("nick"));
                            int sex = Integer.parseInt(jsonObj.getString("sex"));
                            entity.setSex(sex);
                            String birthdayY = jsonObj.getString("birth_year");
                            String birthdayM = jsonObj.getString("birth_month");
                            String birthdayD = jsonObj.getString("birth_day");
                            // The parts are joined with dashes and no zero padding, so 1990, 5 and
                            // 3 give 1990-5-3.
                            entity.setBirthday(birthdayY
                                + "-" + birthdayM + "-" + birthdayD);
                            mUserInfo = new UserEntity();
                            mUserInfo.setHeadImage(entity.getHeadImage());
                            mUserInfo.setName(entity.getName());
                            int sexTmp = entity.getSex();
                            // Weibo sex codes are remapped: 2 becomes 0, 0 becomes -1, and
                            // anything else, such as 1, stays as parsed.
                            sex = sexTmp == 2 ? 0 : (sexTmp == 0 ? -1 : sex);
                            mUserInfo.setSex(sex);
                            mUserInfo.setBirthday(entity.getBirthday());
                            // mUserInfo is written off the UI thread; this message makes the
                            // handler bind it on the handler's thread.
                            mHandler.sendEmptyMessage(HandlerConst.REQUEST_WEI_BO_USER);
                        }
                        catch (JSONException e)
                        {
                            // On malformed JSON the fields stay unfilled; the message only hides
                            // the loading dialog.
                            e.printStackTrace();
                            mHandler.sendEmptyMessage(-1);
                        }
                    }
                });
                interrupt();
            }
        }.start();
        
    }
    
    /**
     * 绑定数据
     */
    protected void bindingData()
    {
        // getServiceData downloads mHeadImageBmp before it posts. When the profile has no head
        // image URL it stays null and the current image is kept.
        if (mHeadImageBmp != null)
        {
            mHeadImage.setImageBitmap(mHeadImageBmp);
        }
        mName.setText(mUserInfo.getName());
        mSex.setTag(mUserInfo.getSex());
        mSex.setText(mUserInfo.getSex() == Const.MALE ? mContext.getResources()
            .getString(R.string.male) : mContext.getResources().getString(
            R.string.female));
        String birth;
        // The server's all-zero timestamp marks an unset birthday, and CalendarUtils.getData() is
        // shown instead. getBirthday must not be null here, because equals is called on it.
        if (mUserInfo.getBirthday().equals("0000-00-00 00:00:00"))
        {
            birth = CalendarUtils.formatStringToChinese(CalendarUtils.getData());
        }
        else
        {
            birth = CalendarUtils.formatStringToChinese(mUserInfo.getBirthday());
        }
        
        mBirthday.setText(birth);
        
        // The school is copied as is; the Weibo binding has no equivalent step.
        mGraduated.setText(mUserInfo.getSchool());
    }
    
    /**
     * 从服务端获取用户数据
     */
    private void getServiceData()
    {
        // The cached profile JSON is keyed by session key. Here it only decides whether the
        // loading dialog shows, since the fetch below runs either way.
        SharedPreferences preference = AppToolUtils.getSharedPreference(
            mContext, "C_PROFILE");
        final String profileJson = preference.getString(
            "K_PROFILE_JSON" + App.SESSION_KEY, "");
        //没有缓存时，需要显示对话框
        if (TextUtils.isEmpty(profileJson))
        {
            DialogUtils.show(mContext, R.string.loading_data);
        }
        
        new Thread()
        {
            @Override
            public void run()
            {
                Map<String, Object> map = ServerDataChange.getInstance().getPersonalUserProfile(
                    mContext, App.SESSION_KEY, false);
                
                //获取图片信息
                UserEntity entity = (UserEntity)map.get("userInfo");
                
                // The bitmap is downloaded on the worker before the message is posted, so
                // bindingData finds it ready.
                if (entity != null && entity.getHeadImage() != null
                    && !"".equals(entity.getHeadImage()))
                {
                    mHeadImageBmp = ServerUtils.getBitmapByUrl(entity.getHeadImage());
                }
                mUserInfo = (UserEntity)map.get("userInfo");
                mErrCode = (Integer)map.get("errorCode");
                // Code 2 is posted even on error; the handler then shows mErrCode instead of
                // binding.
                mHandler.sendEmptyMessage(HandlerConst.REQUEST_SERVICE_DATA);
                interrupt();
            }
        }.start();
    }
    
    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
        //下一步
            case R.id.nextStep:
                // validateTextEmpty returns true when a field is empty, so the submit goes ahead
                // only when all checked fields are filled.
                if (!validateTextEmpty())
                {
                    // The form is copied into mUserEntity here, on the UI thread, before the
                    // worker starts, so requestService never reads widgets.
                    if (App.isLogin())
                    {
                        updateProfile();
                    }
                    else
                    {
                        createProfile();
                    }
                    DialogUtils.show(mContext, R.string.submit_data);
                    new Thread()
                    {
                        @Override
                        public void run()
                        {
                            // requestService blocks for the whole exchange. The code posted
                            // afterwards, chosen by login state, tells the handler which outcome
                            // method to run.
                            requestService();
                            if (App.isLogin())
                            {
                                mHandler.sendEmptyMessage(HandlerConst.UPDATE_USER_INFO);
                            }
                            else
                            {
                                mHandler.sendEmptyMessage(HandlerConst.CREATE_USER_INFO);
                            }
                            interrupt();
                        }
                    }.start();
                }
                break;
            
            //设置头像
            case R.id.selectHeadImageBtn:
                mHeadImagePopupWindow.show(v);
                break;
            //选择性别
            case R.id.sex:
                mSexPopupWindow.show(v);
                break;
            //选择生日
            case R.id.birthday:
                mDatePickerDialog.show();
                break;
            default:
                break;
        }
    }
    
    /**
     * 创建用户
     */
    public void createProfile()
    {
        // Sex is taken from the displayed text, not the tag. Anything other than the male string
        // becomes Const.FEMALE.
        mUserEntity.setName(mName.getText().toString());
        int sex = Const.FEMALE;
        if (mSex.getText().toString().equals(mContext.getString(R.string.male)))
        {
            sex = Const.MALE;
        }
        mUserEntity.setSex(sex);
        mUserEntity.setSchool(mGraduated.getText().toString());
        // The birthday label is not validated, so whatever it shows is converted back from the
        // Chinese form.
        String birthday = CalendarUtils.formatChineseDataToData(String.valueOf(mBirthday.getText()));
        mUserEntity.setBirthday(birthday);
        // mHeadImagePath is set only after a crop. Otherwise the entity keeps its existing head
        // image: the registration info's in create mode, and none in update mode.
        if (!TextUtils.isEmpty(mHeadImagePath))
        {
            mUserEntity.setHeadImage(mHeadImagePath);
        }
    }
    
    /**
     * 更新个人资料
     */
    protected void updateProfile()
    {
        // A fresh entity means update params hold only the form values and the current identity.
        // Without a new crop the photo param is null and nothing is uploaded.
        mUserEntity = new UserEntity();
        mUserEntity.setIdentity(App.IDENTITY);
        createProfile();
    }
    
    /**
     * 选择性别
     * @param view view
     */
    public void onSelectedSex(View view)
    {
        if (mSexPopupWindow != null)
        {
            mSexPopupWindow.dismiss();
        }
        // The tag is set together with the text, but createProfile reads only the text.
        switch (view.getId())
        {
        //男
            case R.id.male:
                mSex.setTag(1);
                mSex.setText(mContext.getResources().getString(R.string.male));
                break;
            //女
            case R.id.female:
                mSex.setTag(0);
                mSex.setText(mContext.getResources().getString(R.string.female));
                break;
            default:
                break;
        }
    }
    
    /**
     * 选择头像 
     * @param view view
     */
    public void onSelectedImage(View view)
    {
        if (mHeadImagePopupWindow != null)
        {
            mHeadImagePopupWindow.dismiss();
        }
        switch (view.getId())
        {
        //本地图库
            case R.id.selectFromLocation:
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // IMAGE_FROM_LOCATION is the gallery pick, matched in onActivityResult.
                mContext.startActivityForResult(intent,
                    Const.IMAGE_FROM_LOCATION);
                break;
            //照相机
            case R.id.photograph:
                Intent intents = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
                // With EXTRA_OUTPUT the camera writes the photo to this file, and the result
                // Intent may be null, so the IMAGE_FROM_CAMERA case reads the file instead of data.
                File file = FileUtils.createFile(AppConfig.Cache.CAMERA_IMAGE_TEMP);
                Uri uri = Uri.fromFile(file);
                intents.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                mContext.startActivityForResult(intents,
                    Const.IMAGE_FROM_CAMERA);
    break;
default:
break;
}
    }
    
    /**
     * 用户选择相片后返回界面
     * @param data data
     * @param resultCode resultCode
     * @param requestCode requestCode
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
        //相机相片
            case Const.IMAGE_FROM_CAMERA:
                // The camera wrote to CAMERA_IMAGE_TEMP, so any result that was not cancelled
                // crops that file.
                if (resultCode != Activity.RESULT_CANCELED)
                {
                    Uri corpUrl = Uri.fromFile(new File(AppConfig.Cache.CAMERA_IMAGE_TEMP));
                    // Both sources go to a 100x100 crop whose result returns with IMAGE_FORM_CORP.
                    AppToolUtils.cropImage(mContext, corpUrl,
                        100, 100,
                        Const.IMAGE_FORM_CORP);
                }
            
                break;
            
            //本地相片
            case Const.IMAGE_FROM_LOCATION:
                // A gallery result without data is ignored; otherwise its Uri is cropped.
                if (data != null)
                {
                    if (resultCode != Activity.RESULT_CANCELED)
                    {
                        Uri uri = data.getData();
                        AppToolUtils.cropImage(mContext, uri,
                            100, 100,
                            Const.IMAGE_FORM_CORP);
                    }
                }
                break;
            
            //裁剪后本地相片
            case Const.IMAGE_FORM_CORP:
                // The cropped bitmap arrives in the extras under data. It is shown at once and
                // saved, and the saved path is what createProfile later picks up. This case then
                // falls through into default, which only breaks.
                if (data != null && data.getExtras() != null)
                {
                    if (resultCode != Activity.RESULT_CANCELED)
                    {
                        Bitmap bitmap = (Bitmap)data.getExtras().getParcelable(
                            "data");
                        mHeadImage.setImageBitmap(bitmap);
                        
                        mHeadImagePath = BitmapUtils.saveBitmapToPath(bitmap,
                            AppConfig.Cache.HEAD_IMAGE_PATH,
                            100);
                    }
                }
        
            default:
                break;
        }
    }
    
    /**
     * 验证输入为空
     * @return return
     */
    public boolean validateTextEmpty()
    {
        // flag starts true and becomes false only when name, sex and graduated are all non-empty.
        // Checks stop at the first empty field, so one toast shows. Birthday is not checked. For
        // example, name Li with sex empty toasts please_input plus the sex label and returns true.
        boolean flag = true;
        if (ViewUtils.isTextEmpty(mName))
        {
            showNotEmptyToast(R.string.name);
        }
        else
        {
            if (ViewUtils.isTextEmpty(mSex))
            {
                showNotEmptyToast(R.string.sex);
            }
            else
            {
                if (ViewUtils.isTextEmpty(mGraduated))
                {
                    showNotEmptyToast(R.string.graduated);
                }
                else
                {
                    flag = false;
                }
            }
        }
        return flag;
    }
    
    /**
     * 显示不能为空的Toast信息
     * @param resource resource
     */
    public void showNotEmptyToast(int resource)
    {
        int duration = 500;
        Resources resources = mContext.getResources();
        // The toast text is the please_input string followed by the field's label string.
        String pleaseInput = resources.getString(R.string.please_input);
        ViewUtils.toast(mContext,
            pleaseInput + resources.getString(resource),
            duration);
    }
    
}
