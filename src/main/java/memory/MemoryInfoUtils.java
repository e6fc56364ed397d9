package memory;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import org.json.JSONObject;

import app.AppContext;

/**
 * Memory and storage in bytes: RAM total and free, whether the system counts memory as low,
 * and the size and free space of the app data partition.
 */
public class MemoryInfoUtils {

    public static JSONObject getMemoryInfo() {
        JSONObject json = new JSONObject();
        try {
            Context context = AppContext.getContext();
            ActivityManager manager = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (manager != null) {
                ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
                manager.getMemoryInfo(info);
                json.put("ramTotalSize", info.totalMem);
                json.put("ramAvailSize", info.availMem);
                json.put("lowMemory", info.lowMemory);
                json.put("threshold", info.threshold);
            }
            StatFs data = new StatFs(Environment.getDataDirectory().getPath());
            json.put("romTotalSize", data.getTotalBytes());
            json.put("romAvailSize", data.getAvailableBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
