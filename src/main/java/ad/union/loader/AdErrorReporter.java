package ad.union.loader;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.AdSlotSetting;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Records the networks' no-fill errors. Each error that ErrorFilter lets through is reported. Units
 * that keep failing are kept out of the waterfalls for a while: when an error code reaches its
 * configured count (the unit config's err_pause list) the unit is paused for the configured pause
 * time, and when a network's errors reach its err_control count the unit is paused for that rule's
 * seconds. The waterfall lists handed to the loaders leave paused units out.
 */
public final class AdErrorReporter {
    /**
     * unit id -> error code -> count since the unit was last paused.
     */
    private static final Map<String, Map<String, Integer>> ERROR_COUNTS = new ConcurrentHashMap<>();
    /**
     * unit id -> time (ms) until which the unit is paused.
     */
    private static final Map<String, Long> PAUSED_UNTIL = new ConcurrentHashMap<>();

    private AdErrorReporter() {
    }

    public static void recordNoAd(UnionAdSlot slot, int code, String msg, String source) {
        if (slot == null || slot.getUnitId() == null) {
            return;
        }
        String unitId = slot.getUnitId();
        if (ErrorFilter.shouldReport(source, code, msg)) {
            Map<String, String> params = new HashMap<>();
            params.put("slot_id", String.valueOf(slot.getSlotId()));
            params.put("unit_id", unitId);
            params.put("source", source == null ? "" : source);
            params.put("error_code", String.valueOf(code));
            params.put("error_message", msg == null ? "" : msg);
            ReportHandler.onEvent("ad_no_fill", params);
        }
        Map<String, Integer> counts = ERROR_COUNTS.get(unitId);
        if (counts == null) {
            counts = new ConcurrentHashMap<>();
            ERROR_COUNTS.put(unitId, counts);
        }
        String codeKey = String.valueOf(code);
        Integer count = counts.get(codeKey);
        counts.put(codeKey, count == null ? 1 : count + 1);
        int total = 0;
        for (Integer c : counts.values()) {
            total += c;
        }

        long pauseMillis = 0;
        List<AdSlotSetting.Data.PauseTj.ErrPause> rules = AdTool.getAdTool().getAdxManager().getErrPause();
        if (rules != null) {
            for (AdSlotSetting.Data.PauseTj.ErrPause rule : rules) {
                if (rule != null && codeKey.equals(rule.code) && counts.get(codeKey) >= rule.cnt) {
                    pauseMillis = AdTool.getAdTool().getAdxManager().getPauseTime() * 1000;
                }
            }
        }
        AdSlotSetting.Data.ErrControl control = AdTool.getAdTool().getAdxManager().getErrControl(source);
        if (control != null && control.cnt > 0 && total >= control.cnt) {
            pauseMillis = Math.max(pauseMillis, control.sec * 1000);
        }
        if (pauseMillis > 0) {
            PAUSED_UNTIL.put(unitId, System.currentTimeMillis() + pauseMillis);
            ERROR_COUNTS.remove(unitId);
            BLogger.d("UAD_LOG", "广告位暂停请求 unitId=" + unitId + " " + pauseMillis + "ms");
            Map<String, String> params = new HashMap<>();
            params.put("slot_id", String.valueOf(slot.getSlotId()));
            params.put("unit_id", unitId);
            params.put("source", source == null ? "" : source);
            params.put("error_code", codeKey);
            params.put("error_message", msg == null ? "" : msg);
            params.put("pause_time", String.valueOf(pauseMillis));
            ReportHandler.onEvent("ad_unit_pause", params);
        }
    }

    public static boolean isPaused(String unitId) {
        Long until = unitId == null ? null : PAUSED_UNTIL.get(unitId);
        if (until == null) {
            return false;
        }
        if (System.currentTimeMillis() >= until) {
            PAUSED_UNTIL.remove(unitId);
            return false;
        }
        return true;
    }

    /**
     * The slot's configured tiers without the paused units.
     */
    public static List<AdSetting.Data.As.Wf.So> getWfSoList(long slotId) {
        return copySoList(AdTool.getAdTool().getAdxManager().getWfSoList(slotId), slotId);
    }

    public static List<AdSetting.Data.As.Wf.So> getWfList(long slotId) {
        return getWfSoList(slotId);
    }

    /**
     * A fresh copy of the tiers without the paused units; null stays null.
     */
    public static List<AdSetting.Data.As.Wf.So> copySoList(List<AdSetting.Data.As.Wf.So> list, long slotId) {
        if (list == null) {
            return null;
        }
        List<AdSetting.Data.As.Wf.So> copy = new ArrayList<>();
        for (AdSetting.Data.As.Wf.So so : new ArrayList<>(list)) {
            if (so != null && !isPaused(so.getSi())) {
                copy.add(so);
            }
        }
        return copy;
    }

    /**
     * A list the parallel requests of one pass can take tiers from concurrently.
     */
    public static CopyOnWriteArrayList<AdSetting.Data.As.Wf.So> buildWfList(List<AdSetting.Data.As.Wf.So> list) {
        return new CopyOnWriteArrayList<>(list == null ? new ArrayList<AdSetting.Data.As.Wf.So>() : list);
    }

    public static CopyOnWriteArrayList<AdSetting.Data.As.Wf.So> buildWfList(long slotId, List<AdSetting.Data.As.Wf.So> list) {
        return buildWfList(copySoList(list, slotId));
    }

    public static CopyOnWriteArrayList<AdSetting.Data.As.Wf.So> filterWfSoList(long slotId, List<AdSetting.Data.As.Wf.So> list) {
        return buildWfList(slotId, list);
    }

    public static CopyOnWriteArrayList<AdSetting.Data.As.Wf.So> buildSoQueue(long slotId, List<AdSetting.Data.As.Wf.So> list) {
        return buildWfList(slotId, list);
    }

    /**
     * The tiers without the paused units, highest cpm first.
     */
    public static Vector<AdSetting.Data.As.Wf.So> sortSources(List<AdSetting.Data.As.Wf.So> list, long slotId) {
        List<AdSetting.Data.As.Wf.So> copy = copySoList(list, slotId);
        Vector<AdSetting.Data.As.Wf.So> sorted = new Vector<>(copy == null ? new ArrayList<AdSetting.Data.As.Wf.So>() : copy);
        Collections.sort(sorted, (a, b) -> Double.compare(AdCpmHelper.parse(b.getCpm()), AdCpmHelper.parse(a.getCpm())));
        return sorted;
    }

    /**
     * How deep the interstitial preload goes: the last tier priced above the best cached
     * interstitial, or -1 (every tier) when none is cached.
     */
    public static int getWfOffset(long slotId) {
        double cached = AdCpmHelper.getInsertCpm(slotId);
        if (cached <= 0) {
            return -1;
        }
        List<AdSetting.Data.As.Wf.So> tiers = getWfSoList(slotId);
        int offset = 0;
        if (tiers != null) {
            for (int i = 0; i < tiers.size(); i++) {
                if (AdCpmHelper.parse(tiers.get(i).getCpm()) > cached) {
                    offset = i;
                }
            }
        }
        return offset;
    }

    /**
     * Reports the slots an ad's show preloads again.
     */
    public static void reportPreloadSlots(List<Long> slotIds) {
        Map<String, String> params = new HashMap<>();
        params.put("slot_ids", String.valueOf(slotIds));
        ReportHandler.onEvent("ad_preload_slots", params);
    }
}
