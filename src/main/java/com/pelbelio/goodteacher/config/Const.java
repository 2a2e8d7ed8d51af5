/*
 * Groups named string values and int codes under the headings of the file's own comments, for
 * other code to use in place of bare literals. The class is final and keeps no state. Every int
 * field is a compile-time constant, so callers copy the number in when they are built, and a
 * changed value takes effect in them only after they are recompiled.
 */
package com.pelbelio.goodteacher.config;

public final class Const {
	/**
	 * Each string key here has a value equal to its own field name, except QQ_ACCESS_TOKEN,
	 * QQ_EXPIRES_IN, QQ_OPENID and ACTIVITY_TURN_ACTION, whose text differs from the name.
	 */
	public static final String USER_ENTITY = "USER_ENTITY";
	public static final String QQ_INFO = "QQ_INFO";
	public static final String SHARED_PREFERENCE_MY_LOCATION = "SHARED_PREFERENCE_MY_LOCATION";
	public static final String LATITUDE_KEY = "LATITUDE_KEY";
	public static final String LONGITUDE_KEY = "LONGITUDE_KEY";
	public static final String SELECTED_CATEGORY_ITEMS = "SELECTED_CATEGORY_ITEMS";
	public static final String SELECTED_CATEGORY_ITEMS_KEY = "SELECTED_CATEGORY_ITEMS_KEY";
	
	
	//用户身份
	public static final String IDENTITY = "IDENTITY";
	
	public static final String QQ_ACCESS_TOKEN = "access_token";
	public static final String QQ_EXPIRES_IN = "expires_in";
	public static final String QQ_OPENID = "openid";
	
	public static final String ACTIVITY_TURN_ACTION = "ACTION";
	
	//intent具体动作常量值
	public static final int HOME_PAGE_ACTIVITY = 111;
	public static final int RATING_STAR = 112;
	public static final int SETTING_UPDATE_COMPLETE = 110;
	public static final int USEFUL_ADDRESS = 101;
	public static final int LOGIN_UPDATE_CATEGORY_ACTION = 103;
	public static final int REGISTER_PROFESSIONAL_ACTION = 102;
	public static final int MY_PROFESSIONAL = 100;
	public static final int UN_LOGIN_UPDATE_CATEGORY_ACTION = 104;
	public static final int LOGIN_PROFESSIONAL_ACTION = 105;
	
	
	
	public static final int LOGIN_SUCCESS = 8;
	public static final int LOGIN_FAIL = 9;
	public static final int NET_ERROR = 10;
	public static final int SERVICE_ERROR = 11;
	public static final int CALSSES = 1;
	public static final int TOTAL_PRICE = 2;
	public static final int COMMENT_SCORE = 1;
	public static final int FAVORITE_COUNT = 2;
	public static final int COMMENT_COUNT = 3;
	public static final int DISTANCE = 0;
	public static final int HOURS = 0;
	
	public static final int UPDATE_VALIDATE_CODE_VIEW = 21;
	public static final int CANCEL_ROTATE_PROGRESS = 20;
	public static final int FILL_DATA = 103;
	
	public static final int UN_LOGIN = -1;
	public static final int UN_PASS = -1;
	public static final int HM_UPDATE_INTRODUCTION = 50;
	
	
	
	
	//添加图片常量
	public static final int IMAGE_FROM_CAMERA = 0;
	public static final int VIDEO_FROM_CAMERA = 2;
	public static final int IMAGE_FROM_LOCATION = 1;
	public static final int IMAGE_FORM_CORP = 4;
	public static final int VIDEO_FROM_LOCATION = 3;
	
	//教学视频列表
	public static final int VIDEO = 4;
	
	//登录状态
	public static final int LOGIN = 1;
	public static final int  NONE = -1;
	

	
	//Identity.
	public enum IdentityType{
		/**
		 * Ordinals here are STUDENT 0, TEACHER 1 and AGENCY 2, while the int constants below are
		 * STUDENT 2, TEACHER 3 and AGENCY 1. ordinal() therefore cannot stand in for them:
		 * TEACHER.ordinal() gives 1, which is the int for AGENCY.
		 */
		STUDENT,TEACHER,AGENCY
	}
	
	//资料选择功能常量
	public static final int HEAD_LOGO = 0;
	public static final int HEAD_CATEGORY = 1;
	

	//性别常量
	public static final int MALE = 1;
	public static final int FEMALE = 0;
	
	//列表选项卡类型常量
	public static final int SPREAD = 1;
	public static final int NOTICE = 0;
	
	//消息审核状态常量
	
	public static final int PASS = 1;		//已审核
	public static final int AUDIT = 0;		//待审核
	public static final int DELETE = 5;	//忽略
	public static final int AUDIT_REST = 5;	//重新审核
	
	public static final int STUDENT = 2;  //学生。
	
	public static final int TEACHER = 3;  //老师。

	public static final int AGENCY = 1;  //机构。
	

}
