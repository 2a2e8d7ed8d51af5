package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;

/** Stand-in for TalkingData's TCAgent: the analytics service is not rebuilt, every call does nothing. */
public class TCAgent {
	public static void init(Context context) {
	}

	public static void setReportUncaughtExceptions(boolean report) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}
}
