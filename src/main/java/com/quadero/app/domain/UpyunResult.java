package com.quadero.app.domain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer of an UpYun form upload: the saved path and the image size.
 */
public class UpyunResult {

	private String url;
	private int imageWidth;
	private int imageHeight;

	/**
	 * Reads the keys url, image-width and image-height. A missing size becomes 0.
	 */
	public static UpyunResult JSONParser(String json) throws JSONException {
		JSONObject jsonObject = new JSONObject(json);
		UpyunResult result = new UpyunResult();
		result.url = jsonObject.optString("url");
		result.imageWidth = jsonObject.optInt("image-width");
		result.imageHeight = jsonObject.optInt("image-height");
		return result;
	}

	public String getUrl() {
		return url;
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public int getImageHeight() {
		return imageHeight;
	}

}
