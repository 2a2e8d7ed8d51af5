/*
 * Builds the parameters for the map's nearby-user query and hands them to ServerDataChange,
 * returning its result map unchanged. The device's latitude and longitude are sent as locationX
 * and locationY, and isMap is set to "1".
 */
package com.pelbelio.goodteacher.general.map;

import android.content.Context;

import com.pelbelio.goodteacher.config.App;
import com.pelbelio.goodteacher.config.AppConfig;
import com.pelbelio.goodteacher.webdata.ServerDataChange;

import java.util.HashMap;
import java.util.Map;

public class NearMapHelper {

	public static Map<String, Object> getMapDataSource(Context context,
			String categoryId, int roleId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("categoryIds", categoryId);
		params.put("locationX", String.valueOf(AppConfig.MyLocation.latitude));
		params.put("locationY", String.valueOf(AppConfig.MyLocation.longitude));
		params.put("roleId", String.valueOf(roleId));
		// Asks for a single page of up to 1000 users.
		params.put("count", String.valueOf(1000));
		params.put("page", String.valueOf(1));
		params.put("sessionKey", App.SESSION_KEY);
		params.put("isMap", "1");

		return ServerDataChange.getInstance().getMapUserList(params);
	}

}
