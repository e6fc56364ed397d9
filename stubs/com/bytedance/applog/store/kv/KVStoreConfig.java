// Stand-in for the ByteDance applog SDK's key-value store options (com.bytedance.applog.store.kv.KVStoreConfig).
package com.bytedance.applog.store.kv;

public class KVStoreConfig {
    public static final KVStoreConfig DEFAULT_CONFIG = new KVStoreConfig();
}
