/*
 * AsyncTask that sends a multipart POST with a session key, a preview image and the video file to
 * the entity's URL, showing a horizontal progress dialog with the percentage of bytes written. The
 * constructor builds the dialog, which cannot be cancelled; onPreExecute resets it to 0 and shows
 * it; doInBackground builds the request, whose listener publishes progress as the body is sent;
 * onPostExecute dismisses the dialog and passes the response text, or null, to
 * SelfIntroductionControl.upLoadComplete. The parameters given to execute are not read.
 */
package com.pelbelio.goodteacher.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.control.setting.account.SelfIntroductionControl;
import com.pelbelio.goodteacher.entity.PlayVideoEntity;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * 上传视频
 * 
 */
public class UploadVideo extends AsyncTask<HttpResponse, Integer, String> {

    private Context mContext;
    private PlayVideoEntity mVideoEntity;
    private SelfIntroductionControl mSelfIntroductionControl;
    private ProgressDialog mProgressDialog;
    /**
     * Set from the body length before the request runs, so the progress listener divides by the
     * full size while data is written.
     */
    private long totalSize;

    public UploadVideo(Context context, PlayVideoEntity entity,
            SelfIntroductionControl selfIntroductionControl) {
        this.mContext = context;
        this.mVideoEntity = entity;
        this.mSelfIntroductionControl = selfIntroductionControl;
        initDialog();
    }

    private void initDialog() {
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setMessage(mContext.getString(R.string.uploading_video_please_wait));
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setCancelable(false);
    }

    @Override
    protected void onPreExecute() {
        mProgressDialog.setProgress(0);
        mProgressDialog.show();
    }

    @Override
    protected String doInBackground(HttpResponse... params) {
        String responseString = null;
        File video = new File(mVideoEntity.getVideoPath());
        // If the video file doesn't exist no request is made and the task returns null.
        if (video.exists()) {
            HttpClient httpClient = new DefaultHttpClient();
            HttpContext httpContext = new BasicHttpContext();
            HttpPost httpPost = new HttpPost(mVideoEntity.getUrl());
            try {
                CustomMultiPartEntity multiPartContent = new CustomMultiPartEntity(
                        new CustomMultiPartEntity.ProgressListener() {
                            @Override
                            public void transferred(long num) {
                                // Bytes written become a whole percentage; e.g. 2,500,000 of
                                // 10,000,000 bytes gives 25.
                                publishProgress((int) ((num / (float) totalSize) * 100));
                            }
                        });

                multiPartContent
                        .addPart("sessionKey",
                                new StringBody(mVideoEntity.getSessionKey()));
                multiPartContent.addPart("videoImage", new FileBody(
                        new File(mVideoEntity.getVideoImagePath())));
                multiPartContent.addPart("video", new FileBody(new File(
                        mVideoEntity.getVideoPath())));
                // The length is taken after all three parts are added, so it covers the whole body
                // that the listener counts against.
                totalSize = multiPartContent.getContentLength();
                httpPost.setEntity(multiPartContent);
                HttpResponse response = httpClient.execute(httpPost, httpContext);
                // Any exception while building or sending leaves responseString null, which the
                // caller receives as the result.
                responseString = EntityUtils.toString(response.getEntity());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The connection manager is shut down in finally so it is released on both success
                // and failure.
                httpClient.getConnectionManager().shutdown();
            }
        }
        return responseString;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        // Runs on the UI thread, so the dialog can be updated directly.
        mProgressDialog.setProgress((int) (progress[0]));
    }

    @Override
    protected void onPostExecute(String result) {
        mProgressDialog.dismiss();
        mSelfIntroductionControl.upLoadComplete(result);
    }

}
