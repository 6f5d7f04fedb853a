package com.fenterel.bi.model;

import com.fenterel.bi.activity.AppPreferences;

import java.io.Serializable;

/**
 * Level starts at 0 and nickname defaults to "Me"; the user id and the app mode come from
 * AppPreferences.
 */
public final class UserProfile implements Serializable {

	private int level;
	private String nickname = "Me";
	private String name = new String();
	private String avatar = new String();
	private String phone = new String();
	private String email = new String();
	private String address = new String();
	private float score = 0.0f;

	public final int getLevel() {
		return level;
	}

	public final String getUserId() {
		return AppPreferences.getUserName();
	}

	public final boolean isAppMode() {
		return AppPreferences.isAppMode();
	}
	
}
