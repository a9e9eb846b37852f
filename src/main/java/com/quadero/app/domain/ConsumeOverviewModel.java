/*
 * Plain serializable holder for one booking summary: a time, its display text, an item description
 * and a store name. All four are stored as given strings, with no parsing or checks. There is no
 * JSON or cursor factory, so values arrive only through setters or deserialization, and toString
 * prints all four fields for logging.
 */
package com.quadero.app.domain;

import java.io.Serializable;

public class ConsumeOverviewModel implements Serializable{
    private String bookingTime;// 时间
    private String bookingDateText; //时间文本
    private String itemText;   //项目描述
    private String storeName;  //门店描述

    public String getBookingTime() {
        return bookingTime;
    }

    public void setBookingTime(String bookingTime) {
        this.bookingTime = bookingTime;
    }

    public String getBookingDateText() {
        return bookingDateText;
    }

    public void setBookingDateText(String bookingDateText) {
        this.bookingDateText = bookingDateText;
    }

    public String getItemText() {
        return itemText;
    }

    public void setItemText(String itemText) {
        this.itemText = itemText;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    /**
     * Wraps each value in quotes, so a null field prints as 'null'.
     */
    @Override
    public String toString() {
        return "ConsumeOverviewModel{" +
                "bookingTime='" + bookingTime + '\'' +
                ", bookingDateText='" + bookingDateText + '\'' +
                ", itemText='" + itemText + '\'' +
                ", storeName='" + storeName + '\'' +
                '}';
    }
}
