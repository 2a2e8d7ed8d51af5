/*
 * Runs a certification screen where the user supplies an identity card front and back, a
 * graduation certificate and a grid of extra certificates. Each picture is taken by camera or
 * picked from the gallery, cropped, and saved to a cache path. The PROCESS extra selects the mode.
 * With 31, existing data is loaded from the server and each added or deleted picture is sent at
 * once. Otherwise pictures are kept locally and sent together when the complete button passes
 * validation. Worker threads write shared fields (mErrCode, the bitmaps, states and
 * mCertificateListMap) and then post to mHandler, which redraws on the UI thread; initView must
 * run before getServerData, since that thread appends to the list initView creates.
 */
package com.pelbelio.goodteacher.control.setting.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbelio.duck.control.Control;
import com.pelbelio.goodteacher.MainFragmentActivity;
import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.activity.weight.PictureBrowserActivity;
import com.pelbelio.goodteacher.adapter.CertificateAdapter;
import com.pelbelio.goodteacher.carlton.utils.BitmapUtils;
import com.pelbelio.goodteacher.carlton.utils.FileUtils;
import com.pelbelio.goodteacher.config.App;
import com.pelbelio.goodteacher.config.AppConfig;
import com.pelbelio.goodteacher.config.Const;
import com.pelbelio.goodteacher.config.HandlerConst;
import com.pelbelio.goodteacher.entity.UserEntity;
import com.pelbelio.goodteacher.error.CError;
import com.pelbelio.goodteacher.listener.CertificateGridItemClickListener;
import com.pelbelio.goodteacher.utils.AppToolUtils;
import com.pelbelio.goodteacher.utils.DialogUtils;
import com.pelbelio.goodteacher.utils.ServerUtils;
import com.pelbelio.goodteacher.utils.ViewUtils;
import com.pelbelio.goodteacher.webdata.ServerDataChange;
import com.pelbelio.goodteacher.weibo.WeiBoUtils;
import com.pelbelio.goodteacher.weight.SlidePopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CertificationInformationControl extends Control {
    /**
     * Slot that the next pick, show or delete acts on. RESET falls through to the certificate-list
     * branch in onSelectedImage and setImageToView, just as CERTIFICATION does.
     */
    public enum ImageType {
        IDENTITY_FRONT,
        IDENTITY_BACK,
        GRADUATION_CERTIFICATE,
        CERTIFICATION,
        RESET
    }

    /**
     * Set by onClick before a popup opens, read when the popup button or activity result arrives,
     * and put back to RESET at the end of setImageToView.
     */
    private ImageType mImageType = ImageType.RESET;
    private GridView mCertificateGv;
    private TextView mWarmTipTv;
    private Button mCompleteBtn;
    private ImageView mIdentityFrontIv;
    private ImageView mIdentityBackIv;
    private ImageView mGraduationCertificateIv;
    private ImageView mBackBtn;
    private ImageView mIdentityState;
    private ImageView mGraduationState;
    private CertificateGridItemClickListener mCertificateGridItemClickListener;
    private SlidePopupWindow mPopupWindowShow, mPopupWindowAdd;

    private CertificateAdapter mCertificateAdapter;
    protected UserEntity mUserEntity;
    /**
     * Index 0 always holds the placeholder tile (null id, add_pic bitmap, status 5), and real
     * certificates follow it. Entries carry "id", "bitmap" and "status", and locally added ones
     * also carry "image" (the saved file path). The same instance is given to the grid click
     * listener.
     */
    private ArrayList<Map<String, Object>> mCertificateListMap;

    private int mIdentityCount = 0;

    private Bitmap mIdentityFrontBmp, mIdentityBackBmp, mGraduationCertificateBmp;
    /**
     * Fixed cache files for the three single slots; each new pick overwrites its file. Extra
     * certificates get their own timestamped files under mCertificatePath.
     */
    private String mIdentityFrontPath = AppConfig.Cache.IDENTITY_FRONT_PATH,
            mIdentityBackPath = AppConfig.Cache.IDENTITY_BACK_PATH,
            mGraduationCertificatePath = AppConfig.Cache.GRADUATION_CERTIFICATE_IMAGE_PATH,
            mCertificatePath = AppConfig.Cache.CERTIFICATION_IMAGE_PATH;
    /**
     * Written by each worker thread from the response's "errorCode" before it posts a message;
     * null tells the handler the call succeeded.
     */
    private Integer mErrCode;
    private CError mError;
    private int mProcess;
    private Handler mHandler;
    /**
     * mIState and mGState start at 5, the not-yet-submitted value also used by onClick and for new
     * certificate entries. mCurrentIndex is the list index of the certificate being deleted; the
     * delete thread and the handler both read it.
     */
    private int mIState = 5, mGState = 5, mCurrentIndex;

    public CertificationInformationControl(Activity context) {
        super(context);
        clearDir();
        mUserEntity = AppConfig.getRegisterInfo();
        mCertificateAdapter = new CertificateAdapter(mContext, new ArrayList<Map<String, Object>>());
        mError = CError.getInstance(mContext);
        mPopupWindowShow = new SlidePopupWindow(context, R.layout.popup_control_picture_layout);
        mPopupWindowAdd = new SlidePopupWindow(context, R.layout.popup_selected_image_layout);
        // Created in the constructor, so messages run on the constructing (UI) thread. Every
        // message first dismisses the show popup and the loading dialog; a non-null mErrCode then
        // shows that error instead of acting on msg.what.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mPopupWindowShow.dismiss();
                DialogUtils.hide();
                if (mErrCode != null)
                    mError.show(mErrCode);
                else {
                    switch (msg.what) {
                        case HandlerConst.REQUEST_SERVICE_DATA:
                            bindingData();
                            break;

                        case HandlerConst.DELETE_CERTIFICATE_IMAGE:
                            // The list entry is removed only here, after the server delete
                            // succeeds, so a failed delete keeps the tile.
                            mCertificateListMap.remove(mCurrentIndex);
                            bindingData();
                            break;

                        // After creation, opens the main activity on fragment 4, passing IDENTITY
                        // 11 for a student and 12 for anyone else.
                        case HandlerConst.CREATE_CERTIFICATION:
                            Intent intent = new Intent(mContext, MainFragmentActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("TURN_FRAGMENT", 4);
                            int identity;
                            if (App.IDENTITY == Const.STUDENT)
                                identity = 11;
                            else
                                identity = 12;
                            bundle.putInt("IDENTITY", identity);
                            intent.putExtras(bundle);
                            mContext.startActivity(intent);
                            break;
                        default:
                            break;
                    }
                }
            }
        };
        // Reads PROCESS from the launching intent's extras, so the activity must be started with a
        // non-null extras bundle.
        mProcess = mContext.getIntent().getExtras().getInt("PROCESS");
    }

    /**
     * Decodes all three state icons on every call and shows the one matching state. Any other
     * value (such as 5) leaves the view visible with no image.
     */
    private void setAuditState(int state, ImageView view) {
        Bitmap passBmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.through);
        Bitmap unPassBmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.refuse);
        Bitmap auditBmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.verify);
        view.setVisibility(View.VISIBLE);
        if (state == Const.UN_PASS)
            view.setImageBitmap(unPassBmp);
        else if (state == Const.PASS)
            view.setImageBitmap(passBmp);
        else if (state == Const.AUDIT)
            view.setImageBitmap(auditBmp);
        else
            view.setImageBitmap(null);
    }

    /**
     * Repaints every slot from the current fields, using add_pic for any slot whose bitmap is
     * null, then rebuilds the grid from mCertificateListMap.
     */
    private void bindingData() {
        setAuditState(mIState, mIdentityState);
        setAuditState(mGState, mGraduationState);
        Bitmap defaultBmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.add_pic);
        if (mIdentityFrontBmp != null)
            mIdentityFrontIv.setImageBitmap(mIdentityFrontBmp);
        else
            mIdentityFrontIv.setImageBitmap(defaultBmp);
        if (mIdentityBackBmp != null)
            mIdentityBackIv.setImageBitmap(mIdentityBackBmp);
        else
            mIdentityBackIv.setImageBitmap(defaultBmp);
        if (mGraduationCertificateBmp != null)
            mGraduationCertificateIv.setImageBitmap(mGraduationCertificateBmp);
        else
            mGraduationCertificateIv.setImageBitmap(defaultBmp);

        setCertificateGridItem(mCertificateListMap);
    }

    /**
     * Shows a loading dialog, then downloads the record and every image URL on a worker thread.
     * The message is posted whether or not an error came back.
     */
    private void getServerData() {
        DialogUtils.show(mContext, R.string.loading_data);
        new Thread() {
            @Override
            public void run() {
                Map<String, Object> certificate = ServerDataChange.getInstance()
                        .getCertificate(App.SESSION_KEY);
                mErrCode = (Integer) certificate.get("errorCode");
                if (mErrCode == null) {
                    Map<String, Object> identityMap = (Map<String, Object>) certificate
                            .get("identity");
                    mIdentityFrontBmp = ServerUtils.getBitmapByUrl(String.valueOf(identityMap
                            .get("frontSideUrl")));
                    mIdentityBackBmp = ServerUtils.getBitmapByUrl(String.valueOf(identityMap
                            .get("backSideUrl")));
                    // The identity status is parsed unconditionally, so a missing or non-numeric
                    // value throws here. The graduation status below is parsed only when
                    // non-empty, otherwise mGState keeps 5.
                    mIState = Integer.parseInt(String.valueOf(identityMap.get("status")));

                    Map<String, Object> graduationMap = (Map<String, Object>) certificate
                            .get("graduation");
                    mGraduationCertificateBmp = ServerUtils.getBitmapByUrl(String
                            .valueOf(graduationMap.get("diplomaUrl")));
                    String status = (String) graduationMap.get("status");
                    if (!TextUtils.isEmpty(status))
                        mGState = Integer.parseInt(status);

                    ArrayList<Map<String, Object>> ctfList = (ArrayList<Map<String, Object>>) certificate
                            .get("certification");
                    // Server certificates are appended after the placeholder, so index 0 stays the
                    // add tile. Their maps have no "image" key.
                    for (int cftIndex = 0; cftIndex < ctfList.size(); cftIndex++) {
                        Map<String, Object> map = ctfList.get(cftIndex);
                        Map<String, Object> certificateMap = new HashMap<String, Object>();
                        certificateMap.put("id", map.get("id"));
                        certificateMap.put("bitmap", ServerUtils.getBitmapByUrl(String.valueOf(map
                                .get("imageUrl"))));
                        certificateMap.put("status", map.get("status"));
                        mCertificateListMap.add(certificateMap);
                    }
                }
                mHandler.sendEmptyMessage(HandlerConst.REQUEST_SERVICE_DATA);
                interrupt();
            }
        }.start();
    }

    /**
     * Binds views and seeds the certificate list with the placeholder entry before the grid
     * listener is given that same list.
     */
    @Override
    public void initView() {
        mBackBtn = (ImageView) findViewById(R.id.backBtn);
        mCompleteBtn = (Button) findViewById(R.id.completeBtn);
        mWarmTipTv = (TextView) findViewById(R.id.warmTipTv);
        mIdentityState = (ImageView) findViewById(R.id.identityState);
        mGraduationState = (ImageView) findViewById(R.id.graduationState);
        mIdentityFrontIv = (ImageView) findViewById(R.id.frontIv);// front
        mIdentityBackIv = (ImageView) findViewById(R.id.backIv);// back
        mGraduationCertificateIv = (ImageView) findViewById(R.id.graduationCertificateIv);
        mCertificateGv = (GridView) findViewById(R.id.certificateGv);
        mCertificateListMap = new ArrayList<Map<String, Object>>();
        Map<String, Object> certificateMap = new HashMap<String, Object>();
        certificateMap.put("id", null);
        certificateMap.put("bitmap",
                BitmapFactory.decodeResource(mContext.getResources(), R.drawable.add_pic));
        certificateMap.put("status", 5);
        mCertificateListMap.add(certificateMap);
        setCertificateGridItem(mCertificateListMap);
        mCertificateGridItemClickListener = new CertificateGridItemClickListener(mContext,
                mCertificateListMap);
        mCertificateGv.setOnItemClickListener(mCertificateGridItemClickListener);

        setOnClickListener(mCompleteBtn, mBackBtn, mIdentityBackIv, mIdentityFrontIv,
                mGraduationCertificateIv);

        // Mode 31 is the edit flow: it shows a back button instead of the complete button and
        // loads current data from the server.
        if (mProcess == 31) {
            mWarmTipTv.setText(R.string.warm_tip_update_certification_info_text);
            mBackBtn.setVisibility(View.VISIBLE);
            mCompleteBtn.setVisibility(View.GONE);
            getServerData();
        } else {
            mBackBtn.setVisibility(View.GONE);
            mCompleteBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.completeBtn:
                // Submission only starts when the identity sides are both present or both absent.
                if (validate())
                    createCertificateInfo();
                break;

            case R.id.frontIv:
                // only editable when rejected (-1) or not yet submitted (5)
                if (mIState != Const.UN_PASS && mIState != 5)
                    break;
                mImageType = ImageType.IDENTITY_FRONT;
                if (mIdentityFrontBmp == null)
                    mPopupWindowAdd.show(v);
                else
                    mPopupWindowShow.show(v);
                break;

            // Same rule as the front side: the back is editable only while the identity state is
            // rejected or 5.
            case R.id.backIv:
                if (mIState != Const.UN_PASS && mIState != 5)
                    break;
                mImageType = ImageType.IDENTITY_BACK;
                if (mIdentityBackBmp == null)
                    mPopupWindowAdd.show(v);
                else
                    mPopupWindowShow.show(v);
                break;

            // The graduation certificate follows its own state, mGState, not the identity state.
            case R.id.graduationCertificateIv:
                if (mGState != Const.UN_PASS && mGState != 5)
                    break;
                mImageType = ImageType.GRADUATION_CERTIFICATE;
                if (mGraduationCertificateBmp == null)
                    mPopupWindowAdd.show(v);
                else
                    mPopupWindowShow.show(v);
                break;

            case R.id.backBtn:
                mContext.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Sends one create request with the session key as text and the picture files as a
     * name-to-path map. The diploma path is added only when a diploma bitmap exists; both identity
     * paths are always added.
     */
    private void createCertificateInfo() {
        DialogUtils.show(mContext, R.string.submit_data);

        new Thread() {
            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                HashMap<String, String> imagePaths = new HashMap<String, String>();
                Map<String, String> textMap = new HashMap<String, String>();
                textMap.put("sessionKey", App.SESSION_KEY);
                if (mGraduationCertificateBmp != null)
                    imagePaths.put("diploma", mGraduationCertificatePath);
                imagePaths.put("citizenidFrontSide", mIdentityFrontPath);
                imagePaths.put("citizenidBackSide", mIdentityBackPath);
                String imageFiles = "";
                // Starts at 1 to skip the placeholder. Each certificate becomes imgN, and the
                // names are joined for the server. For example, a list of size 3 gives img1 and
                // img2 with certificateFileName "img1,img2". Reads the "image" path, which only
                // locally added entries carry.
                for (int imgIndex = 1; imgIndex < mCertificateListMap.size(); imgIndex++) {
                    imagePaths
                            .put("img" + imgIndex, String.valueOf(mCertificateListMap.get(imgIndex)
                                    .get("image")));
                    if (imgIndex == 1)
                        imageFiles += "img" + imgIndex;
                    else
                        imageFiles += ",img" + imgIndex;
                }
                textMap.put("certificateFileName", imageFiles);
                Map<String, Object> map = ServerDataChange.getInstance().createCertificate(textMap,
                        imagePaths);
                mErrCode = (Integer) map.get("errorCode");

                // When account binding is pending, the stored auth data for App.ACCOUNT_TYPE is
                // bound to the session after the create call.
                if (App.IS_BINDING_ACCOUNT) {
                    String authData = WeiBoUtils.getAuthData(mContext, App.ACCOUNT_TYPE);
                    WeiBoUtils
                            .bindingAccount(mContext, App.SESSION_KEY, App.ACCOUNT_TYPE, authData);
                }
                // The handler shows mErrCode if one was set, or otherwise opens the main activity.
                mHandler.sendEmptyMessage(HandlerConst.CREATE_CERTIFICATION);
                interrupt();
            }
        }.start();
    }

    /**
     * Builds adapter rows in reverse list order, so the newest certificate comes first and the
     * placeholder last. With more than 5 entries the loop stops at index 1, which drops the add
     * tile. For example, size 3 gives rows for 2, 1, 0 (two certificates and then the add tile),
     * while size 6 gives rows for 5 to 1 with no add tile. Entries with a null bitmap get no row.
     */
    public void setCertificateGridItem(ArrayList<Map<String, Object>> bmpList) {
        ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        int picCount = 0;
        if (bmpList.size() > 5)
            picCount = 1;
        for (int i = bmpList.size() - 1; i >= picCount; i--) {
            Map map = new HashMap<>();
            Bitmap bitmap = (Bitmap) bmpList.get(i).get("bitmap");
            if (bitmap != null) {
                map.put("picture", bitmap);
                map.put("status", bmpList.get(i).get("status"));
                data.add(map);
            }
        }
        mCertificateAdapter.setData(data);
        mCertificateGv.setAdapter(mCertificateAdapter);
    }

    /**
     * Closes both popups here and the grid listener's own popup, since any of them may have opened
     * the button that was pressed.
     */
    private void cancelPopup() {
        if (mPopupWindowAdd != null)
            mPopupWindowAdd.dismiss();
        if (mPopupWindowShow != null)
            mPopupWindowShow.dismiss();
        mCertificateGridItemClickListener.cancelPopup();
    }

    /**
     * Handles the buttons of both popup layouts; every branch first closes all popups.
     */
    public void onSelectedImage(View view) {
        cancelPopup();
        switch (view.getId()) {
            case R.id.photograph:
                // The camera writes to one fixed temp file, which is deleted and recreated first;
                // onActivityResult later crops that same file.
                Intent intentCamera = new Intent("android.media.action.IMAGE_CAPTURE");
                FileUtils.deleteFile(AppConfig.Cache.CAMERA_IMAGE_TEMP);
                File file = FileUtils.createFile(AppConfig.Cache.CAMERA_IMAGE_TEMP);
                Uri uri = Uri.fromFile(file);
                intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                mContext.startActivityForResult(intentCamera, Const.IMAGE_FROM_CAMERA);
                break;

            case R.id.selectFromLocation:
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                mContext.startActivityForResult(intent, Const.IMAGE_FROM_LOCATION);
                break;

            case R.id.showBtn:
                Bitmap bitmap;
                if (mImageType == ImageType.IDENTITY_FRONT || mImageType == ImageType.IDENTITY_BACK)
                    bitmap = getIdentityBmp();
                else if (mImageType == ImageType.GRADUATION_CERTIFICATE)
                    bitmap = getGraduationCertificateBmp();
                else {
                    // Grid positions run in reverse of list order, so the list index is size - 1 -
                    // position. For example, with size 4, grid position 0 maps to index 3, the
                    // newest entry.
                    int index = mCertificateListMap.size() - 1
                            - mCertificateGridItemClickListener.getItemPosition();
                    bitmap = getCertificateBmp(index);
                }

                // The bitmap itself travels to the browser as a parcelable extra.
                Intent intent1 = new Intent(mContext, PictureBrowserActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("SHOW_PICTURE", bitmap);
                intent1.putExtras(bundle);
                mContext.startActivity(intent1);
                break;

            // Single slots are only cleared locally. A certificate in mode 31 is deleted on the
            // server by its id and is removed from the list later in the handler; in other modes
            // it is removed at once.
            case R.id.deleteBtn:
                if (mImageType == ImageType.IDENTITY_FRONT) {
                    mIdentityFrontBmp = null;
                } else if (mImageType == ImageType.IDENTITY_BACK) {
                    mIdentityBackBmp = null;
                } else if (mImageType == ImageType.GRADUATION_CERTIFICATE) {
                    mGraduationCertificateBmp = null;
                } else {
                    mCurrentIndex = mCertificateListMap.size() - 1
                            - mCertificateGridItemClickListener.getItemPosition();
                    if (mProcess == 31) {
                        DialogUtils.show(mContext, R.string.submit_data);
                        new Thread() {
                            @Override
                            public void run() {
                                Map<String, Object> map = ServerDataChange.getInstance()
                                        .deleteCertificateImage(
                                                App.SESSION_KEY,
                                                String.valueOf(mCertificateListMap.get(
                                                        mCurrentIndex).get("id")));
                                mErrCode = (Integer) map.get("errorCode");
                                mHandler.sendEmptyMessage(HandlerConst.DELETE_CERTIFICATE_IMAGE);
                                interrupt();
                            }
                        }.start();
                    } else {
                        mCertificateListMap.remove(mCurrentIndex);
                    }
                }
                // Runs straight away, so in mode 31 the deleted tile stays on screen until the
                // handler rebinds after the server reply.
                bindingData();
                break;
            default:
                break;
        }
    }

    private Bitmap getIdentityBmp() {
        Bitmap bitmap = null;
        if (mImageType == ImageType.IDENTITY_FRONT)
            bitmap = mIdentityFrontBmp;
        else if (mImageType == ImageType.IDENTITY_BACK)
            bitmap = mIdentityBackBmp;
        return bitmap;
    }

    private Bitmap getGraduationCertificateBmp() {
        return mGraduationCertificateBmp;
    }

    private Bitmap getCertificateBmp(int index) {
        Bitmap bitmap = (Bitmap) mCertificateListMap.get(index).get("bitmap");
        return bitmap;
    }

    /**
     * Must be forwarded from the hosting activity with its request and result codes; only the
     * three image codes are handled.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case Const.IMAGE_FROM_CAMERA:
                // Both the camera result (0) and the gallery result (1) go on to a 150x150 crop
                // under IMAGE_FORM_CORP. The cropped bitmap comes back in the "data" extra.
                if (resultCode != Activity.RESULT_CANCELED) {
                    File file = new File(AppConfig.Cache.CAMERA_IMAGE_TEMP);
                    Uri corpUrl = Uri.fromFile(file);
                    AppToolUtils.cropImage(mContext, corpUrl, 150, 150, Const.IMAGE_FORM_CORP);
                }
                break;
            case Const.IMAGE_FROM_LOCATION:
                // A gallery result needs the returned Intent's data Uri, so a null Intent is
                // ignored. The camera branch reads the temp file instead.
                if (data != null && resultCode != Activity.RESULT_CANCELED) {
                    Uri uri = data.getData();
                    AppToolUtils.cropImage(mContext, uri, 150, 150, Const.IMAGE_FORM_CORP);
                }
                break;

            case Const.IMAGE_FORM_CORP:
                if (data != null && data.getExtras() != null) {
                    if (resultCode != Activity.RESULT_CANCELED) {
                        Bitmap bitmap = data.getExtras().getParcelable("data");
                        setImageToView(bitmap);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stores the cropped bitmap in the slot chosen by mImageType, saving it at quality 100, and in
     * mode 31 uploads it at once.
     */
    private void setImageToView(Bitmap bitmap) {
        String key = null, imagePath = null;
        Map<String, Object> certificateMap = new HashMap<String, Object>();

        if (mImageType == ImageType.IDENTITY_FRONT) {
            BitmapUtils.saveBitmapToPath(bitmap, mIdentityFrontPath, 100);
            mIdentityFrontBmp = bitmap;
            key = "citizenidFrontSide";
            imagePath = mIdentityFrontPath;

        } else if (mImageType == ImageType.IDENTITY_BACK) {
            BitmapUtils.saveBitmapToPath(bitmap, mIdentityBackPath, 100);
            mIdentityBackBmp = bitmap;
            key = "citizenidBackSide";
            imagePath = mIdentityBackPath;

        } else if (mImageType == ImageType.GRADUATION_CERTIFICATE) {
            BitmapUtils.saveBitmapToPath(bitmap, mGraduationCertificatePath, 100);
            mGraduationCertificateBmp = bitmap;
            key = "diploma";
            imagePath = mGraduationCertificatePath;

        } else {
            // Covers both RESET and CERTIFICATION. The type is set to CERTIFICATION so the upload
            // thread sends the right kind, and the file gets a timestamped name under the
            // certificate directory.
            mImageType = ImageType.CERTIFICATION;
            String path = mCertificatePath + "/" + System.currentTimeMillis() + ".jpg";
            BitmapUtils.saveBitmapToPath(bitmap, path, 100);
            certificateMap.put("id", null);
            certificateMap.put("bitmap", bitmap);
            certificateMap.put("image", path);
            certificateMap.put("status", 5);
            mCertificateListMap.add(certificateMap);
            key = "image";
            imagePath = path;
        }

        // In mode 31 each new picture is sent as it is added.
        if (mProcess == 31) {
            DialogUtils.show(mContext, R.string.submit_data);
            final Map<String, String> imagePathMap = new HashMap<String, String>();
            // Identity sides are sent as a pair only once both bitmaps exist; until then the
            // single changed side is sent alone. For example, adding the front and then the back
            // gives one request with the front only and a second with both paths.
            if (key != null
                    && (key.equals("citizenidFrontSide") || key.equals("citizenidBackSide"))
                    && mIdentityFrontBmp != null && mIdentityBackBmp != null) {
                imagePathMap.put("citizenidFrontSide", mIdentityFrontPath);
                imagePathMap.put("citizenidBackSide", mIdentityBackPath);
            } else
                imagePathMap.put(key, imagePath);
            // The type is reset below, before this thread reads it.
            final ImageType imageType = mImageType;
            new Thread() {
                @Override
                public void run() {
                    Map<String, Object> map = ServerDataChange.getInstance().addImage(
                            App.SESSION_KEY, imagePathMap, imageType);
                    mErrCode = (Integer) map.get("errorCode");
                    // For a certificate this stores the server's id on the entry already in the
                    // list, so a later delete can name it. For the other slots certificateMap is a
                    // fresh map that the list never holds.
                    certificateMap.put("id", map.get("userAuthCertificateId"));
                    mHandler.sendEmptyMessage(HandlerConst.ADD_IMAGES);
                    interrupt();
                }
            }.start();
        }

        // Redraws with the new bitmap right away, before any upload finishes.
        bindingData();
        mImageType = ImageType.RESET;
    }

    /**
     * Purpose: 刪除緩存文件夾下的图片
     */
    private void clearDir() {
        // Runs from the constructor, before any picture is picked.
        FileUtils.deleteDir(new File(AppConfig.Cache.PICTURE_PATH));
    }

    /**
     * Passes when both identity bitmaps are null or both are set; exactly one side present shows
     * the identity-card error toast and returns false. The graduation certificate and the list are
     * not checked.
     */
    private boolean validate() {
        boolean isSuccess = false;
        if (mIdentityFrontBmp == null && mIdentityBackBmp == null) {
            isSuccess = true;
        } else if (mIdentityFrontBmp != null && mIdentityBackBmp != null) {
            isSuccess = true;
        } else {
            ViewUtils.toast(mContext, mContext.getString(R.string.identity_card_error), 500);
        }
        return isSuccess;
    }
}
