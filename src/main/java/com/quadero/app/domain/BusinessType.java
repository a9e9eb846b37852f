/*
 * Models a name and value pair read from JSON, with a profile image address kept as a string. Both
 * constructors funnel into constructJson, which reads only the "name" and "value" keys. The static
 * factories wrap that step for an "addressbook" sub-object or for every element of a JSON array.
 * The Gson factories skip constructJson and fill fields by their Java names, so ProfileImageURL is
 * filled only by Gson or by direct assignment.
 */
package com.quadero.app.domain;

import android.database.Cursor;

import com.google.gson.Gson;
import com.quadero.app.data.BaseType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessType extends BaseType implements Serializable {
	private static final long serialVersionUID = 1608000492860584608L;
	public String ProfileImageURL = "";
    public String name="";
    public String value="";
    
    
	public BusinessType() {
	}

	/**
	 * A JSONException is rethrown as a plain Exception whose message carries the offending input
	 * after a colon.
	 */
	public BusinessType(String json) throws Exception {
    	
		try {
			JSONObject json1 = new JSONObject(json);
			constructJson(json1);
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + json, e);
		}
	}
    public BusinessType(JSONObject json) throws Exception {
		constructJson(json);
	}
    /**
     * Returns null when the root has no "addressbook" object; malformed text throws with the input
     * appended.
     */
    public static  BusinessType constructAddressBook(String json) throws Exception{
		JSONObject root;
		try {
			root = new JSONObject(json);
			JSONObject entranceAnnunciators = root
					.optJSONObject("addressbook");
			return entranceAnnunciators != null ? new BusinessType(entranceAnnunciators) : null;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + json, e);
		}
	}
    private void constructJson(JSONObject json)
    		throws Exception {
    	name = json.optString("name");
    	value=json.optString("value");
    }
    /**
     * Keeps array order; an element that is not an object comes back null from optJSONObject and
     * is not skipped.
     */
    public static List<BusinessType> constructStatuses(String json) throws Exception {
		try {
			JSONArray jarray = new JSONArray(json);
			int size = jarray.length();
			List<BusinessType> list = new ArrayList<BusinessType>();
			for (int i = 0; i < size; i++) {
				JSONObject entranceAnnunciator = jarray.optJSONObject(i);
				list.add(new BusinessType(entranceAnnunciator));
			}
			return list;
		} catch (JSONException jsone) {
			throw new Exception(jsone.getMessage() + ":" + json, jsone);
		}
	}
    
    public static BusinessType fromJson(String data) {
	    return new Gson().fromJson(data, BusinessType.class);
	}

	public static BusinessType fromRecentCursor(Cursor cursor) {
	    String data = cursor.getString(cursor.getColumnIndex("json"));
	    return new Gson().fromJson(data, BusinessType.class);
	}
    
    /**
     * Returns null instead of throwing when the stored string is not a well-formed URL.
     */
    public URL getProfileImageURL() {
		URL url = null;
		try {
			url = new URL(ProfileImageURL);
		} catch (MalformedURLException e) {
		}
		return url;
	}

	@Override
	public String toString() {
		return "Status [createdAt=" ;
	}
	/**
	 * Example: "1.005" becomes "1.01" and "2" becomes "2.00"; non-numeric input throws
	 * NumberFormatException.
	 */
	private String getBig2(String str){
		BigDecimal b1 = new BigDecimal(str);    
		b1 = b1.setScale(2, BigDecimal.ROUND_HALF_UP);//保留2为小数，四舍五入
		str = b1+"";
		return str;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
	
}
