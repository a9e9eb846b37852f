/*
 * Holds one reply built from server JSON. The keys name, content, replyId and commentId map into
 * four string fields. Each field is set to an empty string when Utils.isEmpty rejects the value,
 * so no getter returns null after parsing. The string and JSONObject constructors share
 * constructJson. constructStatuses parses an array of replies, constructAddressBook reads a nested
 * "addressbook" object, and the Gson factories rebuild instances from the field names.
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

public class Replys extends BaseType implements Serializable
{
	private String replyName;    // 回复人名称
	private String replyContent; // 回复内容
	/**
	 * Kept as text even when the server sends a number, since optString converts the value to a
	 * string.
	 */
	private String replyId;      // 回复唯一ID
	private String commentId ;   // 点评ID
	
	private static final long serialVersionUID = 1608000492860584608L;

	public Replys() {
	}
	
	/**
	 * JSON text that does not parse is rethrown as an Exception with the text appended to the
	 * message.
	 */
	public Replys(String sJson) throws Exception {
        try {
            JSONObject json = new JSONObject(sJson);
            constructJson(json);
        } catch (JSONException e) {
            throw new Exception(e.getMessage() + ":" + sJson, e);
        }
    }
	
	public Replys(JSONObject json) throws Exception {
        constructJson(json);
    }
	
	/**
	 * Yields null, not an empty reply, when "addressbook" is absent or is not an object.
	 */
	public static Replys constructAddressBook(String param) throws Exception {
        try {
            JSONObject result = new JSONObject(param);
            JSONObject addressbook = result.optJSONObject("addressbook");
            return (addressbook != null) ? new Replys(addressbook) : null;
        } catch (JSONException e) {
            throw new Exception(e.getMessage() + ":" + param, e);
        }
    }
	
	private void constructJson(JSONObject jsonObject) throws Exception {
		if (Utils.isEmpty(jsonObject.optString("name"))) {
			this.replyName = "";
		} else {
			this.replyName = jsonObject.optString("name");
		}
	    
	    if (Utils.isEmpty(jsonObject.optString("content"))) {
	    	replyContent = "";
	    } else {
	    	replyContent = jsonObject.optString("content");
	    }
	    
	    if (Utils.isEmpty(jsonObject.optString("replyId"))) {
	    	replyId = "";
	    } else {
	    	replyId = jsonObject.optString("replyId");
	    }
	    
	    if (Utils.isEmpty(jsonObject.optString("commentId"))) {
	    	commentId = "";
	    } else {
	    	commentId = jsonObject.optString("commentId");
	    }
	}
	
	/**
	 * An empty array gives an empty list, and the list order follows the array.
	 */
	public static List<Replys> constructStatuses(String str)
	        throws Exception {
	    try {
	        JSONArray jsonArray = new JSONArray(str);
	        int size = jsonArray.length();
	        List<Replys> statuses = new ArrayList<Replys>();

	        for (int index = 0; index < size; index++) {
	            JSONObject json = jsonArray.optJSONObject(index);
	            statuses.add(new Replys(json));
	        }

	        return statuses;
	    } catch (JSONException e) {
	        throw new Exception(e.getMessage() + ":" + str, e);
	    }
	}
	
	/**
	 * Bypasses constructJson, so fields missing from the JSON stay null instead of empty.
	 */
	public static Replys fromJson(String json){
        Gson gson = new Gson();
        return gson.fromJson(json, Replys.class);
    }
    
    /**
     * The cursor must be on a row that has a json column.
     */
    public static Replys fromRecentCursor(Cursor cursor){
        String json =cursor.getString(cursor.getColumnIndex("json"));
        Gson gson = new Gson();
        return gson.fromJson(json, Replys.class);
    }
    
    public static long getSerialversionuid() {
		return serialVersionUID;
	}
    
	public String getReplyName() {
		return replyName;
	}

	public void setReplyName(String replyName) {
		this.replyName = replyName;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	public String getReplyId() {
		return replyId;
	}

	public void setReplyId(String replyId) {
		this.replyId = replyId;
	}

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}
	
}
