package com.peldelin.u33707p58546.embedded.TwitterPlugin;

/**
 * Holds the Twitter user settings parsed from the widget data.
 */
public class UserInfo {

	/**
	 * Zero means no numeric id was given; empty strings mean no screen name or background.
	 */
	private long userid = 0;
	/**
	 * The getters return null only if a setter was given null.
	 */
	private String username = "";
	private String background = "";

	
	/*
	 Sets the user's Screen name
	*/
	public void setUsername(String name) {
		this.username = name;
	}
	
	/* Sets background image url */
	public void setbackground(String backgroundurl) {
		this.background = backgroundurl;
	}
	
	/* Sets twitter User id */
	public void setid(long id) {
		this.userid = id;
	}
	
	/*
	 Returns the user's screen name
	*/
	public String getUsername() {
		return this.username;
	}

	/*
	 return background url
	*/
	public String getbackground() {
		return this.background;
	}

	/*
	 Returns Twitter user ID
	*/
	public long getid() {
		return this.userid;
	}
}
