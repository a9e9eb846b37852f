package com.quadero.app.domain;

import java.io.Serializable;
import java.util.List;

/**
 * An order or booking as sent by bespeak/list, bespeak/get and order/get (Gson; field names are
 * the server keys). Times are epoch milliseconds. memberId is 0 when the booking has no member.
 */
public class FindPendingOrder implements Serializable {

	private static final long serialVersionUID = 1L;

	private String bespeakId;
	private int bespeakType;
	private int bespeakState;
	private long bespeakStartTime;
	private long bespeakEndTime;
	private long orderId;
	public long memberId;
	private String userImage;
	private String userName;
	private String sex;
	private String bookingName;
	private String bookingPhone;
	private long bookingTime;
	private String bookingTimeText;
	private String utimeText;
	private String storeName;
	private String remarks;
	private String itemIds;
	private String itemText;
	private double itemsTotalPrice;
	private double totalFee;
	private double actualTotalFee;
	private int payType;
	private int serveState;
	private int showState;
	private List<ConsumeOverviewModel> recentConsume;
	private List<ImageUrlModel> worksImages;

	public String getBespeakId() {
		return bespeakId;
	}

	public int getBespeakType() {
		return bespeakType;
	}

	public int getBespeakState() {
		return bespeakState;
	}

	public long getBespeakStartTime() {
		return bespeakStartTime;
	}

	public long getBespeakEndTime() {
		return bespeakEndTime;
	}

	public long getOrderId() {
		return orderId;
	}

	public long getMemberId() {
		return memberId;
	}

	public String getUserImage() {
		return userImage;
	}

	public String getUserName() {
		return userName;
	}

	public String getSex() {
		return sex;
	}

	public String getBookingName() {
		return bookingName;
	}

	public String getBookingPhone() {
		return bookingPhone;
	}

	public long getBookingTime() {
		return bookingTime;
	}

	public String getBookingTimeText() {
		return bookingTimeText;
	}

	public String getUtimeText() {
		return utimeText;
	}

	public String getStoreName() {
		return storeName;
	}

	public String getRemarks() {
		return remarks;
	}

	public String getItemIds() {
		return itemIds;
	}

	public String getItemText() {
		return itemText;
	}

	public double getItemsTotalPrice() {
		return itemsTotalPrice;
	}

	public double getTotalFee() {
		return totalFee;
	}

	public double getActualTotalFee() {
		return actualTotalFee;
	}

	public int getPayType() {
		return payType;
	}

	public int getServeState() {
		return serveState;
	}

	public int getShowState() {
		return showState;
	}

	public List<ConsumeOverviewModel> getRecentConsume() {
		return recentConsume;
	}

	public List<ImageUrlModel> getWorksImages() {
		return worksImages;
	}

}
