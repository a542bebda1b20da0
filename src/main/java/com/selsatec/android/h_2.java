package com.selsatec.android;

import java.util.HashMap;

/**
 * 数据服务（g_2）的注册表：子类按名称取得（或创建）服务。
 */
public abstract class h_2
{
	/** 网络请求失败时的提示文字 */
	public static String c = null;

	private final HashMap<String, g_2> services = new HashMap<String, g_2>();

	/**
	 * @return 名称对应的服务，没有时返回null
	 */
	public abstract g_2 a(String name);

	protected void a(String name, g_2 service)
	{
		services.put(name, service);
	}

	protected HashMap<String, g_2> c()
	{
		return services;
	}
}
