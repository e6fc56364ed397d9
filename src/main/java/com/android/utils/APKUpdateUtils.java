/*
 * Asks a server whether a newer build exists and, if one is offered, downloads the package and
 * opens an installer for it. checkUpdate fetches a JSON reply with mode, desc, fileName and url.
 * Mode "force" shows a dialog that cannot be dismissed, and "suggest" shows an ordinary one; each
 * dialog's right button calls downloadAPK. downloadAPK keeps the file inside the external cache
 * directory, starts the download and records apkSavePath and apkName. The completion listener
 * reads those two shared fields back to locate the file, so a later downloadAPK call changes which
 * file it opens.
 */
package com.android.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.BaseApplication;
import com.android.utils.dialog.DialogHelper;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.g.is.AConfig;
import com.unity3d.player.R;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONObject;

import util.BiddingUtils;
import app.util2.StringUtils;
import app.util2.Logger;

import downloader.RewardVideoAdWrapper;
import downloader.FileDownloadManager;
import downloader.DownloadTask;

public class APKUpdateUtils {

    /**
     * Directory and file name of the latest started download, read back by onCompleted to rebuild
     * the file path.
     */
    private String apkSavePath = "";
    private String apkName = "";

    /**
     * Creates the shared instance on the first call and returns that same object on later calls.
     */
    public static APKUpdateUtils instance() {
        if (mInstance == null) {
            mInstance = new APKUpdateUtils();
        }
        return mInstance;
    }

    private static APKUpdateUtils mInstance;

    public void checkUpdate(Activity activity, String channel) {
        // Package name and channel are appended as they are, with no URL encoding.
        String url = Constants.UPDATE_DOWNLOAD_URL + AConfig.getPackageName() + "&channel=" + channel;

        RetrofitHttpManager.get(url).execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                Logger.logDebugTagged("unity_log","checkUpdate onError ");
            }

            @Override
            public void onSuccess(String response) {
                Logger.logDebugTagged("unity_log","checkUpdate OnSucceed:"+ response);

                // isDestroyed exists only from API 17, so on older devices the reply is handled
                // even when the activity is gone.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (activity != null && activity.isDestroyed()) {
                        return;
                    }
                }

                try {
                    // A missing key makes getString throw, and the catch below then drops the
                    // reply without showing any dialog.
                    JSONObject data = new JSONObject(response);

                    String mode = data.getString("mode");
                    String desc = data.getString("desc");
                    String fileName = data.getString("fileName");
                    String url = data.getString("url");

                    // Any mode other than force or suggest shows nothing.
                    if (StringUtils.equalsValue(mode, "force")) {
                        if(BiddingUtils.isActivityValid(activity)){
                            Dialog dialog = DialogHelper.showLeftAndRightBtnDialog(activity,
                                    "发现新版本",
                                    desc,
                                    "退出",
                                    "下载",
                                    R.drawable.new_version,
                                    new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {

                                        }
                                    }, new DialogHelper.DialogBtnClickListener() {
                                        @Override
                                        public void clickLeftBtn() {
                                            // Declining a forced update closes the calling
                                            // activity.
                                            activity.finish();
                                        }

                                        @Override
                                        public void clickRightBtn() {
                                            downloadAPK(url, fileName);
                                        }
                                    });
                            // Back and outside touches cannot dismiss the forced dialog, so the
                            // user has to use one of its buttons.
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setCancelable(false);
                        }
                    } else if (StringUtils.equalsValue(mode, "suggest")) {
                        if(BiddingUtils.isActivityValid(activity)){
                            DialogHelper.showLeftAndRightBtnDialog(activity,
                                    "发现新版本",
                                    desc,
                                    "取消",
                                    "下载",
                                    R.drawable.new_dow,
                                    new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {

                                        }
                                    }, new DialogHelper.DialogBtnClickListener() {
                                        @Override
                                        public void clickLeftBtn() {

                                        }

                                        @Override
                                        public void clickRightBtn() {
                                            downloadAPK(url, fileName);
                                        }
                                    });
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    public void downloadAPK(String url, String apkName) {
        // Downloads are stored in the app's external cache directory.
        String path = BaseApplication.getAppContext().getExternalCacheDir().getPath();

        if (StringUtils.isEmpty(url)) {
            Toast.makeText(BaseApplication.getAppContext(), "数据错误不能进行下载", Toast.LENGTH_SHORT).show();
            return;
        }


        // apkName comes from the server reply, so a name such as "../x.apk" would resolve outside
        // the cache; isInsideDir rejects that and the same error toast is shown.
        File apkSavePathFile = new File(path, apkName);

        if (!isInsideDir(new File(path), apkSavePathFile)) {
            Toast.makeText(BaseApplication.getAppContext(), "数据错误不能进行下载", Toast.LENGTH_SHORT).show();
            return;
        }

        // Progress and completion are delivered to mFileDownloadListener, which opens the
        // installer once the file is complete.
        FileDownloadManager.getInstance()
                .create(url)
                .setPath(apkSavePathFile.getAbsolutePath(),
                        false)
                .setProgressCallbackCount(40)
                .setListener(mFileDownloadListener)
                .start();

        // These fields are written after start(); onCompleted later joins them to find the
        // downloaded file.
        apkSavePath = path;
        this.apkName = apkName;
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. A separator is appended to
     * the base so that a sibling such as /cache2/a.apk does not count as inside /cache, while
     * /cache/a.apk starts with "/cache/" and returns true. An IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Only onCompleted acts; the other callbacks just log.
     */
    private RewardVideoAdWrapper mFileDownloadListener = new RewardVideoAdWrapper() {
        @Override
        public void onProgress(DownloadTask task, int soFar, int total) {

            Logger.logDebugTagged("checkUpdate FileDownloadListener progress", soFar + "");
        }

        @Override
        public void onPaused(DownloadTask task, int soFar, int total) {
            Logger.logDebug("checkUpdate FileDownloadListener paused");
        }

        @Override
        public void onCompleted(DownloadTask task) {
            Logger.logDebug("checkUpdate FileDownloadListener progress");
            File apkSavePathFile = new File(apkSavePath, apkName);

            // If the file is missing, nothing is launched.
            if (apkSavePathFile.exists()) {

                Intent intent = new Intent(Intent.ACTION_VIEW);

                // NEW_TASK is required because the activity is started from the application
                // context, not from an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                    Uri contentUri = FileProvider.getUriForFile(
                            BaseApplication.getAppContext(),
                            Constants.FILE_PROVIDER_AUTHORITY,
                            apkSavePathFile);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive");

                } else {
                    // On older versions the MIME type is looked up from the file's extension
                    // through getMIMEType.
                    intent.setDataAndType(Uri.fromFile(apkSavePathFile), getMIMEType(apkSavePathFile));
                }


                PackageManager manager = BaseApplication.getAppContext().getPackageManager();
                List<ResolveInfo> infos = manager.queryIntentActivities(intent, 0);

                //遍历, 找到系统的安装器
                try {
                    // ResolveInfo exposes no public accessor for this field, so it is read
                    // reflectively; if the lookup throws, the outer catch ends the search and
                    // leaves the intent without a target package.
                    Field field = ResolveInfo.class.getDeclaredField("system");
                    field.setAccessible(true);
                    for (ResolveInfo info : infos) {
                        boolean isSystem = false;

                        try {
                            isSystem = (Boolean) field.get(info);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }

                        // The first handler flagged as system is chosen, and the loop stops there.
                        if (isSystem) {
                            intent.setPackage(info.activityInfo.packageName);
                            intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
                            break;
                        }
                    }
                } catch (Exception e) {

                }


                // Fall back to the first handler that is not this app
                try {
                    // getPackage is still null only when the reflective search found no system
                    // handler or failed.
                    if (intent.getPackage() == null) {
                        for (ResolveInfo info : infos) {

                            if (!info.activityInfo.packageName.equals(BaseApplication.getAppContext().getPackageName())) {
                                intent.setPackage(info.activityInfo.packageName);
                                intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
                                break;
                            }
                        }
                    }
                } catch (Exception e) {

                }


                Logger.logDebug("checkUpdate FileDownloadListener startActivity");
                BaseApplication.getAppContext().startActivity(intent);
            }
        }

        @Override
        public void onWarn(DownloadTask task) {
            Logger.logDebug("checkUpdate FileDownloadListener warn");
        }

        @Override
        public void onPending(DownloadTask task, int soFar, int total) {
            Logger.logDebugTagged("checkUpdate FileDownloadListener pending", soFar + "");
        }

        @Override
        public void onError(DownloadTask task, Throwable e) {

            Logger.logDebug("checkUpdate FileDownloadListener error");
        }
    };


    /**
     * Takes the text after the last dot and lowercases it, so "Game.APK" gives "apk"; with no dot,
     * lastIndexOf returns -1 and the whole name is used. MimeTypeMap returns null for an unknown
     * extension.
     */
    public String getMIMEType(File file) {
        String fileName = file.getName();
        //获取文件的后缀名
        String end = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();
        //在MIME和文件类型的匹配表中找到对应的MIME类型。
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(end);
    }

    public String getApkName() {
        return apkName;
    }

    /**
     * Overwrites the name onCompleted uses to locate the downloaded file.
     */
    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public String getApkSavePath() {
        return apkSavePath;
    }

    /**
     * Overwrites the directory onCompleted uses to locate the downloaded file.
     */
    public void setApkSavePath(String apkSavePath) {
        this.apkSavePath = apkSavePath;
    }
}
