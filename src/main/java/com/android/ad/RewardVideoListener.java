/*
 * Receives the load result of a reward video for one showRewardVideoAd request and keeps that
 * request's arguments for watch-again. It tracks a load event tagged with the ad's source, or
 * no_ad when the ad is null, and with the current slot id. A loaded ad is passed to the caller,
 * gets a RewardVideoInteractionListener and is shown on the current activity; a null ad or a load
 * error turns notification clicks back on and reports onError, but only when a listener exists.
 */
package com.android.ad;

import com.android.utils.ActivityManagerUtils;
import com.android.utils.EventParamsFactory;
import com.android.utils.MultiProcessBoxTracker;
import com.android.utils.MusicNotification;
import com.lannevel.union.sdk.UnionRewardVideoAd;

import java.util.HashMap;

import app.util2.Logger;

public class RewardVideoListener implements UnionRewardVideoAd.UnionRewardVideoAdListener {
    public final AdManager adManager;
    public final AdManager.OnRewardAdListener listener;
    /**
     * One-element array shared with the RewardFullScreenListener of the same request and written
     * by the interaction listener.
     */
    public final boolean[] rewarded;
    public final String payload;
    public final boolean isForce;
    public final int adType;

    public RewardVideoListener(AdManager adManager, AdManager.OnRewardAdListener onRewardAdListener, boolean[] rewarded, String payload, boolean isForce, int adType) {
        this.adManager = adManager;
        this.listener = onRewardAdListener;
        this.rewarded = rewarded;
        this.payload = payload;
        this.isForce = isForce;
        this.adType = adType;
    }

    @Override
    public void onError(int i, String str) {
        // The error event with its code, message and slot id is tracked whether or not a listener
        // exists.
        Logger.logDebugTagged("unity_AdManager", "错误吗：" + i + " | " + str);
        HashMap hashMap = new HashMap();
        hashMap.put("msg", str);
        hashMap.put("code", i + "");
        hashMap.put("slot_id", this.adManager.mSlotId + "");
        MultiProcessBoxTracker.onEvent("b_reward_ad_error", hashMap);
        if (this.listener != null) {
            HashMap<String, String> generateUEventParams = EventParamsFactory.generateUEventParams(null, null, null, null, null);
            generateUEventParams.put("ad_status", "onError");
            generateUEventParams.put("ad_status_error_code", str);
            generateUEventParams.put("slot_id", this.adManager.mSlotId + "");
            MultiProcessBoxTracker.onEvent("b_look_video_onaderror", generateUEventParams);
            // Clicks are turned back on before onError; without a listener they stay off after an
            // error.
            MusicNotification.updateClick(ActivityManagerUtils.getInstance().getCurrentActivity(), true);
            this.listener.onError();
            Logger.logDebugTagged("unity_AdManager", "onVideoError ==onError ");
        }
    }

    @Override
    public void onLoad(UnionRewardVideoAd unionRewardVideoAd) {
        // The load event is tracked for both outcomes, with the source set to no_ad when the ad is
        // null.
        HashMap<String, String> generateUEventParams = EventParamsFactory.generateUEventParams(null, null, null, null, null);
        if (unionRewardVideoAd != null) {
            generateUEventParams.put("source", unionRewardVideoAd.source());
        } else {
            generateUEventParams.put("source", "no_ad");
        }
        generateUEventParams.put("slot_id", this.adManager.mSlotId + "");
        MultiProcessBoxTracker.onEvent("b_look_video_onload", generateUEventParams);
        if (unionRewardVideoAd != null) {
            Logger.logDebugTagged("unity_AdManager", "激励视频广告请求成功");
            AdManager.OnRewardAdListener onRewardAdListener = this.listener;
            if (onRewardAdListener != null) {
                onRewardAdListener.onLoad(unionRewardVideoAd);
            }
            // The interaction listener is attached before showing the ad so that callbacks fired
            // by the show reach it.
            unionRewardVideoAd.setUnionRewardAdInteractionListener(new RewardVideoInteractionListener(this, unionRewardVideoAd));
            unionRewardVideoAd.showRewardVideoAd(ActivityManagerUtils.getInstance().getCurrentActivity());
            // The report runs only after an ad has been shown.
            this.adManager.reportInfo();
            return;
        }
        // A null ad is reported as an error with status noAd; unlike the load event, this event
        // carries no slot id.
        if (this.listener != null) {
            HashMap<String, String> generateUEventParams2 = EventParamsFactory.generateUEventParams(null, null, null, null, null);
            generateUEventParams2.put("ad_status", "noAd");
            MultiProcessBoxTracker.onEvent("b_look_video_onaderror", generateUEventParams2);
            MusicNotification.updateClick(ActivityManagerUtils.getInstance().getCurrentActivity(), true);
            this.listener.onError();
        }
        Logger.logDebugTagged("unity_AdManager", "onVideoError else ==onError ");
    }
}
