/*
 * Forwards the playback callbacks of a full-screen video from one showRewardVideoAd request to
 * that request's OnRewardAdListener, reached through the RewardFullScreenListener that created it.
 * The SDK's reward verification is stored in the shared rewarded array so that onAdClose can pass
 * it on. Show, close and error are tracked only when a listener exists, but music notification
 * clicks are turned back on after a close or error either way. Watch-again starts a new request
 * with the same arguments.
 */
package com.android.ad;

import com.android.utils.ActivityManagerUtils;
import com.android.utils.EventParamsFactory;
import com.android.utils.MultiProcessBoxTracker;
import com.android.utils.MusicNotification;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;

import java.util.HashMap;

import app.util2.Logger;

public class RewardFullScreenInteractionListener implements UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener {
    public final RewardFullScreenListener parent;

    public RewardFullScreenInteractionListener(RewardFullScreenListener rewardFullScreenListener) {
        this.parent = rewardFullScreenListener;
    }

    @Override
    public void onAdClose() {
        if (this.parent.listener != null) {
            HashMap<String, String> generateUEventParams = EventParamsFactory.generateUEventParams(null, null, null, null, null);
            generateUEventParams.put("ad_status", "onAdClose");
            MultiProcessBoxTracker.onEvent("b_look_video_onadclose", generateUEventParams);
            this.parent.listener.onClose(this.parent.rewarded[0]);
        }
        // Runs even without a listener, so a closed ad always turns notification clicks back on.
        MusicNotification.updateClick(ActivityManagerUtils.getInstance().getCurrentActivity(), true);
        Logger.logDebugTagged("unity_AdManager", "onClose == ");
    }

    @Override
    public void onAdShow() {
        if (this.parent.listener != null) {
            HashMap<String, String> generateUEventParams = EventParamsFactory.generateUEventParams(null, null, null, null, null);
            generateUEventParams.put("scence_ad_click", "app");
            MultiProcessBoxTracker.onEvent("b_look_video_onadshow", generateUEventParams);
            this.parent.listener.onAdShow();
        }
        Logger.logDebugTagged("unity_AdManager", "onAdShow == ");
    }

    @Override
    public void onAdVideoBarClick() {
    }

    @Override
    public void onRewardVerify(boolean verify, int amount, String name) {
        Logger.logDebugTagged("unity_AdManager", "onRewardVerify == ");
        // The last verify value wins. If the ad closes before any verify arrives, onClose receives
        // false.
        this.parent.rewarded[0] = verify;
    }

    @Override
    public void onSkippedVideo() {
    }

    @Override
    public void onVideoComplete() {
        AdManager.OnRewardAdListener onRewardAdListener = this.parent.listener;
        if (onRewardAdListener != null) {
            // onReward fires when playback completes, whether or not the reward was verified.
            onRewardAdListener.onReward();
        }
        Logger.logDebugTagged("unity_AdManager", "onComplete == ");
    }

    @Override
    public void onVideoError() {
        if (this.parent.listener != null) {
            HashMap<String, String> generateUEventParams = EventParamsFactory.generateUEventParams(null, null, null, null, null);
            generateUEventParams.put("ad_status", "onVideoError");
            MultiProcessBoxTracker.onEvent("b_look_video_onadvideoerror", generateUEventParams);
            this.parent.listener.onError();
        }
        Logger.logDebugTagged("unity_AdManager", "onVideoError == ");
        // Notification clicks were turned off for this request; an error ends it too.
        MusicNotification.updateClick(ActivityManagerUtils.getInstance().getCurrentActivity(), true);
        System.out.println("AdLiquid onVideoError");
    }

    @Override
    public void onWatchAgain() {
        // The new request uses a watch-again count of 0 and builds a fresh rewarded array and
        // fresh listeners, so nothing from this request carries over.
        this.parent.adManager.showRewardVideoAd(this.parent.listener, this.parent.payload, this.parent.isForce, this.parent.adType, 0);
    }
}
