package com.fenterel.bi.model;

import java.io.Serializable;

/**
 * Only level has a getter and it starts at 0, while nickname defaults to "Me".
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
	
}
