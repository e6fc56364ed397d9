/*
 * Builds a JSON object describing this app from its own package info, plus the home-screen
 * activity that the package manager resolves for a HOME intent. The context comes from AppContext,
 * and without one the object comes back empty.
 */
package appinfo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import org.json.JSONObject;

import app.AppContext;

/**
 * This app's name and version, and the home screen app (launcher) the user has set.
 */
public class AppInfoUtils {

    /**
     * The deprecated int versionCode field is read on every API level, which is what this
     * suppression covers.
     */
    @SuppressWarnings("deprecation")
    public static JSONObject getAppInfo() {
        JSONObject json = new JSONObject();
        Context context = AppContext.getContext();
        if (context == null) {
            return json;
        }
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            json.put("appName", String.valueOf(context.getApplicationInfo().loadLabel(pm)));
            json.put("packageName", context.getPackageName());
            json.put("versionName", info.versionName);
            json.put("versionCode", info.versionCode);
            json.put("firstInstallTime", info.firstInstallTime);
            json.put("lastUpdateTime", info.lastUpdateTime);

            Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
            ResolveInfo launcher = pm.resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
            // The launcher keys are added only when a home activity resolves; otherwise they are
            // absent from the object.
            if (launcher != null && launcher.activityInfo != null) {
                json.put("launcherPackageName", launcher.activityInfo.packageName);
                json.put("launcherAppName", String.valueOf(launcher.loadLabel(pm)));
            }
        } catch (Exception e) {
            // A failure keeps the keys put before it, so callers may receive a partial object.
            e.printStackTrace();
        }
        return json;
    }
}
