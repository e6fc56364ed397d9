/*
 * Supplies a user id on demand, or null when none is available.
 */
package app.api;

import androidx.annotation.Nullable;

public interface UserIdProvider {
    @Nullable
    String getUserId();
}
