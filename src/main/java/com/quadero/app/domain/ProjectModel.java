/*
 * Holds a type id, type name, actual value and percent parsed from JSON. Server JSON reaches
 * constructJson through the constructors, the list parser or the addressbook wrapper. There, each
 * numeric key's string form is checked with Utils.isEmpty before it is read as a double. fromJson
 * and fromRecentCursor use Gson to rebuild objects from field-name JSON without that check.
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

public class ProjectModel extends BaseType implements Serializable{
	
	private static final long serialVersionUID = 1608000492860584608L;
	/**
	 * These are boxed Doubles: constructJson always assigns them, but a default-constructed or
	 * Gson-built object can leave them null.
	 */
	public Double typeId;
	public Double actualValue;
	public Double percent;
	public String typeName="";	
	
	public ProjectModel() {
		super();
	}
	public ProjectModel(String jsonGeneral) throws Exception {
		try {
			JSONObject json = new JSONObject(jsonGeneral);
			constructJson(json);
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + jsonGeneral, e);
		} 
	}
	
	public ProjectModel(JSONObject json) throws Exception  {
		constructJson(json);
	}
	
	public static ProjectModel constructAddressBook(String jsonString) throws Exception {
		ProjectModel addressBook = null;
		
		try {
			JSONObject json = new JSONObject(jsonString);
			json = json.optJSONObject("addressbook");
			addressBook = json != null ? new ProjectModel(json) : null;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + jsonString, e);

		}
		return addressBook;
		
	}
	
	/**
	 * Each key's string form is tested before optDouble runs; for example
	 * {"typeId":3,"actualValue":"12.5"} gives typeId 3.0, actualValue 12.5 and percent 0.0.
	 */
	private void constructJson(JSONObject json) throws Exception {
		
		// missing numeric fields default to 0
		if(!Utils.isEmpty(json.optString("typeName"))){
			typeName=json.optString("typeName");
		}
		if(!Utils.isEmpty(json.optString("typeId"))){
			typeId=json.optDouble("typeId");
		}else{
			typeId=0.0;
		}
		if(!Utils.isEmpty(json.optString("actualValue"))){
			actualValue=json.optDouble("actualValue");
		}else{
			actualValue=0.0;
		}
		
		if(!Utils.isEmpty(json.optString("percent"))){
			percent=json.optDouble("percent");	
		
		}else{
			percent=0.0;
		}
		
	}
	
	
	/**
	 * "[]" yields an empty list; elements are parsed in order, and a non-object element reaches
	 * constructJson as null and fails.
	 */
	public static List<ProjectModel> constructStatuses(String jsonGeneral) throws Exception {
		try {
			JSONArray array = new JSONArray(jsonGeneral);  
			int length = array.length();
			List<ProjectModel> statuses = new ArrayList<ProjectModel>();
			for (int i = 0; i < length; i++) {
				ProjectModel status = new ProjectModel(array.optJSONObject(i));
				statuses.add(status);
			}
		
			return statuses;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + jsonGeneral, e);

		}
	}
	/**
	 * Gson fills fields directly, so numbers missing from the input stay null here rather than
	 * becoming 0.0.
	 */
	public static ProjectModel fromJson(String str) {
		Gson gson = new Gson();
		ProjectModel workZone = gson.fromJson(str, ProjectModel.class);
		return workZone;
	}
	
	public static ProjectModel fromRecentCursor(Cursor c) {
		String jString = c.getString(c.getColumnIndex("json"));
		Gson gson = new Gson();
		ProjectModel notices = gson.fromJson(jString, ProjectModel.class);
		return notices;
	}
	
	public Double getTypeId() {
		return typeId;
	}
	public void setTypeId(Double typeId) {
		this.typeId = typeId;
	}
	
	public Double getActualValue() {
		return actualValue;
	}
	public void setActualValue(Double actualValue) {
		this.actualValue = actualValue;
	}
	
	public Double getPercent() {
		return percent;
	}
	public void setPercent(Double percent) {
		this.percent = percent;
	}
	
	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	
}
