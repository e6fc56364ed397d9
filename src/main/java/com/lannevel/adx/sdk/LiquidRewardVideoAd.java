package com.lannevel.adx.sdk;

import android.app.Activity;

import java.util.List;

/**
 * A rewarded video ad of the exchange. The answer may instead name other networks to load: one
 * payload, or a backup list.
 */
public interface LiquidRewardVideoAd {

    void setInteractionListener(InteractionListener listener);

    /**
     * With rewardReady the reward is granted even when the video is closed before its end.
     */
    void showRewardVideoAd(Activity activity, boolean rewardReady);

    String getId();

    boolean isApp();

    List<String> getAdxBackupList();

    String getPayload();

    String getUuid();

    String getExtraInfo();

    interface InteractionListener {
        void onAdShow();

        void onAdClick(int clickType);

        void onVideoComplete();

        void onRewardVerify();

        void onAdClose();
    }

    interface RewardVideoAdListener {
        void onLoad(LiquidRewardVideoAd ad);

        void onError(int code, String msg);
    }
}
