/*
 * Turns the config JSON into one AdSetting.Data.As object in instance(), and every getter answers
 * from that object; nothing in the class changes it afterwards. Per-slot getters find the slot's
 * Wf entry by a linear scan on sid. Unit and placement lookups search the slot's layers, and unit
 * lookups then its bidding sources. The shared Random drives both the weighted layer pick and the
 * random reporting source. List and map getters return fresh shallow copies, while object getters
 * such as getRfxEntity and getBiddingRequestControl hand out the parsed objects themselves.
 */
package com.lannevel.adx.sdk.base;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.adx.sdk.entity.RfxEntity;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Read access to the exchange's ad config (AdSetting). Slot values come from the slot's Wf entry
 * and fall back to the defaults of AdSetting when the slot is not configured. Lists handed out
 * are copies: the loaders consume them from the front.
 */
public final class AdConfig {
    private static final String TAG = "UAD_CONFIG";

    /**
     * Never null, and its wf list is never null either, because instance() fills both in before
     * calling the private constructor.
     */
    private final AdSetting.Data.As as;
    /**
     * Shared by chooseAdTypeInfo and chooseRandSource, so their picks draw from one sequence.
     */
    private final Random random = new Random();

    private AdConfig(AdSetting.Data.As as) {
        this.as = as;
    }

    /**
     * Text that does not parse, or has no data.as, gives a config of defaults with no slots.
     */
    public static AdConfig instance(String json) {
        AdSetting setting = null;
        // Null or empty text skips parsing and goes straight to the defaults.
        if (!TextUtils.isEmpty(json)) {
            try {
                setting = JSON.parseObject(json, AdSetting.class);
            } catch (Exception e) {
                // A parse failure is only logged; setting stays null and the defaults below apply.
                BLogger.e(TAG, "ad config parse error: " + e.getMessage());
            }
        }
        AdSetting.Data.As as = null;
        // A parsed config with no data or no data.as also falls back to an empty As.
        if (setting != null && setting.data != null) {
            as = setting.data.as;
        }
        if (as == null) {
            as = new AdSetting.Data.As();
        }
        // A null wf list is replaced so wf() can loop without a null check; an empty list means
        // every slot reads defaults.
        if (as.wf == null) {
            as.wf = new ArrayList<>();
        }
        return new AdConfig(as);
    }

    private AdSetting.Data.As.Wf wf(long slotId) {
        // The first entry whose sid matches wins. Later duplicates and null entries are ignored,
        // and an unconfigured slot gives null.
        for (AdSetting.Data.As.Wf wf : as.wf) {
            if (wf != null && wf.sid == slotId) {
                return wf;
            }
        }
        return null;
    }

    /**
     * A slot that is not configured reads the defaults of an empty entry.
     */
    private AdSetting.Data.As.Wf slot(long slotId) {
        AdSetting.Data.As.Wf wf = wf(slotId);
        // A fresh empty Wf is built on each miss and never stored. Per-slot getters then return
        // Wf's field defaults, and nothing written to that Wf persists.
        return wf != null ? wf : new AdSetting.Data.As.Wf();
    }

    private static <T> List<T> copy(List<T> list) {
        // Shallow: the list is new, but its elements are the config's own objects; a null list
        // becomes an empty one.
        return list == null ? new ArrayList<T>() : new ArrayList<>(list);
    }

    private static double toDouble(String value) {
        // Any failure, including null input, gives 0. For example, "12.5" gives 12.5 and "abc"
        // gives 0.
        try {
            return Double.parseDouble(value);
        } catch (Exception e) {
            return 0;
        }
    }

    private List<AdSetting.Data.As.Wf.So> allLayers(long slotId) {
        return copy(slot(slotId).so);
    }

    private AdSetting.Data.As.Wf.Bso findBso(long slotId, String sdk) {
        AdSetting.Data.As.Wf wf = wf(slotId);
        if (wf == null) {
            return null;
        }
        // Bidding sources are searched in the order bso, bso_new, dso. The first with a matching
        // id wins, even if a later list has the same id.
        List<AdSetting.Data.As.Wf.Bso> sources = new ArrayList<>();
        sources.addAll(copy(wf.bso));
        sources.addAll(copy(wf.bso_new));
        sources.addAll(copy(wf.dso));
        for (AdSetting.Data.As.Wf.Bso bso : sources) {
            if (bso != null && TextUtils.equals(sdk, bso.id)) {
                return bso;
            }
        }
        return null;
    }

    private AdSetting.Data.As.Wf.So findSo(long slotId, String sdk, String vat) {
        // Prefers a layer that matches both the network and the video ad type. With a null vat,
        // any layer of the network matches; otherwise it falls back to the network's first layer.
        // With layers tt/fs then tt/rw, vat rw returns the second and vat int returns the first.
        AdSetting.Data.As.Wf.So first = null;
        for (AdSetting.Data.As.Wf.So so : allLayers(slotId)) {
            if (so == null || !TextUtils.equals(sdk, so.id)) {
                continue;
            }
            if (vat == null || TextUtils.equals(vat, so.vat)) {
                return so;
            }
            if (first == null) {
                first = so;
            }
        }
        return first;
    }

    // ---- units and placements ----

    /**
     * The unit of the given network on the slot: its waterfall layer, else its bidding source.
     */
    public String getAdUnitId(long slotId, String sdk) {
        return getAdUnitId(slotId, sdk, null);
    }

    /**
     * As getAdUnitId(slotId, sdk), preferring the layer of the given video ad type (rw, fs ...).
     */
    public String getAdUnitId(long slotId, String sdk, String source) {
        // The layer's unit comes first, then the bidding source's unit; an empty si counts as
        // missing and the lookup moves on.
        AdSetting.Data.As.Wf.So so = findSo(slotId, sdk, source);
        if (so != null && !TextUtils.isEmpty(so.si)) {
            return so.si;
        }
        AdSetting.Data.As.Wf.Bso bso = findBso(slotId, sdk);
        if (bso != null && !TextUtils.isEmpty(bso.si)) {
            return bso.si;
        }
        // With neither, the miss is logged and an empty string is returned, so the result is never
        // null.
        BLogger.e(TAG, slotId + " has no unit of " + sdk);
        return "";
    }

    public String getPlacementId(long slotId, String realSDK, String source) {
        AdSetting.Data.As.Wf.So so = findSo(slotId, realSDK, source);
        // Only layers are searched, with no bidding-source fallback; a missing layer or a null pi
        // gives an empty string.
        return so == null || so.pi == null ? "" : so.pi;
    }

    public int getSlotType(long slotId, String sdk) {
        AdSetting.Data.As.Wf.So so = findSo(slotId, sdk, null);
        // Returns the matching layer's st, else the slot-level st, which for an unconfigured slot
        // is a fresh Wf's default.
        return so != null ? so.st : slot(slotId).st;
    }

    /**
     * The layer the next plain (non-waterfall) request uses: one picked by weight when the slot
     * gives weights, else the first layer.
     */
    public AdTypeInfo chooseAdTypeInfo(long slotId) {
        List<AdSetting.Data.As.Wf.So> layers = allLayers(slotId);
        AdTypeInfo info = new AdTypeInfo();
        // With no layers, answers network tt, ad type rw and an empty unit, keeping the slot-level
        // st.
        if (layers.isEmpty()) {
            info.setSource("tt");
            info.setVideoAdType("rw");
            info.setUnitId("");
            info.setSt(slot(slotId).st);
            return info;
        }
        AdSetting.Data.As.Wf.So chosen = layers.get(0);
        // Weights below zero count as zero; if every weight is zero, the first layer stays chosen.
        int total = 0;
        for (AdSetting.Data.As.Wf.So so : layers) {
            total += Math.max(0, so.w);
        }
        if (total > 0) {
            // Walks the cumulative weights. With weights 3, 0, 1 the total is 4. Picks 0 to 2 take
            // the first layer. Pick 3 goes 0, 0, then -1 and takes the third. The zero-weight
            // layer is never picked.
            int pick = random.nextInt(total);
            for (AdSetting.Data.As.Wf.So so : layers) {
                pick -= Math.max(0, so.w);
                if (pick < 0) {
                    chosen = so;
                    break;
                }
            }
        }
        info.setUnitId(chosen.si);
        info.setPlacementId(chosen.pi);
        info.setSource(chosen.id);
        info.setVideoAdType(chosen.vat);
        info.setCpm(chosen.cpm);
        info.setRpm(chosen.rpm);
        info.setWf_sort(chosen.pos);
        info.setValid_time(chosen.vt);
        info.setSt(chosen.st);
        return info;
    }

    public String chooseAdSource(long slotId) {
        // Each call makes a new weighted pick, so two calls can name different networks.
        return chooseAdTypeInfo(slotId).getSource();
    }

    /**
     * A random reporting source other than the given one, or null when none is configured.
     */
    public AdSetting.Data.As.Brc.Sw chooseRandSource(String source) {
        if (as.brc == null || as.brc.sw == null) {
            return null;
        }
        // Entries equal to source are left out: with ids tt, gdt, ks and source tt, gdt and ks
        // each have a half chance. TextUtils.equals treats two nulls as equal, so a null source
        // leaves out entries with a null id.
        List<AdSetting.Data.As.Brc.Sw> others = new ArrayList<>();
        for (AdSetting.Data.As.Brc.Sw sw : as.brc.sw) {
            if (sw != null && !TextUtils.equals(source, sw.id)) {
                others.add(sw);
            }
        }
        return others.isEmpty() ? null : others.get(random.nextInt(others.size()));
    }

    // ---- layers and sources ----

    public List<AdSetting.Data.As.Wf.So> getWfSoList(long slotId) {
        // Returns the same kind of copy that allLayers returns.
        return copy(slot(slotId).so);
    }

    public List<AdSetting.Data.As.Wf.Bso> getBSoList(long slotId) {
        return copy(slot(slotId).bso);
    }

    public List<AdSetting.Data.As.Wf.Bso> getBSoListNew(long slotId) {
        return copy(slot(slotId).bso_new);
    }

    public List<AdSetting.Data.As.Wf.Bso> getDSoList(long slotId) {
        return copy(slot(slotId).dso);
    }

    public List<AdSetting.Data.As.Wf.FdWf> getFeedWfJdInfo(long slotId) {
        return copy(slot(slotId).fd_wf);
    }

    /**
     * The first error rule of the slot's feed judgement for the ad type.
     */
    public AdSetting.Data.As.Wf.FdWf.Fder getFeedError(String adType, long slotId) {
        for (AdSetting.Data.As.Wf.FdWf fdWf : copy(slot(slotId).fd_wf)) {
            // The first FdWf of that vat with a non-empty fder list answers; a matching entry with
            // a null or empty list is passed over.
            if (fdWf != null && TextUtils.equals(adType, fdWf.vat) && fdWf.fder != null && !fdWf.fder.isEmpty()) {
                return fdWf.fder.get(0);
            }
        }
        return null;
    }

    public List<AdSetting.Data.As.MovingList> getMovingList() {
        return copy(as.ml);
    }

    /**
     * For each named alternative waterfall: the slot's layers in it.
     */
    public Map<String, Map<Long, List<AdSetting.Data.As.Wf.So>>> getMovingWfSoList(long slotId) {
        // Keyed by moving list id, then by slot id, and each inner map holds just this slot. If
        // one moving list holds the slot twice, or two moving lists share an id, the later entry
        // replaces the earlier one. Moving lists without the slot are left out.
        Map<String, Map<Long, List<AdSetting.Data.As.Wf.So>>> result = new HashMap<>();
        for (AdSetting.Data.As.MovingList moving : copy(as.ml)) {
            if (moving == null || moving.wf == null) {
                continue;
            }
            for (AdSetting.Data.As.Wf wf : moving.wf) {
                if (wf != null && wf.sid == slotId) {
                    Map<Long, List<AdSetting.Data.As.Wf.So>> bySlot = new HashMap<>();
                    bySlot.put(slotId, copy(wf.so));
                    result.put(moving.id, bySlot);
                }
            }
        }
        return result;
    }

    public List<String> getBackupSdkList(String adType) {
        if (as.bk != null) {
            // An ad type with its own list uses it, even an empty one. Only a missing key falls
            // back to the default entry, and with neither the two built-in networks below are
            // returned.
            List<String> list = as.bk.get(adType);
            if (list == null) {
                list = as.bk.get("default");
            }
            if (list != null) {
                return copy(list);
            }
        }
        List<String> list = new ArrayList<>();
        list.add("__sdk__tt");
        list.add("__sdk__gdt");
        return list;
    }

    public List<String> getNotSupportSdkList() {
        return copy(as.nss);
    }

    public Map<String, String> getAppIds() {
        // Returns a new map, so callers may change it without touching the config.
        return as.app_ids == null ? new HashMap<String, String>() : new HashMap<>(as.app_ids);
    }

    // ---- per-slot values ----

    public boolean isSlotEnable(long slotId) {
        AdSetting.Data.As.Wf wf = wf(slotId);
        // Uses wf(), not slot(), so an unconfigured slot is always disabled, whatever Wf's default
        // for en is.
        return wf != null && wf.en;
    }

    public long getSlotTimeout(long slotId) {
        // These per-slot values read the slot's entry, or a fresh Wf's defaults when the slot is
        // unconfigured; none of them applies a global fallback.
        return slot(slotId).to;
    }

    public long getSlotTimeoutByWf(long slotId) {
        return slot(slotId).wto;
    }

    public long getSlotWaitTime(long slotId) {
        return slot(slotId).swt;
    }

    public int getRetryCount(long slotId) {
        return slot(slotId).rc;
    }

    public int getRetryDelayTime(long slotId) {
        return slot(slotId).rdt;
    }

    public int get06RetryCount(long slotId) {
        return slot(slotId).rc06;
    }

    public boolean getIsBdingRetry(long slotId) {
        return slot(slotId).bd_retry;
    }

    public int getWfReqCount(long slotId) {
        return slot(slotId).wrc;
    }

    public boolean getWfIsBf(long slotId) {
        return slot(slotId).bf;
    }

    public boolean getWfIsBd(long slotId) {
        return slot(slotId).bd;
    }

    public int getWfSlotType(long slotId) {
        return slot(slotId).st;
    }

    public int getCacheSize(long slotId) {
        return slot(slotId).cs;
    }

    public int getAdFetchCount(long slotId) {
        return slot(slotId).fc;
    }

    public int getVivoMultiCacheSize(long slotId) {
        return slot(slotId).vmcs;
    }

    public int getLowestCpm(long slotId) {
        return slot(slotId).lcpm;
    }

    /**
     * The configured average price, else the mean of the slot's layer prices.
     */
    public double getAvgCpm(long slotId) {
        AdSetting.Data.As.Wf wf = slot(slotId);
        // A positive acpm wins. With acpm at zero or below and no layers, that acpm is returned as
        // is.
        if (wf.acpm > 0 || wf.so == null || wf.so.isEmpty()) {
            return wf.acpm;
        }
        // Otherwise returns the mean of the layers' cpm strings, where unparseable ones count as
        // 0: 10, 20 and abc give 30 / 3 = 10.
        double sum = 0;
        for (AdSetting.Data.As.Wf.So so : wf.so) {
            sum += toDouble(so.cpm);
        }
        return sum / wf.so.size();
    }

    public double getNoRwdCacheCpm(long slotId) {
        return slot(slotId).nrcc;
    }

    public double getFeedRewardMultiple(long slotId) {
        return slot(slotId).frm;
    }

    public double removeErrorFeedProbability(long slotId) {
        return slot(slotId).ref;
    }

    public int getSlotPosition(long slotId) {
        return slot(slotId).pos;
    }

    public int getPreAdIndex(long slotId) {
        return slot(slotId).pai;
    }

    public int getPreAdCount(long slotId) {
        return slot(slotId).pac;
    }

    public boolean isFtipsShow(long slotId) {
        return slot(slotId).ftips;
    }

    public boolean isFullScene(long slotId) {
        return slot(slotId).fs;
    }

    // ---- special slots ----

    public long getOtherAdSlotId() {
        // Global special slot ids, read from the config root rather than from any Wf entry.
        return as.sid_o;
    }

    public long getBiddingSlotId() {
        return as.sid_b;
    }

    public long getHighestSlotId() {
        return as.sid_h;
    }

    public long getFullBiddingSlotId() {
        return as.sid_fb;
    }

    public long getFeedBiddingSlotId() {
        return as.sid_feb;
    }

    public long getSplashBiddingSlotId() {
        return as.sid_sb;
    }

    public long getDrawBiddingSlotId() {
        return as.sid_db;
    }

    public long getFeedDialogSlotId() {
        return as.sid_fd;
    }

    public List<Long> getSlotIdBuff() {
        // Returns copies, so callers may consume them without changing the config.
        return copy(as.sid_buff);
    }

    public List<Long> getFeedSlots() {
        return copy(as.feed_slots);
    }

    // ---- rules found by network or unit ----

    public AdSetting.Data.As.Brc getBiddingRequestControl() {
        // Returns the parsed object itself, not a copy; changes made through it are seen by later
        // calls.
        return as.brc;
    }

    public AdSetting.Data.As.Ermr getReportErrorMsg(String sdk) {
        // Returns the first entry whose id equals the network name, or null when the list is
        // missing or has no match.
        if (as.ermr != null) {
            for (AdSetting.Data.As.Ermr ermr : as.ermr) {
                if (ermr != null && TextUtils.equals(sdk, ermr.id)) {
                    return ermr;
                }
            }
        }
        return null;
    }

    public AdSetting.Data.As.Bdr getBiddingDataReportSwitch(String sdk) {
        // Uses the same first-match rule by network name as getReportErrorMsg.
        if (as.bdr != null) {
            for (AdSetting.Data.As.Bdr bdr : as.bdr) {
                if (bdr != null && TextUtils.equals(sdk, bdr.id)) {
                    return bdr;
                }
            }
        }
        return null;
    }

    /**
     * The drop rule of a unit id, or null when the unit has none.
     */
    public AdSetting.Data.As.DropReplaceID getDropReplaceID(String unitId) {
        // Matched on the unit id si, not on a network name.
        if (as.dri != null) {
            for (AdSetting.Data.As.DropReplaceID dri : as.dri) {
                if (dri != null && TextUtils.equals(unitId, dri.si)) {
                    return dri;
                }
            }
        }
        return null;
    }

    // ---- global values ----

    public boolean isDropSwitch() {
        // The global getters below return fields of as directly, with no fallback of their own; a
        // key missing from the JSON leaves As's field default.
        return as.drop_switch;
    }

    public boolean isWaterfullEnable() {
        return as.wf_en;
    }

    public long getSplashTimeout() {
        return as.splash_to;
    }

    public int getLcnCount() {
        return as.lcn;
    }

    public int getFeedShowTime() {
        return as.fst;
    }

    public boolean isRequestSlotConfig() {
        return as.rsc;
    }

    public long getFeedAdRewardTime() {
        return as.fart;
    }

    public long getDefaultFeedAdRewardTime() {
        return as.dfart;
    }

    public long getFullAdRewardTime() {
        return as.fuart;
    }

    public double getLrqc() {
        return as.lrqc;
    }

    public double getLcpc() {
        return as.lcpc;
    }

    public long getHmpc() {
        return as.hmpc;
    }

    public int getTestNumber() {
        return as.test_num;
    }

    public boolean isLogoEnable() {
        return as.logo;
    }

    public boolean isFeedDialogSwitch() {
        return as.fd_sw;
    }

    public int getFeedDialogMinCpm() {
        return as.fd_min_cpm;
    }

    public double getFeedDialogRewardMultiple() {
        return as.fd_rm;
    }

    public boolean isShowNoFeedDialog() {
        return as.fd_no;
    }

    public boolean isFeedDialogBtnHide() {
        return as.fd_btn_hide;
    }

    public boolean isFeedDialogHideDeleteBtn() {
        return as.fd_del_hide;
    }

    public String getIs_tf() {
        return as.is_tf;
    }

    /**
     * Returned uncopied, like getBiddingRequestControl.
     */
    public RfxEntity getRfxEntity() {
        return as.rfx;
    }

    public RfxEntity getRfx2Entity() {
        return as.rfx2;
    }

    /**
     * Returns a copy of own_pkg; null in the config gives an empty list.
     */
    public List<String> getOwnPkgList() {
        return copy(as.own_pkg);
    }

    public boolean isUROIEnable() {
        return as.uroi;
    }

    public String getUROIAppId() {
        return as.uroi_app_id;
    }

    public boolean isVivoEnable() {
        return as.vivo;
    }

    public boolean isForbidPerm() {
        return as.forbid_perm;
    }

    public boolean isApkInstallListReportSwitch() {
        return as.apk_list;
    }

    public boolean isGetHighCpmReward() {
        return as.high_rw;
    }

    public boolean isGetHighCpmInsert() {
        return as.high_ins;
    }

    public double getDollarRate() {
        return as.dollar_rate;
    }

    public double getCloseProbability() {
        return as.close_prob;
    }

    public boolean isNotRemoveDuplicates() {
        return as.not_rm_dup;
    }

    public String getComplainUrl() {
        return as.complain_url;
    }

    public List<String> getShowTipSource() {
        return copy(as.tip_src);
    }

    public int getInterBiddingCacheSize() {
        return as.inter_bcs;
    }

    public int getBiddingCacheSize() {
        return as.bcs;
    }

    public int getNewBiddingCacheSize() {
        return as.new_bcs;
    }

    public int getFeedBiddingCacheSize() {
        return as.feed_bcs;
    }

    public int getBannerBiddingCacheSize() {
        return as.banner_bcs;
    }

    public int getShowCount() {
        return as.show_count;
    }

    public int getMaxScore() {
        return as.max_score;
    }

    public boolean isHideAgainDialog() {
        return as.hide_again;
    }

    public boolean isNeed_close() {
        return as.need_close;
    }

    public boolean isClose() {
        return as.close;
    }

    public boolean isRetryConfig() {
        return as.retry_cfg;
    }

    public int getConfigDelayTime() {
        return as.cfg_delay;
    }

    public boolean isFeedLandingPageSwitch() {
        return as.feed_lp;
    }

    public String getBp() {
        return as.bp;
    }

    public String getTipsContent() {
        return as.tips;
    }

    public long getShowTipTime() {
        return as.tip_time;
    }

    public int getClickLimit() {
        return as.click_limit;
    }

    /**
     * As with the other list getters, a null config value gives an empty list.
     */
    public List<String> getBlackWifiList() {
        return copy(as.black_wifi);
    }

    public boolean isBiddingJD() {
        return as.bidding_jd;
    }
}
