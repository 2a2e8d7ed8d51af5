/*
 * Task whose work and finish both run as posts on the Handler of the thread that created it, so
 * that thread must have a Looper.
 */
package com.pelbelio.goodteacher.carlton.thread;

import android.content.Context;
import android.os.Handler;

/**
 * Handler 任务：executing 与 executeFinish 都依次交给创建它的线程（该线程的 Handler）执行，
 * 所以可以更新视图
 */
public abstract class BackHandler extends BaseExecuteThread<BackHandler> {
	public BackHandler(Context context) {
		super(context, new Handler());
	}

	@Override
	void start(Runnable work) {
		getHandler().post(work);
	}
}
