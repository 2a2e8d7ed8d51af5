package com.pelbelio.goodteacher.carlton.thread;

import android.content.Context;
import android.os.Handler;

import com.pelbelio.goodteacher.carlton.thread.inf.ExecuteThread;

/**
 * 后台任务：perExecute 在调用线程执行，executing 在工作线程执行，其结果交给 executeFinish，
 * 由 handler 所在的线程执行；stopExecute 之后不再回调 executeFinish
 */
abstract class BaseExecuteThread<T extends BaseExecuteThread<T>> implements ExecuteThread<T, Object> {
	private final Context context;
	private final Handler handler;
	private volatile boolean stopped;
	private Thread worker;

	BaseExecuteThread(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void execute() {
		stopped = false;
		final T self = (T) this;
		final Object preResult = perExecute(self);
		worker = new Thread() {
			@Override
			public void run() {
				final Object result = executing(self, preResult);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!stopped) {
							executeFinish(self, result);
						}
					}
				});
			}
		};
		worker.start();
	}

	@Override
	public void stopExecute() {
		stopped = true;
		if (worker != null) {
			worker.interrupt();
		}
	}

	@Override
	public Object perExecute(T res) {
		return null;
	}

	@Override
	public Object executing(T p1, Object erro) {
		return null;
	}

	@Override
	public void executeFinish(T res, Object erro) {
	}

	@Override
	public Context getContext() {
		return context;
	}
}
