package com.zb.newapp.entity;

/**
 * The state of a KYC submission.
 */
public class KycResult {

	private String status;

	public String getStatus() {
		return status;
	}
}
