package com.zb.newapp.entity;

/**
 * The answer to a KYC submission; the app reads only its status (HttpResult.getResMsg).
 */
public class KycResult {
}
