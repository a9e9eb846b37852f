package com.quadero.app.domain;

/**
 * A service item from item/list (Gson: itemId, itemName, price). isCheck is the selection state of
 * SelectProjectActivity and is not sent by the server.
 */
public class Project {

	private long itemId;
	private String itemName;
	private double price;
	private boolean isCheck;

	public long getItemId() {
		return itemId;
	}

	public String getItemName() {
		return itemName;
	}

	public double getPrice() {
		return price;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setIsCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

}
