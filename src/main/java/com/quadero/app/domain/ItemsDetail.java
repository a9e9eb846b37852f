package com.quadero.app.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A bookable service item: id, name, service time in minutes and standard price. A missing key
 * becomes "".
 */
public class ItemsDetail implements Serializable {
	private static final long serialVersionUID = 1L;

	private String itemId;
	private String itemName;
	private String serviceTime;
	private String standardPrice;

	public ItemsDetail(JSONObject jsonObject) {
		itemId = jsonObject.optString("itemId");
		itemName = jsonObject.optString("itemName");
		serviceTime = jsonObject.optString("serviceTime");
		standardPrice = jsonObject.optString("standardPrice");
	}

	/**
	 * An empty array gives an empty list. Each element must be a JSON object.
	 */
	public static List<ItemsDetail> constructStatuses(String jsonStr) throws Exception {
		try {
			JSONArray jsonArray = new JSONArray(jsonStr);
			int size = jsonArray.length();
			List<ItemsDetail> statuses = new ArrayList<ItemsDetail>();
			for (int i = 0; i < size; i++) {
				statuses.add(new ItemsDetail(jsonArray.optJSONObject(i)));
			}
			return statuses;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + jsonStr, e);
		}
	}

	public String getItemId() {
		return itemId;
	}

	public String getItemName() {
		return itemName;
	}

	public String getServiceTime() {
		return serviceTime;
	}

	public String getStandardPrice() {
		return standardPrice;
	}

}
