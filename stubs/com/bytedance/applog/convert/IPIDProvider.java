// Stand-in for the ByteDance applog SDK's network identity helper (com.bytedance.applog.convert.IPIDProvider):
// reads the device's own network interfaces.
package com.bytedance.applog.convert;

import org.json.JSONArray;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class IPIDProvider {
    /** The name of an active tunnel (VPN) interface such as tun0 or ppp0, or "" when there is none. */
    public static String getClientAnpi() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                String name = nif.getName();
                if (nif.isUp() && (name.startsWith("tun") || name.startsWith("ppp"))) {
                    return name;
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /** The device's global IPv6 addresses (no loopback or link-local ones). */
    public static JSONArray getAllIPV6Address() {
        JSONArray addresses = new JSONArray();
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet6Address && !address.isLoopbackAddress() && !address.isLinkLocalAddress()) {
                        String text = address.getHostAddress();
                        int scope = text.indexOf('%');
                        addresses.put(scope < 0 ? text : text.substring(0, scope));
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return addresses;
    }
}
