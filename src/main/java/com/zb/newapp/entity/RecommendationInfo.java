package com.zb.newapp.entity;

/**
 * The user who recommended the current user.
 */
public class RecommendationInfo {

	private String userId;

	public String getUserId() {
		return userId;
	}
}
