/*
 * Listener for remote configuration, told when a response is saved under a key or removed, and
 * when config loads or changes. It also gets each request's outcome details, and onRequestResult
 * may throw JSONException.
 */
package app.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

public interface ConfigListener {
    void onSaved(@NonNull String remoteUrl, @NonNull String response, @NonNull String key);

    void onRemoved(@NonNull String origin, @NonNull String key);

    void onConfigLoaded(boolean firstConfig, @Nullable JSONObject sdkConfig);

    void onRequestResult(boolean success, @Nullable String uri, @NonNull String statusLine, @NonNull String method, @NonNull String contentType, @NonNull String response, @NonNull String message) throws JSONException;

    void onConfigChanged(boolean configChanged, @NonNull JSONObject config);
}
