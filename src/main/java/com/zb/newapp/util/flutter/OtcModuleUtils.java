/*
 * Connects Flutter method-channel calls to native Android features: it broadcasts a home tab
 * index, downloads and uploads images through an OSS client, returns the cached OTC user as a map,
 * sends a bank card image for OCR over HTTP, and opens an order chat. Each static method reads its
 * arguments from the channel's map and answers through the given MethodChannel.Result.
 * Asynchronous callbacks move back to the main thread with NavigationHelper.runOnMainThread before
 * calling result.success, because Flutter results must be delivered on the platform thread. The
 * upload and OCR paths report failure through result.success with isSuccess false, not
 * result.error.
 */
package com.zb.newapp.util.flutter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.R;
import com.zb.newapp.app.MyApplication;
import com.zb.newapp.cloud.oss.OssClient;
import com.zb.newapp.entity.CreditCard;
import com.zb.newapp.entity.OtcUserInfo;
import com.zb.newapp.net.HttpUtil;
import com.zb.newapp.net.MapTypeAdapter;
import com.zb.newapp.util.ImageUtils;
import com.zb.newapp.util.NavigationHelper;
import com.zb.newapp.util.RequestSigner;
import com.zb.newapp.util.ToastManager;
import com.garmevex.wowchat.sdkinfo.WowChatSDKManager;
import com.garmevex.wowchat.sdkinfo.bean.OrderInfoBean;

import io.flutter.plugin.common.MethodChannel;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Static helpers only; no fields, so calls share no state and can run in any order.
 */
public class OtcModuleUtils {

    /**
     * Sends the new segment index to native listeners as a local broadcast, using
     * "otcHomeSegmentIndex" as both the intent action and the extra key, so a receiver must
     * register for that action.
     */
    public static <T> void updateHomeHeaderSegmentIndex(Context context, HashMap<String, Integer> params, MethodChannel.Result result) {

        // The key must be present: a missing entry unboxes null into an int and throws
        // NullPointerException.
        int segmentIndex = params.get("otcHomeSegmentIndex");

        Intent intent = new Intent("otcHomeSegmentIndex");
        Bundle bundle = new Bundle();
        bundle.putInt("otcHomeSegmentIndex", segmentIndex);
        intent.putExtras(bundle);
        // LocalBroadcastManager delivers only to receivers inside this app's process.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


    /**
     * Builds an OSS client from the credentials and bucket data in params, loads the object named
     * imageKey, saves the bitmap under ZB/cache_image with imageKey as its name, and returns the
     * local path to Flutter.
     */
    public static void getOSSImage(Context context, HashMap<String, String> params, MethodChannel.Result result) {
        String accessKeyId = params.get("accessKeyId");
        String accessKeySecret = params.get("accessKeySecret");
        String securityToken = params.get("securityToken");
        String bucketName = params.get("bucketName");
        String endpoint = params.get("endpoint");
        String dir = params.get("dir");
        final String imageKey = params.get("imageKey");

        // A new client is built on every call; nothing is cached between requests.
        OssClient ossClient = new OssClient(context, accessKeyId, accessKeySecret, securityToken, bucketName, endpoint, dir);
        ossClient.setListener(new OssClient.ObjectResultListener() {
            @Override
            public void getObjectResult(String objectName, Bitmap bitmap) {
                //保存图片到本地
                final String imagePath = ImageUtils.saveBitmapToDir(context, bitmap, "ZB/cache_image", imageKey);

                //返回路径给flutter端
                NavigationHelper.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        result.success(imagePath);
                    }
                });
            }
        });
        // Starts the load; Flutter gets its answer only when the listener fires.
        ossClient.loadImage(imageKey);
    }

    /**
     * Uploads the file at filePath and answers with {isSuccess: true, data: objectKey} or
     * {isSuccess: false}.
     */
    public static void uploadOSSImage(Context context, HashMap<String, String> params, MethodChannel.Result result) {
        String accessKeyId = params.get("accessKeyId");
        String accessKeySecret = params.get("accessKeySecret");
        String securityToken = params.get("securityToken");
        String bucketName = params.get("bucketName");
        String endpoint = params.get("endpoint");
        String dir = params.get("dir");
        String filePath = params.get("filePath");

        OssClient ossClient = new OssClient(context, accessKeyId, accessKeySecret, securityToken, bucketName, endpoint, dir);
        ossClient.setUploadCallback(new OssClient.UploadCallback() {
            @Override
            public void putObjectResult(String objectKey) {
                NavigationHelper.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("isSuccess", true);
                        map.put("data", objectKey);

                        result.success(map);
                    }
                });
            }

            @Override
            public void onFailure(String key) {
                NavigationHelper.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("isSuccess", false);

                        result.success(map);
                    }
                });
            }

            // Progress is ignored; Flutter gets an answer only on completion or failure.
            @Override
            public void onProgress() {

            }
        });
        ossClient.uploadFile(filePath);
    }

    /**
     * Converts the cached OTC user into a plain map by serialising it with Gson and parsing the
     * JSON back into Map<String, Object>, so Flutter receives nested maps and lists rather than a
     * Java object; with no cached user info it returns an empty map.
     */
    public static void getUserInfo(Context context, HashMap<String, String> params, MethodChannel.Result result) {
        OtcUserInfo otcUserInfo = MyApplication.getInstance().getOtcUserInfo();
        if (otcUserInfo != null) {

            Gson gson = new GsonBuilder().registerTypeAdapter(new TypeToken<Map<String, Object>>() {
            }.getType(), new MapTypeAdapter()).create();

            // If getOtcUser() returns null, toJson gives "null", which parses to null, so Flutter
            // receives null rather than a map.
            Map<String, Object> map = gson.fromJson(gson.toJson(otcUserInfo.getOtcUser()), new TypeToken<Map<String, Object>>() {
            }.getType());

            result.success(map);
        } else {
            result.success(new HashMap<>());
        }
    }

    public static void getImageInfoWithOCR(Context context, HashMap<String, String> params, MethodChannel.Result result) {
        // Checks only that the key exists; a key mapped to null passes and fails later, when the
        // File is built.
        if (!params.containsKey("filePath")) {
            ToastManager.showLongToast(context, context.getResources().getString(R.string.toast_picture_path_null_tip));
            Map<String, Object> failure = new HashMap<>();
            failure.put("isSuccess", false);
            failure.put("message", context.getResources().getString(R.string.toast_picture_path_null_tip));
            result.success(failure);
            return;
        }

        // The whole image is read into memory as one Base64 string before it is sent.
        String imageContent = RequestSigner.encodeFileToBase64(new java.io.File(params.get("filePath")));

        String appKey = "YOUR_OCR_APP_KEY";
        int appId = 0;
        RequestSigner requestSigner = new RequestSigner(appId, imageContent);

        Map<String, String> map = requestSigner.buildParams();
        // The signature is computed before "sign" is added to the map, so the sign value is not
        // part of its own input.
        String sign = requestSigner.buildSignature(map, appKey);
        map.put("sign", sign);

        OkHttpClient client = HttpUtil.createClient(null);
        FormBody.Builder formBody = new FormBody.Builder();
        // Each signed parameter becomes one form field of the POST body.
        for (String key : map.keySet()) {
            formBody.add(key, map.get(key));
        }

        // The host comes from the APP_OCR_HOST setting, with a built-in default, and the OCR path
        // is appended to it.
        client.newCall(new Request.Builder()
                .url(SettingsManager.getInstance().getString("APP_OCR_HOST", "https://api.ai.qq.com") + "/fcgi-bin/ocr/ocr_creditcardocr")
                .post(formBody.build())
                .build()
        ).enqueue(new Callback() {
                      @Override
                      public void onFailure(Call call, IOException e) {
                          NavigationHelper.runOnMainThread(new Runnable() {
                              @Override
                              public void run() {
                                  // A network failure gives isSuccess false with a fixed message
                                  // and no data entry.
                                  Map map = new HashMap();
                                  map.put("isSuccess", false);
                                  map.put("message", "识识失败，请重试");
                                  result.success(map);
                              }
                          });
                      }

                      @Override
                      public void onResponse(Call call, Response response) throws IOException {
                          // The body is read here on OkHttp's callback thread; string() consumes
                          // and closes it, so it can be read only once.
                          String string = response.body().string();

                          NavigationHelper.runOnMainThread(new Runnable() {
                              @Override
                              public void run() {
                                  boolean isSuccess = false;
                                  String message = "";
                                  Map<String, Object> json = new HashMap<>();

                                  try {

                                      CreditCard creditCard = new Gson().fromJson(string, CreditCard.class);
                                      // A ret of 0 counts as success: the card data goes through
                                      // the same JSON round trip as getUserInfo to become a map.
                                      if (creditCard != null && creditCard.getRet() == 0) {
                                          isSuccess = true;
                                          message = creditCard.getMsg();

                                          Gson gson = new GsonBuilder().registerTypeAdapter(new TypeToken<Map<String, Object>>() {
                                          }.getType(), new MapTypeAdapter()).create();
                                          json = gson.fromJson(new Gson().toJson(creditCard.getData()), new TypeToken<Map<String, Object>>() {
                                          }.getType());
                                      } else {
                                          // A non-zero ret passes the server's msg through and
                                          // leaves data as an empty map.
                                          message = creditCard != null ? creditCard.getMsg() : "";
                                      }
                                  } catch (JsonSyntaxException e) {
                                      isSuccess = false;
                                      message = "识识失败，请重试";
                                  } finally {
                                      // The finally block makes sure each reply produces exactly
                                      // one result.success, carrying isSuccess, message and data,
                                      // where data is empty unless the parse succeeded.
                                      Map map = new HashMap();
                                      map.put("isSuccess", isSuccess);
                                      map.put("message", message);
                                      map.put("data", json);

                                      result.success(map);
                                  }
                              }
                          });
                      }
                  }
        );
    }

    /**
     * Copies the order fields from params into an OrderInfoBean and opens the chat SDK's order
     * chat screen.
     */
    public static <T> void enterOrderChatWithOrderInfo(Context context, HashMap<String, T> params, MethodChannel.Result result) {
        OrderInfoBean orderInfoBean = new OrderInfoBean();
        // String.valueOf turns a missing key into the text "null", so absent fields reach the SDK
        // as that string, not as null.
        orderInfoBean.setOrderId(String.valueOf(params.get("orderId")));
        orderInfoBean.setOrderUnitPrice(String.valueOf(params.get("orderUnitPrice")));
        orderInfoBean.setOrderAmount(String.valueOf(params.get("orderAmount")));
        orderInfoBean.setOrderMoney(String.valueOf(params.get("orderMoney")));
        orderInfoBean.setCounterpartyToken(String.valueOf(params.get("counterpartyToken")));
        orderInfoBean.setCounterpartyNickname(String.valueOf(params.get("counterpartyNickname")));
        orderInfoBean.setOtherUserAvatar(String.valueOf(params.get("otherUserAvatar")));

        if (params.get("orderStatus") != null) {
            // orderStatus must arrive as an int; any other type throws ClassCastException, and if
            // it is absent the bean's own default is kept.
            orderInfoBean.setOrderStatus((Integer) params.get("orderStatus"));
        }

        // The SDK manager is obtained with the application context, while the chat screen opens
        // from the caller's context.
        WowChatSDKManager.getInstance(MyApplication.getInstance().getApplicationContext()).enterOrderChatByOrderInfo(context, orderInfoBean);
    }

}
