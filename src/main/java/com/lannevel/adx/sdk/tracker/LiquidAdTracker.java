package com.lannevel.adx.sdk.tracker;

import com.lannevel.adx.sdk.entity.AdItem;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.adclick.AdLoader;

/**
 * Tracking of the exchange's own ads. Each event calls the bid's tracking URLs for that event and
 * reports "liquid_ad_<event>" with the bid's ids.
 */
public final class LiquidAdTracker {

    private LiquidAdTracker() {
    }

    public static void fill(AdItem.Bid bid) {
        track(bid, "fill", null);
    }

    public static void show(AdItem.Bid bid) {
        track(bid, "show", null);
    }

    public static void impress(AdItem.Bid bid) {
        track(bid, "impress", null);
    }

    /**
     * pos tells which control was clicked: 0 the main one (detail button, splash image), 1 the app
     * card.
     */
    public static void click(AdItem.Bid bid, int pos) {
        Map<String, String> extra = new HashMap<>();
        extra.put("pos", String.valueOf(pos));
        track(bid, "click", extra);
    }

    public static void complete(AdItem.Bid bid) {
        track(bid, "complete", null);
    }

    public static void skip(AdItem.Bid bid) {
        track(bid, "skip", null);
    }

    public static void timeover(AdItem.Bid bid) {
        track(bid, "timeover", null);
    }

    /**
     * How long the ad was on screen, in ms.
     */
    public static void exposure(AdItem.Bid bid, long duration) {
        Map<String, String> extra = new HashMap<>();
        extra.put("duration", String.valueOf(duration));
        track(bid, "exposure", extra);
    }

    /**
     * The ad sent the user on: to url or deepLink; installed is 1 when the target app is there,
     * -1 when not.
     */
    public static void jump(AdItem.Bid bid, String url, String deepLink, long duration, int installed) {
        Map<String, String> extra = new HashMap<>();
        extra.put("url", url == null ? "" : url);
        extra.put("deep_link", deepLink == null ? "" : deepLink);
        extra.put("duration", String.valueOf(duration));
        extra.put("installed", String.valueOf(installed));
        track(bid, "jump", extra);
    }

    /**
     * event is download_start, download_finish or download_fail.
     */
    public static void download(AdItem.Bid bid, String event) {
        track(bid, event, null);
    }

    public static void error(long slotId, int code, String msg) {
        BLogger.e("UAD_LOG", "adx error slot=" + slotId + " " + code + ":" + msg);
        Map<String, String> params = new HashMap<>();
        params.put("slot_id", String.valueOf(slotId));
        params.put("code", String.valueOf(code));
        params.put("msg", msg == null ? "" : msg);
        ReportHandler.onEvent("liquid_ad_error", params);
    }

    private static void track(AdItem.Bid bid, String event, Map<String, String> extra) {
        if (bid == null) {
            return;
        }
        if (bid.trackers != null) {
            List<String> urls = bid.trackers.get(event);
            if (urls != null) {
                for (String url : urls) {
                    AdLoader.ping(url);
                }
            }
        }
        Map<String, String> params = new HashMap<>();
        params.put("slot_id", String.valueOf(bid.getSlotId()));
        params.put("uuid", bid.getUuid() == null ? "" : bid.getUuid());
        params.put("ad_id", bid.getAdmnative() == null ? "" : String.valueOf(bid.getAdmnative().getAdId()));
        params.put("action", String.valueOf(bid.getAction()));
        if (extra != null) {
            params.putAll(extra);
        }
        BLogger.d("UAD_LOG", "adx track " + event + " " + params);
        ReportHandler.onEvent("liquid_ad_" + event, params);
    }
}
