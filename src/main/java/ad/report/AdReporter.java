/*
 * Turns the mediation layer's ad events into named events with string parameter maps and passes
 * them to ReportHandler.onEvent. The parameters come from one of three starts: buildParams for an
 * AdInfo, slotParams for a UnionAdSlot, or a map holding only slot_id. errorParams, the duration
 * form of send and a few callers then add keys on top. Each reporting method ends in a private
 * send overload, which catches what ReportHandler throws and logs it under "UAD_REPORT". Nothing
 * is kept between calls, and each call builds a fresh map.
 */
package ad.report;

import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;

import java.util.HashMap;
import java.util.Map;

import ad.drawvideo.AdInfo;
import ad.union.loader.AdCacheManager;

/**
 * Sends the mediation layer's ad events to ReportHandler: requests, fills, shows, clicks,
 * closes, errors, SDK starts and bidding notices. Each event carries the request's slot fields or
 * the ad's AdInfo. The network loaders were written with their own names for the same events; the
 * methods are grouped by event, and each name reports that event.
 */
public final class AdReporter {
    /**
     * These strings are the event names passed to ReportHandler.onEvent, so changing one renames
     * the event downstream. Bidding win and loss names are not among them; reportBidding takes its
     * event name from the caller.
     */
    public static final String EVENT_SOURCE = "ad_source";
    public static final String EVENT_REQUEST = "ad_request";
    public static final String EVENT_SDK_REQUEST = "ad_sdk_request";
    public static final String EVENT_PRELOAD_DONE = "ad_preload_done";
    public static final String EVENT_BID_CACHE_HIT = "ad_bid_cache_hit";
    public static final String EVENT_LOAD_FAIL = "ad_load_fail";
    public static final String EVENT_ERROR = "ad_error";
    public static final String EVENT_VIDEO_ERROR = "ad_video_error";
    public static final String EVENT_EXCEPTION = "ad_exception";
    public static final String EVENT_SDK_INIT = "ad_sdk_init";
    public static final String EVENT_FILL = "ad_fill";
    public static final String EVENT_CACHE = "ad_cache";
    public static final String EVENT_DUPLICATE = "ad_duplicate";
    public static final String EVENT_SHOW = "ad_show";
    public static final String EVENT_EXPOSE = "ad_expose";
    public static final String EVENT_SHOW_STAT = "ad_show_stat";
    public static final String EVENT_RENDER = "ad_render";
    public static final String EVENT_NO_SHOW = "ad_no_show";
    public static final String EVENT_CLICK = "ad_click";
    public static final String EVENT_DOWNLOAD_CLICK = "ad_download_click";
    public static final String EVENT_CLOSE = "ad_close";
    public static final String EVENT_SKIP = "ad_skip";
    public static final String EVENT_REWARD = "ad_reward_verify";
    public static final String EVENT_VIDEO_START = "ad_video_start";
    public static final String EVENT_VIDEO_COMPLETE = "ad_video_complete";
    public static final String EVENT_SHOW_DURATION = "ad_show_duration";
    public static final String EVENT_SPLASH_END = "ad_splash_end";
    public static final String EVENT_DOWNLOAD_START = "ad_download_start";
    public static final String EVENT_DOWNLOAD_FINISH = "ad_download_finish";
    public static final String EVENT_INSTALL = "ad_install";
    public static final String EVENT_BIDDING_ERROR = "third_bidding_error";

    /**
     * Only static members; no instance is ever made.
     */
    private AdReporter() {
    }

    // ---- parameters ----

    /**
     * The ad's fields as event parameters; the map is the caller's to add to.
     */
    public static Map<String, String> buildParams(AdInfo info) {
        // A new map on each call, so callers such as reportShowFailed, reportBidding and the
        // duration send can add keys without touching any other event's map.
        Map<String, String> params = new HashMap<>();
        // A null info still yields a map, just an empty one, so the event is sent with no ad
        // fields; for example reportShow(null) sends ad_show with {}.
        if (info == null) {
            return params;
        }
        // slot_id is written even when unset, while the string fields below go through put and are
        // left out when null. An absent key therefore means a null field, not an empty one.
        params.put("slot_id", String.valueOf(info.slotId));
        put(params, "unit_id", info.unitId);
        put(params, "source", info.source);
        put(params, "cpm", info.cpm);
        put(params, "wf_switch", info.wfSwitch);
        put(params, "wf_sort", info.wfSort);
        put(params, "scene", info.scene);
        put(params, "cache_time", info.cacheTime);
        put(params, "trans_uuid", info.transUuid);
        put(params, "report_cpm", info.reportCpm);
        put(params, "report_source", info.reportSource);
        // ecpm appears only when positive; an ecpm of 0 leaves the key out instead of sending "0".
        if (info.ecpm > 0) {
            params.put("ecpm", String.valueOf(info.ecpm));
        }
        // These counters and flags are written every time, so zero and false values reach the
        // report as "0" and "false".
        params.put("rty_cn", String.valueOf(info.rtyCn));
        params.put("req_count", String.valueOf(info.reqCount));
        params.put("fetch_duration", String.valueOf(info.fetchDuration));
        params.put("online_status", String.valueOf(info.onlineStatus));
        params.put("is_force", String.valueOf(info.isForce));
        params.put("ad_watch_again", String.valueOf(info.adWatchAgain));
        // mix_slot_id and loss travel together and only when mixSlotId > 0; with no mix slot, loss
        // is dropped even if it was set.
        if (info.mixSlotId > 0) {
            params.put("mix_slot_id", String.valueOf(info.mixSlotId));
            params.put("loss", String.valueOf(info.loss));
        }
        // All three queue sizes are written once any of them is positive. For example, highest 0,
        // reward 2 and slot 0 give the keys "0", "2" and "0"; all zero gives none of the keys.
        if (info.highestQueueSize > 0 || info.rewardQueueSize > 0 || info.slotQueueSize > 0) {
            params.put("highest_queue_size", String.valueOf(info.highestQueueSize));
            params.put("reward_queue_size", String.valueOf(info.rewardQueueSize));
            params.put("slot_queue_size", String.valueOf(info.slotQueueSize));
        }
        return params;
    }

    /**
     * Same result as buildParams, a new map that the caller may change.
     */
    public static Map<String, String> buildReportParams(AdInfo info) {
        return buildParams(info);
    }

    public static Map<String, String> getBaseParams(AdInfo info) {
        return buildParams(info);
    }

    /**
     * Request-side parameters, taken from the slot before any ad exists; is_fs is only here, and
     * source is never set, so callers add it. A null slot gives an empty map, and the event then
     * carries no slot_id.
     */
    private static Map<String, String> slotParams(UnionAdSlot slot) {
        Map<String, String> params = new HashMap<>();
        if (slot == null) {
            return params;
        }
        params.put("slot_id", String.valueOf(slot.getSlotId()));
        put(params, "unit_id", slot.getUnitId());
        put(params, "cpm", slot.getCpm());
        put(params, "wf_switch", slot.getWf_switch());
        put(params, "wf_sort", slot.getWf_sort());
        put(params, "is_fs", slot.getIs_fs());
        params.put("rty_cn", String.valueOf(slot.getRty_cn()));
        params.put("req_count", String.valueOf(slot.getReq_count()));
        // The key is online_status even though the getter is getAd_online_staus.
        params.put("online_status", String.valueOf(slot.getAd_online_staus()));
        return params;
    }

    /**
     * Adds to and returns the very map it is given, so it can wrap either slotParams or a
     * slot_id-only map inline. error_code is always written, even 0; a null source or msg is left
     * out.
     */
    private static Map<String, String> errorParams(Map<String, String> params, String source, int code, String msg) {
        put(params, "source", source);
        params.put("error_code", String.valueOf(code));
        put(params, "error_message", msg);
        return params;
    }

    /**
     * Only null is skipped; an empty string is kept as a value, so reportSource(slot, "") still
     * sends source "".
     */
    private static void put(Map<String, String> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }

    /**
     * Catching Exception keeps a failing report from breaking the ad flow that called it; an Error
     * is not caught and still propagates.
     */
    private static void send(String event, Map<String, String> params) {
        try {
            ReportHandler.onEvent(event, params);
        } catch (Exception e) {
            BLogger.e("UAD_REPORT", event + " report error:" + e.getMessage());
        }
    }

    private static void send(String event, AdInfo info) {
        send(event, buildParams(info));
    }

    /**
     * Adds the duration as given in milliseconds, unchecked, so a negative or zero value is sent
     * as it is.
     */
    private static void send(String event, AdInfo info, long durationMillis) {
        Map<String, String> params = buildParams(info);
        params.put("duration", String.valueOf(durationMillis));
        send(event, params);
    }

    // ---- requests ----

    /**
     * The source chosen for a request ("" for a preload that picks its sources later).
     */
    public static void reportSource(UnionAdSlot slot, String source) {
        // A preload passes "", which put keeps, so a preload's event shows an empty source rather
        // than none.
        Map<String, String> params = slotParams(slot);
        put(params, "source", source);
        send(EVENT_SOURCE, params);
    }

    /**
     * Forwards to reportSource unchanged.
     */
    public static void reportChosenSource(UnionAdSlot slot, String source) {
        reportSource(slot, source);
    }

    /**
     * Forwards to reportSource unchanged.
     */
    public static void reportWaterfallSlot(UnionAdSlot slot, String source) {
        reportSource(slot, source);
    }

    /**
     * A request from the app; loading tells whether another reward request is still running.
     */
    public static void reportRequest(UnionAdSlot slot, boolean loading) {
        // loading is always sent, as "true" or "false".
        Map<String, String> params = slotParams(slot);
        params.put("loading", String.valueOf(loading));
        send(EVENT_REQUEST, params);
    }

    /**
     * A request sent to a network SDK.
     */
    public static void reportRequest(UnionAdSlot slot, String source) {
        // Overloads of this name send different events: a boolean second argument sends
        // ad_request, while a String sends ad_sdk_request.
        Map<String, String> params = slotParams(slot);
        put(params, "source", source);
        send(EVENT_SDK_REQUEST, params);
    }

    /**
     * A request sent to a network SDK; isBuff marks one that only fills a cache.
     */
    public static void reportRequest(UnionAdSlot slot, String source, boolean isBuff) {
        // This form adds is_buff; the two-argument form leaves the key out instead of sending
        // false, so a report cannot tell that case from a non-cache request.
        Map<String, String> params = slotParams(slot);
        put(params, "source", source);
        params.put("is_buff", String.valueOf(isBuff));
        send(EVENT_SDK_REQUEST, params);
    }

    /**
     * reportRequestStart and reportSplashRequest use the form without is_buff.
     */
    public static void reportRequestStart(UnionAdSlot slot, String source) {
        reportRequest(slot, source);
    }

    public static void reportSplashRequest(UnionAdSlot slot, String source) {
        reportRequest(slot, source);
    }

    /**
     * reportStart, reportPrepare, reportRequestBuff and reportRequestWithCache all send
     * ad_sdk_request with is_buff.
     */
    public static void reportStart(UnionAdSlot slot, String source, boolean isBuff) {
        reportRequest(slot, source, isBuff);
    }

    public static void reportPrepare(UnionAdSlot slot, String source, boolean isBuff) {
        reportRequest(slot, source, isBuff);
    }

    public static void reportRequestBuff(UnionAdSlot slot, String source, boolean isBuff) {
        reportRequest(slot, source, isBuff);
    }

    public static void reportRequestWithCache(UnionAdSlot slot, String source, boolean isBuff) {
        reportRequest(slot, source, isBuff);
    }

    /**
     * A preload or retry pass for the slot has answered.
     */
    public static void reportLoaded(UnionAdSlot slot) {
        // Carries only the slot's fields, with no source and no ad.
        send(EVENT_PRELOAD_DONE, slotParams(slot));
    }

    /**
     * report(UnionAdSlot) sends ad_preload_done, whereas report(String, int, String) sends
     * ad_sdk_init.
     */
    public static void report(UnionAdSlot slot) {
        reportLoaded(slot);
    }

    public static void reportResult(UnionAdSlot slot) {
        reportLoaded(slot);
    }

    /**
     * A bidding request went out while the slot already had cached ads.
     */
    public static void reportBidCacheHit(UnionAdSlot slot, String source) {
        // Same keys as an SDK request, but under its own event, so cache hits can be counted
        // apart.
        Map<String, String> params = slotParams(slot);
        put(params, "source", source);
        send(EVENT_BID_CACHE_HIT, params);
    }

    // ---- failures ----

    /**
     * A request that failed before or without an SDK answer (no slot, SDK not started, no data).
     */
    public static void reportLoadFail(long slotId, String source, int code, String msg) {
        // Only slot_id and the error fields; none of the slot's unit, cpm or waterfall fields are
        // known on this path.
        Map<String, String> params = new HashMap<>();
        params.put("slot_id", String.valueOf(slotId));
        send(EVENT_LOAD_FAIL, errorParams(params, source, code, msg));
    }

    /**
     * A null slot leaves the event without slot_id; the error fields are still sent.
     */
    public static void reportLoadFail(UnionAdSlot slot, String source, int code, String msg) {
        send(EVENT_LOAD_FAIL, errorParams(slotParams(slot), source, code, msg));
    }

    /**
     * reportFail, reportSlotFail and reportLoadError(long, ...) all send ad_load_fail.
     */
    public static void reportFail(long slotId, String source, int code, String msg) {
        reportLoadFail(slotId, source, code, msg);
    }

    public static void reportSlotFail(long slotId, String source, int code, String msg) {
        reportLoadFail(slotId, source, code, msg);
    }

    public static void reportLoadError(long slotId, String source, int code, String msg) {
        reportLoadFail(slotId, source, code, msg);
    }

    /**
     * An error answer from a network SDK.
     */
    public static void reportError(UnionAdSlot slot, String source, int code, String msg) {
        // Unlike reportLoadFail, this is the SDK's own error answer, sent as ad_error.
        send(EVENT_ERROR, errorParams(slotParams(slot), source, code, msg));
    }

    /**
     * Same event as the slot form but with slot_id only.
     */
    public static void reportError(long slotId, String source, int code, String msg) {
        Map<String, String> params = new HashMap<>();
        params.put("slot_id", String.valueOf(slotId));
        send(EVENT_ERROR, errorParams(params, source, code, msg));
    }

    /**
     * Render, failed, load and reward errors given a slot all go to ad_error. Note that
     * reportLoadError(UnionAdSlot, ...) sends ad_error while reportLoadError(long, ...) sends
     * ad_load_fail.
     */
    public static void reportRenderError(UnionAdSlot slot, String source, int code, String msg) {
        reportError(slot, source, code, msg);
    }

    public static void reportFailed(UnionAdSlot slot, String source, int code, String msg) {
        reportError(slot, source, code, msg);
    }

    public static void reportAdFailed(UnionAdSlot slot, String source, int code, String msg) {
        reportError(slot, source, code, msg);
    }

    public static void reportLoadError(UnionAdSlot slot, String source, int code, String msg) {
        reportError(slot, source, code, msg);
    }

    public static void reportRewardError(UnionAdSlot slot, String source, int code, String msg) {
        reportError(slot, source, code, msg);
    }

    /**
     * Video errors have their own event and carry only slot_id and the error fields.
     */
    public static void reportVideoError(long slotId, String source, int code, String msg) {
        Map<String, String> params = new HashMap<>();
        params.put("slot_id", String.valueOf(slotId));
        send(EVENT_VIDEO_ERROR, errorParams(params, source, code, msg));
    }

    /**
     * An exception inside the mediation layer.
     */
    public static void reportError(String msg) {
        // The one-argument reportError sends ad_exception, not ad_error; a null msg sends an empty
        // map.
        Map<String, String> params = new HashMap<>();
        put(params, "error_message", msg);
        send(EVENT_EXCEPTION, params);
    }

    // ---- SDK start ----

    /**
     * status 1 started, 0 failed.
     */
    public static void reportInit(String source, int status, String msg) {
        // status is sent as given, with no check, so values other than 1 and 0 pass through.
        Map<String, String> params = new HashMap<>();
        put(params, "source", source);
        params.put("status", String.valueOf(status));
        put(params, "message", msg);
        send(EVENT_SDK_INIT, params);
    }

    /**
     * reportSdkInit and report(String, int, String) both send ad_sdk_init.
     */
    public static void reportSdkInit(String source, int status, String msg) {
        reportInit(source, status, msg);
    }

    public static void report(String source, int status, String msg) {
        reportInit(source, status, msg);
    }

    // ---- fills ----

    public static void reportLoaded(AdInfo info) {
        // reportLoaded(AdInfo) sends ad_fill, while reportLoaded(UnionAdSlot) sends
        // ad_preload_done. A bare null argument matches both and fails to compile, so a null must
        // be cast to pick one.
        send(EVENT_FILL, info);
    }

    /**
     * reportLoad, reportLoadSuccess, reportAdReady and reportAdLoaded all send ad_fill.
     */
    public static void reportLoad(AdInfo info) {
        reportLoaded(info);
    }

    public static void reportLoadSuccess(AdInfo info) {
        reportLoaded(info);
    }

    public static void reportAdReady(AdInfo info) {
        reportLoaded(info);
    }

    public static void reportAdLoaded(AdInfo info) {
        reportLoaded(info);
    }

    /**
     * A fill that went to the caller rather than only into a cache.
     */
    public static void reportCached(AdInfo info) {
        // ad_cache follows ad_fill for the same AdInfo, so both events carry the same parameters.
        send(EVENT_CACHE, info);
    }

    /**
     * reportCache, reportCacheSuccess and reportAdCache all send ad_cache.
     */
    public static void reportCache(AdInfo info) {
        reportCached(info);
    }

    public static void reportCacheSuccess(AdInfo info) {
        reportCached(info);
    }

    public static void reportAdCache(AdInfo info) {
        reportCached(info);
    }

    /**
     * A fill dropped because the same ad is already cached.
     */
    public static void reportCachedHit(AdInfo info) {
        // Despite the name, this sends ad_duplicate and not a cache-hit event; reportCacheHit
        // below sends it too.
        send(EVENT_DUPLICATE, info);
    }

    public static void reportDuplicate(AdInfo info) {
        reportCachedHit(info);
    }

    public static void reportSameRequest(AdInfo info) {
        reportCachedHit(info);
    }

    public static void reportCacheHit(AdInfo info) {
        reportCachedHit(info);
    }

    // ---- showing ----

    /**
     * The ad was handed out to be shown.
     */
    public static void reportShow(AdInfo info) {
        // ad_show marks the hand-out, and ad_expose marks the network's count. Note that
        // reportAdShow sends ad_expose, not this.
        send(EVENT_SHOW, info);
    }

    /**
     * The network counted the ad as exposed.
     */
    public static void reportExpose(AdInfo info) {
        send(EVENT_EXPOSE, info);
    }

    public static void reportExposure(AdInfo info) {
        reportExpose(info);
    }

    /**
     * Sends ad_expose, not ad_show.
     */
    public static void reportAdShow(AdInfo info) {
        reportExpose(info);
    }

    /**
     * Its own event, with the same ad parameters as the show.
     */
    public static void reportAdShowStat(AdInfo info) {
        send(EVENT_SHOW_STAT, info);
    }

    public static void reportRender(AdInfo info) {
        send(EVENT_RENDER, info);
    }

    /**
     * The ad could not be shown (expired, not ready, or no object for its source).
     */
    public static void reportShowFailed(AdInfo info, String source) {
        // When source is not null it replaces the source that buildParams took from info; when
        // source is null, info.source stays.
        Map<String, String> params = buildParams(info);
        put(params, "source", source);
        send(EVENT_NO_SHOW, params);
    }

    public static void reportShowFail(AdInfo info, String source) {
        reportShowFailed(info, source);
    }

    public static void reportNoShow(AdInfo info, String source) {
        reportShowFailed(info, source);
    }

    public static void reportNoAd(AdInfo info, String source) {
        reportShowFailed(info, source);
    }

    /**
     * Despite its name it builds and sends ad_no_show; nothing is returned.
     */
    public static void buildNoShow(AdInfo info, String source) {
        reportShowFailed(info, source);
    }

    public static void reportClick(AdInfo info) {
        send(EVENT_CLICK, info);
    }

    public static void reportAdClick(AdInfo info) {
        reportClick(info);
    }

    /**
     * The first click on an ad that downloads an app.
     */
    public static void reportClickExtra(AdInfo info) {
        // Its own event, apart from ad_click; reportInstallClick and reportDownload both send it.
        send(EVENT_DOWNLOAD_CLICK, info);
    }

    public static void reportInstallClick(AdInfo info) {
        reportClickExtra(info);
    }

    public static void reportDownload(AdInfo info) {
        reportClickExtra(info);
    }

    /**
     * reportClosed, reportLandingClose and reportPageDismiss all send ad_close.
     */
    public static void reportClose(AdInfo info) {
        send(EVENT_CLOSE, info);
    }

    public static void reportClosed(AdInfo info) {
        reportClose(info);
    }

    public static void reportLandingClose(AdInfo info) {
        reportClose(info);
    }

    public static void reportPageDismiss(AdInfo info) {
        reportClose(info);
    }

    public static void reportSkip(AdInfo info) {
        send(EVENT_SKIP, info);
    }

    /**
     * reportRewarded and reportRewardVerify send ad_reward_verify too.
     */
    public static void reportReward(AdInfo info) {
        send(EVENT_REWARD, info);
    }

    public static void reportRewarded(AdInfo info) {
        reportReward(info);
    }

    public static void reportRewardVerify(AdInfo info) {
        reportReward(info);
    }

    public static void reportVideoStart(AdInfo info) {
        send(EVENT_VIDEO_START, info);
    }

    /**
     * reportComplete, reportPlayEnd and reportVideoEnd all send ad_video_complete.
     */
    public static void reportVideoComplete(AdInfo info) {
        send(EVENT_VIDEO_COMPLETE, info);
    }

    public static void reportComplete(AdInfo info) {
        reportVideoComplete(info);
    }

    public static void reportPlayEnd(AdInfo info) {
        reportVideoComplete(info);
    }

    public static void reportVideoEnd(AdInfo info) {
        reportVideoComplete(info);
    }

    /**
     * How long the ad was on screen or played, in milliseconds.
     */
    public static void reportShowDuration(AdInfo info, long durationMillis) {
        // The six aliases below all send ad_show_duration with the same duration key.
        send(EVENT_SHOW_DURATION, info, durationMillis);
    }

    public static void reportCloseDuration(AdInfo info, long durationMillis) {
        reportShowDuration(info, durationMillis);
    }

    public static void reportCloseTime(AdInfo info, long durationMillis) {
        reportShowDuration(info, durationMillis);
    }

    /**
     * reportExposure with a duration sends ad_show_duration, while reportExposure without one
     * sends ad_expose.
     */
    public static void reportExposure(AdInfo info, long durationMillis) {
        reportShowDuration(info, durationMillis);
    }

    public static void reportDuration(AdInfo info, long durationMillis) {
        reportShowDuration(info, durationMillis);
    }

    public static void reportPlayDuration(AdInfo info, long durationMillis) {
        reportShowDuration(info, durationMillis);
    }

    public static void reportVideoPlayTime(AdInfo info, long durationMillis) {
        reportShowDuration(info, durationMillis);
    }

    /**
     * A splash ad ended (closed, skipped or run out).
     */
    public static void reportSplashDismiss(AdInfo info) {
        // reportDismiss, reportSplashClose, reportTimeOver and reportShowEnd all send
        // ad_splash_end, which keeps no mark of how the splash ended.
        send(EVENT_SPLASH_END, info);
    }

    public static void reportDismiss(AdInfo info) {
        reportSplashDismiss(info);
    }

    public static void reportSplashClose(AdInfo info) {
        reportSplashDismiss(info);
    }

    public static void reportTimeOver(AdInfo info) {
        reportSplashDismiss(info);
    }

    public static void reportShowEnd(AdInfo info) {
        reportSplashDismiss(info);
    }

    /**
     * Download start, download finish and install each have one event; the alias below each method
     * forwards to it.
     */
    public static void reportDownloadStart(AdInfo info) {
        send(EVENT_DOWNLOAD_START, info);
    }

    public static void reportDownloadActive(AdInfo info) {
        reportDownloadStart(info);
    }

    public static void reportDownloadFinish(AdInfo info) {
        send(EVENT_DOWNLOAD_FINISH, info);
    }

    public static void reportDownloadFinished(AdInfo info) {
        reportDownloadFinish(info);
    }

    public static void reportInstall(AdInfo info) {
        send(EVENT_INSTALL, info);
    }

    public static void reportInstalled(AdInfo info) {
        reportInstall(info);
    }

    // ---- bidding ----

    /**
     * A win or loss notice sent to a network; event is "third_bidding_win" or
     * "third_bidding_loss". info is the ad the notice is about, other the ad it was measured
     * against.
     */
    public static void reportBidding(String source, long slotId, AdInfo info, Object other, String event) {
        // The slotId argument replaces the slot_id from info, so the notice's slot is the one
        // reported. bidding_source is a separate key, leaving info's own source in place.
        Map<String, String> params = buildParams(info);
        params.put("slot_id", String.valueOf(slotId));
        put(params, "bidding_source", source);
        // adInfoOf returns null for a null other and for any object that is not one of the Union
        // ad types, and then no other_ keys are sent.
        AdInfo otherInfo = AdCacheManager.adInfoOf(other);
        if (otherInfo != null) {
            put(params, "other_source", otherInfo.source);
            put(params, "other_cpm", otherInfo.cpm);
        }
        // The event name is the caller's string, used as given.
        send(event, params);
    }

    public static void reportBidResult(String source, long slotId, AdInfo info, Object other, String event) {
        reportBidding(source, slotId, info, other, event);
    }

    public static void reportBiddingResult(String source, long slotId, AdInfo info, Object other, String event) {
        reportBidding(source, slotId, info, other, event);
    }

    public static void reportThirdBidding(String source, long slotId, AdInfo info, Object other, String event) {
        reportBidding(source, slotId, info, other, event);
    }

    /**
     * A win or loss notice that failed.
     */
    public static void reportBiddingError(String source, long slotId, String event, String msg) {
        // No AdInfo is involved: only the slot, the network, which notice failed and the message
        // are sent.
        Map<String, String> params = new HashMap<>();
        params.put("slot_id", String.valueOf(slotId));
        put(params, "bidding_source", source);
        put(params, "bidding_event", event);
        put(params, "error_message", msg);
        send(EVENT_BIDDING_ERROR, params);
    }

    public static void reportBidError(String source, long slotId, String event, String msg) {
        reportBiddingError(source, slotId, event, msg);
    }

    /**
     * reportException with these arguments sends third_bidding_error, not ad_exception.
     * reportError(String, long, String, String) likewise differs from reportError(long, String,
     * int, String), which sends ad_error.
     */
    public static void reportException(String source, long slotId, String event, String msg) {
        reportBiddingError(source, slotId, event, msg);
    }

    public static void reportError(String source, long slotId, String event, String msg) {
        reportBiddingError(source, slotId, event, msg);
    }
}
