/*
 * Drives the screen where the user creates or edits a self-introduction made of a text
 * description, a grid of cropped pictures and one short video. The mode comes from the "PROCESS"
 * extra: 30 builds everything locally and sends it in one create request, while 31 first loads the
 * saved introduction and then sends each picture add or delete to the server as it happens.
 * Network calls run on worker threads, which store their result in shared fields such as mErrCode
 * and then post a message to mHandler, which applies the outcome on the thread that built this
 * control. Picking pictures and videos goes out through other activities and comes back through
 * onActivityResult, and a saved text is always followed by the video upload.
 */
package com.pelbelio.goodteacher.control.setting.account;

import com.pelbelio.goodteacher.config.Const;
import com.pelbelio.goodteacher.config.HandlerConst;
import com.pelbelio.goodteacher.config.Server;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbelio.duck.control.Control;
import com.pelbelio.goodteacher.AsyncTask.LoadImageAsyncTask;
import com.pelbelio.goodteacher.MainFragmentActivity;
import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.activity.setting.account.CertificationInformationActivity;
import com.pelbelio.goodteacher.activity.weight.PictureBrowserActivity;
import com.pelbelio.goodteacher.activity.weight.PlayVideoActivity;
import com.pelbelio.goodteacher.adapter.SelfIntroductionPictureAdapter;
import com.pelbelio.goodteacher.carlton.utils.BitmapUtils;
import com.pelbelio.goodteacher.carlton.utils.FileUtils;
import com.pelbelio.goodteacher.carlton.utils.ToolUtils;
import com.pelbelio.goodteacher.config.App;
import com.pelbelio.goodteacher.config.AppConfig;
import com.pelbelio.goodteacher.entity.PlayVideoEntity;
import com.pelbelio.goodteacher.error.CError;
import com.pelbelio.goodteacher.listener.GridItemClickListener;
import com.pelbelio.goodteacher.utils.AppToolUtils;
import com.pelbelio.goodteacher.utils.DialogUtils;
import com.pelbelio.goodteacher.utils.ServerUtils;
import com.pelbelio.goodteacher.utils.UploadVideo;
import com.pelbelio.goodteacher.utils.ViewUtils;
import com.pelbelio.goodteacher.webdata.ServerDataChange;
import com.pelbelio.goodteacher.weibo.WeiBoUtils;
import com.pelbelio.goodteacher.weight.SlidePopupWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SelfIntroductionControl extends Control {
    private Button mComplete;
    private EditText mDescriptionEt;
    private SlidePopupWindow mChooseVideoPopupWindow;
    private RelativeLayout mChooseVideo;

    private GridView mSelfImageGridView;
    /**
     * Backing list for the picture grid: index 0 is the "add picture" tile with a null id, and
     * pictures follow in the order they were added. Each entry may hold "id" (server id), "image"
     * (local file path), "bitmap" and "url" (server path, set only for pictures loaded from the
     * server).
     */
    private ArrayList<Map<String, Object>> mSelfImageMap;
    private ImageView mSelfVideoThumbnails;
    private ImageView mPlayVideoIv;
    private TextView mWarmTipTv;

    /**
     * Local video file to play or upload; a camera capture writes here, and a picked video either
     * replaces this path with its own file path or is copied here.
     */
    private String mVideoSavePath = AppConfig.Cache.VIDEO_PATH + "/self_introduction.mp4";
    private String mVideoImagePath = AppConfig.Cache.INTRODUCTION_VIDEO_IMAGE_PATH;
    private String mIntroductionImagesPath = AppConfig.Cache.INTRODUCTION_IMAGES_PATH;

    private ImageView mBackBtn;
    private GridItemClickListener mGridItemClickListener;
    private SlidePopupWindow mChooseImagePopupWindow;
    /**
     * List index of the picture being shown or deleted; it is set before the delete thread starts
     * and read again by mHandler, so both use the same entry.
     */
    private int mCurrentImageIndex;

    //上传视频需要
    private String mServerVideoPath;
    /**
     * Server paths read from the loaded introduction; mServerVideoPath is set to null once a new
     * local video is chosen, so playback then uses the local file.
     */
    private String mVideoThumbnailUrl;
    private Bitmap mVideoThumbnail;

    //编辑自我介绍时需要
    private String mDescription;
    private String[] mIntroductionImages;

    /**
     * Raw map returned by the introduction request; errorCode, image, video and description are
     * read from it.
     */
    private Map<String, Object> mIntroduction;

    private RelativeLayout mIntroductionPlayVideoRl;

    /**
     * Written by every worker thread and read in handleMessage; null means the last request
     * succeeded.
     */
    private Integer mErrCode;
    private CError mError = CError.getInstance(mContext);

    private final int mProcess;

    /**
     * <pre>
     * 	进入创建和编辑自我介绍界面是传入参数
     * 	type:int		30 创建自我介绍												31 编辑自我介绍
     * </pre>
     *
     * @param context
     */
    public SelfIntroductionControl(Activity context) {
        super(context);
        // Field initialisers run before this body, so mVideoSavePath is set by now and the
        // leftover video and cached pictures of an earlier visit are deleted before anything is
        // picked.
        clearCacheDir();
        // The launching intent must carry extras with "PROCESS"; getExtras() returning null would
        // throw here.
        mProcess = mContext.getIntent().getExtras().getInt("PROCESS");
    }

    @Override
    public void initView() {
        mComplete = (Button) findViewById(R.id.complete);
        mBackBtn = (ImageView) findViewById(R.id.backBtn);
        mPlayVideoIv = (ImageView) findViewById(R.id.playVideoIv);
        mWarmTipTv = (TextView) findViewById(R.id.warmTipTv);
        mIntroductionPlayVideoRl = (RelativeLayout) findViewById(R.id.playVideoRl);
        mDescriptionEt = (EditText) findViewById(R.id.descriptionEt);
        mSelfVideoThumbnails = (ImageView) findViewById(R.id.selfVideoThumbnails);
        mSelfImageGridView = (GridView) findViewById(R.id.selfImageGridView);

        // The grid starts with only the add tile at index 0; every later index mapping assumes
        // that tile stays first.
        mSelfImageMap = new ArrayList<Map<String, Object>>();
        Map<String, Object> defaultImage = new HashMap<String, Object>();
        defaultImage.put("id", null);
        defaultImage.put("bitmap", BitmapFactory.decodeResource(mContext.getResources(), R.drawable.add_pic));
        mSelfImageMap.add(defaultImage);

        mChooseVideo = (RelativeLayout) findViewById(R.id.chooseVideo);

        mChooseVideoPopupWindow = new SlidePopupWindow(mContext, R.layout.popup_select_video_layout);
        mChooseImagePopupWindow = new SlidePopupWindow(mContext, R.layout.popup_control_picture_layout);

        setSelfGridItem();

        setOnClickListener(mSelfVideoThumbnails, mComplete, mChooseVideo, mBackBtn);
        mGridItemClickListener = new GridItemClickListener(mContext, mSelfImageMap);
        mSelfImageGridView.setOnItemClickListener(mGridItemClickListener);
        // A non-teacher in create mode keeps the button text from the layout.
        if (mProcess == 30 && App.IDENTITY == Const.TEACHER) {
            mComplete.setText(mContext.getResources().getString(R.string.next_step));
        } else if (mProcess == 31) {
            mComplete.setText(mContext.getResources().getString(R.string.save));
        }

        // Create mode hides the back button; edit mode instead fetches the saved introduction,
        // which later reaches bindingData through mHandler.
        if (mProcess == 30) {
            mBackBtn.setVisibility(View.GONE);
        } else {
            mBackBtn.setVisibility(View.VISIBLE);
            getServiceData();
        }
    }

    /**
     * Built on the thread that constructs the control, so the UI work in handleMessage runs there
     * while the network work stays on the worker threads. Every message hides the progress dialog,
     * and a non-null mErrCode skips the normal action for that message.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            DialogUtils.hide();
            if (mErrCode != null) {
                mError.show(mErrCode);
                mSelfImageMap.remove(msg.obj); // an image the server did not add is not kept
            } else {
                switch (msg.what) {
                    case HandlerConst.REQUEST_SERVICE_DATA:
                        bindingData();
                        break;
                    case HandlerConst.CREATE_INTRODUCTION:
                        upLoadVideo();
                        break;
                    case HandlerConst.UPDATE_INTRODUCTION:
                        ViewUtils.toast(mContext, mContext.getString(R.string.self_text_update_success_wait_video_upload), 500);
                        upLoadVideo();
                        break;
                    case HandlerConst.ADD_INTRODUCTION_IMAGE:
                        setSelfGridItem();
                        break;
                    case HandlerConst.DELETE_INTRODUCTION_IMAGE:
                        // Removal waits for the server reply, so a failed delete leaves the
                        // picture in the list.
                        mSelfImageMap.remove(mCurrentImageIndex);
                        setSelfGridItem();
                        break;
                }
            }
        }

    };

    public void bindingData() {
        setSelfGridItem();
        mDescriptionEt.setText(mDescription);
        mWarmTipTv.setText(R.string.warm_tip_update_self_introduction_text);
        LoadImageAsyncTask task = new LoadImageAsyncTask(mContext, 0, null) {
            @Override
            public Bitmap scaleBmp(Bitmap srcBmp) {
                // The decoded thumbnail is scaled to the size AppConfig derives from the 300 by
                // 215 ratio, the same size used for a newly picked video.
                Rect videoThSize = AppConfig.getRectWithRatio(SelfIntroductionControl.this.mContext, 300, 215);
                Bitmap bitmap = BitmapUtils.scaleBitmapToSize(srcBmp, videoThSize.width(), videoThSize.height());
                return bitmap;
            }
        };
        task.addImageView(mSelfVideoThumbnails);
        task.execute(Server.FILE_ROOT + "/" + mVideoThumbnailUrl);

        // The play icon shows only when a thumbnail path came from the server; onClick also checks
        // this icon before opening the player.
        if (TextUtils.isEmpty(mVideoThumbnailUrl)) {
            mPlayVideoIv.setVisibility(View.GONE);
        } else {
            mPlayVideoIv.setVisibility(View.VISIBLE);
        }


    }

    public void getServiceData() {
        // A cached copy of the introduction means the loading dialog is skipped; the handler hides
        // the dialog in either case.
        String cache = AppToolUtils.getCache(mContext, "C_INTRODUCTION", "K_INTRODUCTION_JSON" + App.SESSION_KEY);
        if (TextUtils.isEmpty(cache)) {
            DialogUtils.show(mContext, R.string.loading_data);
        }

        Thread thread = new Thread() {

            @Override
            public void run() {
                // Runs off the UI thread; every field set below is read only after
                // REQUEST_SERVICE_DATA reaches mHandler.
                mIntroduction = ServerDataChange.getInstance().getIntroduction(mContext, App.SESSION_KEY, true);
                mErrCode = (Integer) mIntroduction.get("errorCode");
                if (mErrCode == null) {
                    ArrayList<Map<String, Object>> imageMapList = (ArrayList<Map<String, Object>>) mIntroduction.get("image");
                    //第一个数据是默认数据，用于添加图片首部
                    mIntroductionImages = new String[imageMapList.size()];
                    // The list is rebuilt from scratch, add tile first, so the grid shows exactly
                    // what the server returned.
                    mSelfImageMap.clear();
                    Map<String, Object> defaultImage = new HashMap<String, Object>();
                    defaultImage.put("id", null);
                    defaultImage.put("image", null);
                    defaultImage.put("bitmap" , BitmapFactory.decodeResource(mContext.getResources(), R.drawable.add_pic));
                    mSelfImageMap.add(defaultImage);

                    // Each server picture is fetched as a bitmap here, on the worker thread, so
                    // the grid can show it without further loading.
                    for (int img = 0; img < imageMapList.size(); img++) {
                        Map<String, Object> map = imageMapList.get(img);
                        mIntroductionImages[img] = String.valueOf(map.get("image"));

                        Map<String, Object> defaultImage1 = new HashMap<String, Object>();
                        defaultImage1.put("id", map.get("id"));
                        defaultImage1.put("image", null);
                        defaultImage1.put("bitmap", ServerUtils.getBitmapByUrl(mIntroductionImages[img]));
                        defaultImage1.put("url", mIntroductionImages[img]);
                        mSelfImageMap.add(defaultImage1);
                    }


                    Map<String, Object> videoMap = (Map<String, Object>) mIntroduction.get("video");
                    mServerVideoPath = String.valueOf(videoMap.get("url"));
                    mVideoThumbnailUrl = String.valueOf(videoMap.get("image"));
                    mDescription = String.valueOf(mIntroduction.get("description"));
                }
                // Sent whether or not the request failed; on failure the handler shows the error
                // instead of binding data.
                mHandler.sendEmptyMessage(HandlerConst.REQUEST_SERVICE_DATA);
                interrupt();

            }
        };
        thread.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chooseVideo:
                mChooseVideoPopupWindow.show(v);
                break;
            case R.id.complete:
                if (mProcess == 30) {
                    createIntroduction();
                } else {
                    updateIntroduction();
                }
                break;
            case R.id.selfVideoThumbnails:
                // With no play icon there is no video to play, so the tap does nothing.
                if (mPlayVideoIv.getVisibility() == View.GONE) {
                    return;
                }
                Intent intent = new Intent(mContext, PlayVideoActivity.class);
                Bundle bundle = new Bundle();
                // A server video wins; after a new local pick mServerVideoPath is null and the
                // local file is played instead.
                if (mServerVideoPath != null) {
                    bundle.putString("VIDEO_URL", Server.FILE_ROOT + "/" + mServerVideoPath);
                } else if (mVideoSavePath != null) {
                    bundle.putString("VIDEO_URL", mVideoSavePath);
                }
                intent.putExtras(bundle);
                mContext.startActivity(intent);
                break;
            case R.id.backBtn:
                mContext.finish();
                break;
            default:
                break;
        }
    }

    private void upLoadVideo() {
        // Duration is compared in milliseconds: a clip longer than 60 000 ms is refused with a
        // toast and nothing is sent.
        if (ToolUtils.getVideoDurationFromPath(mVideoSavePath) > 60 * 1000) {
            ViewUtils.toast(mContext, mContext.getString(R.string.video_is_too_long), 500);
        } else {
            PlayVideoEntity videoEntity = new PlayVideoEntity();
            videoEntity.setUrl(Server.FILE_ROOT + "/app/change_introduction");
            videoEntity.setSessionKey(App.SESSION_KEY);
            videoEntity.setVideoImagePath(mVideoImagePath);
            videoEntity.setVideoPath(mVideoSavePath);
            // The entry sends the local video and its saved thumbnail to the introduction URL, and
            // this control is handed to UploadVideo as well.
            UploadVideo uploadVideo = new UploadVideo(mContext, videoEntity, this);
            uploadVideo.execute();
        }
    }

    private void updateIntroduction() {
        DialogUtils.show(mContext, R.string.submit_data);
        Map<String, Object> result = new HashMap<String, Object>();
        final String introduction = mDescriptionEt.getText().toString();
        final Map<String, String> param = new HashMap<String, String>();
        param.put("sessionKey", App.SESSION_KEY);
        param.put("description", introduction);
        // Only the description is sent here; on success the handler moves on to the video upload.
        Thread thread = new Thread() {
            @Override
            public void run() {
                Map<String, Object> map = ServerDataChange.getInstance().updateIntroduction(mContext, param);
                mErrCode = (Integer) map.get("errorCode");
                mHandler.sendEmptyMessage(HandlerConst.UPDATE_INTRODUCTION);
                interrupt();
            }
        };
        thread.start();
    }

    private void createIntroduction() {
        DialogUtils.show(mContext, R.string.submit_data);
        final Map<String, String> images = new HashMap<String, String>();
        // Walks from the last entry down to index 1, so the add tile at 0 is never sent. With two
        // pictures the keys are img2 and img1, holding their local paths, or the text "null" for
        // an entry with no path.
        for (int imgIndex = mSelfImageMap.size() - 1; imgIndex > 0; imgIndex--) {
            String imgStr = String.valueOf(mSelfImageMap.get(imgIndex).get("image"));
            images.put("img" + imgIndex, imgStr);
        }
        final String introduction = mDescriptionEt.getText().toString();
        Thread thread = new Thread() {
            public void run() {
                Map<String, Object> map = ServerDataChange.getInstance().createIntroduction(App.SESSION_KEY, introduction, images);
                mErrCode = (Integer) map.get("errorCode");
                mHandler.sendEmptyMessage(HandlerConst.CREATE_INTRODUCTION);
                interrupt();
            }
        };
        thread.start();


    }

    public void setSelfGridItem() {
        ArrayList<Map<String, Bitmap>> data = new ArrayList<Map<String, Bitmap>>();
        int picCount = 0;
        // Once the list holds the add tile plus five pictures (size 6 or more), indices start at
        // 1, so the add tile is hidden and at most five pictures show.
        if (mSelfImageMap.size() > 5) {
            picCount = 1;
        }
        // The grid is filled in reverse order, so grid position p is list index size - 1 - p. With
        // [add, A, B], position 0 shows B, position 1 shows A and position 2 shows the add tile.
        for (int i = mSelfImageMap.size() - 1; i >= picCount; i--) {
            Map<String, Bitmap> map = new HashMap<String, Bitmap>();
            map.put("picture", (Bitmap) mSelfImageMap.get(i).get("bitmap"));
            data.add(map);
        }
        SelfIntroductionPictureAdapter adapter = new SelfIntroductionPictureAdapter(mContext, data);
        mSelfImageGridView.setAdapter(adapter);
    }


    public void onSelectedVideo(View view) {
        if (mChooseVideoPopupWindow != null) {
            mChooseVideoPopupWindow.dismiss();
        }

        switch (view.getId()) {
            case R.id.shootVideo:
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                // The old file is deleted so the camera writes a fresh capture to the same path
                // that thumbnailing and upload read.
                FileUtils.deleteFile(mVideoSavePath);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(FileUtils.createFile(mVideoSavePath)));

                // 0为low quality,1为high quality
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                // 限制最多不超过60秒
                intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 60 - 1);
                intent.putExtra(MediaStore.EXTRA_FINISH_ON_COMPLETION, true);
                mContext.startActivityForResult(intent, Const.VIDEO_FROM_CAMERA);
                ViewUtils.toast(mContext, mContext.getString(R.string.upload_one_minute_video), 500);
                break;
            case R.id.selectFromLocation:
                intent = new Intent();
                intent.setType("video/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                mContext.startActivityForResult(intent, Const.VIDEO_FROM_LOCATION);
                ViewUtils.toast(mContext, mContext.getString(R.string.upload_one_minute_video), 500);
                break;
            default:
                break;

        }
    }


    /**
     * Handles the buttons of the picture popup and of the popup opened by the grid listener, and
     * closes both first.
     */
    public void onSelectedImage(View view) {
        if (mChooseImagePopupWindow != null) {
            mChooseImagePopupWindow.dismiss();
        }
        mGridItemClickListener.cancelPopup();
        switch (view.getId()) {
            case R.id.photograph:
                Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes to a fixed temp file, which onActivityResult then sends on to
                // cropping.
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
            case R.id.deleteBtn:
                // Turns the grid position back into a list index through the reversed order: with
                // [add, A, B], position 0 gives 3 - 1 - 0 = 2, which is B.
                mCurrentImageIndex = mSelfImageMap.size() - 1 - mGridItemClickListener.getItemPosition();
                if (mProcess == 30) {
                    mSelfImageMap.remove(mCurrentImageIndex);
                    setSelfGridItem();
                } else {
                    // In edit mode the entry's server id is deleted first, and mHandler removes it
                    // from the list only on success.
                    Thread thread = new Thread() {
                        public void run() {
                            String id = String.valueOf(mSelfImageMap.get(mCurrentImageIndex).get("id"));
                            Map<String, Object> map = ServerDataChange.getInstance().deleteIntroductionImage(App.SESSION_KEY, id);
                            mErrCode = (Integer) map.get("errorCode");
                            mHandler.sendEmptyMessage(HandlerConst.DELETE_INTRODUCTION_IMAGE);
                            interrupt();
                        }
                    };
                    thread.start();
                }
                break;
            case R.id.showBtn:
                mCurrentImageIndex = mSelfImageMap.size() - 1 - mGridItemClickListener.getItemPosition();
                // Only pictures loaded from the server carry a "url" entry.
                String url = (String) mSelfImageMap.get(mCurrentImageIndex).get("url");
                Intent intentShow = new Intent(mContext, PictureBrowserActivity.class);
                Bundle bundleShow = new Bundle();
                bundleShow.putInt("IMAGE_TYPE", 40);
                bundleShow.putString("SHOW_PICTURE", url);
                intentShow.putExtras(bundleShow);
                mContext.startActivity(intentShow);
                break;
            default:
                break;
        }

    }


    /**
     * Picked or captured pictures go through a 150 by 150 crop before joining the grid, while
     * videos are thumbnailed and shown straight away.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case Const.IMAGE_FROM_CAMERA:
                if (resultCode != Activity.RESULT_CANCELED) {
                    // The camera returns no data intent for EXTRA_OUTPUT captures, so the temp
                    // file written by onSelectedImage is cropped instead.
                    Uri corpUrl = Uri.fromFile(new File(AppConfig.Cache.CAMERA_IMAGE_TEMP));
                    AppToolUtils.cropImage(mContext, corpUrl, 150, 150, Const.IMAGE_FORM_CORP);
                }

                break;
            case Const.IMAGE_FROM_LOCATION:
                if (data != null && resultCode != Activity.RESULT_CANCELED) {
                    Uri uri = data.getData();
                    AppToolUtils.cropImage(mContext, uri, 150, 150, Const.IMAGE_FORM_CORP);

                }

                break;
            case Const.VIDEO_FROM_CAMERA:
                if (data != null && resultCode != Activity.RESULT_CANCELED) {
                    // The thumbnail is taken from the file the camera wrote, scaled to the same
                    // size as server thumbnails and saved to mVideoImagePath for the upload.
                    Bitmap videoBmp = BitmapUtils.getVideoThumbnail(mVideoSavePath);
                    if (videoBmp != null) {
                        Rect videoThSize = AppConfig.getRectWithRatio(mContext, 300, 215);
                        Bitmap bitmap = BitmapUtils.scaleBitmapToSize(videoBmp, videoThSize.width(), videoThSize.height());
                        mSelfVideoThumbnails.setImageBitmap(bitmap);
                        mVideoThumbnail = bitmap;
                        BitmapUtils.saveBitmapToPath(mVideoThumbnail, mVideoImagePath, 100);
                        mServerVideoPath = null;
                        updateVideoImage();
                    }

                }

                break;
            case Const.VIDEO_FROM_LOCATION:
                if (data != null) {
                    // 得到视频的路径
                    Uri uri = data.getData();
                    // A file URI is used in place, while a content URI has no usable path and is
                    // copied below.
                    mVideoSavePath = uri.getPath();
                    if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                        // A picked video comes as a content reference; it is copied to the file a
                        // shot video takes.
                        mVideoSavePath = AppConfig.Cache.VIDEO_PATH + "/self_introduction.mp4";
                        try {
                            InputStream in = mContext.getContentResolver().openInputStream(uri);
                            OutputStream out = new FileOutputStream(FileUtils.createFile(mVideoSavePath));
                            byte[] buffer = new byte[8192];
                            for (int count; (count = in.read(buffer)) > 0; ) {
                                out.write(buffer, 0, count);
                            }
                            in.close();
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // A null thumbnail is treated as an unreadable video: a toast is shown and the
                    // current video state is left unchanged.
                    Bitmap videoBmp = BitmapUtils.getVideoThumbnail(mVideoSavePath);
                    if (videoBmp == null) {
                        ViewUtils.toast(mContext,mContext.getString(R.string.corrupt_video_file), 500);
                        return;
                    } else {
                        Rect videoThSize = AppConfig.getRectWithRatio(mContext, 300, 215);
                        Bitmap bitmap = BitmapUtils.scaleBitmapToSize(videoBmp, videoThSize.width(), videoThSize.height());
                        if (bitmap == null) {
                            mSelfVideoThumbnails.setImageResource(R.drawable.default_pic);
                        } else {
                            mSelfVideoThumbnails.setImageBitmap(bitmap);
                            mVideoThumbnail = bitmap;
                            BitmapUtils.saveBitmapToPath(mVideoThumbnail, mVideoImagePath, 100);
                        }
                    }
                    // Clearing the server path makes the play button open the new local file.
                    mServerVideoPath = null;
                    updateVideoImage();

                }
                break;
            case Const.IMAGE_FORM_CORP:
                if (checkNull(data, resultCode)) {
                    break;
                }

                // The crop activity returns the cropped picture as the "data" parcelable in its
                // extras.
                final Bundle extras = data.getExtras();
                // 取得剪切后保存的bitmap对象
                if (extras != null) {
                    final Bitmap bitmap = (Bitmap) extras.getParcelable("data");
                    final Map<String, Object> image = new HashMap<String, Object>();
                    image.put("id", null);
                    // The crop is saved as a PNG under the introduction images folder, and its
                    // path is what the create request and the add request send.
                    image.put("image", BitmapUtils.saveBitmapToPath(bitmap, getImagePath(), 100));
                    image.put("bitmap", bitmap);
                    mSelfImageMap.add(image);
                    // In edit mode the picture is added to the list before the server replies; the
                    // handler's error branch takes it out again through msg.obj, and on success
                    // the new server id is stored in the same map.
                    if (mProcess == 31) {
                        DialogUtils.show(mContext, R.string.submit_data);
                        Thread thread = new Thread() {
                            public void run() {
                                Map<String, Object> map = ServerDataChange.getInstance().addIntroductionImage(App.SESSION_KEY, String.valueOf(image.get("image")));
                                mErrCode = (Integer) map.get("errorCode");
                                image.put("id", map.get("introductionImageId"));
                                mHandler.sendMessage(mHandler.obtainMessage(HandlerConst.ADD_INTRODUCTION_IMAGE, image));
                                interrupt();
                            }
                        };

                        thread.start();
                    } else {
                        setSelfGridItem();
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * True when there is nothing to read, meaning no intent, no extras or a cancelled result.
     */
    private boolean checkNull(Intent data, int resultCode) {
        return data == null || data.getExtras() == null || resultCode == Activity.RESULT_CANCELED;
    }

    private void updateVideoImage() {
        if (TextUtils.isEmpty(mVideoThumbnailUrl) && new File(mVideoSavePath) == null) {
            mPlayVideoIv.setVisibility(View.GONE);
        } else {
            mPlayVideoIv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Chooses the next screen after the upload: a teacher creating an introduction goes on to
     * certification with PROCESS 30, while anyone else in either mode goes to the main activity.
     */
    public void upLoadComplete(String ui) {
        if (mProcess == 30) {
            if (App.IDENTITY == Const.TEACHER) {
                Intent intent = new Intent(mContext, CertificationInformationActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("PROCESS", 30);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            } else {
                // A pending account binding is sent with the stored auth data before leaving.
                if (App.IS_BINDING_ACCOUNT) {
                    String authData = WeiBoUtils.getAuthData(mContext, App.ACCOUNT_TYPE);
                    WeiBoUtils.bindingAccount(mContext, App.SESSION_KEY, App.ACCOUNT_TYPE, authData);
                }
                Intent intent = new Intent(mContext, MainFragmentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("TURN_FRAGMENT", 4);
                bundle.putInt("IDENTITY", 11);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        } else if (mProcess == 31) {
            Intent intent = new Intent(mContext, MainFragmentActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("TURN_FRAGMENT", 4);
            bundle.putInt("IDENTITY", 11);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }
    }

    /**
     * Names each saved crop by the current millisecond time, so every crop gets a separate file in
     * the folder that clearCacheDir empties.
     */
    private String getImagePath() {
        return mIntroductionImagesPath + "/" + System.currentTimeMillis() + ".png";
    }

    private void clearCacheDir() {
        FileUtils.deleteDir(new File(AppConfig.Cache.INTRODUCTION_IMAGES_PATH));
        FileUtils.deleteFile(mVideoSavePath);
    }
}
