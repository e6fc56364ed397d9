/*
 * Exposes StorageUtils.getStorageInfo's storage summary as JSON under another method name.
 */
package storage;

import org.json.JSONObject;

public class SdCardInfoLoader extends StorageUtils {

    public static JSONObject loadSdCardInfo() {
        return getStorageInfo();
    }
}
