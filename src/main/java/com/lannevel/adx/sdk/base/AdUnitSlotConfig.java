/*
 * Parses the unit config text once in instance and answers every getter from the held Data,
 * falling back to defaults when the text or parts of it are missing. List getters never return
 * null.
 */
package com.lannevel.adx.sdk.base;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lannevel.adx.sdk.entity.AdSlotSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Read access to the unit config (AdSlotSetting). Text that does not parse gives the defaults.
 */
public final class AdUnitSlotConfig {
    private final AdSlotSetting.Data data;

    private AdUnitSlotConfig(AdSlotSetting.Data data) {
        this.data = data;
    }

    public static AdUnitSlotConfig instance(String json) {
        AdSlotSetting setting = null;
        try {
            setting = JSON.parseObject(json, AdSlotSetting.class);
        } catch (Exception e) {
            BLogger.e("UAD_CONFIG", "unit config parse error: " + e.getMessage());
        }
        // A null parse result or a missing data object both become an empty Data, so later getters
        // need no null check. In that case req_limit is 100 and the lists are absent.
        AdSlotSetting.Data data = setting != null && setting.data != null ? setting.data : new AdSlotSetting.Data();
        return new AdUnitSlotConfig(data);
    }

    private static <T> List<T> copy(List<T> list) {
        // Builds a fresh list on each call, so editing the result leaves the config unchanged.
        return list == null ? new ArrayList<T>() : new ArrayList<>(list);
    }

    public List<String> getUnitIds() {
        return copy(data.unit_ids);
    }

    public List<AdSlotSetting.Data.Cpr> getCpr() {
        return copy(data.cpr);
    }

    public List<AdSlotSetting.Data.PauseTj.ErrPause> getErrPause() {
        return data.pause_tj == null ? new ArrayList<AdSlotSetting.Data.PauseTj.ErrPause>() : copy(data.pause_tj.err_pause);
    }

    /**
     * Seconds a unit rests after its errors.
     */
    public long getPauseTime() {
        // Gives 1800 when pause_tj is absent. When only its pause_time key is missing, PauseTj's
        // own field default also gives 1800.
        return data.pause_tj == null ? 1800 : data.pause_tj.pause_time;
    }

    public int getReqLimit() {
        return data.req_limit;
    }

    public AdSlotSetting.Data.ErrControl getErrControl(String source) {
        if (data.err_control != null) {
            for (AdSlotSetting.Data.ErrControl control : data.err_control) {
                // The first matching entry wins and null entries are skipped. TextUtils.equals
                // treats two nulls as equal, so a null source matches an entry without an id.
                if (control != null && TextUtils.equals(source, control.id)) {
                    return control;
                }
            }
        }
        return null;
    }
}
