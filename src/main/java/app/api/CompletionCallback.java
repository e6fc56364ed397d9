/*
 * Callback that gets a possibly null JSON result and a separate completion signal.
 */
package app.api;

import androidx.annotation.Nullable;

import org.json.JSONObject;

public interface CompletionCallback {
    void onResult(@Nullable JSONObject result);

    void onComplete();
}
