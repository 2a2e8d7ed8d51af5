/*
 * Posts a Message carrying the given what code to a Handler from a java.util.Timer thread, first
 * after firstDelay ms and then every nextDelay ms; stop cancels the task and builds a fresh one,
 * because a cancelled task cannot be scheduled again.
 */
package com.pelbelio.goodteacher.general;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class ScheduleHandler {

    private Timer mTimer;
    private TimerTask mTimerTask;
    private Handler mHandler;

    private long mDelay;
    private long mPeriod;
    private int mCount;
    private int mMessage;

    public ScheduleHandler(Handler handler, int message, long firstDelay, long nextDelay) {
        mHandler = handler;
        mDelay = firstDelay;
        mPeriod = nextDelay;
        mMessage = message;
        mTimer = new Timer();
        initTask();
    }
    
    private void initTask() {
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
				Message message = new Message();
				message.what = mMessage;
                mHandler.sendMessage(message);
            }
        };
    }

    public void start() {
        // A TimerTask can be scheduled only once, so a second start without a stop between throws
        // IllegalStateException.
        mTimer.schedule(mTimerTask, mDelay, mPeriod);
    }

    public void stop() {
        mTimerTask.cancel();
        initTask();
    }
}
