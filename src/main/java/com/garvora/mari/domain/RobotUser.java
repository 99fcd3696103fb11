/*
 * Represents a robot contact as an EaseUser whose username is lowercased when constructed.
 */
package com.garvora.mari.domain;

import com.hyphenate.easeui.domain.EaseUser;

/**
 * 机器人实体类
 */

public class RobotUser extends EaseUser {

	public RobotUser(String username) {
		super(username.toLowerCase());
	}
	
}
