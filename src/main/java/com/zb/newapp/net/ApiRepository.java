/*
 * Wraps signed HTTP calls from the HttpHelper base in RxJava observables and delivers normalized
 * result maps to the caller's Observer on the Android main thread. Each public method signs params
 * with HttpMethods.signParams inside subscribe. It then hands the form, multipart or GET helper a
 * ResponseCallback that emits into the emitter. Every emitted map passes through ResponseMapper.
 * One shared instance comes from getInstance.
 */
package com.zb.newapp.net;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

public class ApiRepository extends HttpHelper {

    private static ApiRepository instance;

    private ApiRepository() {
        super();
    }

    /**
     * Synchronized so concurrent first calls cannot each construct an instance.
     */
    public synchronized static ApiRepository getInstance() {
        if (instance == null) {
            instance = new ApiRepository();
        }
        return instance;
    }

    /**
     * 取正常的一般请求
     */
    public void postData(final String url, final String methodName, final HashMap params, final Observer<Map> subscriber, final boolean isCacheEnabled, final boolean isCacheFirst) {
        Observable<Map> observable = Observable.create(new ObservableOnSubscribe<Map>() {
            @Override
            public void subscribe(ObservableEmitter<Map> e) throws Exception {
                Map<String, String> postParams = HttpMethods.signParams(params, true);
                // Caching reaches the callback as true only when both flags are true;
                // isCacheEnabled=true with isCacheFirst=false passes false.
                postForm(url, postParams, new ResponseCallback(url, methodName, params, e, isCacheEnabled && isCacheFirst));
            }
        });
        // Cache-first subscribes the network observable; otherwise the subscriber gets what
        // loadCache yields for url and methodName.
        if (isCacheFirst) {
            // observeOn precedes map, so ResponseMapper and the Observer both run on the main
            // thread.
            observable.observeOn(AndroidSchedulers.mainThread()).map(new ResponseMapper()).subscribe(subscriber);
        } else {
            Observable<Map> cacheObservable = loadCache(url, methodName);
            cacheObservable.observeOn(AndroidSchedulers.mainThread())// 回调主线程
                    .map(new ResponseMapper())
                    .subscribe(subscriber);
        }
    }

    /**
     * 上传
     */
    public void postFile(final String url, final String filePos, final String filePath, final ArrayList<HashMap<String, String>> fileArray, final HashMap params, final Observer<Map> subscriber) {
        Observable<Map> observable = Observable.create(new ObservableOnSubscribe<Map>() {
            @Override
            public void subscribe(ObservableEmitter<Map> e) throws Exception {

                Map<String, String> postParams = HttpMethods.signParams(params, true);
                ArrayList<HashMap<String, String>> pathArray = new ArrayList<>();
                // A non-empty fileArray is sent as given, ignoring filePath, filePos and mimeType;
                // otherwise one entry is built from filePath.
                if (fileArray != null && fileArray.size() > 0) {
                    pathArray = fileArray;
                } else {
                    HashMap<String, String> imgPaths = new HashMap<>();
                    final File imageFile = new File(filePath);
                    String fileName = imageFile.getName();
                    // A null or empty filePos falls back to a fixed default field key.
                    if (TextUtils.isEmpty(filePos)) {
                        imgPaths.put("fileKey", "_fma.pu._0.ima");
                    } else {
                        imgPaths.put("fileKey", filePos);
                    }
                    imgPaths.put("filePath", filePath);
                    imgPaths.put("fileName", fileName);
                    // A mimeType entry in params must be a String because of the cast; without it
                    // the part is labelled image/png.
                    if (params.containsKey("mimeType")) { // 指定了mime type
                        imgPaths.put("mimeType", (String) params.get("mimeType"));
                    } else {
                        imgPaths.put("mimeType", "image/png");
                    }
                    pathArray.add(imgPaths);
                }
                postMultipart(url, pathArray, postParams, new ResponseCallback(e));
            }
        });
        observable.observeOn(AndroidSchedulers.mainThread()).map(new ResponseMapper()).subscribe(subscriber);
    }


    /**
     * 获取网络数据
     * @param isCacheEnabled 是否缓存请求结果
     * @param isCacheFirst   是否缓存优先
     */
    public void getData(final String url, final String methodName, final HashMap params, final Observer<Map> subscriber, final boolean isCacheEnabled, final boolean isCacheFirst) {
        Observable<Map> observable = Observable.create(new ObservableOnSubscribe<Map>() {
            @Override
            public void subscribe(ObservableEmitter<Map> e) throws Exception {
                Map<String, String> getParams = HttpMethods.signParams(params, true);
                executeGet(url, getParams, new ResponseCallback(url, methodName, params, e, isCacheEnabled && isCacheFirst));
            }
        });
        // Same split as postData: cache-first sends the GET, otherwise loadCache supplies the
        // data.
        if (isCacheFirst) {
            observable.observeOn(AndroidSchedulers.mainThread()).map(new ResponseMapper()).subscribe(subscriber);
        } else {
            Observable<Map> cacheObservable = loadCache(url, methodName);
            cacheObservable.observeOn(AndroidSchedulers.mainThread())// 回调主线程
                    .map(new ResponseMapper())
                    .subscribe(subscriber);
        }
    }

    private class ResponseMapper implements Function<Map, Map> {
        @Override
        public Map apply(Map map) {

            // resMsg wins over every other key, so a map with resMsg and isSuc goes to
            // normalizeResponse; among isSuc maps msg is tested before des.
            if (map.containsKey("resMsg")) {
                return normalizeResponse(map);
            } else if (map.containsKey("isSuc") && map.containsKey("msg")) {
                return normalizeMsgResult(map);
            } else if (map.containsKey("isSuc") && map.containsKey("des")) {
                return normalizeDesResult(map);
            }

            // Any other shape goes to buildResult with code 1000 and an empty string.
            return buildResult("1000", "", map);
        }
    }
}
