/*
 * Holds one ledger entry parsed from server JSON. constructJson maps each bill-named key into the
 * matching invoices-named field through the setters, and copies the other keys into fields of the
 * same name. Every value is kept as the text optString returns, including amount and the ids, so
 * no number parsing or rounding happens here. constructStatuses builds a list from a JSON array
 * and constructAddressBook reads a nested "addressbook" object. fromJson and fromRecentCursor
 * rebuild instances with Gson from the Java field names.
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

public class RunningAccount extends BaseType implements Serializable
{
	
	/**
	 * Holds billDate exactly as received, with no date formatting.
	 */
	private String invoicesDate;
	private String invoicesCode;
	private String invoicesType;
	private String invoicesTypeName;
	private String memberName;
	private String customerName;
	/**
	 * Amount is kept as server text, so callers must parse it before doing any arithmetic.
	 */
	private String amount;
	private String invoicesContent;
	private String cardLevelName;
	/**
	 * Filled from billId, while detailId comes from its own key.
	 */
	private String invoicesId;
	private String detailId;

	
	private static final long serialVersionUID = 1608000492860584608L;

	public RunningAccount() {
	}
	
	public RunningAccount(String sJson) throws Exception {
		try {
			JSONObject json = new JSONObject(sJson);
			constructJson(json);
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + sJson, e);
		}
	}
	
    /**
     * Skips text parsing, so no JSON syntax error can arise on this path.
     */
    public RunningAccount(JSONObject json) throws Exception {
        constructJson(json);
    }
	
	public static RunningAccount constructAddressBook(String param) throws Exception {
        try {
            JSONObject result = new JSONObject(param);
            JSONObject addressbook = result.optJSONObject("addressbook");
            return (addressbook != null) ? new RunningAccount(addressbook) : null;
        } catch (JSONException e) {
            throw new Exception(e.getMessage() + ":" + param, e);
        }
    }
    
    private void constructJson(JSONObject jsonObject) throws Exception {
		// optString returns an empty string for a missing key, so a key absent from the server
		// object never leaves its field null.
		setInvoicesDate(jsonObject.optString("billDate"));
		setInvoicesCode(jsonObject.optString("billCode"));
		setInvoicesType(jsonObject.optString("billType"));
		setInvoicesTypeName(jsonObject.optString("billTypeName"));
		setMemberName(jsonObject.optString("memberName"));
		setCustomerName(jsonObject.optString("customerName"));
		setAmount(jsonObject.optString("amount"));
		setInvoicesContent(jsonObject.optString("billContent"));
		setCardLevelName(jsonObject.optString("cardLevelName"));
		setInvoicesId(jsonObject.optString("billId"));
		setDetailId(jsonObject.optString("detailId"));
			
	}
	
	/**
	 * Elements are added in array order; a syntax error in the text is rethrown with the text in
	 * the message.
	 */
	public static List<RunningAccount> constructStatuses(String str) throws Exception {
		try {
			JSONArray jsonArray = new JSONArray(str);
			int size = jsonArray.length();
			List<RunningAccount> statuses = new ArrayList<RunningAccount>();

			for (int index = 0; index < size; index++) {
				JSONObject json = jsonArray.optJSONObject(index);
				statuses.add(new RunningAccount(json));
			}

			return statuses;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + str, e);
		}
	}
	
	/**
	 * Gson expects keys such as invoicesDate, not the server's billDate.
	 */
	public static RunningAccount fromJson(String json){
        Gson gson = new Gson();
        return gson.fromJson(json, RunningAccount.class);
    }
    
    /**
     * Reads the json column of the cursor's current row.
     */
    public static RunningAccount fromRecentCursor(Cursor cursor){
        String json =cursor.getString(cursor.getColumnIndex("json"));
        Gson gson = new Gson();
        return gson.fromJson(json, RunningAccount.class);
    }

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getCardLevelName() {
		return cardLevelName;
	}

	public void setCardLevelName(String cardLevelName) {
		this.cardLevelName = cardLevelName;
	}

	public String getDetailId() {
		return detailId;
	}

	public void setDetailId(String detailId) {
		this.detailId = detailId;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getInvoicesDate() {
		return invoicesDate;
	}

	public void setInvoicesDate(String invoicesDate) {
		this.invoicesDate = invoicesDate;
	}

	public String getInvoicesCode() {
		return invoicesCode;
	}

	public void setInvoicesCode(String invoicesCode) {
		this.invoicesCode = invoicesCode;
	}

	public String getInvoicesType() {
		return invoicesType;
	}

	public void setInvoicesType(String invoicesType) {
		this.invoicesType = invoicesType;
	}

	public String getInvoicesTypeName() {
		return invoicesTypeName;
	}

	public void setInvoicesTypeName(String invoicesTypeName) {
		this.invoicesTypeName = invoicesTypeName;
	}

	public String getInvoicesContent() {
		return invoicesContent;
	}

	public void setInvoicesContent(String invoicesContent) {
		this.invoicesContent = invoicesContent;
	}
	
	public String getInvoicesId() {
		return invoicesId;
	}

	public void setInvoicesId(String invoicesId) {
		this.invoicesId = invoicesId;
	}
	
}
