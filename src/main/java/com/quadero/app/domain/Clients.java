/*
 * Maps a member record from server JSON into public fields in one of two ways. constructJson reads
 * server key names such as memberId and cardCode. fromJson and fromRecentCursor go through Gson,
 * which matches the Java field names instead. The string and JSONObject constructors,
 * constructAddressBook and constructStatuses all end in constructJson, and each rethrows a
 * JSONException as a plain Exception that carries the raw input text.
 */
package com.quadero.app.domain;

import android.database.Cursor;

import com.google.gson.Gson;
import com.quadero.app.data.BaseType;
import com.quadero.app.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Clients extends BaseType implements  Serializable {
	private static final String TAG = "Clients";

	public String userId;
	public String displayName;
	public String code;
	public String sex;
	/**
	 * Selection flag kept beside the parsed data; constructJson never touches it, so it stays
	 * false after parsing.
	 */
	public boolean	isChecked = false;
	public String cardName;
	public String cardAccountId;
	public String telephone;
	public String mobile;
	/**
	 * Zero when the birthday key is absent or empty, so zero doubles as "no birthday".
	 */
	public long birthday;
	public String birthdayType;
	
	public Clients() {
		super();
	}
	
	/**
	 * Malformed text surfaces as an Exception whose message ends with the offending input.
	 */
	public Clients(String jsonStr) throws Exception {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			constructJson(jsonObject);
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + jsonStr, e);
		}
	}
	
	public Clients(JSONObject jsonObject) throws Exception {
		super();
		constructJson(jsonObject);
	}
	
	/**
	 * Looks for an object under the "addressbook" key of the parsed text and returns null, rather
	 * than throwing, when that key is missing or not an object.
	 */
	public static Clients constructAddressBook(String jsonStr) throws Exception {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			jsonObject = jsonObject.optJSONObject("addressbook");
			return (jsonObject != null) ? new Clients(jsonObject) : null;
		}
		catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + jsonStr, e);
		}
	}
	
	/**
	 * Missing keys become empty strings through optString, so this method leaves no string field
	 * null.
	 */
	private void constructJson(JSONObject jsonObject) throws Exception {
		userId = jsonObject.optString("memberId");
		displayName = jsonObject.optString("memberName");
		code = jsonObject.optString("cardCode");
		sex = jsonObject.optString("sex");
		cardName = jsonObject.optString("cardLevelName");
		cardAccountId = jsonObject.optString("cardAccountId");
		telephone = jsonObject.optString("telephone");
		mobile = jsonObject.optString("mobile");
		birthdayType = jsonObject.optString("birthdayType");
		// The birthday text is tested first so that an absent or empty value gives 0 instead of
		// whatever optLong would coerce.
		if(!Utils.isEmpty(jsonObject.optString("birthday"))) {
			birthday = jsonObject.optLong("birthday");
		}
		else {
			birthday = 0;
		}
	}
	
	/**
	 * Builds one Clients per array element in array order; an empty array gives an empty list, and
	 * each element must be a JSON object for constructJson to read it.
	 */
	public static List<Clients> constructStatuses(String jsonStr) throws Exception {
		try {
			JSONArray jsonArray = new JSONArray(jsonStr);
			int size = jsonArray.length();
			List<Clients> statuses = new ArrayList<Clients>();
			for (int i = 0; i < size; i++) {
				statuses.add(new Clients(jsonArray.optJSONObject(i)));
			}
			return statuses;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + jsonStr, e);
		}
	}
	
	public static Clients fromJson(String jsonStr) {
		Gson gson = new Gson();
		Clients client = gson.fromJson(jsonStr, Clients.class);
		return client;
	}
	
	/**
	 * Reads the "json" column of the cursor's current row, so the cursor must already sit on a
	 * row; the stored text is decoded by Java field names, as in fromJson.
	 */
	public static Clients fromRecentCursor(Cursor cursor) {
		int jsonIndex = cursor.getColumnIndex("json");
		String jsonStr = cursor.getString(jsonIndex);
		Gson gson = new Gson();
		Clients client = gson.fromJson(jsonStr, Clients.class);
		return client;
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

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public String getCardName() {
		return cardName;
	}

	public void setCardName(String cardName) {
		this.cardName = cardName;
	}

	public String getCardAccountId() {
		return cardAccountId;
	}

	public void setCardAccountId(String cardAccountId) {
		this.cardAccountId = cardAccountId;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getBirthdayType() {
		return birthdayType;
	}

	public void setBirthdayType(String birthdayType) {
		this.birthdayType = birthdayType;
	}

	public static String getTag() {
		return TAG;
	}

	public long getBirthday() {
		return birthday;
	}

	public void setBirthday(long birthday) {
		this.birthday = birthday;
	}
	
	

}
