/*
 * Stand-in for LitePal's org.litepal.LitePalApplication (the ORM itself is not used): an Application that
 * hands out the application context through the static getContext().
 */
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {
    private static Context sContext;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        sContext = this;
    }

    public static Context getContext() {
        return sContext;
    }
}
