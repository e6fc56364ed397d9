/*
 * Works out the price and source reported after a bidding round, for the winning side
 * (getWinReportData) and the losing side (getLossReportData). Each method parses the cpm strings
 * of two ads and takes a coefficient for the source from remote config, picked by cpm tier. It
 * blends the prices and truncates the result to two decimals. Unless the relevant ad's wfSwitch is
 * "2", the price is then stepped to a multiple of 5, 10 or 100 and checked against the winner's
 * cpm. The loss path may also swap the reported source for a random one at a configured rate.
 */
package ad.union.loader;

import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionRewardVideoAd;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class BiddingReports {

    /**
     * Returns the xs of the first bxs tier, in list order, whose range holds cpm: mincpm inclusive
     * to maxcpm exclusive, where maxcpm 0 means no upper limit. Tiers [0,100) xs 0.5 and [100, no
     * limit) xs 0.8 give 0.8 for cpm 150. No setting, no tiers or no match gives 0.
     */
    public static double getXsCoefficient(double cpm, String source) {
        AdSetting.Data.As.Bdr setting = AdTool.getAdTool().getAdxManager().getBiddingDataReportSwitch(source);
        if (setting != null && setting.getBxs() != null && setting.getBxs().size() > 0) {
            for (int i = 0; i < setting.getBxs().size(); i++) {
                double maxcpm = setting.getBxs().get(i).getMaxcpm();
                double mincpm = setting.getBxs().get(i).getMincpm();
                if ((maxcpm == 0 && cpm >= mincpm) || (cpm >= mincpm && cpm < setting.getBxs().get(i).getMaxcpm())) {
                    return setting.getBxs().get(i).getXs();
                }
            }
        }
        return 0;
    }

    /**
     * reportUpAd is the winner and reportAd the runner-up; if either is null, the result comes
     * back with nothing set.
     */
    public static BiddingReportData getWinReportData(String source, UnionRewardVideoAd reportUpAd, UnionRewardVideoAd reportAd) {
        BiddingReportData data = new BiddingReportData();
        if (reportUpAd == null || reportAd == null) {
            return data;
        }

        try {
            double success_cpm;
            String sucess_source;
            double failed_cpm;
            String failed_source;
            // A non-numeric cpm throws; the catch logs it and returns data without cpm or source.
            success_cpm = Double.parseDouble(reportUpAd.getAdInfo().cpm);
            sucess_source = reportUpAd.getAdInfo().source;

            failed_cpm = Double.parseDouble(reportAd.getAdInfo().cpm);
            failed_source = reportAd.getAdInfo().source;

            double success_cpm_factor = getXsCoefficient(success_cpm,source);

            // Winner 100, runner-up 60 and xs 0.5 give 80.00; xs 0 gives the runner-up price.
            BigDecimal cpm = new BigDecimal(success_cpm * (success_cpm_factor) + (failed_cpm * (1 - success_cpm_factor)));
            cpm = cpm.setScale(2, RoundingMode.DOWN);
            double report_cpm = cpm.doubleValue();

            if ("2".equals(reportAd.getAdInfo().wfSwitch)) {// 第二高的cpm是bidding cpm，按公式处理
                BLogger.d("UAD_BIDDING_LOG", "getWinReportData 情况2：第二高的cpm是bidding cpm,按公式处理即可,report_cpm="+report_cpm+" failed_cpm="+failed_cpm);
            } else {// 第二高广告位是传统瀑布流广告位
                BLogger.d("UAD_BIDDING_LOG", "getWinReportData 情况1：竞胜且第二高广告位是传统瀑布流广告位，sucess_source=" + sucess_source+" report_cpm="+report_cpm+" failed_cpm="+failed_cpm);
                // A runner-up from the caller's own source reports its own price unchanged.
                if (source.equals(failed_source)) {
                    report_cpm = failed_cpm;
                    BLogger.d("UAD_BIDDING_LOG", "getWinReportData source相同,不做处理");
                } else {
                    // Drops the fraction, then steps down: from 1000 up to the hundred below,
                    // otherwise to the ten below, plus 5 when the units digit is 5 to 9. So 87.6
                    // gives 85, 83 gives 80, and 1234.5 gives 1200.
                    int D_report_cpm = (int) report_cpm;
                    if (report_cpm >= 1000) {
                        report_cpm = D_report_cpm / 100 * 100;
                    } else {
                        int mode = D_report_cpm % 10;
                        int weishu = mode / 5;
                        if (weishu == 0) {
                            report_cpm = D_report_cpm / 10 * 10;
                        } else {
                            report_cpm = D_report_cpm / 10 * 10 + 5;
                        }
                    }
                    // If the stepped price exceeds the winner's cpm, the runner-up price is used
                    // instead.
                    if(report_cpm > success_cpm){
                        BLogger.d("UAD_BIDDING_LOG", "getWinReportData report_cpm超出边界，不做处理");
                        report_cpm = failed_cpm;
                    }
                }
            }

            data.setReportCpm(report_cpm);
            data.setSource(failed_source);
            BLogger.d("UAD_BIDDING_LOG", source + " getWinReportData 原始failed_cpm="+failed_cpm+"最终reportCpm="+report_cpm+" reportSource=" + failed_source);
        } catch (Exception e) {
            Log.e("UAD_BIDDING_LOG", source + " getWinReportData error" + e.getMessage());
        }
        return data;
    }

    /**
     * winReportAd supplies the winner's price and source, and lossReportAd the losing bid; if
     * either is null, an empty result comes back.
     */
    public static BiddingReportData getLossReportData(String source, UnionRewardVideoAd winReportAd, UnionRewardVideoAd lossReportAd) {
        BiddingReportData data = new BiddingReportData();
        if (winReportAd == null || lossReportAd == null) {
            return data;
        }

        try {
            double success_cpm;
            String sucess_source;
            double failed_cpm;
            String failed_source;
            success_cpm = Double.parseDouble(winReportAd.getAdInfo().cpm);
            sucess_source = winReportAd.getAdInfo().source;

            failed_cpm = Double.parseDouble(lossReportAd.getAdInfo().cpm);
            // The reported source comes from the winner's ad, not from lossReportAd.
            failed_source = winReportAd.getAdInfo().source;

            //竞价未胜出的系数计算
            double failed_cpm_factor = getFxsCoefficient(failed_cpm,source);
            BLogger.d("UAD_BIDDING_NEW_LOG", "新队列bidding，上报cpm的系数="+failed_cpm_factor);

            //上报的cpm
            double report_cpm;
            // Winner 100 with fxs 0.1 gives 110.00.
            report_cpm = success_cpm * (1 + failed_cpm_factor);
            BigDecimal cpm = new BigDecimal(report_cpm);
            cpm = cpm.setScale(2, RoundingMode.DOWN);
            report_cpm = cpm.doubleValue();

            if ("2".equals(winReportAd.getAdInfo().wfSwitch)) {// 竞胜的cpm是bidding cpm，按公式处理
                BLogger.d("UAD_BIDDING_LOG", "getLossReportCpm 情况2：竞胜的cpm是bidding cpm,按公式处理即可,report_cpm="+report_cpm+" failed_cpm="+failed_cpm);
            } else {// 竞胜的cpm是传统瀑布流中的cpm
                BLogger.d("UAD_BIDDING_LOG", "getLossReportCpm 情况1：竞胜的cpm是传统瀑布流中的cpm，sucess_source=" + sucess_source+" report_cpm="+report_cpm+" failed_cpm="+failed_cpm);
                // A same-source winner reports its own price, unless the losing bid came from the
                // bidding cache.
                if (source.equals(failed_source) && !lossReportAd.getAdInfo().biddingCached) {
                    report_cpm = success_cpm;
                    BLogger.d("UAD_BIDDING_LOG", "getLossReportCpm source相同,不做处理");
                } else {
                    int D_report_cpm = (int) report_cpm;
                    if (report_cpm >= 1000) {
                        report_cpm = D_report_cpm / 100 * 100;
                    } else {
                        int mode = D_report_cpm % 10;
                        int weishu = mode / 5;
                        if (weishu == 0) {
                            report_cpm = D_report_cpm / 10 * 10;
                        } else {
                            report_cpm = D_report_cpm / 10 * 10 + 5;
                        }
                    }
                    // Winner 101 with fxs 0.02 gives about 103.02, which steps to 100; that is
                    // below 101, so about 103.02 is reported, not truncated.
                    if(report_cpm < success_cpm){
                        report_cpm = success_cpm * (1 + failed_cpm_factor);
                    }
                }
            }

            BLogger.d(lossReportAd.getAdInfo().biddingCached ? "UAD_BIDDING_NEW_LOG" : "UAD_BIDDING_LOG", "bidding的source："+lossReportAd.getAdInfo().source +" reportSource："+ failed_source +" 是否是新队列bidding：" + lossReportAd.getAdInfo().biddingCached);
            //随机数分流
            AdSetting.Data.As.Bdr setting = AdTool.getAdTool().getAdxManager().getBiddingDataReportSwitch(source);
            // rang is uniform in [0, 100), so swe works as a percentage: 30 swaps the source on
            // about 30 percent of eligible calls, and 100 or more on each one.
            double rang=Math.random()*100;
            if(lossReportAd.getAdInfo().biddingCached && failed_source.equals(lossReportAd.getAdInfo().source) && setting != null && setting.getSwe() >= rang){
                failed_source = AdTool.getAdTool().getAdxManager().chooseRandSource(failed_source).getId();
                BLogger.d("UAD_BIDDING_NEW_LOG", "新队列bidding，上报source="+failed_source);
            }

            data.setReportCpm(report_cpm);
            data.setSource(failed_source);
            BLogger.d(lossReportAd.getAdInfo().biddingCached ? "UAD_BIDDING_NEW_LOG" : "UAD_BIDDING_LOG", source + " getLossReportCpm 原始sucess_cpm="+success_cpm+"最终reportCpm="+report_cpm+" reportSource=" + failed_source);

        } catch (Exception e) {
            Log.e(!lossReportAd.getAdInfo().biddingCached ? "UAD_BIDDING_LOG" : "UAD_BIDDING_NEW_LOG", source + " getLossReportCpm error" + e.getMessage());
        }

        return data;
    }

    /**
     * The same tier lookup as getXsCoefficient, but it returns the tier's fxs.
     */
    public static double getFxsCoefficient(double cpm, String source) {
        AdSetting.Data.As.Bdr setting = AdTool.getAdTool().getAdxManager().getBiddingDataReportSwitch(source);
        if (setting != null && setting.getBxs() != null && setting.getBxs().size() > 0) {
            for (int i = 0; i < setting.getBxs().size(); i++) {
                double maxcpm = setting.getBxs().get(i).getMaxcpm();
                double mincpm = setting.getBxs().get(i).getMincpm();
                if ((maxcpm == 0 && cpm >= mincpm) || (cpm >= mincpm && cpm < setting.getBxs().get(i).getMaxcpm())) {
                    return setting.getBxs().get(i).getFxs();
                }
            }
        }
        return 0;
    }

}
