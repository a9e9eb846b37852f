/*
 * Channel entity filled from JSON through parseJSON, with two flags, isCheck and isLongCheck, that
 * parseJSON leaves untouched.
 */
package com.quadero.app.domain;

import android.content.Context;

import org.json.JSONObject;

/**
 * 频道分类实体
 */
public class ChannelBean extends BaseBean<ChannelBean>{

	private static final long serialVersionUID = 1L;
	public String channel_id;			//频道ID
	public String radio_id;	
	public String radio_name;
	public String channel_name;
	public String recommend;
	public String pub_time;
	public String status;
	public String pic_url;				//图片地址
	public String program_num;
	public boolean isCheck = false;			//与后台交互时是否选中
	public boolean isLongCheck = false;		//长按时是否选中


	/**
	 * Copies nine string keys with optString, which gives empty strings for absent keys. With a
	 * null object nothing changes, and either way this same instance is returned.
	 */
	@Override
	public ChannelBean parseJSON(JSONObject object, Context context) {
		if(object != null){
			this.channel_id = object.optString("channel_id");
			this.radio_id = object.optString("radio_id");
			this.radio_name = object.optString("radio_name");
			this.channel_name = object.optString("channel_name");
			this.recommend = object.optString("recommend");
			this.pub_time = object.optString("pub_time");
			this.status = object.optString("status");
			this.pic_url = object.optString("pic_url");
			this.program_num = object.optString("program_num");		
		}
		return this;
	}
	@Override
	public String toJSON() {
		return null;
	}

}
