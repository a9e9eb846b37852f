/*
 * Holds a card level as an id and a name, built either by org.json parsing or by Gson. The
 * org.json paths take a string, an object, a top-level "addressbook" object or an array, and all
 * of them end in constructJson, which reads the server's keys. The Gson paths fill fields by their
 * own names, so they expect JSON keyed by those names. JSON errors from org.json are rethrown as a
 * plain Exception with the input text appended.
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

public class CustomerCardLevel extends BaseType implements Serializable{
	private static final long serialVersionUID = 1608000492860584608L;
	public String cardId;
	public String cardLevelName;

	public CustomerCardLevel() {

	}

	public CustomerCardLevel(String jsonString) throws Exception {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			constructJson(jsonObject);
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + jsonString, e);
		}
	}

	public CustomerCardLevel(JSONObject jsonObject) throws Exception {
		constructJson(jsonObject);
	}

	public static CustomerCardLevel constructAddressBook(String jsonString) throws Exception {
		try {
			// Returns null rather than throwing when the top-level object has no "addressbook"
			// object.
			JSONObject jsonObject = new JSONObject(jsonString).optJSONObject("addressbook");
			return jsonObject != null ? new CustomerCardLevel(jsonObject) : null;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + jsonString, e);
		}
	}
	
	private void constructJson(JSONObject jsonObject) throws Exception {
		// cardId is read from the "cardAccountId" key. optString gives "" for a missing key, so
		// neither field is null after this.
		cardId = jsonObject.optString("cardAccountId");
		cardLevelName = jsonObject.optString("cardLevelName");
	}

	public static List<CustomerCardLevel> constructStatuses(String jsonString) throws Exception {
		try {
			JSONArray jsonArray = new JSONArray(jsonString);
			int length = jsonArray.length();
			List<CustomerCardLevel> ltCustomerCardLevel = new ArrayList<CustomerCardLevel>();
			for (int i = 0; i < length; i++) {
				ltCustomerCardLevel.add(new CustomerCardLevel(jsonArray.optJSONObject(i)));
			}
			return ltCustomerCardLevel;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + jsonString, e);
		}
	}
	
	public static CustomerCardLevel fromJson(String jsonString) {
		return new Gson().fromJson(jsonString, CustomerCardLevel.class);
	}

	public static CustomerCardLevel fromRecentCursor(Cursor cursor) {
		// The cursor must be on a row and must have a "json" column holding text keyed by the
		// field names.
		String json = cursor.getString(cursor.getColumnIndex("json"));
		return new Gson().fromJson(json, CustomerCardLevel.class);
	}

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public String getCardLevelName() {
		return cardLevelName;
	}

	public void setCardLevelName(String cardLevelName) {
		this.cardLevelName = cardLevelName;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
