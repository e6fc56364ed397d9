/*
 * Deprecated single-object event handler, used by AppLog's getEventHandler and setEventHandler.
 */
package app.api;

import androidx.annotation.NonNull;

import org.json.JSONObject;

@Deprecated
public interface EventJsonCallback {
    /**
     * @param json 回调的json数据
     */
    void onEvent(@NonNull JSONObject json);
}
