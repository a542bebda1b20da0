/*
 * Looks up classes and public methods by name through reflection. Every failure becomes a null
 * return, so callers check for null instead of catching exceptions.
 */
package com.selsatec.epc.common.util;

import java.lang.reflect.Method;

/**
 * 反射调用工具：用于调用当前系统版本上不一定存在的类和方法。
 */
public class ReflectHelper
{
	/**
	 * @return 类名对应的类，不存在时返回null
	 */
	public static Class getClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			return null;
		}
	}

	/**
	 * 调用cls中声明的方法（静态方法的target可为任意值）。
	 *
	 * @return 方法的返回值；方法不存在或调用失败时返回null
	 */
	public static Object invokeMethod(Class cls, Object target, String methodName, Class[] paramTypes, Object[] args)
	{
		try
		{
			// getMethod also finds inherited public methods. Note that a null result is also
			// returned when the method returns null or is void.
			Method method = cls.getMethod(methodName, paramTypes);
			return method.invoke(target, args);
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
