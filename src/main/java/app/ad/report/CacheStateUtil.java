package app.ad.report;

import android.content.Context;
import android.content.SharedPreferences;

import app.convert.ClickIdInfo;

/**
 * The ad click this install came from, kept in the shared preferences "convert_click_id".
 */
public class CacheStateUtil {
    public static final String PREFS = "convert_click_id";

    /**
     * What the conversion reporting has stored. appId is the click id the install is attributed
     * to ("" when there is none); clickIdInfo holds all that was saved with it.
     */
    public static class State {
        public final String appId;
        public final ClickIdInfo clickIdInfo;

        State(ClickIdInfo clickIdInfo) {
            this.clickIdInfo = clickIdInfo;
            this.appId = clickIdInfo.clickId == null ? "" : clickIdInfo.clickId;
        }
    }

    public static State getState(Context context) {
        return new State(getClickIdInfo(context));
    }

    public static void saveClickId(Context context, ClickIdInfo info) {
        if (context == null || info == null) {
            return;
        }
        prefs(context).edit()
                .putString("click_id", info.clickId)
                .putString("source_id", info.sourceId)
                .putString("extra_id", info.extraId)
                .putString("from", info.getFromName())
                .apply();
    }

    /**
     * The saved click; its fields are null when nothing was saved.
     */
    public static ClickIdInfo getClickIdInfo(Context context) {
        if (context == null) {
            return new ClickIdInfo(null, null, null, null);
        }
        SharedPreferences prefs = prefs(context);
        return new ClickIdInfo(prefs.getString("click_id", null), prefs.getString("source_id", null),
                prefs.getString("extra_id", null), ClickIdInfo.parseFrom(prefs.getString("from", null)));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
