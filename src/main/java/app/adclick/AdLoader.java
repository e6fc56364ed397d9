/*
 * Every request is built the same way: baseBody supplies the device, app and user fields, the
 * caller adds its own, and post sends it and returns the raw answer or throws. Config, app control
 * and ad requests share a two-thread pool, while reports and tracking pings go through a separate
 * single thread. Results and errors travel back to listeners through mainHandler; errors always go
 * through postError, which also logs them. fetchConfig stores the answer text in shared
 * preferences and clears AdxManager's cached config objects, so they are parsed again from the new
 * text. requestAds checks the answer, drops null bids, fills in missing slot ids, and hands the
 * rest to per-format callbacks that wrap each bid.
 */
package app.adclick;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.appconfig.AppConfigManager;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.AppControlListener;
import com.lannevel.adx.sdk.ConfigBackListener;
import com.lannevel.adx.sdk.LiquidAdSlot;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.LiquidFeedAd;
import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.adx.sdk.LiquidSplashAd;
import com.lannevel.adx.sdk.base.AdConfig;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.AdItem;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.LiquidAdTracker;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import app.ad.DrawVideoAd;
import app.ad.FeedAd;
import app.ad.RewardVideoAd;
import app.ad.SplashAd2;
import app.ads.AdxManager;

/**
 * Talks to the game's server for the exchange: the ad config, own ads, app control and event
 * reports. All calls are POSTs of a JSON object to the server's base URL plus a path:
 * <ul>
 * <li>/adx/config: the device and user; answers an AdSetting ({"code":0,"data":{"as":{...}}}),
 * stored as "liquid_ad_config". When it asks for the unit config (as.rsc), /adx/unit_config
 * answers an AdSlotSetting, stored as "liquid_ad_unit_config".</li>
 * <li>/adx/ad: the slot, the ad type (splash, feed, draw, reward) and the waterfall tier; answers
 * an AdItem ({"code":0,"bids":[...]}).</li>
 * <li>/adx/app_control: {"app_key"}; answers the app's switches.</li>
 * <li>/adx/report: one event {"event","core","params"}.</li>
 * </ul>
 * Work runs on a background thread and listeners are called on the main thread. When the server
 * does not answer, listeners get an error and reports are dropped.
 */
public final class AdLoader {
    private static final String TAG = "UAD_ADX";
    /**
     * Used for every exception on the request path: no base URL, connection failure, a non-2xx
     * status, or an answer that cannot be parsed.
     */
    public static final int ERROR_NETWORK = 60001;
    /**
     * Used when the answer parses but has a non-zero code or no non-null bids.
     */
    public static final int ERROR_NO_AD = 60002;

    /**
     * Sent with every request, so the server may answer test ads.
     */
    public static boolean devMode = false;

    /**
     * At most two config, app-control or ad requests run at once; any more wait in the queue in
     * the order they were submitted.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(2, daemon("adx_request"));
    /**
     * Reports and tracking URLs wait on their own thread, so they never hold up an ad request.
     */
    private static final ExecutorService reportExecutor = Executors.newSingleThreadExecutor(daemon("adx_report"));
    /**
     * Every listener call in this class is posted here, so listeners always run on the main
     * thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AdLoader() {
    }

    /**
     * Daemon threads do not keep the process alive; every thread of a pool gets the same name.
     */
    private static ThreadFactory daemon(final String name) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, name);
                thread.setDaemon(true);
                return thread;
            }
        };
    }

    // ---- config ----

    /**
     * Fetches the config and stores it; the config facade reads it on its next getter call.
     * listener may be null.
     */
    public static void uploadConfig(final ConfigBackListener listener) {
        // The config is stored even when listener is null; only the callback is skipped.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final AdSetting setting = fetchConfig();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) {
                            return;
                        }
                        if (setting == null) {
                            listener.onFailed();
                        } else {
                            // Safe to dereference because fetchConfig returns non-null only after
                            // checking data and as.
                            listener.onSuccess(setting.data.as.sid_n, setting.data.as.sid_f);
                        }
                    }
                });
            }
        });
    }

    /**
     * Runs on the background thread. Returns null when the server gives no usable config.
     */
    private static AdSetting fetchConfig() {
        Context context = AdTool.getAdTool().getContext();
        try {
            String text = post("/adx/config", baseBody(), 0);
            // Malformed JSON throws and is caught below, giving null and so onFailed.
            AdSetting setting = JSON.parseObject(text, AdSetting.class);
            if (setting == null || setting.code != 0 || setting.data == null || setting.data.as == null) {
                BLogger.e(TAG, "config answer without data: " + text);
                return null;
            }
            SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance(context);
            // The raw answer text is stored as received, and the "ad_config_callback" flag records
            // that a valid config answer has arrived.
            prefs.putString("liquid_ad_config", text);
            prefs.putString("ad_config_callback", "true");
            // Dropping the cached object makes the facade parse the stored text on its next getter
            // call.
            AdxManager.getInstance().adConfig = null;
            // A failed unit-config request is only logged; the main config still counts as a
            // success. The unit answer is stored without checking its code.
            if (setting.data.as.rsc) {
                try {
                    String unitText = post("/adx/unit_config", baseBody(), 0);
                    prefs.putString("liquid_ad_unit_config", unitText);
                    AdxManager.getInstance().unitSlotConfig = null;
                } catch (Exception e) {
                    BLogger.e(TAG, "unit config request failed: " + e);
                }
            }
            return setting;
        } catch (Exception e) {
            BLogger.e(TAG, "config request failed: " + e);
            return null;
        }
    }

    public static void loadAppControl(final String appKey, final AppControlListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject body = baseBody();
                    body.put("app_key", appKey);
                    // The answer text is passed on unparsed; its code is not checked here.
                    final String text = post("/adx/app_control", body, 0);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onSuccess(text);
                            }
                        }
                    });
                } catch (Exception e) {
                    // A null listener gives a null sink, so the error is logged but nothing is
                    // posted.
                    postError(listener == null ? null : new ErrorSink() {
                        @Override
                        public void onError(int code, String msg) {
                            listener.onError(code, msg);
                        }
                    }, ERROR_NETWORK, "app control request failed: " + e);
                }
            }
        });
    }

    // ---- own ads ----

    /**
     * waitTime is the splash countdown used when the bid gives none.
     */
    public static void loadSplashAd(final LiquidAdSlot slot, AdConfig config,
                                    final LiquidSplashAd.SplashAdListener listener, final long waitTime) {
        requestAds(slot, config, "splash", new AdsCallback() {
            @Override
            public void onBids(List<AdItem.Bid> bids) {
                // requestAds guarantees at least one bid; only the first is used, e.g. a bid wait
                // time of 0 with waitTime 5000 becomes 5000, while a bid value of 3000 is kept.
                AdItem.Bid bid = bids.get(0);
                if (bid.slotWaitTime <= 0) {
                    bid.slotWaitTime = waitTime;
                }
                if (listener != null) {
                    listener.onLoad(new SplashAd2(bid));
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (listener != null) {
                    listener.onError(code, msg);
                }
            }
        });
    }

    public static void loadFeedAd(LiquidAdSlot slot, AdConfig config, final LiquidFeedAd.FeedAdListener listener) {
        requestAds(slot, config, "feed", new AdsCallback() {
            @Override
            public void onBids(List<AdItem.Bid> bids) {
                // Each bid is wrapped, in the server's order.
                List<LiquidFeedAd> ads = new ArrayList<>();
                for (AdItem.Bid bid : bids) {
                    ads.add(new FeedAd(bid));
                }
                if (listener != null) {
                    listener.onLoad(ads);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (listener != null) {
                    listener.onError(code, msg);
                }
            }
        });
    }

    public static void loadDrawVideoAd(LiquidAdSlot slot, AdConfig config,
                                       final LiquidDrawVideoAd.DrawVideoAdListener listener) {
        requestAds(slot, config, "draw", new AdsCallback() {
            @Override
            public void onBids(List<AdItem.Bid> bids) {
                List<LiquidDrawVideoAd> ads = new ArrayList<>();
                for (AdItem.Bid bid : bids) {
                    ads.add(new DrawVideoAd(bid));
                }
                if (listener != null) {
                    listener.onLoad(ads);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (listener != null) {
                    listener.onError(code, msg);
                }
            }
        });
    }

    /**
     * showLoading is passed on to the server, which may then answer a slower but surer ad.
     */
    public static void loadRewardVideoAd(LiquidAdSlot slot, AdConfig config,
                                         final LiquidRewardVideoAd.RewardVideoAdListener listener,
                                         boolean showLoading) {
        // The loading flag is encoded in the type string: true sends "reward_loading", false sends
        // "reward".
        requestAds(slot, config, showLoading ? "reward_loading" : "reward", new AdsCallback() {
            @Override
            public void onBids(List<AdItem.Bid> bids) {
                if (listener != null) {
                    // Only the first bid is used; any further bids are ignored.
                    listener.onLoad(new RewardVideoAd(bids.get(0)));
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (listener != null) {
                    listener.onError(code, msg);
                }
            }
        });
    }

    private interface ErrorSink {
        void onError(int code, String msg);
    }

    private interface AdsCallback extends ErrorSink {
        /**
         * Called on the main thread with at least one bid.
         */
        void onBids(List<AdItem.Bid> bids);
    }

    private static void requestAds(final LiquidAdSlot slot, final AdConfig config, final String type,
                                   final AdsCallback callback) {
        // A null slot fails at once with code -1, with no request sent and nothing tracked.
        if (slot == null) {
            postError(callback, -1, "adx slot is null");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject body = baseBody();
                    body.put("slot_id", slot.getSlotId());
                    body.put("type", type);
                    body.put("orientation", slot.getOrientation());
                    body.put("source", slot.getSource());
                    body.put("unit_id", slot.getUnitId());
                    body.put("cpm", slot.getCpm());
                    body.put("rpm", slot.getRpm());
                    body.put("wf_sort", slot.getWf_sort());
                    body.put("wf_switch", slot.getWf_switch());
                    body.put("is_fs", slot.getIs_fs());
                    body.put("is_force", slot.isIs_force());
                    body.put("rty_cn", slot.getRty_cn());
                    body.put("req_count", slot.getReq_count());
                    body.put("app_info", slot.getAppInfo());
                    body.put("web_info", slot.getWebInfo());
                    // With no config the timeout is 0, which post turns into 5000 ms; a slot value
                    // such as 3000 applies to both the connect and the read timeout.
                    long timeout = config == null ? 0 : config.getSlotTimeout(slot.getSlotId());
                    String text = post("/adx/ad", body, timeout);
                    AdItem item = JSON.parseObject(text, AdItem.class);
                    if (item == null || item.code != 0 || item.bids == null || item.bids.isEmpty()) {
                        // The message carries the server's code and text, e.g. code 3 with msg "x"
                        // gives "3 x"; a null item gives "no answer".
                        String msg = item == null ? "no answer" : item.code + " " + item.msg;
                        LiquidAdTracker.error(slot.getSlotId(), ERROR_NO_AD, "adx no ad: " + msg);
                        postError(callback, ERROR_NO_AD, "adx no ad: " + msg);
                        return;
                    }
                    final List<AdItem.Bid> bids = new ArrayList<>();
                    for (AdItem.Bid bid : item.bids) {
                        if (bid != null) {
                            // A bid with slot id 0 takes the requested slot's id, so wrappers and
                            // tracking can always refer to a slot.
                            if (bid.slotId == 0) {
                                bid.slotId = slot.getSlotId();
                            }
                            bids.add(bid);
                        }
                    }
                    // Reached when every bid was null; the error code matches the one above, but
                    // this case is not sent to the tracker.
                    if (bids.isEmpty()) {
                        postError(callback, ERROR_NO_AD, "adx no ad");
                        return;
                    }
                    // The list is built on the worker thread and not touched again after it is
                    // handed to the main thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onBids(bids);
                        }
                    });
                } catch (Exception e) {
                    // Parse errors also land here and are reported as ERROR_NETWORK.
                    LiquidAdTracker.error(slot.getSlotId(), ERROR_NETWORK, "adx request failed: " + e);
                    postError(callback, ERROR_NETWORK, "adx request failed: " + e);
                }
            }
        });
    }

    /**
     * Logs every error, even when there is no sink to receive it.
     */
    private static void postError(final ErrorSink sink, final int code, final String msg) {
        BLogger.e(TAG, code + ":" + msg);
        if (sink == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                sink.onError(code, msg);
            }
        });
    }

    // ---- reports and tracking ----

    /**
     * Sends one event in the background; a failure is only logged.
     */
    public static void report(final String eventName, final Map<String, String> params, final boolean core) {
        // Checked on the caller's thread so nothing is queued when no server is set; post checks
        // again on the report thread.
        if (TextUtils.isEmpty(getBaseUrl())) {
            return;
        }
        reportExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject body = baseBody();
                    body.put("event", eventName);
                    body.put("core", core);
                    body.put("params", new JSONObject(params));
                    post("/adx/report", body, 0);
                } catch (Exception e) {
                    BLogger.d(TAG, "report " + eventName + " failed: " + e);
                }
            }
        });
    }

    /**
     * Calls a tracking URL of a bid in the background; the answer is not read.
     */
    public static void ping(final String url) {
        // A plain request with default settings; reading the response code is what sends it, and
        // the body is never read.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        reportExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    connection.getResponseCode();
                } catch (Exception e) {
                    BLogger.d(TAG, "track " + url + " failed: " + e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    // ---- HTTP ----

    /**
     * The server's base URL handed over at init, else the app config's; a bare host gets https and
     * no trailing slash is kept. "" when none is set.
     */
    public static String getBaseUrl() {
        // The app config's URL is returned as it is; only a base URL handed over at init is
        // normalised.
        String base = AdTool.getAdTool().getBaseUrl();
        if (TextUtils.isEmpty(base)) {
            return AppConfigManager.getInstance().getServerUrl();
        }
        if (!base.contains("://")) {
            base = "https://" + base;
        }
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base;
    }

    /**
     * The device, app and user facts sent with every request.
     */
    private static JSONObject baseBody() throws Exception {
        Context context = AdTool.getAdTool().getContext();
        JSONObject body = new JSONObject();
        body.put("sdk_version", AdxManager.getInstance().getVersionName());
        body.put("dev", devMode);
        body.put("device_id", AdTool.getAdTool().getDeviceId());
        body.put("oaid", GlobalConfig.getOAID());
        body.put("android_id", GlobalConfig.getAndroidId());
        body.put("channel", AdTool.getAdTool().getChannel());
        // With no context only the SDK, device and channel fields are sent.
        if (context != null) {
            body.put("package", context.getPackageName());
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                body.put("version_name", info.versionName);
                body.put("version_code", info.versionCode);
            } catch (Exception e) {
                // the package always knows itself; nothing to add otherwise
            }
            SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance(context);
            body.put("agreement_time", prefs.getLong("agreement_time", 0));
            // The stored user text is sent as a JSON string value, not as a nested object; "{}" is
            // used when none is stored.
            body.put("user", prefs.getString("liquid_ad_user", "{}"));
        }
        return body;
    }

    /**
     * POSTs the body and returns the answer text. timeoutMs of 0 or less uses 5 s. Throws when
     * there is no base URL, no connection, or a status other than 2xx.
     */
    private static String post(String path, JSONObject body, long timeoutMs) throws Exception {
        String base = getBaseUrl();
        if (TextUtils.isEmpty(base)) {
            throw new IllegalStateException("no server base url");
        }
        // For example, 0 or -1 gives 5000 ms, and 3000 gives 3000 ms.
        int timeout = timeoutMs > 0 ? (int) timeoutMs : 5000;
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            out.close();
            int status = connection.getResponseCode();
            // A non-2xx status throws before the body is read, so callers handle it like any other
            // failure.
            if (status < 200 || status >= 300) {
                throw new IllegalStateException("server answered " + status + " for " + path);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            in.close();
            // The whole answer is buffered and decoded as UTF-8 before it is returned.
            return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // Runs on both success and exception, so every path disconnects.
            connection.disconnect();
        }
    }
}
