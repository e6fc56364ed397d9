package app.core;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import app.util2.AppContextHolder;

/**
 * The accessibility services the user has switched on (auto-clickers are such services), read
 * from the system settings on each call.
 */
public class AccessibilityMonitor {
    private static final AccessibilityMonitor instance = new AccessibilityMonitor();

    private Context context;

    public static AccessibilityMonitor getInstance() {
        return instance;
    }

    /**
     * Gives the context to read the settings with; before it, the application context is used.
     */
    public void register(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }

    /**
     * The enabled services as the settings list them ("pkg/.Service:pkg2/.Service2"), "" for
     * none.
     */
    public String getEnabledServiceIds() {
        Context ctx = context != null ? context : AppContextHolder.getContext();
        if (ctx == null) {
            return "";
        }
        String ids = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        return ids == null ? "" : ids;
    }

    public int getEnabledServiceCount() {
        int count = 0;
        for (String id : getEnabledServiceIds().split(":")) {
            if (!TextUtils.isEmpty(id.trim())) {
                count++;
            }
        }
        return count;
    }
}
