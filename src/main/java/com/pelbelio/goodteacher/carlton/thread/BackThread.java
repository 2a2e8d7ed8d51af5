/*
 * Task that runs its work on a new thread for each execute and posts the result to the main
 * thread; the context may be null.
 */
package com.pelbelio.goodteacher.carlton.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 后台线程任务：executing 在新线程执行，executeFinish 回到主线程执行
 */
public abstract class BackThread extends BaseExecuteThread<BackThread> {
	public BackThread() {
		this(null);
	}

	public BackThread(Context context) {
		super(context, new Handler(Looper.getMainLooper()));
	}

	@Override
	void start(Runnable work) {
		new Thread(work).start();
	}
}
