/*
 * Reports a tt app download's start and finish for the wrapper's ad, each at most once per
 * listener instance through the two flags, so repeated progress or finish callbacks do not report
 * again. On finish it also registers the package with TtAdAdapter for install tracking.
 */
package ad.drawvideo;

import static ad.drawvideo.RewardVideoAdWrapper.adInfoOf;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;

import ad.gdt.TtAdAdapter;
import ad.report.AdReporter;

final class TtDownloadListener implements TTAppDownloadListener {
    private final RewardVideoAdWrapper wrapper;
    public boolean downloadStarted;
    public boolean downloadFinished;

    public TtDownloadListener(RewardVideoAdWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        if (!downloadStarted) {
            BLogger.d("UAD_LOG", "头条激励视频广告下载开始");
            AdReporter.reportDownloadStart(adInfoOf(wrapper));
            downloadStarted = true;
        }
    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        BLogger.d("UAD_LOG", "头条激励视频广告下载出错");
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        if (!downloadFinished) {
            BLogger.d("UAD_LOG", "头条激励视频广告下载完成");
            AdReporter.reportDownloadFinish(adInfoOf(wrapper));

            // The finish report goes out even without ad info; only the install registration needs
            // it.
            if (adInfoOf(wrapper) != null) {
                String appPackage = adInfoOf(wrapper).packageName;
                BLogger.d("UAD_LOG", "准备安装头条激励视频广告 " + appPackage);
                TtAdAdapter.addInstallListener(appPackage, adInfoOf(wrapper));
            }
            // Set even when no install listener was registered, so any later finish callback is
            // ignored.
            downloadFinished = true;
        }
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
    }

    @Override
    public void onIdle() {
    }

    @Override
    public void onInstalled(String fileName, String appName) {
    }
}
