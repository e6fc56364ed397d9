// Stand-in for the analytics SDK's (ByteDance applog, re-packaged under app.*) base of the
// collectors that add device facts to the events' header.
package app.tracking;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DataCollector {
    /** Whether the header is incomplete without this collector's facts. */
    public final boolean required;
    /** Whether the facts may change while the app runs, so they are collected for every event. */
    public final boolean updatable;

    public DataCollector(boolean required, boolean updatable) {
        this.required = required;
        this.updatable = updatable;
    }

    /**
     * Puts this collector's facts into the header; false when it has none to give.
     */
    public abstract boolean addAccessInfo(JSONObject header) throws JSONException;

    public abstract String getName();
}
