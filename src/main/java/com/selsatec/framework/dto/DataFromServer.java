/*
 * Response envelope whose success is decided only by comparing code with CODE_SUCCESS. Message and
 * return value are plain fields with no checks.
 */
package com.selsatec.framework.dto;

/**
 * 服务端返回给客户端的数据封装：code为"000000"表示成功，returnValue为返回的数据（一般为JSON文本），
 * message为失败时的提示信息。
 */
public class DataFromServer
{
	/** 成功时的返回码 */
	public static final String CODE_SUCCESS = "000000";
	/** 默认失败时的返回码 */
	public static final String CODE_FAILED = "999999";

	private String code = null;
	private String message = null;
	private Object returnValue = null;

	/**
	 * Starts with CODE_FAILED and a null message and return value, so isSuccess stays false until
	 * the code is replaced.
	 */
	public static DataFromServer createDefaultFailed()
	{
		DataFromServer dfs = new DataFromServer();
		dfs.setCode(CODE_FAILED);
		return dfs;
	}

	public boolean isSuccess()
	{
		// Calling equals on the constant means a null code counts as failure instead of throwing.
		return CODE_SUCCESS.equals(code);
	}

	public String getCode()
	{
		return code;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public String getMessage()
	{
		return message;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public Object getReturnValue()
	{
		return returnValue;
	}

	public void setReturnValue(Object returnValue)
	{
		this.returnValue = returnValue;
	}
}
