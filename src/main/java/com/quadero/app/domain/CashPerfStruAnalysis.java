/*
 * Represents one row of a cash-performance breakdown by bill type: bill count, share of sales,
 * amount and average per bill. constructJson copies billType and billNum unchanged but runs
 * percent, money and average through Utils.fmtMicrometerNew1, so the getters return that formatted
 * text rather than the raw values. The Gson factories store JSON values without that formatting.
 * No serialVersionUID is declared, so Java derives one from the class shape and any field change
 * alters it.
 */
package com.quadero.app.domain;

import android.database.Cursor;
import android.util.Log;

import com.google.gson.Gson;
import com.quadero.app.data.BaseType;
import com.quadero.app.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CashPerfStruAnalysis extends BaseType implements Serializable {
	
    public String billType;       //账单类型
    public String billNum;		//账单笔数
    public String percent;  		//占总销售比
    public String money;			//金额
    public String average;			//笔均金额
    
	public CashPerfStruAnalysis() {
	}

	public CashPerfStruAnalysis(String json) throws Exception {
		try {
			JSONObject json1 = new JSONObject(json);
			constructJson(json1);
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + json, e);
		}
	}
    public CashPerfStruAnalysis(JSONObject json) throws Exception {
		constructJson(json);
	}
    /**
     * Yields null when the root has no "addressbook" object.
     */
    public static  CashPerfStruAnalysis constructAddressBook(String json) throws Exception{
		JSONObject root;
		try {
			root = new JSONObject(json);
			JSONObject entranceAnnunciators = root.optJSONObject("addressbook");
			return entranceAnnunciators != null ? new CashPerfStruAnalysis(entranceAnnunciators) : null;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + json, e);
		}
	}
    private void constructJson(JSONObject json)
    		throws Exception {
    	billType=json.optString("billType");
    	billNum=json.optString("billNum");
    	percent=Utils.fmtMicrometerNew1(json.optString("percent"));
    	// The raw money string is kept in a local so it can be logged beside its formatted form.
    	String mymoney=json.optString("money");
    	// Both log lines run on every parse under the "INT" tag, once per element when a list is
    	// built.
    	Log.i("INT", mymoney);
    	money=Utils.fmtMicrometerNew1(mymoney);
    	Log.i("INT", mymoney+"===="+money);
    	average=Utils.fmtMicrometerNew1(json.optString("average"));
    }
    /**
     * Elements are parsed in order; one JSONException aborts the whole list and is rethrown with
     * the input text.
     */
    public static List<CashPerfStruAnalysis> constructStatuses(String json) throws Exception {
		try {
			JSONArray jarray = new JSONArray(json);
			int size = jarray.length();
			List<CashPerfStruAnalysis> list = new ArrayList<CashPerfStruAnalysis>();
			for (int i = 0; i < size; i++) {
				JSONObject entranceAnnunciator = jarray.optJSONObject(i);
				list.add(new CashPerfStruAnalysis(entranceAnnunciator));
			}
			return list;
		} catch (JSONException jsone) {
			throw new Exception(jsone.getMessage() + ":" + json, jsone);
		}
	}
    
    public static CashPerfStruAnalysis fromJson(String data) {
	    return new Gson().fromJson(data, CashPerfStruAnalysis.class);
	}
	/**
	 * Reads the "json" column and deserializes it as-is, so the values are not reformatted.
	 */
	public static CashPerfStruAnalysis fromRecentCursor(Cursor cursor) {
	    String data = cursor.getString(cursor.getColumnIndex("json"));
	    return new Gson().fromJson(data, CashPerfStruAnalysis.class);
	}
	
	public String getBillType() {
		return billType;
	}

	public void setBillType(String billType) {
		this.billType = billType;
	}

	public String getBillNum() {
		return billNum;
	}

	public void setBillNum(String billNum) {
		this.billNum = billNum;
	}

	public String getPercent() {
		return percent;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getAverage() {
		return average;
	}

	public void setAverage(String average) {
		this.average = average;
	}

}
