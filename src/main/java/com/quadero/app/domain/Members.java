/*
 * Turns server JSON about a member into Members objects. The string and JSONObject constructors,
 * the list parser and the addressbook wrapper all pass through constructJson, which copies the
 * memberId, name, staffId and mobile keys. fromJson and fromRecentCursor use Gson instead, which
 * rebuilds an object from JSON keyed by the Java field names.
 */
package com.quadero.app.domain;

import android.database.Cursor;
import android.util.Log;

import com.google.gson.Gson;
import com.quadero.app.data.BaseType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Members extends BaseType implements Serializable{
	
	private static final long serialVersionUID = 1608000492860584608L;
	public String userId;
	public String displayName;
	public String staffId;
	public String mobile;			
	public String value;
	private static final String TAG = "Members";
	public Members() {
		super();
	}
	/**
	 * Only the parse can raise JSONException here, because constructJson uses opt getters; the
	 * rethrown message carries the whole raw input.
	 */
	public Members(String jsonGeneral) throws Exception {
		try {
			JSONObject json = new JSONObject(jsonGeneral);
			constructJson(json);
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + jsonGeneral, e);
		} 
	}
	
	public Members(JSONObject json) throws Exception  {
		constructJson(json);
	}
	
	/**
	 * Returns null when the top-level object has no object under addressbook, for example
	 * {"other":1}; malformed text throws instead.
	 */
	public static Members constructAddressBook(String jsonString) throws Exception {
		Members addressBook = null;
		
		try {
			JSONObject json = new JSONObject(jsonString);
			json = json.optJSONObject("addressbook");
			addressBook = json != null ? new Members(json) : null;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + jsonString, e);

		}
		return addressBook;
		
	}
	
	/**
	 * optString returns "" for a missing key, so these fields end up empty rather than null; value
	 * is never filled here, only by its setter or Gson.
	 */
	private void constructJson(JSONObject json) throws Exception {
		
		userId=json.optString("memberId");;
		displayName=json.optString("name");
		staffId=json.optString("staffId");
		mobile =json.optString("mobile");
	}
	
	
	/**
	 * Each element goes to the JSONObject constructor in array order; "[]" yields an empty list,
	 * and a non-object element arrives there as null and fails.
	 */
	public static List<Members> constructStatuses(String jsonGeneral) throws Exception {
		try {
			Log.i(TAG, "paramString===" + jsonGeneral);
			JSONArray array = new JSONArray(jsonGeneral);  
			Log.i(TAG, "localJSONArray===" + array);
			int length = array.length();
			List<Members> statuses = new ArrayList<Members>();
			for (int i = 0; i < length; i++) {
				Members status = new Members(array.optJSONObject(i));
				statuses.add(status);
			}
		
			return statuses;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + jsonGeneral, e);

		}
	}
	/**
	 * Gson matches field names, so the input must use userId and displayName, not the memberId and
	 * name keys read by constructJson.
	 */
	public static Members fromJson(String str) {
		Gson gson = new Gson();
		Members notice = gson.fromJson(str, Members.class);
		return notice;
	}
	
	/**
	 * The cursor must sit on a row with a json column holding field-name JSON.
	 */
	public static Members fromRecentCursor(Cursor c) {
		String jString = c.getString(c.getColumnIndex("json"));
		Gson gson = new Gson();
		Members notices = gson.fromJson(jString, Members.class);
		return notices;
	}
	
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getDisplayName() {
		return displayName;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public String getStaffId() {
		return staffId;
	}
	public void setStaffId(String staffId) {
		this.staffId = staffId;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
