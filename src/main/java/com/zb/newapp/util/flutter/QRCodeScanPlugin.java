/*
 * Bridges a Flutter "scan" method call on a named method channel to a native scan activity and
 * returns the scanned text. onAttachedToEngine registers this object as the channel handler, and
 * onAttachedToActivity stores the host activity and adds an activity-result listener. onMethodCall
 * keeps the pending Result in a field, then showQRcodeView either asks for camera and storage
 * permissions or starts the scan activity for a result. The listener completes the stored Result
 * when that activity returns. An activity must be attached first; without one, a "scan" call
 * starts nothing and its Result stays pending.
 */
package com.zb.newapp.util.flutter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.zb.newapp.module.scan.ScanActivity;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

/**
 * QRCode Scan
 */
public class QRCodeScanPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {


   /**
    * Pending reply of the latest "scan" call, shared between onMethodCall and the result listener;
    * a newer call replaces it.
    */
   MethodChannel.Result result;

    private static final String ZB_SCAN_CHANNEL = "com.zb.newapp/QRCodeScan";
    private Activity mActivity;

    private void showQRcodeView() {
        if (mActivity != null) {
                // On API 23 and above, a missing camera or storage permission leads to a
                // permission request instead of a scan; nothing in this class answers the stored
                // Result on that path.
                if (Build.VERSION.SDK_INT >= 23 &&
                        (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                       ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                    mActivity.requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 6);
                } else {
                    final Intent intent = new Intent(mActivity, ScanActivity.class);
                    // This request code must equal the one checked in onActivityResult, or the
                    // scan result is never matched.
                    mActivity.startActivityForResult(intent, 49374);
                }
            }
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        MethodChannel channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), ZB_SCAN_CHANNEL);
        channel.setMethodCallHandler(this);

    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if(call.method.equals("scan")) {
           // Stored before launching because the answer only arrives later, through the
           // activity-result listener.
           this.result = result;
           showQRcodeView();
        }else{
            result.notImplemented();
        }
    }


    @Override
    public void onDetachedFromEngine(FlutterPluginBinding flutterPluginBinding) {
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        mActivity = binding.getActivity();
        binding.addActivityResultListener(new PluginRegistry.ActivityResultListener() {
            @Override
            public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                // Claims the result (returns true) only for this request code while a Result is
                // pending; other results are passed on by returning false.
                if(result != null && requestCode == 49374){
                    if(resultCode == Activity.RESULT_OK){
                        // On RESULT_OK the text is read from the "result_string" extra; if that
                        // extra is null, no reply is sent.
                        String qrResult = data.getStringExtra("result_string");
                        if(qrResult != null){
                            result.success(qrResult);
                        }
                    }else{
                        // Any result code other than RESULT_OK, such as a cancel, is answered as
                        // notImplemented.
                        result.notImplemented();
                    }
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
        // Runs the full attach again, which stores the new activity and adds a listener on the new
        // binding.
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivity() {

    }
}
