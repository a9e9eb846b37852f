/*
 * Turns a member JSON object into strings (portrait, name, card code, card level, last consume
 * date, birthday and phone) plus an integer member id. constructJson replaces absent or null text
 * values with empty strings and formats the two dates with the "yyyy-MM-dd" pattern through
 * DateUtil.getTime. The constructors, constructAddressBook (for an "addressbook" wrapper) and
 * constructStatuses (for arrays) all use constructJson. fromJson and fromRecentCursor let Gson
 * fill the private fields instead, which leaves any field missing from the stored JSON null.
 */
package com.quadero.app.domain;

import android.database.Cursor;

import com.google.gson.Gson;
import com.quadero.app.data.BaseType;
import com.quadero.app.util.DateUtil;
import com.quadero.app.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BirthRemindModel extends BaseType implements Serializable{
	private static final long serialVersionUID = 1608000492860584608L;
	private String customerImage;
	private String customerName;
	private String cardCode;
	private String cardName;
	private String consumeDate;
	private String consumerBirthDay;
	private int customerId;
	private String mobile;
	
	public BirthRemindModel() {
	}
	public BirthRemindModel(String json) throws Exception {
		try {
			JSONObject object = new JSONObject(json);
			constructJson(object);
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + json, e);
		}
	}

	public BirthRemindModel(JSONObject json) throws Exception {
		constructJson(json);
	}
	
	public static BirthRemindModel constructAddressBook(String json)throws Exception {
		try {
			JSONObject object = new JSONObject(json);
			JSONObject addressBookObject = object.optJSONObject("addressbook");
			// Returns null unless the object has an "addressbook" entry that holds an object.
			return addressBookObject != null ? new BirthRemindModel(addressBookObject) : null;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + json, e);
		}

	}
	
	private void constructJson(JSONObject json) throws Exception {
		// isNull is true for both an absent key and a JSON null, so neither case reaches
		// optString, which would turn a JSON null into the text "null". Text that Utils.isEmpty
		// rejects also becomes an empty string.
		if(!json.isNull("memberPortrait")&&!Utils.isEmpty(json.optString("memberPortrait"))){
			customerImage = json.optString("memberPortrait");
		}else{
			customerImage = "";
		}
		if(!json.isNull("memberName")&&!Utils.isEmpty(json.optString("memberName"))){
			customerName = json.optString("memberName");
		}else{
			customerName = "";
		}
		if(!json.isNull("cardCode")&&!Utils.isEmpty(json.optString("cardCode"))){
			cardCode = json.optString("cardCode");
		}else{
			cardCode = "";
		}
		if(!json.isNull("cardLevelName")&&!Utils.isEmpty(json.optString("cardLevelName"))){
			cardName = json.optString("cardLevelName");
		}else{
			cardName = "";
		}
		// A present but non-numeric value makes optLong return 0, and that 0 is still passed to
		// DateUtil.getTime and formatted.
		if(!json.isNull("lastConsumeDate")){
			Long time = json.optLong("lastConsumeDate");
			consumeDate = DateUtil.getTime("yyyy-MM-dd", time);
		}else{
			consumeDate = "";
		}
		if(!json.isNull("birthday")){
			Long time = json.optLong("birthday");
			consumerBirthDay = DateUtil.getTime("yyyy-MM-dd", time);
		}else{
			consumerBirthDay = "";
		}
		
		// Only null is checked here, so an empty phone number is stored as given.
		if(!json.isNull("phoneNumber")){
			mobile = json.optString("phoneNumber");
		}else{
			mobile = "";
		}
		
		// When the key is absent or null, customerId keeps its earlier value, which is 0 on a
		// fresh object; a non-numeric value gives 0 through optInt.
		if(!json.isNull("memberId")){
			customerId = json.optInt("memberId");
		}
		
	}

	public static List<BirthRemindModel> constructStatuses(String json)throws Exception {
		try {
			JSONArray jsonArray = new JSONArray(json);
			int size = jsonArray.length();
			ArrayList<BirthRemindModel> createModels = new ArrayList<BirthRemindModel>();
			for (int i = 0; i < size; i++) {
				// Each element must be an object, since optJSONObject returns null for any other
				// element.
				createModels.add(new BirthRemindModel(jsonArray.optJSONObject(i)));
			}
			return createModels;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + json, e);
		}

	}
	public static BirthRemindModel fromJson(String json) {
		return new Gson().fromJson(json, BirthRemindModel.class);
	}
	public static  BirthRemindModel fromRecentCursor(Cursor cursor) {
		String json = cursor.getString(cursor.getColumnIndex("json"));
		return new Gson().fromJson(json, BirthRemindModel.class);
	}
	public String getCustomerImage() {
		return customerImage;
	}
	public void setCustomerImage(String customerImage) {
		this.customerImage = customerImage;
	}
	public String getCustomerName() {
		return customerName;
	}
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
	public String getCardCode() {
		return cardCode;
	}
	public void setCardCode(String cardCode) {
		this.cardCode = cardCode;
	}
	public String getCardName() {
		return cardName;
	}
	public void setCardName(String cardName) {
		this.cardName = cardName;
	}
	public String getConsumeDate() {
		return consumeDate;
	}
	public void setConsumeDate(String consumeDate) {
		this.consumeDate = consumeDate;
	}
	public String getConsumerBirthDay() {
		return consumerBirthDay;
	}
	public void setConsumerBirthDay(String consumerBirthDay) {
		this.consumerBirthDay = consumerBirthDay;
	}
	public int getCustomerId() {
		return customerId;
	}
	public void setCustomerId(int custmerId) {
		this.customerId = custmerId;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	
}
