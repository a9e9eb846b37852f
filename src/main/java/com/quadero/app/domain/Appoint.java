/*
 * Maps one appointment JSON object onto public fields: ids, names, remark and member data; start,
 * end and booking times as Long values; state and call method; and a nested list of ItemsDetail
 * built from "itemResBeans". The string constructor, the JSONObject constructor,
 * constructAddressBook and constructStatuses all funnel into constructJson. fromJson and
 * fromRecentCursor bypass it and let Gson set the fields by name. The key "bespeakId" becomes id,
 * which hashCode relies on.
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

public class Appoint extends BaseType implements Serializable{
	private static final long serialVersionUID = 1608000492860584608L;
	public   String id = "";
	public  String coustomName = "";
	public  String itemName = "";
	public  String remarks;
	public String memberId;
	public String customerName;
	public Long stratTime;
	public Long endTime;
	public  Long bespeakTime;//预约时间
	public String bespeakState;//预约状态
	public String callMethod;
	public String isMember;//是否会员
	public List<ItemsDetail> mAlist;
	public Appoint() {
	}
	public Appoint(String json) throws Exception {
		try {
			JSONObject object = new JSONObject(json);
			constructJson(object);
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + json, e);
		}

	}

	public Appoint(JSONObject json) throws Exception {
		constructJson(json);
	}
	
	
	public String getRemarks() {
		return remarks;
	}
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
	public static Appoint constructAddressBook(String json)throws Exception {
		try {
			JSONObject object = new JSONObject(json);
			// The whole top-level object is read; unlike the other models' method of this name, no
			// "addressbook" wrapper is looked up.
			return object != null ? new Appoint(object) : null;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + json, e);
		}

	}
	
	private void constructJson(JSONObject json) throws Exception {
		id=json.optString("bespeakId");
		// optLong yields 0 for a missing or non-numeric key, and the result is boxed, so these
		// Long fields are non-null after parsing; only Gson or a setter can leave them null.
		stratTime=json.optLong("bespeakStartTime");
		endTime=json.optLong("bespeakEndTime");
		// coustomName and customerName come from two different keys and are kept separately.
		coustomName=json.optString("coustomName");
		itemName=json.optString("itemName");
		// optString returns an empty string for a missing key, so every String field assigned here
		// ends up non-null.
		remarks=json.optString("remark");
		memberId=json.optString("memberId");
		customerName=json.optString("customerName");
		callMethod=json.optString("callMethod");
		bespeakTime=json.optLong("bespeakTime");
		isMember=json.optString("isMember");
		bespeakState=json.optString("bespeakState");
		
		// optString hands back the array's JSON text, which ItemsDetail.constructStatuses parses
		// again. When Utils.isEmpty rejects that text, mAlist keeps its earlier value, which is
		// null on a fresh object.
		String alist = json.optString("itemResBeans");
		if (!Utils.isEmpty(alist)) {
			this.mAlist =ItemsDetail.constructStatuses(alist);
		}
		
	}

	public static List<Appoint> constructStatuses(String json)throws Exception {
		try {
			JSONArray jsonArray = new JSONArray(json);
			int size = jsonArray.length();
			ArrayList<Appoint> addressBooks = new ArrayList<Appoint>();
			for (int i = 0; i < size; i++) {
				// Each array element must be a JSON object, since optJSONObject returns null for
				// any other element.
				addressBooks.add(new Appoint(jsonArray.optJSONObject(i)));
			}
			return addressBooks;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + json, e);
		}

	}
	public static Appoint fromJson(String json) {
		return new Gson().fromJson(json, Appoint.class);
	}
	public static  Appoint fromRecentCursor(Cursor cursor) {
		String json = cursor.getString(cursor.getColumnIndex("json"));
		// Gson fills the fields straight from the row's "json" column, so the nested list appears
		// only if the stored text has an "mAlist" entry.
		return new Gson().fromJson(json, Appoint.class);
	}
	public String getId() {
		return id;
	}


	
	@Override
	public int hashCode() {
		return id.hashCode();
	}
	
	@Override
	public String toString() {
    
		return "Status [createdAt=";
	}

	public void setId(String id) {
		this.id = id;
	}
	public String getCoustomName() {
		return coustomName;
	}
	public void setCoustomName(String coustomName) {
		this.coustomName = coustomName;
	}
	public String getItemName() {
		return itemName;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public Long getStratTime() {
		return stratTime;
	}
	public void setStratTime(Long stratTime) {
		this.stratTime = stratTime;
	}
	public Long getEndTime() {
		return endTime;
	}
	public void setEndTime(Long endTime) {
		this.endTime = endTime;
	}
	public String getMemberId() {
		return memberId;
	}
	public List<ItemsDetail> getmAlist() {
		return mAlist;
	}
	
	
	public Long getBespeakTime() {
		return bespeakTime;
	}
	public void setBespeakTime(Long bespeakTime) {
		this.bespeakTime = bespeakTime;
	}
	public void setmAlist(List<ItemsDetail> mAlist) {
		this.mAlist = mAlist;
	}
	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
	public String getBespeakState() {
		return bespeakState;
	}
	public void setBespeakState(String bespeakState) {
		this.bespeakState = bespeakState;
	}
	public String getCustomerName() {
		return customerName;
	}
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
	public String getCallMethod() {
		return callMethod;
	}
	public void setCallMethod(String callMethod) {
		this.callMethod = callMethod;
	}
	public String getIsMember() {
		return isMember;
	}
	public void setIsMember(String isMember) {
		this.isMember = isMember;
	}
	



	
	
	
	
	
}
