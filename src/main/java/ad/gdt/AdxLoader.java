/*
 * Bridges UnionAdSlot requests to the ADX manager from AdTool for three formats: draw video, feed
 * and reward video. Each method copies slot fields into a LiquidAdSlot and starts a load. In the
 * callback it either wraps the returned ads for the caller's listener or, when the response holds
 * a placeholder payload, is empty or fails, passes control to the WaterfallAd. When a WaterfallAd
 * is given (and for reward video is also non-empty), it takes precedence and the listener's
 * onError is not called. A null slot is reported straight to the listener and no request is made.
 */
package ad.gdt;

import android.text.TextUtils;
import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidAdSlot;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.LiquidFeedAd;
import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.utils.UnionRewardAdCountUtils;

import java.util.ArrayList;
import java.util.List;

import ad.drawvideo.AdInfo;
import ad.drawvideo.FeedAdWrapper;
import ad.drawvideo.RewardVideoAdWrapper;
import ad.drawvideo.UnionDrawVideoAdImpl;
import ad.waterfall.WaterfallAd;

/**
 * 通过 AdxManager 加载 Liquid 广告，并用统一接口包装返回。
 */
public final class AdxLoader {

    /**
     * Loads draw-video ads and delivers UnionDrawVideoAdImpl wrappers, or defers to the waterfall
     * on placeholder, empty or failed responses.
     */
    public static void loadDrawVideoAds(final UnionAdSlot unionAdSlot, final UnionDrawVideoAd.UnionDrawVideoAdListener drawVideoAdListener, final WaterfallAd waterfallAd) {
        if (unionAdSlot == null) {
            if (drawVideoAdListener != null) {
                drawVideoAdListener.onError(-1, "请求Liquid视频流广告 unionAdSlot = null");
            }
            Log.e("UAD_LOG", "请求Liquid视频流广告 unionAdSlot = null");
            return;
        }
        int num = unionAdSlot.getAdCount();
        // Only the slot id, app info, web info and plugin flag reach the request; express size is
        // applied later to each AdInfo instead.
        LiquidAdSlot liquidAdSlot = new LiquidAdSlot.Builder()
                .setSlotId(unionAdSlot.getSlotId())
                .setAppInfo(unionAdSlot.getAppInfo())
                .setWebInfo(unionAdSlot.getWebInfo())
                .setPlugin(unionAdSlot.isPlugin())
                .build();

        // Starts getAdCount separate requests, each with its own listener, so the caller's
        // listener can be called once per request. For example, an adCount of 3 gives up to three
        // onLoad or onError calls, and an adCount of 0 or less sends nothing and never calls back.
        for (int i = 0; i < unionAdSlot.getAdCount(); i++) {
            AdTool.getAdTool().getAdxManager().loadDrawVideoAd(liquidAdSlot, new LiquidDrawVideoAd.DrawVideoAdListener() {
                @Override
                public final void onLoad(List<LiquidDrawVideoAd> list) {
                    // An empty response falls back to the waterfall with fixed source tokens; the
                    // listener gets an error only when no waterfall was supplied.
                    if (list == null || list.size() == 0) {
                        if (waterfallAd != null) {
                            waterfallAd.loadSdkAd("__sdk__tt", "adx");
                        } else if (drawVideoAdListener != null) {
                            drawVideoAdListener.onError(-1, "请求Liquid视频流广告无返回数据");
                        }
                        Log.e("UAD_LOG", "请求Liquid视频流广告无返回数据");
                        return;
                    }
                    List<UnionDrawVideoAd> adList = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        LiquidDrawVideoAd ttVideoAd = list.get(i);
                        // Null entries are skipped without any callback.
                        if (ttVideoAd == null) {
                            continue;
                        }
                        String payload = ttVideoAd.getPayload();
                        String uuid = ttVideoAd.getUuid();
                        // A non-empty payload other than "ownflow" marks a placeholder. The method
                        // hands off and returns, so wrappers already built for earlier entries in
                        // this response are never delivered.
                        if (!TextUtils.isEmpty(payload) && !"ownflow".equals(payload)) {
                            if (waterfallAd != null) {
                                waterfallAd.loadSdkAd(payload, ttVideoAd.getExtraInfo());
                            } else if (drawVideoAdListener != null) {
                                drawVideoAdListener.onError(-1, "请求Liquid视频流广告返回占位符");
                            }
                            return;
                        }
                        // The AdInfo carries the slot id and the express view size; the second
                        // constructor argument is empty here.
                        AdInfo adInfo = new AdInfo(unionAdSlot.getSlotId(), "");
                        adInfo.expressWidth = unionAdSlot.getExpressViewWidth();
                        adInfo.expressHeight = unionAdSlot.getExpressViewHeight();
                        UnionDrawVideoAdImpl ttVideoAdImpl = new UnionDrawVideoAdImpl(list.get(i), adInfo, unionAdSlot);
                        // Wrappers are collected only when there is a listener to receive them.
                        if (drawVideoAdListener != null) {
                            adList.add(ttVideoAdImpl);
                        }
                        ttVideoAdImpl.toString();
                    }
                    // Called even with an empty list when every entry was null.
                    if (drawVideoAdListener != null) {
                        drawVideoAdListener.onLoad(adList);
                    }
                }

                @Override
                public final void onError(int i, String s) {
                    // A request error takes the same fallback route as an empty response, but it
                    // forwards the error code and message as received.
                    if (waterfallAd != null) {
                        waterfallAd.loadSdkAd("__sdk__tt", "adx");
                    } else if (drawVideoAdListener != null) {
                        drawVideoAdListener.onError(i, s);
                    }
                    Log.e("UAD_LOG", "请求Liquid视频流广告失败 " + i + " : " + s);
                }
            });
        }
    }

    /**
     * Loads feed ads and delivers FeedAdWrapper instances. Fallback and per-request behaviour
     * match the draw-video loader.
     */
    public static void loadFeedAds(final UnionAdSlot unionAdSlot, final UnionFeedAd.UnionFeedAdListener feedAdListener, final WaterfallAd waterfallAd) {
        if (unionAdSlot == null) {
            if (feedAdListener != null) {
                feedAdListener.onError(-1, "请求Liquid信息流广告 unionAdSlot = null");
            }
            Log.e("UAD_LOG", "请求Liquid信息流广告 unionAdSlot = null");
            return;
        }
        int num = unionAdSlot.getAdCount();
        LiquidAdSlot liquidAdSlot = new LiquidAdSlot.Builder()
                .setSlotId(unionAdSlot.getSlotId())
                .setAppInfo(unionAdSlot.getAppInfo())
                .setWebInfo(unionAdSlot.getWebInfo())
                .setPlugin(unionAdSlot.isPlugin())
                .build();

        // As with draw video, each of the getAdCount requests calls back on its own, so the
        // listener may receive several onLoad or onError calls.
        for (int i = 0; i < unionAdSlot.getAdCount(); i++) {
            AdTool.getAdTool().getAdxManager().loadFeedAd(liquidAdSlot, new LiquidFeedAd.FeedAdListener() {
                @Override
                public final void onLoad(List<LiquidFeedAd> list) {
                    if (list == null || list.size() == 0) {
                        if (waterfallAd != null) {
                            waterfallAd.loadSdkAd("__sdk__tt", "adx");
                        } else if (feedAdListener != null) {
                            feedAdListener.onError(-1, "请求Liquid信息流广告无返回数据");
                        }
                        Log.e("UAD_LOG", "请求Liquid信息流广告无返回数据");
                        return;
                    }
                    List<UnionFeedAd> adList = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        LiquidFeedAd ttFeedAd = list.get(i);
                        if (ttFeedAd == null) {
                            continue;
                        }
                        String payload = ttFeedAd.getPayload();
                        String uuid = ttFeedAd.getUuid();
                        // Unlike draw video, any non-empty payload, including "ownflow", counts as
                        // a placeholder, so only entries with an empty payload are wrapped.
                        if (!TextUtils.isEmpty(payload)) {
                            if (waterfallAd != null) {
                                waterfallAd.loadSdkAd(payload, ttFeedAd.getExtraInfo());
                            } else if (feedAdListener != null) {
                                feedAdListener.onError(-1, "请求Liquid信息流广告返回占位符");
                            }
                            return;
                        }
                        AdInfo adInfo = new AdInfo(unionAdSlot.getSlotId(), "");
                        adInfo.expressWidth = unionAdSlot.getExpressViewWidth();
                        adInfo.expressHeight = unionAdSlot.getExpressViewHeight();
                        // Feed ads also copy the template and getRty_cn into AdInfo, which the
                        // draw-video path does not.
                        adInfo.template = unionAdSlot.getTemplate();
                        adInfo.rtyCn = unionAdSlot.getRty_cn();

                        FeedAdWrapper ttFeedAdImpl = new FeedAdWrapper(list.get(i), adInfo);
                        if (feedAdListener != null) {
                            adList.add(ttFeedAdImpl);
                        }
                        ttFeedAdImpl.toString();
                    }
                    if (feedAdListener != null) {
                        feedAdListener.onLoad(adList);
                    }
                }

                @Override
                public final void onError(int i, String s) {
                    if (waterfallAd != null) {
                        waterfallAd.loadSdkAd("__sdk__tt", "adx");
                    } else if (feedAdListener != null) {
                        feedAdListener.onError(i, s);
                    }
                    Log.e("UAD_LOG", "请求Liquid广告失败 " + i + " : " + s);
                }
            });
        }
    }

    /**
     * Loads one reward-video ad. Here adCount is only logged, not used as a request count.
     * skipRewardCount is sent to the ADX manager and also controls the local reward counter.
     */
    public static void loadRewardVideoAds(final UnionAdSlot unionAdSlot, final String source, final UnionRewardVideoAd.UnionRewardVideoAdListener rewardVideoAdListener, final WaterfallAd waterfallAd, final boolean skipRewardCount) {
        if (unionAdSlot == null) {
            if (rewardVideoAdListener != null) {
                rewardVideoAdListener.onError(-1, "请求Liquid激励视频广告 unionAdSlot = null");
            }
            Log.e("UAD_LOG", "请求Liquid激励视频广告 unionAdSlot = null");
            return;
        }
        BLogger.d("UAD_LOG", "请求Liquid激励视频广告 adCount = " + unionAdSlot.getAdCount());
        // Unlike the other formats, this request also carries the orientation.
        LiquidAdSlot liquidAdSlot = new LiquidAdSlot.Builder()
                .setSlotId(unionAdSlot.getSlotId())
                .setOrientation(unionAdSlot.getOrientation())
                .setAppInfo(unionAdSlot.getAppInfo())
                .setWebInfo(unionAdSlot.getWebInfo())
                .setPlugin(unionAdSlot.isPlugin())
                .build();
        // Waterfall and timing settings are applied with setters after build(). wf_sort is turned
        // into a string, so a sort value of 2 is sent as "2".
        liquidAdSlot.setCache_time(unionAdSlot.getCache_time());
        liquidAdSlot.setCpm(unionAdSlot.getCpm());
        liquidAdSlot.setRpm(unionAdSlot.getRpm());
        liquidAdSlot.setWf_sort("" + unionAdSlot.getWf_sort());
        liquidAdSlot.setValid_time(unionAdSlot.getValid_time());
        liquidAdSlot.setWf_switch(unionAdSlot.getWf_switch());
        liquidAdSlot.setSource(source);
        liquidAdSlot.setIs_fs(unionAdSlot.getIs_fs());
        liquidAdSlot.setIs_force(unionAdSlot.isIs_force());
        liquidAdSlot.setUnitId(unionAdSlot.getUnitId());
        liquidAdSlot.setRty_cn(unionAdSlot.getRty_cn());
        liquidAdSlot.setStartFetchTime(unionAdSlot.getStartFetchTime());
        liquidAdSlot.setReq_count(unionAdSlot.getReq_count());

        AdTool.getAdTool().getAdxManager().loadRewardVideoAd(liquidAdSlot, new LiquidRewardVideoAd.RewardVideoAdListener() {
            @Override
            public final void onLoad(LiquidRewardVideoAd liquidRewardVideoAd) {
                // A null ad moves the waterfall to its next entry with the same source, but only
                // if entries remain; otherwise the listener gets an error.
                if (liquidRewardVideoAd == null) {
                    if (waterfallAd != null && !waterfallAd.isEmpty()) {
                        waterfallAd.loadNext(source);
                    } else if (rewardVideoAdListener != null) {
                        rewardVideoAdListener.onError(-1, "请求Liquid激励视频广告无返回数据");
                    }
                    Log.e("UAD_LOG", "请求Liquid激励视频广告无返回数据");
                    return;
                }
                List<String> payloads = liquidRewardVideoAd.getAdxBackupList();
                String payload = liquidRewardVideoAd.getPayload();
                String uuid = liquidRewardVideoAd.getUuid();
                BLogger.d("UAD_LOG", "choose payload=" + (payloads == null ? 0 : payloads.size()));
                // A non-empty backup list takes precedence over the single payload.
                if (payloads != null && payloads.size() != 0) {
                    if (waterfallAd != null && !waterfallAd.isEmpty()) {
                        // On this path a wrapper with only the slot id and size is passed to
                        // onRewardVerify with the backup list, then onAdShow runs with the extra
                        // info. The listener is not notified.
                        AdInfo adInfo = new AdInfo(unionAdSlot.getSlotId(), "");
                        adInfo.expressWidth = unionAdSlot.getExpressViewWidth();
                        adInfo.expressHeight = unionAdSlot.getExpressViewHeight();
                        RewardVideoAdWrapper rewardVideoAd = new RewardVideoAdWrapper(liquidRewardVideoAd, adInfo);
                        waterfallAd.onRewardVerify(payloads, rewardVideoAd);
                        waterfallAd.onAdShow(liquidRewardVideoAd.getExtraInfo());
                    } else if (rewardVideoAdListener != null) {
                        rewardVideoAdListener.onError(-1, "请求Liquid激励视频广告返回占位符3");
                    }
                } else {
                    // An empty payload or "ownflow" means the ad itself is usable and is delivered
                    // directly.
                    if (TextUtils.isEmpty(payload) || "ownflow".equals(payload)) {
                        AdInfo adInfo = new AdInfo(unionAdSlot.getSlotId(), "");
                        adInfo.expressWidth = unionAdSlot.getExpressViewWidth();
                        adInfo.expressHeight = unionAdSlot.getExpressViewHeight();
                        adInfo.cpm = unionAdSlot.getCpm();
                        adInfo.rpm = unionAdSlot.getRpm();
                        adInfo.wfSwitch = unionAdSlot.getWf_switch();
                        adInfo.wfSort = unionAdSlot.getWf_sort();
                        adInfo.validTime = unionAdSlot.getValid_time();
                        adInfo.source = source;
                        // Time from the slot's recorded start to delivery. For example, a start of
                        // 1000 ms and a current time of 1350 ms give 350 ms.
                        adInfo.fetchDuration = System.currentTimeMillis() - unionAdSlot.getStartFetchTime();
                        adInfo.reqCount = unionAdSlot.getReq_count();
                        adInfo.rtyCn = unionAdSlot.getRty_cn();
                        adInfo.isForce = unionAdSlot.isIs_force();
                        adInfo.isApp = liquidRewardVideoAd.isApp();
                        RewardVideoAdWrapper ttRewardVideoAd = new RewardVideoAdWrapper(liquidRewardVideoAd, adInfo);
                        // The reward counter goes up only when a listener received the ad and
                        // skipRewardCount is false.
                        if (rewardVideoAdListener != null) {
                            rewardVideoAdListener.onLoad(ttRewardVideoAd);
                            if (!skipRewardCount) {
                                UnionRewardAdCountUtils.addRewardAdCount();
                            }
                        }
                        BLogger.d("UAD_LOG", "请求Liquid激励视频广告成功 " + ttRewardVideoAd.toString());
                        // After a direct delivery, the waterfall is closed so it does not go on
                        // loading.
                        if (waterfallAd != null) {
                            waterfallAd.onClose();
                        }
                        return;
                    }
                    // Any other payload is a placeholder, and the waterfall loads the SDK ad that
                    // the payload names, with the response's extra info.
                    if (waterfallAd != null && !waterfallAd.isEmpty()) {
                        waterfallAd.loadSdkAd(payload, liquidRewardVideoAd.getExtraInfo());
                    } else if (rewardVideoAdListener != null) {
                        rewardVideoAdListener.onError(-1, "请求Liquid激励视频广告返回占位符1");
                    }
                    BLogger.d("UAD_LOG", "请求Liquid激励视频广告返回占位符2");
                }
            }

            @Override
            public final void onError(int i, String s) {
                // Errors move to the next waterfall entry when entries remain; otherwise the code
                // and message go to the listener.
                if (waterfallAd != null && !waterfallAd.isEmpty()) {
                    waterfallAd.loadNext(source);
                } else if (rewardVideoAdListener != null) {
                    rewardVideoAdListener.onError(i, s);
                }
                Log.e("UAD_LOG", "请求Liquid激励视频广告失败 " + i + " : " + s);
            }
        }, skipRewardCount);
    }
}
