/*
 * Copies the "__url__" extra into "url" on the same Intent before WebActivity.onCreate runs.
 */
package com.garmevex.wowchat.logic;

import android.os.Bundle;

import com.zb.newapp.base.activity.WebActivity;

/**
 * 聊天模块打开网页（如隐私协议、消息里的web://链接）：网页地址在Intent的"__url__"中，
 * 由应用的WebActivity显示。
 */
public class WebViewActivity extends WebActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		getIntent().putExtra("url", getIntent().getStringExtra("__url__"));
		super.onCreate(savedInstanceState);
	}
}
