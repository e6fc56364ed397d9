/*
 * Receives the load result of a full-screen video for one showRewardVideoAd request and keeps that
 * request's arguments for watch-again. On a loaded ad it tells the caller, attaches a
 * RewardFullScreenInteractionListener and shows the ad on the current activity. On an error or a
 * null ad it tracks the event, turns music notification clicks back on and reports onError, but
 * only when a listener exists.
 */
package com.android.ad;

import com.android.utils.ActivityManagerUtils;
import com.android.utils.EventParamsFactory;
import com.android.utils.MultiProcessBoxTracker;
import com.android.utils.MusicNotification;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;

import java.util.HashMap;

import app.util2.Logger;

public class RewardFullScreenListener implements UnionFullScreenVideoAd.UnionFullScreenVideoAdListener {
    public final AdManager adManager;
    public final AdManager.OnRewardAdListener listener;
    /**
     * One-element array shared with the RewardVideoListener of the same request and written by the
     * interaction listener.
     */
    public final boolean[] rewarded;
    public final String payload;
    public final boolean isForce;
    public final int adType;

    public RewardFullScreenListener(AdManager adManager, AdManager.OnRewardAdListener onRewardAdListener, boolean[] rewarded, String payload, boolean isForce, int adType) {
        this.adManager = adManager;
        this.listener = onRewardAdListener;
        this.rewarded = rewarded;
        this.payload = payload;
        this.isForce = isForce;
        this.adType = adType;
    }

    @Override
    public void onError(int i, String str) {
        // The error event with its code and message is tracked whether or not a listener exists.
        Logger.logDebugTagged("unity_AdManager", "错误吗：" + i + " | " + str);
        HashMap hashMap = new HashMap();
        System.out.println("AdLiquid 错误吗：" + i + " | " + str);
        hashMap.put("msg", str);
        hashMap.put("code", i + "");
        MultiProcessBoxTracker.onEvent("b_reward_ad_error", hashMap);
        if (this.listener != null) {
            HashMap<String, String> generateUEventParams = EventParamsFactory.generateUEventParams(null, null, null, null, null);
            generateUEventParams.put("ad_status", "onError");
            generateUEventParams.put("ad_status_error_code", str);
            MultiProcessBoxTracker.onEvent("b_look_video_onaderror", generateUEventParams);
            // Clicks are turned back on before onError, so the caller's error handling already
            // runs with clicks enabled; without a listener they stay off.
            MusicNotification.updateClick(ActivityManagerUtils.getInstance().getCurrentActivity(), true);
            this.listener.onError();
        }
        Logger.logDebugTagged("unity_AdManager", "onVideoError ==onError ");
    }

    @Override
    public void onLoad(UnionFullScreenVideoAd unionFullScreenVideoAd) {
        MultiProcessBoxTracker.onEvent("b_look_video_onload", null);
        if (unionFullScreenVideoAd != null) {
            Logger.logDebugTagged("unity_AdManager", "激励视频广告请求成功");
            AdManager.OnRewardAdListener onRewardAdListener = this.listener;
            if (onRewardAdListener != null) {
                onRewardAdListener.onFullScreenLoad(unionFullScreenVideoAd);
            }
            // The interaction listener is attached before showing the ad so that callbacks fired
            // by the show reach it.
            unionFullScreenVideoAd.setUnionFullScreenAdInteractionListener(new RewardFullScreenInteractionListener(this));
            unionFullScreenVideoAd.showFullScreenVideoAd(ActivityManagerUtils.getInstance().getCurrentActivity());
            // The report runs only after an ad has been shown.
            this.adManager.reportInfo();
            return;
        }
        // A null ad is reported to the caller as an error with status noAd.
        if (this.listener != null) {
            HashMap<String, String> generateUEventParams = EventParamsFactory.generateUEventParams(null, null, null, null, null);
            generateUEventParams.put("ad_status", "noAd");
            MultiProcessBoxTracker.onEvent("b_look_video_onaderror", generateUEventParams);
            MusicNotification.updateClick(ActivityManagerUtils.getInstance().getCurrentActivity(), true);
            this.listener.onError();
        }
        Logger.logDebugTagged("unity_AdManager", "onVideoError else ==onError ");
    }
}
