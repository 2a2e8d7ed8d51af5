/*
 * Runs a countdown on a button. start disables and greys the button, then starts a ScheduleHandler
 * that posts Const.UPDATE_VALIDATE_CODE_VIEW messages to a Handler, and each message rewrites the
 * button text with the remaining count. When the count drops below zero, the Handler calls stop,
 * which restores the button's colour, text and enabled state and stops the schedule.
 */
package com.pelbelio.goodteacher.weight;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;

import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.config.Const;
import com.pelbelio.goodteacher.general.ScheduleHandler;

public class SendValidateCode {
    private Button mButton;
    private ScheduleHandler mScheduleHandler;
    private int mGetCodeTime;
    private Handler mHandler;
    private Context mContext;
    public SendValidateCode(Context context,Button button){
        this.mButton=button;
        mContext=context;
        context.getResources().getString(R.string.remaining);
        context.getResources().getString(R.string.second);
        final String tips_re=context.getResources().getString(R.string.tips_re);

        // The Handler is created without a Looper argument, so it binds to the Looper of the
        // thread that builds this object. Build it on the UI thread so the button updates run
        // there.
        mHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // countdown tick posted by the schedule handler
                if(msg.what== Const.UPDATE_VALIDATE_CODE_VIEW){
                    // The label shows the count before it is decremented: 60, 59, ... 0. That
                    // makes 61 ticks before the schedule stops, the button is enabled again and the
                    // count resets to 60.
                    mButton.setText(tips_re+"("+mGetCodeTime+")");
                    mGetCodeTime--;
                    if(mGetCodeTime<0){
                        stop();
                        mGetCodeTime=60;
                    }
                }
            }
        };
        mScheduleHandler=new ScheduleHandler(mHandler,Const.UPDATE_VALIDATE_CODE_VIEW,0,1000);
    }
    public void start(){
        mGetCodeTime=60;
        buttonEnable(false);
        mScheduleHandler.start();
    }
    public void stop(){
        buttonEnable(true);
        mScheduleHandler.stop();
    }
    /**
     * Disabling changes only the colour and the enabled state, and the countdown text arrives with
     * the first tick. Enabling also puts back the original label.
     */
    public void buttonEnable(boolean enable){
        if(enable){
            mButton.setEnabled(true);
            mButton.setTextColor(mContext.getResources().getColor(R.color.black_text));
            mButton.setText(mContext.getResources().getString(R.string.get_message_validate_code));
        }else{
            mButton.setEnabled(false);
            mButton.setTextColor(mContext.getResources().getColor(R.color.gray_text));
        }
    }
}
