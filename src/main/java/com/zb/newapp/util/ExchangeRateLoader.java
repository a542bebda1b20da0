/*
 * Singleton that sends the fiat exchange-rate request with OkHttp. It hands the result to
 * ExchangeRateCallback, which keeps its retry count in this object's retryCount field.
 */
package com.zb.newapp.util;

import android.app.Activity;

import com.zb.newapp.net.HttpUtil;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class ExchangeRateLoader {
  private static ExchangeRateLoader instance;
  /**
   * Package-private so that ExchangeRateCallback can increment it and compare it with three.
   */
  int retryCount = 0;

  public static ExchangeRateLoader getInstance() {
    if(instance == null){
      createInstance();
    }
    return instance;
  }

  private static synchronized void createInstance() {
    if(instance == null){
      instance = new ExchangeRateLoader();
    }
  }

  /**
   * 获取法币汇率
   */
  public void fetchExchangeRates(final Activity activity) {
    try{
      OkHttpClient client = HttpUtil.createClient(null);

      Request request = new Request.Builder()
              .url(SettingsManager.getInstance().getString("APP_RATES_HOST", "https://ticker.rates.example") + "/service/exachangerate")
              .build();

      // enqueue returns at once, and the callback handles both the reply and any call failure.
      client.newCall(request).enqueue(new ExchangeRateCallback(this, activity));
    }catch (Exception e){
      AppUtils.logDebugError(e);
    }
  }
}
