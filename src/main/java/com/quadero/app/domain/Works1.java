/*
 * Plain holder for one work's image URL, like count and state, with getters and setters and no
 * logic.
 */
package com.quadero.app.domain;

public class Works1 {

	private String imgurl;
	private int lovenum;
	private int state;


	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public int getLovenum() {
		return lovenum;
	}

	public void setLovenum(int lovenum) {
		this.lovenum = lovenum;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
