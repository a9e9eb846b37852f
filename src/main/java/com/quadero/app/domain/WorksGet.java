/*
 * Holds one hairdresser's work listing: identifiers, classification codes, the cover image and its
 * size, a summary, the like count, a price, display texts, and nested image and item lists. It has
 * only getters and setters and does no parsing or validation itself.
 */
package com.quadero.app.domain;

import java.util.List;

public class WorksGet {

	private long worksId;
	private long hairdresserId;
	private int classification;
	private int classType;
	private String worksName;
	// 图片地址
	private String coverImagePath;
	/**
	 * Cover width and height are kept as strings, so callers must parse them before doing
	 * arithmetic.
	 */
	private String coverImageWidth;
	private String coverImageHeight;
	// 简介
	private String summary;
	/**
	 * Stored as an int here, while UserDetail keeps its businessType as a String.
	 */
	private int businessType;
	// 点赞数
	private int goodCount;
	/**
	 * A double is binary floating point, so amounts such as 0.1 are not stored exactly.
	 */
	private double price;// 作品价格
	/**
	 * hairType, sex and itemIdList hold raw values. The matching Text fields hold display strings
	 * and are set separately, so nothing keeps each pair in step.
	 */
	private String hairType;
	private String sex;
	private String itemIdList;
	private String ctimeText;
	private String hairTypeText;
	private String sexText;// "作品性别"
	private String itemText;// 拍摄项目

	private String auditingStateText;// "审核状态"

	/**
	 * Both lists stay null until a setter assigns them.
	 */
	private List<WorksImageList> worksImageList;
	private List<ItemList> itemList;

	public long getWorksId() {
		return worksId;
	}

	public void setWorksId(long worksId) {
		this.worksId = worksId;
	}

	public long getHairdresserId() {
		return hairdresserId;
	}

	public void setHairdresserId(long hairdresserId) {
		this.hairdresserId = hairdresserId;
	}

	public String getWorksName() {
		return worksName;
	}

	public void setWorksName(String worksName) {
		this.worksName = worksName;
	}

	public String getCoverImagePath() {
		return coverImagePath;
	}

	public void setCoverImagePath(String coverImagePath) {
		this.coverImagePath = coverImagePath;
	}

	public String getCoverImageWidth() {
		return coverImageWidth;
	}

	public void setCoverImageWidth(String coverImageWidth) {
		this.coverImageWidth = coverImageWidth;
	}

	public String getCoverImageHeight() {
		return coverImageHeight;
	}

	public void setCoverImageHeight(String coverImageHeight) {
		this.coverImageHeight = coverImageHeight;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public int getGoodCount() {
		return goodCount;
	}

	public void setGoodCount(int goodCount) {
		this.goodCount = goodCount;
	}

	public String getHairType() {
		return hairType;
	}

	public void setHairType(String hairType) {
		this.hairType = hairType;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getItemText() {
		return itemText;
	}

	public void setItemText(String itemText) {
		this.itemText = itemText;
	}

	public String getCtimeText() {
		return ctimeText;
	}

	public void setCtimeText(String ctimeText) {
		this.ctimeText = ctimeText;
	}

	/**
	 * Returns the stored list itself, so changes made through it alter this object.
	 */
	public List<WorksImageList> getWorksImageList() {
		return worksImageList;
	}

	/**
	 * Keeps the caller's list reference rather than a copy, so later changes by the caller show up
	 * here.
	 */
	public void setWorksImageList(List<WorksImageList> worksImageList) {
		this.worksImageList = worksImageList;
	}

	public List<ItemList> getItemList() {
		return itemList;
	}

	public void setItemList(List<ItemList> itemList) {
		this.itemList = itemList;
	}

	public String getSexText() {
		return sexText;
	}

	public void setSexText(String sexText) {
		this.sexText = sexText;
	}

	public String getHairTypeText() {
		return hairTypeText;
	}

	public void setHairTypeText(String hairTypeText) {
		this.hairTypeText = hairTypeText;
	}

	public String getItemIdList() {
		return itemIdList;
	}

	public void setItemIdList(String itemIdList) {
		this.itemIdList = itemIdList;
	}

	public String getAuditingStateText() {
		return auditingStateText;
	}

	public void setAuditingStateText(String auditingStateText) {
		this.auditingStateText = auditingStateText;
	}

	public int getBusinessType() {
		return businessType;
	}

	public void setBusinessType(int businessType) {
		this.businessType = businessType;
	}

	public int getClassType() {
		return classType;
	}

	public void setClassType(int classType) {
		this.classType = classType;
	}

	public int getClassification() {
		return classification;
	}

	public void setClassification(int classification) {
		this.classification = classification;
	}

}
