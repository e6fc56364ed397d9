// Stand-in for the ByteDance UAID SDK's result (the SDK's type, kept at app.uaid where the app imports
// it): the carrier-issued ids of the device. The stand-in reaches no carrier, so the ids are empty.
package app.uaid;

import org.json.JSONObject;

public class UaidInfo {
    public final String uaid;
    public final String carrier;

    public UaidInfo(String uaid, String carrier) {
        this.uaid = uaid;
        this.carrier = carrier;
    }

    /** JSON object text. */
    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("uaid", uaid == null ? "" : uaid).put("carrier", carrier == null ? "" : carrier);
        } catch (Exception ignored) {
        }
        return json.toString();
    }
}
