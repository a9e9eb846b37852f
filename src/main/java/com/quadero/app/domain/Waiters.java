/*
 * Describes a staff member for display: portrait, nickname, position and a head image URL.
 * constructJson reads org.json objects and replaces blank values with empty strings. fromJson and
 * fromRecentCursor use Gson instead, which maps keys straight to the field names and skips that
 * defaulting. constructStatuses parses an array into a list, and parse errors are rethrown with
 * the input appended.
 */
package com.quadero.app.domain;

import android.database.Cursor;

import com.google.gson.Gson;
import com.quadero.app.data.BaseType;
import com.quadero.app.util.Utils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Waiters extends BaseType implements Serializable {

	private static final long serialVersionUID = 1608000492860584608L;
	public String waiterPortrait;
	public String waiterName;
	public String waiterOrg;
	/**
	 * Starts as "" so that a default-built instance holds a non-null value. getProfileImageURL
	 * still returns null for it, because "" is not a valid URL.
	 */
	public String ProfileImageURL = "";

	public Waiters() {
	}

	/**
	 * Malformed text is rethrown as a plain Exception whose message carries the input.
	 */
	public Waiters(String paramString) throws Exception {
		try {
			JSONObject localJSONObject = new JSONObject(paramString);
			constructJson(localJSONObject);
		} catch (JSONException localJSONException) {
			throw new Exception(localJSONException.getMessage() + ":"
					+ paramString, localJSONException);
		}
	}

	public Waiters(JSONObject paramJSONObject) throws Exception {
		constructJson(paramJSONObject);
	}

	/**
	 * Returns null when the top-level object lacks an "addressbook" object.
	 */
	public static Waiters constructAddressBook(String paramString)
			throws Exception {
		try {
			JSONObject localJSONObject = new JSONObject(paramString)
					.optJSONObject("addressbook");
			if (localJSONObject != null) {
				return new Waiters(localJSONObject);
			}
			return null;
		} catch (JSONException localJSONException) {
			throw new Exception(localJSONException.getMessage() + ":"
					+ paramString, localJSONException);
		}
	}

    /**
     * Reads imageUrl, nickName and positionName into waiterPortrait, waiterName and waiterOrg,
     * falling back to "" whenever Utils.isEmpty reports a value empty. headUrl is copied as
     * optString returns it, which is "" for a missing key.
     */
    private void constructJson(JSONObject paramJSONObject) throws Exception {

        if (!Utils.isEmpty(paramJSONObject.optString("imageUrl"))) {
            this.waiterPortrait = paramJSONObject.optString("imageUrl");
        } else {
            this.waiterPortrait = "";
        }
        if (!Utils.isEmpty(paramJSONObject.optString("nickName"))) {
            this.waiterName = paramJSONObject.optString("nickName");
        } else {
            this.waiterName = "";
        }
        if (!Utils.isEmpty(paramJSONObject.optString("positionName"))) {
            this.waiterOrg = paramJSONObject.optString("positionName");
        } else {
            this.waiterOrg = "";
        }

        this.ProfileImageURL = paramJSONObject.optString("headUrl");

    }

	public static List<Waiters> constructStatuses(String paramString)
			throws Exception {
		try {
			JSONArray jsonArray = new JSONArray(paramString);
			int count = jsonArray.length();
			ArrayList<Waiters> availableOrders = new ArrayList<Waiters>();
			for (int i = 0; i < count; ++i) {
				availableOrders.add(new Waiters(jsonArray.optJSONObject(i)));
			}
			return availableOrders;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + paramString, e);
		}
	}

	public static Waiters fromJson(String paramString) {
		return new Gson().fromJson(paramString, Waiters.class);
	}

	/**
	 * The cursor must sit on a row whose "json" column holds Gson text keyed by field names.
	 */
	public static Waiters fromRecentCursor(Cursor paramCursor) {
		String str = paramCursor.getString(paramCursor.getColumnIndex("json"));
		return new Gson().fromJson(str, Waiters.class);
	}

	/**
	 * A malformed or empty ProfileImageURL gives null rather than an exception.
	 */
	public URL getProfileImageURL() {
		URL localURL = null;
		try {
			localURL = new URL(this.ProfileImageURL);
		} catch (MalformedURLException localMalformedURLException) {
		}
		return localURL;
	}

	@Override
	public String toString() {
		return "Status [createdAt=";
	}

	private String getBig2(String str) {
		BigDecimal big = new BigDecimal(str);
		big = big.setScale(2, BigDecimal.ROUND_HALF_UP);
		return big + "";
	}

	public String getWaiterName() {
		return waiterName;
	}

	public void setWaiterName(String waiterName) {
		this.waiterName = waiterName;
	}

	public String getWaiterOrg() {
		return waiterOrg;
	}

	public void setWaiterOrg(String waiterOrg) {
		this.waiterOrg = waiterOrg;
	}

	public String getWaiterPortrait() {
		return waiterPortrait;
	}

	public void setWaiterPortrait(String waiterPortrait) {
		this.waiterPortrait = waiterPortrait;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public void setProfileImageURL(String profileImageURL) {
		ProfileImageURL = profileImageURL;
	}
}
