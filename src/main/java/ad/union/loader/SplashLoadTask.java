/*
 * Runnable that hands one cached splash ad to the caller's listener. It polls AdCacheManager for
 * the slot, passing the manager's bidding-timeout state. It delivers only if the listener exists,
 * an ad came back and isBiddingTimeout is still false.
 */
package ad.union.loader;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionSplashAd;

public final class SplashLoadTask implements Runnable {
    public final UnionSplashAd.UnionSplashAdListener listener;
    public final UnionAdManagerImpl manager;
    public final long slotId;

    public SplashLoadTask(UnionAdManagerImpl manager, long slotId, UnionSplashAd.UnionSplashAdListener listener) {
        this.manager = manager;
        this.slotId = slotId;
        this.listener = listener;
    }

    @Override
    public final void run() {
        try {
            UnionSplashAd splashAd = AdCacheManager.pollSplashAd(this.slotId, UnionAdManagerImpl.isBiddingTimeout(this.manager));
            if (this.listener != null && splashAd != null && !UnionAdManagerImpl.isBiddingTimeout(this.manager)) {
                // Before delivery, every pending callback and message on the work handler is
                // removed and markTimeout is called; only then does onLoad get the ad.
                UnionAdManagerImpl.getWorkHandler(this.manager).removeCallbacksAndMessages(null);
                UnionAdManagerImpl.markTimeout(this.manager);
                BLogger.d("UAD_LOG", "开屏加载成功返回");
                this.listener.onLoad(splashAd);
            }
        } catch (Exception e) {
        }
    }
}
