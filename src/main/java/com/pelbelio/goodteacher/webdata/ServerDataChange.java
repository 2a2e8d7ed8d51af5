/*
 * Wraps each server endpoint the app uses in a blocking method that builds the request, sends it
 * through WebUtils helpers, and turns the JSON reply into entities or a result map. Requests go
 * out as a GET URL from parseUrl, as POST name-value pairs, or as a multipart formUpload. Nearly
 * every reply is read as an object with a boolean result and a data member: on success data is
 * mapped field by field, and on failure data.error_code is copied into the map under errorCode.
 * Most methods start from validateNet, so errorCode 10 marks no network, and any caught exception
 * writes errorCode 11 over whatever was there. A few readers keep the raw reply in
 * SharedPreferences and reuse it unless isNew is set, and some successful calls also write static
 * fields of App.
 */
package com.pelbelio.goodteacher.webdata;

import com.pelbelio.goodteacher.config.Const;
import com.pelbelio.goodteacher.config.Server;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.Log;

import com.pelbelio.goodteacher.carlton.utils.CalendarUtils;
import com.pelbelio.goodteacher.config.App;
import com.pelbelio.goodteacher.control.setting.account.CertificationInformationControl;
import com.pelbelio.goodteacher.entity.CategoryList;
import com.pelbelio.goodteacher.entity.CategoryListChild;
import com.pelbelio.goodteacher.entity.CommentEntity;
import com.pelbelio.goodteacher.entity.DataEntityHelper;
import com.pelbelio.goodteacher.entity.LeaveMessageEntity;
import com.pelbelio.goodteacher.entity.MapUserEntity;
import com.pelbelio.goodteacher.entity.NearUserEntity;
import com.pelbelio.goodteacher.entity.ReplyCommentEntity;
import com.pelbelio.goodteacher.entity.ServerNoticeEntity;
import com.pelbelio.goodteacher.entity.SettingEntity;
import com.pelbelio.goodteacher.entity.SysNoticeEntity;
import com.pelbelio.goodteacher.entity.TrainingCourseEntity;
import com.pelbelio.goodteacher.entity.UpdateEntity;
import com.pelbelio.goodteacher.entity.UserEntity;
import com.pelbelio.goodteacher.entity.VideoCommentEntity;
import com.pelbelio.goodteacher.entity.VideoEntity;
import com.pelbelio.goodteacher.utils.AppToolUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerDataChange {
	/**
	 * The single shared instance, created lazily by getInstance; nothing else in this class
	 * assigns it.
	 */
	private static ServerDataChange serverDataChange;
	/**
	 * The runtime class name, used as the log tag when a category reply carries result false.
	 */
	private final String TAG = getClass().getName();

	/**
	 * Private, so getInstance is the only way callers obtain an instance.
	 */
	private ServerDataChange() {
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call, so
	 * state such as TAG is shared by all callers.
	 */
	public static ServerDataChange getInstance() {
		if (serverDataChange == null) {
			serverDataChange = new ServerDataChange();
		}
		return serverDataChange;
	}

	/**
	 * 创建返回用的Map，无网络时写入errorCode 10
	 */
	public Map<String, Object> validateNet() {
		// Always a fresh mutable map, because every caller goes on to add its own keys to it; when
		// the network is up it comes back empty.
		Map<String, Object> returnMap = new HashMap<String, Object>();
		// errorCode 10 is the only entry added here. Methods that start from this map still go on
		// with their request, so if that request then throws, their catch puts 11 in place of 10.
		if (!isNetworkAvailable()) {
			returnMap.put("errorCode", 10);
		}
		return returnMap;
	}

	/**
	 * Every network check in this class goes through this method, which delegates to the webdata
	 * WebUtils.
	 */
	public boolean isNetworkAvailable() {
		return WebUtils.isNetworkAvailable();
	}

	/**
	 * 获取类别列表
	 * 
	 * @param context
	 * @param sessionKey
	 * @param isNew
	 * @return
	 */
	public ArrayList<CategoryList> pullCategoryList(Context context, String sessionKey, boolean isNew) {
		// The whole category reply is cached as one JSON string in the preference file
		// C_CATEGORY_LIST under key K_CATEGORY_LIST; the empty default means nothing is cached
		// yet.
		SharedPreferences preference = AppToolUtils.getSharedPreference(
				context, "C_CATEGORY_LIST");
		String cache = preference.getString("K_CATEGORY_LIST", "");

		// Created before the try so that the catch path and the cached-failure path can both
		// return it, empty or partly filled.
		ArrayList<CategoryList> categoryLists = new ArrayList<CategoryList>();
		try {
			// Only the network branch below uses this URL. If parseUrl throws an encoding
			// exception, the outer catch swallows it and the empty list is returned.
			Map<String, String> map = new HashMap<String, String>();
			map.put("sessionKey", sessionKey);
			String url = WebUtils.parseUrl(
					Server.FILE_ROOT + "/app/get_category_list", map);
			JSONObject categoryListJson;
			boolean result;

			// Fetches when nothing is cached or the caller passes isNew; otherwise the cached
			// string is parsed and no request is made, even when the network is up.
			if (TextUtils.isEmpty(cache) || isNew) {
				// Going offline at this point returns null rather than an empty list, so callers
				// must treat null and empty differently.
				if (!isNetworkAvailable()) {
					return null;
				}
				categoryListJson = com.pelbelio.duck.web.WebUtils
						.getJsonFromUrl(url);
				SharedPreferences.Editor pEdit = AppToolUtils
						.getSharedPreferenceEditor(context, "C_CATEGORY_LIST");
				// The reply is stored before its result flag is read. A reply with result false is
				// therefore cached as well, and later calls without isNew read it back and return
				// the empty list.
				pEdit.putString("K_CATEGORY_LIST",
						categoryListJson.toString());
				pEdit.commit();
			} else {
				// A cached string that is not valid JSON throws here, and the catch returns the
				// empty list without clearing the cache.
				categoryListJson = new JSONObject(cache);
				// A cached reply whose result is false returns the empty list straight away,
				// skipping the log line used for fresh replies.
				result = categoryListJson.getBoolean("result");
				if (!result) {
					return categoryLists;
				}
			}

			// Reached by both branches. In the cache branch the flag is already known to be true,
			// so the else below only logs for fetched replies.
			result = categoryListJson.getBoolean("result");

			if (result) {
				// data is read as a string and reparsed into a JSONArray, so it must hold an
				// array.
				String data = categoryListJson.getString("data");
				JSONArray array = new JSONArray(data);
				for (int i = 0; i < array.length(); i++) {
					JSONObject parent = array.getJSONObject(i);
					// Every parent must carry childList, id, name and icon, and every child must
					// carry id, name, parentId, icon and isSelect. A missing key throws and the
					// catch returns only the parents added before it.
					JSONArray childList = parent.getJSONArray("childList");
					CategoryList parentObject = new CategoryList();
					parentObject.setId(parent.getString("id"));
					parentObject.setName(parent.getString("name"));
					parentObject.setIcon(parent.getString("icon"));
					ArrayList<CategoryListChild> childrenList = new ArrayList<CategoryListChild>();
					for (int j = 0; j < childList.length(); j++) {
						JSONObject child = childList.getJSONObject(j);
						CategoryListChild childObject = new CategoryListChild();
						childObject.setId(child.getString("id"));
						childObject.setName(child.getString("name"));
						childObject.setParentId(child.getString("parentId"));
						childObject.setIcon(child.getString("icon"));
						// The server's isSelect flag is copied to each child's selected state, so
						// the list reflects the selections the server holds for this session.
						childObject.setSelected(child.getBoolean("isSelect"));
						childrenList.add(childObject);
					}
					parentObject.setChildList(childrenList);
					categoryLists.add(parentObject);
				}
			} else {
				Log.d(TAG, "网络请求没有拿到数据。");
			}

		} catch (Exception e) {
			// Any failure in fetching, caching or parsing ends here. categoryLists keeps the whole
			// parents already added, and no error code is reported.
			e.printStackTrace();
		}
		return categoryLists;
	}

    /**
     * Sends the chosen category ids as one string, together with the session key. Returns true
     * only when the network is up and the reply has result true; offline, result false and any
     * exception all give false.
     */
    public boolean pushCategoryList(String categoryIds,String sessionKey){
		boolean result=false;
        if(isNetworkAvailable()){
			ArrayList<BasicNameValuePair> basicNameValuePairs = new ArrayList<BasicNameValuePair>();
			basicNameValuePairs.add(new BasicNameValuePair("categoryIds",categoryIds));
			basicNameValuePairs.add(new BasicNameValuePair("sessionKey",sessionKey));
			try {
				// The pairs are posted in the order added here: categoryIds first, then
				// sessionKey.
				JSONObject jsonObject=com.pelbelio.duck.web.WebUtils.postJsonFromUrl(basicNameValuePairs,Server.FILE_ROOT + "/app/add_user_categories");
				boolean suc=jsonObject.getBoolean("result");
				if(suc) result=true;
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 功能描述:创建用户<br>
	 * 
	 * @param textMaps
	 * @param imagePaths
	 *            ,key是上传图片的在服务器的名称，value是对应的图片地址
	 * @return
	 */
	public Map<String, Object> createAccount(Map<String, String> textMaps,
			Map<String, String> imagePaths) {
		Map<String, Object> returnMap = null;
		// When offline this returns null before validateNet is reached, so the map from this
		// method never carries errorCode 10.
		if (!isNetworkAvailable()) {
			return null;
		}
		returnMap = validateNet();
		try {
			// formUpload sends textMaps as form fields and imagePaths as files, each keyed by its
			// server field name; its string reply is parsed here.
			JSONObject jsonObject = new JSONObject(WebUtils.formUpload(
					Server.FILE_ROOT + "/app/create_account", textMaps,
					imagePaths));

			boolean isSuccess = jsonObject.getBoolean("result");
			// data is read before the result check, so a reply without a data object ends as
			// errorCode 11 even when result is true.
			JSONObject data = jsonObject.getJSONObject("data");
			if (isSuccess) {
				// On success the map holds isComplete, roleId and sessionKey. Unlike
				// resetPassword, the session key is not copied into App.
				returnMap.put("isComplete", data.getBoolean("isComplete"));
				returnMap.put("roleId", data.getString("roleId"));
				String sessionKey = data.getString("sessionKey");
				returnMap.put("sessionKey", sessionKey);
			} else {
				// Server failures report their code under error_code inside data, and that code is
				// passed through unchanged.
				returnMap.put("errorCode", data.getInt("error_code"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// 11 is written for every exception caught here, replacing any errorCode set before
			// it.
			returnMap.put("errorCode", 11);
		}
		return returnMap;
	}

	/**
	 * 获取验证码
	 * 
	 * @param phoneNumber
	 * @return
	 */
	public Map<String, Object> getMessageValidateCode(String phoneNumber) {
		// validateNet runs first, but when offline its map is dropped by the null return below, so
		// errorCode 10 never reaches the caller from this method.
		Map<String, Object> returnMap = validateNet();
		if (!isNetworkAvailable()) {
			return null;
		}
		try {
			// An empty or null phone number becomes an exception, so it ends as errorCode 11
			// without any request. The literal comes first in the equals call, so a null number
			// does not throw a NullPointerException.
			if ("".equals(phoneNumber) || phoneNumber == null) {
				throw new Exception("手机号不能为空!");
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("phone", phoneNumber);
			String url = WebUtils.parseUrl(
					Server.FILE_ROOT + "/app/get_create_phone_code",
					params);
			JSONObject jsonObject = com.pelbelio.duck.web.WebUtils
					.getJsonFromUrl(url);
			// data is required on both branches: it holds the code fields on success and
			// error_code on failure.
			boolean isSuccess = jsonObject.getBoolean("result");
			JSONObject dataObject = jsonObject.getJSONObject("data");
			if (isSuccess) {
				returnMap.put("code", dataObject.getString("code"));
				// createTime is turned into a Calendar by CalendarUtils, and overSecond is stored
				// next to it as a long. A time string CalendarUtils cannot parse makes the whole
				// call return 11.
				returnMap.put("createTime", CalendarUtils
						.transformStringToCalendar(dataObject
								.getString("createTime")));
				returnMap.put("overSecond", dataObject.getLong("overSecond"));
			} else {
				returnMap.put("errorCode", dataObject.getInt("error_code"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			returnMap.put("errorCode", 11);
		}
		return returnMap;
	}

	/**
	 * 获取 忘记密码　验证码
	 * 
	 * @param phoneNumber
	 * @return
	 */
	public Map<String, Object> getForgetPasswordMessageValidateCode(
			String phoneNumber) {
		// Same flow and result keys as getMessageValidateCode; only the endpoint that issues the
		// code differs.
		Map<String, Object> returnMap = validateNet();
		if (!isNetworkAvailable()) {
			return null;
		}
		try {
			// The same null-tolerant emptiness check as the sign-up code request: no request is
			// made for an empty number.
			if ("".equals(phoneNumber) || phoneNumber == null) {
				throw new Exception("手机号不能为空!");
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("phone", phoneNumber);
			String url = WebUtils.parseUrl(
					Server.FILE_ROOT + "/app/get_reset_phone_code",
					params);
			JSONObject jsonObject = com.pelbelio.duck.web.WebUtils
					.getJsonFromUrl(url);
			boolean isSuccess = jsonObject.getBoolean("result");
			JSONObject dataObject = jsonObject.getJSONObject("data");
			if (isSuccess) {
				returnMap.put("code", dataObject.getString("code"));
				returnMap.put("createTime", CalendarUtils
						.transformStringToCalendar(dataObject
								.getString("createTime")));
				returnMap.put("overSecond", dataObject.getLong("overSecond"));
			} else {
				returnMap.put("errorCode", dataObject.getInt("error_code"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			returnMap.put("errorCode", 11);
		}
		return returnMap;
	}

	/**
	 * 功能描述:重置密码<br>
	 * 
	 * @param deviceId
	 * @param phone
	 * @param code
	 * @param password
	 * @return
	 */
	public Map<String, Object> resetPassword(String deviceId, String phone,
			String code, String password) {
		// Offline returns null, so the validateNet map is only used, and empty, when the network
		// is up.
		Map<String, Object> returnMap = validateNet();
		if (!isNetworkAvailable()) {
			return null;
		}
		// The fields go out as deviceId, phone, phoneCode and password. The code argument is sent
		// under the name phoneCode.
		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		list.add(new BasicNameValuePair("deviceId", deviceId));
		list.add(new BasicNameValuePair("phone", phone));
		list.add(new BasicNameValuePair("phoneCode", code));
		list.add(new BasicNameValuePair("password", password));
		try {
			JSONObject jsonObject = com.pelbelio.duck.web.WebUtils
					.postJsonFromUrl(list,
							Server.FILE_ROOT + "/app/reset_password");
			boolean isSuccess = jsonObject.getBoolean("result");
			JSONObject data = jsonObject.getJSONObject("data");
			if (isSuccess) {
				String sessionKey = data.getString("sessionKey");
				// A successful reset also replaces the global App.SESSION_KEY before the map is
				// filled. This happens even if a later field such as isComplete is missing and the
				// map ends with 11.
				App.SESSION_KEY = sessionKey;
				returnMap.put("sessionKey", sessionKey);
				returnMap.put("isComplete", data.getBoolean("isComplete"));
				returnMap.put("roleId", data.getString("roleId"));
			} else {
				returnMap.put("errorCode", data.getInt("error_code"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			returnMap.put("errorCode", 11);
		}
		return returnMap;
	}

	/**
	 * 获取对某个用户信息
	 * 
	 * @param userId
	 * @param sessionKey
	 * @return
	 */
	public Map<String, Object> getHomepageUserInfo(String userId,
			String sessionKey) {
		// There is no early offline return here. The request is tried anyway, so an offline
		// failure comes back as 11 over the 10 from validateNet.
		Map<String, Object> returnMap = validateNet();
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			params.put("sessionKey", sessionKey);
			String url = WebUtils.parseUrl(
					Server.FILE_ROOT + "/app/get_user_info", params);
			JSONObject jsonObject = com.pelbelio.duck.web.WebUtils
					.getJsonFromUrl(url);
			boolean isSuccess = jsonObject.getBoolean("result");
			// The entity is built before the result check but is only published when every field
			// below parses.
			UserEntity userEntity = new UserEntity();
			JSONObject data = jsonObject.getJSONObject("data");
			if (isSuccess) {

				// roleId, sex and the three counts arrive as strings and are parsed with
				// Integer.parseInt. A non-numeric value throws and the whole call returns 11.
				int roleId = Integer.parseInt(data.getString("roleId"));
				userEntity.setIdentity(roleId);
				userEntity.setRatingStar(data.getBoolean("isStar"));
				userEntity.setUserId(data.getString("userId"));
				// Relative paths such as photo, the video image and introduction images are turned
				// into full addresses by prefixing Server.FILE_ROOT and a slash.
				userEntity.setHeadImage(Server.FILE_ROOT + "/"
						+ data.getString("photo"));
				userEntity.setName(data.getString("name"));
				userEntity.setSex(Integer.parseInt(data.getString("sex")));
				userEntity.setBirthday(data.getString("birthday"));
				userEntity.setSchool(data.getString("college"));

				// The user counts as V whenever the v array has at least one element. getJSONArray
				// throws when v is missing, so that case fails the whole call rather than giving
				// false.
				JSONArray v = data.getJSONArray("v");
				if(v!=null && v.length()>0)
					userEntity.setV(true);
				else
					userEntity.setV(false);

				// introduction must be an object holding description and a video object; if either
				// is missing, the whole call returns 11.
				JSONObject introduction = data.getJSONObject("introduction");
				userEntity.setDescription(introduction.getString("description"));
				Map<String, Object> introductionVideo = new HashMap<String, Object>();
				JSONObject video = introduction.getJSONObject("video");
				introductionVideo.put("IMAGE", Server.FILE_ROOT + "/"
						+ video.getString("image"));
				String videoUrl = video.getString("url");
				// The video URL is prefixed, and the URL key added, only when the value is
				// non-empty. IMAGE is always prefixed, so an empty image still becomes FILE_ROOT
				// plus a slash.
				if (!TextUtils.isEmpty(videoUrl)) {
					introductionVideo.put("URL", Server.FILE_ROOT + "/"
							+ videoUrl);
				}
				userEntity.setIntroductionVideo(introductionVideo);

				// The image list has its own try. A missing or malformed image array leaves the
				// introduction image list unset, but the rest of the user still loads.
				try {
					JSONArray image = introduction.getJSONArray("image");
					ArrayList<Map<String, Object>> imageList = new ArrayList<Map<String, Object>>();
					for (int i = 0; i < image.length(); i++) {
						Map<String, Object> imageMap = new HashMap<String, Object>();
						JSONObject imageObject = image.getJSONObject(i);
						imageMap.put("id", imageObject.getString("id"));
						imageMap.put("IMAGE", Server.FILE_ROOT + "/"
								 + imageObject.getString("image"));
						imageList.add(imageMap);
					}
					userEntity.setIntroductionImageList(imageList);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The counts are parsed from strings here, so a numeric JSON value still works,
				// because getString returns its text.
				userEntity.setCollectCount(Integer.parseInt(data
						.getString("collectCount")));
				userEntity.setCollect(data.getBoolean("isCollect"));
				userEntity.setCourseCount(Integer.parseInt(data
						.getString("courseCount")));
				userEntity.setVideoCount(Integer.parseInt(data
						.getString("videoCount")));

				JSONObject location = data.getJSONObject("location");

				// Location x and y arrive as strings and are parsed to floats into a PointF. The
				// profile reader instead reads them as doubles.
				PointF pointF = new PointF();
				pointF.x = Float.parseFloat(location.getString("x"));
				pointF.y = Float.parseFloat(location.getString("y"));
				userEntity.setCoordinates(pointF);
				userEntity.setUsefulAddress(location.getString("info"));
				// skill is kept as one string in professions; it is not split here.
				userEntity.setProfessions(data.getString("skill"));

				userEntity.setPhoneNumber(data.getString("phone"));
				userEntity.setStar((float) data.getDouble("star"));

                JSONArray vInfo=data.getJSONArray("v");
                if(vInfo !=null && vInfo.length()>0)
                    userEntity.setV(true);
                else
                    userEntity.setV(false);

				// On success the entity is put into the map under userInfo and also becomes
				// App.HOMEPAGE_USER_INFO. The global is only set once every field before it has
				// parsed.
				returnMap.put("userInfo", userEntity);
				App.HOMEPAGE_USER_INFO = userEntity;

			} else {
				returnMap.put("errorCode", data.getInt("error_code"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			returnMap.put("errorCode", 11);
		}
		return returnMap;
	}

	/**
	 * 获取用户资料
	 * 
	 * @param context
	 * @param sessionKey
	 * @return
	 */
	public Map<String, Object> getPersonalUserProfile(Context context,
			String sessionKey, boolean isNew) {
		// Unlike getIntroduction, there is no network check before a fetch. Offline with no cache,
		// the request is still tried, and a failure gives errorCode 11.
		Map<String, Object> returnMap = validateNet();
		Map<String, String> params = new HashMap<String, String>();
		params.put("sessionKey", sessionKey);
		try {
			String url = WebUtils.parseUrl(
					Server.FILE_ROOT + "/app/get_user_profile", params);

			// The profile is cached in file C_PROFILE under K_PROFILE_JSON followed by the session
			// key, so each session key has its own cached copy.
			SharedPreferences preference = AppToolUtils.getSharedPreference(
					context, "C_PROFILE");
			String cacheJson = preference.getString(
					"K_PROFILE_JSON" + sessionKey, "");

			JSONObject jsonObject;

			// Fetches when nothing is cached for this session or isNew is set; updateProfile uses
			// isNew true to refresh this cache after a change.
			if (TextUtils.isEmpty(cacheJson) || isNew) {
				jsonObject = com.pelbelio.duck.web.WebUtils
						.getJsonFromUrl(url);
				SharedPreferences.Editor pEdit = AppToolUtils
						.getSharedPreferenceEditor(context, "C_PROFILE");
				// The reply is saved before result is checked, so a failed reply is reused on
				// later calls until isNew forces a new fetch.
				pEdit.putString("K_PROFILE_JSON" + sessionKey,
						jsonObject.toString());
				pEdit.commit();
			} else {
				jsonObject = new JSONObject(cacheJson);
			}

			// data is read before result, so a reply lacking data fails with 11 even when result
			// is true.
			JSONObject data = jsonObject.getJSONObject("data");
			boolean isSuccess = jsonObject.getBoolean("result");
			if (isSuccess) {
				UserEntity userEntity = new UserEntity();
				JSONArray v = data.getJSONArray("v");
				if(v!=null && v.length()>0)
					userEntity.setV(true);
				else
					userEntity.setV(false);

				// Here the user id comes from the key id, while get_user_info uses userId.
				userEntity.setUserId(data.getString("id"));
				int roleId = Integer.parseInt(data.getString("roleId"));
				userEntity.setIdentity(roleId);
				userEntity.setHeadImage(Server.FILE_ROOT + "/"
						+ data.getString("photo"));
				userEntity.setName(data.getString("name"));

				userEntity.setSex(Integer.parseInt(data.getString("sex")));
				userEntity.setBirthday(data.getString("birthday"));
				userEntity.setSchool(data.getString("college"));

				// Location, skill, price and teachCategories are read only when the identity
				// equals Const.TEACHER. For other roles these keys may be absent without failing
				// the call.
				if (userEntity.getIdentity() == Const.TEACHER) {
					JSONObject location = data.getJSONObject("location");
					PointF pointF = new PointF();
					// Coordinates come through getDouble and are narrowed to float. Values sent as
					// numeric strings still parse, and anything else throws.
					pointF.x = (float) location.getDouble("x");
					pointF.y = (float) location.getDouble("y");
					userEntity.setCoordinates(pointF);
					userEntity.setUsefulAddress(location.getString("info"));
					userEntity.setProfessions(data.getString("skill"));

					userEntity.setAvgPrice(data.getString("price"));

					// Each teaching category becomes a map of id, name and icon, in array order.
					// An empty array gives an empty list, not null.
					JSONArray specializes = data
							.getJSONArray("teachCategories");
					ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
					for (int i = 0; i < specializes.length(); i++) {
						JSONObject teachCategories = specializes
								.getJSONObject(i);
						Map<String, Object> speMap = new HashMap<String, Object>();
						speMap.put("id", teachCategories.getString("id"));
						speMap.put("name", teachCategories.getString("name"));
						speMap.put("icon", teachCategories.getString("icon"));
						list.add(speMap);
					}
					userEntity.setSpecializes(list);
				}
				returnMap.put("userInfo", userEntity);
				// The parsed profile also becomes the global App.PERSONAL_USER_INFO, whether it
				// came from the cache or from the network.
				App.PERSONAL_USER_INFO = userEntity;
			} else {
				returnMap.put("errorCode", data.getInt("error_code"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			returnMap.put("errorCode", 11);
		}
		return returnMap;
	}

	/**
	 * 获取附近的用户，标示地图显示
	 * 
	 * @param paramMaps
	 * @return
	 */
	public List<NearUserEntity> getNearUserList(Map<String, String> paramMaps) {
		// Offline returns null. Otherwise an empty list comes back when result is false, and a
		// list holding the users parsed so far comes back when parsing throws.
		if(!isNetworkAvailable()){
			return null;
		}
		List<NearUserEntity> list = new ArrayList<NearUserEntity>();
		try {
			// paramMaps is sent unchanged as the query string, so the caller chooses every filter.
			String url = WebUtils.parseUrl(
					Server.FILE_ROOT + "/app/get_user_list", paramMaps);
			JSONObject jsonObject = com.pelbelio.duck.web.WebUtils.getJsonFromUrl(url);
			boolean isSuccess = jsonObject.getBoolean("result");
			if (isSuccess) {
				JSONObject dataJson = jsonObject.getJSONObject("data");
				JSONArray categoryAryJson = dataJson.getJSONArray("category");
				// The first category's icon is handed to every user built below. It stays null
				// when the category array is empty.
				String icon = null;
				if (categoryAryJson != null && categoryAryJson.length() > 0) {
					JSONObject ctegryJson = categoryAryJson.getJSONObject(0);
					icon = ctegryJson.getString("icon");
				}
				JSONArray jsonArryUserJson = dataJson.getJSONArray("userList");
				for (int i = 0; i < jsonArryUserJson.length(); i++) {
					JSONObject jsonUser = jsonArryUserJson.getJSONObject(i);
					// Each userList entry is converted straight to a NearUserEntity by
					// MapUserEntity.getUserWithJson.
					list.add(MapUserEntity.getUserWithJson(jsonUser, icon));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 获取附近的用户，标示地图显示
	 * 
	 * @param paramMaps
	 * @return
	 */
	public Map<String, Object> getMapUserList(Map<String, String> paramMaps) {
		// Uses the same endpoint as getNearUserList, but reads each userList entry as a group: a
		// user array plus a count.
		Map<String, Object> returnMap = validateNet();
		List<MapUserEntity> mapUser = new ArrayList<MapUserEntity>();
		try {
			String url = WebUtils.parseUrl(
					Server.FILE_ROOT + "/app/get_user_list", paramMaps);
			JSONObject jsonObject = com.pelbelio.duck.web.WebUtils
					.getJsonFromUrl(url);
			boolean isSuccess = jsonObject.getBoolean("result");
			if (isSuccess) {
				JSONObject dataJson = jsonObject.getJSONObject("data");
				JSONArray categoryAryJson = dataJson.getJSONArray("category");
				String icon = null;
				if (categoryAryJson != null && categoryAryJson.length() > 0) {
					JSONObject ctegryJson = categoryAryJson.getJSONObject(0);
					icon = ctegryJson.getString("icon");
				}
				JSONArray jsonArryUserJson = dataJson.getJSONArray("userList");
				for (int i = 0; i < jsonArryUserJson.length(); i++) {
					JSONObject userJson = jsonArryUserJson.getJSONObject(i);
					MapUserEntity entity = new MapUserEntity();
					// The first user in each group becomes the entity's displayed NearUserEntity.
					// An empty user array throws, and the whole call returns 11.
					JSONArray userArryJson = userJson.getJSONArray("user");
					entity.setNearUserEntity(MapUserEntity.getUserWithJson(
							userArryJson.getJSONObject(0), icon));
					// The full user array is kept as raw JSON beside the parsed first user, so
					// every member of the group stays available.
					entity.setNearUsersJson(userArryJson);
					entity.setIcon(icon);
					entity.setCount(userJson.getInt("count"));
					mapUser.add(entity);
				}
				// entities is only added when result is true. A result false reply adds no error
				// code, leaving at most the 10 from validateNet.
				returnMap.put("entities", mapUser);
			}
		} catch (Exception e) {
			e.printStackTrace();
			returnMap.put("errorCode", 11);
		}
		return returnMap;
	}

	/**
	 * 改变搜藏
	 * 
	 * @param type
	 * @param collectId
	 * @param sessionKey
	 * @return
	 */
	public Map<String, Object> changeCollect(String type, String collectId,
			String sessionKey) {
		// type, collectId and sessionKey are posted in this order. The reply's isCollect reports
		// the collected state after the change.
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("type", type));
		params.add(new BasicNameValuePair("collectId", collectId));
		params.add(new BasicNameValuePair("sessionKey", sessionKey));

		Map<String, Object> returnMap = validateNet();
		try {
			JSONObject jsonObject = com.pelbelio.duck.web.WebUtils
					.postJsonFromUrl(params,
							Server.FILE_ROOT + "/app/change_collect");
			// data is read before result because both branches need it: isCollect on success and
			// error_code on failure.
			JSONObject data = jsonObject.getJSONObject("data");
			boolean isSuccess = jsonObject.getBoolean("result");
			if (isSuccess) {
				returnMap.put("isCollect", data.getBoolean("isCollect"));
			} else {
				returnMap.put("errorCode", data.getInt("error_code"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			returnMap.put("errorCode", 11);
		}
		return returnMap;
	}

	/**
	 * 更新资料
	 * 
	 * @param context
	 * @param textMaps
	 * @param imagePaths
	 * @return
	 */
	public Map<String, Object> updateProfile(Context context,
			Map<String, String> textMaps, Map<String, String> imagePaths) {
		Map<String, Object> returnMap = validateNet();
		try {
			// textMaps must include sessionKey, because the cache refresh below reads it from
			// there.
			JSONObject jsonObject = new JSONObject(WebUtils.formUpload(
					Server.FILE_ROOT + "/app/update_profile", textMaps,
					imagePaths));
			boolean isSuccess = jsonObject.getBoolean("result");
			// On success the profile cache is refreshed by calling getPersonalUserProfile with
			// isNew true and the session key from textMaps. That call's map is discarded, but it
			// rewrites the cached JSON and App.PERSONAL_USER_INFO.
			if (!isSuccess) {
				JSONObject data = jsonObject.getJSONObject("data");
				returnMap.put("errorCode", data.getInt("error_code"));
			} else {
				// 更新本地缓存
				getPersonalUserProfile(context, textMaps.get("sessionKey"),
						true);
			}
		} catch (Exception e) {
			e.printStackTrace();
			returnMap.put("errorCode", 11);
		}
		return returnMap;
	}

	/**
	 * 上传简介
	 * 
	 * @param sessionKey
	 * @param description
	 * @param imagePaths
	 * @return
	 */
	public Map<String, Object> createIntroduction(String sessionKey,
			String description, Map<String, String> imagePaths) {
		Map<String, Object> returnMap = validateNet();

		Map<String, String> textMap = new HashMap<String, String>();
		textMap.put("sessionKey", sessionKey);
		textMap.put("description", description);

		// The image field names are joined with commas into imageFileName. For example, keys img1
		// and img2 become img1,img2. The order follows the HashMap key set, and an empty map gives
		// an empty string.
		String[] imgKeys = imagePaths.keySet().toArray(new String[] {});
		String imageFileName = "";
		for (int imgIndex = 0; imgIndex < imgKeys.length; imgIndex++) {
			if (imgIndex == 0) {
				imageFileName += imgKeys[imgIndex];
			} else {
				imageFileName += "," + imgKeys[imgIndex];
			}
		}
		// imageFileName is sent as a text field next to the files themselves, which formUpload
		// sends under those same names.
		textMap.put("imageFileName", imageFileName);

		try {
			JSONObject jsonObject = new JSONObject(WebUtils.formUpload(
					Server.FILE_ROOT + "/app/create_introduction",
					textMap, imagePaths));
			// data is read before result, so both the introductionId and the error code depend on
			// it being present.
			JSONObject data = jsonObject.getJSONObject("data");
			boolean isSuccess = jsonObject.getBoolean("result");
			if (isSuccess) {
				returnMap.put("introductionId",
						data.getString("introductionId"));
			} else {
				returnMap.put("errorCode", data.getInt("error_code"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			returnMap.put("errorCode", 11);
		}
		return returnMap;
	}

	/**
	 * 更改某个简介
	 * 
	 * @param context
	 * @param mapValue
	 * @return
	 */
	public Map<String, Object> updateIntroduction(Context context,
			Map<String, String> mapValue) {
		// Goes through updateInfo, and the change_introduction URL is the exact one updateInfo
		// checks before refreshing the cached introduction.
		String[] returnKeys = { "introductionId" };
		return updateInfo(context, mapValue, returnKeys,
				Server.FILE_ROOT + "/app/change_introduction");
	}

	/**
	 * 更改某个图片
	 * 
	 * @param context
	 * @param mapValue
	 * @return
	 */
	public Map<String, Object> updateIntroductionImage(Context context,
			Map<String, String> mapValue) {
		// Goes through updateInfo with the image-change URL. That URL does not match updateInfo's
		// refresh check, so the cached introduction is not refetched here.
		String[] returnKeys = { "introductionImageId" };
		return updateInfo(context, mapValue, returnKeys,
				Server.FILE_ROOT + "/app/change_introduction_image");
	}

	/**
	 * 增加图片
	 * 
	 * @param sessionKey
	 * @param imageUrl
	 * @return
	 */
	public Map<String, Object> addIntroductionImage(String sessionKey,
			String imageUrl) {
		// The single file is sent under the form field image, with the session key as the only
		// text field.
		Map<String, Object> returnMap = validateNet();
		Map<String, String> textMap = new HashMap<String, String>();
		textMap.put("sessionKey", sessionKey);
		Map<String, String> filePath = new HashMap<String, String>();
		filePath.put("image", imageUrl);
		try {
			// Only JSONException is caught in this method, so any other exception thrown here
			// reaches the caller instead of becoming errorCode 11.
			JSONObject jsonObject = new JSONObject(WebUtils.formUpload(
					Server.FILE_ROOT + "/app/add_introduction_image",
					textMap, filePath));
			boolean isSuccess = jsonObject.getBoolean("result");
			JSONObject data = jsonObject.getJSONObject("data");
			if (!isSuccess) {
				returnMap.put("errorCode", data.getInt("error_code"));
			} else {
				returnMap.put("introductionImageId", data.getString("introductionImageId"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			returnMap.put("errorCode", 11);
		}
		return returnMap;
	}


	/**
	 * Posts the session key and image id. Success adds nothing to the map, and only a failure adds
	 * an errorCode.
	 */
	public Map<String,Object> deleteIntroductionImage(String sessionKey,String imageId){
		Map<String,Object> returnMap=validateNet();
		Map<String,String> params=new HashMap<String,String>();
		params.put("sessionKey",sessionKey);
		params.put("introductionImageId",imageId);
		// combatPostParams turns the two-entry map into name-value pairs, in the map's key order.
		List<BasicNameValuePair> list=combatPostParams(params);
		try {
			JSONObject jsonObject=com.pelbelio.duck.web.WebUtils.postJsonFromUrl(list,Server.FILE_ROOT + "/app/delete_introduction_image");
			boolean isSuccess = jsonObject.getBoolean("result");
			if (!isSuccess) {
				JSONObject data = jsonObject.getJSONObject("data");
				returnMap.put("errorCode", data.getInt("error_code"));
			}
		}catch (Exception e){
			e.printStackTrace();
			returnMap.put("errorCode",11);
		}
		return returnMap;
	}

	/**
	 * Chooses the endpoint from imageType. Both identity sides share change_auth_citizenid, the
	 * graduation certificate goes to add_auth_diploma, and the CERTIFICATION type goes to
	 * add_auth_certificate.
	 */
	public Map<String, Object> addImage(String sessionKey,
			Map<String, String> filePaths,
			CertificationInformationControl.ImageType imageType) {
		Map<String, Object> returnMap = validateNet();
		String url = null;
		if (imageType == CertificationInformationControl.ImageType.IDENTITY_FRONT
				|| imageType == CertificationInformationControl.ImageType.IDENTITY_BACK) {
			url = Server.FILE_ROOT + "/app/change_auth_citizenid";
		} else if (imageType == CertificationInformationControl.ImageType.GRADUATION_CERTIFICATE) {
			url = Server.FILE_ROOT + "/app/add_auth_diploma";
		} else if (imageType == CertificationInformationControl.ImageType.CERTIFICATION) {
			url = Server.FILE_ROOT + "/app/add_auth_certificate";
		}
		Map<String, String> textMap = new HashMap<String, String>();
		textMap.put("sessionKey", sessionKey);
		try {
			// The session key is the only text field; filePaths supplies the files under the names
			// the caller chose.
			JSONObject jsonObject = new JSONObject(WebUtils.formUpload(url,
					textMap, filePaths));
			boolean isSuccess = jsonObject.getBoolean("result");
			JSONObject data = jsonObject.getJSONObject("data");
			if (!isSuccess) {
				returnMap.put("errorCode", data.getInt("error_code"));
			} else if (imageType == CertificationInformationControl.ImageType.CERTIFICATION) {
				returnMap.put("userAuthCertificateId", data.getString("userAuthCertificateId"));
			}
		} catch (JSONException e) {
			// A JSON failure is only logged here, so the map returned carries no errorCode for it.
			e.printStackTrace();
		}
		return returnMap;
	}

	/**
	 * 删除证书
	 * 
	 * @param sessionKey
	 * @param imagePath
	 *            证书id
	 * @return
	 */
	public Map<String,Object> deleteCertificateImage(String sessionKey,String imagePath){
		// Starts from a plain map instead of validateNet, so no offline check is made. The
		// imagePath argument is posted as userAuthCertificateId.
		Map<String,Object> returnMap=new HashMap<String,Object>();
		Map<String,String> paramsMap=new HashMap<String,String>();
		paramsMap.put("sessionKey",sessionKey);
		paramsMap.put("userAuthCertificateId",imagePath);
		List<BasicNameValuePair> list=combatPostParams(paramsMap);
		try {
			JSONObject jsonObject=com.pelbelio.duck.web.WebUtils.postJsonFromUrl(list,Server.FILE_ROOT + "/app/delete_auth_certificate");
			boolean isSuccess=jsonObject.getBoolean("result");
			if(!isSuccess){
				JSONObject data=jsonObject.getJSONObject("data");
				returnMap.put("errorCode",data.getInt("error_code"));
			}
		}catch (Exception e){
			// Exceptions are only logged. The map then comes back empty, the same as on success.
			e.printStackTrace();
		}
		return returnMap;
	}


	/**
	 * Posts mapValue to add_auth_citizenid through updateInfo and copies userAuthcitizenidId from
	 * the reply, keeping that exact casing.
	 */
	public Map<String, Object> addIdentityCard(Context context,
			Map<String, String> mapValue) {
		String[] returnKeys = { "userAuthcitizenidId" };
		return updateInfo(context, mapValue, returnKeys,
				Server.FILE_ROOT + "/app/add_auth_citizenid");
	}

	/**
	 * Same reply key as addIdentityCard, but posted to change_auth_citizenid.
	 */
	public Map<String, Object> updateIdentityCard(Context context,
			Map<String, String> mapValue) {
		String[] returnKeys = { "userAuthcitizenidId" };
		return updateInfo(context, mapValue, returnKeys,
				Server.FILE_ROOT + "/app/change_auth_citizenid");
	}

	/**
	 * Posts to add_auth_diploma and returns the reply's userAuthDiplomaId as a string.
	 */
	public Map<String, Object> addGraduationCertificate(Context context,
			Map<String, String> mapValue) {
		String[] returnKeys = { "userAuthDiplomaId" };
		return updateInfo(context, mapValue, returnKeys,
				Server.FILE_ROOT + "/app/add_auth_diploma");
	}

	/**
	 * Same reply key as addGraduationCertificate, but posted to change_auth_diploma.
	 */
	public Map<String, Object> updateGraduationCertificate(Context context,
			Map<String, String> mapValue) {
		String[] returnKeys = { "userAuthDiplomaId" };
		return updateInfo(context, mapValue, returnKeys,
				Server.FILE_ROOT + "/app/change_auth_diploma");
	}

	/**
	 * Posts to add_auth_certificate and returns userAuthCertificateId.
	 */
	public Map<String, Object> addCertificate(Context context,
			Map<String, String> mapValue) {
		String[] returnKeys = { "userAuthCertificateId" };
		return updateInfo(context, mapValue, returnKeys,
				Server.FILE_ROOT + "/app/add_auth_certificate");
	}

	/**
	 * Same reply key as addCertificate, but posted to change_auth_certificate.
	 */
	public Map<String, Object> updateCertificate(Context context,
			Map<String, String> mapValue) {
		String[] returnKeys = { "userAuthCertificateId" };
		return updateInfo(context, mapValue, returnKeys,
				Server.FILE_ROOT + "/app/change_auth_certificate");
	}

	/**
	 * Uploads the text fields and files to create_auth. Success adds nothing to the map; only a
	 * result false reply adds errorCode.
	 */
	public Map<String, Object> createCertificate(Map<String, String> textMaps,
			Map<String, String> imagePath) {
		Map<String, Object> returnMap = validateNet();
		try {
			JSONObject jsonObject = new JSONObject(WebUtils.formUpload(
					Server.FILE_ROOT + "/app/create_auth", textMaps,
					imagePath));
			boolean isSuccess = jsonObject.getBoolean("result");
			if (!isSuccess) {
				JSONObject data = jsonObject.getJSONObject("data");
				returnMap.put("errorCode", data.getInt("error_code"));
			}
		} catch (JSONException e) {
			// Only JSONException is caught and logged, without an errorCode. Any other exception
			// reaches the caller.
			e.printStackTrace();
		}
		return returnMap;
	}

	/**
	 * pageIndex and pageCount are sent as decimal strings under page and count, exactly as passed.
	 */
	public Map<String, Object> getCollectUser(String type, String sessionKey,int pageIndex,int pageCount) {
		Map<String, String> mapValue = new HashMap<String, String>();
		mapValue.put("type", type);
		mapValue.put("sessionKey", sessionKey);
		mapValue.put("page",String.valueOf(pageIndex));
		mapValue.put("count", String.valueOf(pageCount));
		// If encoding fails, combatGetParams returns an empty string, and that empty URL is still
		// passed to getJsonFromUrl.
		String Url = combatGetParams(
				Server.FILE_ROOT + "/app/get_collect_user_list",
				mapValue);
		// A plain map, so errorCode 10 is never set by this method.
		Map<String, Object> returnMap = new HashMap<String, Object>();
		try {
			JSONObject jsonObject = com.pelbelio.duck.web.WebUtils
					.getJsonFromUrl(Url);
			boolean isSuccess = jsonObject.getBoolean("result");
			if (isSuccess) {
				JSONArray data = jsonObject.getJSONArray("data");
				ArrayList<Map<String, String>> maps = new ArrayList<Map<String, String>>();
				for (int mapIndex = 0; mapIndex < data.length(); mapIndex++) {
					JSONObject item = data.getJSONObject(mapIndex);
					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap.put("name", item.getString("name"));
					String photoUrl = item.getString("photo");

                    // isV is stored as the string true or false, because these maps only hold
                    // strings. A missing v array fails the whole call with 11.
                    JSONArray v=item.getJSONArray("v");

                    if(v!=null && v.length()>0)
                        hashMap.put("isV",String.valueOf(true));
                    else
                        hashMap.put("isV",String.valueOf(false));

					// photoUrl is added only when non-empty and is left without the FILE_ROOT
					// prefix.
					if (!TextUtils.isEmpty(photoUrl)) {
						hashMap.put("photoUrl", photoUrl);
					}
					// Each entry's collectId is kept, which is the id other calls use to refer to
					// this collection entry.
					hashMap.put("collectId", item.getString("collectId"));
					maps.add(hashMap);
				}
				returnMap.put("maps", maps);
			} else {
				JSONObject errData = jsonObject.getJSONObject("data");
				returnMap.put("errorCode", errData.getInt("error_code"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			returnMap.put("errorCode", 11);
		}
		return returnMap;
	}

	/**
	 * Checks the network before anything else, so offline returns only errorCode 10, even when a
	 * cached copy exists.
	 */
	public Map<String, Object> getIntroduction(Context context,
			String sessionKey, boolean isNew) {
		Map<String, Object> returnMap = new HashMap<String, Object>();
		if (!isNetworkAvailable()) {
			returnMap.put("errorCode", 10);
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("sessionKey", sessionKey);
			String url = combatGetParams(
					Server.FILE_ROOT + "/app/get_introduction", params);
			try {
				// The introduction is cached in file C_INTRODUCTION under K_INTRODUCTION_JSON
				// followed by the session key. updateInfo calls this method with isNew true after
				// change_introduction succeeds.
				String cache = AppToolUtils.getCache(context, "C_INTRODUCTION",
						"K_INTRODUCTION_JSON" + sessionKey);
				JSONObject jsonObject;
				if (TextUtils.isEmpty(cache) || isNew) {
					// The fetched reply is saved through AppToolUtils.saveCache before result is
					// checked, so failed replies are cached too.
					jsonObject = com.pelbelio.duck.web.WebUtils
							.getJsonFromUrl(url);
					// 设置本地缓存
					AppToolUtils.saveCache(context, "C_INTRODUCTION",
							"K_INTRODUCTION_JSON" + sessionKey,
							jsonObject.toString());
				} else {
					jsonObject = new JSONObject(cache);
				}

				// data is read before result, so both branches require it.
				JSONObject data = jsonObject.getJSONObject("data");
				boolean isSuccess = jsonObject.getBoolean("result");
				if (isSuccess) {
					JSONObject introduction = data
							.getJSONObject("introduction");
					returnMap.put("description",
							introduction.getString("description"));
					JSONObject videoObject = introduction
							.getJSONObject("video");
					Map<String, String> videoMap = new HashMap<String, String>();
					// The video image and URL are kept raw, without the FILE_ROOT prefix that the
					// image entries below receive.
					videoMap.put("image", videoObject.getString("image"));
					videoMap.put("url", videoObject.getString("url"));
					returnMap.put("video", videoMap);

					JSONArray imageArray = introduction.getJSONArray("image");
					ArrayList<Map<String, Object>> imageMapList = new ArrayList<Map<String, Object>>();
					for (int imgIndex = 0; imgIndex < imageArray.length(); imgIndex++) {
						JSONObject imageObject = imageArray
								.getJSONObject(imgIndex);
						Map<String, Object> imageMap = new HashMap<String, Object>();
						imageMap.put("id", imageObject.getString("id"));
						// Each image entry is prefixed with FILE_ROOT and a slash and keeps its
						// id, so callers can later address it by that id.
						imageMap.put("image", Server.FILE_ROOT + "/"
								+ imageObject.getString("image"));
						imageMapList.add(imageMap);
					}
					returnMap.put("image", imageMapList);
				} else {
					returnMap.put("errorCode", data.getInt("error_code"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				returnMap.put("errorCode", 11);
			}
		}
		return returnMap;
	}

	public Map<String, Object> getSettingInfo(String sessionKey) {
		Map<String, Object> returnMap = validateNet();
		Map<String, String> params = new HashMap<String, String>();
		params.put("sessionKey", sessionKey);
		String url = combatGetParams(
				Server.FILE_ROOT + "/app/get_all_settings", params);

		try {
			JSONObject jsonObject = com.pelbelio.duck.web.WebUtils
					.getJsonFromUrl(url);
			JSONObject data = jsonObject.getJSONObject("data");
			boolean isSuccess = jsonObject.getBoolean("result");
			if (isSuccess) {
				SettingEntity entity = new SettingEntity();
				entity.setUserId(data.getString("userId"));
				// The user id is also written to the global App.USER_ID before the rest is parsed.
				// If a later field fails, the global keeps the new id while the map ends with 11.
				App.USER_ID = data.getString("userId");
				// All counts stay strings. teachCourseCount and teachVideoCount fill the training
				// course count and the course video count.
				entity.setTrainingCourseCount(data
						.getString("teachCourseCount"));
				entity.setCourseVideoCount(data.getString("teachVideoCount"));
				entity.setSignInStuCount(data.getString("signInStuCount"));
				entity.setSignInCourseCount(data
						.getString("signInCourseCount"));
				entity.setCommentsCount(data.getString("commentsCount"));
				entity.setCommentsVideoCount(data
						.getString("commentsVideoCount"));
				entity.setReplyMeCommentCount(data
						.getString("replyMeCommentCount"));
				entity.setMessagesCount(data.getString("messagesCount"));
				entity.setCollectVideoCount(data
						.getString("collectVideoCount"));
				entity.setCollectOrgCount(data.getString("collectOrgCount"));
				entity.setCollectTeacherCount(data
						.getString("collectTeacherCount"));
				entity.setCollectStuCount(data.getString("collectStuCount"));
				entity.setPhone(data.getString("phone"));

				// settings must be an object with three booleans: phone, sinawebo and qqweibo.
				JSONObject settingObject = data.getJSONObject("settings");
				SettingEntity.Setting setting = new SettingEntity.Setting();
				setting.setPhone(settingObject.getBoolean("phone"));
				setting.setSinawebo(settingObject.getBoolean("sinawebo"));
				setting.setQqweibo(settingObject.getBoolean("qqweibo"));
				entity.setSettings(setting);

				returnMap.put("entity", entity);

			} else {
				returnMap.put("errorCode", data.getInt("error_code"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			returnMap.put("errorCode", 11);
		}
		return returnMap;
	}

	/**
	 * valueMap goes out field for field. Success adds nothing to the map.
	 */
	public Map<String, Object> updateSetting(Map<String, String> valueMap) {
		Map<String, Object> returnMap = validateNet();
		List<BasicNameValuePair> list = combatPostParams(valueMap);
		try {
			JSONObject jsonObject = com.pelbelio.duck.web.WebUtils
					.postJsonFromUrl(list,
							Server.FILE_ROOT + "/app/update_settings");
			boolean isSuccess = jsonObject.getBoolean("result");
			if (!isSuccess) {
				JSONObject data = jsonObject.getJSONObject("data");
				returnMap.put("errorCode", data.getInt("error_code"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			returnMap.put("errorCode", 11);
		}
		return returnMap;
	}

	/**
	 * Posts the rating fields as given to add_teach_comment_and_star.
	 */
	public Map<String, Object> ratingScore(Map<String, String> mapValue) {
		Map<String, Object> returnMap = validateNet();
		List<BasicNameValuePair> list = combatPostParams(mapValue);
		try {
			JSONObject jsonObject = com.pelbelio.duck.web.WebUtils
					.postJsonFromUrl(
							list,
							Server.FILE_ROOT + "/app/add_teach_comment_and_star");
			JSONObject data = jsonObject.getJSONObject("data");
			boolean isSuccess = jsonObject.getBoolean("result");

			if (isSuccess) {
				// On success the map holds the star value the server returns, as a Double.
				returnMap.put("star", data.getDouble("star"));
			} else {
				returnMap.put("errorCode", data.getInt("error_code"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			returnMap.put("errorCode", 11);
		}
		return returnMap;
	}

	public Map<String, Object> getCertificate(String sessionKey) {
		Map<String, Object> returnMap = validateNet();
		Map<String, String> params = new HashMap<String, String>();
		params.put("sessionKey", sessionKey);
		String url = combatGetParams(
				Server.FILE_ROOT + "/app/get_auth_info", params);
		try {
			JSONObject jsonObject = com.pelbelio.duck.web.WebUtils
					.getJsonFromUrl(url);
			JSONObject data = jsonObject.getJSONObject("data");
			boolean isSuccess = jsonObject.getBoolean("result");
			if (isSuccess) {
				returnMap.put("userId", data.getString("userId"));
				JSONObject certificateObject = data.getJSONObject("auth");
				// 处理身份证
				JSONObject identityObject = certificateObject
						.getJSONObject("citizenid");
				Map<String, Object> identityMap = new HashMap<String, Object>();
				// The citizen id record must be present. Both side images are prefixed with
				// FILE_ROOT and a slash.
				identityMap.put("id", identityObject.getString("citizenidId"));
				identityMap.put("frontSideUrl", Server.FILE_ROOT + "/"
						+ identityObject.getString("frontSide"));
				identityMap.put("backSideUrl", Server.FILE_ROOT + "/"
						+ identityObject.getString("backSide"));
				// An empty identity status is replaced by the string 5, so the identity map always
				// holds a non-empty status. The diploma and certificate statuses are copied as
				// they come.
				String status = identityObject.getString("status");
				if (TextUtils.isEmpty(status)) {
					status = String.valueOf(5);
				}
				identityMap.put("status", status);
				returnMap.put("identity", identityMap);
				// 处理毕业证
				JSONObject graduationObject = certificateObject
						.getJSONObject("diploma");
				Map<String, Object> graduationMap = new HashMap<String, Object>();
				// The diploma record must also be present; its image is prefixed the same way as
				// the identity images.
				graduationMap.put("id", graduationObject.getString("diplomaId"));
				graduationMap.put("diplomaUrl", Server.FILE_ROOT + "/"
						+ graduationObject.getString("diploma"));
				graduationMap
						.put("status", graduationObject.getString("status"));
				returnMap.put("graduation", graduationMap);
				// 处理其他证书列表
				JSONArray certificationObject = certificateObject
						.getJSONArray("certificateList");
				// Each certificate becomes a map of id, imageUrl and status, in array order. An
				// empty array gives an empty list.
				ArrayList<Map<String, Object>> ctfList = new ArrayList<Map<String, Object>>();
				for (int ctfIndex = 0; ctfIndex < certificationObject.length(); ctfIndex++) {
					JSONObject itemObject = certificationObject
							.getJSONObject(ctfIndex);
					Map<String, Object> itemMap = new HashMap<String, Object>();
					itemMap.put("id", itemObject.getString("id"));
					itemMap.put("imageUrl", Server.FILE_ROOT + "/"
							+ itemObject.getString("image"));
					itemMap.put("status", itemObject.getString("status"));
					ctfList.add(itemMap);
				}
				returnMap.put("certification", ctfList);
			} else {
				returnMap.put("errorCode", data.getInt("error_code"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			returnMap.put("errorCode", 11);
		}
		return returnMap;
	}

	/**
	 * Wraps parseUrl so callers need not catch UnsupportedEncodingException. On that exception the
	 * empty initial value is returned in place of a URL.
	 */
	private String combatGetParams(String Url, Map<String, String> params) {
		String tmpUrl = "";
		try {
			tmpUrl = WebUtils.parseUrl(Url, params);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return tmpUrl;
	}

	/**
	 * Copies every map entry into a BasicNameValuePair. The order follows the map's key set, so a
	 * HashMap gives no fixed field order, and an empty map gives an empty list.
	 */
	private List<BasicNameValuePair> combatPostParams(Map<String, String> map) {
		String[] keys = map.keySet().toArray(new String[] {});
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		for (int keyIndex = 0; keyIndex < keys.length; keyIndex++) {
			params.add(new BasicNameValuePair(keys[keyIndex], map
					.get(keys[keyIndex])));
		}
		return params;
	}

	/**
	 * Shared POST helper: sends mapValue to url and, on success, copies each name listed in
	 * returnKeys from data into the map as a string.
	 */
	private Map<String, Object> updateInfo(Context context,
			Map<String, String> mapValue, String[] returnKeys, String url) {
		Map<String, Object> returnMap = validateNet();
		List<BasicNameValuePair> params = combatPostParams(mapValue);
		try {
			JSONObject jsonObject = com.pelbelio.duck.web.WebUtils
					.postJsonFromUrl(params, url);
			boolean isSuccess = jsonObject.getBoolean("result");
			JSONObject data = jsonObject.getJSONObject("data");
			// When url is exactly the change_introduction endpoint, getIntroduction is rerun with
			// isNew true and the sessionKey from mapValue, refreshing the cached introduction
			// before the keys are copied. Other endpoints skip this step.
			if (isSuccess) {
				// 更改简介后刷新本地缓存
				if (url.equals(Server.FILE_ROOT + "/app/change_introduction")) {
					getIntroduction(context, mapValue.get("sessionKey"), true);
				}
				// A missing return key throws and turns the result into errorCode 11, keeping any
				// keys already copied. For example, returnKeys with introductionId needs
				// data.introductionId.
				for (int keyIndex = 0; keyIndex < returnKeys.length; keyIndex++) {
					returnMap.put(returnKeys[keyIndex],
							data.getString(returnKeys[keyIndex]));
				}
			} else {
				// Failure copies error_code from data, which was read before the branch.
				returnMap.put("errorCode", data.getInt("error_code"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			returnMap.put("errorCode", 11);
		}
		return returnMap;
	}

	public Map<String, Object> getTrainingCourses(Map<String, String> params) {
		Map<String, Object> returnMap = validateNet();
		String url = combatGetParams(
				Server.FILE_ROOT + "/app/get_teach_course_list", params);
		try {
			JSONObject jsonObject = com.pelbelio.duck.web.WebUtils
					.getJsonFromUrl(url);
			boolean isSuccess = jsonObject.getBoolean("result");
			if (isSuccess) {
				JSONArray dataArray = jsonObject.getJSONArray("data");
				ArrayList<TrainingCourseEntity> tcEntities = new ArrayList<TrainingCourseEntity>();
				for (int index = 0; index < dataArray.length(); index++) {
					// Elements are cast to JSONObject. An element of any other kind throws
					// ClassCastException, which the catch turns into 11.
					JSONObject courseObject = (JSONObject) dataArray.get(index);
					TrainingCourseEntity entity = new TrainingCourseEntity();
					entity.setCourseId(courseObject.getString("courseId"));
					entity.setUserId(courseObject.getString("userId"));
					entity.setName(courseObject.getString("name"));
					entity.setAddress(courseObject.getString("address"));
					entity.setRemark(courseObject.getString("remark"));
					entity.setPrice(courseObject.getString("price"));
					entity.setUnit(courseObject.getString("unit"));
					entity.setClassTime(courseObject.getString("teachTime"));
					JSONObject location = courseObject.getJSONObject("location");
					// Location x is stored as the latitude and y as the longitude, both as
					// strings.
					entity.setLatitude(location.getString("x"));
					entity.setLongitude(location.getString("y"));
					entity.setSignUp(courseObject.getBoolean("isSignUp"));
					entity.setExpired(courseObject.getBoolean("isExpired"));

					entity.setSignStartDate(courseObject
							.getString("signUpStartDate"));
					entity.setSignEndDate(courseObject
							.getString("signUpEndDate"));
					entity.setTrainingStartDate(courseObject
							.getString("teachStartDate"));
					entity.setTrainingEndDate(courseObject
							.getString("teachEndDate"));
					entity.setClassStartTime(courseObject
							.getString("teachStartTime"));
					entity.setClassEndTime(courseObject
							.getString("teachEndTime"));
					tcEntities.add(entity);
				}
				returnMap.put("entities", tcEntities);
			} else {
				// error_code is stored with get rather than getInt, so it keeps whatever JSON type
				// the server sent.
				returnMap.put("errorCode",
						jsonObject.getJSONObject("data").get("error_code"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			returnMap.put("errorCode", 11);
		}
		return returnMap;
	}

	public Map<String, Object> signUp(String sessionKey, String courseId) {
		Map<String, Object> returnMap = validateNet();
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("sessionKey", sessionKey);
		// The course id is posted under the name teachCourseId.
		paramsMap.put("teachCourseId", courseId);
		List<BasicNameValuePair> list = combatPostParams(paramsMap);
		try {
			JSONObject jsonObject = com.pelbelio.duck.web.WebUtils
					.postJsonFromUrl(list,
							Server.FILE_ROOT + "/app/add_teach_course_sign_up");
			boolean isSuccess = jsonObject.getBoolean("result");
			if (!isSuccess) {
				returnMap.put("errorCode",
						jsonObject.getJSONObject("data").getInt("error_code"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			returnMap.put("errorCode", 11);
		}
		return returnMap;
	}

	public Map<String, Object> getMessageVideoCourse(
			Map<String, String> paramValues) {
		Map<String, Object> returnMap = validateNet();
		String url = combatGetParams(
				Server.FILE_ROOT + "/app/get_teach_video_list",
				paramValues);
		try {
			JSONObject jsonObject = com.pelbelio.duck.web.WebUtils
					.getJsonFromUrl(url);
			boolean isSuccess = jsonObject.getBoolean("result");
			if (isSuccess) {
				JSONArray data = jsonObject.getJSONArray("data");
				ArrayList<VideoEntity> videoEntities = new ArrayList<VideoEntity>();
				for (int index = 0; index < data.length(); index++) {
					JSONObject videoObject = data.getJSONObject(index);
					VideoEntity entity = new VideoEntity();
					entity.setVideoId(videoObject.getString("videoId"));
					entity.setUserId(videoObject.getString("userId"));
					entity.setName(videoObject.getString("name"));
					entity.setVideoImage(videoObject.getString("videoImage"));
					entity.setVideo(videoObject.getString("video"));
					entity.setPlayTime(videoObject.getString("allTime"));
					entity.setSize(videoObject.getString("size"));
					entity.setCollect(videoObject.getBoolean("isCollect"));
					entity.setStar(videoObject.getBoolean("isStar"));
					// The three counts arrive as strings and are parsed with Integer.parseInt. A
					// non-numeric value fails the whole list with 11.
					entity.setCollectCount(Integer.parseInt(videoObject
							.getString("collectCount")));
					entity.setCommentCount(Integer.parseInt(videoObject
							.getString("commentCount")));
					entity.setStarCount(Integer.parseInt(videoObject
							.getString("starCount")));
					videoEntities.add(entity);
				}
				returnMap.put("entities", videoEntities);
			} else {
				returnMap.put("errorCode",
						jsonObject.getJSONObject("data").getInt("error_code"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			returnMap.put("errorCode", 11);
		}
		return returnMap;
	}

	/**
	 * Posts the session key and video id to change_video_star. The new state is not read from the
	 * reply.
	 */
	public Map<String, Object> userStar(String sessionKey, String videoId) {
		Map<String, Object> returnMap = validateNet();
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("sessionKey", sessionKey);
		paramsMap.put("videoId", videoId);
		List<BasicNameValuePair> list = combatPostParams(paramsMap);
		try {
			JSONObject jsonObject = com.pelbelio.duck.web.WebUtils
					.postJsonFromUrl(list,
							Server.FILE_ROOT + "/app/change_video_star");
			boolean isSuccess = jsonObject.getBoolean("result");
			if (!isSuccess) {
				JSONObject errData = jsonObject.getJSONObject("data");
				returnMap.put("errorCode", errData.getInt("error_code"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			returnMap.put("errorCode", 11);
		}
		return returnMap;
	}

	public Map<String, Object> getCollectVideoCourse(String sessionKey,
			int pageIndex, int pageCount) {
		Map<String, Object> returnMap = validateNet();
		Map<String, String> params = new HashMap<String, String>();
		params.put("sessionKey", sessionKey);
		params.put("page", String.valueOf(pageIndex));
		params.put("count", String.valueOf(pageCount));

		String url = combatGetParams(
				Server.FILE_ROOT + "/app/get_collect_video_list", params);
		try {
			JSONObject jsonObject = com.pelbelio.duck.web.WebUtils
					.getJsonFromUrl(url);
			boolean isSuccess = jsonObject.getBoolean("result");
			if (isSuccess) {
				ArrayList<VideoEntity> videoEntities = new ArrayList<VideoEntity>();
				JSONArray data = jsonObject.getJSONArray("data");
				for (int index = 0; index < data.length(); index++) {
					VideoEntity entity = new VideoEntity();
					JSONObject videoObject = data.getJSONObject(index);
					entity.setName(videoObject.getString("name"));
					entity.setVideoImage(videoObject.getString("videoImage"));
					entity.setVideo(videoObject.getString("video"));
					entity.setPlayTime(videoObject.getString("allTime"));
					// The collection id is stored in the video id field, and every entry is marked
					// as collected.
					entity.setVideoId(videoObject.getString("collectId"));
					// collectCount is read with getInt here, while getMessageVideoCourse parses it
					// from a string.
					entity.setCollectCount(videoObject.getInt("collectCount"));
					entity.setCollect(true);
					videoEntities.add(entity);
				}
				returnMap.put("entities", videoEntities);
			} else {
				returnMap.put("errorCode",
						jsonObject.getJSONObject("data").getInt("error_code"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			returnMap.put("errorCode", 11);
		}
		return returnMap;
	}

	public Map<String, Object> getAllVideoCourse(Map<String, String> params) {
		Map<String, Object> returnMap = validateNet();
		String url = combatGetParams(
				Server.FILE_ROOT + "/app/get_teach_video_all_list",
				params);
		try {
			JSONObject jsonObject = com.pelbelio.duck.web.WebUtils
					.getJsonFromUrl(url);
			boolean isSuccess = jsonObject.getBoolean("result");
			if (isSuccess) {
				JSONArray data = jsonObject.getJSONArray("data");
				ArrayList<VideoEntity> videoEntities = new ArrayList<VideoEntity>();
				for (int index = 0; index < data.length(); index++) {
					JSONObject videoObject = data.getJSONObject(index);
					VideoEntity entity = new VideoEntity();
					entity.setVideoId(videoObject.getString("videoId"));
					entity.setUserId(videoObject.getString("userId"));
					entity.setName(videoObject.getString("name"));
					entity.setVideoImage(videoObject.getString("videoImage"));
					entity.setVideo(videoObject.getString("video"));
					entity.setPlayTime(videoObject.getString("allTime"));
					entity.setSize(videoObject.getString("size"));

					// Teacher and category details go into string maps under upper-case keys such
					// as TEACHER_NAME and CATEGORY_ICON. The photo and icon values are not
					// prefixed.
					Map<String, String> teacher = new HashMap<String, String>();
					JSONObject teacherObject = videoObject
							.getJSONObject("teacher");
					teacher.put("TEACHER_NAME", teacherObject.getString("name"));
					teacher.put("TEACHER_PHOTO",
							teacherObject.getString("photo"));
					teacher.put("TEACHER_TYPE",
							teacherObject.getString("roleId"));
					entity.setTeacher(teacher);

					Map<String, String> category = new HashMap<String, String>();
					JSONObject categoryObject = videoObject
							.getJSONObject("category");
					category.put("CATEGORY_NAME",
							categoryObject.getString("name"));
					category.put("CATEGORY_ICON",
							categoryObject.getString("icon"));
					entity.setCategory(category);

					// The counts here come through getInt, so numeric strings and numbers both
					// parse.
					entity.setCollect(videoObject.getBoolean("isCollect"));
					entity.setStar(videoObject.getBoolean("isStar"));
					entity.setCollectCount(videoObject.getInt("collectCount"));
					entity.setCommentCount(videoObject.getInt("commentCount"));
					entity.setStarCount(videoObject.getInt("starCount"));
					videoEntities.add(entity);
				}
				returnMap.put("entities", videoEntities);
			} else {
				JSONObject errData = jsonObject.getJSONObject("data");
				returnMap.put("errorCode", errData.getInt("error_code"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			returnMap.put("errorCode", 11);
		}
		return returnMap;
	}

	/**
	 * paramsMap is posted as given. Success adds nothing, and only result false adds errorCode.
	 */
	public Map<String, Object> updatePassword(Map<String, String> paramsMap) {
		Map<String, Object> returnMap = validateNet();
		List<BasicNameValuePair> list = combatPostParams(paramsMap);
		try {
			JSONObject jsonObject = com.pelbelio.duck.web.WebUtils
					.postJsonFromUrl(list,
							Server.FILE_ROOT + "/app/update_password");
			boolean isSuccess = jsonObject.getBoolean("result");
			if (!isSuccess) {
				returnMap.put("errorCode",
						jsonObject.getJSONObject("data").getInt("error_code"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			returnMap.put("errorCode", 11);
		}
		return returnMap;
	}

	/**
	 * On success the map returns the new courseId as a string.
	 */
	public Map<String, Object> addTrainingCourse(Map<String, String> paramsMap) {
		Map<String, Object> returnMap = validateNet();
		List<BasicNameValuePair> list = combatPostParams(paramsMap);
		try {
			JSONObject jsonObject = com.pelbelio.duck.web.WebUtils
					.postJsonFromUrl(list,
							Server.FILE_ROOT + "/app/add_teach_course");
			boolean isSuccess = jsonObject.getBoolean("result");
			JSONObject data = jsonObject.getJSONObject("data");
			if (isSuccess) {
				returnMap.put("courseId", data.getString("courseId"));
			} else {
				returnMap.put("errorCode", data.getInt("error_code"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			returnMap.put("errorCode", 11);
		}
		return returnMap;
	}

	/**
	 * Same reply shape as addTrainingCourse, posted to update_teach_course.
	 */
	public Map<String, Object> updateTrainingCourse(Map<String, String> paramsMap) {
		Map<String, Object> returnMap = validateNet();
		List<BasicNameValuePair> list = combatPostParams(paramsMap);
		try {
			JSONObject jsonObject = com.pelbelio.duck.web.WebUtils
					.postJsonFromUrl(list,
							Server.FILE_ROOT + "/app/update_teach_course");
			boolean isSuccess = jsonObject.getBoolean("result");
			JSONObject data = jsonObject.getJSONObject("data");
			if (isSuccess) {
				returnMap.put("courseId", data.getString("courseId"));
			} else {
				returnMap.put("errorCode", data.getInt("error_code"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			returnMap.put("errorCode", 11);
		}
		return returnMap;
	}

	public Map<String, Object> getMyVideoCourse(String sessionKey) {
		Map<String, Object> returnMap = validateNet();
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("sessionKey", sessionKey);
		String url = combatGetParams(
				Server.FILE_ROOT + "/app/get_my_video_list", paramsMap);
		try {
			JSONObject jsonObject = com.pelbelio.duck.web.WebUtils
					.getJsonFromUrl(url);
			boolean isSuccess = jsonObject.getBoolean("result");
			if (isSuccess) {
				JSONArray data = jsonObject.getJSONArray("data");
				ArrayList<VideoEntity> entities = new ArrayList<VideoEntity>();
				for (int index = 0; index < data.length(); index++) {
					JSONObject videoObject = data.getJSONObject(index);
					VideoEntity entity = new VideoEntity();

					entity.setName(videoObject.getString("name"));
					entity.setVideoImage(videoObject.getString("videoImage"));
					entity.setVideo(videoObject.getString("video"));
					entity.setPlayTime(videoObject.getString("allTime"));
					entity.setVideoId(videoObject.getString("videoId"));
					// Counts are parsed from strings, as in getMessageVideoCourse. No userId, size
					// or collect flags are read for these entries.
					entity.setCollectCount(Integer.parseInt(videoObject
							.getString("collectCount")));
					entity.setCommentCount(Integer.parseInt(videoObject
							.getString("commentCount")));
					entity.setStarCount(Integer.parseInt(videoObject
							.getString("starCount")));
					entities.add(entity);
				}
				returnMap.put("entities", entities);
			} else {
				returnMap.put("errorCode",
						jsonObject.getJSONObject("data").getInt("error_code"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			returnMap.put("errorCode", 11);
		}
		return returnMap;
	}

	/**
	 * Posts to disable_teach_course, and on success the reply's courseId is returned.
	 */
	public Map<String, Object> deleteTrainingCourse(String sessionKey,
			String courseId) {
		Map<String, Object> returnMap = validateNet();
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("sessionKey", sessionKey);
		paramsMap.put("courseId", courseId);
		List<BasicNameValuePair> list = combatPostParams(paramsMap);
		try {
			JSONObject jsonObject = com.pelbelio.duck.web.WebUtils
					.postJsonFromUrl(list,
							Server.FILE_ROOT + "/app/disable_teach_course");
			boolean isSuccess = jsonObject.getBoolean("result");
			// data is read separately in each branch, so success needs courseId and failure needs
			// error_code.
			if (isSuccess) {
				returnMap.put("courseId", jsonObject.getJSONObject("data")
						.getString("courseId"));
			} else {
				returnMap.put("errorCode", jsonObject.getJSONObject("data")
						.getInt("error_code"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			returnMap.put("errorCode", 11);
		}
		return returnMap;
	}

	/**
	 * paramsMap is sent unchanged as the query string.
	 */
	public Map<String, Object> getComments(Map<String, String> paramsMap) {
		Map<String, Object> returnMap = validateNet();
		String url = combatGetParams(
				Server.FILE_ROOT + "/app/get_comments_list", paramsMap);
		try {
			JSONObject jsonObject = com.pelbelio.duck.web.WebUtils
					.getJsonFromUrl(url);
			boolean isSuccess = jsonObject.getBoolean("result");
			if (isSuccess) {
				JSONArray data = jsonObject.getJSONArray("data");
				ArrayList<CommentEntity> entities = new ArrayList<CommentEntity>();
				for (int index = 0; index < data.length(); index++) {
					JSONObject commentObject = data.getJSONObject(index);
					CommentEntity entity = new CommentEntity();
					entity.setId(commentObject.getString("id"));
					entity.setContent(commentObject.getString("body"));
					entity.setCreateTime(commentObject.getString("sendTime"));
					CommentEntity.User user = new CommentEntity.User();
					JSONObject userObject = commentObject.getJSONObject("user");
					user.name = userObject.getString("name");
					user.userId = userObject.getString("userId");
					user.photo = userObject.getString("photo");
                    JSONArray v= userObject.getJSONArray("v");

                    if(v!=null && v.length()>0) user.setV(true);
                    else user.setV(false);

					user.roleId = userObject.getString("roleId");
					entity.setUser(user);

					// reUser must be present for every comment. If it is missing, the whole list
					// fails with 11.
					JSONObject reUserObject = commentObject
							.getJSONObject("reUser");
					CommentEntity.ReUser reUser = new CommentEntity.ReUser();
					reUser.name = reUserObject.getString("name");
					reUser.photo = reUserObject.getString("photo");
					reUser.roleId = reUserObject.getString("roleId");
					reUser.userId = reUserObject.getString("userId");
					entity.setReUser(reUser);

					entities.add(entity);
				}
				returnMap.put("entities", entities);
			} else {
				JSONObject errData = jsonObject.getJSONObject("data");
				returnMap.put("errorCode", errData.getInt("error_code"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			returnMap.put("errorCode", 11);
		}
		return returnMap;
	}

	/**
	 * On success the map holds the new comment's id.
	 */
	public Map<String, Object> addComment(Map<String, String> paramsMap) {
		Map<String, Object> returnMap = validateNet();
		List<BasicNameValuePair> list = combatPostParams(paramsMap);
		try {
			JSONObject jsonObject = com.pelbelio.duck.web.WebUtils
					.postJsonFromUrl(list,
							Server.FILE_ROOT + "/app/add_comment");
			boolean isSuccess = jsonObject.getBoolean("result");
			if (isSuccess) {
				returnMap.put("id", jsonObject.getJSONObject("data")
						.getString("id"));
			} else {
				returnMap.put("errorCode", jsonObject.getJSONObject("data")
						.getInt("error_code"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			returnMap.put("errorCode", 11);
		}
		return returnMap;
	}

	/**
	 * On success the map holds the new message's id. data is read before the branch, so both
	 * outcomes require it.
	 */
	public Map<String, Object> addMessage(Map<String, String> paramsMap) {
		Map<String, Object> returnMap = validateNet();
		List<BasicNameValuePair> list = combatPostParams(paramsMap);
		try {
			JSONObject jsonObject = com.pelbelio.duck.web.WebUtils
					.postJsonFromUrl(list,
							Server.FILE_ROOT + "/app/add_messages");
			boolean isSuccess = jsonObject.getBoolean("result");
			JSONObject data = jsonObject.getJSONObject("data");
			if (isSuccess) {
				returnMap.put("id", data.getString("id"));
			} else {
				returnMap.put("errorCode", data.getInt("error_code"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			returnMap.put("errorCode", 11);
		}
		return returnMap;
	}

	/**
	 * page and count are sent as decimal strings alongside the session key.
	 */
	public Map<String, Object> getSignUpStudent(String sessionKey, int page,
			int count) {
		Map<String, Object> returnMap = validateNet();
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("sessionKey", sessionKey);
		paramMap.put("page", String.valueOf(page));
		paramMap.put("count", String.valueOf(count));
		String url = combatGetParams(
				Server.FILE_ROOT + "/app/get_teach_course_sign_up_user_list",
				paramMap);
		try {
			JSONObject jsonObject = com.pelbelio.duck.web.WebUtils
					.getJsonFromUrl(url);
			boolean isSuccess = jsonObject.getBoolean("result");
			if (isSuccess) {
				JSONArray data = jsonObject.getJSONArray("data");
				ArrayList<Map<String, String>> signUpList = new ArrayList<Map<String, String>>();
				for (int index = 0; index < data.length(); index++) {
					JSONObject signUpObject = data.getJSONObject(index);
					Map<String, String> map = new HashMap<String, String>();
					map.put("userId", signUpObject.getString("userId"));
					map.put("name", signUpObject.getString("name"));
					map.put("courseName", signUpObject.getString("courseName"));
					map.put("phone", signUpObject.getString("phone"));
					map.put("photo", signUpObject.getString("photo"));

                    // isV is stored as the string true or false, and a missing v array fails the
                    // call.
                    JSONArray v=signUpObject.getJSONArray("v");

                    if(v!=null && v.length()>0)
                        map.put("isV",String.valueOf(true));
                    else
                        map.put("isV",String.valueOf(false));

					map.put("signUpTime", signUpObject.getString("signUpTime"));
					signUpList.add(map);
				}
				returnMap.put("maps", signUpList);
			} else {
				returnMap.put("errorCode",
						jsonObject.getJSONObject("data").getInt("error_code"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			returnMap.put("errorCode", 11);
		}
		return returnMap;
	}

	/**
	 * paramsMap is posted as given. Success adds nothing to the map.
	 */
	public Map<String, Object> addFeedback(Map<String, String> paramsMap) {
		Map<String, Object> returnMap = validateNet();
		List<BasicNameValuePair> list = combatPostParams(paramsMap);
		try {
			JSONObject jsonObject = com.pelbelio.duck.web.WebUtils
					.postJsonFromUrl(list,
							Server.FILE_ROOT + "/app/add_feedback");
			boolean isSuccess = jsonObject.getBoolean("result");
			if (!isSuccess) {
				returnMap
						.put("errorCode",
								jsonObject.getJSONObject("data").getInt(
										"error_code"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			returnMap.put("errorCode", 11);
		}
		return returnMap;
	}

	/**
	 * count is the only parameter.
	 */
	public Map<String, Object> getHotCategory(int count) {
		Map<String, Object> returnMap = validateNet();
		Map<String, String> params = new HashMap<String, String>();
		params.put("count", String.valueOf(count));

		String url = combatGetParams(
				Server.FILE_ROOT + "/app/get_category_hot_list", params);
		try {
			JSONObject jsonObject = com.pelbelio.duck.web.WebUtils
					.getJsonFromUrl(url);
			boolean isSuccess = jsonObject.getBoolean("result");
			if (isSuccess) {
				JSONArray data = jsonObject.getJSONArray("data");
				ArrayList<Map<String, String>> dataMaps = new ArrayList<Map<String, String>>();
				for (int index = 0; index < data.length(); index++) {
					Map<String, String> map = new HashMap<String, String>();
					JSONObject dataObject = data.getJSONObject(index);
					map.put("id", dataObject.getString("id"));
					map.put("name", dataObject.getString("name"));
					map.put("icon", dataObject.getString("icon"));
					// searchCount is kept as a string, like the other fields in these maps.
					map.put("searchCount", dataObject.getString("searchCount"));
					dataMaps.add(map);
				}
				returnMap.put("maps", dataMaps);
			} else {
				returnMap.put("errorCode",
						jsonObject.getJSONObject("data").getInt("error_code"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			returnMap.put("errorCode", 11);
		}
		return returnMap;
	}

	public Map<String, Object> getMyComments(Map<String, String> paramsMap) {
		Map<String, Object> returnMap = validateNet();
		String url = combatGetParams(
				Server.FILE_ROOT + "/app/get_my_comments_list",
				paramsMap);
		try {
			JSONObject jsonObject = com.pelbelio.duck.web.WebUtils
					.getJsonFromUrl(url);
			boolean isSuccess = jsonObject.getBoolean("result");
			if (isSuccess) {
				JSONArray data = jsonObject.getJSONArray("data");
				ArrayList<CommentEntity> entities = new ArrayList<CommentEntity>();
				for (int index = 0; index < data.length(); index++) {
					JSONObject commentObject = data.getJSONObject(index);
					CommentEntity entity = new CommentEntity();
					entity.setId(commentObject.getString("id"));
					entity.setContent(commentObject.getString("body"));
					entity.setCreateTime(commentObject.getString("sendTime"));
					CommentEntity.User user = new CommentEntity.User();
					JSONObject userObject = commentObject.getJSONObject("user");
					user.name = userObject.getString("name");
					user.userId = userObject.getString("userId");
					user.photo = userObject.getString("photo");
                    JSONArray v=userObject.getJSONArray("v");

                    if(v!=null && v.length()>0) user.setV(true);
                    else user.setV(false);

					user.roleId = userObject.getString("roleId");
					entity.setUser(user);

					JSONObject reUserObject = commentObject
							.getJSONObject("reUser");
					CommentEntity.ReUser reUser = new CommentEntity.ReUser();
					reUser.name = reUserObject.getString("name");
					reUser.photo = reUserObject.getString("photo");

                    // Unlike getComments, the reUser here must also carry a v array, and its V
                    // flag is set from it.
                    JSONArray rv=reUserObject.getJSONArray("v");

                    if(rv!=null && rv.length()>0) reUser.setV(true);
                    else reUser.setV(false);

					reUser.roleId = reUserObject.getString("roleId");
					reUser.userId = reUserObject.getString("userId");
					entity.setReUser(reUser);

					// commentsId is stored as the entity's commentId, separate from the entry's
					// own id.
					entity.setCommentId(commentObject.getString("commentsId"));

					entities.add(entity);
				}
				returnMap.put("entities", entities);
			} else {
				JSONObject errData = jsonObject.getJSONObject("data");
				returnMap.put("errorCode", errData.getInt("error_code"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			returnMap.put("errorCode", 11);
		}
		return returnMap;
	}

	/**
	 * paramMaps is posted as given. Success adds nothing to the map.
	 */
	public Map<String, Object> replyMyComment(Map<String, String> paramMaps) {
		Map<String, Object> returnMap = validateNet();
		List<BasicNameValuePair> list = combatPostParams(paramMaps);
		try {
			JSONObject jsonObject = com.pelbelio.duck.web.WebUtils
					.postJsonFromUrl(list,
							Server.FILE_ROOT + "/app/reply_comment");
			boolean isSuccess = jsonObject.getBoolean("result");
			if (!isSuccess) {
				returnMap.put("errorCode",
						jsonObject.getJSONObject("data").getInt("error_code"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			returnMap.put("errorCode", 11);
		}
		return returnMap;
	}

	public Map<String, Object> getVideoComment(Map<String, String> paramsMap) {
		Map<String, Object> returnMap = validateNet();
		String url = combatGetParams(
				Server.FILE_ROOT + "/app/get_my_video_comments_list",
				paramsMap);
		try {
			JSONObject jsonObject = com.pelbelio.duck.web.WebUtils
					.getJsonFromUrl(url);
			boolean isSuccess = jsonObject.getBoolean("result");
			if (isSuccess) {
				JSONArray data = jsonObject.getJSONArray("data");
				ArrayList<VideoCommentEntity> entities = new ArrayList<VideoCommentEntity>();
				for (int index = 0; index < data.length(); index++) {
					JSONObject commentObject = data.getJSONObject(index);
					VideoCommentEntity entity = new VideoCommentEntity();
					entity.setId(commentObject.getString("id"));
					entity.setContent(commentObject.getString("body"));
					CommentEntity.User user = new CommentEntity.User();
					JSONObject userObject = commentObject.getJSONObject("user");
					user.name = userObject.getString("name");
					user.userId = userObject.getString("userId");
					user.photo = userObject.getString("photo");
					JSONArray v=userObject.getJSONArray("v");

                    if(v != null && v.length()>0) user.setV(true);
                    else user.setV(false);

					user.roleId = userObject.getString("roleId");
					entity.setUser(user);
					// Each entry's isRead flag is kept, along with sendTime as the creation time.
					entity.setRead(commentObject.getBoolean("isRead"));
					entity.setCreateTime(commentObject.getString("sendTime"));
					entity.setCommentId(commentObject.getString("commentsId"));
					// Only the video name and id are read from the nested video object.
					JSONObject videoObject = commentObject.getJSONObject("video");
					VideoCommentEntity.Video video = new VideoCommentEntity.Video();
					video.name = videoObject.getString("name");
					video.videoId = videoObject.getString("videoId");
					entity.setVideo(video);
					entities.add(entity);
				}
				returnMap.put("entities", entities);
			} else {
				JSONObject errData = jsonObject.getJSONObject("data");
				returnMap.put("errorCode", errData.getInt("error_code"));
			}

		} catch (Exception e) {
			e.printStackTrace();
			returnMap.put("errorCode", 11);
		}
		return returnMap;
	}

	/**
	 * Each entry becomes a ReplyCommentEntity that pairs a CommentEntity built from the entry with
	 * another built from its re object.
	 */
	public Map<String, Object> getReplyComment(Map<String, String> paramMaps) {
		Map<String, Object> returnMap = validateNet();
		String url = combatGetParams(
				Server.FILE_ROOT + "/app/get_reply_me_comments_list",
				paramMaps);
		try {
			JSONObject jsonObject = com.pelbelio.duck.web.WebUtils
					.getJsonFromUrl(url);
			boolean isSuccess = jsonObject.getBoolean("result");

			if (isSuccess) {
				JSONArray data = jsonObject.getJSONArray("data");
				ArrayList<ReplyCommentEntity> entities = new ArrayList<ReplyCommentEntity>();
				for (int index = 0; index < data.length(); index++) {
					JSONObject commentObject = data.getJSONObject(index);
					ReplyCommentEntity entity = new ReplyCommentEntity();
					CommentEntity commentEntity = new CommentEntity();
					commentEntity.setId(commentObject.getString("id"));
					commentEntity.setContent(commentObject.getString("body"));
					commentEntity.setCommentId(commentObject
							.getString("commentsId"));
					commentEntity.setRead(commentObject.getBoolean("isRead"));
					commentEntity.setDialogId(commentObject
							.getString("dialogId"));
					commentEntity.setCreateTime(commentObject
							.getString("sendTime"));
					JSONObject userObject = commentObject.getJSONObject("user");
					CommentEntity.User user = new CommentEntity.User();
					user.name = userObject.getString("name");
					user.userId = userObject.getString("userId");
					user.photo = userObject.getString("photo");

                    JSONArray v=userObject.getJSONArray("v");
                    if(v!=null && v.length()>0)user.setV(true);
                    else user.setV(false);

					user.roleId = userObject.getString("roleId");
					commentEntity.setUser(user);
					entity.setComment(commentEntity);
					// The re comment carries only content, time and user. Its id, read flag and
					// dialog id are left unset.
					CommentEntity reCommentEntity = new CommentEntity();
					JSONObject reObject = commentObject.getJSONObject("re");
					reCommentEntity.setContent(reObject.getString("body"));
					reCommentEntity.setCreateTime(reObject
							.getString("sendTime"));
					JSONObject reUserObject = reObject.getJSONObject("user");
					CommentEntity.User reUser = new CommentEntity.User();
					reUser.name = reUserObject.getString("name");
					reUser.userId = reUserObject.getString("userId");
					reUser.photo = reUserObject.getString("photo");
                    JSONArray rv= reUserObject.getJSONArray("v");

                    if(rv!=null && rv.length()>0)reUser.setV(true);
                    else reUser.setV(false);

					reUser.roleId = reUserObject.getString("roleId");
					reCommentEntity.setUser(reUser);
					entity.setReComment(reCommentEntity);
					entities.add(entity);
				}
				returnMap.put("entities", entities);
			} else {
				JSONObject errData = jsonObject.getJSONObject("data");
				returnMap.put("errorCode", errData.getInt("error_code"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			returnMap.put("errorCode", 11);
		}
		return returnMap;
	}

	/**
	 * paramMaps is sent unchanged as the query string.
	 */
	public Map<String, Object> getLeaveMessage(Map<String, String> paramMaps) {
		Map<String, Object> returnMap = validateNet();
		String url = combatGetParams(
				Server.FILE_ROOT + "/app/get_my_messages_list",
				paramMaps);

		try {
			JSONObject jsonObject = com.pelbelio.duck.web.WebUtils
					.getJsonFromUrl(url);
			boolean isSuccess = jsonObject.getBoolean("result");
			if (isSuccess) {
				JSONArray data = jsonObject.getJSONArray("data");
				ArrayList<CommentEntity> entities = new ArrayList<CommentEntity>();
				for (int index = 0; index < data.length(); index++) {
					JSONObject messageObject = data.getJSONObject(index);
					CommentEntity entity = new CommentEntity();
					// messagesId is stored as the CommentEntity's dialog id, and the entry's own
					// id as its id.
					entity.setDialogId(messageObject.getString("messagesId"));
					entity.setId(messageObject.getString("id"));
					entity.setContent(messageObject.getString("body"));
					entity.setRead(messageObject.getBoolean("isRead"));
					JSONObject userObject = messageObject.getJSONObject("user");
					CommentEntity.User user = new CommentEntity.User();
					user.name = userObject.getString("name");
					user.userId = userObject.getString("userId");
					user.photo = userObject.getString("photo");

                    JSONArray v=userObject.getJSONArray("v");

                    if(v!=null && v.length()>0) user.setV(true);
                    else user.setV(false);
					user.roleId = userObject.getString("roleId");
					entity.setUser(user);
					entity.setCreateTime(messageObject.getString("sendTime"));
					entities.add(entity);
				}
				returnMap.put("entities", entities);
			} else {
				JSONObject errData = jsonObject.getJSONObject("data");
				returnMap.put("errorCode", errData.getInt("error_code"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			returnMap.put("errorCode", 11);
		}
		return returnMap;
	}

	/**
	 * Parses the same course fields as getTrainingCourses, except userId and isExpired, which are
	 * not read here.
	 */
	public Map<String, Object> getMySignUpCourse(Map<String, String> paramMaps) {
		Map<String, Object> returnMap = validateNet();
		String url = combatGetParams(
				Server.FILE_ROOT + "/app/get_teach_course_sign_up_list",
				paramMaps);
		try {
			JSONObject jsonObject = com.pelbelio.duck.web.WebUtils
					.getJsonFromUrl(url);
			boolean isSuccess = jsonObject.getBoolean("result");
			if (isSuccess) {
				JSONArray dataArray = jsonObject.getJSONArray("data");
				ArrayList<TrainingCourseEntity> tcEntities = new ArrayList<TrainingCourseEntity>();
				for (int index = 0; index < dataArray.length(); index++) {
					JSONObject courseObject = (JSONObject) dataArray.get(index);
					TrainingCourseEntity entity = new TrainingCourseEntity();
					entity.setCourseId(courseObject.getString("courseId"));
					entity.setName(courseObject.getString("name"));
					entity.setAddress(courseObject.getString("address"));
					entity.setRemark(courseObject.getString("remark"));
					entity.setPrice(courseObject.getString("price"));
					entity.setUnit(courseObject.getString("unit"));
					entity.setClassTime(courseObject.getString("teachTime"));
					JSONObject location = courseObject.getJSONObject("location");
					entity.setLatitude(location.getString("x"));
					entity.setLongitude(location.getString("y"));
					entity.setSignUp(courseObject.getBoolean("isSignUp"));
					// Only isSignUp is read for the sign-up flag; isExpired stays unset on these
					// entities.
					entity.setSignUp(courseObject.getBoolean("isSignUp"));
					entity.setSignStartDate(courseObject
							.getString("signUpStartDate"));
					entity.setSignEndDate(courseObject
							.getString("signUpEndDate"));
					entity.setTrainingStartDate(courseObject
							.getString("teachStartDate"));
					entity.setTrainingEndDate(courseObject
							.getString("teachEndDate"));
					entity.setClassStartTime(courseObject
							.getString("teachStartTime"));
					entity.setClassEndTime(courseObject
							.getString("teachEndTime"));
					tcEntities.add(entity);
				}
				returnMap.put("entities", tcEntities);
			} else {
				returnMap.put("errorCode",
						jsonObject.getJSONObject("data").get("error_code"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			returnMap.put("errorCode", 11);
		}
		return returnMap;
	}

	/**
	 * Posts the binding fields to sign_in_by_binding.
	 */
	public Map<String, Object> loginBindingAccount(Map<String, String> paramMaps) {
		Map<String, Object> returnMap = validateNet();
		List<BasicNameValuePair> list = combatPostParams(paramMaps);
		try {
			JSONObject jsonObject = com.pelbelio.duck.web.WebUtils
					.postJsonFromUrl(list,
							Server.FILE_ROOT + "/app/sign_in_by_binding");
			boolean isSuccess = jsonObject.getBoolean("result");

			if (isSuccess) {
				JSONObject data = jsonObject.getJSONObject("data");
				// Unlike resetPassword, the new session key is only returned in the map and is not
				// written to App.SESSION_KEY.
				returnMap.put("sessionKey", data.getString("sessionKey"));
				returnMap.put("isComplete", data.getBoolean("isComplete"));
				returnMap.put("roleId", data.getString("roleId"));
			} else {
				returnMap.put("errorCode",
						jsonObject.getJSONObject("data").getInt("error_code"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			returnMap.put("errorCode", 11);
		}
		return returnMap;
	}

	/**
	 * paramMaps is posted as given. Success adds nothing to the map.
	 */
	public Map<String, Object> bindingAccount(Map<String, String> paramMaps) {
		Map<String, Object> returnMap = validateNet();
		List<BasicNameValuePair> list = combatPostParams(paramMaps);
		try {
			JSONObject jsonObject = com.pelbelio.duck.web.WebUtils
					.postJsonFromUrl(list,
							Server.FILE_ROOT + "/app/add_user_binding");
			boolean isSuccess = jsonObject.getBoolean("result");
			if (!isSuccess) {
				returnMap.put("errorCode",
						jsonObject.getJSONObject("data").getInt("error_code"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			returnMap.put("errorCode", 11);
		}
		return returnMap;
	}

	/**
	 * Every notice must carry all of giveUser, star, comment, messagesDetails, teachVideo,
	 * teachCourse and noticeSys, whatever its type. If any one is missing, the whole list fails
	 * with 11.
	 */
	public Map<String, Object> getSysMessage(Map<String, String> paramMaps) {
		Map<String, Object> returnMap = validateNet();
		String url = combatGetParams(
				Server.FILE_ROOT + "/app/get_notice_list", paramMaps);
		try {
			JSONObject jsonObject = com.pelbelio.duck.web.WebUtils
					.getJsonFromUrl(url);
			boolean isSuccess = jsonObject.getBoolean("result");
			if (isSuccess) {
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				ArrayList<SysNoticeEntity> entities = new ArrayList<SysNoticeEntity>();
				for (int index = 0; index < jsonArray.length(); index++) {
					JSONObject messageObject = jsonArray.getJSONObject(index);
					SysNoticeEntity entity = new SysNoticeEntity();
					entity.setId(messageObject.getString("id"));
					entity.setStatus(messageObject.getInt("status"));
					entity.setType(messageObject.getInt("type"));
					entity.setEditTime(messageObject.getString("editTime"));

					JSONObject giveUserObject = messageObject
							.getJSONObject("giveUser");
					SysNoticeEntity.GiveUser giveUser = new SysNoticeEntity.GiveUser();
					giveUser.userId = giveUserObject.getString("userId");
					giveUser.name = giveUserObject.getString("name");
					giveUser.photo = giveUserObject.getString("photo");
					JSONArray v=giveUserObject.getJSONArray("v");
					if(v!=null && v.length()>0) giveUser.setV(true);
					else giveUser.setV(false);

					// An empty roleId leaves giveUser.roleId unset instead of sending the empty
					// string to parseInt. A non-empty value that is not numeric still throws.
					String roleId = giveUserObject.getString("roleId");
					if (!TextUtils.isEmpty(roleId)) {
						giveUser.roleId = Integer.parseInt(roleId);
					}
					entity.setGiveUser(giveUser);

					JSONObject starObject = messageObject.getJSONObject("star");
					SysNoticeEntity.Star star = new SysNoticeEntity.Star();
					star.point = starObject.getString("point");
					entity.setStar(star);

					JSONObject commentObject = messageObject
							.getJSONObject("comment");
					SysNoticeEntity.Comment comment = new SysNoticeEntity.Comment();
					comment.id = commentObject.getString("id");
					comment.body = commentObject.getString("body");
					comment.dialogId = commentObject.getString("dialogId");
					comment.commentsId = commentObject.getString("commentsId");
					comment.type = commentObject.getString("type");
					comment.createTime = commentObject.getString("createTime");
					entity.setComment(comment);

					JSONObject msgObject = messageObject
							.getJSONObject("messagesDetails");
					SysNoticeEntity.Message message = new SysNoticeEntity.Message();
					message.id = msgObject.getString("id");
					message.messagesId = msgObject.getString("messagesId");
					message.body = msgObject.getString("body");
					message.audio = msgObject.getString("audio");
					entity.setMessage(message);

					JSONObject teachVideoObj = messageObject
							.getJSONObject("teachVideo");
					SysNoticeEntity.TeachVideo teachVideo = new SysNoticeEntity.TeachVideo();
					teachVideo.id = teachVideoObj.getString("id");
					teachVideo.name = teachVideoObj.getString("name");
					teachVideo.createTime = teachVideoObj
							.getString("createTime");
					// The teach video's video key is stored in its url field.
					teachVideo.url = teachVideoObj.getString("video");
					entity.setTeachVideo(teachVideo);

					JSONObject tCourseObj = messageObject
							.getJSONObject("teachCourse");
					SysNoticeEntity.TeachCourse teachCourse = new SysNoticeEntity.TeachCourse();
					teachCourse.id = tCourseObj.getString("id");
					teachCourse.name = tCourseObj.getString("name");
					teachCourse.createTime = tCourseObj.getString("createTime");
					entity.setTeachCourse(teachCourse);

					JSONObject noSysObj = messageObject
							.getJSONObject("noticeSys");
					SysNoticeEntity.NoticeSys noticeSys = new SysNoticeEntity.NoticeSys();
					noticeSys.id = noSysObj.getString("id");
					noticeSys.body = noSysObj.getString("body");
					// The notice image and url are kept raw, without the FILE_ROOT prefix.
					noticeSys.image = noSysObj.getString("image");
					noticeSys.url = noSysObj.getString("url");
					noticeSys.createTime = noSysObj.getString("createTime");
					entity.setNoticeSys(noticeSys);
					entities.add(entity);
				}
				returnMap.put("entities", entities);
			} else {
				JSONObject errData = jsonObject.getJSONObject("data");
				returnMap.put("errorCode", errData.getInt("error_code"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			returnMap.put("errorCode", 11);
		}
		return returnMap;
	}

	public Map<String, Object> getMessageDetails(Map<String, String> paramMaps) {
		Map<String, Object> returnMap = validateNet();
		String url = combatGetParams(
				Server.FILE_ROOT + "/app/get_messages_details_list",
				paramMaps);
		try {
			JSONObject jsonObject = com.pelbelio.duck.web.WebUtils
					.getJsonFromUrl(url);
			boolean isSuccess = jsonObject.getBoolean("result");
			if (isSuccess) {
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				ArrayList<LeaveMessageEntity> entities = new ArrayList<LeaveMessageEntity>();
				for (int index = 0; index < jsonArray.length(); index++) {
					LeaveMessageEntity entity = new LeaveMessageEntity();
					JSONObject dataObject = jsonArray.getJSONObject(index);
					entity.setId(dataObject.getString("id"));
					entity.setMessageId(dataObject.getString("messagesId"));
					entity.setBody(dataObject.getString("body"));
					entity.setAudio(dataObject.getString("audio"));
					// isMine is kept so each message can be told apart as sent or received.
					entity.setMine(dataObject.getBoolean("isMine"));
					entity.setSendTime(dataObject.getString("sendTime"));
					LeaveMessageEntity.User user = new LeaveMessageEntity.User();
					JSONObject userObj = dataObject.getJSONObject("user");
					user.userId = userObj.getString("userId");
					user.name = userObj.getString("name");
					user.photo = userObj.getString("photo");
					JSONArray v=userObj.getJSONArray("v");

					if(v!=null && v.length()>0) user.setV(true);
					else user.setV(false);

					// As in getSysMessage, an empty roleId leaves the user's roleId unset.
					String roleId = userObj.getString("roleId");
					if (!TextUtils.isEmpty(roleId)) {
						user.roleId = Integer.parseInt(roleId);
					}
					entity.setUser(user);

					entities.add(entity);
				}
				returnMap.put("entities", entities);
			} else {
				JSONObject errData = jsonObject.getJSONObject("data");
				returnMap.put("errorCode", errData.getInt("error_code"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			returnMap.put("errorCode", 11);
		}
		return returnMap;
	}

	/**
	 * On success the map holds the new reply's id.
	 */
	public Map<String, Object> replyMessage(Map<String, String> paramMaps) {
		Map<String, Object> returnMap = validateNet();
		List<BasicNameValuePair> list = combatPostParams(paramMaps);
		try {
			JSONObject jsonObject = com.pelbelio.duck.web.WebUtils
					.postJsonFromUrl(list,
							Server.FILE_ROOT + "/app/reply_messages");
			boolean isSuccess = jsonObject.getBoolean("result");
			if (isSuccess) {
				returnMap.put("id", jsonObject.getJSONObject("data")
						.getString("id"));
			} else {
				returnMap.put("errorCode", jsonObject.getJSONObject("data")
						.getInt("error_code"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			returnMap.put("errorCode", 11);
		}
		return returnMap;
	}

	/**
	 * On success the map holds the noticeId from the reply.
	 */
	public Map<String, Object> deleteNotice(Map<String, String> paramMaps) {
		Map<String, Object> returnMaps = validateNet();
		List<BasicNameValuePair> list = combatPostParams(paramMaps);
		try {
			JSONObject jsonObject = com.pelbelio.duck.web.WebUtils
					.postJsonFromUrl(list,
							Server.FILE_ROOT + "/app/delete_notice");
			boolean isSuccess = jsonObject.getBoolean("result");
			if (isSuccess) {
				returnMaps.put("noticeId", jsonObject.getJSONObject("data")
						.getString("noticeId"));
			} else {
				returnMaps.put("errorCode", jsonObject.getJSONObject("data")
						.getInt("error_code"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			returnMaps.put("errorCode", 11);
		}
		return returnMaps;
	}

	/**
	 * On success messageIds is returned as one string, exactly as the server sends it.
	 */
	public Map<String, Object> disableMessage(Map<String, String> paramMaps) {
		Map<String, Object> returnMap = validateNet();
		List<BasicNameValuePair> list = combatPostParams(paramMaps);
		try {
			JSONObject jsonObject = com.pelbelio.duck.web.WebUtils
					.postJsonFromUrl(list,
							Server.FILE_ROOT + "/app/disable_messages");
			boolean isSuccess = jsonObject.getBoolean("result");
			if (isSuccess) {
				returnMap.put("messageIds", jsonObject.getJSONObject("data")
						.getString("messageIds"));
			} else {
				returnMap.put("errorCode", jsonObject.getJSONObject("data")
						.getInt("error_code"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			returnMap.put("errorCode", 11);
		}
		return returnMap;
	}

	/**
	 * Reads only id, type, editTime and noticeSys from each entry.
	 */
	public Map<String, Object> unLoginGetSysMesssage(Map<String, String> paramMaps) {
		Map<String, Object> returnMap = validateNet();
		String url = combatGetParams(
				Server.FILE_ROOT + "/app/get_sys_notice_list", paramMaps);
		try {
			JSONObject jsonObject = com.pelbelio.duck.web.WebUtils
					.getJsonFromUrl(url);
			boolean isSuccess = jsonObject.getBoolean("result");
			if (isSuccess) {
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				ArrayList<SysNoticeEntity> entities = new ArrayList<SysNoticeEntity>();
				for (int index = 0; index < jsonArray.length(); index++) {
					JSONObject messageObject = jsonArray.getJSONObject(index);
					SysNoticeEntity entity = new SysNoticeEntity();
					entity.setId(messageObject.getString("id"));
					entity.setType(messageObject.getInt("type"));
					entity.setEditTime(messageObject.getString("editTime"));
					// Status is fixed at 0, and every other sub-object gets a new empty instance,
					// so these entities have the same shape as getSysMessage results.
					entity.setStatus(0);
					entity.setGiveUser(new SysNoticeEntity.GiveUser());
					entity.setStar(new SysNoticeEntity.Star());
					entity.setComment(new SysNoticeEntity.Comment());
					entity.setMessage(new SysNoticeEntity.Message());
					entity.setTeachVideo(new SysNoticeEntity.TeachVideo());
					entity.setTeachCourse(new SysNoticeEntity.TeachCourse());
					// noticeSys is the one nested object these entries must carry.
					JSONObject noSysObj = messageObject
							.getJSONObject("noticeSys");
					SysNoticeEntity.NoticeSys noticeSys = new SysNoticeEntity.NoticeSys();
					noticeSys.id = noSysObj.getString("id");
					noticeSys.body = noSysObj.getString("body");
					noticeSys.image = noSysObj.getString("image");
					noticeSys.url = noSysObj.getString("url");
					noticeSys.createTime = noSysObj.getString("createTime");
					entity.setNoticeSys(noticeSys);
					entities.add(entity);
				}
				returnMap.put("entities", entities);
			} else {
				JSONObject errData = jsonObject.getJSONObject("data");
				returnMap.put("errorCode", errData.getInt("error_code"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			returnMap.put("errorCode", 11);
		}
		return returnMap;
	}

	/**
	 * 检测更新
	 * 
	 * @param paramMaps
	 * @return
	 */
	public Map<String, Object> checkVersion(Map<String, String> paramMaps) {
		// paramMaps is sent unchanged as the query string.
		Map<String, Object> returnMap = validateNet();
		String url = combatGetParams(
				Server.FILE_ROOT + "/app/check_version", paramMaps);
		try {
			JSONObject jsonObject = com.pelbelio.duck.web.WebUtils
					.getJsonFromUrl(url);
			boolean isSuccess = jsonObject.getBoolean("result");
			if (isSuccess) {
				JSONObject data = jsonObject.getJSONObject("data");
				UpdateEntity updateEntity = new UpdateEntity();
				updateEntity.setId(data.getString("id"));
				updateEntity.setPackageLink(data.getString("packageLink"));
				updateEntity.setDownLink(data.getString("downLink"));
				updateEntity.setType(data.getString("type"));
				// All update fields, including versionCode, are read as strings. Numeric JSON
				// values still come back as text.
				updateEntity.setVersionCode(data.getString("versionCode"));
				updateEntity.setVersionName(data.getString("versionName"));
				updateEntity.setCreateTime(data.getString("createTime"));
				returnMap.put("entity", updateEntity);
			} else {
				returnMap.put("errorCode",
						jsonObject.getJSONObject("data").getInt("error_code"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			returnMap.put("errorCode", 11);
		}
		return returnMap;
	}


	/**
	 * paramMaps is used twice: once to build the URL here and again in getNoticeList for its page
	 * value.
	 */
	public Map<String, Object> getNewSysNoticeList(Map<String, String> paramMaps) {

		// If encoding fails, getNoticeList receives an empty URL.
		String url = combatGetParams(
				Server.FILE_ROOT + "/app/get_new_notice_list", paramMaps);
		return getNoticeList(paramMaps, url);
	}

	/**
	 * Same flow as getNewSysNoticeList, but with the get_new_sys_notice_list endpoint.
	 */
	public Map<String, Object> getUnNewSysNoticeList(Map<String, String> paramMaps) {
		String url = combatGetParams(
				Server.FILE_ROOT + "/app/get_new_sys_notice_list",
				paramMaps);
		return getNoticeList(paramMaps, url);
	}

	/**
	 * Public, so any caller can pass its own URL, but paramMaps must still contain page.
	 */
	public Map<String, Object> getNoticeList(Map<String, String> paramMaps,
			String url) {
		Map<String, Object> returnMap = validateNet();
		// page is parsed before the try, so a missing or non-numeric page throws
		// NumberFormatException to the caller instead of becoming errorCode 11.
		int pageIndex = Integer.parseInt(paramMaps.get("page"));
		try {
			JSONObject jsonObject = com.pelbelio.duck.web.WebUtils
					.getJsonFromUrl(url);
			boolean isSuccess = jsonObject.getBoolean("result");
			if (isSuccess) {
				JSONObject dataJson = jsonObject.getJSONObject("data");
				ServerNoticeEntity entity = new ServerNoticeEntity();
				// The sys, sys_spread, comments and re_comments summaries are read only when page
				// is 1. For page 2 only msg is parsed, and those fields of the entity stay unset.
				if (pageIndex == 1) {
					JSONArray sysArrayJson = dataJson.getJSONArray("sys");
					// DataEntityHelper turns each summary array into a single entity.
					SysNoticeEntity sys = DataEntityHelper
							.getSysEntity(sysArrayJson);
					entity.setSys(sys);

					JSONArray sysSpreadArrayJson = dataJson
							.getJSONArray("sys_spread");
					SysNoticeEntity sysSpread = DataEntityHelper
							.getSysEntity(sysSpreadArrayJson);
					entity.setSysSpread(sysSpread);

					JSONArray commentArrayJson = dataJson
							.getJSONArray("comments");
					CommentEntity comment = DataEntityHelper
							.getCommentEntity(commentArrayJson);
					entity.setComments(comment);

					JSONArray reCommentArrayJson = dataJson
							.getJSONArray("re_comments");
					ReplyCommentEntity replyComment = DataEntityHelper
							.getReCommentEntity(reCommentArrayJson);
					entity.setReComments(replyComment);
				}
				// msg is read for every page, and each element must include a user object.
				JSONArray msgArrayJson = dataJson.getJSONArray("msg");
				ArrayList<ServerNoticeEntity.Msg> msgList = new ArrayList<ServerNoticeEntity.Msg>();
				for (int index = 0; index < msgArrayJson.length(); index++) {
					JSONObject msgJSon = msgArrayJson.getJSONObject(index);
					ServerNoticeEntity.Msg msg = new ServerNoticeEntity.Msg();
					msg.id = msgJSon.getString("id");
					msg.messagesId = msgJSon.getString("messagesId");
					msg.body = msgJSon.getString("body");
					msg.audio = msgJSon.getString("audio");
					msg.sendTime = msgJSon.getString("sendTime");
					msg.isRead = msgJSon.getBoolean("isRead");
					JSONObject userJson = msgJSon.getJSONObject("user");
					ServerNoticeEntity.User user = new ServerNoticeEntity.User();
					user.userId = userJson.getString("userId");
					user.name = userJson.getString("name");
					user.photo = userJson.getString("photo");

					JSONArray v=userJson.getJSONArray("v");

					if(v!=null && v.length()>0) user.setV(true);
					else user.setV(false);
					// roleId stays a string here, whereas getSysMessage and getMessageDetails
					// parse it to an int.
					user.roleId = userJson.getString("roleId");
					msg.user = user;
					msgList.add(msg);
				}
				entity.setMsg(msgList);
				returnMap.put("entity", entity);
			} else {
				JSONObject errObject = jsonObject.getJSONObject("data");
				returnMap.put("errorCode", errObject.getInt("error_code"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			returnMap.put("errorCode", 11);
		}
		return returnMap;
	}

	/**
	 * Returns true only when the upload reply has result true. A result false reply and a JSON
	 * failure both return false.
	 */
	public boolean uploadErrorLog(Map<String, String> textMaps,
			Map<String, String> paramMaps) {
		try {
			// textMaps is sent as form fields and paramMaps as the file parts. Only JSONException
			// is caught, so other exceptions reach the caller.
			boolean isSuccess = new JSONObject(WebUtils.formUpload(
					Server.FILE_ROOT + "/app/add_app_error_log",
					textMaps, paramMaps)).getBoolean("result");
			if (isSuccess) {
				return isSuccess;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

}
