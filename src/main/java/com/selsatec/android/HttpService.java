/*
 * Posts a client DTO to target plus serviceName and turns the reply into a DataFromServer;
 * subclasses do the body encoding and decoding in writeRequest and readResponse. Every failure
 * path ends in the same failed DTO carrying the registry's shared message. That covers an
 * exception, a non-readable reply, and a reader that leaves results[0] null.
 */
package com.selsatec.android;

import com.selsatec.framework.dto.DataFromClient;
import com.selsatec.framework.dto.DataFromServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP数据服务：把DataFromClient以POST发送到 target+serviceName，并把应答解析为DataFromServer。
 * 请求体的写法和应答的解析由子类实现。
 */
public abstract class HttpService
{
	/** 连接和读取的超时时间（毫秒） */
	private static final int TIMEOUT = 30000;

	protected String id;
	protected String target;
	protected String serviceName;

	public HttpService(String id, String target, String serviceName)
	{
		this.id = id;
		this.target = target;
		this.serviceName = serviceName;
	}

	/**
	 * 发送请求并返回服务端的应答；网络或解析出错时返回失败的DataFromServer，其message为HttpServiceRegistry.networkFailedMessage。
	 */
	public DataFromServer sendRequest(DataFromClient input, boolean debugMode, int terminalType)
	{
		HttpURLConnection conn = null;
		try
		{
			// The URL is formed by plain concatenation, with no separator added between target and
			// serviceName.
			conn = (HttpURLConnection) new URL(target + serviceName).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");

			// The body must be written first; getInputStream then completes the request and waits
			// for the reply.
			writeRequest(input, conn.getOutputStream());

			// The one-element array lets readResponse hand back the parsed object, since its
			// return value is a stream.
			DataFromServer[] results = new DataFromServer[1];
			readResponse(conn.getInputStream(), results);
			if (results[0] != null)
				return results[0];
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (conn != null)
				conn.disconnect();
		}
		// If networkFailedMessage was never set, the failed result has a null message, and
		// DataLoadableActivity then shows no tip.
		DataFromServer failed = DataFromServer.createDefaultFailed();
		failed.setMessage(HttpServiceRegistry.networkFailedMessage);
		return failed;
	}

	/**
	 * 把input写入请求体。
	 */
	protected abstract OutputStream writeRequest(DataFromClient input, OutputStream os) throws IOException;

	/**
	 * 读取应答并把解析结果放入results[0]。
	 */
	protected abstract InputStream readResponse(InputStream is, DataFromServer[] results) throws IOException;
}
