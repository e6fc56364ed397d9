/*
 * Each show builds a fresh DrawVideoAd for the stored bid and wires two listener sets to it: its
 * click callback is forwarded as onAdClick, and its completion callback is forwarded as
 * onVideoComplete and then grants the reward. The reward can also be granted by the close label,
 * and both paths go through reward(), which uses the instance's rewarded flag so onRewardVerify
 * fires at most once. The remaining getters read the bid through AdClickHandler's checks and give
 * "" or null when the bid lacks the needed data.
 */
package app.ad;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.jzvd.Jzvd;

import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.adx.sdk.R;
import com.lannevel.adx.sdk.entity.AdItem;

import java.util.List;

import app.adclick.AdClickHandler;

/**
 * Rewarded video of the exchange. It plays the bid's video full screen in a dialog over the
 * activity, using the draw video ad's view; the reward is granted when the video ends.
 */
public final class RewardVideoAd implements LiquidRewardVideoAd {

    /**
     * May be null; isApp and getAdxBackupList test it directly, and getId, getPayload, getUuid and
     * getExtraInfo rely on the AdClickHandler checks, which return false for null.
     */
    public AdItem.Bid bid;
    public LiquidRewardVideoAd.InteractionListener interactionListener;
    /**
     * Set by reward() and never cleared, so showing the same instance a second time cannot trigger
     * onRewardVerify again.
     */
    public boolean rewarded = false;

    public RewardVideoAd(AdItem.Bid bid) {
        this.bid = bid;
    }

    @Override
    public void setInteractionListener(LiquidRewardVideoAd.InteractionListener listener) {
        interactionListener = listener;
    }

    /**
     * Must run on the main thread.
     */
    @Override
    public void showRewardVideoAd(Activity activity, final boolean rewardReady) {
        // A new player per show; the close click destroys it, so nothing of it is reused across
        // shows.
        final DrawVideoAd videoAd = new DrawVideoAd(bid);
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // The back key cannot dismiss the dialog, so the close click, with its release, destroy
        // and onAdClose calls, is how this code ends the show.
        dialog.setCancelable(false);
        videoAd.setInteractionListener(new LiquidDrawVideoAd.InteractionListener() {
            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onAdClicked(View view, int type) {
                if (interactionListener != null) {
                    interactionListener.onAdClick(type);
                }
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
            }
        });
        videoAd.setVideoCallbackListener(new LiquidDrawVideoAd.VideoCallbackListener() {
            @Override
            public void onVideoAdStartPlay() {
            }

            // onVideoComplete is delivered before onRewardVerify; if the close label already
            // rewarded, reward() does nothing here.
            @Override
            public void onVideoAdComplete() {
                if (interactionListener != null) {
                    interactionListener.onVideoComplete();
                }
                reward();
            }

            @Override
            public void onVideoError(int errorCode, int extraCode) {
            }
        });
        videoAd.render();

        FrameLayout root = new FrameLayout(activity);
        root.addView(videoAd.getView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        TextView close = new TextView(activity);
        close.setText(R.string.adx_reward_close);
        close.setTextColor(0xFFFFFFFF);
        close.setBackgroundResource(R.drawable.adx_jump_bg);
        // Vertical padding is half the horizontal with integer division, e.g. 25 px gives 12 px;
        // the same value is reused as the label's margin on all four sides.
        int padding = DrawVideoAd.dpToPx(activity, 12);
        close.setPadding(padding, padding / 2, padding, padding / 2);
        // END puts the label in the top-right corner for left-to-right layouts and in the top-left
        // for right-to-left ones.
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        closeParams.setMargins(padding, padding, padding, padding);
        root.addView(close, closeParams);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing early still rewards when the reward was already earned elsewhere.
                if (rewardReady) {
                    reward();
                }
                // The reward check runs first, so a listener sees onRewardVerify before onAdClose;
                // playback is released and the player destroyed before the dialog goes away.
                Jzvd.releaseAllVideos();
                videoAd.destroy();
                dialog.dismiss();
                if (interactionListener != null) {
                    interactionListener.onAdClose();
                }
            }
        });
        dialog.setContentView(root);
        // onAdShow is sent once the dialog is on screen, and playback starts only after that.
        dialog.show();
        if (interactionListener != null) {
            interactionListener.onAdShow();
        }
        videoAd.startVideo();
    }

    /**
     * Idempotent: the first call sets the flag and notifies, and any later call from completion or
     * close is ignored.
     */
    private void reward() {
        if (!rewarded) {
            rewarded = true;
            if (interactionListener != null) {
                interactionListener.onRewardVerify();
            }
        }
    }

    @Override
    public String getId() {
        // Only a bid with at least one non-null asset yields an id; otherwise "" is returned
        // rather than null.
        if (AdClickHandler.isValidBid(bid)) {
            return String.valueOf(bid.getAdmnative().getAdId());
        }
        return "";
    }

    /**
     * An ad that downloads an app.
     */
    @Override
    public boolean isApp() {
        return bid != null && AdClickHandler.isDownloadAction(bid.getAction());
    }

    @Override
    public List<String> getAdxBackupList() {
        return bid == null ? null : bid.backupList;
    }

    @Override
    public String getPayload() {
        // Payload, uuid and extra info are all given only for bids that name an ad system, and are
        // null for every other bid.
        if (AdClickHandler.isThirdPartyAdSystem(bid)) {
            return bid.getAdSystem();
        }
        return null;
    }

    @Override
    public String getUuid() {
        if (AdClickHandler.isThirdPartyAdSystem(bid)) {
            return bid.getUuid();
        }
        return null;
    }

    @Override
    public String getExtraInfo() {
        if (AdClickHandler.isThirdPartyAdSystem(bid)) {
            return bid.getExtraInfo();
        }
        return null;
    }
}
