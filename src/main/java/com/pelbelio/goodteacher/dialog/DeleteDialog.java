/*
 * Shows a delete confirmation. On confirm it shows a progress dialog, runs delete on a new thread,
 * then posts deleteComplete to the main thread. Subclasses override both hooks.
 */
package com.pelbelio.goodteacher.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.utils.DialogUtils;

/**
 * 删除确认框：确认后 delete 在工作线程执行，完成后 deleteComplete 在主线程执行
 */
public class DeleteDialog {
	private final Context mContext;
	/**
	 * Uses the main looper, so deleteComplete reaches the UI thread whichever thread built the
	 * dialog.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public DeleteDialog(Context context) {
		mContext = context;
	}

	public void show() {
		new AlertDialog.Builder(mContext).setTitle(R.string.confirm_delete)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DialogUtils.show(mContext, R.string.deleting);
						new Thread() {
							@Override
							public void run() {
								delete();
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										deleteComplete();
									}
								});
							}
						}.start();
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	/**
	 * 删除，在工作线程执行
	 */
	public void delete() {
	}

	/**
	 * 删除完成，在主线程执行
	 */
	public void deleteComplete() {
		// Overrides should call super so the progress dialog shown on the confirm click gets
		// hidden.
		DialogUtils.hide();
	}
}
