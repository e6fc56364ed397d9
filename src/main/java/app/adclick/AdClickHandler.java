/*
 * Static helpers that check bids and carry out a click on an own ad. onAdClick records the click,
 * then tries each way out in turn and returns at the first that starts: a deep link, launching the
 * installed app, a download, and finally the in-app web page. startActivity turns a failed start
 * into false so the chain can fall through to the next option. A download is handed to the system
 * download manager, and a receiver registered for that one download id tracks the result and
 * starts the installer on success.
 */
package app.adclick;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidAdDownloadListener;
import com.lannevel.adx.sdk.ad.web.X5WebViewActivity;
import com.lannevel.adx.sdk.entity.AdItem;
import com.lannevel.adx.sdk.tracker.LiquidAdTracker;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;

import app.core.ApkInstaller;

/**
 * What a click on an own ad does: open the deep link, start the installed app, download the app,
 * or open the landing page, in that order of preference.
 */
public final class AdClickHandler {
    private static final String TAG = "UAD_ADX";

    private AdClickHandler() {
    }

    /**
     * A bid that carries native assets to show.
     */
    public static boolean isValidBid(AdItem.Bid bid) {
        // Every link of the chain is tested, so a true result lets callers read getAssets().get(0)
        // without further null checks; an empty asset list gives false.
        return bid != null && bid.getAdmnative() != null && bid.getAdmnative().getAssets() != null
                && !bid.getAdmnative().getAssets().isEmpty() && bid.getAdmnative().getAssets().get(0) != null;
    }

    /**
     * A bid that names an ad system: another network to load, or "ownflow". Null gives false.
     */
    public static boolean isThirdPartyAdSystem(AdItem.Bid bid) {
        return bid != null && !TextUtils.isEmpty(bid.getAdSystem());
    }

    /**
     * Actions 3 to 5 download an app.
     */
    public static boolean isDownloadAction(int action) {
        // For example, action 2 gives false, while 3, 4 and 5 give true.
        return action >= 3 && action <= 5;
    }

    /**
     * pos is the clicked control: 0 the main one, 1 the app card.
     */
    public static void onAdClick(View view, AdItem.Bid bid, int pos, LiquidAdDownloadListener downloadListener) {
        if (bid == null) {
            return;
        }
        // Without a view the SDK's context is used; if it is not an Activity, startActivity adds
        // FLAG_ACTIVITY_NEW_TASK.
        Context context = view != null ? view.getContext() : AdTool.getAdTool().getContext();
        // The click is tracked before any navigation, so it counts even when nothing can be
        // opened.
        LiquidAdTracker.click(bid, pos);
        String packageName = bid.packageName;
        // Computed once and shared: it feeds the deep-link jump report (1 if installed, -1
        // otherwise) and decides whether to try launching the app.
        boolean installed = !TextUtils.isEmpty(packageName) && ApkInstaller.isInstalled(context, packageName);

        // A deep link that no activity can handle does not end the click; the code falls through
        // to the download and landing-page options.
        if (!TextUtils.isEmpty(bid.deepLink) && startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(bid.deepLink)))) {
            LiquidAdTracker.jump(bid, bid.landingUrl, bid.deepLink, 0L, installed ? 1 : -1);
            return;
        }
        // Only download actions try launching or downloading; any other action goes straight to
        // the landing page.
        if (isDownloadAction(bid.getAction())) {
            if (installed) {
                Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
                // A missing launch intent or a failed start falls through to the download rather
                // than returning.
                if (launch != null && startActivity(context, launch)) {
                    LiquidAdTracker.jump(bid, "", "", 0L, 1);
                    return;
                }
            }
            // A download action without a download URL ends up at the landing page.
            if (!TextUtils.isEmpty(bid.downloadUrl)) {
                download(context, bid, downloadListener);
                return;
            }
        }
        if (!TextUtils.isEmpty(bid.landingUrl)) {
            Intent intent = new Intent(context, X5WebViewActivity.class);
            intent.putExtra("url", bid.landingUrl);
            intent.putExtra("from", "ad");
            intent.putExtra("schemeSupport", true);
            intent.putExtra("downloadTag", bid.getAction());
            // A null package name is sent as "" so the web page always receives a string extra.
            intent.putExtra("packageName", packageName == null ? "" : packageName);
            startActivity(context, intent);
        } else {
            BLogger.e(TAG, "ad " + bid.getUuid() + " has nowhere to go");
        }
    }

    /**
     * False when no activity takes the intent.
     */
    private static boolean startActivity(Context context, Intent intent) {
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            BLogger.e(TAG, "cannot open " + intent + ": " + e.getMessage());
            return false;
        }
    }

    /**
     * Downloads the app through the system download manager and hands the file to the installer
     * when it is complete.
     */
    private static void download(Context context, final AdItem.Bid bid, final LiquidAdDownloadListener listener) {
        final String url = bid.downloadUrl;
        final Context appContext = context.getApplicationContext();
        final DownloadManager manager = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file is named after the package, or after the current time in milliseconds when the
        // bid has none, e.g. "<millis>.apk".
        String fileName = (TextUtils.isEmpty(bid.packageName) ? String.valueOf(System.currentTimeMillis()) : bid.packageName) + ".apk";
        request.setDestinationInExternalFilesDir(appContext, Environment.DIRECTORY_DOWNLOADS, fileName);
        // The returned id is captured by the receiver below and is the only thing it uses to pick
        // out this download.
        final long downloadId = manager.enqueue(request);
        LiquidAdTracker.download(bid, "download_start");
        if (listener != null) {
            listener.onDownloadStart(url);
        }
        // Registered on the application context so it keeps working after the clicked view or
        // activity goes away.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                // The completion broadcast is sent for every download; broadcasts for other ids,
                // or with no id (read as -1), are ignored.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
                    return;
                }
                // Unregistering on the first matching broadcast, before the status is checked,
                // means each download is handled at most once, whether it failed or succeeded.
                appContext.unregisterReceiver(this);
                boolean success = false;
                // A missing cursor or an empty row leaves success false, so the download is
                // reported as failed.
                Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(downloadId));
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        success = status == DownloadManager.STATUS_SUCCESSFUL;
                    }
                    cursor.close();
                }
                if (!success) {
                    LiquidAdTracker.download(bid, "download_fail");
                    if (listener != null) {
                        listener.onDownloadFail(url);
                    }
                    return;
                }
                LiquidAdTracker.download(bid, "download_finish");
                if (listener != null) {
                    listener.onDownloadFinish(url);
                }
                Intent install = new Intent(Intent.ACTION_VIEW);
                // The manager's URI for the file plus the read grant let the installer open it;
                // startActivity adds NEW_TASK because appContext is not an Activity.
                install.setDataAndType(manager.getUriForDownloadedFile(downloadId), "application/vnd.android.package-archive");
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(appContext, install);
            }
        };
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // From API 33 a runtime receiver is registered with an export flag; the completion
        // broadcast comes from the system's download service, so the receiver is exported.
        if (Build.VERSION.SDK_INT >= 33) {
            appContext.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            appContext.registerReceiver(receiver, filter);
        }
    }
}
