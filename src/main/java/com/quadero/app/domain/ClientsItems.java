/*
 * Holds one item type as an id and a name. They are filled either from the server keys itemTypeId
 * and typeName by constructJson, or from JSON keyed by the Java field names through Gson. Every
 * JSON constructor and factory funnels into constructJson, and parse failures are rethrown as
 * Exception with the raw text appended.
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

public class ClientsItems extends BaseType implements  Serializable {
	public String itemId;
	public String itemName;
	private static final long serialVersionUID = 1608000492860584608L;
	
	public ClientsItems() {
		super();
	}
	
	public ClientsItems(String jsonStr) throws Exception {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			constructJson(jsonObject);
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + jsonStr, e);
		}
	}
	
	public ClientsItems(JSONObject jsonObject) throws Exception {
		super();
		constructJson(jsonObject);
	}
	
	/**
	 * Reads fields straight from the top-level parsed object; no nested key is looked up.
	 */
	public static ClientsItems constructAddressBook(String jsonStr) throws Exception {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			return (jsonObject != null) ? new ClientsItems(jsonObject) : null;
		}
		catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + jsonStr, e);
		}
	}
	
	/**
	 * Absent keys yield empty strings, so both fields are non-null afterwards.
	 */
	private void constructJson(JSONObject jsonObject) throws Exception {
		itemId = jsonObject.optString("itemTypeId");
		itemName = jsonObject.optString("typeName");
	}
	
	/**
	 * Returns one item per array element in the same order; an empty array returns an empty list.
	 */
	public static List<ClientsItems> constructStatuses(String jsonStr) throws Exception {
		try {
			JSONArray jsonArray = new JSONArray(jsonStr);
			int size = jsonArray.length();
			List<ClientsItems> statuses = new ArrayList<ClientsItems>();
			for (int i = 0; i < size; i++) {
				statuses.add(new ClientsItems(jsonArray.optJSONObject(i)));
			}
			return statuses;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + jsonStr, e);
		}
	}
	
	public static ClientsItems fromJson(String jsonStr) {
		Gson gson = new Gson();
		ClientsItems client = gson.fromJson(jsonStr, ClientsItems.class);
		return client;
	}
	
	/**
	 * Decodes the "json" column of the cursor's current row by field names, so a row must be
	 * selected first.
	 */
	public static ClientsItems fromRecentCursor(Cursor cursor) {
		int jsonIndex = cursor.getColumnIndex("json");
		String jsonStr = cursor.getString(jsonIndex);
		Gson gson = new Gson();
		ClientsItems client = gson.fromJson(jsonStr, ClientsItems.class);
		return client;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	
}
