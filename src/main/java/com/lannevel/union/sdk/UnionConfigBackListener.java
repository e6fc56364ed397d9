package com.lannevel.union.sdk;

import com.lannevel.adx.sdk.ConfigBackListener;

/**
 * Answer of the config refresh that AdUnionTool.initialize starts: the configured answer slot ids
 * (sid_n normal, sid_f forced) on success.
 */
public interface UnionConfigBackListener extends ConfigBackListener {
}
