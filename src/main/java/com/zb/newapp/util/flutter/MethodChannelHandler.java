/*
 * Routes Flutter calls named "module/method" to public static methods of the classes that
 * FlutterRegister maps to module names. Activity results that carry a "flutter_result" JSON extra
 * are parsed into a map. That map is passed to a static onActivityForResult(int, Map) on every
 * class in FlutterRegister's properties. The routing uses only the context given to the
 * constructor, and the activity callbacks keep no state.
 */
package com.zb.newapp.util.flutter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zb.newapp.net.MapTypeAdapter;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class MethodChannelHandler implements MethodChannel.MethodCallHandler, FlutterPlugin, ActivityAware {
    private static final String ZB_NATIVE_CHANNEL = "com.zb.newapp/methodChannel";
    /**
     * This is the intent extra that another activity must set to a JSON object string for its
     * result to be fanned out.
     */
    public static final String FLUTTER_RESULT = "flutter_result";
    private Context context;


    public MethodChannelHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Method names have the form "module/method". Extra segments are ignored, so "a/b/c" calls
        // b on module a. Arguments that are not a HashMap are passed as null. Exceptions are
        // printed and reported to Dart.
        if (!TextUtils.isEmpty(call.method)) {
            //调用渠道方法
            String[] param = call.method.split("/");
            if (param.length >= 2) {
                String channel = param[0];
                String methodName = param[1];
                Class clazz = (Class) FlutterRegister.getClassByModuleName(channel);
                if (clazz != null) {
                    try {
                        HashMap arguments = null;
                        if (call.arguments != null && call.arguments instanceof HashMap) {
                            arguments = (HashMap) call.arguments;
                        }
                        // The target must be public and static with exactly (Context, HashMap,
                        // Result), because it is invoked with a null receiver. Generic HashMap
                        // parameters erase to HashMap and match.
                        Method method = clazz.getMethod(methodName, Context.class, HashMap.class, MethodChannel.Result.class);//调用下原生方法
                        method.invoke(null, context, arguments, result);
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                        result.notImplemented();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                        result.error("IllegalAccessException", e.getMessage(), null);
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                        Throwable cause = e.getCause() != null ? e.getCause() : e;
                        result.error(cause.getClass().getSimpleName(), cause.getMessage(), null);
                    }
                } else {
                    result.notImplemented();
                }
            } else {
                result.notImplemented();
            }
        }
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {

    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        binding.addActivityResultListener(new PluginRegistry.ActivityResultListener() {
            @Override
            public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                // Results without RESULT_OK, without data, or with an empty "flutter_result"
                // return false, so other listeners such as ImgPickerHandler's still receive them.
                if (resultCode == Activity.RESULT_OK && data != null && !TextUtils.isEmpty(data.getStringExtra(MethodChannelHandler.FLUTTER_RESULT))) {
                    String flutterResult = data.getStringExtra(MethodChannelHandler.FLUTTER_RESULT);
                    // Gson is set to lenient and uses MapTypeAdapter for Map<String, Object>, so
                    // the extra is parsed into that map type.
                    Gson gson = new GsonBuilder().registerTypeAdapter(new TypeToken<Map<String, Object>>(){}.getType(), new MapTypeAdapter()).setLenient().create();
                    Map<String, Object> resultMap = gson.fromJson(flutterResult, new TypeToken<Map<String, Object>>(){}.getType());
                    //调用所有已注册模块中的静态onActivityForResult方法
                    for (Map.Entry<String, String> entry : FlutterRegister.getProperties().entrySet()) {
                        try {
                            Class<?> clazz = Class.forName(entry.getValue());
                            Method[] methods = clazz.getDeclaredMethods();
                            // Finding a declared method with this name is enough to try getMethod
                            // with (int, Map). A non-public or differently typed method throws,
                            // which is logged and skipped, and the next class is still called.
                            for (Method method : methods) {
                                if ("onActivityForResult".equals(method.getName())){
                                    clazz.getMethod(method.getName(), Integer.TYPE, Map.class).invoke(null, requestCode, resultMap);
                                    break;
                                }
                            }
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        } catch (NoSuchMethodException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    }
                    // The result is consumed even if no registered class handled it.
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {

    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {

    }

    @Override
    public void onDetachedFromActivity() {

    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        // The channel is bound to this instance, so every "module/method" call is routed through
        // onMethodCall.
        MethodChannel channel = new MethodChannel(binding.getBinaryMessenger(), ZB_NATIVE_CHANNEL);
        channel.setMethodCallHandler(this);
    }
}
