/*
 * Extends RequestParams so that every parameter is also copied as a string into a side map that
 * feeds the request signature. Each put, remove and constructor updates both the parent and that
 * map. addDeviceIdSign then adds deviceId and puts a sign computed by SignUtil from the map.
 * Parameters added after that call are not covered by the sign.
 */
package com.quadero.app.common;

import android.content.Context;

import com.loopj.android.http.RequestParams;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** 
* 类名称：RequestSignParams 
* 功能描述：自定义请求参数类 
*/ 
public class RequestSignParams extends RequestParams{


	private Context mContext;
	/**
	 * 签名参数
	 */
	private final ConcurrentHashMap<String, String> mapparam;
	public RequestSignParams(Context context)
	{
		super();
		mContext=context;
		mapparam = new ConcurrentHashMap<String, String>();
	}

	public RequestSignParams(Context context, Map<String, String> source)
	{
		super(source);
		mContext=context;
		mapparam = new ConcurrentHashMap<String, String>();
		// Entries are copied one by one; ConcurrentHashMap rejects null keys and values, so the
		// source must hold none.
		if (source != null)
			for (Map.Entry<String, String> entry : source.entrySet())
			{
				mapparam.put(entry.getKey(), entry.getValue());
				
			}

	}
	@Override
	public void put(String key, String value)
	{
		super.put(key, value);
		// A null key or value still reaches the parent but is kept out of the sign map, which
		// cannot store nulls.
		if (key != null && value != null)
		{
			mapparam.put(key, value);
		}
	}

	@Override
	public void put(String key, int value) {
		super.put(key, value);
		if (key != null)
		{
			mapparam.put(key, String.valueOf(value));
		}
	}

	@Override
	public void put(String key, long value) {
		super.put(key, value);
		if (key != null)
		{
			mapparam.put(key, String.valueOf(value));
		}
	}
    /**
	 *  
	 * 功能描述：以一个String 类型的参数创建签名参数
	 * 传入参数:@param key
	 * 传入参数:@param value 
	 */
	public  RequestSignParams(Context mContext,String key, String value)
	{
		super(key,value);
		this.mContext=mContext;
		mapparam = new ConcurrentHashMap<String, String>();
		mapparam.put(key, value);
		
	}

	/**
	 *  
	 * 功能描述：以成对的键值创建签名参数
	 */
	public RequestSignParams(Context mContext,final Object... keysAndValues) {
			super(keysAndValues);
			this.mContext=mContext;
			mapparam = new ConcurrentHashMap<String, String>();
			final int len = keysAndValues.length;
			if (len % 2 != 0)
				throw new IllegalArgumentException("Supplied arguments must be even");
			for (int i = 0; i < len; i += 2)
			{
				// String.valueOf turns each item into text, so a null becomes "null"; for example
				// ("page", 2) stores page=2.
				final String key = String.valueOf(keysAndValues[i]);
				final String val = String.valueOf(keysAndValues[i + 1]);
				mapparam.put(key, val);
			}	
	}
   /**
    *  
    * 方法名称:remove 
    * 传入参数:@param key
    * 功能描述： 移除签名中的参数
    * 返回类型:void 
    */
	@Override
	public void remove(String key) {
		super.remove(key);
		mapparam.remove(key);
	}

	/**
	 *  
	 * 方法名称:addDeviceIdSign
	 * 功能描述：在签名中添加设备参数deviceId
	 * 返回类型:void 
	 */
	public void addDeviceIdSign(){
		 mapparam.put("deviceId",com.quadero.app.util.Utils.getDeviceId());
		 super.put("deviceId", com.quadero.app.util.Utils.getDeviceId());
		 // sign goes only to the parent and never into the map, so a second call recomputes over
		 // the same entries.
		 super.put("sign",SignUtil.getSign(mapparam, mContext));
	}

	
   
}
