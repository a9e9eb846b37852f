/*
 * Holds a card level's id and name parsed from JSON. constructJson maps the "cardLevelId" key into
 * cardId and copies "cardLevelName", using optString so missing keys become empty strings. The
 * Gson factories instead match Java field names, so JSON stored for them must use "cardId".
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

public class CardLevel extends BaseType implements Serializable {
	private static final long serialVersionUID = 1608000492860584608L;
	
    public String cardId;//卡等级Id
    public String cardLevelName;//卡等级名称
    
    
    
	public CardLevel() {
	}

	public CardLevel(String json) throws Exception {
		try {
			JSONObject json1 = new JSONObject(json);
			constructJson(json1);
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + json, e);
		}
	}
    public CardLevel(JSONObject json) throws Exception {
		constructJson(json);
	}
    /**
     * Parses the whole string as the level itself rather than looking for a sub-object; the parsed
     * root is never null, so a successful parse always returns a CardLevel.
     */
    public static  CardLevel constructAddressBook(String json) throws Exception{
		JSONObject root;
		try {
			root = new JSONObject(json);
			JSONObject entranceAnnunciators = root;
			return entranceAnnunciators != null ? new CardLevel(entranceAnnunciators) : null;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + json, e);
		}
	}
    private void constructJson(JSONObject json)
    		throws Exception {
    	cardId = json.optString("cardLevelId");
    	cardLevelName=json.optString("cardLevelName");
    }
    /**
     * Builds one CardLevel per array element in order; the first JSONException aborts the list and
     * is rethrown with the input.
     */
    public static List<CardLevel> constructStatuses(String json) throws Exception {
		try {
			JSONArray jarray = new JSONArray(json);
			int size = jarray.length();
			List<CardLevel> list = new ArrayList<CardLevel>();
			for (int i = 0; i < size; i++) {
				JSONObject entranceAnnunciator = jarray.optJSONObject(i);
				list.add(new CardLevel(entranceAnnunciator));
			}
			return list;
		} catch (JSONException jsone) {
			throw new Exception(jsone.getMessage() + ":" + json, jsone);
		}
	}
    
    public static CardLevel fromJson(String data) {
	    return new Gson().fromJson(data, CardLevel.class);
	}

	/**
	 * Expects a "json" column holding the Gson form of this class, keyed by Java field names.
	 */
	public static CardLevel fromRecentCursor(Cursor cursor) {
	    String data = cursor.getString(cursor.getColumnIndex("json"));
	    return new Gson().fromJson(data, CardLevel.class);
	}

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public String getCardLevelName() {
		return cardLevelName;
	}

	public void setCardLevelName(String cardLevelName) {
		this.cardLevelName = cardLevelName;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
}
