/*
 * Maps booking records between JSON and Orders objects. Server JSON flows through the
 * constructors, the list parser or the addressbook wrapper into constructJson, which copies the
 * booking times, state, texts and ids. fromJson and fromRecentCursor use Gson instead, rebuilding
 * an object from JSON keyed by field names. personalProtrait is not read from server JSON, so only
 * its setter or Gson fills it.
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

public class Orders extends BaseType implements Serializable{
	
	private static final long serialVersionUID = 1608000492860584608L;
	/**
	 * Both times are read with optLong, so an absent or non-numeric key gives 0.
	 */
	public long bespeakEndTime;
	public long bespeakStartTime;
	public String bespeakBeginEnd;	
	public String itemText;
	public String remark;
	public String callMethod;
	public String customerName;
	/**
	 * Read with optInt, so a missing key yields 0, which cannot be told apart from a sent 0.
	 */
	public int bespeakState;
	public String storeName;
	public String bespeakId;
	public String personalProtrait;
	
	private static final String TAG = "Orders";
public Orders() {
		super();
	}
	/**
	 * Parse failures are rethrown with the raw input appended; constructJson itself throws no
	 * JSONException.
	 */
	public Orders(String jsonGeneral) throws Exception {
		try {
			JSONObject json = new JSONObject(jsonGeneral);
			constructJson(json);
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + jsonGeneral, e);
		}
	}
	
	public Orders(JSONObject json) throws Exception  {
		constructJson(json);
	}
	
	/**
	 * Reads the object under addressbook and returns null when that key is absent or not an
	 * object.
	 */
	public static Orders constructAddressBook(String jsonString) throws Exception {
		Orders addressBook = null;
		
		try {
			JSONObject json = new JSONObject(jsonString);
			json = json.optJSONObject("addressbook");
			addressBook = json != null ? new Orders(json) : null;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + jsonString, e);

		}
		return addressBook;
		
	}
	
	private void constructJson(JSONObject json) throws Exception {
		
		// optLong also converts numeric strings, so both "1500" and 1500 give 1500L.
		bespeakEndTime=json.optLong("bespeakEndTime");;
		bespeakStartTime=json.optLong("bespeakStartTime");
		bespeakBeginEnd=json.optString("bespeakBeginEnd");	
		itemText=json.optString("itemText");	
		remark=json.optString("remark");
		callMethod=json.optString("callMethod");	
		customerName=json.optString("customerName");	
		bespeakState=json.optInt("bespeakState");
		storeName=json.optString("storeName");
		bespeakId=json.optString("bespeakId");
	}
	
	
	/**
	 * Builds one Orders per array element in order; "[]" gives an empty list, and a non-object
	 * element reaches the JSONObject constructor as null and fails there.
	 */
	public static List<Orders> constructStatuses(String jsonGeneral) throws Exception {
		try {
			JSONArray array = new JSONArray(jsonGeneral);  
			int length = array.length();
			List<Orders> statuses = new ArrayList<Orders>();
			for (int i = 0; i < length; i++) {
				Orders status = new Orders(array.optJSONObject(i));
				statuses.add(status);
			}
		
			return statuses;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + jsonGeneral, e);

		}
	}
	/**
	 * Expects field-name keys such as bespeakId rather than server keys; Gson returns null for
	 * null or empty input.
	 */
	public static Orders fromJson(String str) {
		Gson gson = new Gson();
		Orders orders = gson.fromJson(str, Orders.class);
		return orders;
	}
	
	/**
	 * Reads the json column of the cursor's current row and decodes it with Gson, so the stored
	 * text must use field names.
	 */
	public static Orders fromRecentCursor(Cursor c) {
		String jString = c.getString(c.getColumnIndex("json"));
		Gson gson = new Gson();
		Orders notices = gson.fromJson(jString, Orders.class);
		return notices;
	}
	
	public long getBespeakEndTime() {
		return bespeakEndTime;
	}
	public void setBespeakEndTime(long bespeakEndTime) {
		this.bespeakEndTime = bespeakEndTime;
	}
	public long getBespeakStartTime() {
		return bespeakStartTime;
	}
	public void setBespeakStartTime(long bespeakStartTime) {
		this.bespeakStartTime = bespeakStartTime;
	}
	public String getBespeakBeginEnd() {
		return bespeakBeginEnd;
	}
	public void setBespeakBeginEnd(String bespeakBeginEnd) {
		this.bespeakBeginEnd = bespeakBeginEnd;
	}
	public String getItemText() {
		return itemText;
	}
	public void setItemText(String itemText) {
		this.itemText = itemText;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getCallMethod() {
		return callMethod;
	}
	public void setCallMethod(String callMethod) {
		this.callMethod = callMethod;
	}
	public String getCustomerName() {
		return customerName;
	}
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
	public int getBespeakState() {
		return bespeakState;
	}
	public void setBespeakState(int bespeakState) {
		this.bespeakState = bespeakState;
	}
	public String getStoreName() {
		return storeName;
	}
	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}
	public String getBespeakId() {
		return bespeakId;
	}
	public void setBespeakId(String bespeakId) {
		this.bespeakId = bespeakId;
	}
	public String getPersonalProtrait() {
		return personalProtrait;
	}
	public void setPersonalProtrait(String personalProtrait) {
		this.personalProtrait = personalProtrait;
	}
}
