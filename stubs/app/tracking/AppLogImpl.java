// Stand-in for the analytics SDK's engine (ByteDance applog, re-packaged under app.* behind the
// app.api facade). It sends nothing: it records the events it is given (kept in memory and logged
// while the config's log switch is on) after passing each to the event handler. On start it makes
// or reloads a device id kept in shared preferences, then tells every config listener (onSaved)
// and id listener (onIdsLoaded) on a background thread. Listeners are added, not replaced, and may
// be set before start; events given before start are held until the device id is ready. The OAID
// handed to the id listeners is null: the stand-in binds no vendor id service.
package app.tracking;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.api.AppLogConfig;
import app.api.AppLogInstance;
import app.api.ConfigListener;
import app.api.EventJsonCallback;
import app.api.IdLoadListener;

public class AppLogImpl implements AppLogInstance {
    private static final String TAG = "AppLog";
    public static final String SDK_VERSION = "standin-1.0";

    private final List<ConfigListener> configListeners = new CopyOnWriteArrayList<>();
    private final List<IdLoadListener> idLoadListeners = new CopyOnWriteArrayList<>();
    private final List<JSONObject> pending = new ArrayList<>();
    private final List<JSONObject> recorded = Collections.synchronizedList(new ArrayList<JSONObject>());
    private final List<DataCollector> collectors = new CopyOnWriteArrayList<>();

    private volatile EventJsonCallback eventHandler;
    private volatile boolean enabled = true;
    private volatile boolean started;
    private volatile boolean initialized;
    private volatile AppLogConfig config;
    private volatile String did = "";
    private volatile String userUniqueId;

    public AppLogImpl() {
    }

    @Override
    public String getAppId() {
        AppLogConfig cfg = config;
        return cfg == null ? "" : cfg.getAppId();
    }

    @Override
    public String getSdkVersion() {
        // This is a fixed string here; the real SDK reports its own release version.
        return SDK_VERSION;
    }

    @Override
    public String getDid() {
        return did;
    }

    @Override
    public void onEventV3(String event) {
        onEventV3(event, null);
    }

    @Override
    public void onEventV3(String event, JSONObject params) {
        if (!enabled || event == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("event", event);
            json.put("params", params == null ? new JSONObject() : new JSONObject(params.toString()));
            json.put("local_time_ms", System.currentTimeMillis());
        } catch (Exception e) {
            Log.w(TAG, "bad event " + event, e);
            return;
        }
        synchronized (pending) {
            if (!initialized) {
                pending.add(json);
                return;
            }
        }
        dispatch(json);
    }

    private void dispatch(JSONObject json) {
        try {
            json.put("session_id", getSessionId());
            json.put("device_id", did);
            json.put("user_unique_id", userUniqueId);
            JSONObject header = new JSONObject();
            for (DataCollector collector : collectors) {
                collector.addAccessInfo(header);
            }
            json.put("header", header);
        } catch (Exception e) {
            Log.w(TAG, "event header", e);
        }
        EventJsonCallback handler = eventHandler;
        if (handler != null) {
            try {
                handler.onEvent(json);
            } catch (Exception e) {
                Log.w(TAG, "event handler failed", e);
            }
        }
        recorded.add(json);
        AppLogConfig cfg = config;
        if (cfg != null && cfg.isLogEnabled()) {
            Log.i(TAG, "event " + json);
        }
    }

    /**
     * The events recorded so far, oldest first.
     */
    public List<JSONObject> getRecordedEvents() {
        synchronized (recorded) {
            return new ArrayList<>(recorded);
        }
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public void setUserUniqueId(String userId) {
        userUniqueId = userId;
    }

    @Override
    public String getSessionId() {
        return SessionManager.getSessionId(getAppId());
    }

    @Override
    public void init(Context context, AppLogConfig appLogConfig, Activity activity) {
        start(context, appLogConfig);
    }

    @Override
    public void start(Context context, final AppLogConfig appLogConfig) {
        synchronized (this) {
            if (StringUtils.warnIf(started, "AppLog instance is started already")) {
                return;
            }
            started = true;
            config = appLogConfig;
        }
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        collectors.add(new NetworkCollector(appContext));
        SessionManager.prepare(appLogConfig);
        InstanceFactory.register(appLogConfig.getAppId(), this);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                did = loadDeviceId(appContext, appLogConfig);
                List<JSONObject> held;
                synchronized (pending) {
                    initialized = true;
                    held = new ArrayList<>(pending);
                    pending.clear();
                }
                for (JSONObject json : held) {
                    dispatch(json);
                }
                String configUrl = appLogConfig.getUrlConfig() == null ? "" : String.valueOf(appLogConfig.getUrlConfig().getConfigUrl());
                String response = "{\"device_id\":\"" + did + "\"}";
                for (ConfigListener listener : configListeners) {
                    try {
                        listener.onSaved(configUrl, response, "device_id");
                    } catch (Exception e) {
                        Log.w(TAG, "config listener failed", e);
                    }
                }
                for (IdLoadListener listener : idLoadListeners) {
                    try {
                        listener.onIdsLoaded(new IdLoadListener.IdInfo(null));
                    } catch (Exception e) {
                        Log.w(TAG, "id listener failed", e);
                    }
                }
            }
        }, "applog_start");
        thread.start();
    }

    /**
     * The config's custom id if it gives one, else the id saved by an earlier run, else a new one
     * that is saved.
     */
    private static String loadDeviceId(Context context, AppLogConfig cfg) {
        if (!StringUtils.isEmpty(cfg.getCustomDid())) {
            return cfg.getCustomDid();
        }
        String prefsName = StringUtils.isEmpty(cfg.getStatsName()) ? "applog_stats" : cfg.getStatsName();
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        String key = StringUtils.toDbPrefix(cfg.getAppId()) + "_device_id";
        String id = prefs.getString(key, null);
        if (StringUtils.isEmpty(id)) {
            id = IdGenerator.generateId();
            prefs.edit().putString(key, id).apply();
        }
        return id;
    }

    @Override
    public EventJsonCallback getEventHandler() {
        return eventHandler;
    }

    @Override
    public void setConfigListener(ConfigListener configListener) {
        if (configListener != null) {
            configListeners.add(configListener);
        }
    }

    @Override
    public void setEventHandler(EventJsonCallback eventJsonCallback) {
        eventHandler = eventJsonCallback;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setIdLoadListener(IdLoadListener idLoadListener) {
        if (idLoadListener != null) {
            idLoadListeners.add(idLoadListener);
        }
    }
}
