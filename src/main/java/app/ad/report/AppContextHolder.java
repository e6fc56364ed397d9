package app.ad.report;

import android.content.Context;

/**
 * Gives the conversion reporting the application context; it is kept in the app's one holder
 * (app.util2.AppContextHolder), which is filled here only if the app has not filled it yet.
 */
public class AppContextHolder {

    public static void setContext(Context context) {
        if (context != null && app.util2.AppContextHolder.getContext() == null) {
            app.util2.AppContextHolder.init(context, false);
        }
    }
}
