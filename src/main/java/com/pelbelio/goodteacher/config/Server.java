/*
 * Builds every server address the app calls from one root string, read once when the class is
 * first used. WEB_ROOT appends "/app" to that root. The nested Data and Validate groups append a
 * fixed path to WEB_ROOT, or to FILE_ROOT for the agreement page. Because the root comes from a
 * runtime lookup, none of these strings are compile-time constants. Reading any of them first
 * initializes Server and then fixes its value for the rest of the run.
 */
package com.pelbelio.goodteacher.config;

public final class Server {
	/** The web server root; the setting goodteacher.server points the app at another server. */
	public static final String FILE_ROOT = System.getProperty("goodteacher.server", "http://203.0.113.10/gtapi");
	/**
	 * This must stay below FILE_ROOT, because static fields initialize in text order and Java
	 * rejects the forward reference. With a root of X this becomes X/app, and ADD_COMMENT, for
	 * example, becomes X/app/add_comment.
	 */
	public static final String WEB_ROOT =  FILE_ROOT + "/app";
	
	/**
	 * Each field is concatenated once, when Data initializes. That step first initializes Server,
	 * so WEB_ROOT is already set.
	 */
	public static class Data {
		public static final String ADD_MESSAGE = WEB_ROOT + "/add_messages";
		public static final String DISABLE_MESSAGE = WEB_ROOT + "/disable_messages"; 
		public static final String REPLY_MESSAGE = WEB_ROOT + "/reply_messages"; 
		public static final String GET_LEAVE_MESSAGE = WEB_ROOT + "/get_my_messages_list";
		public static final String GET_MESSAGE_DETAILS = WEB_ROOT + "/get_messages_details_list";
		/**
		 * Built on FILE_ROOT rather than WEB_ROOT, so this path has no /app segment: with a root
		 * of X it is X/res/userAgreement.html.
		 */
		public static final String USER_PROXY = FILE_ROOT + "/res/userAgreement.html";
		public static final String UPDATE_SETTING = WEB_ROOT + "/update_settings";
		public static final String GET_SETTING = WEB_ROOT + "/get_all_settings";
		public static final String UPDATE_PASSWORD = WEB_ROOT + "/update_password";
		public static final String RESET_PASSWORD = WEB_ROOT + "/reset_password";
		public static final String GET_SYS_MESSAGE = WEB_ROOT + "/get_notice_list";
		public static final String DELETE_NOTICE = WEB_ROOT + "/delete_notice";
		/**
		 * This is separate from GET_MESSAGE_VALIDATE_CODE below, which uses the
		 * get_create_phone_code path instead of get_reset_phone_code.
		 */
		public static final String GET_FORGET_PASSWORD_MESSAGE_VALIDATE_CODE = WEB_ROOT + "/get_reset_phone_code"; 
		
		
		public static final String ADD_COMMENT = WEB_ROOT + "/add_comment";
		public static final String REPLY_MY_COMMENT = WEB_ROOT + "/reply_comment";
		public static final String GET_COMMENTS = WEB_ROOT + "/get_comments_list";
		public static final String RATING_SCORE = WEB_ROOT + "/add_teach_comment_and_star";
		public static final String GET_MY_COMMENT = WEB_ROOT + "/get_my_comments_list";
		public static final String GET_ME_REPLY_COMMENT = WEB_ROOT + "/get_reply_me_comments_list";
		public static final String GET_VIDEO_COMMENT = WEB_ROOT + "/get_my_video_comments_list";

		// 个人中心 
		public static final String USER_SELECTED_CATEGORY_LIST = WEB_ROOT  + "/add_user_categories";
		public static final String GET_USER_LIST = WEB_ROOT  + "/get_user_list";
		public static final String GET_USER_INFO = WEB_ROOT  + "/get_user_info";
		public static final String GET_USER_PROFILE = WEB_ROOT + "/get_user_profile"; 
		public static final String CHANGE_COLLECT = WEB_ROOT + "/change_collect";
		public static final String GET_COLLECT_USER = WEB_ROOT + "/get_collect_user_list";
		public static final String GET_MY_SIGN_UP_COURSE = WEB_ROOT + "/get_teach_course_sign_up_list";
		public static final String GET_COLLECT_VIDEO_COURSE = WEB_ROOT + "/get_collect_video_list";
		public static final String USER_SIGN_UP = WEB_ROOT + "/add_teach_course_sign_up";
		public static final String UPDATE_USER_PROFILE = WEB_ROOT + "/update_profile"; 
		public static final String CREATE_ACCOUNT = WEB_ROOT + "/create_account";
		public static final String ADD_TRAINING_COURSE = WEB_ROOT + "/add_teach_course";
		public static final String ADD_FEEDBACK = WEB_ROOT + "/add_feedback"; 
		public static final String ADD_INTRODUCTION_IMAGE = WEB_ROOT + "/add_introduction_image";
		public static final String DELETE_INTRODUCTION_IMAGE = WEB_ROOT + "/delete_introduction_image";
		public static final String UPLOAD_ERROR_LOG = WEB_ROOT + "/add_app_error_log";
		public static final String UPDATE_INTRODUCTION_IMAGE = WEB_ROOT + "/change_introduction_image";
		public static final String GET_TRAINING_COURSES = WEB_ROOT + "/get_teach_course_list";
		public static final String UPDATE_TRAINING_COURSE = WEB_ROOT + "/update_teach_course"; 
		public static final String DELETE_TRAINING_COURSE = WEB_ROOT + "/disable_teach_course"; 
		public static final String GET_INTRODUCTION = WEB_ROOT + "/get_introduction"; 
		public static final String GET_SIGN_UP_STUDENT = WEB_ROOT + "/get_teach_course_sign_up_user_list";
		public static final String LOGIN_BINDING_ACCOUNT = WEB_ROOT + "/sign_in_by_binding";
		public static final String BINDING_ACCOUNT = WEB_ROOT + "/add_user_binding";
		public static final String UPDATE_INTRODUCTION = WEB_ROOT + "/change_introduction"; 
		public static final String CREATE_INTRODUCTION = WEB_ROOT + "/create_introduction";
		public static final String GET_CERTIFICATE = WEB_ROOT + "/get_auth_info"; 
		public static final String CREATE_CERTIFICATE = WEB_ROOT + "/create_auth"; 
		public static final String ADD_IDENTITY_CARD = WEB_ROOT + "/add_auth_citizenid"; 
		public static final String ADD_GRADUATION_CERTIFICATE = WEB_ROOT + "/add_auth_diploma"; 
		public static final String ADD_CERTIFICATE = WEB_ROOT + "/add_auth_certificate"; 
		public static final String UPDATE_IDENTITY_CARD = WEB_ROOT + "/change_auth_citizenid"; 
		public static final String UPDATE_GRADUATION_CERTIFICATE =  WEB_ROOT + "/change_auth_diploma";
		public static final String UPDATE_CERTIFICATE =  WEB_ROOT + "/change_auth_certificate";
		/**
		 * ADD_IDENTITY_CARD_IMAGE resolves to the same path as UPDATE_IDENTITY_CARD. The two image
		 * constants after it resolve to the same paths as ADD_GRADUATION_CERTIFICATE and
		 * ADD_CERTIFICATE. Each string is built separately, so editing one path leaves its twin
		 * unchanged.
		 */
		public static final String ADD_IDENTITY_CARD_IMAGE =  WEB_ROOT + "/change_auth_citizenid";
		public static final String ADD_GRADUATION_CERTIFICATE_IMAGE = WEB_ROOT + "/add_auth_diploma";
		public static final String ADD_CERTIFICATE_IMAGE = WEB_ROOT + "/add_auth_certificate";
		public static final String DELETE_CERTIFICATE_IMAGE = WEB_ROOT + "/delete_auth_certificate"; 
		public static final String USER_STAR = WEB_ROOT + "/change_video_star"; 
		public static final String GET_HOT_CATEGORY = WEB_ROOT + "/get_category_hot_list";
		public static final String CATEGORY_LIST = WEB_ROOT + "/get_category_list";
		public static final String GET_ALL_VIDEO_COURSE = WEB_ROOT + "/get_teach_video_all_list";
		public static final String GET_MY_VIDEO_COURSE = WEB_ROOT + "/get_my_video_list";
		public static final String GET_MESSAGE_VALIDATE_CODE = WEB_ROOT + "/get_create_phone_code"; 
		public static final String CHECK_VERSION = WEB_ROOT  + "/check_version";
		public static final String GET_MESSAGE_VIDEO_COURSE = WEB_ROOT +"/get_teach_video_list"; 
		public static final String GET_UN_LOGIN_SYS_MESSAGE = WEB_ROOT + "/get_sys_notice_list";
		public static final String GET_NEW_SYS_NOTICE_LIST = WEB_ROOT + "/get_new_sys_notice_list";
		public static final String GET_NEW_NOTICE_LIST = WEB_ROOT + "/get_new_notice_list";
	} 
	
	/**
	 * Sign-in and sign-out paths are kept apart from Data but built on the same WEB_ROOT, so the
	 * root setting moves them too.
	 */
	public static class Validate {
		public static final String VALIDATE_LOGIN = WEB_ROOT + "/sign_in";
		public static final String LOGIN_OUT = WEB_ROOT + "/sign_out";
	}
}
