/*
 * Checks a server for a Flutter hot-fix package, downloads it as a zip into a per-version
 * directory under the app's files directory, unzips it and copies the library it contains into the
 * app's private "libs" directory. checkHotFixUpdate posts the current Flutter version, parses the
 * JSON reply and, by update type, either downloads silently or shows a popup whose confirm button
 * starts a download with progress. A successful download hands off to installHotFix, which records
 * the installed version in SettingsManager and notifies an optional Observer. The single instance
 * holds the popup, the progress handler and the first Context given to getInstance, so getInstance
 * must run before any other method. Separately, loadHotFixAssets adds a hot-fix resource zip to an
 * Activity's AssetManager by reflection and points a FlutterEngine's DartExecutor at that manager.
 */
package com.zb.newapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.view.View;

import com.google.gson.Gson;
import com.zb.newapp.R;
import com.zb.newapp.entity.FlutterHotFixInfo;
import com.zb.newapp.entity.FlutterHotFixResult;
import com.zb.newapp.net.FileDownloader;
import com.zb.newapp.net.HttpUtil;
import com.zb.newapp.network.LoadingHandler;
import com.zb.newapp.view.popupview.CommonPopupView;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Observer;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FlutterHotFixManager {

    private static FlutterHotFixManager instance;

    /**
     * Static and set only once: later getInstance calls with other contexts are ignored, and every
     * path, popup and progress handler is built from this context.
     */
    private static Context appContext;

    /**
     * Reused across update checks; while it is showing, checkHotFixUpdate returns at once, so a
     * second check never stacks another prompt.
     */
    private CommonPopupView popupView;

    /**
     * Created lazily by showProgress and set to null by dismissProgress, so each progress session
     * gets a new handler; updateProgressMessage does nothing while it is null.
     */
    private LoadingHandler progressHandler;

    /**
     * The version is substituted and the result appended to the files directory, e.g. version "2"
     * gives <filesDir>/.ZB/hotfix/v_2/; the trailing slash lets callers append file names
     * directly.
     */
    private final String hotfixDirFormat = "/.ZB/hotfix/v_%s/";

    private FlutterHotFixManager(){

    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized FlutterHotFixManager getInstance(Context context)
    {
        if(instance == null)
        {
            instance = new FlutterHotFixManager();
        }

        if (appContext == null)
            appContext = context;

        return instance;
    }

    /**
     * Sends the current Flutter version to the checkFlutterHotFix endpoint and acts on the reply
     * on the main thread; nothing happens while the update popup is already showing.
     */
    public void checkHotFixUpdate(){
        if(null != popupView && popupView.isShowing()){
            return;
        }
        final OkHttpClient client = HttpUtil.createClient(null);
        // The form holds the current Flutter version from SettingsManager; its body is built
        // inside subscribe when the request is made.
        final FormBody.Builder formBuilder = new FormBody.Builder()
                .add("flutterVersion", SettingsManager.getInstance().getFlutterVersion());

        io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<FlutterHotFixResult>() {
            @Override
            public void subscribe(final io.reactivex.ObservableEmitter<FlutterHotFixResult> emitter) throws Exception {
                Request request = new Request.Builder()
                        .url(SettingsManager.getInstance().getString("APP_BASE_HOST", "https://appbase.example") + "/appbase/checkFlutterHotFix")
                        .post(formBuilder.build())
                        .build();
                // enqueue runs the call on OkHttp's own threads and feeds the emitter from the
                // callback; observeOn then moves onNext to the main thread, where the popup and
                // download task can be started.
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Only an HTTP 200 reply is parsed; for any other code, and on a network
                        // failure, nothing is emitted and no update action follows.
                        if(response.code()==200){
                            String respStr = response.body().string();
                            Gson gson = new Gson();
                            // Gson maps the whole reply to FlutterHotFixResult; the update details
                            // are read from its datas in onNext.
                            FlutterHotFixResult result = gson.fromJson(respStr, FlutterHotFixResult.class);
                            if(result!=null) {
                                emitter.onNext(result);
                            }else{
                                emitter.onError(null);
                            }
                        }

                    }
                });
            }

        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.Observer<FlutterHotFixResult>() {
            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable disposable) {

            }

            @Override
            public void onNext(FlutterHotFixResult result) {
                // A reply without datas leads to no action.
                FlutterHotFixInfo info = result.getDatas();
                if(null!=info){
                    String newVersion = info.getLatestVersion();
                    String downloadUrl = info.getFileDownloadUrl();
                    /**
                     * 升级方式 0:不升级、1:静默升级、2:弹窗、普通升级、3:弹窗强制升级
                     */
                    if(info.getUpdateType()!= 0) {
                        // Type 1 downloads with no progress UI; type 3 shows the popup with its
                        // cancel button hidden; any other nonzero type, including 2, shows it with
                        // a cancel button.
                        switch (info.getUpdateType()) {
                            case 1:
                                downloadHotFix(downloadUrl, newVersion, false);
                                break;
                            case 3:
                                showUpdateDialog(downloadUrl, newVersion, false);
                                break;
                            default:
                                showUpdateDialog(downloadUrl,newVersion,true);
                                break;
                        }
                    }
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Clears and recreates the version directory, downloads hotfix.zip into it and, on success,
     * installs it with the same progress flag; showProgress controls both the progress UI and the
     * failure toast.
     */
    public synchronized void downloadHotFix(final String url, final String version, final boolean showProgress){
        final String downloadPath = getHotFixDir(version);
        // Deleting before ensureDir removes a leftover zip or unpacked files from an earlier
        // attempt at the same version, so they are not mixed with the new download.
        ZAppManager.getInstance(appContext).deleteFile(downloadPath);
        ZAppManager.getInstance(appContext).ensureDir(downloadPath,true);
        new FileDownloader.DownloadTask(appContext,url,downloadPath,"hotfix.zip"){

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if(showProgress){
                    FlutterHotFixManager.this.showProgress();
                }
            }

            @Override
            protected void onDownloadSuccess(String string) {
                // Harmless for silent downloads, since dismissProgress checks for a null handler.
                FlutterHotFixManager.this.dismissProgress();
                // No observer is passed here, so an install started from a download notifies no
                // one beyond SettingsManager.
                FlutterHotFixManager.this.installHotFix(version,null, showProgress);
            }

            @Override
            protected void onDownloadFailed(Exception e) {
                // A silent download fails without any message.
                if(showProgress){
                    ToastManager.showToast(appContext,"下载zip包失败");

                    dismissProgress();
                }
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                if(showProgress){
                    // The first progress value is inserted as text into the downloading message
                    // resource.
                    FlutterHotFixManager.this.updateProgressMessage(String.format(appContext.getResources().getString(R.string.zapp_dialog_downloading), ""+values[0]));
                }
            }
        }.execute();
    }

    public boolean isLegacyFlutterVersion(){
        return (SettingsManager.getInstance().getFlutterVersion().startsWith("5.8.2") && ! SettingsManager.getInstance().getFlutterVersion().equals("5.8.2"));
    }

    /**
     * Unzips on a background thread, then copies the library and records the version on the main
     * thread in onPostExecute.
     */
    private void installHotFix(final String version, final Observer hotFixObserver, final boolean showDialog){
        final String outerPath = getHotFixDir(version);
        new AsyncTask<String,String,String>(){

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                if(showDialog){
                    FlutterHotFixManager.this.showProgress();
                    FlutterHotFixManager.this.updateProgressMessage(appContext.getResources().getString(R.string.zapp_dialog_installing));
                }
            }

            @Override
            protected String doInBackground(String... strings) {
                // Extracts hotfix.zip into the same directory it was downloaded to; a failed unzip
                // returns null, which onPostExecute treats as a failed install.
                if(!ZAppManager.getInstance(appContext).unzip(outerPath+"hotfix.zip",outerPath)){
                    return null;
                }
                return getHotFixDir(version);
            }

            @Override
            protected void onPostExecute(String unzipPath) {
                if(showDialog){
                    FlutterHotFixManager.this.dismissProgress();
                }
                // If unzip or copy fails, the zip is kept, the stored hot-fix version is left
                // unchanged and the observer is not notified.
                if(unzipPath == null || !copyLibrary(appContext,"hotlibapp.so",version)){
                    return;
                }

                LogUtil.logInfo("FlutterHotFixManager", "Flutter热更新成功");
                ZAppManager.getInstance(appContext).deleteFile(outerPath+"hotfix.zip");

                // Recorded only after the library copy succeeded, so the stored version names an
                // installed library.
                SettingsManager.getInstance().setFlutterHotfixVersion(version);

                if(hotFixObserver!=null){
                    // Called with a null Observable and true as the argument.
                    hotFixObserver.update(null,true);
                }
            }
        }.execute();
    }

    /**
     * Reuses one popup, resetting title and message on each call; confirming dismisses it and
     * downloads with progress shown.
     */
    public void showUpdateDialog(final String downloadUrl, final String version, final boolean showCancelBtn){
        if(null == popupView){
            popupView = new CommonPopupView(appContext);
        }
        popupView.setTitle("提示");
        popupView.setMessage("flutter需要更新");

        if(showCancelBtn) {
            popupView.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupView.dismiss();
                }
            });
        }else{
            popupView.getCancelView().setVisibility(View.GONE);
        }
        popupView.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupView.dismiss();
                downloadHotFix(downloadUrl,version,true);
            }
        });
        popupView.showPopupWindow();
    }

    /**
     * Needs appContext, so getInstance must have been called first.
     */
    public String getHotFixDir(String version){
        return appContext.getFilesDir().getAbsolutePath()+String.format(hotfixDirFormat,version);
    }

    //替换assets
    public void loadHotFixAssets(Activity activity, FlutterEngine mFlutterEngine) throws Exception {
        // Looks in the directory of the current Flutter version from getFlutterVersion, not the
        // hot-fix version recorded by installHotFix; with no resource zip the method returns
        // without changing anything.
        String libPath = getHotFixDir(SettingsManager.getInstance().getFlutterVersion())+"hotfix-resource.zip";
        if(!new File(libPath).exists())
            return ;

        DartExecutor dartExecutor = mFlutterEngine.getDartExecutor();
        AssetManager mgr = activity.getAssets();

        // addAssetPath is not public on AssetManager, so it is called by reflection to add the zip
        // as one more asset source for this Activity.
        Method method = AssetManager.class.getDeclaredMethod("addAssetPath", String.class);
        method.invoke(mgr, libPath);

        // DartExecutor's private assetManager field is replaced so the engine reads assets through
        // the extended manager; setAccessible is needed for the private field, and reflection
        // errors reach the caller through the throws clause.
        Field field = DartExecutor.class.getDeclaredField("assetManager");
        field.setAccessible(true);
        field.set(dartExecutor, mgr);
    }

    /**
     * Copies libraryName from the version directory into the private "libs" directory, replacing
     * any existing copy, then deletes the source; it also returns true when the source is absent,
     * leaving any existing copy as it is.
     */
    public boolean copyLibrary(Context context, String libraryName, String version){
        try{
            String path = getHotFixDir(version);
            File file = new File(path+"/"+libraryName);
            if(file.exists()) {
                File dir = context.getDir("libs", Context.MODE_PRIVATE);
                File libFile = new File(dir.getAbsolutePath()+File.separator+libraryName);
                if(libFile.exists()){
                    libFile.delete();
                }
                libFile.createNewFile();

                FileInputStream is = new FileInputStream(file);
                FileOutputStream os = new FileOutputStream(libFile);
                byte[] buffer = new byte[is.available()];
                int count = 0;
                while((count=is.read(buffer))!=-1){
                    os.write(buffer, 0, count);
                }
                os.flush();
                is.close();
                os.close();

                // With the source deleted, a second call for the same version finds nothing and
                // returns true without copying.
                file.delete();
            }
            return true;
        }catch (IOException e){
            // a library cut short is not left to be loaded
            new File(context.getDir("libs", Context.MODE_PRIVATE), libraryName).delete();
            return false;
        }
    }

    /**
     * The same name installHotFix passes to copyLibrary.
     */
    public String getLibraryName(){
        return "hotlibapp.so";
    }

    /**
     * Posts the show message to the handler, building one first if the previous session ended.
     */
    private void showProgress(){
        if(null== progressHandler) {
            progressHandler = new LoadingHandler(appContext, null, false);
        }
        progressHandler.obtainMessage(1).sendToTarget();
    }

    private void dismissProgress(){
        if(null!=progressHandler){
            progressHandler.obtainMessage(2).sendToTarget();
            // Nulling it makes the next showProgress build a new handler and turns later
            // updateProgressMessage calls into no-ops.
            progressHandler = null;
        }
    }

    private void updateProgressMessage(String msg){
        if(null!=progressHandler){

            progressHandler.obtainMessage(3,msg).sendToTarget();
        }
    }
}
