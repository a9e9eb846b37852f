/*
 * Represents one drop-down choice as a type id and name pair, read from the "typeId" and
 * "typeName" keys. The org.json constructors and static builders share constructJson and rethrow
 * JSON errors as Exception with the input appended. The Gson builders fill the same two fields by
 * name, and here those names match the server keys.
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

public class DropModal extends BaseType implements Serializable{

	private static final long serialVersionUID = 1608000492860584608L;
	private static final String TAG = "DropModal";
	public String typeId;
	public String typeName;

	public DropModal() {

	}

	public DropModal(String jsonString) throws Exception {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			constructJson(jsonObject);
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + jsonString, e);
		}
	}

	public DropModal(JSONObject jsonObject) throws Exception {
		constructJson(jsonObject);
	}

	public static DropModal constructAddressBook(String jsonString) throws Exception {
		try {
			// A missing "addressbook" object yields null instead of an exception.
			JSONObject addressBook = new JSONObject(jsonString).optJSONObject("addressbook");
			return addressBook != null ? new DropModal(addressBook) : null;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + jsonString, e);
		}
	}
	
	private void constructJson(JSONObject jsonObject) throws Exception {
		// optString gives "" for a missing key, so both fields are non-null after parsing.
		typeId = jsonObject.optString("typeId");
		typeName = jsonObject.optString("typeName");
	}

	public static List<DropModal> constructStatuses(String jsonString) throws Exception {
		try {
			// Example: '[{"typeId":"1","typeName":"A"}]' gives a one-element list; "[]" gives an
			// empty list, not null.
			JSONArray statuses = new JSONArray(jsonString);
			int statusCount = statuses.length();
			List<DropModal> statusList = new ArrayList<DropModal>();
			for (int i = 0; i < statusCount; i++) {
				statusList.add(new DropModal(statuses.optJSONObject(i)));
			}
			return statusList;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + jsonString, e);
		}
	}
	
	public static DropModal fromJson(String jsonString) {
		return new Gson().fromJson(jsonString, DropModal.class);
	}

	public static DropModal fromRecentCursor(Cursor cursor) {
		// The cursor must be on a row that has a "json" column.
		String json = cursor.getString(cursor.getColumnIndex("json"));
		return new Gson().fromJson(json, DropModal.class);
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
}
