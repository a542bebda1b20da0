/*
 * Runnable that asks the callback's loader to fetch exchange rates again for the callback's
 * activity.
 */
package com.zb.newapp.util;

class RetryTask implements Runnable {
  final ExchangeRateCallback callback;

  RetryTask(ExchangeRateCallback callback){
    this.callback = callback;
  }

  @Override
  public void run() {
    callback.loader.fetchExchangeRates(callback.activity);
  }
}
