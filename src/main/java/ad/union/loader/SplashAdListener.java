/*
 * Receives the result of one waterfall splash load started by SplashSlotLoadTask. Each outcome
 * increments the task's shared completedCount. It then passes the slot id, the caller's listener,
 * totalCount and the new count to onSplashCacheCallback. Loaded ads first go into splashAdCache
 * under the slot id, and the slot's list is re-sorted with ComparatorSort.
 */
package ad.union.loader;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SplashAdListener implements UnionSplashAd.UnionSplashAdListener {
    public final SplashSlotLoadTask task;
    public final UnionAdSlot slot;

    public SplashAdListener(SplashSlotLoadTask task, UnionAdSlot slot) {
        this.task = task;
        this.slot = slot;
    }

    @Override
    public final void onError(int code, String message) {
        this.task.completedCount.incrementAndGet();
        UnionAdManagerImpl.onSplashCacheCallback(task.manager, this.slot.getSlotId(), this.task.listener, this.task.totalCount, this.task.completedCount.get());
    }

    @Override
    public final void onLoad(UnionSplashAd ad) {
        // The first ad for a slot creates its list and later ones are appended. The count is
        // advanced only after caching and sorting, so the ad is already in splashAdCache when the
        // callback runs.
        if (!UnionAdManagerImpl.splashAdCache.containsKey(this.slot.getSlotId())) {
            List<UnionSplashAd> adList = new ArrayList<>();
            adList.add(ad);
            UnionAdManagerImpl.splashAdCache.put(this.slot.getSlotId(), adList);
        } else {
            UnionAdManagerImpl.splashAdCache.get(this.slot.getSlotId()).add(ad);
        }
        Collections.sort(UnionAdManagerImpl.splashAdCache.get(Long.valueOf(this.slot.getSlotId())), new ComparatorSort());
        BLogger.d("UAD_LOG", "缓存开屏瀑布流广告成功 size = " + UnionAdManagerImpl.splashAdCache.get(Long.valueOf(this.slot.getSlotId())).size());
        this.task.completedCount.incrementAndGet();
        UnionAdManagerImpl.onSplashCacheCallback(this.task.manager, this.slot.getSlotId(), this.task.listener, this.task.totalCount, this.task.completedCount.get());
    }

    @Override
    public final void onTimeout() {
        this.task.completedCount.incrementAndGet();
        UnionAdManagerImpl.onSplashCacheCallback(this.task.manager, this.slot.getSlotId(), this.task.listener, this.task.totalCount, this.task.completedCount.get());
    }

    /**
     * Zoom-out is declared unsupported, so onZoomOut does nothing.
     */
    @Override
    public final boolean isSupportZoomOut() {
        return false;
    }

    @Override
    public final void onZoomOut() {
    }
}
