/*
 * Models a logged-in staff member's identity, organisation, role and permission flags. Two parsing
 * paths fill it: init reads org.json objects using wire keys that partly differ from the field
 * names, while fromJson and fromCursor use Gson, which matches keys to the Java field names.
 * constructUser builds a list from either a "users" array inside an object or a bare array,
 * passing each element to the JSONObject constructor. init never sets orgName or deviceId, so they
 * stay null unless a setter or Gson fills them.
 */
package com.quadero.app.domain;

import android.database.Cursor;

import com.google.gson.Gson;
import com.quadero.app.data.BaseType;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserDetail extends BaseType implements Serializable {

	private static final long serialVersionUID = -6345893237975349030L;
	public String userId;// 用户ID
	public String orgId;// 登录的组织ID
	public int roles;// 登陆的角色
	public String state;// 当前员工状态
	public String userName;// 当前员工名称
	public String visitId;// 当前登陆用户对应的手机delId
	public String orgName;// 登陆的组织
	public String staffId;
	public String tenantId;
	public String version;

	public String companyName;// 登陆的公司完整名称
	public String shortName;// 登陆的公司名称简写
	public String realName;// 真实名称
	public String profileImageUrl;// 员工头像
	public int staffType;// 员工的级别
	public int positionCode;// 员工职位
	public boolean cellRankState;// 用户的级别权限
	public boolean isHotDryRage;// 用户的权限
	public String businessType;// 对应的业务
	public String deviceId;//对应DeviceId

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String mobileNumber; // 导购手机
	/**
	 * Unlike Treatment and Waiters, malformed text is swallowed here. The object comes back with
	 * every field at its default: null, 0 or false.
	 */
	public UserDetail(String paramString) throws Exception {
		try {
			JSONObject localJSONObject = new JSONObject(paramString);
			init(localJSONObject);
		} catch (JSONException localJSONException) {
		}
	}

	public UserDetail(JSONObject paramJSONObject) throws Exception {
		init(paramJSONObject);
	}

	public UserDetail() {
	}

	public static List<UserDetail> constructUser(String jsonStr)
			throws Exception {
		try {
			// The input must be an object whose "users" key holds the array. A JSONException from
			// unparsable text is rethrown with the text appended.
			JSONArray json = new JSONObject(jsonStr).optJSONArray("users");
			int size = json.length();
			ArrayList<UserDetail> users = new ArrayList<UserDetail>(size);
			for (int i = 0; i < size; i++) {
				users.add(new UserDetail(json.optJSONObject(i)));
			}
			return users;
		} catch (JSONException eJSON) {
			throw new Exception(eJSON.getMessage() + ":" + jsonStr, eJSON);
		}
	}

	/**
	 * Runs the same loop as the String overload, for callers that already hold the array.
	 */
	public static List<UserDetail> constructUser(JSONArray json)
			throws Exception {
		int size = json.length();
		ArrayList<UserDetail> users = new ArrayList<UserDetail>(size);
		for (int i = 0; i < size; i++) {
			users.add(new UserDetail(json.optJSONObject(i)));
		}
		return users;

	}

	/**
	 * Reads the row's "json" column as Gson text. Its keys must therefore be field names such as
	 * shortName and mobileNumber, not the wire keys that init reads.
	 */
	public static UserDetail fromCursor(Cursor paramCursor) {
		String str = paramCursor.getString(paramCursor.getColumnIndex("json"));
		return new Gson().fromJson(str, UserDetail.class);
	}

	public static UserDetail fromJson(String paramString) {
		return new Gson().fromJson(paramString, UserDetail.class);
	}

	/**
	 * A null object leaves every field at its default. Wire keys differ from field names in four
	 * places: profile_image_url, shortCompanyName, displayHotDyeRate and phone feed
	 * profileImageUrl, shortName, isHotDryRage and mobileNumber. Missing keys give "" for strings,
	 * 0 for ints and false for booleans.
	 */
	private void init(JSONObject json) throws Exception {
		if (json != null) {
			this.userId = json.optString("userId");
			this.orgId = json.optString("orgId");
			this.roles = json.optInt("roles");
			this.state = json.optString("state");
			this.userName = json.optString("userName");
			this.visitId = json.optString("visitId");
			this.profileImageUrl = json.optString("profile_image_url");

			this.staffId = json.optString("staffId");
			this.tenantId = json.optString("tenantId");
			this.version = json.optString("version");

			this.companyName = json.optString("companyName");
			this.shortName = json.optString("shortCompanyName");
			this.realName = json.optString("realName");
			this.staffType = json.optInt("staffType");
			this.positionCode = json.optInt("positionCode");
			this.cellRankState = json.optBoolean("cellRankState");
			this.isHotDryRage = json.optBoolean("displayHotDyeRate");
			this.businessType = json.optString("businessType");
			this.mobileNumber = json.optString("phone");
		}
		
	}

	/**
	 * Equality is identity only, so two instances with the same userId are unequal. Because
	 * hashCode is inherited from Object, it stays consistent with this.
	 */
	@Override
	public boolean equals(Object paramObject) {
		return this == paramObject;
	}

	/**
	 * Returns null instead of throwing when profileImageUrl cannot be parsed, for example the
	 * empty string that a missing key leaves.
	 */
	public URL getProfileImageURL() {
		URL localURL = null;
		try {
			localURL = new URL(this.profileImageUrl);
		} catch (MalformedURLException localMalformedURLException) {
		}
		return localURL;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public int getRoles() {
		return roles;
	}

	public void setRoles(int roles) {
		this.roles = roles;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getVisitId() {
		return visitId;
	}

	public void setVisitId(String visitId) {
		this.visitId = visitId;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getStaffId() {
		return staffId;
	}

	public String getTenantId() {
		return tenantId;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public void setStaffId(String staffId) {
		this.staffId = staffId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getProfileImageUrl() {
		return profileImageUrl;
	}

	public void setProfileImageUrl(String profileImageUrl) {
		this.profileImageUrl = profileImageUrl;
	}

	public int getStaffType() {
		return staffType;
	}

	public void setStaffType(int staffType) {
		this.staffType = staffType;
	}

	public int getPositionCode() {
		return positionCode;
	}

	public void setPositionCode(int positionCode) {
		this.positionCode = positionCode;
	}

	public boolean isCellRankState() {
		return cellRankState;
	}

	public void setCellRankState(boolean cellRankState) {
		this.cellRankState = cellRankState;
	}

	public boolean isHotDryRage() {
		return isHotDryRage;
	}

	public void setHotDryRage(boolean isHotDryRage) {
		this.isHotDryRage = isHotDryRage;
	}

	public String getBusinessType() {
		return businessType;
	}

	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

}
