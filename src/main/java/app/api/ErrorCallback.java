/*
 * Receives an error message and, when there is one, its Throwable.
 */
package app.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ErrorCallback {
    void onError(@NonNull String msg, @Nullable Throwable t);
}
