/*
 * Holds one consumption history entry parsed from server JSON: item or product name, remaining
 * times, amount and bill date. The JSON constructors, constructAddressBook and constructStatuses
 * all pass through constructJson, which maps four server keys that share the field names. The Gson
 * paths fromJson and fromRecentCursor bind by field names, which here match those keys.
 * constructJson never reads billId, so it is filled only through setBillId or Gson input that
 * contains it.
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

public class ConsumeHistory extends BaseType implements  Serializable {

    private String itemOrProductName;
    /**
     * Kept as the text received; no numeric conversion is done on it or on amount.
     */
    private String leftTimes;
    private String amount;
    /**
     * 0 stands for a missing or empty date.
     */
    private long billDate;
    private String billId;

    public ConsumeHistory() {
        super();
    }

    public ConsumeHistory(String jsonStr) throws Exception {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            constructJson(jsonObject);
        } catch (JSONException e) {
            throw new Exception(e.getMessage() + ":" + jsonStr, e);
        }
    }

    public ConsumeHistory(JSONObject jsonObject) throws Exception {
        super();
        constructJson(jsonObject);
    }

    /**
     * Returns null when the parsed text has no object under "addressbook"; parse errors carry the
     * raw text.
     */
    public static ConsumeHistory constructAddressBook(String jsonStr) throws Exception {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            jsonObject = jsonObject.optJSONObject("addressbook");
            return (jsonObject != null) ? new ConsumeHistory(jsonObject) : null;
        }
        catch (JSONException e) {
            throw new Exception(e.getMessage() + ":" + jsonStr, e);
        }
    }

    /**
     * Missing or empty string values are stored as "", so after this runs billId is the only field
     * that can be null.
     */
    private void constructJson(JSONObject jsonObject) throws Exception {
        if(!Utils.isEmpty(jsonObject.optString("itemOrProductName"))) {
            itemOrProductName = jsonObject.optString("itemOrProductName");
        }
        else {
            itemOrProductName = "";
        }
        if(!Utils.isEmpty(jsonObject.optString("leftTimes"))) {
            leftTimes = jsonObject.optString("leftTimes");
        }
        else {
            leftTimes = "";
        }
        if(!Utils.isEmpty(jsonObject.optString("amount"))) {
            amount = jsonObject.optString("amount");
        }
        else {
            amount = "";
        }
        // Tested as text first so that an absent date yields 0L; optLong then converts a present
        // value.
        if(!Utils.isEmpty(jsonObject.optString("billDate"))) {
            billDate = jsonObject.optLong("billDate");
        }
        else {
            billDate = 0L;
        }
    }

    /**
     * Returns one entry per array element in order; an empty array gives an empty list.
     */
    public static List<ConsumeHistory> constructStatuses(String jsonStr) throws Exception {
        try {
            JSONArray jsonArray = new JSONArray(jsonStr);
            int size = jsonArray.length();
            List<ConsumeHistory> statuses = new ArrayList<ConsumeHistory>();
            for (int i = 0; i < size; i++) {
                statuses.add(new ConsumeHistory(jsonArray.optJSONObject(i)));
            }
            return statuses;
        } catch (JSONException e) {
            throw new Exception(e.getMessage() + ":" + jsonStr, e);
        }
    }

    public static ConsumeHistory fromJson(String jsonStr) {
        Gson gson = new Gson();
        ConsumeHistory client = gson.fromJson(jsonStr, ConsumeHistory.class);
        return client;
    }

    /**
     * The cursor must sit on a row whose "json" column holds a serialized entry.
     */
    public static ConsumeHistory fromRecentCursor(Cursor cursor) {
        int jsonIndex = cursor.getColumnIndex("json");
        String jsonStr = cursor.getString(jsonIndex);
        Gson gson = new Gson();
        ConsumeHistory client = gson.fromJson(jsonStr, ConsumeHistory.class);
        return client;
    }


    public String getItemOrProductName() {
        return itemOrProductName;
    }

    public void setItemOrProductName(String itemOrProductName) {
        this.itemOrProductName = itemOrProductName;
    }

    public String getLeftTimes() {
        return leftTimes;
    }

    public void setLeftTimes(String leftTimes) {
        this.leftTimes = leftTimes;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public long getBillDate() {
        return billDate;
    }

    public void setBillDate(long billDate) {
        this.billDate = billDate;
    }

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

}
