/*
 * Builds and sends one launch_app event once a device id is available. registerObserver subscribes
 * this object for config and id callbacks on the given AppLogInstance, or on the static AppLog
 * when none was given. The request-result, save and id-load callbacks all lead to postEvent, which
 * moves work off the main thread. doPostEvent gathers click-id, package, hardware, network and
 * optional UAID data into a header, wraps it with timing fields and uploads it on a new thread.
 * Once the static posted flag is set, every later attempt by any instance returns early.
 */
package app.ad.report;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.ad.common.uaid.identity.UAIDDelegate;
import com.bytedance.ads.convert.broadcast.common.EncryptionTools;
import com.bytedance.applog.convert.IPIDProvider;

import org.json.JSONObject;

import app.api.AppLog;
import app.api.AppLogInstance;
import app.api.ConfigListener;
import app.api.IdLoadListener;
import app.convert.ClickIdInfo;
import app.convert.ConvertManager;
import app.uaid.UaidInfo;
import app.util.Pair;

public class EventReporter implements IdLoadListener, ConfigListener {
    public static final Boolean FALSE_VALUE = Boolean.FALSE;
    /**
     * Holds the last IdInfo.did received in onIdsLoaded and is shared by all instances. It is null
     * until then, and because JSONObject.put with a null value removes the key, the header then
     * has no oaid entry.
     */
    public static String oaid;
    public Context context;
    /**
     * Static, so once any instance sets it, every instance stops posting. It is set before the
     * header is built, so a failure after that point is never retried.
     */
    public static Boolean posted;
    public AppLogInstance config;
    public boolean includeUaid;
    /**
     * Wall-clock milliseconds of the latest id-load and save callbacks. -1 means that callback has
     * not fired yet, and they are sent as strings, for example "-1".
     */
    public long oaidCallbackTime;
    public long didCallbackTime;

    static {
        posted = FALSE_VALUE;
    }

    /**
     * includeUaid ends up as the argument; when it is false the blocking UAID lookup in
     * doPostEvent is skipped.
     */
    public EventReporter(Context con, AppLogInstance conf, boolean includeUaid) {
        this.includeUaid = true;
        this.oaidCallbackTime = -1;
        this.didCallbackTime = -1;
        this.includeUaid = includeUaid;
        context = con;
        config = conf;
    }

    /**
     * Without this call no callback reaches postEvent, so nothing is sent unless postEvent is
     * called directly.
     */
    public void registerObserver() {
        if (config != null) {
            config.setConfigListener(this);
            config.setIdLoadListener(this);
        } else {
            AppLog.setConfigListener(this);
            AppLog.setIdLoadListener(this);
        }
        Log.d("Convert:EventReporter", "set appLog observer");
    }

    @Override
    public void onRequestResult(boolean b, String s, String s1, String s2, String s3, String s4, String s5) {
        // Every request result triggers an attempt; doPostEvent ignores it once posted is set or
        // while the device id is still empty.
        this.postEvent(context, config);
    }

    @Override
    public void onConfigLoaded(boolean b, JSONObject s) {

    }

    @Override
    public void onSaved(String s, String s1, String s2) {
        Log.d("Convert:EventReporter", "onIdLoaded: ");
        this.didCallbackTime = System.currentTimeMillis();
        this.postEvent(context, config);
    }

    @Override
    public void onIdsLoaded(IdInfo idInfo) {
        Log.d("Convert:EventReporter", "onOaidLoaded: ");
        // The did field of IdInfo is what is stored and later sent under the oaid key.
        oaid = idInfo.did;
        this.oaidCallbackTime = System.currentTimeMillis();
        this.postEvent(context, config);
    }

    @Override
    public void onRemoved(String s, String s1) {

    }

    @Override
    public void onConfigChanged(boolean b, JSONObject s) {

    }

    public void postEvent(Context context, AppLogInstance conf) {
        // Calls from the main thread are moved to a new thread because doPostEvent can block, for
        // example on package queries and the UAID lookup.
        if(Thread.currentThread() == Looper.getMainLooper().getThread()) {
            new Thread(new Runnable() {
                public void run() {
                    doPostEvent(context, conf);
                }
            }).start();
        } else {
            this.doPostEvent(context, conf);
        }
    }
    public final void doPostEvent(Context context, AppLogInstance conf) {
        // The lock makes concurrent callbacks on this instance pass the posted check one at a
        // time, so the second caller sees posted already true.
        synchronized (this) {
            Log.d("Convert:EventReporter", "try post event");

            JSONObject header;
            if (posted) {
                return;
            }

            // A null conf or an empty device id returns without setting posted, so a
            // later callback can try again.
            if (conf == null) {
                Log.d("Convert:EventReporter", "conf is null");
                return;
            }
            String did = conf.getDid();
            if (TextUtils.isEmpty(did)) {
                Log.d("Convert:EventReporter", "did is empty");
                return;
            }
            // A null context also returns before posted is set, so a later callback can still
            // post.
            if (context == null) {
                Log.d("Convert:EventReporter", "context is null");
                return;
            }
            // Set before any data is gathered. If building the header throws, the method returns
            // with posted still true and no event is ever sent.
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
                // A missing package entry only drops app_version and app_install_time; the rest of
                // the header is still sent.
                try {
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    header.put("app_version", packageInfo.versionName);
                    header.put("app_install_time", String.valueOf(packageInfo.firstInstallTime));
                } catch (PackageManager.NameNotFoundException unused) {
                }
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
                        .put("ipv6", IPIDProvider.getAllIPV6Address())
                        .put("oaid", oaid)
                        .put("os_name", "android")
                        .put("app_channel", app_channel)
                        .put("click_id_source", click_id_source)
                        .put("click_id_nature", click_id_nature)
                        .put("pkg_info", EncryptionTools.getZDataP(context));
                // The lookup is synchronous with a 5000 timeout argument and runs while the lock
                // is held. Its string form is parsed back into a nested object under u_t, and a
                // parse failure aborts the post with posted already true.
                if (this.includeUaid) {
                    UaidInfo uaidInfo = UAIDDelegate.INSTANCE.getUAIDInfoSync(context, 5000L);
                    JSONObject uid = new JSONObject(uaidInfo.toString());
                    header.put("u_t", uid);
                }
                header.put("applog_sdk_version", AppLog.getSdkVersion());
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("Convert:EventReporter", "create request params failed" + e.getMessage());
                return;
            }

            // Wraps the header with the event name and timing fields, all written as decimal
            // strings. For example, a save callback that never fired gives did_callback_time "-1".
            try {

                // event 参数
                final JSONObject bodyParams = new JSONObject()
                        .put("header", header)
                        .put("event_name", "launch_app")
                        .put("local_time", String.valueOf(System.currentTimeMillis()))
                        .put("sdk_init_time", String.valueOf(ConvertManager.startTime))
                        .put("oaid_callback_time", String.valueOf(this.oaidCallbackTime))
                        .put("did_callback_time", String.valueOf(this.didCallbackTime));

                // 异步上传 event
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Upload runs on its own thread so the lock is released right away. Its
                        // outcome is not reported back, and posted stays true either way.
                        EventUploader.upload(bodyParams, "Convert:EventReporter");
                    }
                }).start();
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("Convert:EventReporter", "create request params failed" + e.getMessage());
            }
        }
    }
}
