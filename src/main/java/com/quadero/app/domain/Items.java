package com.quadero.app.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An item type (itemTypeName) with its service items (itemsDetailsList), from bespeak/getItemToAPP.
 */
public class Items {

	private String itemTypeName;
	private ArrayList<ItemsDetail> itemsDetailsList;

	public Items(JSONObject jsonObject) throws Exception {
		itemTypeName = jsonObject.optString("itemTypeName");
		// A missing list gives an empty one.
		itemsDetailsList = new ArrayList<ItemsDetail>();
		JSONArray details = jsonObject.optJSONArray("itemsDetailsList");
		if (details != null) {
			itemsDetailsList.addAll(ItemsDetail.constructStatuses(details.toString()));
		}
	}

	/**
	 * An empty array gives an empty list. Each element must be a JSON object.
	 */
	public static List<Items> constructStatuses(String jsonStr) throws Exception {
		try {
			JSONArray jsonArray = new JSONArray(jsonStr);
			int size = jsonArray.length();
			List<Items> statuses = new ArrayList<Items>();
			for (int i = 0; i < size; i++) {
				statuses.add(new Items(jsonArray.optJSONObject(i)));
			}
			return statuses;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + jsonStr, e);
		}
	}

	public String getItemTypeName() {
		return itemTypeName;
	}

	public ArrayList<ItemsDetail> getItemsDetailsList() {
		return itemsDetailsList;
	}

}
