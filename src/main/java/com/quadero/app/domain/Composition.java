package com.quadero.app.domain;

/**
 * One row of a performance composition or running account: the server key (id), its value, the
 * label shown (markName) and an optional second label (nickName).
 */
public class Composition {

	private String id;
	private String values;
	private String markName;
	private String nickName;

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
		this.values = values;
	}

	public String getMarkName() {
		return markName;
	}

	public void setMarkName(String markName) {
		this.markName = markName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

}
