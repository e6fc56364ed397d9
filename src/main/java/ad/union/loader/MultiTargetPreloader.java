/*
 * Preloads extra reward and full-screen video ads for the slot the adx manager gives as
 * otherAdSlotId, making one request per entry of that slot's dso list, each routed through
 * AdRequestRouter. Each loaded ad is appended to UnionAdManagerImpl's static rewardVideoList or
 * fullScreenVideoList, and that list is re-sorted with ComparatorSort. The static fetching flag
 * blocks new rounds: it is set while requests are dispatched and cleared by any listener callback.
 */
package ad.union.loader;

import ad.drawvideo.AdConfig2;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.Collections;
import java.util.List;

/**
 * 按 dso 配置预加载多阶目标激励视频/全屏视频，加载成功后放入
 * UnionAdManagerImpl 的缓存列表并排序。
 */
public final class MultiTargetPreloader {

    /**
     * Cleared by the first callback of any entry, success or error. So with several dso entries,
     * the flag can read false while other entries are still loading.
     */
    public static boolean fetching;

    /**
     * Proceeds only when no fetch is flagged and both cached lists are below the slot's cache
     * size. With a size of 2, one cached reward ad and no full-screen ad allow a round, but two
     * cached reward ads stop it; a size of 0 never allows one. An empty dso list returns before
     * fetching is set.
     */
    public static void fetchMultiTargetRewards() {
        if (!fetching) {
            BLogger.d("UAD_MULTY_LOG", "fetchMultTargetCpmRewardVideoAd AdManager.cacheMultiRewardAd.size()=" + UnionAdManagerImpl.rewardVideoList.size());
            final long slotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
            final int cacheSize = AdTool.getAdTool().getAdxManager().getVivoMultiCacheSize(slotId);
            if (UnionAdManagerImpl.rewardVideoList.size() < cacheSize && UnionAdManagerImpl.fullScreenVideoList.size() < cacheSize) {
                final List<AdSetting.Data.As.Wf.Bso> dSoList = AdTool.getAdTool().getAdxManager().getDsoList(slotId);
                BLogger.d("UAD_MULTY_LOG", "dSoList.size=" + dSoList.size());
                if (dSoList.size() == 0) {
                    return;
                }

                // One slot with ad count 1 is built once and reused for every entry. Its
                // wf_switch, valid time, unit id and is_fs are rewritten before each route call,
                // and the route methods then overwrite cpm, wf_sort and start time.
                final UnionAdSlot multiSlot = new UnionAdSlot.Builder().setSlotId(slotId).setAdCount(1).build();

                for (int i = 0; i < dSoList.size(); ++i) {
                    fetching = true;
                    final AdSetting.Data.As.Wf.Bso infoBean = dSoList.get(i);
                    // The listener clears fetching before anything that can throw, so a failure
                    // while reading the loaded ad is logged and still leaves the flag cleared. On
                    // success the ad is added and the whole reward list is re-sorted.
                    final UnionRewardVideoAd.UnionRewardVideoAdListener rewardVideoAdListener = new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                        public void onError(final int code, final String msg) {
                            MultiTargetPreloader.fetching = false;
                            BLogger.d("UAD_MULTY_LOG", multiSlot.getSlotId() + " vivo多阶目标激励视频缓存失败: " + msg);
                        }

                        public void onLoad(UnionRewardVideoAd unionRewardVideoAd) {
                            try {
                                MultiTargetPreloader.fetching = false;
                                BLogger.d("UAD_MULTY_LOG", Thread.currentThread().getName() + " slotId=" + multiSlot.getSlotId() + " vivo多阶目标激励视频缓存成功 cpm=" + unionRewardVideoAd.getCpm() + " unitId=" + unionRewardVideoAd.getAdInfo().unitId);
                                UnionAdManagerImpl.rewardVideoList.add(unionRewardVideoAd);
                                Collections.sort(UnionAdManagerImpl.rewardVideoList, new ComparatorSort());
                                BLogger.d("UAD_MULTY_LOG", "vivo多阶目标激励视频缓存成功 cpm=" + unionRewardVideoAd.getAdInfo().cpm);
                            } catch (Exception e) {
                                BLogger.e("UAD_MULTY_LOG", "vivo多阶目标激励视频缓存异常: " + e.getMessage());
                            }
                        }
                    };
                    // Mirrors the reward listener for full-screen ads, which go into
                    // fullScreenVideoList.
                    final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener = new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
                        public void onError(final int code, final String msg) {
                            MultiTargetPreloader.fetching = false;
                            BLogger.d("UAD_FULL_LOG", multiSlot.getSlotId() + "vivo多阶目标全屏视频缓存失败: " + msg);
                        }

                        public void onLoad(UnionFullScreenVideoAd unionFullScreenVideoAd) {
                            try {
                                MultiTargetPreloader.fetching = false;
                                BLogger.d("UAD_FULL_LOG", Thread.currentThread().getName() + " slotId=" + multiSlot.getSlotId() + " vivo多阶目标激励视频缓存成功 cpm=" + unionFullScreenVideoAd.getCpm() + " unitId=" + unionFullScreenVideoAd.getAdInfo().unitId);
                                UnionAdManagerImpl.fullScreenVideoList.add(unionFullScreenVideoAd);
                                Collections.sort(UnionAdManagerImpl.fullScreenVideoList, new ComparatorSort());
                                BLogger.d("UAD_FULL_LOG", "vivo多阶目标全屏视频缓存成功 cpm=" + unionFullScreenVideoAd.getAdInfo().cpm);
                            } catch (Exception e) {
                                BLogger.e("UAD_FULL_LOG", multiSlot.getSlotId() + "vivo多阶目标全屏视频缓存失败: " + e.getMessage());
                            }
                        }
                    };

                    final String source = infoBean.getId();
                    final String unitId = infoBean.getSi();
                    // These requests are marked with wf_switch "3", where BiddingLoader uses "2".
                    multiSlot.setWf_switch("3");
                    multiSlot.setValid_time(infoBean.getVt());
                    multiSlot.setUnitId(unitId);
                    final AdTypeInfo mAdTypeInfo = new AdTypeInfo();
                    mAdTypeInfo.setSt(multiSlot.getSlotType());
                    mAdTypeInfo.setUnitId(unitId);
                    mAdTypeInfo.setValid_time(infoBean.getVt());
                    mAdTypeInfo.setSource(infoBean.getId());
                    // Only vat "fs" counts as full-screen here. Every other vat, including "drw",
                    // "frw" and "srw", gets is_fs "0" and is sent to routeRewardFetch, unlike in
                    // BiddingLoader.
                    if ("fs".equalsIgnoreCase(infoBean.getVat())) {
                        multiSlot.setIs_fs("1");
                    } else {
                        multiSlot.setIs_fs("0");
                    }
                    // A fresh config per entry carries that entry's own pair of listeners into
                    // routeFetch or routeRewardFetch.
                    final AdConfig2 config = AdConfig2.create(true, rewardVideoAdListener, fullScreenListener, null, null);
                    if ("fs".equalsIgnoreCase(infoBean.getVat())) {
                        BLogger.e("UAD_MULTY_LOG", "请求多阶全屏视频 ");
                        AdRequestRouter.routeFetch(multiSlot, config, mAdTypeInfo);
                    } else {
                        BLogger.e("UAD_MULTY_LOG", "请求多阶激励视频 ");
                        AdRequestRouter.routeRewardFetch(multiSlot, config, mAdTypeInfo);
                    }
                }
            }
        }
    }
}
