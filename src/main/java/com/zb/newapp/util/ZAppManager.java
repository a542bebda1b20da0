/*
 * Manages downloadable ZAPP packages. Each package lives under <root>zapp_<appId>, with its
 * unpacked files in a game/ subfolder. fetchAndOpen asks the server for an app's details,
 * checkPrivacyAndOpen applies a login and privacy gate, and openApp either opens the web activity
 * directly or first runs downloadApp and installApp. A package counts as current only when its
 * game folder exists and the version that saveAppInfo stored in Realm equals the server's
 * lastVersionNo. saveAppInfo is called only after a successful install. ZAppHomeManager also uses
 * the file helpers ensureDir, deleteFile and unzip, and encryptToken builds an AES token from a
 * counter and a time value.
 */
package com.zb.newapp.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.zb.newapp.R;
import com.zb.newapp.app.MyApplication;
import com.zb.newapp.network.LoadingHandler;
import com.zb.newapp.entity.ZAppAppDetail;
import com.zb.newapp.entity.ZAppPackageModel;
import com.zb.newapp.net.ApiRepository;
import com.zb.newapp.net.FileDownloader;
import com.zb.newapp.util.flutter.EncryptUtils;
import com.zb.newapp.view.popupview.CommonPopupView;

import io.reactivex.disposables.Disposable;
import io.realm.Realm;
import io.realm.RealmQuery;
import pub.devrel.easypermissions.EasyPermissions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZAppManager {

    /**
     * Replaced on every getInstance call. All later dialogs, toasts and the Activity cast in
     * fetchAndOpen therefore use the most recent caller's context, and ZAppHomeManager also resets
     * it whenever it calls getInstance.
     */
    private static Context appContext;

    private static ZAppManager instance = new ZAppManager();

    /**
     * Created on demand by showLoading and dropped by dismissLoading. updateLoadingMessage is a
     * no-op while it is null.
     */
    private LoadingHandler loadingDialog;

    private ZAppManager() {

    }

    /**
     * Each call replaces the shared context and returns the single instance created when the class
     * loads.
     */
    public static ZAppManager getInstance(Context context) {
        appContext = context;
        return instance;
    }

    public String getGameDir(String appId) {
        // Example: appId 42 gives <root>zapp_42/game/, and getIndexPath then appends index.html.
        return getAppDir(appId) + File.separator + "game/";
    }

    private static String getAppDir(String appId) {
        String appDirFormat = "zapp_";
        return getZappRootDir() + appDirFormat + appId;
    }

    private String getZipName(String versionName) {
        return versionName + ".zip";
    }

    public String getIndexPath(String appId) {
        return getGameDir(appId) + "index.html";
    }

    public static String getZappRootDir() {
        // FileUtils resolves the .ZAPP folder from appContext, so every package path depends on
        // the context set by the last getInstance call.
        return FileUtils.getFilesDirPath(appContext, ".ZAPP");
    }

    /**
     * Returns whether the path existed before the call, not whether it exists afterwards. With
     * create set, a false result means mkdirs was attempted, and mkdirs' own result is not
     * checked.
     */
    public boolean ensureDir(String path, boolean create) {
        File file = new File(path);
        boolean exist = file.exists();
        if (!file.exists() && create) {
            file.mkdirs();
        }
        return exist;
    }

    /**
     * Files are deleted directly. Directories go through deleteDirectory, which calls back into
     * this method for each child. A missing path returns false.
     */
    public boolean deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            if (file.isFile()) {
                return file.delete();
            } else {
                return deleteDirectory(path);
            }
        }
        return false;
    }

    private boolean deleteDirectory(String dir) {
        if (!dir.endsWith(File.separator)) {
            dir = dir + File.separator;
        }
        File dirFile = new File(dir);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            LogUtil.d("删除目录失败：" + dir + "不存在！");
            return false;
        }
        boolean success = true;
        // listFiles returns null when the path cannot be listed. An empty directory gives a
        // zero-length array, skips the loop and is then deleted.
        File[] files = dirFile.listFiles();
        if (null == files) {
            LogUtil.d("删除目录失败：目录下没有文件");
            return false;
        }
        // 删除文件夹下的所有文件(包括子目录)
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                // 删除子文件
                success = deleteFile(files[i].getAbsolutePath());
                // Deletion stops at the first child that fails. The remaining children and this
                // directory stay in place, and the call returns false.
                if (!success) {
                    break;
                }
            } else { // 删除子目录
                // Entries that are neither a file nor a directory are skipped and do not affect
                // success.
                if (files[i].isDirectory()) {
                    success = deleteFile(files[i].getAbsolutePath());
                    if (!success) {
                        break;
                    }
                }
            }
        }
        if (!success) {
            LogUtil.d("删除目录失败！");
            return false;
        }
        // 删除当前目录
        if (dirFile.delete()) {
            LogUtil.d("删除目录" + dir + "成功！");
            return true;
        }
        return false;
    }

    public boolean hasInstalled(String appId, boolean delete) {
        // Installed means the game folder's index.html exists. With delete set, a game folder
        // lacking it is removed, but the rest of the app directory and the Realm record stay.
        File index = new File(getIndexPath(appId));
        boolean installed = index.exists();
        if (!installed && delete) {
            deleteFile(getGameDir(appId));
        }
        return installed;
    }

    public void saveAppInfo(final ZAppAppDetail appInfo) {
        // Runs synchronously as a transaction on the application's Realm. appId and version are
        // stored as strings and the whole detail object as JSON, written with insertOrUpdate.
        MyApplication.getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                ZAppPackageModel packageModel = new ZAppPackageModel();
                packageModel.setAppId(appInfo.getAppId() + "");
                packageModel.setVersion(appInfo.getLastVersionNo() + "");
                packageModel.setzAppAppDetail(new Gson().toJson(appInfo));
                realm.insertOrUpdate(packageModel);
            }
        });
    }

    public void removeApp(final ZAppAppDetail appInfo) {
        // Files are removed first, then the Realm row for this appId. The Realm step expects such
        // a row to exist, because the result of findFirst is used directly.
        deleteFile(getAppDir(appInfo.getAppId() + ""));
        MyApplication.getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmQuery<ZAppPackageModel> packages = realm.where(ZAppPackageModel.class);
                packages.equalTo("appId", appInfo.getAppId() + "");
                packages.findFirst().deleteFromRealm();
            }
        });
    }

    private boolean needsUpdate(ZAppAppDetail appInfo) {
        RealmQuery<ZAppPackageModel> packages = MyApplication.getRealm().where(ZAppPackageModel.class);
        packages.equalTo("appId", appInfo.getAppId() + "");
        // No stored row means the app was never saved after an install, so an update is needed.
        // Otherwise any difference counts, not only a higher number: a stored "3" returns true
        // against lastVersionNo 4 and against 2. The stored string must parse as an int.
        ZAppPackageModel packageModel = packages.findFirst();
        if (packageModel == null) {
            return true;
        }
        int version = appInfo.getLastVersionNo();
        return Integer.parseInt(packageModel.getVersion()) != version;
    }

    public boolean isUpToDate(ZAppAppDetail appInfo) {
        // Both conditions are required: a game folder on disk and a matching Realm version. A
        // folder without a record, or a record without a folder, is treated as out of date.
        File gameDir = new File(getGameDir(appInfo.getAppId() + ""));
        if (gameDir.exists()) {
            return !needsUpdate(appInfo);
        }
        return false;
    }

    public void fetchAndOpen(final String appId, final String page) {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        // The permission request does not block, and the detail request below is sent whether or
        // not permissions are granted. requestPermissions needs appContext to be an Activity,
        // otherwise the cast throws ClassCastException.
        if (EasyPermissions.hasPermissions(appContext, perms)) {
            LogUtil.log("ZAppManager", "permission is ok");
        } else {
            LogUtil.log("ZAppManager", "缺少相应permission");
            EasyPermissions.requestPermissions((Activity) appContext, appContext.getString(R.string.permission_content), 0x10, perms);
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("appId", appId);
        io.reactivex.Observer observer = new io.reactivex.Observer<Map>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Map map) {
                dismissLoading();
                // Success is code 1000 compared as a string, so either the string "1000" or the
                // integer 1000 in the map matches. The data map is serialized with Gson and parsed
                // again to obtain a typed ZAppAppDetail.
                if ("1000".equals(String.valueOf(map.get("code")))) {
                    String json = new Gson().toJson(map.get("data"));
                    ZAppAppDetail appDetail = new Gson().fromJson(json, ZAppAppDetail.class);
                    checkPrivacyAndOpen(appDetail, page);
                } else {
                    ToastManager.showToastSequence(appContext, (CharSequence) appContext.getResources().getString(R.string.http_error_tip));
                }
            }

            @Override
            public void onError(Throwable e) {
                // Errors only close the loading state. No toast is shown, unlike the case of a
                // non-1000 code.
                dismissLoading();
            }

            @Override
            public void onComplete() {

            }
        };
        showLoading();
        updateLoadingMessage(appContext.getResources().getString(R.string.header_loading));
        // Loading is shown before the request so that both onNext and onError have something to
        // dismiss.
        ApiRepository.getInstance().postData(ApiRepository.getInstance().joinUrl(MyApplication.getEnv().getBaseUrl(), "zappDetail"), "zappDetail", params, observer, false, true);
    }

    public void checkPrivacyAndOpen(final ZAppAppDetail appDetail, final String page) {
        // When AppUtils.isFlagEnabled is false, startLoginActivity is called instead of opening
        // anything. When it is true, an app already marked opened in SettingsManager, or one with
        // innerStatus 1, opens at once. Any other app first shows a privacy popup whose message
        // uses the app name twice, and only confirming opens it.
        if (AppUtils.isFlagEnabled()) {
            if (SettingsManager.getInstance().isZappOpened(appDetail.getAppId() + "") || appDetail.getInnerStatus() == 1) {
                openApp(appDetail, page);
            } else {
                final CommonPopupView popupView = new CommonPopupView(appContext);
                popupView.setTitle(appContext.getResources().getString(R.string.zapp_open_dialog_visiting_hint));
                popupView.setMessage(String.format(appContext.getResources().getString(R.string.zapp_open_dialog_privacy_confirm_hint),
                        appDetail.getName(), appDetail.getName()));
                popupView.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupView.dismiss();
                    }
                });
                popupView.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupView.dismiss();
                        openApp(appDetail, page);
                    }
                });
                popupView.showPopupWindow();
            }
        } else {
            NavigationHelper.startLoginActivity(appContext);
        }
    }

    private void openApp(final ZAppAppDetail appDetail, final String page) {
        // Three outcomes are possible. A current package with index.html opens immediately; a
        // current package missing it has its game folder deleted and shows a package error. An
        // outdated package with no download URL shows a toast. Any other package is downloaded and
        // installed first.
        if (isUpToDate(appDetail)) {
            if (hasInstalled(appDetail.getAppId() + "", true)) {
                NavigationHelper.startZAppWebActivity(appContext, appDetail, page);
            } else {
                ToastManager.showToastSequence(appContext, (CharSequence) appContext.getResources().getString(R.string.zapp_package_error));
            }
        } else if(TextUtils.isEmpty(appDetail.getDownloadUrl())){
            ToastManager.showToastSequence(appContext, (CharSequence) appContext.getResources().getString(R.string.zapp_download_url_empty));
        } else {
            downloadApp(appDetail, new Observer() {
                @Override
                public void update(Observable o, Object arg) {
                    // The Boolean comes from downloadApp or installApp and is true only after a
                    // successful unzip. Saving to Realm here, after the install, keeps needsUpdate
                    // true for any package that failed to install.
                    boolean install = (Boolean) arg;
                    if (install) {
                        saveAppInfo(appDetail);
                        NavigationHelper.startZAppWebActivity(appContext, appDetail, page);
                    } else {
                        // The failure toast depends on storage permissions. With both read and
                        // write granted, a generic download failure is shown; otherwise a hint to
                        // check storage permission is shown.
                        if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                                ContextCompat.checkSelfPermission(appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            ToastManager.showToastSequence(appContext, (CharSequence) appContext.getResources().getString(R.string.zapp_download_fail));
                        } else {
                            ToastManager.showToastSequence(appContext, (CharSequence) "下载失败，请检查存储权限");
                        }
                    }
                }
            });
        }
    }

    public void downloadApp(final ZAppAppDetail appDetail, final Observer observer) {
        final String appDirPath = getAppDir(appDetail.getAppId() + "");
        // The whole app directory, including any previous game folder, is removed before
        // downloading. After a failed download no installed copy remains, even if a Realm record
        // does.
        deleteFile(appDirPath);
        ensureDir(appDirPath, true);
        // The archive is saved in the app directory under the version name plus .zip; for example,
        // lastVersion 1.0.3 gives 1.0.3.zip.
        new FileDownloader.DownloadTask(appContext, appDetail.getDownloadUrl(), appDirPath, getZipName(appDetail.getLastVersion())) {
            @Override
            protected void onDownloadFailed(Exception e) {
                dismissLoading();
                if (observer != null) {
                    observer.update(null, false);
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showLoading();
            }

            @Override
            protected void onDownloadSuccess(String zipPath) {
                dismissLoading();
                // The game folder is cleared before unpacking so the archive's contents land in an
                // empty directory.
                deleteFile(getGameDir(appDetail.getAppId() + ""));
                installApp(zipPath, getGameDir(appDetail.getAppId() + ""), observer);
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                updateLoadingMessage(String.format(appContext.getResources().getString(R.string.zapp_dialog_downloading), values[0] + ""));
            }
        }.execute();
    }

    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingHandler(appContext, null, false);
        }
        // Sends message code 1. dismissLoading sends 2, and updateLoadingMessage sends 3 with the
        // text.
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
            loadingDialog = null;
        }
    }

    private void installApp(final String zipPath, final String gamePath, final Observer observer) {
        // Unpacking runs in doInBackground. Deleting the zip and notifying the observer run in
        // onPostExecute on the main thread, where openApp's observer starts the web activity.
        AsyncTask<String, String, String> installTask = new AsyncTask<String, String, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showLoading();
                updateLoadingMessage(appContext.getResources().getString(R.string.zapp_dialog_installing));
            }

            @Override
            protected String doInBackground(String[] params) {
                return unzip(zipPath, gamePath) ? gamePath : null;
            }

            @Override
            protected void onPostExecute(String ret) {
                dismissLoading();
                // The archive is deleted whether or not unzip succeeded. The observer gets true
                // only when doInBackground returned the game path.
                deleteFile(zipPath);
                if (observer != null) {
                    observer.update(null, ret != null);
                }
            }
        };
        installTask.execute();
    }

    /**
     * Streams each entry into targetDir and creates parent folders as needed. It returns false
     * only when an IOException occurs. Entries skipped by the path check do not change the result,
     * so an archive whose entries all fall outside still returns true.
     */
    public boolean unzip(String zipPath, String targetDir) {
        File targetDirFile = new File(targetDir);
        if (!targetDirFile.exists()) {
            targetDirFile.mkdirs();
        }
        InputStream is = null;
        ZipInputStream zis = null;
        try {
            is = new FileInputStream(new File(zipPath));
            zis = new ZipInputStream(is);
            ZipEntry zipEntry = zis.getNextEntry();
            // A single 1 MiB buffer is reused for every entry.
            byte[] buffer = new byte[1024 * 1024];
            // The canonical root ends with a separator, so a sibling such as <target>-x fails the
            // prefix test. An entry named ../x resolves outside the root and is skipped.
            String targetRoot = targetDirFile.getCanonicalPath() + File.separator;
            while (zipEntry != null) {
                File tmpFile = new File(targetDir + File.separator + zipEntry.getName());
                // Skip entries that would land outside the target directory
                if (!tmpFile.getCanonicalPath().startsWith(targetRoot)) {
                    zipEntry = zis.getNextEntry();
                    continue;
                }

                if (!zipEntry.isDirectory()) {
                    if (!tmpFile.getParentFile().exists()) {
                        tmpFile.getParentFile().mkdirs();
                    }
                    tmpFile.createNewFile();
                    FileOutputStream fos = new FileOutputStream(tmpFile);
                    try {
                        int read = 0;
                        // zis.read returns -1 at the end of the current entry, which ends the copy
                        // for that file; getNextEntry then moves to the next one.
                        while ((read = zis.read(buffer)) > 0) {
                            fos.write(buffer, 0, read);
                        }
                    } finally {
                        // Each output file is closed even if a read or write fails, before the
                        // IOException reaches the outer catch.
                        fos.close();
                    }
                } else {
                    if (!tmpFile.exists()) {
                        tmpFile.mkdir();
                    }
                }
                zipEntry = zis.getNextEntry();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                // The zip stream is closed first, then the file stream. A failure here is printed
                // but does not change the return value.
                if (zis != null) {
                    zis.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return true;
    }

    /**
     * AES-encrypts {@code count}, zero-padded to 16 digits, with a key made of the first
     * 7 lower-case MD5 hex characters of {@code time} followed by {@code time} zero-padded to 9 digits.
     *
     * @return the encrypted token, or an empty string if encryption fails
     */
    public String encryptToken(int count, int time) {
        // Example: with time 5, the key is the first 7 hex characters of the MD5 of "5" followed
        // by 000000005, 16 characters in all; count 12 becomes 0000000000000012. Any time from 0
        // to 999,999,999 yields a 16-character key, while a 10-digit time gives 17.
        String key = EncryptUtils.stringToMD5(String.valueOf(time));
        key = String.format("%s%09d", key.substring(0, 7).toLowerCase(), time);
        String countStr = String.format("%016d", count);
        String encryptedToken = "";
        try {
            encryptedToken = EncryptUtils.AESEncrypt(countStr, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptedToken;
    }
}
