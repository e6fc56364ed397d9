/*
 * Receives the result of one bidding splash load started by BiddingSplashLoadTask. Each outcome
 * (error, timeout or load) first increments the task's shared completedCount. It then passes the
 * slot id, the caller's listener, totalCount and the new count to onSplashCacheCallback. Loaded
 * ads are kept per slot in splashBiddingCache, sorted with ComparatorSort.
 */
package ad.union.loader;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BiddingSplashAdListener implements UnionSplashAd.UnionSplashAdListener {
    public final BiddingSplashLoadTask task;
    public final UnionAdSlot slot;

    public BiddingSplashAdListener(BiddingSplashLoadTask task, UnionAdSlot slot) {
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
        this.task.completedCount.incrementAndGet();
        // The first ad for a slot creates its list and later ones are appended. The whole list is
        // re-sorted after either path.
        if (!UnionAdManagerImpl.splashBiddingCache.containsKey(this.slot.getSlotId())) {
            List<UnionSplashAd> adList = new ArrayList<>();
            adList.add(ad);
            UnionAdManagerImpl.splashBiddingCache.put(this.slot.getSlotId(), adList);
        } else {
            UnionAdManagerImpl.splashBiddingCache.get(this.slot.getSlotId()).add(ad);
        }
        Collections.sort(UnionAdManagerImpl.splashBiddingCache.get(Long.valueOf(this.slot.getSlotId())), new ComparatorSort());
        BLogger.d("UAD_LOG", "缓存开屏bidding广告成功 size = " + UnionAdManagerImpl.splashBiddingCache.get(Long.valueOf(this.slot.getSlotId())).size() + " 当前缓存ad=" + ad.getAdInfo().toString());
        UnionAdManagerImpl.onSplashCacheCallback(this.task.manager, this.slot.getSlotId(), this.task.listener, this.task.totalCount, this.task.completedCount.get());
    }

    @Override
    public final void onTimeout() {
        // A timeout counts toward completion the same way as an error, and is also logged with the
        // slot's unit id.
        BLogger.d("UAD_LOG", "开屏bidding广告超时 unitId:" + this.slot.getUnitId());
        this.task.completedCount.incrementAndGet();
        UnionAdManagerImpl.onSplashCacheCallback(this.task.manager, this.slot.getSlotId(), this.task.listener, this.task.totalCount, this.task.completedCount.get());
    }

    /**
     * Zoom-out is declared unsupported, so onZoomOut has no work.
     */
    @Override
    public final boolean isSupportZoomOut() {
        return false;
    }

    @Override
    public final void onZoomOut() {
    }
}
