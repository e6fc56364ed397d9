/*
 * Reads the sticky ACTION_BATTERY_CHANGED intent, which registering a null receiver returns
 * without subscribing anything, and copies its extras into a JSON object, adding a percentage and
 * a charging flag. No context or no sticky intent gives an empty object, and an exception keeps
 * whatever keys were put before it.
 */
package battery;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import org.json.JSONObject;

import app.AppContext;

/**
 * The battery's state from the system's last battery broadcast: level, charging, power source,
 * health, temperature (tenths of a degree), voltage (mV) and technology.
 */
public class BatteryInfoUtils {

    public static JSONObject getBatteryInfo() {
        JSONObject json = new JSONObject();
        Context context = AppContext.getContext();
        if (context == null) {
            return json;
        }
        try {
            Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (battery == null) {
                return json;
            }
            // A default of -1 marks a level or scale missing from the intent, so the percentage
            // below can skip it.
            int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
            json.put("level", level);
            json.put("scale", scale);
            // Integer division truncates: level 57 of scale 100 gives "57%", and level 2 of scale
            // 3 gives "66%". A missing level or a scale of zero or less gives "" instead.
            json.put("br", level >= 0 && scale > 0 ? level * 100 / scale + "%" : "");
            json.put("status", status);
            // A FULL status is counted as charging along with CHARGING.
            json.put("isCharging", status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL);
            json.put("plugState", plugName(battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0)));
            json.put("health", battery.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN));
            json.put("present", battery.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false));
            json.put("temperature", battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0));
            json.put("voltage", battery.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0));
            String technology = battery.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
            json.put("technology", technology == null ? "" : technology);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Maps the EXTRA_PLUGGED value to a name; 0 (not plugged) and any other unmatched value become
     * "unplugged".
     */
    private static String plugName(int plugged) {
        switch (plugged) {
            case BatteryManager.BATTERY_PLUGGED_AC:
                return "ac";
            case BatteryManager.BATTERY_PLUGGED_USB:
                return "usb";
            case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                return "wireless";
            default:
                return "unplugged";
        }
    }
}
