/*
 * Turns a JSON object of daily figures into a serializable record: constructJson reads "monthes",
 * "today" and "yesterday" as doubles and stores them as text rounded to two decimals, and keeps
 * "completionRate" and "headUrl" as given. The string and JSONObject constructors,
 * constructAddressBook (for an "addressbook" wrapper) and constructStatuses (for an array) all go
 * through constructJson. fromJson and fromRecentCursor instead let Gson fill the public fields by
 * name, so no rounding is applied. hashCode depends on id, which constructJson never sets; only
 * setId or Gson assigns it.
 */
package com.quadero.app.domain;

import android.database.Cursor;
import android.util.Log;

import com.google.gson.Gson;
import com.quadero.app.data.BaseType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressBook extends BaseType implements Serializable{
	private static final long serialVersionUID = 1608000492860584608L;
	public  String ProfileImageURL = "";
	public  String id = "";
	public  String today = "";
	public  String yesteday = "";
	public  String num = "";
	public  String top = "";
	public String markName="";
	
	public AddressBook() {
	}
	public AddressBook(String json) throws Exception {
		try {
			JSONObject object = new JSONObject(json);
			
			constructJson(object);

		} catch (JSONException e) {
			// Parse failures are rethrown with the raw input appended, so the message shows which
			// text failed.
			throw new Exception(e.getMessage() + ":" + json, e);
		}

	}
	public String getMarkName() {
		return markName;
	}
	public void setMarkName(String markName) {
		this.markName = markName;
	}
	public AddressBook(JSONObject json) throws Exception {
		constructJson(json);
	}

	public static AddressBook constructAddressBook(String json)throws Exception {
		try {
			JSONObject object = new JSONObject(json);
			JSONObject addressBookObject = object.optJSONObject("addressbook");
			// Returns null when the key is missing or does not hold an object.
			return addressBookObject != null ? new AddressBook(addressBookObject) : null;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + json, e);
		}

	}
	
	private void constructJson(JSONObject json) throws Exception {
		// optDouble gives NaN for a missing or non-numeric key, and concatenation turns that into
		// the text "NaN", which is mapped to null below. Any other value is rounded: 12.345 gives
		// "12.35", and 3 becomes "3.0" and then "3.00".
		num=json.optDouble("monthes")+"";
		
		
		if(num=="NaN"||num.equals("NaN")){
			num=null;
		}else{
			num=getBig2(num);
		}
		 today=json.optDouble("today")+"";
		if(today=="NaN"||today.equals("NaN")){
			today=null;
		}else{
			today=getBig2(today);
		}
		 yesteday=json.optDouble("yesterday")+"";
		if(yesteday=="NaN"||yesteday.equals("NaN")){
			yesteday=null;
		}else{
			yesteday=getBig2(yesteday);
		}
		// Unlike the three amounts above, the rate is not rounded, so 0.5 stays "0.5".
		top=json.optDouble("completionRate")+"";
		if(top=="NaN"||top.equals("NaN")){
			top=null;
		}
		Log.i("AddressBook", "top==="+top);
		ProfileImageURL=json.optString("headUrl");
	}

	public static List<AddressBook> constructStatuses(String json)throws Exception {
		try {
			JSONArray jsonArray = new JSONArray(json);
			int size = jsonArray.length();
			ArrayList<AddressBook> addressBooks = new ArrayList<AddressBook>();
			for (int i = 0; i < size; i++) {
				// Each element must be a JSON object, because optJSONObject yields null for any
				// other element.
				addressBooks.add(new AddressBook(jsonArray.optJSONObject(i)));
			}
			return addressBooks;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + json, e);
		}

	}
	public static AddressBook fromJson(String json) {
		return new Gson().fromJson(json, AddressBook.class);
	}
	public static  AddressBook fromRecentCursor(Cursor cursor) {
		String json = cursor.getString(cursor.getColumnIndex("json"));
		return new Gson().fromJson(json, AddressBook.class);
	}
	public String getId() {
		return id;
	}

	public URL getProfileImageURL() {
		try {
			// A missing headUrl leaves an empty string, which the URL constructor rejects, so null
			// is returned.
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
	
	/**
	 * 保留两位小数
	 */
	private String getBig2(String str) {
		// Building from the decimal text rather than from a double keeps 12.345 exact, so HALF_UP
		// rounds it up to 12.35.
		BigDecimal b = new BigDecimal(str);
		b = b.setScale(2, BigDecimal.ROUND_HALF_UP);
		return b + "";
	}
	
	
	
}
