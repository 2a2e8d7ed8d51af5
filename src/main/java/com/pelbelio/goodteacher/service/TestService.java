/*
 * Service that, when created, reads the app's package info and then, on a BackThread, broadcasts
 * one launcher request to install a shortcut with a fixed name and icon, then waits 500 ms. onBind
 * returns null, so the service can be started but not bound.
 */
package com.pelbelio.goodteacher.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.os.IBinder;

import com.pelbelio.goodteacher.R;
import com.pelbelio.goodteacher.carlton.thread.BackThread;
import com.pelbelio.goodteacher.carlton.utils.SysUtil;

public class TestService extends Service {
	String name;
	PackageInfo packageInfo;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override public void onCreate() {
		// Read here: the service has no context yet while its fields are initialised.
		packageInfo=SysUtil.getPackageInfo(this);
		new BackThread(this) {
			@Override
			public Object executing(BackThread thread, Object startReturnObj) {
				// The bound of 1 makes the loop body run exactly once.
				for (int i = 0; i < 1; i++ ) {
					Intent shortcutIntent = new Intent();
					shortcutIntent.addFlags(
							Intent.FLAG_ACTIVITY_NEW_TASK);
					shortcutIntent.addFlags(
							Intent.FLAG_ACTIVITY_CLEAR_TOP);
					Intent intent = new Intent();
					intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
					// The icon is decoded from a drawable resource through the service's own
					// resources, which is why the outer instance is named explicitly inside the
					// anonymous class.
					intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, BitmapFactory.decodeResource(TestService.this.getResources(), R.drawable.map_red));
					intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "123");
					intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
					// The duplicate extra set to false asks the launcher not to add a second
					// shortcut with the same name.
					intent.putExtra("duplicate", false);
					TestService.this.sendBroadcast(intent);
					try {
						// The pause runs on the background thread, so it does not block the
						// service's main thread.
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				return super.executing(thread, startReturnObj);
			}
		}.execute();
	}
}
