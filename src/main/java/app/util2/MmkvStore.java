/*
 * Thin static accessors over the default MMKV instance, so every key shares one store. MMKV has to
 * be initialized before the first call; each getter returns its default when the key is absent.
 */
package app.util2;

import com.tencent.mmkv.MMKV;

/**
 * MMKV存储工具类
 */
public class MmkvStore {
    /**
     * Fetches the default instance on each call instead of caching it.
     */
    public static boolean getBool(String key, boolean defaultValue) {
        return MMKV.defaultMMKV().decodeBool(key, defaultValue);
    }

    public static void putString(String key, String value) {
        MMKV.defaultMMKV().encode(key, value);
    }

    public static int getInt(String key, int defaultValue) {
        return MMKV.defaultMMKV().decodeInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        MMKV.defaultMMKV().encode(key, value);
    }

    public static void putBool(String key, boolean value) {
        MMKV.defaultMMKV().encode(key, value);
    }

    public static String getString(String key, String defaultValue) {
        return MMKV.defaultMMKV().decodeString(key, defaultValue);
    }
}
