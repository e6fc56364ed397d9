/*
 * Receives the outcome of an interstitial retry load for one slot. Loaded ads are merged into
 * UnionAdManagerImpl.interactionAdCache and sorted with ComparatorSort, and the next retry gets
 * the first ad's wfSort. An error passes "-1" instead. Both paths report the slot through
 * AdReporter.
 */
package ad.union.loader;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.utils.ComparatorSort;

import ad.report.AdReporter;

import java.util.Collections;
import java.util.List;

/**
 * Handles one interstitial retry load. Both outcomes clear the in-flight flag first and then call
 * scheduleInteractionRetry again.
 */
public final class InteractionRetryListener implements UnionInteractionAd.UnionInteractionAdListener {
    public final UnionAdSlot slot;
    public final long slotId;
    public final UnionAdManagerImpl manager;

    public InteractionRetryListener(UnionAdManagerImpl manager, UnionAdSlot slot, long slotId) {
        this.manager = manager;
        this.slot = slot;
        this.slotId = slotId;
    }

    @Override
    public final void onError(int code, String message) {
        UnionAdManagerImpl.inFlightRequests.put(this.slot.getSlotId(), Boolean.valueOf(false));
        // The attempt number is read from retryCounts only for logging; an absent entry prints as
        // null.
        BLogger.e("UAD_CP_LOG", "第" + UnionAdManagerImpl.retryCounts.get(Long.valueOf(this.slot.getSlotId())) + "次重试缓存插屏广告失败 " + code + " : " + message);
        AdReporter.report(this.slot);
        BLogger.d("UAD_CP_LOG", "插屏重试 重试onError...");
        UnionAdManagerImpl.scheduleInteractionRetry(this.manager, this.slot.getSlotId(), "-1");
    }

    @Override
    public final void onLoad(List<UnionInteractionAd> ad) {
        UnionAdManagerImpl.inFlightRequests.put(this.slotId, Boolean.valueOf(false));
        AdReporter.report(this.slot);
        BLogger.d("UAD_CP_LOG", "插屏重试缓存插屏广告成功unitId:" + this.slot.getUnitId() + " cpm:" + this.slot.getCpm() + " wfSort:" + this.slot.getWf_sort());
        // A null list returns here, after the flag is cleared and the report is sent, so this
        // callback schedules no further retry.
        if (ad == null) {
            return;
        }
        // An existing list gets each ad appended and is re-sorted. Otherwise the received list
        // object itself is stored, unsorted, as the cache entry.
        if (UnionAdManagerImpl.interactionAdCache.get(this.slot.getSlotId()) != null) {
            for (int i = 0; i < ad.size(); i++) {
                UnionAdManagerImpl.interactionAdCache.get(this.slot.getSlotId()).add(ad.get(i));
            }
            Collections.sort(UnionAdManagerImpl.interactionAdCache.get(Long.valueOf(this.slot.getSlotId())), new ComparatorSort());
            BLogger.d("UAD_CP_LOG", "插屏重试重试缓存瀑布流插屏广告成功 size = " + UnionAdManagerImpl.interactionAdCache.get(Long.valueOf(this.slot.getSlotId())).size());
        } else {
            UnionAdManagerImpl.interactionAdCache.put(this.slot.getSlotId(), ad);
        }
        BLogger.d("UAD_CP_LOG", "插屏重试 重试onLoad...");
        // Element 0 of the received list supplies the wfSort, not the head of the merged, sorted
        // cache list.
        UnionAdManagerImpl.scheduleInteractionRetry(this.manager, this.slot.getSlotId(), ad.get(0).getWfSort());
    }
}
