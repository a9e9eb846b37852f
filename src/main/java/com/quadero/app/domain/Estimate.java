/*
 * Turns a comment record from the server into display fields. Timestamps are formatted by DateUtil
 * with the pattern yyyy-MM-dd, the numeric rating level becomes one of three label strings, the
 * consumed item is cut out of its brackets, and nested replies are parsed by
 * Replys.constructStatuses. Every org.json entry point runs through constructJson. The Gson entry
 * points skip it and map field names directly, so none of this formatting happens there.
 */
package com.quadero.app.domain;

import android.database.Cursor;

import com.google.gson.Gson;
import com.quadero.app.data.BaseType;
import com.quadero.app.util.DateUtil;
import com.quadero.app.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Estimate extends BaseType implements Serializable{
	private static final long serialVersionUID = 1608000492860584608L;
	public String id;//评论ID
	public String nickname;//昵称
	public String cometType;//评论类型[好评，中评，差评]
	public String commContent;//评论内容
	public String cusTime;//消费时间
	public String cusContent;//消费项目
	public String commTime;//评论时间
	public String billId;//订单id
	public List<Replys> replyList;
	public int isAnonymous;

	public Estimate() {

	}

	public Estimate(String jsonString) throws Exception {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			constructJson(jsonObject);
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + jsonString, e);
		}
	}

	public Estimate(JSONObject jsonObject) throws Exception {
		constructJson(jsonObject);
	}

	public static Estimate constructAddressBook(String jsonString) throws Exception {
		try {
			JSONObject addressBook = new JSONObject(jsonString).optJSONObject("addressbook");
			return addressBook != null ? new Estimate(addressBook) : null;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + jsonString, e);
		}
	}
	
	private void constructJson(JSONObject jsonObject) throws Exception {
		id = jsonObject.optString("commentId");
		nickname = jsonObject.optString("memberName");
		// optLong returns 0 when "operateDate" is missing, and that 0 is still passed to DateUtil.
		Long commTimeStr = jsonObject.optLong("operateDate");
		commTime = DateUtil.getTime("yyyy-MM-dd", commTimeStr);
		String commentType = jsonObject.optString("commonentLevel");
		// Only "2", "1" and "0" map to a label; any other value, or an empty one, leaves cometType
		// null.
		if(!Utils.isEmpty(commentType)){
			if (commentType.equals("2")){
				cometType = "好评";
			}
			if (commentType.equals("1")){
				cometType = "中评";
			}
			if (commentType.equals("0")){
				cometType = "差评";
			}
		}
		commContent = jsonObject.optString("commentContent");
		Long consumeTime = jsonObject.optLong("billDate");
		cusTime = DateUtil.getTime("yyyy-MM-dd", consumeTime);
		String consumeContent = jsonObject.optString("consumeContent");
		// An empty consumeContent leaves cusContent null.
		if(!Utils.isEmpty(consumeContent)){
			// Keeps the text between the first "[" and the next "]", so "x[Haircut]y" becomes
			// "Haircut". With no "[", indexOf returns -1, so +1 starts at 0 and the whole string
			// is kept; with no "]", everything after "[" is kept.
			consumeContent = consumeContent.substring(consumeContent.indexOf("[") + 1);
			consumeContent = consumeContent.substring(0,consumeContent.indexOf("]") < 0 ? consumeContent.length() : consumeContent.indexOf("]"));
			cusContent = consumeContent;
		}
		// isNull is true for a missing key or a JSON null, and replyList then stays null.
		// Otherwise the raw "replys" text is handed to Replys.constructStatuses.
		if(!jsonObject.isNull("replys")){
			replyList = Replys.constructStatuses(jsonObject.optString("replys"));
		}
		billId = jsonObject.optString("billId");
		// optInt gives 0 when "isAnonymous" is absent.
		isAnonymous = jsonObject.optInt("isAnonymous");
	}

	public static List<Estimate> constructStatuses(String jsonString) throws Exception {
		try {
			JSONArray statuses = new JSONArray(jsonString);
			int statusCount = statuses.length();
			List<Estimate> statusList = new ArrayList<Estimate>();
			for (int i = 0; i < statusCount; i++) {
				// Each element gets the full constructJson conversion, in array order.
				statusList.add(new Estimate(statuses.optJSONObject(i)));
			}
			return statusList;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + jsonString, e);
		}
	}
	
	public static Estimate fromJson(String jsonString) {
		// Gson fills fields by their names, so it expects already-formatted values such as the
		// cometType labels, not server keys.
		return new Gson().fromJson(jsonString, Estimate.class);
	}

	public static Estimate fromRecentCursor(Cursor cursor) {
		// The cursor must be on a row with a "json" column.
		String json = cursor.getString(cursor.getColumnIndex("json"));
		return new Gson().fromJson(json, Estimate.class);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getCometType() {
		return cometType;
	}

	public void setCometType(String cometType) {
		this.cometType = cometType;
	}

	public String getCommContent() {
		return commContent;
	}

	public void setCommContent(String commContent) {
		this.commContent = commContent;
	}

	public String getCusTime() {
		return cusTime;
	}

	public void setCusTime(String cusTime) {
		this.cusTime = cusTime;
	}

	public String getCusContent() {
		return cusContent;
	}

	public void setCusContent(String cusContent) {
		this.cusContent = cusContent;
	}

	public String getCommTime() {
		return commTime;
	}

	public void setCommTime(String commTime) {
		this.commTime = commTime;
	}

	public List<Replys> getReplyList() {
		return replyList;
	}

	public void setReplyList(List<Replys> replyList) {
		this.replyList = replyList;
	}

	public String getBillId() {
		return billId;
	}

	public void setBillId(String billId) {
		this.billId = billId;
	}

	public int getIsAnonymous() {
		return isAnonymous;
	}

	public void setIsAnonymous(int isAnonymous) {
		this.isAnonymous = isAnonymous;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
