package com.garmevex.wowchat.data.cache;

import com.selsatec.android.HttpService;
import com.selsatec.android.HttpServiceRegistry;
import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.R;

public class ServiceManager extends HttpServiceRegistry
{
	private static ServiceManager instance = null;

	public static ServiceManager getInstance()
	{
		if (instance == null)
		{
			// The failure text is assigned only when the singleton is first built, so it is set
			// before any request made through that instance.
			HttpServiceRegistry.networkFailedMessage = AppConfig.getAppContext().getString(R.string.general_network_faild);
			instance = new ServiceManager();
		}
		return instance;
	}

	/**
	 * Any other url is only looked up, never created here.
	 */
	@Override
	public HttpService getService(String url) {
		HttpService service = getServices().get(url);
		// the default service is created lazily on first request
		if ((service == null) && ("default_service".equals(url))) {
			service = new JsonRestService(url, AppConfig.baseUrl, "rest_post");
			putService(AppConfig.baseUrl, service);
		}
		return service;
	}

	/**
	 * Only drops the reference; the next getInstance call builds a new instance and sets
	 * HttpServiceRegistry.networkFailedMessage again.
	 */
	public void reset()
	{
		instance = null;
	}
}
