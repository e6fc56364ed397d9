/*
 * Gathers the radio firmware, the build's display id and the kernel version, both short and full,
 * into one JSON object.
 */
package band;

import android.os.Build;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * The radio (baseband) firmware, the build's display id and the kernel version.
 */
public class BandInfoUtils {

    public static JSONObject getBandInfo() {
        JSONObject json = new JSONObject();
        try {
            // getRadioVersion returns null when the radio version is unknown, so that case is
            // stored as an empty string.
            json.put("baseBand", Build.getRadioVersion() == null ? "" : Build.getRadioVersion());
            json.put("innerBand", Build.DISPLAY);
            json.put("linuxBand", System.getProperty("os.version", ""));
            json.put("detailLinuxBand", readFirstLine("/proc/version"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Only the first line is read; a missing, empty or unreadable file gives an empty string.
     */
    private static String readFirstLine(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line = reader.readLine();
            return line == null ? "" : line;
        } catch (Exception e) {
            return "";
        }
    }
}
