package ad.drawvideo;

import com.qq.e.ads.rewardvideo.RewardVideoADListener;

/**
 * Listener of one gdt reward video load. gdtAdLoader is the ad handed to callers; the loader puts
 * the SDK object into its gdtAd before loading, and the callbacks fill its AdInfo.
 */
public abstract class GdtRewardVideoListener implements RewardVideoADListener {
    public RewardVideoAdWrapper gdtAdLoader = new RewardVideoAdWrapper("gdt");
    /**
     * Set on the first click, so the download click is reported once.
     */
    public boolean clicked;
}
