/*
 * Resolves the app channel once and caches it in the static channelName, with "no_sign" as the
 * unresolved marker. It asks AppChannelUtils first, then falls back to the "BUGLY_APP_CHANNEL"
 * manifest meta-data key; every failure is swallowed, and the lookup repeats on later calls while
 * the value is still "no_sign" or empty.
 */
package app.util2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;

import com.appbox.baseutils.GlobalConfig;
import com.g.is.AppChannelUtils;

/**
 * 渠道工具类
 */
public class ChannelUtils {

    /**
     * Copied once at class load, so later changes to GlobalConfig.debug are not seen.
     */
    public static boolean debugEnabled = GlobalConfig.debug;
    public static String channelName = "no_sign";

    public static String getChannel(Context context) {
        if ("no_sign".equals(channelName) || TextUtils.isEmpty(channelName)) {
            // Without a context nothing can be looked up, so the marker is returned and the next
            // call retries.
            if (context == null) {
                return channelName;
            }
            try {
                // A null or empty result is returned as is and skips the meta-data fallback, but
                // it makes the next call retry.
                channelName = AppChannelUtils.getChannelName(context);
                if (debugEnabled) {
                    Log.d("AppBoxChannelUtils", "channel 2---------------=" + channelName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if ("no_sign".equals(channelName)) {
                ApplicationInfo applicationInfo = null;
                try {
                    // Flag 128 is PackageManager.GET_META_DATA; without it metaData would be null.
                    applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);
                } catch (Exception e) {
                }
                if (applicationInfo != null) {
                    try {
                        if (applicationInfo.metaData != null && applicationInfo.metaData.containsKey("BUGLY_APP_CHANNEL")) {
                            // Appending "" turns any stored type into text, so an integer value of
                            // 5 becomes "5".
                            channelName = applicationInfo.metaData.get("BUGLY_APP_CHANNEL") + "";
                        }
                    } catch (Exception e2) {
                    }
                }
                if (debugEnabled) {
                    Log.d("AppBoxChannelUtils", "channel 3-------------=" + channelName);
                }
                return channelName;
            }
            return channelName;
        }
        // Reached only when a real channel is already cached, which is then returned without any
        // lookup.
        if (!debugEnabled) {
            return channelName;
        }
        Log.d("AppBoxChannelUtils", "channel 1---------------=" + channelName);
        return channelName;
    }
}
