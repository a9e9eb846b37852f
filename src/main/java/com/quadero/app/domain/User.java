package com.quadero.app.domain;

/**
 * The signed-in user as kept in UserPrefs.
 */
public class User {
	public String id;
	public String screenName;
	public String companyName;
	public String userDomain;
	public String email;
	public String profileImageUrl;
}
