/*
 * Holds a card's billing summary: bill date and type, balances, recharge amount, scores and debts,
 * all kept as strings. JSON text or objects go through constructJson, which replaces any value
 * Utils.isEmpty rejects with an empty string, so a parsed instance has no null fields. The Gson
 * factories bypass that step and leave absent fields null. The array and "addressbook" factories
 * reuse the JSONObject constructor.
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

public class CardType extends BaseType implements Serializable {
	private static final long serialVersionUID = 1608000492860584608L;
	
	/**
	 * No amount or score is converted to a number here; callers receive the server's text or an
	 * empty string.
	 */
	private String billDate;//账单日期
	private String billType; //账单类型
	private String leftTotalAmount;//总余额
	private String rechargeAmount;//充值金额
	private String leftScore;//剩余积分
	private String score; //积分
	private String debtAmount;//欠款金额
	private String leftDebtAmount;//剩余欠款金额
    
    
	public CardType() {
	}

	public CardType(String json) throws Exception {
		try {
			JSONObject json1 = new JSONObject(json);
			constructJson(json1);
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + json, e);
		}
	}
    public CardType(JSONObject json) throws Exception {
		constructJson(json);
	}
    /**
     * Returns null if the root lacks an "addressbook" object; bad JSON is rethrown with the input
     * appended.
     */
    public static  CardType constructAddressBook(String json) throws Exception{
		JSONObject root;
		try {
			root = new JSONObject(json);
			JSONObject entranceAnnunciators = root
					.optJSONObject("addressbook");
			return entranceAnnunciators != null ? new CardType(entranceAnnunciators) : null;
		} catch (JSONException e) {
			throw new Exception(e.getMessage() + ":" + json, e);
		}
	}
    private void constructJson(JSONObject json)
    		throws Exception {
    	// optString already returns an empty string for a missing key. The isEmpty check also maps
    	// whatever else Utils treats as empty to "", so each field ends up non-null.
    	if(!Utils.isEmpty(json.optString("billDate")))
    		this.billDate=json.optString("billDate");
    	else
    		billDate="";
    	
    	if(!Utils.isEmpty(json.optString("billType")))
    		billType=json.optString("billType");
    	else 
    		billType="";
    	// Only these eight assignments run, so any field left out of this read, test and default
    	// pattern would stay null after parsing.
    	if(!Utils.isEmpty(json.optString("leftTotalAmount")))
    		this.leftTotalAmount=json.optString("leftTotalAmount");
    	else 
    		leftTotalAmount="";
    	
    	if(!Utils.isEmpty(json.optString("rechargeAmount")))
    		this.rechargeAmount=json.optString("rechargeAmount");
    	else
    		rechargeAmount="";
    	if(!Utils.isEmpty(json.optString("leftScore")))
    		this.leftScore=json.optString("leftScore");
    	else
    		leftScore="";
    	if(!Utils.isEmpty(json.optString("score")))
    		this.score=json.optString("score");
    	else
    		score="";
    	if(!Utils.isEmpty(json.optString("debtAmount")))
    		this.debtAmount=json.optString("debtAmount");
    	else
    		debtAmount="";
    	if(!Utils.isEmpty(json.optString("leftDebtAmount")))
    		this.leftDebtAmount=json.optString("leftDebtAmount");
    	else
    		leftDebtAmount="";
    }
    /**
     * Creates one CardType per array element, in array order; a JSONException anywhere discards
     * the partial list.
     */
    public static List<CardType> constructStatuses(String json) throws Exception {
		try {
			JSONArray jarray = new JSONArray(json);
			int size = jarray.length();
			List<CardType> list = new ArrayList<CardType>();
			for (int i = 0; i < size; i++) {
				JSONObject entranceAnnunciator = jarray.optJSONObject(i);
				list.add(new CardType(entranceAnnunciator));
			}
			return list;
		} catch (JSONException jsone) {
			throw new Exception(jsone.getMessage() + ":" + json, jsone);
		}
	}
    
    public static CardType fromJson(String data) {
	    return new Gson().fromJson(data, CardType.class);
	}

	/**
	 * Gson fills fields from the stored JSON by Java name without the empty-string defaults, so
	 * keys missing from the "json" column stay null.
	 */
	public static CardType fromRecentCursor(Cursor cursor) {
	    String data = cursor.getString(cursor.getColumnIndex("json"));
	    return new Gson().fromJson(data, CardType.class);
	}
    
    public String getBillDate() {
		return billDate;
	}


	public void setBillDate(String billDate) {
		this.billDate = billDate;
	}


	
	public String getBillType() {
		return billType;
	}


	public void setBillType(String billType) {
		this.billType = billType;
	}


	public String getLeftTotalAmount() {
		return leftTotalAmount;
	}


	public void setLeftTotalAmount(String leftTotalAmount) {
		this.leftTotalAmount = leftTotalAmount;
	}


	public String getRechargeAmount() {
		return rechargeAmount;
	}


	public void setRechargeAmount(String rechargeAmount) {
		this.rechargeAmount = rechargeAmount;
	}


	
	public String getLeftScore() {
		return leftScore;
	}


	public void setLeftScore(String leftScore) {
		this.leftScore = leftScore;
	}


	public String getScore() {
		return score;
	}


	public void setScore(String score) {
		this.score = score;
	}


	
	public String getDebtAmount() {
		return debtAmount;
	}


	public void setDebtAmount(String debtAmount) {
		this.debtAmount = debtAmount;
	}


	public String getLeftDebtAmount() {
		return leftDebtAmount;
	}


	public void setLeftDebtAmount(String leftDebtAmount) {
		this.leftDebtAmount = leftDebtAmount;
	}


	public static long getSerialversionuid() {
		return serialVersionUID;
	}


	@Override
	public String toString() {
		return "Status [createdAt=" ;
	}
	/**
	 * Rounds to two decimals half-up, so "12.345" gives "12.35" and "7" gives "7.00"; non-numeric
	 * text throws NumberFormatException.
	 */
	private String getBig2(String str){
		BigDecimal b1 = new BigDecimal(str);    
		b1 = b1.setScale(2, BigDecimal.ROUND_HALF_UP);//保留2为小数，四舍五入
		str = b1+"";
		return str;
	}

	
}
