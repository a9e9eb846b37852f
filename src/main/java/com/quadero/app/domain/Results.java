/*
 * Holds the display values for one statistic, mostly as public strings. Only values is normalized:
 * both the String constructor and setValues round it through getBig2. Every other field is stored
 * as given, and the yoy and qoq flags default to false.
 */
package com.quadero.app.domain;

import android.util.Log;

import com.quadero.app.data.BaseType;

import java.io.Serializable;
import java.math.BigDecimal;

public class Results extends BaseType implements Serializable {

	private static final long serialVersionUID = 1608000492860584608L;
	public String ProfileImageURL = "";
	public String id = "";
	public String markName = "";
	public String values = ""; //总数
	public String value = ""; //数值
	public String increase = "";
	public String complete = ""; //完成率
	public String chain = ""; //与上月比率
	/**
	 * Unlike the fields above, these have no initial value, so they are null until set.
	 */
	public String aimNum;
	public String yoyNum;
	public String qoqNum;
	public boolean yoyFlag = false;
	public boolean qoqFlag = false;
	public Results() {

	}

	/**
	 * A null or literal "null" input leaves values empty; any other input must be numeric text.
	 */
	public Results(String sValue) {
		if (sValue != null && "null" != sValue && !"null".equals(sValue)) {
			Log.i("22222==", sValue + "");
			values = getBig2(sValue);
		} else {
			values = "";
		}
	}

	public String getMarkName() {
		return markName;
	}

	public void setMarkName(String markName) {
		this.markName = markName;
	}

	public String getProfileImageURL() {
		return ProfileImageURL;
	}

	public void setProfileImageURL(String profileImageURL) {
		ProfileImageURL = profileImageURL;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	

	public String getValues() {
		return values;
	}

	public void setValues(String values) {
		// A null or "null" argument is ignored, so the previous values is kept rather than
		// cleared.
		if (values != null && "null" != values && !"null".equals(values)) {
			this.values = getBig2(values);
		}
	}

	/**
	 * Rounds to a whole number, half up: "12.5" gives "13" and "12.49" gives "12"; non-numeric
	 * text throws NumberFormatException.
	 */
	private String getBig2(String sValue) {
		BigDecimal b = new BigDecimal(sValue);
		b = b.setScale(0, BigDecimal.ROUND_HALF_UP);
		return b + "";
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getIncrease() {
		return increase;
	}

	public void setIncrease(String increase) {
		this.increase = increase;
	}

	public String getComplete() {
		return complete;
	}

	public void setComplete(String complete) {
		this.complete = complete;
	}

	public String getChain() {
		return chain;
	}

	public void setChain(String chain) {
		this.chain = chain;
	}

	public String getAimNum() {
		return aimNum;
	}

	public void setAimNum(String aimNum) {
		this.aimNum = aimNum;
	}

	public String getYoyNum() {
		return yoyNum;
	}

	public void setYoyNum(String yoyNum) {
		this.yoyNum = yoyNum;
	}

	public String getQoqNum() {
		return qoqNum;
	}

	public void setQoqNum(String qoqNum) {
		this.qoqNum = qoqNum;
	}

	public boolean isYoyFlag() {
		return yoyFlag;
	}

	public void setYoyFlag(boolean yoyFlag) {
		this.yoyFlag = yoyFlag;
	}

	public boolean isQoqFlag() {
		return qoqFlag;
	}

	public void setQoqFlag(boolean qoqFlag) {
		this.qoqFlag = qoqFlag;
	}
	
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
