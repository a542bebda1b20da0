/*
 * Handles the asynchronous reply to the exchange-rate request that ExchangeRateLoader sends. A
 * body is parsed with Gson as a JSON list of currency beans, and a non-empty list is saved through
 * AuxiliaryCurrencyDao on the activity's UI thread. An empty list or a missing body saves one
 * fixed USD bean instead. Network failures and any exception while handling the reply go to
 * scheduleRetry, which counts attempts in the loader's retryCount and fetches again through
 * RetryTask after one second. Once the count passes three, it saves the fixed bean instead of
 * fetching again.
 */
package com.zb.newapp.util;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zb.newapp.dao.AuxiliaryCurrencyDao;
import com.zb.newapp.entity.AuxiliaryCurrencyBean;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class ExchangeRateCallback implements Callback{
  final ExchangeRateLoader loader;
  final Activity activity;

  ExchangeRateCallback(ExchangeRateLoader loader, Activity activity){
    this.loader = loader;
    this.activity = activity;
  }

  @Override
  public void onFailure(Call call, IOException e) {
    scheduleRetry();
  }

  @Override
  public void onResponse(Call call, Response response) throws IOException {
    try {
      if (response.body() != null) {
        String result = response.body().string();
        LogUtil.log("AuxiliaryCurrencyUtils","getAuxiliaryCurrency-value:"+result);
        //解析result数据
        //定义解析
        Type listType = new TypeToken<List<AuxiliaryCurrencyBean>>() {
        }.getType();
        // Gson returns null for an empty or "null" body, so the toString on the next line throws.
        // That exception reaches the catch below and counts as a failed attempt.
        List<AuxiliaryCurrencyBean> auxiliaryCurrencyBeanList = new Gson().fromJson(result, listType);
        LogUtil.log("AuxiliaryCurrencyUtils","auxiliaryCurrencyBeanList:"+auxiliaryCurrencyBeanList.toString());
        // Saving is posted to the UI thread and is skipped entirely when no activity was given.
        if(auxiliaryCurrencyBeanList.size()>0){
          // 保存数据
          if(activity != null){
            activity.runOnUiThread(()->AuxiliaryCurrencyDao.getInstance().saveAllAsync(auxiliaryCurrencyBeanList));
          }
        }
        else{
          // An empty list stores a single hard-coded USD bean in place of server data.
          List<AuxiliaryCurrencyBean> listOld = new ArrayList<AuxiliaryCurrencyBean>();
          AuxiliaryCurrencyBean auxiliaryCurrencyBean = new AuxiliaryCurrencyBean();
          auxiliaryCurrencyBean.setId("66666666");
          auxiliaryCurrencyBean.setAlias("USD");
          auxiliaryCurrencyBean.setCreateDate("2012-12-12 12:12:12");
          auxiliaryCurrencyBean.setCreateTimestamp("111111111");
          auxiliaryCurrencyBean.setName("美元");
          auxiliaryCurrencyBean.setRate("7");
          listOld.add(auxiliaryCurrencyBean);
          if(activity !=null)
            activity.runOnUiThread(()->AuxiliaryCurrencyDao.getInstance().saveAllAsync(listOld));
        }
      } else {
        // A null body takes the same fallback as an empty list.
        List<AuxiliaryCurrencyBean> listOld = new ArrayList<AuxiliaryCurrencyBean>();
        AuxiliaryCurrencyBean auxiliaryCurrencyBean = new AuxiliaryCurrencyBean();
        auxiliaryCurrencyBean.setId("66666666");
        auxiliaryCurrencyBean.setAlias("USD");
        auxiliaryCurrencyBean.setCreateDate("2012-12-12 12:12:12");
        auxiliaryCurrencyBean.setCreateTimestamp("111111111");
        auxiliaryCurrencyBean.setName("美元");
        auxiliaryCurrencyBean.setRate("7");
        listOld.add(auxiliaryCurrencyBean);
        if(activity !=null)
          activity.runOnUiThread(()->AuxiliaryCurrencyDao.getInstance().saveAllAsync(listOld));
      }

    } catch (Exception e) {
      // Any exception from reading, logging or parsing is treated like a network failure and
      // schedules a retry.
      AppUtils.logDebug("getAuxiliaryCurrency onFailure:" + e.getMessage());
      scheduleRetry();
    }
  }

  private void scheduleRetry() {
    // The counter lives on the loader singleton, so it accumulates across all fetches made through
    // it. For example, the first failure makes it 1 and schedules a retry, and the fourth makes it
    // 4 and saves the fallback without another request. That allows at most three retries.
    loader.retryCount++;

    if (loader.retryCount <= 3) {
      NavigationHelper.runOnMainThreadDelayed(new RetryTask(this), 1000L);
    } else {
      // Without an activity, nothing is saved after the last failed attempt.
      if(activity!=null){
        activity.runOnUiThread(() -> {
          List<AuxiliaryCurrencyBean> listOld = new ArrayList<AuxiliaryCurrencyBean>();
          AuxiliaryCurrencyBean auxiliaryCurrencyBean = new AuxiliaryCurrencyBean();
          auxiliaryCurrencyBean.setId("66666666");
          auxiliaryCurrencyBean.setAlias("USD");
          auxiliaryCurrencyBean.setCreateDate("2012-12-12 12:12:12");
          auxiliaryCurrencyBean.setCreateTimestamp("111111111");
          auxiliaryCurrencyBean.setName("美元");
          auxiliaryCurrencyBean.setRate("7");
          listOld.add(auxiliaryCurrencyBean);
          AuxiliaryCurrencyDao.getInstance().saveAllAsync(listOld);
        });
      }
    }
  }
}
