/*
 * A collector named "Net" that stores the value from z4.ᅅ for the Android context under the
 * "access" key of the given JSON object. addAccessInfo always returns true.
 */
package app.tracking;

import android.annotation.SuppressLint;
import android.content.Context;

import com.bytedance.bdtracker.z4;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkCollector extends DataCollector {

    public final Context context;

    public NetworkCollector(Context context) {
        super(true, true);
        this.context = context;
    }

    @Override
    @SuppressLint("MissingPermission")
    public boolean addAccessInfo(JSONObject jsonObject) throws JSONException {
        JsonUtils2.put(jsonObject, "access", z4.ᅅ(context, true));
        return true;
    }

    @Override
    public String getName() {
        return "Net";
    }
}
