/*
 * Represents one consumption line from server JSON: a course name, an item name, a price and a
 * count. Price and count are kept both as text and as ints. constructJson is reached from both
 * constructors, constructAddressBook and constructStatuses, and it reads the price and count keys
 * once as text and again as numbers. fromJson and fromRecentCursor use Gson, which binds by Java
 * field names, so on that path server keys such as "name" do not reach otherName. JSON errors are
 * rethrown with the raw input appended.
 */
package com.quadero.app.domain;

import android.database.Cursor;

import com.google.gson.Gson;
import com.quadero.app.data.BaseType;
import com.quadero.app.util.Utils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*消费内容实体类**/
public class ConsumeContent extends BaseType implements  Serializable {
	public String otherName;//系列名字++服务名内容
	public String discountPrice;//现价
	public String quantity;//收款次数
	public String courseName;
	public int intDiscountPrice;//现价
	public int intQuantity;//收款次数
	
	private static final long serialVersionUID = 1608000492860584608L;
	
	public ConsumeContent() {
		super();
	}
	
	public ConsumeContent(String jsonStr) throws Exception {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			constructJson(jsonObject);
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + jsonStr, e);
		}
	}
	
	public ConsumeContent(JSONObject jsonObject) throws Exception {
		super();
		constructJson(jsonObject);
	}
	
	/**
	 * Returns null when "addressbook" is missing or is not an object.
	 */
	public static ConsumeContent constructAddressBook(String jsonStr) throws Exception {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			jsonObject = jsonObject.optJSONObject("addressbook");
			return (jsonObject != null) ? new ConsumeContent(jsonObject) : null;
		}
		catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + jsonStr, e);
		}
	}
	
	/**
	 * Every string field ends up non-null, because a missing or empty value is stored as "".
	 */
	private void constructJson(JSONObject jsonObject) throws Exception {
		if(!Utils.isEmpty(jsonObject.optString("courseName"))) {
			courseName = jsonObject.optString("courseName");
		}
		else {
			courseName = "";
		}
		if(!Utils.isEmpty(jsonObject.optString("name"))) {
			otherName = jsonObject.optString("name");
		}
		else {
			otherName = "";
		}
		if(!Utils.isEmpty(jsonObject.optString("discountPrice"))) {
			discountPrice = jsonObject.optString("discountPrice");
		}
		else {
			discountPrice = "";
		}
		if(!Utils.isEmpty(jsonObject.optString("quantity"))) {
			quantity = jsonObject.optString("quantity");
		}
		else {
			quantity = "";
		}
		// The int copy is read only when the text form is non-empty. A numeric string such as
		// "120" gives 120, and a decimal such as "12.5" is truncated to 12 by optInt.
		if(!Utils.isEmpty(jsonObject.optString("discountPrice"))) {
			intDiscountPrice = jsonObject.optInt("discountPrice");
		}
		else {
			intDiscountPrice = 0;
		}
		// The count follows the same rule; text that optInt cannot read as a number leaves 0.
		if(!Utils.isEmpty(jsonObject.optString("quantity"))) {
			intQuantity = jsonObject.optInt("quantity");
		}
		else {
			intQuantity = 0;
		}
	}
	
	/**
	 * Builds items in array order; an empty array yields an empty list, and each element must be a
	 * JSON object.
	 */
	public static List<ConsumeContent> constructStatuses(String jsonStr) throws Exception {
		try {
			JSONArray jsonArray = new JSONArray(jsonStr);
			int size = jsonArray.length();
			List<ConsumeContent> statuses = new ArrayList<ConsumeContent>();
			for (int i = 0; i < size; i++) {
				statuses.add(new ConsumeContent(jsonArray.optJSONObject(i)));
			}
			return statuses;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + jsonStr, e);
		}
	}
	
	public static ConsumeContent fromJson(String jsonStr) {
		Gson gson = new Gson();
		ConsumeContent client = gson.fromJson(jsonStr, ConsumeContent.class);
		return client;
	}
	
	/**
	 * The cursor must be on a row, and the "json" column of that row is decoded by field names.
	 */
	public static ConsumeContent fromRecentCursor(Cursor cursor) {
		int jsonIndex = cursor.getColumnIndex("json");
		String jsonStr = cursor.getString(jsonIndex);
		Gson gson = new Gson();
		ConsumeContent client = gson.fromJson(jsonStr, ConsumeContent.class);
		return client;
	}
	
	@Override
	public String toString() {
		return "Status [createdAt=";
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getOtherName() {
		return otherName;
	}

	public void setOtherName(String otherName) {
		this.otherName = otherName;
	}

	public String getDiscountPrice() {
		return discountPrice;
	}

	public void setDiscountPrice(String discountPrice) {
		this.discountPrice = discountPrice;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	
	private String getBig2(String d) {
		BigDecimal b = new BigDecimal(d);  
		BigDecimal one = b.setScale(2, BigDecimal.ROUND_HALF_UP); 
		String ost = one+"";
		return ost;
    }

	public int getIntDiscountPrice() {
		return intDiscountPrice;
	}

	public void setIntDiscountPrice(int intDiscountPrice) {
		this.intDiscountPrice = intDiscountPrice;
	}

	public int getIntQuantity() {
		return intQuantity;
	}

	public void setIntQuantity(int intQuantity) {
		this.intQuantity = intQuantity;
	}

	
}
