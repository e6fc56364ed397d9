package com.lannevel.union.sdk.utils;

import com.lannevel.union.sdk.UnionAdSlot;

import org.json.JSONObject;

import java.util.UUID;

/**
 * The custom data handed to a network with a reward request, echoed back in its server-side
 * reward callback: a fresh transUuid identifies the showing.
 */
public class ExtraParamsUtils {

    public static String getExtraParams(String appId, UnionAdSlot slot) {
        JSONObject json = new JSONObject();
        try {
            json.put("transUuid", UUID.randomUUID().toString());
            json.put("appId", appId == null ? "" : appId);
            if (slot != null) {
                json.put("slotId", slot.getSlotId());
                json.put("unitId", slot.getUnitId() == null ? "" : slot.getUnitId());
            }
        } catch (Exception ignored) {
        }
        return json.toString();
    }
}
