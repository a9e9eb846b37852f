/*
 * Maps a member record from server JSON into display fields. After parsing, every string field is
 * non-null (empty when the source is empty) and the two int fields default to 0. constructJson is
 * shared by the string, object, "addressbook" and array entry points; the Gson entry points map
 * JSON keys straight to field names instead. Several server keys are renamed on the way in, for
 * example "memberName" to customerName and "lastConsumeDate" to lostContent.
 */
package com.quadero.app.domain;

import android.database.Cursor;

import com.google.gson.Gson;
import com.quadero.app.data.BaseType;
import com.quadero.app.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Customers extends BaseType implements Serializable{
	private String cardName;
	private String customContent;
	private String customerName;
	private String customerPortrait;
	private String customerSex;
	private int customerId;
	private int account;
	private String lostContent;
	private String cardAccountId;
	private String cardCode;
	private String mobile;
	private String memberId;
	

	public Customers() {

	}

	public Customers(String jsonString) throws Exception {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			constructJson(jsonObject);
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + jsonString, e);
		}
	}

	public Customers(JSONObject jsonObject) throws Exception {
		constructJson(jsonObject);
	}

	public static Customers constructAddressBook(String jsonString) throws Exception {
		try {
			// Returns null, not an exception, when there is no "addressbook" object at the top
			// level.
			JSONObject addressBook = new JSONObject(jsonString).optJSONObject("addressbook");
			return addressBook != null ? new Customers(addressBook) : null;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + jsonString, e);
		}
	}
	
	private void constructJson(JSONObject jsonObject) throws Exception {
		// Each field follows one rule: take the value when Utils.isEmpty reports it non-empty,
		// otherwise store "" (or 0 for the int fields). As a result these getters never return
		// null after org.json parsing.
		if (!Utils.isEmpty(jsonObject.optString("cardLevelName"))) {
			cardName = jsonObject.optString("cardLevelName");
		} else {
			cardName = "";
		}
		if (!Utils.isEmpty(jsonObject.optString("dynamicName"))) {
			customContent = jsonObject.optString("dynamicName");
		} else {
			customContent = "";
		}
		if (!Utils.isEmpty(jsonObject.optString("memberName"))) {
			customerName = jsonObject.optString("memberName");
		} else {
			customerName = "";
		}
		if (!Utils.isEmpty(jsonObject.optString("memberPortrait"))) {
			customerPortrait = jsonObject.optString("memberPortrait");
		} else {
			customerPortrait = "";
		}
		if (!Utils.isEmpty(jsonObject.optString("sex"))) {
			customerSex = jsonObject.optString("sex");
		} else {
			customerSex = "";
		}
		// The emptiness test runs on the string form and optInt then converts it. For example
		// "12.5" gives 12, while a non-numeric "abc" passes the test but optInt returns 0.
		if (!Utils.isEmpty(jsonObject.optString("leftTotalAmount"))) {
			account = jsonObject.optInt("leftTotalAmount");
		} else {
			account = 0;
		}
		// The "memberId" key fills customerId as an int. The memberId field itself stays null
		// unless it is set by its setter or by Gson.
		if (!Utils.isEmpty(jsonObject.optString("memberId"))) {
			customerId = jsonObject.optInt("memberId");
		} else {
			customerId = 0;
		}
		if (!Utils.isEmpty(jsonObject.optString("lastConsumeDate"))) {
			lostContent = jsonObject.optString("lastConsumeDate");
		} else {
			lostContent = "";
		}
		// cardAccountId and cardCode are kept as text, so a value such as "007" keeps its leading
		// zeros.
		if (!Utils.isEmpty(jsonObject.optString("cardAccountId"))) {
			cardAccountId = jsonObject.optString("cardAccountId");
		} else {
			cardAccountId = "";
		}
		if (!Utils.isEmpty(jsonObject.optString("cardCode"))) {
			cardCode = jsonObject.optString("cardCode");
		} else {
			cardCode = "";
		}
		if (!Utils.isEmpty(jsonObject.optString("mobile"))) {
			mobile = jsonObject.optString("mobile");
		} else {
			mobile = "";
		}
	}

	public static List<Customers> constructStatuses(String jsonString) throws Exception {
		try {
			JSONArray jsonArray = new JSONArray(jsonString);
			int length = jsonArray.length();
			List<Customers> ltCustomers = new ArrayList<Customers>();
			for (int i = 0; i < length; i++) {
				// Every array element goes through constructJson, so a batch gets the same
				// defaults as a single record.
				ltCustomers.add(new Customers(jsonArray.optJSONObject(i)));
			}
			return ltCustomers;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + jsonString, e);
		}
	}
	
	public static Customers fromJson(String jsonString) {
		// Gson bypasses constructJson, so the "" and 0 defaults do not apply; fields missing from
		// the JSON stay null or 0.
		return new Gson().fromJson(jsonString, Customers.class);
	}

	public static Customers fromRecentCursor(Cursor cursor) {
		// Reads the row's "json" column, which must hold text keyed by field names, not by server
		// keys.
		String json = cursor.getString(cursor.getColumnIndex("json"));
		return new Gson().fromJson(json, Customers.class);
	}

	public String getCardName() {
		return cardName;
	}

	public void setCardName(String cardName) {
		this.cardName = cardName;
	}

	public String getCustomContent() {
		return customContent;
	}

	public void setCustomContent(String customContent) {
		this.customContent = customContent;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getCustomerPortrait() {
		return customerPortrait;
	}

	public void setCustomerPortrait(String customerPortrait) {
		this.customerPortrait = customerPortrait;
	}

	public String getCustomerSex() {
		return customerSex;
	}

	public void setCustomerSex(String customerSex) {
		this.customerSex = customerSex;
	}

	public int getCustomerId() {
		return customerId;
	}

	public void setCustomerId(int customerId) {
		this.customerId = customerId;
	}

	public int getAccount() {
		return account;
	}

	public void setAccount(int account) {
		this.account = account;
	}

	public String getLostContent() {
		return lostContent;
	}

	public void setLostContent(String lostContent) {
		this.lostContent = lostContent;
	}

	public String getCardAccountId() {
		return cardAccountId;
	}
	public void setCardAccountId(String cardAccountId) {
		this.cardAccountId = cardAccountId;
	}
	public String getCardCode() {
		return cardCode;
	}
	public void setCardCode(String cardCode) {
		this.cardCode = cardCode;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
}
