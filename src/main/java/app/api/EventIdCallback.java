/*
 * Callback pairing a numeric id with the event name it belongs to.
 */
package app.api;

import androidx.annotation.NonNull;

public interface EventIdCallback {
    void onEventId(long id, @NonNull String event);
}
