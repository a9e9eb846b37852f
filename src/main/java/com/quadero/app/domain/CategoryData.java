/*
 * Extends CatData with its own String id and name, a list of nested URL records each holding id,
 * rate and url strings, and a selection flag. These id and name fields are separate from the
 * inherited i and n.
 */
package com.quadero.app.domain;

import java.io.Serializable;
import java.util.List;

public class CategoryData extends CatData implements Serializable{

	private static final long serialVersionUID = 1L;

	 static final String TAG="CategoryData";
	private String id;//类别id
	private String name;//类别名 
	private List<URL> urllist;
	private boolean isSelected;
	
	/**
	 * Must stay Serializable so that a category can be serialized along with its urllist.
	 */
	public static class URL implements Serializable{
		private static final long serialVersionUID = 1L;
		
		String id;
		String rate;
		String url;
		
		public String getId() {
			return id;
		}
		public String getRate() {
			return rate;
		}
		public String getUrl() {
			return url;
		}
		public void setId(String id) {
			this.id = id;
		}
		public void setRate(String rate) {
			this.rate = rate;
		}
		public void setUrl(String url) {
			this.url = url;
		}
		
		
	}
	
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	/**
	 * Returns the stored list itself, so changes made by a caller are seen by this object.
	 */
	public List<URL> getUrllist() {
		return urllist;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public void setUrllist(List<URL> urllist) {
		this.urllist = urllist;
	}

	
}
