package app.ad.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * A device id that stays the same for this app across launches: the ANDROID_ID, or a random id
 * where the device gives none (or the well-known shared one); kept in "convert_open_udid".
 */
public class OpenUdidHelper {
    private static final String PREFS = "convert_open_udid";
    private static final String KEY = "open_udid";

    public static synchronized String getOpenUdid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String udid = prefs.getString(KEY, null);
        if (!TextUtils.isEmpty(udid)) {
            return udid;
        }
        try {
            udid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            udid = null;
        }
        if (TextUtils.isEmpty(udid) || "9774d56d682e549c".equals(udid) || udid.length() < 13) {
            udid = UUID.randomUUID().toString().replace("-", "");
        }
        prefs.edit().putString(KEY, udid).apply();
        return udid;
    }
}
