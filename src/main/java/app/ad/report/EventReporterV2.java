/*
 * Sends one launch_app event marked event_version 2. It works like EventReporter but needs no
 * device id and carries no UAID data. registerObserver subscribes this object for id and config
 * callbacks and also schedules a one-shot timer that calls postEvent after 200 ms, so an attempt
 * happens even if no callback fires. onSaved posts only once an oaid is known, and onIdsLoaded
 * only once the config has a device id, so these callbacks post only when both ids have arrived.
 * postEventSync builds the header and uploads it on a new thread, and the static posted flag stops
 * every later attempt.
 */
package app.ad.report;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.ads.convert.broadcast.common.EncryptionTools;
import com.bytedance.applog.convert.IPIDProvider;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import app.api.AppLog;
import app.api.AppLogInstance;
import app.api.ConfigListener;
import app.api.IdLoadListener;
import app.convert.ClickIdInfo;
import app.convert.ConvertManager;
import app.util.Pair;

public class EventReporterV2 implements IdLoadListener, ConfigListener {
    public static final Boolean FALSE_VALUE = Boolean.FALSE;
    /**
     * Starts as the empty string, which onSaved treats as "no oaid yet"; onIdsLoaded overwrites it
     * with IdInfo.did.
     */
    public static String oaid;
    public Context context;
    /**
     * Static and separate from EventReporter.posted. It is set before the header is built, so a
     * failed build is not retried.
     */
    public static Boolean posted = FALSE_VALUE;
    public AppLogInstance config = null;
    /**
     * -1 until the matching callback fires, so an event posted by the timer before any callback
     * sends "-1" for both.
     */
    public long oaidCallbackTime = -1;
    public long didCallbackTime = -1;

    static {
        oaid = "";
    }

    public EventReporterV2(Context con, AppLogInstance conf) {
        context = con;
        config = conf;
    }

    public void registerObserver() {
        if (config != null) {
            config.setConfigListener(this);
            config.setIdLoadListener(this);
        } else {
            AppLog.setConfigListener(this);
            AppLog.setIdLoadListener(this);
        }
        Log.d("Convert:EventReporterV2", "set appLog observer");

       // The timer thread is a daemon, and the task cancels the timer after its single run.
       final Timer timer= new Timer(true);
       TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                //定时执行的操作
                postEvent(context, config);
                timer.cancel();
            }
        };
        // After 200 ms the task runs on the timer's own thread, not the main thread, so postEvent
        // calls postEventSync directly there.
        timer.schedule(timerTask,200);
    }

    public void postEvent(Context context, AppLogInstance conf) {
        // Main-thread callers get a new thread because building the header queries the package
        // manager and device data.
        if(Thread.currentThread() == Looper.getMainLooper().getThread()) {
            new Thread(new Runnable() {
                public void run() {
                    postEventSync(context, conf);
                }
            }).start();
        } else {
            postEventSync(context, conf);
        }
    }

    public final void postEventSync(Context context, AppLogInstance conf) {
        // Serializes the timer task and callbacks on this instance, so only the first to pass the
        // posted check sends.
        synchronized (this) {
            Log.d("Convert:EventReporterV2", "try post event");

            JSONObject header;
            if (posted) {
                return;
            }

            // A missing config or device id does not stop the post. did stays empty when conf is
            // null, and a null from getDid drops the device_id key, because JSONObject.put removes
            // a key on null.
            String did = "";
            if (conf != null) {
                did = conf.getDid();
            }

            // A null context is the only case that returns before posted is set, leaving room for
            // a later attempt.
            if (context == null) {
                Log.d("Convert:EventReporterV2", "context is null");
                return;
            }
            // From here on no other attempt gets past the posted check, even if the header build
            // below fails.
            posted = true;
            try {
                String app_package = context.getPackageName();
                String client_tun = IPIDProvider.getClientAnpi();
                ClickIdInfo clk = CacheStateUtil.getClickIdInfo(context);
                String click_id = clk.clickId;
                String click_id_source = clk.getFromName();
                String click_id_nature = clk.sourceId;
                String open_udid = OpenUdidHelper.getOpenUdid(context);
                String app_channel = clk.extraId;

                Pair<String, String> uniqueIds = BiddingUtils.getUniqueIds(context, conf);
                header = new JSONObject()
                        .put("app_package", app_package);
                // A missing package entry only drops app_version and app_install_time.
                try {
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    header.put("app_version", packageInfo.versionName);
                    header.put("app_install_time", String.valueOf(packageInfo.firstInstallTime));
                } catch (PackageManager.NameNotFoundException unused) {
                }
                // oaid is still the empty string if no id callback has run, so a timer-driven post
                // sends it empty rather than leaving the key out.
                header.put("client_tun", client_tun)
                        .put("click_id", click_id)
                        .put("sdk_version", "1.3.2.0")
                        .put("model", Build.MODEL)
                        .put("device_brand", Build.BRAND)
                        .put("device_id", did)
                        .put("open_udid", open_udid)
                        .put("app_unique_id_source", uniqueIds.getFirst())
                        .put("app_unique_id", uniqueIds.getSecond())
                        .put("memory", String.valueOf(EncryptionTools.getMemoryInfo(context).totalMem))
                        .put("disk", String.valueOf(EncryptionTools.getDiskTotalBytes()))
                        .put("boot_time_sec", String.valueOf(EncryptionTools.getBootTimeMs()))
                        .put("os_version", "" + Build.VERSION.SDK_INT)
                        .put("oaid", oaid)
                        .put("os_name", "android")
                        .put("app_channel", app_channel)
                        .put("ipv6", IPIDProvider.getAllIPV6Address())
                        .put("click_id_source", click_id_source)
                        .put("click_id_nature", click_id_nature)
                        .put("applog_sdk_version", AppLog.getSdkVersion())
                        .put("pkg_info", EncryptionTools.getZDataP(context))
                ;

            } catch (Exception e) {
                e.printStackTrace();
                Log.d("Convert:EventReporterV2", "create request params failed" + e.getMessage());
                return;
            }

            // Same timing fields as EventReporter, plus event_version "2" to mark this header
            // layout.
            try {

                // event 参数
                JSONObject bodyParams = new JSONObject()
                        .put("header", header)
                        .put("event_name", "launch_app")
                        .put("local_time", String.valueOf(System.currentTimeMillis()))
                        .put("sdk_init_time", String.valueOf(ConvertManager.startTime))
                        .put("oaid_callback_time", String.valueOf(oaidCallbackTime))
                        .put("did_callback_time", String.valueOf(didCallbackTime))
                        .put("event_version", "2")
                        ;

                // 异步上传 event
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Upload runs on its own thread; posted stays true whatever the upload
                        // does.
                        EventUploader.upload(bodyParams, "Convert:EventReporterV2");
                    }
                }).start();
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("Convert:EventReporterV2", "create request params failed" + e.getMessage());
            }
        }
    }

    @Override
    public void onConfigLoaded(boolean b, JSONObject s) {

    }

    @Override
    public void onSaved(String s, String s1, String s2) {
        Log.d("Convert:EventReporterV2", "onIdLoaded: ");
        // The time is recorded even when no post follows, so a later post from onIdsLoaded still
        // carries it.
        didCallbackTime = System.currentTimeMillis();
        // Posts only if onIdsLoaded has already stored a non-empty oaid; otherwise onIdsLoaded or
        // the timer will post.
        if (config != null && !TextUtils.isEmpty(oaid)) {
            postEvent(context, config);
        }
    }

    @Override
    public void onIdsLoaded(IdInfo idInfo) {
        Log.d("Convert:EventReporterV2", "onOaidLoaded: ");
        // Stores the did field of IdInfo as the oaid; a null here makes onSaved's isEmpty check
        // fail.
        oaid = idInfo.did;
        oaidCallbackTime = System.currentTimeMillis();
        // Posts only once the config reports a device id; otherwise onSaved or the timer will
        // post.
        if (config != null && !TextUtils.isEmpty(config.getDid())) {
            postEvent(context, config);
        }
    }

    @Override
    public void onRequestResult(boolean b, String s, String s1, String s2, String s3, String s4, String s5) {

    }

    @Override
    public void onRemoved(String s, String s1) {

    }

    @Override
    public void onConfigChanged(boolean b, JSONObject s) {

    }
}
