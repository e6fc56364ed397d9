/*
 * Receives each log line as a non-null string.
 */
package app.api;

import androidx.annotation.NonNull;

public interface LogConsumer {
    public void consume(@NonNull String log);
}
