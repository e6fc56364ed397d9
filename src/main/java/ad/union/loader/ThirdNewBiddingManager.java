package ad.union.loader;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.ks.KsAdManager;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import ad.gdt.GdtAdapter;
import ad.gdt.TtAdAdapter;
import ad.gdt.SspAdLoader;
import ad.gdt.OppoRewardVideoAds;
import ad.gdt.NoahBridge;
import ad.gdt.SigmobAdAdapter;

import static ad.union.loader.UnionAdManagerImpl.rewardBidCache;

/**
 * Sends a loss notification for each cached bid ad under key, routed by its adInfo.source.
 */
public final class ThirdNewBiddingManager {

    /**淘汰竞价上报方法**/
    public static void sendLossNotifications(long key, UnionRewardVideoAd victim) {
        // rewardBidCache.get(key) is read again on every step. A missing key throws into the
        // catch below and stops the loop, so no entries get a notification. An entry with
        // null adInfo is skipped.
        try {
            for(int i=0;i<rewardBidCache.get(key).size();i++)
            {
                if(rewardBidCache.get(key).get(i).getAdInfo()!=null){
                    // Every entry that has adInfo gets marked = true, whether or not it is skipped
                    // below.
                    rewardBidCache.get(key).get(i).getAdInfo().marked=true;
                } else {
                    continue;
                }
                BLogger.e("UAD_BIDDING_NEW_LOG","\u7b2c"+i+"\u4e2acacheBiddingVideoAdNew\u7f13\u5b58"+
                        (rewardBidCache.get(key).get(i).getAdInfo().markState==AdCpmHelper.MARK_FLAG?"\u88ab\u6807\u8bb0\uff0c\u4e0d\u505a\u4e0a\u62a5":"\u6ca1\u6709\u6807\u8bb0\uff0c\u6b63\u5e38\u7ade\u4ef7\u4e0a\u62a5"));
                // The skip is decided by markState equal to AdCpmHelper.MARK_FLAG, not by marked.
                if(rewardBidCache.get(key).get(i).getAdInfo().markState==AdCpmHelper.MARK_FLAG) {
                    continue;
                }
                // Codes are matched exactly. An unknown or null source sends nothing, and victim
                // is passed through to every handler unchanged.
                if ("gdt".equals(rewardBidCache.get(key).get(i).getAdInfo().source)) {
                    /**广点通竞价上报**/
                    GdtAdapter.reportBiddingLoss(key, victim, rewardBidCache.get(key).get(i));
                } else if("tt".equals(rewardBidCache.get(key).get(i).getAdInfo().source)) {
                    /**头条竞价上报**/
                    TtAdAdapter.sendLossNotification(key, victim, rewardBidCache.get(key).get(i));
                } else if("ks".equals(rewardBidCache.get(key).get(i).getAdInfo().source)) {
                    /**快手竞价上报**/
                    KsAdManager.sendLossNotification(key,  victim, rewardBidCache.get(key).get(i));
                }else if("ssp".equals(rewardBidCache.get(key).get(i).getAdInfo().source)) {
                    /**ssp\u7ade\u4ef7\u4e0a\u62a5**/
                    SspAdLoader.sendLossNotification(key,  victim, rewardBidCache.get(key).get(i));
                } else if("op".equals(rewardBidCache.get(key).get(i).getAdInfo().source)){
                    /**oppo\u7ade\u4ef7**/
                    OppoRewardVideoAds.sendBiddingLoss(key,  victim, rewardBidCache.get(key).get(i));
                } else if("noah".equals(rewardBidCache.get(key).get(i).getAdInfo().source)) {
                    /**noah\u7ade\u4ef7\u4e0a\u62a5**/
                    NoahBridge.sendLossNotification2(key,  victim, rewardBidCache.get(key).get(i));
                }else if("smb".equals(rewardBidCache.get(key).get(i).getAdInfo().source)) {
                    /**sigmob\u7ade\u4ef7\u4e0a\u62a5**/
                    SigmobAdAdapter.sendLossNotification(key,  victim, rewardBidCache.get(key).get(i));
                }
            }
            BLogger.e("UAD_BIDDING_NEW_LOG", "ThridNewBiddingManager sendLossNotification");
        } catch (Exception e) {
            BLogger.e("UAD_BIDDING_NEW_LOG", "ThridNewBiddingManager error:" + e.getMessage());
        }
    }
}
