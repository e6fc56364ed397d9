/*
 * Requests one interstitial bidding ad for the Bso entry at index pos and routes the result into
 * the bidding cache. run works on a clone of the slot and fills it from that entry: wf_switch "2",
 * valid time from getVt, unit id from getSi, with getId as the block passed to the load. A cache
 * hit is reported when the slot already has waterfall ads in interactionAdCache. The load is then
 * started with an InteractionCacheListener built from this task.
 */
package ad.union.loader;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;

import java.util.List;

import ad.report.AdReporter;

/**
 * 插屏广告bidding竞价请求任务
 */
public final class InteractionBiddingTask implements Runnable {
    public final UnionAdManagerImpl containingExternal;
    public final UnionAdSlot adSlot;
    public final List<AdSetting.Data.As.Wf.Bso> wfSoList;
    /**
     * Index into wfSoList; an out-of-range value throws inside run and is caught by the generic
     * handler.
     */
    public final int pos;

    public InteractionBiddingTask(UnionAdManagerImpl owner, UnionAdSlot adSlot, List<AdSetting.Data.As.Wf.Bso> wfSoList, int pos) {
        this.containingExternal = owner;
        this.adSlot = adSlot;
        this.wfSoList = wfSoList;
        this.pos = pos;
    }

    @Override
    public void run() {
        try {
            // Cloning keeps the shared adSlot untouched, so tasks for other pos values on the same
            // slot do not see each other's unit id or valid time.
            UnionAdSlot adSlotCopy = (UnionAdSlot) this.adSlot.clone();
            BLogger.d("UAD_LOG", "发起第三方bidding插屏竞价请求:unitId=" + this.wfSoList.get(this.pos).getSi());
            // bidding插屏广告缓存
            InteractionCacheListener adListener = new InteractionCacheListener(this, adSlotCopy);
            adSlotCopy.setWf_switch("2");
            // interaction_block取自bso数据的id
            String interaction_block = this.wfSoList.get(this.pos).getId();
            String unit_id = this.wfSoList.get(this.pos).getSi();
            adSlotCopy.setValid_time(this.wfSoList.get(this.pos).getVt());
            adSlotCopy.setUnitId(unit_id);
            // The hit check reads the waterfall cache, not interactionBidCache, where this task's
            // result is stored.
            List<UnionInteractionAd> cacheList = UnionAdManagerImpl.interactionAdCache.get(adSlotCopy.getSlotId());
            if (cacheList != null && cacheList.size() > 0) {
                AdReporter.reportBidCacheHit(adSlotCopy, interaction_block);
            }
            UnionAdManagerImpl.loadInteractionAd(adSlotCopy, interaction_block, adListener, null);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}
