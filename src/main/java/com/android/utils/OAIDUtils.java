/*
 * Keeps the process-wide device OAID, built on OAIDHelper. loadOAID queues listeners and starts a
 * single OAIDHelper lookup. When the helper reports, the OAID is settled (the new value, else the
 * stored one), persisted under "key_oaid", copied into GlobalConfig, and the queued listeners are
 * notified on the main thread. requestQAIDConf fetches an encrypted certificate from URL_PEM and
 * stores the decoded PEM under "key_oaid_pem", where OAIDHelper.loadPemFromAssetFile looks first.
 * With retry set, it then calls loadOAID. The listeners list and the loaded flag, guarded by the
 * list's lock, are the state shared between callers and the main-thread notification.
 */
package com.android.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.android.appconfig.AppConfigManager;
import com.appbox.baseutils.AesUtils;
import com.appbox.baseutils.GlobalConfig;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import app.util2.AppContextHolder;
import app.util2.Logger;
import app.util2.MmkvStore;

public class OAIDUtils {
    /**
     * Static final and built once at class initialisation from the configured base URL.
     */
    public static final String URL_PEM = "https://confme." + AppConfigManager.getInstance().getBaseUrl()+ "/pem";
    private OAIDHelper oaidHelper;
    private String oaid = "";
    private boolean isLoading = false;
    /**
     * Start of the timing shown as "time" in the get_oaid_success and load_success events.
     * loadOAID sets it only while it is still 0, and requestQAIDConf resets it on each request it
     * starts.
     */
    private long requestTime = 0;
    /**
     * Main-looper handler, so every listener callback runs on the main thread whatever thread the
     * SDK reports on.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private final List<LoadOAIDListener> listeners = new ArrayList<>();
    /**
     * Becomes true on the main thread after the first OAID result. From then on, new listeners are
     * posted at once instead of being queued.
     */
    private boolean loaded = false;

    /**
     * Holder idiom: the instance is created when InstanceHolder is first used, and the JVM does
     * that once.
     */
    public static class InstanceHolder {
        public static OAIDUtils instance = new OAIDUtils();

        public static OAIDUtils getInstance() {
            return instance;
        }
    }

    public static OAIDUtils instance() {
        return InstanceHolder.getInstance();
    }

    public String getOaid() {
        return oaid;
    }

    public void loadOAID(final LoadOAIDListener listener) {
        Logger.logDebugTagged(OAIDHelper.TAG, "loadOAID");
        // Keeps the earliest start time, so the success event measures from the first request.
        if (requestTime == 0) {
            requestTime = System.currentTimeMillis();
        }

        // Only the first call creates a helper and starts the lookup. A later call's listener is
        // kept and called with the others, or at once when the OAID has already arrived.
        synchronized (listeners) {
            if (loaded) {
                if (listener != null) {
                    handler.post(listener::onLoad);
                }
            } else if (listener != null) {
                listeners.add(listener);
            }
        }
        if (oaidHelper == null) {
            Logger.logDebugTagged(OAIDHelper.TAG, "start loadOAID");
            oaidHelper = new OAIDHelper(new OAIDHelper.AppIdsUpdater() {
                @Override
                public void onIdsValid(String newOAID) {
                    // Order matters here. A non-empty newOAID is taken into memory; otherwise an
                    // empty in-memory value is filled from storage. The resulting value is then
                    // written to "key_oaid" and GlobalConfig.
                    String oaid = MmkvStore.getString("key_oaid", "");
                    if (!TextUtils.isEmpty(newOAID)) {
                        OAIDUtils.this.oaid = newOAID;
                    } else if (TextUtils.isEmpty(OAIDUtils.this.oaid)) {
                        OAIDUtils.this.oaid = oaid;
                    }

                    Logger.logDebugTagged(OAIDHelper.TAG, "oaid = " + OAIDUtils.instance().getOaid());
                    // The value is written back even when unchanged, keeping storage and
                    // GlobalConfig in step with memory. If all three sources are empty, "" is
                    // stored.
                    MmkvStore.putString("key_oaid", OAIDUtils.this.oaid);
                    GlobalConfig.getInstance().setOaid(OAIDUtils.this.oaid);
                    Logger.logDebugTagged(OAIDHelper.TAG, "oaid = " + OAIDUtils.instance().getOaid());
                    HashMap<String, String> params = new HashMap<>();
                    params.put("status","get_oaid_success");
                    params.put("time","" + (System.currentTimeMillis() - requestTime));
                    MultiProcessBoxTracker.onEvent("u_get_oaid_new", params);

                    // Setting the flag and draining the queue happen under one lock. A listener
                    // added at the same moment is therefore either in this snapshot or sees loaded
                    // and is posted directly, so it is called exactly once.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            List<LoadOAIDListener> waiting;
                            synchronized (listeners) {
                                loaded = true;
                                waiting = new ArrayList<>(listeners);
                                listeners.clear();
                            }
                            // Listeners run outside the lock on a copied snapshot, so a listener
                            // may call loadOAID again without blocking.
                            for (LoadOAIDListener waiter : waiting) {
                                waiter.onLoad();
                            }
                        }
                    });
                }
            });
            oaidHelper.getDeviceIds(AppContextHolder.getContext());
        }
    }

    /**
     * With retry set, loadOAID follows the request in every outcome: on an HTTP error, on success
     * whatever the code field holds, and on a parse or decrypt failure.
     */
    public void requestQAIDConf(final boolean retry, final LoadOAIDListener listener) {
        Logger.logDebugTagged(OAIDHelper.TAG, "requestQAIDConf");
        if (isLoading) {
            return;
        }

        isLoading = true;
        requestTime = System.currentTimeMillis();
        RetrofitHttpManager.get(URL_PEM).execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                String message = e.getMessage();
                Logger.logDebugTagged(OAIDHelper.TAG, message);
                if (retry) {
                    loadOAID(listener);
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("status","error");
                params.put("error",e.getMessage());
                MultiProcessBoxTracker.onEvent("u_get_oaid_new", params);
            }

            @Override
            public void onSuccess(String response) {
                Logger.logDebugTagged(OAIDHelper.TAG, "onSuccess = " + response);
                try {
                    JSONObject json = new JSONObject(response);
                    // Only a response whose code is 1 replaces the stored PEM. A missing code
                    // field throws and lands in the catch below.
                    if (json.getInt("code") == 1) {
                        // 返回的证书内容经过加密和Base64编码
                        response = new String(Base64.decode(AesUtils.decrypt(json.optString("data")), Base64.DEFAULT));
                        Logger.logDebugTagged(OAIDHelper.TAG, response);
                        // Stored where OAIDHelper.loadPemFromAssetFile looks first, so the next
                        // certificate install uses this text instead of the bundled asset.
                        MmkvStore.putString("key_oaid_pem", response);
                        HashMap<String, String> params = new HashMap<>();
                        params.put("status","load_success");
                        params.put("time","" + (System.currentTimeMillis() - requestTime));
                        MultiProcessBoxTracker.onEvent("u_get_oaid_new", params);
                    }

                    if (retry) {
                        loadOAID(listener);
                    }
                } catch (Exception e) {
                    Logger.logDebugTagged(OAIDHelper.TAG, e.getMessage());
                    if (retry) {
                        loadOAID(listener);
                    }
                }
            }
        });
    }

    public interface LoadOAIDListener {
        /**
         * Called on the main thread once the OAID is settled. It carries no value, so read the
         * OAID through getOaid.
         */
        void onLoad();
    }
}
