package com.pelbelio.goodteacher.carlton.thread;

import android.content.Context;
import android.os.Handler;

/**
 * 后台任务，executeFinish 回到创建它的线程（该线程的 Handler）执行
 */
public abstract class BackHandler extends BaseExecuteThread<BackHandler> {
	public BackHandler(Context context) {
		super(context, new Handler());
	}
}
