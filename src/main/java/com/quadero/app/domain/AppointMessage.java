/*
 * Reduces an appointment JSON object to its integer id and a start time, which
 * DateUtil.getStringByDate formats from "bespeakStartTime". Both constructors read these same two
 * keys. The array readers build one message per element. fromCursor and fromJson fill the private
 * fields through Gson instead.
 */
package com.quadero.app.domain;

import android.database.Cursor;
import android.util.Log;

import com.google.gson.Gson;
import com.quadero.app.data.BaseType;
import com.quadero.app.util.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppointMessage extends BaseType implements Serializable {
	
	private static final String TAG = "AppointMessage";
	
	private int id;

	private String beginTime;

	
	public static long getSerialVersionUID() {
		return 1925956704460743946L;
	}
	
	public AppointMessage(String jsonString) throws Exception {
		try {
			JSONObject json = new JSONObject(jsonString);
			// optInt leaves id at 0 when "bespeakId" is missing. getLong, however, throws a
			// JSONException when the start time is missing or not numeric, which fails the whole
			// parse.
			id = json.optInt("bespeakId");
			long createTime = json.getLong("bespeakStartTime");
			beginTime = DateUtil.getStringByDate(createTime);
			Log.i(TAG, "createDate----------------" + createTime+ "---------" + beginTime);
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + jsonString, e);
		}
	}

	public AppointMessage(JSONObject json) throws Exception {
		id = json.optInt("bespeakId");
		// Here the JSONException is not wrapped; a caller going through constructTopicList(String)
		// still gets it wrapped together with the array text.
		long createTime = json.getLong("bespeakStartTime");
		beginTime = DateUtil.getStringByDate(createTime);
		Log.i(TAG, "createDate----------------" + createTime+ "---------" + beginTime);
	}
	
	public AppointMessage()
	{
		
	}

	/**
	 * Reads a single required integer; a missing key becomes an Exception that carries the
	 * object's text.
	 */
	public static int constructTopicCount(JSONObject json) throws Exception {
		try {
			return json.getInt("followed_topic_num");
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + json.toString(), e);
		}
	}

	public static  List<AppointMessage> constructTopicList(String topicsJson) throws Exception {
		try {
			JSONArray jsons = new JSONArray(topicsJson);
			return constructTopicList(jsons);
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + topicsJson, e);
		}
	}

	public static List<AppointMessage> constructTopicList(JSONArray jsons)throws Exception {
		int size = jsons.length();
		// The list is presized to the element count, since exactly one message is added per
		// element.
		List<AppointMessage> topics = new ArrayList<AppointMessage>(size);
		for (int i = 0; i < size; ++i) {
			topics.add(new AppointMessage(jsons.optJSONObject(i)));
		}
		return topics;
	}

	public static AppointMessage fromCursor(Cursor cursor) {
		// Gson writes id and beginTime directly from the stored "json" column, so no date
		// formatting runs.
		return new Gson().fromJson(cursor.getString(cursor.getColumnIndex("json")), AppointMessage.class);
	}

	public static AppointMessage fromJson(String json) {
		return new Gson().fromJson(json, AppointMessage.class);
	}
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	@Override
    public String toString() {
        return "Topic [id=" + id + ", hot=" + ", new=" + ", tagId=" + ", name="
                + ", status=" + ", status_username=" + "]";
    }

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String createDate) {
		this.beginTime = createDate;
	}
	
	

}
