/*
 * Runnable that starts one waterfall splash load for the So entry at index in wfSoList. It works
 * on a clone of the slot, which is also given to the SplashAdListener. Through that listener it
 * shares completedCount, totalCount, the caller's listener and the manager with the other tasks of
 * the batch.
 */
package ad.union.loader;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionSplashAd;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class SplashSlotLoadTask implements Runnable {
    public final AtomicInteger completedCount;
    public final int index;
    public final UnionAdManagerImpl manager;
    public final UnionSplashAd.UnionSplashAdListener listener;
    public final UnionAdSlot slot;
    public final long timeout;
    public final int totalCount;
    public final List wfSoList;

    public SplashSlotLoadTask(UnionAdManagerImpl manager, UnionAdSlot slot, List wfSoList, int index, AtomicInteger completedCount, UnionSplashAd.UnionSplashAdListener listener, int totalCount, long timeout) {
        this.manager = manager;
        this.slot = slot;
        this.wfSoList = wfSoList;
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
            // If cloning, the index lookup or the So cast throws, no listener is created, so
            // completedCount is not advanced for this entry.
            UnionAdManagerImpl.loadSplashWfSo(slot, (AdSetting.Data.As.Wf.So) this.wfSoList.get(this.index), new SplashAdListener(this, slot), this.timeout);
        } catch (Exception e) {
        }
    }
}
