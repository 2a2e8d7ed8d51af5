/*
 * Loading dialog with a rotating image, a message text and a close button, sized to 80% of the
 * screen width. getInstance builds a new dialog on each call and keeps the latest one in a static
 * field. show(int) sets the message from a string resource before showing. The context must be an
 * Activity, because its window manager supplies the screen metrics.
 */
package com.pelbelio.goodteacher.weight;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbelio.goodteacher.R;

import java.util.HashMap;
import java.util.Map;

public class DelayProgressDialog extends Dialog {

    private static   DelayProgressDialog mDelayProgressDialog;

    private static Map<Context,DelayProgressDialog> mDialogMap = new HashMap<Context,DelayProgressDialog>();

    /** 屏幕矩阵对象 */
    private DisplayMetrics mDisplayMetrics;

    private RotateAnimation rotateAnimation;
    private ImageView loadingImage;
    private TextView mMsgTv;

    private Activity mActivity;

    private DelayProgressDialog(Context context, int theme, boolean isDismiss) {
        super(context, theme);
        mActivity=(Activity)context;
        // The metrics must be filled before initProgressView, which reads widthPixels to size the
        // layout.
        mDisplayMetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        initProgressView();
        setCancelable(false);
        // Tapping outside closes the dialog only when isDismiss is true; the close button always
        // dismisses it.
        setCanceledOnTouchOutside(isDismiss);
    }

    /**
     * This constructor skips initProgressView, so the views stay null; the null check in
     * setMessage covers that case.
     */
    protected DelayProgressDialog(Context context, boolean cancelable,DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static DelayProgressDialog getInstance(Context context,int theme,boolean isDismiss){
       // Each call replaces the static reference; an earlier dialog is not dismissed here.
       mDelayProgressDialog = new DelayProgressDialog(context,theme,isDismiss);
       return mDelayProgressDialog;
    }

    /**
     * 初始化进度条
     */
    private void initProgressView() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.progress_delay_dialog_layout, null);

        loadingImage = (ImageView) view.findViewById(R.id.loadingImg);
        rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(mActivity, R.anim.rotate_center);
        loadingImage.setAnimation(rotateAnimation);

        ImageButton closeBtn = (ImageButton) view.findViewById(R.id.closeBtn);
        mMsgTv = (TextView) view.findViewById(R.id.messageText);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The width is 80% of the screen pixels, truncated; for example, 1080 gives 864. The
        // height of -2 is WRAP_CONTENT.
        view.findViewById(R.id.progressLayout).setLayoutParams(new LinearLayout.LayoutParams((int) (mDisplayMetrics.widthPixels * 0.8f), -2));
        setContentView(view);
    }


    public void setMessage(int message) {
        if (mMsgTv != null) {
            // message is a string resource id, not the text itself.
            mMsgTv.setText(message);
        }
    }

    public void show(int message) {
        setMessage(message);
        super.show();
    }

}
