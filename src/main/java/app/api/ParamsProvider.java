/*
 * Supplies a map of string parameters on demand.
 */
package app.api;

import java.util.Map;

public interface ParamsProvider {
    Map<String, String> getParams();
}
