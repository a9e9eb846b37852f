/*
 * Abstract serializable base whose subclasses parse a JSON object, given an Android Context, into
 * T and write themselves back as JSON text.
 */
package com.quadero.app.domain;

import android.content.Context;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 基础数据
 */
public abstract class BaseBean<T> implements Serializable {
	private static final long serialVersionUID = -6918995102397017957L;

	/**
	 * json转基础数据
	 */
	public abstract T parseJSON(JSONObject json, Context context);

	/**
	 * 基础数据转json
	 */
	public abstract String toJSON();
}
