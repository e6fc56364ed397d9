/*
 * Three-way callback for success, failure and finish, each given an optional JSON object.
 */
package app.api;

import androidx.annotation.Nullable;

import org.json.JSONObject;

public interface ResultCallback {
    void onSuccess(@Nullable JSONObject json);

    void onFailure(@Nullable JSONObject json);

    void onFinish(@Nullable JSONObject json);
}
