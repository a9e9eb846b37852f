/*
 * Reads fields out of JSON replies and maps JSON text onto typed objects. The single-field getters
 * parse the whole string with org.json on every call. The typed methods hand either the content
 * field or the whole string to a new Gson, using a Type that the caller supplies.
 */
package com.quadero.app.common;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

	public static final String RET = "ret";
	public static final String MSG = "msg";
	public static final String CONTENT = "content";
	public static final String ISALLOW = "isAllow";

	/**
	 * getInt throws JSONException when ret is missing or not numeric; the key literals here match
	 * the constants above.
	 */
	public static Integer getRet(String json) throws JSONException {
	    Integer ret=new JSONObject(json).getInt("ret");
		return ret;
	}

	public static String getMsg(String json) throws JSONException {
		String msg=new JSONObject(json).getString("msg");
		return msg;
	}
	
	public static String getContent(String json) throws JSONException {
		String content=new JSONObject(json).getString("content");
		return content;
	}
	
	public static Integer getIsAllow(String json) throws JSONException {
		Integer ret= new JSONObject(json).getInt("isAllow");
		return ret;
	}
	
	/**
	 * Parses the reply twice: org.json pulls content out as text, then Gson maps that text onto
	 * the given Type.
	 */
	public static <T> T getContent(String json,Type type) throws JSONException {
		String content=new JSONObject(json).getString("content");
		Gson gson = new Gson();
		T ocontent = gson.fromJson(content, type);
		return ocontent;
	}
	
	@SuppressWarnings("unchecked")
	public static <T> PageBeanImpl<T> getPageBean(String json,Type type) throws JSONException {
		Gson gson = new Gson();
		PageBeanImpl<T> ocontent = (PageBeanImpl<T>) gson.fromJson(json, type);
		return ocontent;
	}
	
	@SuppressWarnings("unchecked")
	public static <T> List<T> getContentList(String json,Type type) throws JSONException {
		String content=new JSONObject(json).getString("content");
		Gson gson = new Gson();
		List<T> ocontent = (List<T>) gson.fromJson(content, type);
		return ocontent;
	}
	
	@SuppressWarnings("unchecked")
	public static <T> List<T> getList(String json,Type type) throws JSONException {
		Gson gson = new Gson();
		List<T> ocontent = (List<T>) gson.fromJson(json, type);
		return ocontent;
	}
	
	/**
	 * Gson parse errors arrive as the unchecked JsonSyntaxException, not as the declared
	 * JSONException.
	 */
	public static <T> T getBean(String json,Type type) throws JSONException {
		Gson gson = new Gson();
		T ocontent = gson.fromJson(json, type);
		return ocontent;
	}
	
}
