/*
 * Holds a treatment's item or product name and its remaining times as strings. Objects are built
 * either from org.json text through constructJson or by Gson, which maps JSON keys straight to the
 * field names. constructStatuses turns a JSON array into a list, and parse failures are rethrown
 * with the offending text appended.
 */
package com.quadero.app.domain;

import android.database.Cursor;

import com.google.gson.Gson;
import com.quadero.app.data.BaseType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Treatment extends BaseType implements Serializable {

	private String itemOrProductName;
	private String leftTimes;

	public Treatment() {
	}

	/**
	 * A JSONException from malformed text is rewrapped as a plain Exception whose message ends
	 * with ":" followed by the input text.
	 */
	public Treatment(String paramString) throws Exception {
		try {
			JSONObject localJSONObject = new JSONObject(paramString);
			constructJson(localJSONObject);
		} catch (JSONException localJSONException) {
			throw new Exception(localJSONException.getMessage() + ":"
					+ paramString, localJSONException);
		}
	}

	public Treatment(JSONObject paramJSONObject) throws Exception {
		constructJson(paramJSONObject);
	}

	/**
	 * Returns null when the top-level object has no "addressbook" object; only that nested object
	 * is parsed.
	 */
	public static Treatment constructAddressBook(String paramString)
			throws Exception {
		try {
			JSONObject localJSONObject = new JSONObject(paramString)
					.optJSONObject("addressbook");
			if (localJSONObject != null) {
				return new Treatment(localJSONObject);
			}
			return null;
		} catch (JSONException localJSONException) {
			throw new Exception(localJSONException.getMessage() + ":"
					+ paramString, localJSONException);
		}
	}

	/**
	 * optString yields an empty string for a missing key, so these fields are never null on this
	 * path.
	 */
	private void constructJson(JSONObject paramJSONObject) throws Exception {
		this.itemOrProductName = paramJSONObject
				.optString("itemOrProductName");
		this.leftTimes = paramJSONObject.optString("leftTimes");
	}

	public static List<Treatment> constructStatuses(String paramString)
			throws Exception {
		try {
			JSONArray jsonArray = new JSONArray(paramString);
			int count = jsonArray.length();
			ArrayList<Treatment> availableOrders = new ArrayList<Treatment>();
			for (int i = 0; i < count; ++i) {
				availableOrders
						.add(new Treatment(jsonArray.optJSONObject(i)));
			}
			return availableOrders;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + paramString, e);
		}
	}

	public static Treatment fromJson(String paramString) {
		return new Gson().fromJson(paramString, Treatment.class);
	}

	/**
	 * The cursor must be positioned on a row whose "json" column holds Gson-format text keyed by
	 * field names.
	 */
	public static Treatment fromRecentCursor(Cursor paramCursor) {
		String str = paramCursor.getString(paramCursor.getColumnIndex("json"));
		return new Gson().fromJson(str, Treatment.class);
	}

	public String getItemOrProductName() {
		return itemOrProductName;
	}

	public void setItemOrProductName(String itemOrProductName) {
		this.itemOrProductName = itemOrProductName;
	}

	public String getLeftTimes() {
		return leftTimes;
	}

	public void setLeftTimes(String leftTimes) {
		this.leftTimes = leftTimes;
	}

}
