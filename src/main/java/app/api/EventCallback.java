/*
 * Callback receiving each event name together with its optional JSON parameters.
 */
package app.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

public interface EventCallback {
    public void onEventV3(@NonNull String event, @Nullable JSONObject params);
}
