/*
 * Forwards the liquid reward-video callbacks to the union listener without reporting them, unlike
 * the ks and tt adapters; on close it offers the again-dialog and preloads more video ads.
 */
package ad.drawvideo;

import static ad.drawvideo.RewardVideoAdWrapper.adInfoOf;

import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.ui.FeedDialogUtils;

import ad.union.loader.AdRequestRouter;
import ad.union.loader.UnionAdManagerImpl;

final class LiquidInteractionListener implements LiquidRewardVideoAd.InteractionListener {
    private final RewardVideoAdWrapper wrapper;
    private final UnionRewardVideoAd.UnionRewardAdInteractionListener listener;

    public LiquidInteractionListener(RewardVideoAdWrapper wrapper, UnionRewardVideoAd.UnionRewardAdInteractionListener listener) {
        this.wrapper = wrapper;
        this.listener = listener;
    }

    @Override
    public void onAdShow() {
        if (listener != null) {
            listener.onAdShow();
        }
    }

    @Override
    public void onAdClick(int clickType) {
        if (this.listener != null) {
            this.listener.onAdVideoBarClick();
        }
    }

    @Override
    public void onRewardVerify() {
        if (listener != null) {
            // Index is 2 once the feed dialog has been shown, else 1; the reward is always flagged
            // as verified.
            listener.onRewardVerify(true, UnionAdManagerImpl.feedDialogShown ? 2 : 1, 0, "");
        }
    }

    @Override
    public void onVideoComplete() {
        if (listener != null) {
            listener.onVideoComplete();
        }
    }

    @Override
    public void onAdClose() {
        // Runs even when no union listener was set; the dialog helper receives the null listener
        // as is.
        FeedDialogUtils.showAgainDialog(listener, adInfoOf(wrapper));

        AdRequestRouter.preloadVideoAds(adInfoOf(wrapper));
    }
}
