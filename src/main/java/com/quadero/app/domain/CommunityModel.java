/*
 * Turns one community work record from server JSON into a model for display. The id, author
 * nickname, like count, cover image path, store name and audit state come from named keys, and
 * picture size comes from two places. constructJson reads the width and height keys, and it also
 * scans coverImagePath_copy for "&width=" and "&height=", storing the width found there in the
 * separate wight field. fromJson instead uses Gson, which binds JSON keys to the Java field names.
 * hashCode depends only on id.
 */
package com.quadero.app.domain;

import android.util.Log;

import com.google.gson.Gson;
import com.quadero.app.data.BaseType;
import com.quadero.app.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunityModel extends BaseType implements  Serializable {

	private static final String TAG = "CommunityModel";
	//表示图片的宽度
	private int wight = -1;
	//表示图片的高度
	private int height;
	//表示图片的宽度
	private int width;
	//作品的ID
	private String id;
	//作品的作者
	private String author;
	//收到的赞数
	private int workFlowers;
	//背景图地址
	private String bgUrl;
	//所属门店
	private String belongs;
	/**
	 * Boxed, but constructJson fills it with optInt, so after parsing it holds 0 when the key is
	 * missing. It stays null only for the no-argument constructor or for Gson input that lacks the
	 * key.
	 */
	private Integer auditingState;
	
	public CommunityModel() {
		super();
	}
	
	public CommunityModel(String jsonStr) throws Exception {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			constructJson(jsonObject);
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + jsonStr, e);
		}
	}
	
	public CommunityModel(JSONObject jsonObject) throws Exception {
		super();
		constructJson(jsonObject);
	}
	
	/**
	 * Returns null when the parsed text has no object under "addressbook".
	 */
	public static CommunityModel constructAddressBook(String jsonStr) throws Exception {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			jsonObject = jsonObject.optJSONObject("addressbook");
			return (jsonObject != null) ? new CommunityModel(jsonObject) : null;
		}
		catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + jsonStr, e);
		}
	}
	
	/**
	 * Numeric keys read with optInt default to 0 when missing, and string keys default to empty
	 * strings.
	 */
	private void constructJson(JSONObject jsonObject) throws Exception {
		id = jsonObject.optString("worksId");
		author = jsonObject.optString("nickName");
		workFlowers = jsonObject.optInt("goodCount");
		bgUrl = jsonObject.optString("coverImagePath");
		belongs = jsonObject.optString("storeName");
		auditingState = jsonObject.optInt("auditingState");
		// Example: "...&width=300&height=200" gives wightStr "300" and heightStr "200". Each value
		// runs up to the next "&" or the end of the path, in either order.
		String coverImagePath_copy = jsonObject.optString("coverImagePath_copy");
        // The scan runs only for a non-empty copy path; otherwise wight keeps its initial -1,
        // which marks that no width was found.
        if(!Utils.isEmpty(coverImagePath_copy)) {
            String dpStr = "";
            String wightStr = "";
            String heightStr = "";
            // Both markers must be present; with only one, neither value is parsed.
            if(coverImagePath_copy.contains("&width=") && coverImagePath_copy.contains("&height=")) {
                // dpStr starts at the first "&width=" and runs to the end of the path.
                dpStr = coverImagePath_copy.substring(coverImagePath_copy.indexOf("&width="));
                heightStr = coverImagePath_copy.substring(coverImagePath_copy.indexOf("&height=")+("&height=").length());
                // Cutting at the next "&" drops any parameters that follow the height value.
                if (heightStr.contains("&")) heightStr = heightStr.substring(0, heightStr.indexOf("&"));

                // Searching from index 1 skips the leading "&" of "&width=" itself, and with no
                // later "&" the whole remainder is the width segment. Example:
                // "&width=300&height=200" gives comHeight "&width=300", then wightStr "300".
                String comHeight = dpStr.indexOf('&', 1) < 0 ? dpStr : dpStr.substring(0, dpStr.indexOf('&', 1));
                if (!Utils.isEmpty(comHeight)) {
                    wightStr = comHeight.substring(("&width=").length());
                    Log.i(TAG, wightStr);
                    if (!Utils.isEmpty(wightStr)) {
                        // A non-numeric value such as "300px" makes parseInt throw
                        // NumberFormatException, which is unchecked and escapes the constructor.
                        wight = Integer.parseInt(wightStr);
                    }
                }

                if (!Utils.isEmpty(heightStr)) {
                    height = Integer.parseInt(heightStr);
                }
            }

            Log.i(TAG, "---wight----"+wight+"----height---"+height);
        }
        // Defaults to 0 when the key is missing, independent of the wight value taken from the
        // path above.
        width = jsonObject.optInt("width", 0);
		height = jsonObject.optInt("height", 0);
	}
	
	public static List<CommunityModel> constructStatuses(String jsonStr) throws Exception {
		try {
			JSONArray jsonArray = new JSONArray(jsonStr);
			int size = jsonArray.length();
			List<CommunityModel> statuses = new ArrayList<CommunityModel>();
			for (int i = 0; i < size; i++) {
				statuses.add(new CommunityModel(jsonArray.optJSONObject(i)));
			}
			return statuses;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + jsonStr, e);
		}
	}
	
	public static CommunityModel fromJson(String jsonStr) {
		Gson gson = new Gson();
		CommunityModel client = gson.fromJson(jsonStr, CommunityModel.class);
		return client;
	}
	
	
	public String getId() {
		return id;
	}
	
	/**
	 * Models with the same id hash alike, and a null id hashes to 0.
	 */
	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
	
	@Override
	public String toString() {
		return "Status [createdAt=";
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public int getWorkFlowers() {
		return workFlowers;
	}

	public void setWorkFlowers(int workFlowers) {
		this.workFlowers = workFlowers;
	}
	
	public String getBgUrl() {
		return bgUrl;
	}

	public void setBgUrl(String bgUrl) {
		this.bgUrl = bgUrl;
	}

	public String getBelongs() {
		return belongs;
	}

	public void setBelongs(String belongs) {
		this.belongs = belongs;
	}

	public Integer getAuditingState() {
		return auditingState;
	}

	public void setAuditingState(Integer auditingState) {
		this.auditingState = auditingState;
	}

	public int getWight() {
		return wight;
	}

	public void setWight(int wight) {
		this.wight = wight;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
