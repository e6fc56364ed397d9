/*
 * Returns the AConfig IMEI as no-wrap UTF-8 Base64, or "" when it is empty.
 */
package app.util;

import android.text.TextUtils;
import android.util.Base64;

import com.g.is.AConfig;

import java.nio.charset.StandardCharsets;

public class ImeiEncoder {

  public static String getEncodedImei() {
    String imei = AConfig.getIMEI();
    if (TextUtils.isEmpty(imei)) {
      return "";
    }
    try {
      // If encoding throws, the raw IMEI is returned unchanged.
      imei = Base64.encodeToString(imei.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    } catch (Exception e) {
      // ignore
    }
    return imei;
  }
}
