/*
 * Sets up process-wide configuration in static fields. getInstance records the device ID and
 * builds the cache directories and fixed image file paths under app-specific storage, while other
 * fields carry the location, screen helpers and the registration draft. The Cache paths stay null
 * until getInstance has run.
 */
package com.pelbelio.goodteacher.config;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.provider.Settings;

import com.pelbelio.goodteacher.carlton.utils.ToolUtils;
import com.pelbelio.goodteacher.entity.UserEntity;

import java.io.File;

/**
 * 应用配置：缓存路径、设备信息、定位与注册向导的状态
 */
public class AppConfig {
	private static AppConfig mInstance;
	private static Context mContext;
	/**
	 * The registration draft, shared across screens. It starts as an empty entity, so
	 * getRegisterInfo returns non-null unless it is set otherwise.
	 */
	private static UserEntity mRegisterInfo = new UserEntity();

	/** 加载提示的最短显示时间（毫秒） */
	public static long DELAY_TIME = 500;
	public static boolean isFinish;

	/**
	 * Distinct from the config package's App class, whose name is reused here.
	 */
	public static class App {
		public static boolean isEnterUserProfile;
		public static boolean isFirstEnterCategoryFromProfession;
	}

	/** 最近一次定位，0 表示未知 */
	public static class MyLocation {
		public static float latitude;
		public static float longitude;
	}

	public static class Phone {
		public static String ANDROID_ID;
	}

	/** 缓存文件与目录 */
	public static class Cache {
		public static String CAMERA_IMAGE_TEMP;
		public static String HEAD_IMAGE_PATH;
		public static String IDENTITY_FRONT_PATH;
		public static String IDENTITY_BACK_PATH;
		public static String GRADUATION_CERTIFICATE_IMAGE_PATH;
		public static String CERTIFICATION_IMAGE_PATH;
		public static String INTRODUCTION_VIDEO_IMAGE_PATH;
		public static String INTRODUCTION_IMAGES_PATH;
		public static String PICTURE_PATH;
		public static String VIDEO_PATH;
		public static String UPDATE_DIR;
	}

	private AppConfig() {
	}

	/**
	 * 每个应用进程一个实例，创建时设好缓存路径
	 */
	public static AppConfig getInstance(Context context) {
		if (mInstance == null || mContext != context.getApplicationContext()) {
			mInstance = new AppConfig();
			mContext = context.getApplicationContext();
			Phone.ANDROID_ID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			// getExternalFilesDir returns null when external storage is unavailable, so internal
			// storage is used instead.
			File root = context.getExternalFilesDir(null);
			if (root == null) {
				root = context.getFilesDir();
			}
			String picture = mkdirs(root, "picture");
			Cache.PICTURE_PATH = picture;
			// The file names are fixed, so each new capture of a kind overwrites the last one.
			Cache.CAMERA_IMAGE_TEMP = picture + "/camera_temp.jpg";
			Cache.HEAD_IMAGE_PATH = picture + "/head.jpg";
			Cache.IDENTITY_FRONT_PATH = picture + "/identity_front.jpg";
			Cache.IDENTITY_BACK_PATH = picture + "/identity_back.jpg";
			Cache.GRADUATION_CERTIFICATE_IMAGE_PATH = picture + "/graduation_certificate.jpg";
			Cache.CERTIFICATION_IMAGE_PATH = picture + "/certification.jpg";
			Cache.INTRODUCTION_VIDEO_IMAGE_PATH = picture + "/introduction_video.jpg";
			Cache.INTRODUCTION_IMAGES_PATH = mkdirs(root, "introduction");
			Cache.VIDEO_PATH = mkdirs(root, "video");
			Cache.UPDATE_DIR = mkdirs(root, "update");
		}
		return mInstance;
	}

	private static String mkdirs(File root, String name) {
		File dir = new File(root, name);
		// The result is ignored: mkdirs also returns false when the directory already exists, and
		// the path is returned either way.
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	/**
	 * 屏幕宽度、按 width:height 比例的区域
	 */
	public static Rect getRectWithRatio(Activity activity, int width, int height) {
		// Delegates to ToolUtils: full screen width, with the height taken from the ratio.
		return ToolUtils.getRectWithRatio(activity, width, height);
	}

	public static UserEntity getRegisterInfo() {
		return mRegisterInfo;
	}

	public static void setRegisterInfo(UserEntity registerInfo) {
		mRegisterInfo = registerInfo;
	}
}
