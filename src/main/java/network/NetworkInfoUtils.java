/*
 * Gathers a snapshot of the device's connection into one JSON object. The connection state and
 * type, the operator name and the proxy flag come from system services reached through the app
 * context. The VPN flag and the IPv4 list are gathered even when there is no context. The first
 * exception is printed and ends the filling, so the caller gets back whichever keys were written
 * before it.
 */
package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

import app.AppContext;
import app.core.CheatDetector;

/**
 * The connection: its type ("wifi", "mobile", ..., "none"), the mobile operator, the device's
 * IPv4 addresses, and whether a VPN or a proxy is in use.
 */
public class NetworkInfoUtils {

    @SuppressWarnings("deprecation")
    public static JSONObject getNetworkInfo() {
        JSONObject json = new JSONObject();
        Context context = AppContext.getContext();
        try {
            if (context != null) {
                ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo active = connectivity == null ? null : connectivity.getActiveNetworkInfo();
                boolean connected = active != null && active.isConnected();
                json.put("isConnected", connected);
                // Connected implies active is non-null, so the dereference is guarded; without a
                // connection the type is "none".
                String type = connected ? active.getTypeName() : "none";
                // Locale.ROOT keeps the lower-casing the same whatever the device language is, so
                // "WIFI" always becomes "wifi".
                json.put("type", type == null ? "unknown" : type.toLowerCase(Locale.ROOT));
                TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                json.put("operator", telephony == null ? "" : telephony.getNetworkOperatorName());
                json.put("isProxy", CheatDetector.isWifiProxy(context));
            }
            json.put("isVpn", CheatDetector.hasVpnInterface());
            JSONArray addresses = new JSONArray();
            // Every address of every interface is checked, so one interface can add several
            // entries.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        addresses.put(address.getHostAddress());
                    }
                }
            }
            json.put("ipv4", addresses);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
