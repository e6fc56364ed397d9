/*
 * Runnable that starts one bidding splash load for the Bso entry at index in bsoList. It works on
 * a clone of the slot, which is also the slot given to the BiddingSplashAdListener. Through that
 * listener it shares completedCount, totalCount, the caller's listener and the manager with the
 * other tasks of the same batch.
 */
package ad.union.loader;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionSplashAd;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class BiddingSplashLoadTask implements Runnable {
    public final AtomicInteger completedCount;
    public final int index;
    public final UnionAdManagerImpl manager;
    public final UnionSplashAd.UnionSplashAdListener listener;
    public final UnionAdSlot slot;
    public final long timeout;
    public final int totalCount;
    public final List bsoList;

    public BiddingSplashLoadTask(UnionAdManagerImpl manager, UnionAdSlot slot, List bsoList, int index, AtomicInteger completedCount, UnionSplashAd.UnionSplashAdListener listener, int totalCount, long timeout) {
        this.manager = manager;
        this.slot = slot;
        this.bsoList = bsoList;
        this.index = index;
        this.completedCount = completedCount;
        this.listener = listener;
        this.totalCount = totalCount;
        this.timeout = timeout;
    }

    @Override
    public final void run() {
        try {
            UnionAdSlot slot = this.slot.clone();
            // If cloning, the index lookup or the Bso cast throws, no listener is created, so
            // completedCount is not advanced for this entry.
            UnionAdManagerImpl.loadSplashBidFromBso(slot, (AdSetting.Data.As.Wf.Bso) this.bsoList.get(this.index), new BiddingSplashAdListener(this, slot), this.timeout);
        } catch (Exception e) {
        }
    }
}
