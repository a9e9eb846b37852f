/*
 * Carries one event: an int type, normally one of the three constants, plus two optional strings.
 * Each constructor fills only the fields it takes, so the others stay 0 or null. The no-argument
 * form leaves the type at 0, which matches none of the constants.
 */
package com.quadero.app.BusEvent;

public class NewOrderEvent {
	public static final int BACK=1;
	public static final int ORDER_SHOW=2;
	public static final int ORDER_NOSHOW=3;
	/**
	 * 事件类型
	 */
	private int Type;
	/**
	 * 事件状态
	 */
	private String Content;
	/**
	 * 消息内容
	 */
	private String consumContent;
	
	public NewOrderEvent(){
		super();
	}
	public NewOrderEvent(int type,String content){
		super();
		this.Type=type;
		this.Content=content;
	}
	public NewOrderEvent(int type,String content,String consumContent) {
		super();
		this.Type=type;
		this.Content=content;
		this.consumContent=consumContent;
	}
	public NewOrderEvent(int type){
	   super();
		this.Type=type;
	}
	public int getType() {
		return Type;
	}
	public void setType(int type) {
		Type = type;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	
	public String getConsumContent() {
		return consumContent;
	}
	public void setConsumContent(String consumContent) {
		this.consumContent = consumContent;
	}
}
