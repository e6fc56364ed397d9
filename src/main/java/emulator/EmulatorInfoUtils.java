/*
 * Builds one JSON object holding the emulator verdict from EnvironmentChecker.checkEmulator and
 * the Build fields it is judged by. The callback writes the signs text into the same object, so
 * that key appears only if checkEmulator calls back, and a callback after this method returns adds
 * it to the object already returned. An exception stops the filling, and the object is returned
 * with whatever was put so far.
 */
package emulator;

import android.os.Build;

import org.json.JSONObject;

import app.AppContext;
import app.detection.EnvironmentChecker;
import app.detection.StringCallback;

/**
 * Whether the device looks like an emulator, the signs found, and the build values they come
 * from.
 */
public class EmulatorInfoUtils {

    public static JSONObject getEmulatorInfo() {
        final JSONObject json = new JSONObject();
        try {
            boolean emulator = EnvironmentChecker.checkEmulator(AppContext.getContext(), new StringCallback() {
                @Override
                public void onResult(String result) {
                    try {
                        json.put("signs", result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            json.put("isEmulator", emulator);
            json.put("fingerprint", Build.FINGERPRINT);
            json.put("model", Build.MODEL);
            json.put("manufacturer", Build.MANUFACTURER);
            json.put("brand", Build.BRAND);
            json.put("device", Build.DEVICE);
            json.put("product", Build.PRODUCT);
            json.put("hardware", Build.HARDWARE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
