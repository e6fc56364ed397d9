/*
 * An empty interface; it declares no methods for implementers to provide.
 */
package app.logapi;

public interface LogSink {
}
