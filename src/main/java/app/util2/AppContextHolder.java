package app.util2;

import android.content.Context;

/**
 * Holds the application context for code that gets none handed in. BaseApplication.onCreate
 * calls init first thing.
 */
public class AppContextHolder {

    private static Context context;

    /**
     * Keeps the application context of the given context. A true debug turns the debug log on; a
     * false one leaves it as GlobalConfig set it.
     */
    public static void init(Context ctx, boolean debug) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
        if (debug) {
            Logger.enabled = true;
        }
    }

    /**
     * Null until init has run.
     */
    public static Context getContext() {
        return context;
    }
}
