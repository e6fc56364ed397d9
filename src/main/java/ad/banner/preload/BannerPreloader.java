/*
 * Fills two per-slot banner caches in the background, one for bidding banners and one for
 * waterfall banners, both keyed by slot id. preloadBidding submits one load for each configured
 * bidding unit, and each batch that loads is merged into biddingBanners and re-sorted.
 * preloadWaterfall loads the first sorted waterfall source, then calls itself again from both its
 * success and error callbacks. That chain continues until the slot's retry limit, an in-flight
 * request or an empty source list stops it. Both paths reach the ad networks through loadBanner
 * and share the retry and in-flight maps held on UnionAdManagerImpl.
 */
package ad.banner.preload;

import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.utils.ComparatorSort;
import com.lannevel.union.sdk.utils.ExecutorServiceFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import ad.union.loader.AdErrorReporter;
import ad.union.loader.BiddingStatsReporter;
import ad.union.loader.UnionAdManagerImpl;

import ad.gdt.GdtAdapter;
import ad.gdt.TtAdAdapter;

import ad.waterfall.BannerWaterfall;
import ad.waterfall.WaterfallAd;

import ad.report.AdReporter;

/**
 * Holds only static state and methods, so every caller shares the same two caches.
 */
public final class BannerPreloader extends BannerAdBase {
    // 按slotId缓存的瀑布流banner
    public static Map<Long, List<UnionBannerAd>> waterfallBanners = new ConcurrentHashMap<>();
    // 按slotId缓存的bidding banner
    public static Map<Long, List<UnionBannerAd>> biddingBanners = new ConcurrentHashMap<>();

    /**
     * banner bidding预加载
     *
     * @param slot
     */
    public static void preloadBidding(final UnionAdSlot slot) {
        BLogger.d("UAD_BANNER_LOG", "执行banner的bidding预加载");
        if (slot == null) {
            return;
        }
        // The bidding units come from the ad settings for this slot; a null or empty list ends the
        // preload without starting any request.
        final List<AdSetting.Data.As.Wf.Bso> bsoList = AdTool.getAdTool().getAdxManager().getBsoList(slot.getSlotId());
        if (bsoList == null || bsoList.size() <= 0) {
            return;
        }
        BLogger.d("UAD_BANNER_LOG", "发起banner bidding请求,bidding个数=" + bsoList.size());
        if (bsoList.size() > 0) {   //setting判断bidding有数据可走竞价

            // Bidding start is reported once per call, before any of the per-unit tasks is
            // submitted.
            BiddingStatsReporter.onBiddingStart(slot.getSlotId());

            for (int i = 0; i < bsoList.size(); i++) {
                final int index = i;
                // Each bidding unit gets its own task, so the units load independently of each
                // other and off the calling thread.
                ExecutorServiceFactory.getThreadPool(7).submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Each task clones the slot, so the unit id, valid time and start time
                            // set below go on that clone rather than on the caller's slot or
                            // another task's slot.
                            final UnionAdSlot slotCopy = (UnionAdSlot) slot.clone();
                            BLogger.d("UAD_BANNER_LOG", "发起第三方bidding banner竞价请求:unitId=" + bsoList.get(index).getSi());


                            final UnionBannerAd.UnionBannerAdListener listener = new UnionBannerAd.UnionBannerAdListener() {
                                public void onError(int code, String message) {
                                    BLogger.e("UAD_BANNER_LOG", "缓存banner bidding广告失败 " + code + " : " + message);
                                }

                                public void onLoad(List<UnionBannerAd> list) {
                                    try {
                                        // The first batch for a slot is stored as the delivered
                                        // list itself; later batches from other units are appended
                                        // to that list.
                                        if (biddingBanners.get(slotCopy.getSlotId()) != null) {
                                            biddingBanners.get(slotCopy.getSlotId()).addAll(list);
                                        } else {
                                            biddingBanners.put(slotCopy.getSlotId(), list);
                                        }
                                        // The whole cached list is re-sorted with ComparatorSort
                                        // after every batch, not just the new items.
                                        Collections.sort(biddingBanners.get(slotCopy.getSlotId()), new ComparatorSort());
                                        BLogger.d("UAD_BANNER_LOG", "banner bidding缓存成功 size = " + biddingBanners.get(slotCopy.getSlotId()).size());

                                        for (int i = 0; i < biddingBanners.get(slotCopy.getSlotId()).size(); i++) {
                                            BLogger.d("UAD_BANNER_LOG", "遍历banner bidding缓存列表 第" + i + "个位置 banner cpm = " + biddingBanners.get(slotCopy.getSlotId()).get(i).getAdInfo().cpm + " source=" +
                                                    biddingBanners.get(slotCopy.getSlotId()).get(i).getSource() + " unitId=" + biddingBanners.get(slotCopy.getSlotId()).get(i).getAdInfo().unitId);
                                        }
                                    } catch (Exception e) {
                                        BLogger.e("UAD_BANNER_LOG", "banner bidding缓存处理异常 " + e);
                                    }

                                }
                            };

                            // Wf switch "2" marks a bidding load; the waterfall path sets "1" on
                            // its slot instead.
                            slotCopy.setWf_switch("2");
                            final String source = bsoList.get(index).getId();
                            final String unitId = bsoList.get(index).getSi();
                            slotCopy.setValid_time(bsoList.get(index).getVt());
                            slotCopy.setUnitId(unitId);
                            slotCopy.setStartFetchTime(System.currentTimeMillis());
                            // No WaterfallAd is passed, so each bidding unit is loaded on its own,
                            // with no fallback source.
                            loadBanner(slotCopy, source, listener, null);
                        } catch (CloneNotSupportedException e) {
                            // A failed clone only prints the stack trace, and any other exception
                            // is swallowed, so a failing unit ends its own task without affecting
                            // the others.
                            e.printStackTrace();
                        } catch (Exception e) {

                        }
                    }
                });
            }
        }
    }


    /**
     * 按source加载banner广告
     *
     * @param slot
     * @param source
     * @param bannerListener
     * @param waterfallAd
     */
    public static void loadBanner(final UnionAdSlot slot, final String source, final UnionBannerAd.UnionBannerAdListener bannerListener, final WaterfallAd waterfallAd) {
        // The chosen source is reported before dispatch, including sources that start no load.
        BLogger.d("UAD_BANNER_LOG", "banner choose source=" + source);
        AdReporter.reportChosenSource(slot, source);
        // Source matching ignores case, so "TT" and "tt" both go to TtAdAdapter; any source other
        // than tt or gdt leaves the listener uncalled.
        if ("tt".equalsIgnoreCase(source)) {
            TtAdAdapter.loadBannerAd(slot, bannerListener, waterfallAd, "", true);
        } else if ("gdt".equalsIgnoreCase(source)) {
            GdtAdapter.loadBannerAd(slot, bannerListener, waterfallAd, "", true);
        }
    }

    /**
     * banner瀑布流预加载
     *
     * @param slot
     */
    public static void preloadWaterfall(final UnionAdSlot slot) {
        // All checks and state changes run inside the submitted task, so the method returns before
        // any of them happens.
        ExecutorServiceFactory.getThreadPool(slot.getSlotId(), 1).submit(new Runnable() {
            @Override
            public void run() {
                try {
                    final UnionAdSlot slotCopy = (UnionAdSlot) slot.clone();
                    final long slotId = slotCopy.getSlotId();
                    List<AdSetting.Data.As.Wf.So> wfSoList = AdTool.getAdTool().getAdxManager().getWfSoList(slotId);
                    boolean isWfReq = false;
                    // A waterfall request runs only if the setting has at least one source and the
                    // first source has a unit id; TextUtils.isEmpty counts both null and "" as
                    // empty.
                    if (wfSoList != null && wfSoList.size() != 0) {
                        if (!TextUtils.isEmpty(wfSoList.get(0).getSi())) {
                            isWfReq = true;
                        }
                    }
                    // A slot with no entry yet reads as 0 here, so the log line below is built
                    // before this call stores its own count.
                    int retryTimes = UnionAdManagerImpl.retryCounts.containsKey(slotCopy.getSlotId()) ? UnionAdManagerImpl.retryCounts.get(slotCopy.getSlotId()) : 0;
                    String tip =
                            "执行banner瀑布流的预加载 " + "isWfReq=" + isWfReq;
                    BLogger.d("UAD_BANNER_LOG", retryTimes >= 0 ? "重试第" + (retryTimes + 1) + "次 " + tip : tip);
                    if (!isWfReq) {
                        return;
                    }
                    final Vector<AdSetting.Data.As.Wf.So> sos = AdErrorReporter.sortSources(wfSoList, slotId);

                    // The slot's retry index is reset to 0 in the shared map on each pass that
                    // reaches this point.
                    UnionAdManagerImpl.slotRetryIndex.put(slotId, 0);

                    // The list is created up front so that onLoad can append to
                    // waterfallBanners.get(slotId) without a null check.
                    if (!waterfallBanners.containsKey(slotId)) {
                        waterfallBanners.put(slotId, new ArrayList<UnionBannerAd>());
                    }
                    final int ad_load_retry_count = AdTool.getAdTool().getAdxManager().getRetryCount(slotId);

                    // The containsKey and null checks come before reading the Boolean value, so an
                    // absent or null entry counts as not in flight instead of failing on unboxing.
                    if (UnionAdManagerImpl.inFlightRequests.containsKey(slotId) && UnionAdManagerImpl.inFlightRequests.get(slotId) != null && UnionAdManagerImpl.inFlightRequests.get(slotId)) {
                        BLogger.d("UAD_BANNER_LOG", slotId + "请求正在执行，return");
                        return;
                    }
                    // The count goes up for every request started, whether it succeeded or not, so
                    // this limit also ends the refill chain after successful loads. With a limit
                    // of 3, the stored value runs -1, 0, 1, 2, 3 across five requests, and the
                    // sixth call stops here.
                    if (UnionAdManagerImpl.retryCounts.containsKey(slotId) && UnionAdManagerImpl.retryCounts.get(slotId) != null && UnionAdManagerImpl.retryCounts.get(slotId) >= ad_load_retry_count) {
                        BLogger.d("UAD_BANNER_LOG", slotId + " 场景重试请求次数超过" + ad_load_retry_count + ", return");
                        return;
                    }

                    // The in-flight flag is set before loading; onError, onLoad, the empty-choice
                    // branch and the non-adapter branch below clear it again.
                    UnionAdManagerImpl.inFlightRequests.put(slotId, true);
                    if (!UnionAdManagerImpl.retryCounts.containsKey(slotId)) {
                        UnionAdManagerImpl.retryCounts.put(slotId, -1);
                    } else {
                        UnionAdManagerImpl.retryCounts.put(slotId, UnionAdManagerImpl.retryCounts.get(slotId) + 1);
                    }
                    final UnionBannerAd.UnionBannerAdListener bannerListener = new UnionBannerAd.UnionBannerAdListener() {
                        public void onError(int code, String message) {
                            UnionAdManagerImpl.inFlightRequests.put(slotId, false);
                            BLogger.e("UAD_BANNER_LOG", "缓存banner广告失败 " + code + " : " + message);
                            // A failed load clears the flag first, because the new
                            // preloadWaterfall call would otherwise stop at the in-flight check.
                            preloadWaterfall(slotCopy);
                        }

                        public void onLoad(List<UnionBannerAd> list) {
                            try {
                                UnionAdManagerImpl.inFlightRequests.put(slotId, false);
                                // A null list or a null first entry ends the chain, since
                                // preloadWaterfall is not called again on these returns.
                                if(list==null){
                                    return;
                                }
                                if(list.get(0)==null){
                                    return;
                                }
                                waterfallBanners.get(slotId).addAll(list);
                                Collections.sort(waterfallBanners.get(slotId), new ComparatorSort());
                                BLogger.d("UAD_BANNER_LOG", "缓存banner瀑布流广告成功 size = " + waterfallBanners.get(slotId).size());

                                for (int i = 0; i < waterfallBanners.get(slotId).size(); i++) {
                                    BLogger.d("UAD_BANNER_LOG", "遍历banner瀑布流 第" + i + "个位置 banner cpm = " + waterfallBanners.get(slotId).get(i).getCpm() + " source=" +
                                            waterfallBanners.get(slotId).get(i).getSource() + " unitId=" + waterfallBanners.get(slotId).get(i).getAdInfo().unitId);
                                }
                                //单次预加载成功 继续调用预加载
                                preloadWaterfall(slotCopy);
                            } catch (Exception e) {

                            }

                        }
                    };
                    // The listener is handed to BannerWaterfall as well as to loadBanner, together
                    // with the same sos Vector that has its head removed below.
                    final BannerWaterfall bannerWaterfall = new BannerWaterfall(slotCopy, sos, bannerListener);

                    AdTypeInfo choiceAdTypeInfo = null;
                    // An empty sorted source list leaves nothing to load, so the flag is cleared
                    // and the chain ends.
                    if(sos.size()==0){
                        choiceAdTypeInfo = null;
                    }else {
                        // Every field of the first sorted source is copied, but only its source,
                        // unit id, cpm, sort position and valid time are used for the slot below.
                        choiceAdTypeInfo = new AdTypeInfo();
                        choiceAdTypeInfo.setUnitId(sos.get(0).getSi());
                        choiceAdTypeInfo.setPlacementId(sos.get(0).getPi());
                        choiceAdTypeInfo.setSource(sos.get(0).getId());
                        choiceAdTypeInfo.setVideoAdType(sos.get(0).getVat());
                        choiceAdTypeInfo.setCpm(sos.get(0).getCpm());
                        choiceAdTypeInfo.setRpm(sos.get(0).getRpm());
                        choiceAdTypeInfo.setWf_sort(sos.get(0).getPos());
                        choiceAdTypeInfo.setValid_time(sos.get(0).getVt());
                        choiceAdTypeInfo.setSt(sos.get(0).getSt());
                        BLogger.d("UAD_LOG", "choose source=" + choiceAdTypeInfo.getSource());
                        BLogger.d("UAD_LOG", "choose source cpm=" + choiceAdTypeInfo.getCpm());
                    }
                    if (choiceAdTypeInfo == null) {
                        UnionAdManagerImpl.inFlightRequests.put(slotId, false);
                        return;
                    }

                    // 取出瀑布流第一个source发起加载
                    sos.remove(0);
                    slotCopy.setWf_switch("1");
                    final String source = choiceAdTypeInfo.getSource();
                    final String unitId = choiceAdTypeInfo.getUnitId();
                    slotCopy.setCpm(choiceAdTypeInfo.getCpm());
                    // The sort position is turned into a string by concatenating it with "".
                    slotCopy.setWf_sort(choiceAdTypeInfo.getWf_sort() + "");
                    slotCopy.setValid_time(choiceAdTypeInfo.getValid_time());
                    slotCopy.setUnitId(unitId);
                    loadBanner(slotCopy, source, bannerListener, bannerWaterfall);
                    // A source with no adapter starts no load, so no callback will clear the flag.
                    if (!"tt".equalsIgnoreCase(source) && !"gdt".equalsIgnoreCase(source)) {
                        UnionAdManagerImpl.inFlightRequests.put(slotId, false);
                    }
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                } catch (Exception e) {

                }

            }
        });
    }
}
