/*
 * Holds one remote message parsed from server JSON into public fields. The string and JSONObject
 * constructors both delegate to constructJson. Each key is copied only when Utils.isEmpty accepts
 * its text, so absent keys leave the field defaults: empty strings, isDeal 0 and msgType null.
 * constructStatuses parses an array, while fromJson and fromRecentCursor rebuild instances with
 * Gson from the field names instead.
 */
package com.quadero.app.domain;

import android.database.Cursor;

import com.google.gson.Gson;
import com.quadero.app.data.BaseType;
import com.quadero.app.util.DateUtil;
import com.quadero.app.util.Utils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteMsg extends BaseType implements Serializable {

	private static final long serialVersionUID = 1608000492860584608L;
	public String msgContent = "";
	public String serviceId = "";
	public int isDeal;
	public String createDate = "";
	public String msgType;

	public RemoteMsg() {
	}

	public RemoteMsg(String sJson) throws Exception {
		try {
			JSONObject json = new JSONObject(sJson);
			constructJson(json);
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + sJson, e);
		}
	}

	public RemoteMsg(JSONObject json) throws Exception {
		constructJson(json);
	}

	/**
	 * Returns null when the parsed object has no nested "addressbook" object.
	 */
	public static RemoteMsg constructAddressBook(String param) throws Exception {
		try {
			JSONObject result = new JSONObject(param);
			JSONObject addressbook = result.optJSONObject("addressbook");
			return (addressbook != null) ? new RemoteMsg(addressbook) : null;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + param, e);
		}
	}

	private void constructJson(JSONObject jsonObject) throws Exception {
		// 消息内容
		if (!Utils.isEmpty(jsonObject.optString("messageContentApp"))) {
			msgContent = jsonObject.optString("messageContentApp");
		}

		// serviceId
		if (!Utils.isEmpty(jsonObject.optString("serviceId"))) {
			serviceId = jsonObject.optString("serviceId");
		}

		// messageType
		if (!Utils.isEmpty(jsonObject.optString("messageType"))) {
			msgType = jsonObject.optString("messageType");
		}

		// isDeal
		if (!Utils.isEmpty(jsonObject.optString("isDeal"))) {
			// The key is tested as text first, so a present but non-numeric value still reaches
			// optInt and becomes 0.
			isDeal = jsonObject.optInt("isDeal");
		}

		// 消息时间
		if (!Utils.isEmpty(jsonObject.optString("createDate"))) {
			// The raw number is used only to build the MM-dd HH:mm display text through DateUtil;
			// no field keeps it.
			Long time = jsonObject.optLong("createDate");
			createDate = DateUtil.transferLongToDate("MM-dd HH:mm", time);
		}

	}

	/**
	 * Elements are converted in array order; array text that does not parse is rethrown as an
	 * Exception carrying the input.
	 */
	public static List<RemoteMsg> constructStatuses(String str)
			throws Exception {
		try {
			JSONArray jsonArray = new JSONArray(str);
			int size = jsonArray.length();
			List<RemoteMsg> statuses = new ArrayList<RemoteMsg>();

			for (int index = 0; index < size; index++) {
				JSONObject json = jsonArray.optJSONObject(index);
				statuses.add(new RemoteMsg(json));
			}

			return statuses;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + str, e);
		}
	}

	public static RemoteMsg fromJson(String json) {
		Gson gson = new Gson();
		return gson.fromJson(json, RemoteMsg.class);
	}

	/**
	 * Needs a cursor positioned on a row whose json column holds JSON keyed by this class's field
	 * names, such as msgContent.
	 */
	public static RemoteMsg fromRecentCursor(Cursor cursor) {
		String json = cursor.getString(cursor.getColumnIndex("json"));
		Gson gson = new Gson();
		return gson.fromJson(json, RemoteMsg.class);
	}

	@Override
	public String toString() {
		return "Status [createdAt=" ;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public int getIsDeal() {
		return isDeal;
	}

	public void setIsDeal(int isDeal) {
		this.isDeal = isDeal;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	private String getBig2(String sValue) {
		BigDecimal b = new BigDecimal(sValue);
		b = b.setScale(2, BigDecimal.ROUND_HALF_UP);
		return b + "";
	}
}
