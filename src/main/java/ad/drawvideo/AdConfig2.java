package ad.drawvideo;

import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;

import java.util.concurrent.atomic.AtomicInteger;

import ad.waterfall.WaterfallAd;

/**
 * One reward or full-screen request as it travels to a network loader: where the result goes
 * (the listeners, or the waterfall in adInfo), whether it only fills a cache, and the counters
 * shared by the parallel requests of one waterfall pass.
 */
public final class AdConfig2 {
    /**
     * The waterfall that gets the result and is asked for the next tier on failure; null when the
     * result goes straight to the listener.
     */
    public WaterfallAd adInfo;
    /**
     * True when the request only fills a cache (bidding and waterfall preloads): the loaders hand
     * the ad to adInfo.onAdLoaded and refuse a unit that is already cached.
     */
    public boolean isReward;
    public UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener;
    public UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener;
    /**
     * Shared by the requests of one waterfall pass: how many were taken and how many filled.
     */
    public AtomicInteger clickCount;
    public AtomicInteger showCount;
    /**
     * Tag copied into each AdInfo: the scene, or the network whose failure this request backs up.
     */
    public String scene;

    public static AdConfig2 create(boolean isReward,
                                   UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener,
                                   UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener,
                                   WaterfallAd adInfo,
                                   String scene) {
        AdConfig2 config = new AdConfig2();
        config.isReward = isReward;
        config.rewardListener = rewardListener;
        config.fullScreenListener = fullScreenListener;
        config.adInfo = adInfo;
        config.scene = scene;
        return config;
    }

    public static final class Builder {
        public AtomicInteger clickCount;
        public AtomicInteger showCount;
        public boolean isReward;
        public UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener;
        public UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener;

        public AdConfig2 build() {
            AdConfig2 config = create(isReward, rewardListener, fullScreenListener, null, null);
            config.clickCount = clickCount;
            config.showCount = showCount;
            return config;
        }
    }
}
