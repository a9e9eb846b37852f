/*
 * Serializable list item whose constructor and setters store a categoryId argument in the long
 * field i and a categoryName argument in the String field n; getI and getN return them.
 */
package com.quadero.app.domain;

import java.io.Serializable;

public class CatData extends ListViewItemData implements Serializable{

	private static final long serialVersionUID = -3869449375096349858L;

	private long i;
	private String n;

	public CatData() {
		
	}
	
	public CatData(long categoryId, String categoryName) {
		this.i = categoryId;
		this.n = categoryName;
	}

	public long getI() {
		return i;
	}

	public String getN() {
		return n;
	}

	public void setI(long categoryId) {
		this.i = categoryId;
	}

	public void setN(String categoryName) {
		this.n = categoryName;
	}

}
