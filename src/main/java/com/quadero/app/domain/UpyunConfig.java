package com.quadero.app.domain;

/**
 * UpYun form-upload credentials from common/getUpyunConfig (Gson): the upload url, the policy and
 * its signature.
 */
public class UpyunConfig {

	private String url;
	private String policy;
	private String sign;

	public String getUrl() {
		return url;
	}

	public String getPolicy() {
		return policy;
	}

	public String getSign() {
		return sign;
	}

}
