/*
 * Shared execute flow: perExecute runs on the caller's thread, the work runs wherever start puts
 * it, and the result is posted to the handler's thread for executeFinish. A volatile stopped flag
 * is checked after perExecute and again before executeFinish. Calling stopExecute during the work
 * lets executing finish but discards its result.
 */
package com.pelbelio.goodteacher.carlton.thread;

import android.content.Context;
import android.os.Handler;

import com.pelbelio.goodteacher.carlton.thread.inf.ExecuteThread;

/**
 * 任务：perExecute 在调用线程执行，executing 交给 start 决定的线程，其结果交给 executeFinish，
 * 由 handler 所在的线程执行；在 perExecute 中或之后 stopExecute，就不再继续
 */
abstract class BaseExecuteThread<T extends BaseExecuteThread<T>> implements ExecuteThread<T, Object> {
	private final Context context;
	private final Handler handler;
	private volatile boolean stopped;

	BaseExecuteThread(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/**
	 * 执行 executing 的那一步
	 */
	abstract void start(Runnable work);

	Handler getHandler() {
		return handler;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void execute() {
		// Each execute clears the flag, so a task that was stopped can run again.
		stopped = false;
		final T self = (T) this;
		final Object preResult = perExecute(self);
		if (stopped) {
			return;
		}
		start(new Runnable() {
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
		});
	}

	@Override
	public void stopExecute() {
		stopped = true;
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
