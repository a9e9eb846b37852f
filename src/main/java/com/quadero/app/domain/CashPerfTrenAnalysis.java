/*
 * Represents one point of a cash trend: an item name and value plus the money figure in two forms.
 * constructJson reads "money" once and derives both: an int via Integer.parseInt on the output of
 * Utils.fmtMicrometerNew1, and the display string moneyT via Utils.fmtMicrometerNew3. The Gson
 * factories fill fields by Java name and apply neither formatter.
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

public class CashPerfTrenAnalysis extends BaseType implements Serializable {
	private static final long serialVersionUID = 1608000492860584608L;
	/**
	 * Numeric form of money; Gson reads it from a JSON number, while constructJson builds it from
	 * the formatted string.
	 */
	public int  money;
    public String itemName;//项目名称
    public String itemValue;//项目值
    public String moneyT;//美化过的值
    
	public CashPerfTrenAnalysis() {
	}

	public CashPerfTrenAnalysis(String json) throws Exception {
		try {
			JSONObject json1 = new JSONObject(json);
			constructJson(json1);
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + json, e);
		}
	}
    public CashPerfTrenAnalysis(JSONObject json) throws Exception {
		constructJson(json);
	}
    public static  CashPerfTrenAnalysis constructAddressBook(String json) throws Exception{
		JSONObject root;
		try {
			root = new JSONObject(json);
			JSONObject entranceAnnunciators =root.optJSONObject("addressbook");
			return entranceAnnunciators != null ? new CashPerfTrenAnalysis(entranceAnnunciators) : null;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + json, e);
		}
	}
    private void constructJson(JSONObject json)
    		throws Exception {
    	String strMoney=json.optString("money");
    	// Integer.parseInt needs the formatter to return an optionally signed integer within int
    	// range. Otherwise it throws NumberFormatException, which is not a JSONException, so the
    	// constructors and constructStatuses pass it on unwrapped.
    	money=Integer.parseInt(Utils.fmtMicrometerNew1(strMoney));
    	itemName=json.optString("itemName");
    	itemValue=json.optString("itemValue");
    	// Formatted from the same raw string as money, so the two always describe one input.
    	moneyT=Utils.fmtMicrometerNew3(strMoney);
    }
    /**
     * A single element that fails to parse, including one whose money won't fit an int, abandons
     * the whole list.
     */
    public static List<CashPerfTrenAnalysis> constructStatuses(String json) throws Exception {
		try {
			JSONArray jarray = new JSONArray(json);
			int size = jarray.length();
			List<CashPerfTrenAnalysis> list = new ArrayList<CashPerfTrenAnalysis>();
			for (int i = 0; i < size; i++) {
				JSONObject entranceAnnunciator = jarray.optJSONObject(i);
				list.add(new CashPerfTrenAnalysis(entranceAnnunciator));
			}
			return list;
		} catch (JSONException jsone) {
			throw new Exception(jsone.getMessage() + ":" + json, jsone);
		}
	}
    
    public static CashPerfTrenAnalysis fromJson(String data) {
	    return new Gson().fromJson(data, CashPerfTrenAnalysis.class);
	}
	public static CashPerfTrenAnalysis fromRecentCursor(Cursor cursor) {
	    String data = cursor.getString(cursor.getColumnIndex("json"));
	    return new Gson().fromJson(data, CashPerfTrenAnalysis.class);
	}


	public static long getSerialversionuid() {
		return serialVersionUID;
	}


	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}


	

	public String getItemName() {
		return itemName;
	}


	public void setItemName(String itemName) {
		this.itemName = itemName;
	}


	public String getItemValue() {
		return itemValue;
	}


	public void setItemValue(String itemValue) {
		this.itemValue = itemValue;
	}


	public String getMoneyT() {
		return moneyT;
	}

	public void setMoneyT(String moneyT) {
		this.moneyT = moneyT;
	}

}
