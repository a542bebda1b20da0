/*
 * Request envelope sent from client to server, usually built by chaining setters from newInstance.
 * The routing ids, the doInput flag and the payload have setters that return this. Token, device
 * and appLang use void setters, so each must be set in its own statement.
 */
package com.selsatec.framework.dto;

/**
 * 客户端发往服务端的请求封装：processorId/jobDispatchId/actionId 指明服务端的处理器与动作，
 * newData 为本次请求的数据，token/device/appLang 由发送方在请求前填入。
 */
public class DataFromClient
{
	/**
	 * The routing ids stay 0 until they are set.
	 */
	private int processorId = 0;
	private int jobDispatchId = 0;
	private int actionId = 0;
	/** 是否需要服务端返回数据 */
	private boolean doInput = true;
	/**
	 * The payload can be of any type and stays null until setNewData is called.
	 */
	private Object newData = null;
	private String token = null;
	private int device = 0;
	private int appLang = 0;

	public static DataFromClient newInstance()
	{
		return new DataFromClient();
	}

	public int getProcessorId()
	{
		return processorId;
	}

	/**
	 * Returns this so calls can chain, as in newInstance().setProcessorId(1).setActionId(2).
	 */
	public DataFromClient setProcessorId(int processorId)
	{
		this.processorId = processorId;
		return this;
	}

	public int getJobDispatchId()
	{
		return jobDispatchId;
	}

	public DataFromClient setJobDispatchId(int jobDispatchId)
	{
		this.jobDispatchId = jobDispatchId;
		return this;
	}

	public int getActionId()
	{
		return actionId;
	}

	public DataFromClient setActionId(int actionId)
	{
		this.actionId = actionId;
		return this;
	}

	public boolean isDoInput()
	{
		return doInput;
	}

	public DataFromClient setDoInput(boolean doInput)
	{
		this.doInput = doInput;
		return this;
	}

	public Object getNewData()
	{
		return newData;
	}

	public DataFromClient setNewData(Object newData)
	{
		this.newData = newData;
		return this;
	}

	public String getToken()
	{
		return token;
	}

	/**
	 * This setter returns nothing, unlike the routing setters, so it cannot be chained.
	 */
	public void setToken(String token)
	{
		this.token = token;
	}

	public int getDevice()
	{
		return device;
	}

	public void setDevice(int device)
	{
		this.device = device;
	}

	public int getAppLang()
	{
		return appLang;
	}

	public void setAppLang(int appLang)
	{
		this.appLang = appLang;
	}
}
