/*
 * Wires click-id conversion tracking around one shared manager. Its init stores the application
 * context and, when uaidEnabled is set, starts an asynchronous UAID fetch. It then creates the
 * ConvertHelper with the sticky-broadcast receiver, wraps the global event handler so events gain
 * unique ids, and registers two event reporters. The receiver saves click ids through
 * CacheStateUtil using the context that init stored.
 */
package app.convert;

import android.content.Context;
import android.util.Log;

import com.bytedance.ad.common.uaid.identity.UAIDDelegate;
import com.bytedance.ads.convert.IClickIdReceiver;

import org.json.JSONException;
import org.json.JSONObject;

import app.ad.report.AppContextHolder;
import app.ad.report.BiddingUtils;
import app.ad.report.CacheStateUtil;
import app.ad.report.EventReporter;
import app.ad.report.EventReporterV2;
import app.api.AppLog;
import app.api.AppLogInstance;
import app.api.EventJsonCallback;

import app.util.Pair;

import clickid.ConvertHelper;

public class ConvertManager {

    /**
     * Wall-clock milliseconds of the latest init call; stays -1 until init has run.
     */
    public static long startTime = -1;

    public ConvertHelper convertHelper;
    public EventReporter eventReporter;
    public Context context;
    public final StickyBroadcastReceiver stickyReceiver = new StickyBroadcastReceiver();
    /**
     * Read only inside init: clearing it beforehand skips the UAID fetch and is also handed to
     * EventReporter.
     */
    public boolean uaidEnabled = true;

    /**
     * Holder idiom: the instance is built when this nested class is first used, which the JVM does
     * thread-safely.
     */
    public static class InstanceHolder {
        public static final ConvertManager instance = new ConvertManager();

        public static ConvertManager getInstance() {
            return instance;
        }
    }

    public static ConvertManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public void init(final Context context, final AppLogInstance appLog) {
        Log.d("BDConvert", "BDConvert init");
        startTime = System.currentTimeMillis();
        // Keeping only the application context stops the long-lived singleton from holding a
        // short-lived caller context.
        this.context = context.getApplicationContext();
        AppContextHolder.setContext(this.context);

        if (uaidEnabled) {
            UAIDDelegate.INSTANCE.getUAIDInfoAsync(this.context, null);
        }

        // Only the helper is guarded against a repeated init; the handler wrapping and reporter
        // registration below run on every call.
        if (convertHelper == null) {
            convertHelper = new ConvertHelper(context, stickyReceiver);
            convertHelper.initialize();
        }

        // Wrap the current event handler so every event also carries the app unique id.
        final EventJsonCallback previousHandler = AppLog.getEventHandler();
        AppLog.setEventHandler(new EventJsonCallback() {
            @Override
            public void onEvent(JSONObject jsonObject) {
                // The earlier handler sees the event before the unique ids are added to the same
                // object.
                if(previousHandler != null) {
                    previousHandler.onEvent(jsonObject);
                }
                if (jsonObject != null) {
                    // Any failure fetching or putting the ids is swallowed, so it never propagates
                    // out of onEvent.
                    try {
                        final Pair<String, String> p = BiddingUtils.getUniqueIds(ConvertManager.getContext(ConvertManager.this), appLog);
                        jsonObject.put("app_unique_id_source", p.getFirst());
                        jsonObject.put("app_unique_id", p.getSecond());
                    } catch (Exception e) {
                    }
                }
            }
        });

        // The V2 reporter is created and registered without a reference being kept here.
        new EventReporterV2(this.context, appLog).registerObserver();

        eventReporter = new EventReporter(this.context, appLog, uaidEnabled);
        eventReporter.registerObserver();

    }

    public static Context getContext(ConvertManager manager) {
        return manager.context;
    }

    public static String getAppId(Context context) {        
        return CacheStateUtil.getState(context).appId;
    }

    public class StickyBroadcastReceiver implements IClickIdReceiver {

        @Override
        public void onReceive(ClickIdFrom from, String clickIdJson) {
            // Only the StickyBroadcast origin is handled; any other origin leaves the switch
            // without effect.
            switch (from) {
                case StickyBroadcast:
                    try {
                        // The payload must be a JSON object with a "click_id" key. For example,
                        // {"click_id":"abc"} is saved with null source and extra ids, while
                        // malformed JSON or a missing key is logged and nothing is saved.
                        JSONObject clickJson = new JSONObject(clickIdJson);
                        String clickId = clickJson.getString("click_id");
                        ClickIdInfo clickIdInfo = new ClickIdInfo(clickId, null, null, ClickIdFrom.StickyBroadcast);
                        CacheStateUtil.saveClickId(ConvertManager.getContext(ConvertManager.this), clickIdInfo);
                    } catch (JSONException e) {
                        Log.e("BDConvert", "onReceive: ", e);
                    }
                    break;
            }
        }

    }

}
