package app.wrapper;

import android.os.Build;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * The CPU facts of the device: its name from /proc/cpuinfo, the core count, the ABIs, the
 * frequency range of core 0 (kHz, -1 when unreadable) and the hardware and board names.
 */
public class BiddingUtils {

    public static JSONObject buildDeviceJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("cpuName", readCpuName());
            json.put("cpuCores", Runtime.getRuntime().availableProcessors());
            json.put("cpuAbis", new JSONArray(Build.SUPPORTED_ABIS == null ? new String[0] : Build.SUPPORTED_ABIS));
            json.put("cpuMaxFreq", readLong("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
            json.put("cpuMinFreq", readLong("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq"));
            json.put("cpuCurFreq", readLong("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq"));
            json.put("hardware", Build.HARDWARE);
            json.put("board", Build.BOARD);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * The "Hardware" line if there is one, else the first "model name" or "Processor" line; ""
     * when the file cannot be read.
     */
    private static String readCpuName() {
        String name = "";
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String key = line.substring(0, colon).trim();
                String value = line.substring(colon + 1).trim();
                if (key.equals("Hardware")) {
                    return value;
                }
                if (name.isEmpty() && (key.equals("model name") || key.equals("Processor"))) {
                    name = value;
                }
            }
        } catch (Exception e) {
            // unreadable: no name
        }
        return name;
    }

    private static long readLong(String path) {
        File file = new File(path);
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            return Long.parseLong(reader.readLine().trim());
        } catch (Exception e) {
            return -1;
        }
    }
}
