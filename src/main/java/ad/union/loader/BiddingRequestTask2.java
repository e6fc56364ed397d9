/*
 * Runs a bidding round for a list of slot ids. For each id it reads the slot's bidding entries
 * from the ad tool's adx manager and reports a request and a preload. It then starts one bidding
 * load per entry, giving each load a reward-video listener and a full-screen listener that both
 * hold this task. Those listeners read `retry` and `uploader` back from the task, so both fields
 * must stay set for as long as loads are pending.
 */
package ad.union.loader;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;

import java.util.List;

public final class BiddingRequestTask2 implements Runnable {

    public final UnionAdManagerImpl uploader;

    /**
     * Raw list whose elements are cast to Long as slot ids, so a non-Long element fails with
     * ClassCastException inside run.
     */
    public final List slotIds;

    /**
     * The shown constructor sets this to false. Listeners use it to pick log text and to decide
     * whether to schedule a high-price retry.
     */
    public final boolean retry;

    public BiddingRequestTask2(UnionAdManagerImpl uploader, List slotIds) {
        this.uploader = uploader;
        this.slotIds = slotIds;
        this.retry = false;
    }

    @Override
    public void run() {

        for (int i = 0; i < slotIds.size(); i++) {
            List<AdSetting.Data.As.Wf.Bso> bsoList = AdTool.getAdTool().getAdxManager().getBsoList((Long) slotIds.get(i));

            // Both stats are reported once per slot, even when the slot has no bidding entries.
            BiddingStatsReporter.reportRequest((Long) slotIds.get(i));

            BiddingStatsReporter.reportPreload((Long) slotIds.get(i));

            if (bsoList != null && bsoList.size() > 0) {

                for (int j = 0; j < bsoList.size(); j++) {
                    // A new slot object is built for each entry, so each listener pair holds its
                    // own slot with an ad count of 1.
                    UnionAdSlot unionAdSlot = new UnionAdSlot.Builder().setSlotId((Long) slotIds.get(i)).setAdCount(1).build();

                    BLogger.d("UAD_BIDDING_LOG", (retry ? "发起第三方bidding竞价重试请求:" : "发起第三方bidding竞价请求:") + "slot_id=" + slotIds.get(i));

                    if (retry) {
                        unionAdSlot.setRty_cn(1);

                    }

                    // The returned instance is discarded, and loadBidding below is called
                    // statically.
                    BiddingLoader.getInstance();

                    BiddingLoader.loadBidding(unionAdSlot, bsoList.get(j), new BiddingRewardVideoCacheListener(this, unionAdSlot), new BiddingFullScreenCacheListener(this, unionAdSlot));
                }
            }
        }

    }

}
