package moreopen;

import android.content.Context;
import android.os.Process;

import org.json.JSONObject;

import app.AppContext;
import app.core.CheatDetector;

/**
 * Signs that this copy of the app is a clone ("more open"): it runs for another device user
 * than the owner (dual-app features do that), its private files lie outside its own package
 * directory, or it runs inside a virtual-app container.
 */
public class MoreOpenInfoUtils {

    public static JSONObject getMoreOpenInfo() {
        JSONObject json = new JSONObject();
        Context context = AppContext.getContext();
        try {
            int userId = Process.myUid() / 100000;
            json.put("userId", userId);
            json.put("checkByUserId", userId != 0);
            if (context != null) {
                String filesDir = context.getFilesDir().getAbsolutePath();
                json.put("filesDir", filesDir);
                json.put("checkByPrivateFilePath", !filesDir.contains("/" + context.getPackageName() + "/"));
                json.put("checkByVirtualApp", CheatDetector.isRunningInVirtualApk(context));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
