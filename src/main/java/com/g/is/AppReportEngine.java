/*
 * Collects events into a shared pending list and uploads them in batches on one daemon thread. add
 * builds each record and appends it under the engine's monitor. scheduleFlush queues flush on the
 * executor unless the engine is not initialized or a delayed flush is already waiting. flush takes
 * the whole list under the monitor and then POSTs it without holding the lock. The config and the
 * pending list are the state shared between callers and the upload thread, and both are guarded by
 * that monitor. A failed batch goes to fail and is not put back.
 */
package com.g.is;

import android.content.Context;
import android.text.TextUtils;

import com.android.appconfig.AppConfigManager;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util2.Logger;

/**
 * Event log uploader. onEvent collects events and sends them a few seconds later in one batch;
 * onEventNow sends at once. A batch is POSTed as JSON to the game server's /report/log with the
 * project and log store names. Events given before initialize wait and go out after it. A failed
 * upload is reported to the AppCustomController and dropped.
 */
public class AppReportEngine {
    private static final String TAG = "AppReportEngine";
    /**
     * Events reported through onEvent within this many milliseconds of the first waiting delayed
     * flush go out in that flush's batch.
     */
    private static final long BATCH_DELAY_MS = 3000;

    private static final AppReportEngine engine = new AppReportEngine();

    /**
     * Events not yet sent: add appends to this list and flush empties it, both while holding the
     * engine's monitor.
     */
    private final List<JSONObject> pending = new ArrayList<>();
    /**
     * A single thread runs each flush in turn, so two batches are never uploaded at the same time;
     * as a daemon thread it does not keep the process alive.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "app_report");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Default settings with empty strings and no controller, used until initialize replaces them.
     */
    private CBuilder config = new CBuilder();
    private boolean initialized;
    /**
     * True from the moment a flush is queued until that flush starts; it lets delayed requests
     * merge into one flush.
     */
    private boolean flushScheduled;

    /**
     * Never null; events reported before initialize are held.
     */
    public static AppReportEngine getAppReportEngine() {
        return engine;
    }

    public static void initialize(Context context, CBuilder builder) {
        synchronized (engine) {
            // A null builder becomes defaults, so add and flush can read config without checking
            // it for null.
            engine.config = builder == null ? new CBuilder() : builder;
            engine.initialized = true;
        }
        // Delay 0 sends any events collected before initialize straight away; this runs outside
        // the lock because scheduleFlush takes the lock itself.
        engine.scheduleFlush(0);
    }

    public void onEvent(String eventName, Map<String, String> params) {
        add(eventName, params);
        scheduleFlush(BATCH_DELAY_MS);
    }

    public void onEventNow(String eventName, Map<String, String> params) {
        add(eventName, params);
        // Delay 0 always queues a flush once the engine is initialized, even when a delayed one is
        // waiting; whichever runs later finds either an empty list or only newer events.
        scheduleFlush(0);
    }

    /**
     * Builds the record at once, so later changes to the caller's map do not reach it.
     */
    private void add(String eventName, Map<String, String> params) {
        try {
            JSONObject event = new JSONObject();
            event.put("event", eventName);
            event.put("time", System.currentTimeMillis());
            JSONObject values = new JSONObject();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // String.valueOf turns a null key into "null", and a null value is stored as
                    // "".
                    values.put(String.valueOf(entry.getKey()), entry.getValue() == null ? "" : entry.getValue());
                }
            }
            event.put("params", values);
            // Only the append and the controller reads hold the lock; the JSON building above runs
            // without it.
            synchronized (this) {
                AppCustomController controller = config.controller;
                if (controller != null) {
                    event.put("oaid", controller.getOaid());
                    event.put("sm_id", controller.getSmId());
                    UserInfo user = controller.getUserInfo();
                    if (user != null) {
                        event.put("user_id", user.getUserId());
                    }
                }
                if (config.debug) {
                    Logger.logDebugTagged(TAG, event.toString());
                }
                pending.add(event);
            }
        } catch (Exception e) {
            Logger.logError(TAG, "event " + eventName + " dropped: " + e);
        }
    }

    private synchronized void scheduleFlush(long delayMs) {
        // Example: an onEvent at 0 ms queues a flush for 3000 ms; an onEvent at 1000 ms returns
        // here, and its event goes out in the 3000 ms batch. Before initialize nothing is queued
        // and events just accumulate.
        if (!initialized || (flushScheduled && delayMs > 0)) {
            return;
        }
        flushScheduled = true;
        executor.schedule(this::flush, delayMs, TimeUnit.MILLISECONDS);
    }

    private void flush() {
        List<JSONObject> batch;
        CBuilder cfg;
        synchronized (this) {
            // Cleared first, so an event added while this upload runs queues a new flush.
            flushScheduled = false;
            if (pending.isEmpty()) {
                return;
            }
            // Copied and cleared under the lock, so events added during the network call land in
            // the next batch.
            batch = new ArrayList<>(pending);
            pending.clear();
            // The config is read together with the batch, so an initialize that happens during the
            // upload does not mix two sets of settings in one request.
            cfg = config;
        }
        String body = "";
        HttpURLConnection connection = null;
        try {
            JSONObject json = new JSONObject();
            json.put("project", cfg.project);
            json.put("logstore", cfg.logStoreName);
            json.put("channel", cfg.channel);
            json.put("sdk_version", cfg.sdkVersion);
            json.put("logs", new JSONArray(batch));
            body = json.toString();
            // The server base is read from the settings on every flush; an empty one ends in fail
            // with code -1.
            String server = AppConfigManager.getInstance().getServerUrl();
            if (TextUtils.isEmpty(server)) {
                throw new IllegalStateException("no server base url");
            }
            connection = (HttpURLConnection) new URL(server + "/report/log").openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // Integer division turns any status from 200 to 299 into 2; for example, 404 gives 4
            // and is reported through fail with code 404.
            if (code / 100 != 2) {
                fail(cfg, code, body, "HTTP " + code);
            }
        } catch (Exception e) {
            // Errors in building the JSON, connecting, writing or reading the status give code -1;
            // body is still "" if the JSON could not be built.
            fail(cfg, -1, body, String.valueOf(e));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void fail(CBuilder cfg, int code, String body, String message) {
        Logger.logError(TAG, "upload failed: " + message);
        if (cfg.controller != null) {
            try {
                // The size reported is the UTF-8 byte length of the body rather than a count of
                // events; an exception thrown by the controller is swallowed, so it never reaches
                // the executor thread.
                cfg.controller.setLogProducerClientError(code, body.getBytes(StandardCharsets.UTF_8).length, message,
                        cfg.project + "/" + cfg.logStoreName);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Settings for initialize; each setter returns the builder, so calls chain. A string set to
     * null drops that key from the upload body, because JSONObject.put removes a key whose value
     * is null.
     */
    public static class CBuilder {
        private String channel = "";
        private boolean debug;
        private String project = "";
        private String logStoreName = "";
        private String sdkVersion = "";
        /**
         * Optional: without it, events carry no oaid, sm_id or user_id, and failed uploads are
         * only logged.
         */
        private AppCustomController controller;

        public CBuilder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public CBuilder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public CBuilder setProject(String project) {
            this.project = project;
            return this;
        }

        public CBuilder setLogStoreName(String logStoreName) {
            this.logStoreName = logStoreName;
            return this;
        }

        public CBuilder setSdkversion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }

        public CBuilder setAppCustomController(AppCustomController controller) {
            this.controller = controller;
            return this;
        }
    }
}
