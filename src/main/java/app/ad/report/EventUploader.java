package app.ad.report;

import android.text.TextUtils;
import android.util.Log;

import com.android.appconfig.AppConfigManager;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends a conversion event to the game's server (POST SERVER/convert/event, a JSON body). It runs
 * on the caller's thread; a missing base URL, no answer or an error status is only logged.
 */
public class EventUploader {
    public static final String PATH = "/convert/event";

    public static void upload(JSONObject body, String logTag) {
        String server = AppConfigManager.getInstance().getServerUrl();
        if (TextUtils.isEmpty(server)) {
            Log.d(logTag, "upload skipped: no server base url");
            return;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(server + PATH).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            if (code / 100 == 2) {
                try (InputStream in = connection.getInputStream()) {
                    while (in.read() != -1) {
                        // the answer carries nothing the reporter needs
                    }
                }
                Log.d(logTag, "upload event success");
            } else {
                Log.d(logTag, "upload event failed: HTTP " + code);
            }
        } catch (Exception e) {
            Log.d(logTag, "upload event failed: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
