/*
 * Builds the same kind of daily-figures record as AddressBook from the same JSON keys. Unlike
 * AddressBook, it keeps every value as the raw text optString returns, with no NaN check and no
 * rounding. The string and object constructors, the "addressbook" wrapper reader and the array
 * reader all go through constructJson. fromJson and fromRecentCursor let Gson fill the public
 * fields by name instead. hashCode depends on id, which only setId or Gson assigns.
 */
package com.quadero.app.domain;

import android.database.Cursor;

import com.google.gson.Gson;
import com.quadero.app.data.BaseType;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressBook1 extends BaseType implements Serializable{
	private static final long serialVersionUID = 1608000492860584608L;
	public  String ProfileImageURL = "";
	public  String id = "";
	public  String today = "";
	public  String yesteday = "";
	public  String num = "";
	public  String top = "";
	
	public AddressBook1() {
	}
	public AddressBook1(String json) throws Exception {
		try {
			JSONObject object = new JSONObject(json);
			
			constructJson(object);

		} catch (JSONException e) {
			// Only malformed outer JSON reaches this handler; the original exception is kept as
			// the cause.
			throw new Exception(e.getMessage() + ":" + json, e);
		}

	}

	public AddressBook1(JSONObject json) throws Exception {
		constructJson(json);
	}

	public static AddressBook1 constructAddressBook(String json)throws Exception {
		try {
			JSONObject object = new JSONObject(json);
			JSONObject addressBookObject = object.optJSONObject("addressbook");
			// A missing "addressbook" entry, or one that is not an object, gives null rather than
			// an exception.
			return addressBookObject != null ? new AddressBook1(addressBookObject) : null;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + json, e);
		}

	}
	
	/**
	 * Reads the keys AddressBook reads, as text. optString gives an empty string when a key is
	 * missing.
	 */
	private void constructJson(JSONObject json) throws Exception {
		
		 // A numeric value comes back in its text form, so a "monthes" of 12.345 stays "12.345",
		 // not the "12.35" that AddressBook would store.
		 num=json.optString("monthes");
		 today=json.optString("today");
		 yesteday=json.optString("yesterday");
		
		top=json.optString("completionRate");
		 ProfileImageURL=json.optString("headUrl");
	}

	public static List<AddressBook1> constructStatuses(String json)throws Exception {
		try {
			JSONArray jsonArray = new JSONArray(json);
			int size = jsonArray.length();
			ArrayList<AddressBook1> addressBooks = new ArrayList<AddressBook1>();
			for (int i = 0; i < size; i++) {
				// Elements are expected to be JSON objects, since optJSONObject returns null for
				// any other element.
				addressBooks.add(new AddressBook1(jsonArray.optJSONObject(i)));
			}
			return addressBooks;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + json, e);
		}

	}
	public static AddressBook1 fromJson(String json) {
		return new Gson().fromJson(json, AddressBook1.class);
	}
	public static  AddressBook1 fromRecentCursor(Cursor cursor) {
		String json = cursor.getString(cursor.getColumnIndex("json"));
		return new Gson().fromJson(json, AddressBook1.class);
	}
	public String getId() {
		return id;
	}

	public URL getProfileImageURL() {
		try {
			// An empty headUrl, which is the default when the key is missing, fails URL parsing
			// and yields null.
			return new URL(ProfileImageURL);
		} catch (MalformedURLException e) {
			return null;
		}
	}
	
	@Override
	public int hashCode() {
		return id.hashCode();
	}
	
	@Override
	public String toString() {
    
		return "Status [createdAt=";
	}
	public String getToday() {
		return today;
	}
	public void setToday(String today) {
		this.today = today;
	}
	public String getYesteday() {
		return yesteday;
	}
	public void setYesteday(String yesteday) {
		this.yesteday = yesteday;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public String getTop() {
		return top;
	}
	public void setTop(String top) {
		this.top = top;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	
	
	
}
