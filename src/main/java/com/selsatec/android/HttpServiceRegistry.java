/*
 * Name-to-service map filled by subclasses, which decide in getService whether to create and
 * putService a missing entry. networkFailedMessage is a static shared by every HttpService.
 */
package com.selsatec.android;

import java.util.HashMap;

/**
 * 数据服务（HttpService）的注册表：子类按名称取得（或创建）服务。
 */
public abstract class HttpServiceRegistry
{
	/** 网络请求失败时的提示文字 */
	public static String networkFailedMessage = null;

	private final HashMap<String, HttpService> services = new HashMap<String, HttpService>();

	/**
	 * @return 名称对应的服务，没有时返回null
	 */
	public abstract HttpService getService(String name);

	protected void putService(String name, HttpService service)
	{
		services.put(name, service);
	}

	protected HashMap<String, HttpService> getServices()
	{
		return services;
	}
}
