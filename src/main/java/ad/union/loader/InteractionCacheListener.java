/*
 * Receives interstitial load results in one of two modes, chosen by which constructor built the
 * instance. A null task means bidding mode, which merges ads into interactionBidCache under slot
 * and re-sorts with ComparatorSort. A non-null task means waterfall mode, which appends into an
 * existing interactionAdCache list for task.slot, re-sorts, logs the head cpm and passes the
 * outcome on. Both onError and onLoad return early for bidding mode, so only waterfall mode
 * reaches scheduleInteractionRetry.
 */
package ad.union.loader;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.Collections;
import java.util.List;

/**
 * Collects loaded interstitial ads for the slot, keeping the list sorted. Built by
 * InteractionBiddingTask it fills interactionBidCache and schedules nothing. Built by
 * InteractionCacheTask (the waterfall preload) it fills interactionAdCache and reports each
 * outcome to UnionAdManagerImpl.scheduleInteractionRetry.
 */
public final class InteractionCacheListener implements UnionInteractionAd.UnionInteractionAdListener {
    public final InteractionBiddingTask owner;

    public final InteractionCacheTask task;

    public final UnionAdSlot slot;

    public InteractionCacheListener(InteractionBiddingTask owner, UnionAdSlot slot) {
        this.owner = owner;
        this.task = null;
        this.slot = slot;
    }

    public InteractionCacheListener(InteractionCacheTask task) {
        this.owner = null;
        this.task = task;
        // slot is copied from the task, so both modes have a slot; waterfall mode reads task.slot
        // directly.
        this.slot = task.slot;
    }

    @Override
    public void onError(int code, String message) {
        if (task == null) {
            BLogger.e("UAD_LOG", "缓存bidding插屏广告失败 " + code + " : " + message);
            return;
        }
        BLogger.e("UAD_LOG", "缓存插屏广告失败 " + code + " : " + message);
        BLogger.d("UAD_CP_LOG", "插屏重试 预加载onError...");
        // A failed preload passes "-1" where a successful one passes the wfSort of the loaded ad.
        UnionAdManagerImpl.scheduleInteractionRetry(task.uploader, task.slot.getSlotId(), "-1");
    }

    @Override
    public void onLoad(List<UnionInteractionAd> adList) {
        if (task == null) {
            // On the first bidding load, the delivered list itself becomes the cache entry, so
            // later loads for the slot addAll into that same list object.
            if (UnionAdManagerImpl.interactionBidCache.get(this.slot.getSlotId()) != null) {
                UnionAdManagerImpl.interactionBidCache.get(this.slot.getSlotId()).addAll(adList);
            } else {
                UnionAdManagerImpl.interactionBidCache.put(this.slot.getSlotId(), adList);
            }

            // The slot's list is re-sorted after every merge, so readers of interactionBidCache
            // see ComparatorSort order.
            Collections.sort(UnionAdManagerImpl.interactionBidCache.get(this.slot.getSlotId()), new ComparatorSort());
            BLogger.d("UAD_LOG", "缓存bidding插屏广告成功 size = " + UnionAdManagerImpl.interactionBidCache.get(this.slot.getSlotId()).size());
            return;
        }

        // Waterfall ads are cached only when the list is non-empty, its first element is non-null
        // and the slot already has a list in interactionAdCache; otherwise the ads are dropped and
        // no retry is scheduled.
        if (adList != null && !adList.isEmpty() && adList.get(0) != null && UnionAdManagerImpl.interactionAdCache.get(task.slot.getSlotId()) != null) {

            for (int i = 0; i < adList.size(); i++) {
                UnionAdManagerImpl.interactionAdCache.get(task.slot.getSlotId()).add(adList.get(i));
            }

            Collections.sort(UnionAdManagerImpl.interactionAdCache.get(task.slot.getSlotId()), new ComparatorSort());

            BLogger.d("UAD_LOG", "缓存瀑布流插屏广告成功 size = " + UnionAdManagerImpl.interactionAdCache.get(task.slot.getSlotId()).size());

            // After the sort, index 0 is whichever ad ComparatorSort places first, so this logs
            // the leading cpm, not necessarily that of a new ad.
            BLogger.d("UAD_LOG", "缓存瀑布流插屏广告成功 当前cpm = " + UnionAdManagerImpl.interactionAdCache.get(task.slot.getSlotId()).get(0).getCpm());

            BLogger.d("UAD_CP_LOG", "插屏重试 预加载onLoad...");

            // The wfSort comes from the first ad of the incoming list, taken in its delivered
            // order, not from the head of the sorted cache.
            UnionAdManagerImpl.scheduleInteractionRetry(task.uploader, task.slot.getSlotId(), adList.get(0).getWfSort());
        }
    }
}
