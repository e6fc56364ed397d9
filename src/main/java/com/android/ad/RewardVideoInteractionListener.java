/*
 * Forwards the playback callbacks of a reward video from one showRewardVideoAd request to that
 * request's OnRewardAdListener, reached through the RewardVideoListener that created it. Close and
 * video error events are tracked twice: the event whose name ends in 1 is tracked even without a
 * listener, and the plain event only with one; a show tracks both only with a listener. Each event
 * carries the ad's source and the slot id read from AdManager.mSlotId when the callback runs.
 * Reward verification goes into the shared rewarded array for onAdClose, and a close or error
 * turns music notification clicks back on.
 */
package com.android.ad;

import com.android.utils.ActivityManagerUtils;
import com.android.utils.EventParamsFactory;
import com.android.utils.MultiProcessBoxTracker;
import com.android.utils.MusicNotification;
import com.lannevel.union.sdk.UnionRewardVideoAd;

import java.util.HashMap;

import app.util2.Logger;

public class RewardVideoInteractionListener implements UnionRewardVideoAd.UnionRewardAdInteractionListener {
    public final RewardVideoListener parent;
    /**
     * The loaded ad, kept so that each event can report its source.
     */
    public final UnionRewardVideoAd ad;

    public RewardVideoInteractionListener(RewardVideoListener rewardVideoListener, UnionRewardVideoAd unionRewardVideoAd) {
        this.parent = rewardVideoListener;
        this.ad = unionRewardVideoAd;
    }

    @Override
    public void onAdClose() {
        // Tracked before the listener check, so a close is recorded even when the caller passed no
        // listener.
        HashMap generateUEventParams = EventParamsFactory.generateUEventParams(null, null, null, null, null);
        generateUEventParams.put("ad_status", "onAdClose");
        generateUEventParams.put("source", this.ad.source());
        // mSlotId is read at callback time, so it shows the slot of the latest request, which may
        // be newer than this one.
        generateUEventParams.put("slot_id", this.parent.adManager.mSlotId + "");
        MultiProcessBoxTracker.onEvent("b_look_video_onadclose1", generateUEventParams);
        if (this.parent.listener != null) {
            HashMap<String, String> generateUEventParams2 = EventParamsFactory.generateUEventParams(null, null, null, null, null);
            generateUEventParams2.put("ad_status", "onAdClose");
            generateUEventParams2.put("source", this.ad.source());
            generateUEventParams2.put("slot_id", this.parent.adManager.mSlotId + "");
            MultiProcessBoxTracker.onEvent("b_look_video_onadclose", generateUEventParams2);
            // The caller gets whatever the verify callback stored; false if no verify arrived.
            this.parent.listener.onClose(this.parent.rewarded[0]);
        }
        // Runs even without a listener, so a closed ad always turns notification clicks back on.
        MusicNotification.updateClick(ActivityManagerUtils.getInstance().getCurrentActivity(), true);
        Logger.logDebugTagged("unity_AdManager", "onClose == ");
    }

    @Override
    public void onAdShow() {
        // With a listener, both show events are tracked before the caller's onAdShow; without one,
        // only the log line runs.
        if (this.parent.listener != null) {
            HashMap generateUEventParams = EventParamsFactory.generateUEventParams(null, null, null, null, null);
            generateUEventParams.put("scence_ad_click", "app");
            generateUEventParams.put("source", this.ad.source());
            generateUEventParams.put("slot_id", this.parent.adManager.mSlotId + "");
            MultiProcessBoxTracker.onEvent("b_look_video_onadshow1", generateUEventParams);
            if (this.parent.listener != null) {
                HashMap<String, String> generateUEventParams2 = EventParamsFactory.generateUEventParams(null, null, null, null, null);
                generateUEventParams2.put("scence_ad_click", "app");
                generateUEventParams2.put("source", this.ad.source());
                generateUEventParams2.put("slot_id", this.parent.adManager.mSlotId + "");
                MultiProcessBoxTracker.onEvent("b_look_video_onadshow", generateUEventParams2);
                this.parent.listener.onAdShow();
            }
        }
        Logger.logDebugTagged("unity_AdManager", "onAdShow == ");
    }

    @Override
    public void onAdVideoBarClick() {
    }

    @Override
    public void onRewardVerify(boolean verify, int adIndex, int amount, String name) {
        // onVideoComplete reports the reward, as on the full-screen path; the close callback
        // carries the verified result.
        this.parent.rewarded[0] = verify;
        Logger.logDebugTagged("unity_AdManager", "onReward == b " + verify);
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
        // The suffixed error event is tracked before the listener check, so video errors are
        // recorded even without a caller.
        HashMap generateUEventParams = EventParamsFactory.generateUEventParams(null, null, null, null, null);
        generateUEventParams.put("ad_status", "onVideoError");
        generateUEventParams.put("source", this.ad.source());
        generateUEventParams.put("slot_id", this.parent.adManager.mSlotId + "");
        MultiProcessBoxTracker.onEvent("b_look_video_onadvideoerror1", generateUEventParams);
        if (this.parent.listener != null) {
            HashMap<String, String> generateUEventParams2 = EventParamsFactory.generateUEventParams(null, null, null, null, null);
            generateUEventParams2.put("ad_status", "onVideoError");
            generateUEventParams2.put("source", this.ad.source());
            generateUEventParams2.put("slot_id", this.parent.adManager.mSlotId + "");
            MultiProcessBoxTracker.onEvent("b_look_video_onadvideoerror", generateUEventParams2);
            this.parent.listener.onError();
        }
        Logger.logDebugTagged("unity_AdManager", "onVideoError == ");
        // Notification clicks were turned off for this request; an error ends it too.
        MusicNotification.updateClick(ActivityManagerUtils.getInstance().getCurrentActivity(), true);
    }

    @Override
    public void onWatchAgain() {
        // The new request uses a watch-again count of 0 and builds a fresh rewarded array and
        // fresh listeners.
        this.parent.adManager.showRewardVideoAd(this.parent.listener, this.parent.payload, this.parent.isForce, this.parent.adType, 0);
    }
}
