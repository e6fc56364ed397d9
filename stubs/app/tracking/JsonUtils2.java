// Stand-in for the analytics SDK's (ByteDance applog, re-packaged under app.*) JSON helper.
package app.tracking;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils2 {

    /**
     * Puts the value under the key; a null value removes the key.
     */
    public static void put(JSONObject json, String key, Object value) throws JSONException {
        json.put(key, value);
    }
}
