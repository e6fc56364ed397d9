package ad.union.loader;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.Collections;
import java.util.List;

/**
 * Collects loaded bidding interstitial ads into interactionBidCache for the slot.
 */
public final class InteractionCacheListener implements UnionInteractionAd.UnionInteractionAdListener {
    public final InteractionBiddingTask owner;

    public final UnionAdSlot slot;

    public InteractionCacheListener(InteractionBiddingTask owner, UnionAdSlot slot) {
        this.owner = owner;
        this.slot = slot;
    }

    @Override
    public void onError(int code, String message) {
        BLogger.e("UAD_LOG", "缓存bidding插屏广告失败 " + code + " : " + message);
    }

    @Override
    public void onLoad(List<UnionInteractionAd> adList) {
        // Appends to an existing list. Otherwise the list passed in is stored directly, so later
        // loads append to that same list.
        if (EventUploader.interactionBidCache.get(this.slot.getSlotId()) != null) {
            EventUploader.interactionBidCache.get(this.slot.getSlotId()).addAll(adList);
        } else {
            EventUploader.interactionBidCache.put(this.slot.getSlotId(), adList);
        }

        // Re-sorted after every load, so the list stays in ComparatorSort order.
        Collections.sort(EventUploader.interactionBidCache.get(this.slot.getSlotId()), new ComparatorSort());
        BLogger.d("UAD_LOG", "缓存bidding插屏广告成功 size = " + EventUploader.interactionBidCache.get(this.slot.getSlotId()).size());
    }
}
