package app;

import android.content.Context;

import app.util2.AppContextHolder;

/**
 * The application context for code that gets none handed in (the one AppContextHolder keeps).
 */
public class AppContext {

    public static Context getContext() {
        return AppContextHolder.getContext();
    }
}
