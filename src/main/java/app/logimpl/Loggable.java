/*
 * An empty interface that LogEvent implements; it declares no members.
 */
package app.logimpl;

public interface Loggable {
}
