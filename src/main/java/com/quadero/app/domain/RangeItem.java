/*
 * Parses ranking rows (staff id, rank number, name, department, performance and rate figures) from
 * JSON into RangeItem objects. constructStatuses turns a JSON array into a LinkedList by passing
 * each element through constructJson. That method renames server keys to fields, turns the rank
 * into text and reformats actualValue via Utils. fromJson and fromRecentCursor use Gson to rebuild
 * items from field-name JSON without that mapping. getProfileImageURL converts the stored string
 * into a URL on demand.
 */
package com.quadero.app.domain;

import android.database.Cursor;
import android.util.Log;

import com.google.gson.Gson;
import com.quadero.app.data.BaseType;
import com.quadero.app.util.Utils;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RangeItem extends BaseType implements Serializable {

	private static final long serialVersionUID = 1608000492860584608L;
	/**
	 * These string fields start as "", so a default-constructed item still has a non-null id for
	 * hashCode.
	 */
	public String ProfileImageURL = "";
	public String id = "";
	public String Name = "";
	public String Department = "";
	public String Results = "";
	public String Num = "";
	public String Top = "";
	public String completionRateValue;
	public String monthOnMonthValue;
	public String yearToYearValue;
	public String actualValue;
	
	/**
	 * Filled from the staffPortrait key and exposed only through its getter and setter.
	 */
	private String top_avatars;

	public RangeItem() {
		super();
	}

	public RangeItem(String jsonGeneral) throws Exception {
		try {
			JSONObject json = new JSONObject(jsonGeneral);
			constructJson(json);
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + jsonGeneral, e);
		}
	}

	public RangeItem(JSONObject json) throws Exception {
		constructJson(json);
	}

	/**
	 * Unlike the other factories here, it returns an AddressBook built from the object under
	 * addressbook, or null when that key is absent.
	 */
	public static AddressBook constructAddressBook(String jsonString)
			throws Exception {
		AddressBook addressBook = null;

		try {
			JSONObject json = new JSONObject(jsonString);
			json = json.optJSONObject("addressbook");
			addressBook = json != null ? new AddressBook(json) : null;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + jsonString, e);

		}
		return addressBook;

	}

	private void constructJson(JSONObject json) throws Exception {
		id = json.optString("staffId");
		// optInt gives 0 for a missing or non-numeric rank, so Num becomes "0"; a string "5" is
		// coerced to 5 and stored as "5".
		Num = json.optInt("rank_num")+"";
		Log.i("Num=====",Num);
		Name = json.optString("name");
		Department = json.optString("orgName");
		Results = json.optString("performance");
		Top = json.optString("setId");
		ProfileImageURL = json.optString("headUrl");
		
		// The raw string is reformatted only when Utils.isEmpty reports content; otherwise it is
		// stored unchanged.
		actualValue= json.optString("actualValue");
		if(!Utils.isEmpty(actualValue)){
			actualValue= Utils.fmtMicrometerNew3(actualValue);
		}
		
		completionRateValue = json.optString("completionRate");
		monthOnMonthValue = json.optString("momValue");
		yearToYearValue = json.optString("yoyValue");
		top_avatars = json.optString("staffPortrait");

	}

	/**
	 * Returns a LinkedList in array order; "[]" gives an empty list, and a non-object element
	 * reaches constructJson as null and fails.
	 */
	public static LinkedList<RangeItem> constructStatuses(String jsonGeneral)
			throws Exception {
		try {
			JSONArray array = new JSONArray(jsonGeneral);
			int length = array.length();
			LinkedList<RangeItem> statuses = new LinkedList<RangeItem>();
			for (int i = 0; i < length; i++) {
				RangeItem status = new RangeItem(array.optJSONObject(i));
				statuses.add(status);
			}

			return statuses;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + jsonGeneral, e);

		}
	}

	public static RangeItem fromJson(String str) {
		Gson gson = new Gson();
		RangeItem workZone = gson.fromJson(str, RangeItem.class);
		return workZone;
	}

	public static RangeItem fromRecentCursor(Cursor c) {
		String jString = c.getString(c.getColumnIndex("json"));
		Gson gson = new Gson();
		RangeItem notices = gson.fromJson(jString, RangeItem.class);
		return notices;
	}

	public String getId() {
		return id;
	}

	/**
	 * Builds a new URL on each call and returns null when the string cannot be parsed, which
	 * includes the default "".
	 */
	public URL getProfileImageURL() {
		try {
			return new URL(ProfileImageURL);
		} catch (MalformedURLException e) {
			return null;
		}
	}

	/**
	 * The hash depends only on id, which holds the staffId value; JSON parsing never leaves it
	 * null because optString returns "" for a missing key.
	 */
	@Override
	public int hashCode() {
		return id.hashCode();
	}

	@Override
	public String toString() {
		return "Status [createdAt=";
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getDepartment() {
		return Department;
	}

	public void setDepartment(String department) {
		Department = department;
	}

	public String getResults() {
		return Results;
	}

	public void setResults(String results) {
		Results = results;
	}

	public String getNum() {
		return Num;
	}

	public void setNum(String num) {
		Num = num;
	}

	public String getTop() {
		return Top;
	}

	public void setTop(String top) {
		Top = top;
	}

	public void setProfileImageURL(String profileImageURL) {
		ProfileImageURL = profileImageURL;
	}

	public String getCompletionRateValue() {
		return completionRateValue;
	}

	public void setCompletionRateValue(String completionRateValue) {
		this.completionRateValue = completionRateValue;
	}

	public String getMonthOnMonthValue() {
		return monthOnMonthValue;
	}

	public void setMonthOnMonthValue(String monthOnMonthValue) {
		this.monthOnMonthValue = monthOnMonthValue;
	}

	public String getYearToYearValue() {
		return yearToYearValue;
	}

	public void setYearToYearValue(String yearToYearValue) {
		this.yearToYearValue = yearToYearValue;
	}

	public String getTop_avatars() {
		return top_avatars;
	}

	public void setTop_avatars(String top_avatars) {
		this.top_avatars = top_avatars;
	}

	public String getActualValue() {
		return actualValue;
	}

	public void setActualValue(String actualValue) {
		this.actualValue = actualValue;
	}
	
	
	
}
