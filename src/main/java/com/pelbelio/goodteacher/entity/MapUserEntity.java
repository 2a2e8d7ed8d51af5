/*
 * Holds a count, an icon and a raw JSON array of nearby users, and turns that array into
 * NearUserEntity objects on demand. getNearUserEntities passes each array element and the shared
 * icon to getUserWithJson. setNearUsersJson must be called before getNearUserEntities, which reads
 * the array directly.
 */
package com.pelbelio.goodteacher.entity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapUserEntity {

	private int count;
	
	private String icon;
	
	private JSONArray nearUsersJson;
	
	private NearUserEntity nearUserEntity;
	
	
	

	
	
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public ArrayList<NearUserEntity> getNearUserEntities(){
		
		ArrayList<NearUserEntity> nearUserEntities=new ArrayList<NearUserEntity>();
		
		// Parses the array again on each call. A failing element is logged and skipped, so the
		// result can be shorter than the array.
		for(int i=0;i<nearUsersJson.length();i++){
			
			try {
				JSONObject userJson=nearUsersJson.getJSONObject(i);
				nearUserEntities.add(getUserWithJson(userJson,icon));
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return nearUserEntities;
	}
	
	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setNearUsersJson(JSONArray nearUsersJson) {
		this.nearUsersJson = nearUsersJson;
	}

	public NearUserEntity getNearUserEntity() {
		return nearUserEntity;
	}

	public void setNearUserEntity(NearUserEntity nearUserEntity) {
		this.nearUserEntity = nearUserEntity;
	}
	
	/**
	 * Every key read here is required except "shortName"; a missing one throws JSONException,
	 * which getNearUserEntities catches. The coordinates and address info come from the nested
	 * "location" object.
	 */
	public static NearUserEntity getUserWithJson(JSONObject userJson,String icon) throws JSONException{
		
		NearUserEntity nearUser=new NearUserEntity();
		
		nearUser.setUserId(userJson.getString("userId"));
		nearUser.setSkill(userJson.getString("skill"));
		
		JSONObject jsonLocation=userJson.getJSONObject("location");
		nearUser.setLocation_x(jsonLocation.getString("x"));
		nearUser.setLocation_y(jsonLocation.getString("y"));
		nearUser.setInfo(jsonLocation.getString("info"));
		
		nearUser.setPrice(userJson.getString("price"));
		nearUser.setMile(userJson.getString("mile"));
		nearUser.setName(userJson.getString("name"));
		nearUser.setPhoneNum(userJson.getString("phone"));
		
		nearUser.setPhoto(userJson.getString("photo"));
		nearUser.setRoleId(userJson.getString("roleId"));
		
		nearUser.setIsCollect(userJson.getBoolean("isCollect"));
		nearUser.setCollectCount(userJson.getString("collectCount"));
		
		nearUser.setStar(userJson.getString("star"));
		nearUser.setCommentCount(userJson.getString("commentCount"));
		
		NearUserEntity.Category category=new NearUserEntity.Category();
		
		// Every user built from one array gets the same icon passed in by the caller.
		category.icon=icon;
		nearUser.setCategory(category);
		
		JSONArray v=userJson.getJSONArray("v");
		// Verification is true when the "v" array has at least one entry; its contents are not
		// read.
		if (null != v && v.length() > 0) {
			nearUser.setV(true);
		} else {
			nearUser.setV(false);
		}
		
		nearUser.setIntroductionImage(userJson.getString("introduction_image"));
		nearUser.setVideoUrl(userJson.getString("introduction_video"));
		
		
		
		
		if(userJson.has("shortName")){
			
			nearUser.setShortName(userJson.getString("shortName"));
		}
		else{
			// A missing shortName is replaced by a fixed placeholder string.
			nearUser.setShortName("暂无");
		}
		
		
		
		return nearUser;
	}

}
