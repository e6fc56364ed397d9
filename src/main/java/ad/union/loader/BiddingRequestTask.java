/*
 * Runs one round of new-style bidding requests and re-arms the countdown that drives the next
 * round. It cancels any timer held in BiddingLoader.timer and, when request-control settings exist
 * and BiddingLoader.count is below bmc, starts a BiddingCountdownTimer with a random delay. It
 * then walks slotIdList and reports each slot id. For each Bso entry of that slot it calls
 * BiddingLoader.loadBidding with a fresh slot and a reward and a full-screen listener tied to this
 * task.
 */
package ad.union.loader;

import android.os.CountDownTimer;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;

import java.util.List;
import java.util.Random;

/**
 * New bidding 竞价请求任务
 */
public final class BiddingRequestTask implements Runnable {

    public final UnionAdManagerImpl owner;
    public final List<Long> slotIdList;

    /**
     * 是否重试
     */
    public final boolean isRetry;

    public BiddingRequestTask(UnionAdManagerImpl owner, List<Long> slotIdList) {
        this.owner = owner;
        this.slotIdList = slotIdList;
        this.isRetry = false;
    }

    @Override
    public void run() {
        // 取消旧倒计时，未超过最大次数时按配置随机重新倒计时
        BiddingLoader biddingQueue = BiddingLoader.getInstance();
        // The old countdown is cancelled first. At most one timer is then held in
        // biddingQueue.timer.
        BiddingLoader.CountdownListener timerListener = UnionAdManagerImpl.getBiddingTimer(owner);
        CountDownTimer timer = biddingQueue.timer;
        if (timer != null) {
            timer.cancel();
        }
        AdSetting.Data.As.Brc biddingRequestControl = AdTool.getAdTool().getAdxManager().getBiddingRequestControl();
        // Without request-control settings no countdown is started, but the bidding requests below
        // are still sent.
        if (biddingRequestControl != null) {
            int bbt = biddingRequestControl.getBbt();
            int bst = biddingRequestControl.getBst();
            int brt = biddingRequestControl.getBrt();
            int bmc = biddingRequestControl.getBmc();
            // Once count reaches bmc, no new countdown starts.
            if (biddingQueue.count < bmc) {
                // nextInt(bbt - bst) yields 0 to bbt-bst-1, so the delay spans bst-brt to
                // bbt-brt-1 seconds; with bbt=60, bst=30, brt=5 it is 25 to 54 seconds. nextInt
                // throws IllegalArgumentException unless bbt is greater than bst.
                int delaySeconds = new Random().nextInt(bbt - bst) + bst - brt;
                BLogger.e("UAD_BIDDING_NEW_LOG", "随机倒计时 时间:" + delaySeconds);
                (biddingQueue.timer = new BiddingCountdownTimer(biddingQueue, delaySeconds * 1000, timerListener)).start();
            }
        }
        // 发起bidding请求
        for (int i = 0; i < slotIdList.size(); i++) {
            List<AdSetting.Data.As.Wf.Bso> bsoList = AdTool.getAdTool().getAdxManager().getBsoListNew(slotIdList.get(i));
            // The request is reported for every slot id, even when its Bso list is null or empty
            // and no load follows.
            BiddingStatsReporter.reportRequest(slotIdList.get(i));
            if (bsoList != null && bsoList.size() > 0) {
                for (int j = 0; j < bsoList.size(); j++) {
                    // A new slot is built for each Bso entry, so every load and its two listeners
                    // hold their own slot object.
                    UnionAdSlot adSlot = new UnionAdSlot.Builder()
                            .setSlotId(slotIdList.get(i))
                            .setAdCount(1)
                            .build();
                    BLogger.d("UAD_BIDDING_NEW_LOG", isRetry ? "发起第三方new bidding竞价重试请求:slot_id=" + slotIdList.get(i) : "发起第三方new bidding竞价请求:slot_id=" + slotIdList.get(i));
                    if(isRetry){
                        adSlot.setRty_cn(1);
                    }
                    BiddingLoader.getInstance();
                    // Both listeners wrap this task and the same adSlot, so whichever one fires
                    // can read the slot id it was requested for.
                    BiddingLoader.loadBidding(adSlot, bsoList.get(j),
                            new BiddingRewardVideoListener(this, adSlot),
                            new BiddingFullScreenCacheListener(this, adSlot));
                }
            }
        }
    }
}
