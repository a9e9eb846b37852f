/*
 * Holds one reminder record parsed from server JSON. The string and JSONObject constructors both
 * pass into constructJson, which copies each server key into a field. JSON nulls become empty
 * strings, and date numbers become yyyy-MM-dd text while the raw numbers are also kept.
 * constructStatuses builds a list from a JSON array, and constructAddressBook reads one nested
 * "addressbook" object. fromJson and fromRecentCursor instead rebuild an instance with Gson from
 * the Java field names, so they expect JSON written from this class rather than the server format.
 * isChecked is never read from server JSON.
 */
package com.quadero.app.domain;

import android.database.Cursor;
import android.util.Log;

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

public class Reminds extends BaseType implements Serializable
{
	private boolean isChecked = false;
	private int remindId;  // 提醒ID
	private int customerId;  // 会员编号
	private int billId;      // 单据ID
	private boolean isDeal;  // 是否处理过
	private boolean isAllow;  // 是否禁言过
	private boolean isAllowFlag; //禁言标识
	
	private String userId;
	private String clientName;
	private String clientMobile;
	private String startTime;
	private String endTime;
	private String items;
	private String mnemonics;
	/**
	 * Raw consumeDate value; it is 0 when the key is missing or null, because optLong falls back
	 * to 0.
	 */
	private long startDate;
	private long nextDate;
	private String code;
	private String customerImage;
	
	private static final long serialVersionUID = 1608000492860584608L;

	public long getStartDate() {
		return startDate;
	}
	public void setStartDate(long startDate) {
		this.startDate = startDate;
	}
	public long getNextDate() {
		return nextDate;
	}
	public void setNextDate(long nextDate) {
		this.nextDate = nextDate;
	}

	public Reminds() {
	}
	
	/**
	 * Parses the text and fills the fields; a JSON syntax error is rethrown as a plain Exception
	 * whose message ends with the full input.
	 */
	public Reminds(String sJson) throws Exception {
        try {
            JSONObject json = new JSONObject(sJson);
            constructJson(json);
        } catch (JSONException e) {
            throw new Exception(e.getMessage() + ":" + sJson, e);
        }
    }
	
	public Reminds(JSONObject json) throws Exception {
        constructJson(json);
    }
	
	/**
	 * Returns null, not an empty reminder, when the top-level object has no object under
	 * "addressbook".
	 */
	public static Reminds constructAddressBook(String param) throws Exception {
        try {
            JSONObject result = new JSONObject(param);
            JSONObject addressbook = result.optJSONObject("addressbook");
            return (addressbook != null) ? new Reminds(addressbook) : null;
        } catch (JSONException e) {
            throw new Exception(e.getMessage() + ":" + param, e);
        }
    }
	
	private void constructJson(JSONObject jsonObject) throws Exception {
		// userId receives the remindId value as text; remindId further down gets the same key as
		// an int.
		userId = jsonObject.optString("remindId");

		// isNull is true both for a missing key and for a JSON null, so either case ends as an
		// empty name, as does any name that Utils.isEmpty rejects.
		if (jsonObject.isNull("name") || Utils.isEmpty(jsonObject.optString("name"))) {
	    	clientName = "";
	    }  else {
	    	clientName = jsonObject.optString("name");
		}
		
		// The formatted text and the raw number are taken separately: a null consumeDate gives
		// empty startTime here but 0 in startDate below.
		if (!jsonObject.isNull("consumeDate")) {
			Long time = jsonObject.optLong("consumeDate");
			startTime = DateUtil.getTime("yyyy-MM-dd", time);
		} else {
			startTime = "";
		}
		
		if (!jsonObject.isNull("nextTimeDate")) {
			Long time = jsonObject.optLong("nextTimeDate");
			endTime = DateUtil.getTime("yyyy-MM-dd", time);
		} else {
			endTime = "";
		}
		
		startDate = jsonObject.optLong("consumeDate");
		nextDate= jsonObject.optLong("nextTimeDate");
	    
	    if (jsonObject.isNull("itemName")) {
	    	items = "";
	    } else {
	    	items = jsonObject.optString("itemName");
	    }
	    
	    if (jsonObject.isNull("mobile")) {
	    	clientMobile = "";
	    } else {
	    	clientMobile = jsonObject.optString("mobile");
	    }
	    
	    // consumeAmount is stored as text in mnemonics, with no numeric parsing or rounding.
	    if (jsonObject.isNull("consumeAmount")) {
	    	mnemonics = "";
	    } else {
	    	mnemonics = jsonObject.optString("consumeAmount");
	    }
	    
	    if (jsonObject.isNull("helpCode")) {
	    	code = "";
	    } else {
	    	code = jsonObject.optString("helpCode");
	    }
	    
	    // Numeric ids are assigned only when present, so a missing or null id keeps the int
	    // default of 0 on a fresh instance.
	    if (!jsonObject.isNull("memberId")) {
	    	customerId = jsonObject.optInt("memberId");
	    }
	    
	    if (!jsonObject.isNull("billId")) {
	    	billId = jsonObject.optInt("billId");
	    }
	    
	    if (!jsonObject.isNull("remindId")) {
	    	remindId = jsonObject.optInt("remindId");
	    }
	    
	    // optBoolean yields false for any value it cannot read as a boolean.
	    if (!jsonObject.isNull("isAllow")) {
	    	isAllow = jsonObject.optBoolean("isAllow");
	    }
	    
	    if (!jsonObject.isNull("isDeal")) {
	    	int isDealFlag = jsonObject.optInt("isDeal");
	    	
	    	Log.i("----------------------------------------", isDealFlag + "----" + (isDealFlag == 1));
	    	
	    	// Only the number 1 counts as dealt: 0, 2 or any other number sets false, while a null
	    	// or missing key leaves isDeal untouched.
	    	if (isDealFlag == 1) {
	    		this.isDeal = true;
	    	} else {
	    		this.isDeal = false;
	    	}
	    }
	}
	
	/**
	 * Converts each array element in order, so an empty array gives an empty list; if the array
	 * text does not parse, the error is rethrown with that text appended.
	 */
	public static List<Reminds> constructStatuses(String str)
	        throws Exception {
	    try {
	        JSONArray jsonArray = new JSONArray(str);
	        int size = jsonArray.length();
	        List<Reminds> statuses = new ArrayList<Reminds>();

	        for (int index = 0; index < size; index++) {
	            JSONObject json = jsonArray.optJSONObject(index);
	            statuses.add(new Reminds(json));
	        }

	        return statuses;
	    } catch (JSONException e) {
	        throw new Exception(e.getMessage() + ":" + str, e);
	    }
	}
	
	/**
	 * Gson fills the fields by their Java names and never calls constructJson, so no date
	 * formatting or null-to-empty handling runs here.
	 */
	public static Reminds fromJson(String json){
        Gson gson = new Gson();
        return gson.fromJson(json, Reminds.class);
    }
    
    /**
     * Reads the json column of the cursor's current row, so the cursor must already be positioned
     * on a row.
     */
    public static Reminds fromRecentCursor(Cursor cursor){
        String json =cursor.getString(cursor.getColumnIndex("json"));
        Gson gson = new Gson();
        return gson.fromJson(json, Reminds.class);
    }
    
    public static long getSerialversionuid() {
		return serialVersionUID;
	}
	

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getClientName() {
		return clientName;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public String getItems() {
		return items;
	}

	public void setItems(String items) {
		this.items = items;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getClientMobile() {
		return clientMobile;
	}

	public void setClientMobile(String clientMobile) {
		this.clientMobile = clientMobile;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public String getMnemonics() {
		return mnemonics;
	}

	public void setMnemonics(String mnemonics) {
		this.mnemonics = mnemonics;
	}
	
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCustomerImage() {
		return customerImage;
	}

	public void setCustomerImage(String customerImage) {
		this.customerImage = customerImage;
	}

	public int getBillId() {
		return billId;
	}

	public void setBillId(int billId) {
		this.billId = billId;
	}

	public int getCustomerId() {
		return customerId;
	}

	public void setCustomerId(int customerId) {
		this.customerId = customerId;
	}

	public boolean isDeal() {
		return isDeal;
	}

	public void setDeal(boolean isDeal) {
		this.isDeal = isDeal;
	}

	public boolean isAllow() {
		return isAllow;
	}

	public void setAllow(boolean isAllow) {
		this.isAllow = isAllow;
	}

	public int getRemindId() {
		return remindId;
	}

	public void setRemindId(int remindId) {
		this.remindId = remindId;
	}
	
}
