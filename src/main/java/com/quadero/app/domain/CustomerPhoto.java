/*
 * Holds one customer photo entry, a path and a description, parsed from JSON. The org.json routes
 * all go through constructJson, which reads the keys "photo" and "description"; the Gson routes
 * match keys to field names instead. photoId is filled only by its setter or by Gson, because
 * constructJson never reads it. JSON errors from org.json are rethrown as Exception with the input
 * appended.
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

public class CustomerPhoto extends BaseType implements Serializable{
	private static final long serialVersionUID = 1608000492860584608L;
	public String photoId;
	public String photoPath;
	public String description;

	public CustomerPhoto() {

	}

	public CustomerPhoto(String jsonString) throws Exception {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			constructJson(jsonObject);
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + jsonString, e);
		}
	}

	public CustomerPhoto(JSONObject jsonObject) throws Exception {
		constructJson(jsonObject);
	}

	public static CustomerPhoto constructAddressBook(String jsonString) throws Exception {
		try {
			// Unlike the sibling classes, this parses the whole string as the photo object, with
			// no "addressbook" unwrapping.
			JSONObject jsonObject = new JSONObject(jsonString);
			return jsonObject != null ? new CustomerPhoto(jsonObject) : null;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + jsonString, e);
		}
	}
	
	private void constructJson(JSONObject jsonObject) throws Exception {
		// The "photo" key maps to photoPath; a missing key gives "".
		photoPath = jsonObject.optString("photo");
		description = jsonObject.optString("description");
	}

	public static List<CustomerPhoto> constructStatuses(String jsonString) throws Exception {
		try {
			// Example: '[{"photo":"a.jpg"},{"photo":"b.jpg"}]' yields two objects in array order,
			// each with description "".
			JSONArray jsonArray = new JSONArray(jsonString);
			int length = jsonArray.length();
			List<CustomerPhoto> ltCustomerPhoto = new ArrayList<CustomerPhoto>();
			for (int i = 0; i < length; i++) {
				ltCustomerPhoto.add(new CustomerPhoto(jsonArray.optJSONObject(i)));
			}
			return ltCustomerPhoto;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + jsonString, e);
		}
	}
	
	/**
	 * Gson matches keys to field names, so server-style text with a "photo" key would leave
	 * photoPath null here.
	 */
	public static CustomerPhoto fromJson(String jsonString) {
		return new Gson().fromJson(jsonString, CustomerPhoto.class);
	}

	public static CustomerPhoto fromRecentCursor(Cursor cursor) {
		// Needs a cursor positioned on a row that has a "json" column.
		String json = cursor.getString(cursor.getColumnIndex("json"));
		return new Gson().fromJson(json, CustomerPhoto.class);
	}

	public String getPhotoId() {
		return photoId;
	}

	public void setPhotoId(String photoId) {
		this.photoId = photoId;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
