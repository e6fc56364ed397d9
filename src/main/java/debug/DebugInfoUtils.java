package debug;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Debug;
import android.provider.Settings;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.FileReader;

import app.AppContext;

/**
 * Debugging signs: USB debugging switched on, a debuggable build of this app, a debugger
 * attached, and the id of a process tracing this one (0 for none).
 */
public class DebugInfoUtils {

    public static JSONObject getDebugInfo() {
        JSONObject json = new JSONObject();
        Context context = AppContext.getContext();
        try {
            if (context != null) {
                json.put("isOpenDebug", Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) > 0);
                json.put("isDebugVersion", (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            }
            json.put("isDebugging", Debug.isDebuggerConnected());
            json.put("tracerPid", readTracerPid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    private static int readTracerPid() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/status"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("TracerPid:")) {
                    return Integer.parseInt(line.substring("TracerPid:".length()).trim());
                }
            }
        } catch (Exception e) {
            // unreadable: no tracer known
        }
        return 0;
    }
}
