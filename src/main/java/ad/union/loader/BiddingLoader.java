/*
 * Turns one bso bidding entry into an ad request. loadBidding fills the UnionAdSlot and a new
 * AdTypeInfo from the entry, wraps both listeners in an AdConfig2 and hands them to one
 * AdRequestRouter route method. The shared instance also holds a list of reward ads, a timer and a
 * count. BiddingCountdownTimer raises that count by one, through the static getCount and setCount,
 * each time it finishes.
 */
package ad.union.loader;

import android.os.CountDownTimer;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;

import java.util.ArrayList;
import java.util.List;

import ad.drawvideo.AdConfig2;

/**
 * 竞价广告加载器：按 bso 配置的视频类型（vat）把 bidding 请求路由到对应的加载入口。
 */
public final class BiddingLoader {
    public List<UnionRewardVideoAd> biddingAds = new ArrayList();
    public CountDownTimer timer;
    public int count;
    public static final BiddingLoader instance = new BiddingLoader();

    /**
     * The count accessors take the loader as an argument instead of acting on this. setCount
     * returns the value it stored.
     */
    public static int getCount(BiddingLoader loader) {
        return loader.count;
    }

    public static int setCount(BiddingLoader loader, int count) {
        loader.count = count;
        return count;
    }

    /**
     * Marks the slot with wf_switch "2" and copies the unit id and valid time from the bso entry.
     * vat is compared case-insensitively: "fs" and "drw" go to routeFetch, "frw" to
     * routeExpressFetch and "srw" to routeSplashFetch. Any other value, including null, goes to
     * routeRewardFetch.
     */
    public static void loadBidding(UnionAdSlot unionAdSlot, AdSetting.Data.As.Wf.Bso infoBean, final UnionRewardVideoAd.UnionRewardVideoAdListener rewardVideoAdListener, final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenVideoAdListener) {
        String source = infoBean.getId();
        String unitId = infoBean.getSi();
        unionAdSlot.setWf_switch("2");
        unionAdSlot.setValid_time(infoBean.getVt());
        unionAdSlot.setUnitId(unitId);
        // Only slot type, unit id, valid time and source are set on this AdTypeInfo. The route
        // methods still copy cpm and wf_sort from this object onto the slot.
        final AdTypeInfo mAdTypeInfo = new AdTypeInfo();
        mAdTypeInfo.setSt(unionAdSlot.getSlotType());
        mAdTypeInfo.setUnitId(unitId);
        mAdTypeInfo.setValid_time(infoBean.getVt());
        mAdTypeInfo.setSource(infoBean.getId());
        // is_fs is "1" for the four named vats, and the fetch, express and splash routes set it to
        // "1" again. For any other vat, the "0" reaches routeRewardFetch unchanged, because that
        // route never sets is_fs.
        if("fs".equalsIgnoreCase(infoBean.getVat()) || "drw".equalsIgnoreCase(infoBean.getVat()) || "frw".equalsIgnoreCase(infoBean.getVat()) || "srw".equalsIgnoreCase(infoBean.getVat())){
            unionAdSlot.setIs_fs("1");
        }else{
            unionAdSlot.setIs_fs("0");
        }
        // Both listeners go into the one config whatever the vat. AdxLoader, reached through
        // routeRewardFetch, receives only the reward listener from it.
        final AdConfig2 config = AdConfig2.create(true, rewardVideoAdListener, fullScreenVideoAdListener, null, null);
        if ("fs".equalsIgnoreCase(infoBean.getVat())) {
            BLogger.e("UAD_FULL_LOG", "请求bidding全屏视频 ");
            AdRequestRouter.routeFetch(unionAdSlot, config, mAdTypeInfo);
        } else if ("drw".equalsIgnoreCase(infoBean.getVat())) {
            BLogger.e("UAD_FULL_LOG", "请求bidding全屏draw视频 ");
            AdRequestRouter.routeFetch(unionAdSlot, config, mAdTypeInfo);
        } else if ("frw".equalsIgnoreCase(infoBean.getVat())) {
            BLogger.e("UAD_FULL_LOG", "请求bidding全屏feed视频 ");
            AdRequestRouter.routeExpressFetch(unionAdSlot, config, mAdTypeInfo);
        } else if ("srw".equalsIgnoreCase(infoBean.getVat())) {
            BLogger.e("UAD_SPLASH_LOG", unionAdSlot.getSlotId() + " 请求bidding全屏开屏视频 ");
            AdRequestRouter.routeSplashFetch(unionAdSlot, config, mAdTypeInfo);
        } else {
            BLogger.e("UAD_LOG", "请求bidding激励视频 ");
            AdRequestRouter.routeRewardFetch(unionAdSlot, config, mAdTypeInfo);
        }
    }

    public static BiddingLoader getInstance() {
        return instance;
    }

    public interface CountdownListener {
        void onFinish();
    }
}
