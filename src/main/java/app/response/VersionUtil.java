package app.response;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

/**
 * The version code of the app the context belongs to; 0 when it cannot be read.
 */
public class VersionUtil {

    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return Build.VERSION.SDK_INT >= 28 ? (int) info.getLongVersionCode() : info.versionCode;
        } catch (Exception e) {
            LogUtil.error("VersionUtil", e);
            return 0;
        }
    }
}
