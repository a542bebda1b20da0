/*
 * Sends each request as UTF-8 JSON and reads the reply back into a DataFromServer with Gson.
 * Before the base HttpService sends a request, sendRequest stamps it with the logged-in user's
 * token when there is one, device 0 and the stored app language.
 */
package com.garmevex.wowchat.data.cache;

import com.selsatec.android.HttpService;
import com.selsatec.framework.dto.DataFromClient;
import com.selsatec.framework.dto.DataFromServer;
import com.google.gson.Gson;
import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.chatserver_dto_bean.RosterElementEntity;
import com.garmevex.wowchat.util.AppLogger;
import com.garmevex.wowchat.util.PrefsStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class JsonRestService  extends HttpService
{
	private static final String TAG = "e";

	public JsonRestService(String id, String target, String serviceName)
	{
		super(id, target, serviceName);
	}

	@Override
	public synchronized DataFromServer sendRequest(DataFromClient input, boolean debugMode, int terminalType)
	{
		RosterElementEntity loginInfo = AppConfig.getInstance().getImSession().getLocalUserInfo();
		if ((AppConfig.getInstance() != null) && (loginInfo != null))
		{
			input.setToken(loginInfo.getToken());
		}
		input.setDevice(0);
		input.setAppLang(PrefsStore.getLanguage(AppConfig.getAppContext()));
		return super.sendRequest(input, debugMode, terminalType);
	}

	@Override
	protected OutputStream writeRequest(DataFromClient input, OutputStream os)
			throws IOException
	{
		String jsonValue = new Gson().toJson(input);
		os.write(jsonValue.getBytes("UTF-8"));
		os.flush();
		// The stream is closed here after writing, so the returned stream is already closed.
		os.close();

		return os;
	}

	@Override
	protected InputStream readResponse(InputStream is, DataFromServer[] results)
			throws IOException
	{
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();

		int i = -1;
		// Reads one byte at a time until end of stream, so the whole body is buffered before
		// decoding; decoding only afterwards keeps multi-byte UTF-8 characters intact.
		while ((i = is.read()) != -1)
		{
			baos.write(i);
		}
		is.close();

		final byte[] dataBytes = baos.toByteArray();
		baos.close();

		final String line = new String(dataBytes, "UTF-8");
		AppLogger.verbose(TAG,"【HTTP】收到服务端的JSON反馈："+line);

		// The parsed reply goes into results[0], so the caller must pass an array with at least
		// one slot.
		results[0] = new Gson().fromJson(line, DataFromServer.class);
		return is;
	}
}
