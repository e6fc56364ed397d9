/*
 * Listener told, possibly on any thread, when ids load; IdInfo carries an immutable did, which may
 * be null.
 */
package app.api;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface IdLoadListener {
    @AnyThread
    void onIdsLoaded(@NonNull IdInfo ids);

    public static final class IdInfo {
        @Nullable
        public final String did;

        public IdInfo(@Nullable String did) {
            this.did = did;
        }

    }
}
