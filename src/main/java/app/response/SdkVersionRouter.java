package app.response;

import android.content.Context;

import route.VersionedUrls;

/**
 * Picks between the current and the legacy string builder depending on the
 * host SDK version code.
 */
public class SdkVersionRouter {

    public static String resolveByVersion(Context context, String methodKey, String suffix) {
        // Version codes 40100 and above use the current builder; 40099 and below use the legacy
        // one.
        if (VersionUtil.getVersionCode(context) >= 40100) {
            return VersionedUrls.current(methodKey, suffix);
        }
        return VersionedUrls.legacy(methodKey, suffix);
    }
}
