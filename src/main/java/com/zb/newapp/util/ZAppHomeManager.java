/*
 * Keeps the downloadable ZAPP home page package current. checkUpdate first makes sure the recorded
 * home version still has an index.html on disk, falling back to 1.2.7 otherwise. It then posts
 * that version to the update host and, on the main thread, acts on the returned update type by
 * downloading silently or showing a confirm popup. downloadZapp saves homeEn.zip into the
 * version's home directory, and installHomePackage turns it into home.zip, unpacks it there,
 * records the version in SettingsManager and announces the change through MessageHub. One shared
 * instance and a static context serve every caller, so getInstance must have received a context
 * before any path method runs.
 */
package com.zb.newapp.util;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.google.gson.Gson;
import com.zb.newapp.R;
import com.zb.newapp.network.LoadingHandler;
import com.zb.newapp.entity.ZAppHomeUpdateInfo;
import com.zb.newapp.entity.ZAppHomeUpdateResult;
import com.zb.newapp.net.FileDownloader;
import com.zb.newapp.net.HttpUtil;
import com.zb.newapp.view.popupview.CommonPopupView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.util.Observer;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ZAppHomeManager {

    /**
     * Set by the first getInstance call and never replaced afterwards, so contexts passed in later
     * calls are ignored.
     */
    private static Context appContext;

    private static ZAppHomeManager instance = new ZAppHomeManager();

    /**
     * getHomeDir fills this in with the version: 1.2.7 gives <filesDir>/.ZAPP/home/v_1.2.7/. The
     * trailing slash lets callers append file names such as homeEn.zip directly.
     */
    private final String homeDirFormat = "/.ZAPP/home/v_%s/";

    /**
     * Created lazily by showLoading and cleared by dismissLoading, so each show/dismiss cycle uses
     * a fresh handler. While it is null, updateLoadingMessage does nothing.
     */
    private LoadingHandler loadingDialog;

    private ZAppHomeManager() {

    }

    public String getHomeDir(String version) {
        return appContext.getFilesDir().getAbsolutePath() + String.format(homeDirFormat, version);
    }

    /**
     * The version directory is created first because the download task writes homeEn.zip into it.
     * With showProgress false no handler is ever created, so progress and dismiss calls are
     * no-ops. On success the install step runs with no observer, so completion is visible only
     * through MessageHub.
     */
    public synchronized void downloadZapp(final String downloadUrl, final String version, final boolean showProgress) {
        String homeDir = getHomeDir(version);
        String zipName = "homeEn.zip";
        ZAppManager.getInstance(appContext).ensureDir(homeDir, true);
        new FileDownloader.DownloadTask(appContext, downloadUrl, homeDir, zipName) {
            @Override
            protected void onDownloadFailed(Exception e) {
                if (showProgress) {
                    dismissLoading();
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (showProgress) {
                    showLoading();
                }
            }

            @Override
            protected void onDownloadSuccess(String path) {
                // Dismisses without checking showProgress. dismissLoading ignores a null handler,
                // so the silent path is unaffected, and the install step shows its own loading
                // state when showProgress is true.
                dismissLoading();
                installHomePackage(version, null, showProgress);
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                if (showProgress) {
                    // values[0] is inserted as text into the zapp_dialog_downloading format
                    // string.
                    updateLoadingMessage(String.format(appContext.getResources().getString(R.string.zapp_dialog_downloading), values[0] + ""));
                }
            }
        }.execute();
    }

    // Decrypts the downloaded package, unpacks it and switches to the new home version
    private void installHomePackage(final String version, final Observer observer, boolean showProgress) {
        // The copy and the unzip run on a background thread and the bookkeeping runs in
        // onPostExecute on the main thread. A null result from doInBackground marks any failure.
        final String homeDir = getHomeDir(version);
        new AsyncTask<String, String, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (showProgress) {
                    showLoading();
                    updateLoadingMessage(appContext.getResources().getString(R.string.zapp_dialog_installing));
                }
            }

            @Override
            protected String doInBackground(String[] params) {
                try {
                    // Reads homeEn.zip and writes home.zip through XorFileUtils with a fixed key
                    // string. If this throws, the task ends with null and homeEn.zip stays on
                    // disk.
                    XorFileUtils.xorCopyFile(new File(homeDir + "homeEn.zip"), new File(homeDir + "home.zip"), "ZIP_PASSWORD_PLACEHOLDER");
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
                // The source archive is deleted before unzipping, so a failed unzip leaves only
                // home.zip behind and the version setting unchanged.
                ZAppManager.getInstance(appContext).deleteFile(homeDir + "homeEn.zip");
                if (!ZAppManager.getInstance(appContext).unzip(homeDir + "home.zip", homeDir)) {
                    return null;
                }
                // This string serves only as a non-null success marker; onPostExecute never reads
                // its contents.
                return homeDirFormat;
            }

            @Override
            protected void onPostExecute(String result) {
                if (showProgress) {
                    dismissLoading();
                }
                // On failure nothing is recorded, so SettingsManager keeps pointing at the
                // previous home version.
                if (result == null) {
                    return;
                }
                LogUtil.d("ZAppHomeManager", "ZAPP首页更新成功");
                ZAppManager.getInstance(appContext).deleteFile(homeDir + "home.zip");
                // The stored version changes only after a successful unzip. Listeners notified by
                // MessageHub can then resolve the new version's index path.
                SettingsManager.getInstance().setZAppHomeVersion(version);
                MessageHub.sendListChanged();
                if (observer != null) {
                    observer.update(null, true);
                }
            }
        }.execute();
    }

    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingHandler(appContext, null, false);
        }
        // Sends message code 1. dismissLoading sends 2, and updateLoadingMessage sends 3 with a
        // text; these are the only codes used here.
        loadingDialog.obtainMessage(1).sendToTarget();
    }

    private void updateLoadingMessage(String message) {
        if (loadingDialog != null) {
            loadingDialog.obtainMessage(3, message).sendToTarget();
        }
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.obtainMessage(2).sendToTarget();
            // Dropping the reference makes the next showLoading build a new LoadingHandler.
            loadingDialog = null;
        }
    }

    public static ZAppHomeManager getInstance(Context context) {
        // Only the first context is kept, and it stays referenced by the static field for as long
        // as the class is loaded.
        if (appContext == null) {
            appContext = context;
        }
        return instance;
    }

    /**
     * Reused across showUpdateDialog calls. checkUpdate returns early while it is showing, so a
     * second prompt is not stacked on top.
     */
    private CommonPopupView popupView;

    // Compares the given version with the built-in home version 1.2.7
    public boolean isNewerVersion(String newVersion) {
        String oldVersion = "1.2.7";
        String[] oldVs = oldVersion.split("\\.");
        String[] newVs = newVersion.split("\\.");
        for (int i = 0, max = Math.max(oldVs.length, newVs.length); i < max; i++) {
            int o = i < oldVs.length ? Integer.parseInt(oldVs[i]) : 0;
            int n = i < newVs.length ? Integer.parseInt(newVs[i]) : 0;
            if (n > o) {
                return true;
            }
            if (n < o) {
                return false;
            }
        }
        return false;
    }

    /**
     * Configures the shared popup on each call. When cancelable is false the cancel view is
     * hidden. Confirming dismisses the popup and starts downloadZapp with progress shown.
     */
    public synchronized void showUpdateDialog(final String url, final String version, boolean cancelable) {
        if (popupView == null) {
            popupView = new CommonPopupView(appContext);
        }
        popupView.setTitle("提示");
        popupView.setMessage("ZAPP首页需要更新");
        if (cancelable) {
            popupView.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupView.dismiss();
                }
            });
        } else {
            popupView.getCancelView().setVisibility(View.GONE);
        }
        popupView.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupView.dismiss();
                downloadZapp(url, version, true);
            }
        });
        popupView.showPopupWindow();
    }

    public boolean hasHomeInstalled(String version, boolean cleanup) {
        // A version counts as installed only if its index.html exists. With cleanup set, a
        // directory lacking it is deleted whole, so leftovers from a partial unpack are removed.
        File index = new File(getIndexPath(version));
        boolean installed = index.exists();
        if (!installed && cleanup) {
            ZAppManager.getInstance(appContext).deleteFile(getHomeDir(version));
        }
        return installed;
    }

    public String getIndexPath(String version) {
        return getHomeDir(version) + "index.html";
    }

    public synchronized void checkUpdate() {
        if (popupView != null && popupView.isShowing()) {
            return;
        }
        // If the recorded home version has no index.html, its directory is deleted and the setting
        // falls back to 1.2.7, so the server is asked about that version instead.
        if (!hasHomeInstalled(SettingsManager.getInstance().getZAppHomeVersion(), true)) {
            SettingsManager.getInstance().setZAppHomeVersion("1.2.7");
        }
        final OkHttpClient client = HttpUtil.createClient(null);
        final FormBody.Builder builder = new FormBody.Builder();
        builder.add("zAppVersion", SettingsManager.getInstance().getZAppHomeVersion());
        Observable.create(new ObservableOnSubscribe<ZAppHomeUpdateResult>() {
            @Override
            public void subscribe(final ObservableEmitter<ZAppHomeUpdateResult> emitter) throws Exception {
                // The host comes from the APP_UPDATE_HOST setting, with a default. The form body
                // carries the zAppVersion read before the request was built.
                Request request = new Request.Builder()
                        .url(SettingsManager.getInstance().getString("APP_UPDATE_HOST", "https://update.example") + "/appbase/checkZAppHotUpdate")
                        .post(builder.build())
                        .build();
                // enqueue runs the call on OkHttp's own threads. The observeOn below moves the
                // result to the main thread before any dialog or download starts.
                client.newCall(request).enqueue(new Callback() {
                    // Network failures are ignored, so no event reaches the subscriber and nothing
                    // happens until checkUpdate runs again.
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Only HTTP 200 is parsed; any other code closes the response and emits
                        // nothing. A body that Gson turns into null is routed to onError, which
                        // ignores it.
                        if (response.code() == 200) {
                            String resposeStr = response.body().string();
                            ZAppHomeUpdateResult result = new Gson().fromJson(resposeStr, ZAppHomeUpdateResult.class);
                            if (result != null) {
                                emitter.onNext(result);
                            } else {
                                emitter.onError(null);
                            }
                        } else {
                            response.close();
                        }
                    }
                });
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new io.reactivex.Observer<ZAppHomeUpdateResult>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(ZAppHomeUpdateResult result) {
                ZAppHomeUpdateInfo info = result.getDatas();
                if (info == null) {
                    return;
                }
                String version = info.getZappLatestVersion();
                String url = info.getH5ZipOSSDownloadUrl();
                // Type 0 returns without action. Type 1 downloads silently without progress, type
                // 3 shows a popup without a cancel button, and any other value shows a cancelable
                // popup.
                if (info.getUpdateType() == 0) {
                    return;
                }
                switch (info.getUpdateType()) {
                    case 1:
                        downloadZapp(url, version, false);
                        break;
                    case 3:
                        showUpdateDialog(url, version, false);
                        break;
                    default:
                        showUpdateDialog(url, version, true);
                }
            }
        });
    }

}
