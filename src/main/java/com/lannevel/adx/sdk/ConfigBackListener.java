package com.lannevel.adx.sdk;

/**
 * Answer of a config refresh from the server. On success it carries the configured answer slot
 * ids (sid_n normal, sid_f forced).
 */
public interface ConfigBackListener {
    void onSuccess(long normalSlotId, long forceSlotId);

    void onFailed();
}
