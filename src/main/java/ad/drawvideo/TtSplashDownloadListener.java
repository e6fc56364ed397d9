/*
 * Reports app-download progress for a tt splash ad. Two flags make the start and finish reports
 * fire at most once per listener instance. On the first finish the ad's package name and ad info
 * go to TtAdAdapter.addInstallListener. Apart from its log text it behaves like the feed download
 * listener.
 */
package ad.drawvideo;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;

import ad.gdt.TtAdAdapter;
import ad.report.AdReporter;

public final class TtSplashDownloadListener implements TTAppDownloadListener {

    private final ad.drawvideo.UnionFullScreenAd fullScreenAd;
    /**
     * Both flags start false and are never reset, so one instance covers one download.
     */
    private boolean downloadStarted;
    private boolean downloadFinished;

    public TtSplashDownloadListener(ad.drawvideo.UnionFullScreenAd fullScreenAd) {
        this.fullScreenAd = fullScreenAd;
    }

    @Override
    public void onIdle() {

    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        if (!downloadStarted) {
            BLogger.d("UAD_LOG", "头条开屏广告下载开始");
            AdReporter.reportDownloadStart(ad.drawvideo.UnionFullScreenAd.peekAdInfo(fullScreenAd));
            downloadStarted = true;
        }
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        // A failure is only logged and changes neither flag, so a retry sends no second start
        // report.
        BLogger.d("UAD_LOG", "头条开屏广告下载出错");
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        if (!downloadFinished) {
            BLogger.d("UAD_LOG", "头条开屏广告下载完成");
            AdReporter.reportDownloadFinish(ad.drawvideo.UnionFullScreenAd.peekAdInfo(fullScreenAd));
            // The finish report above runs with whatever ad info is present; install registration
            // requires it to be non-null.
            if (ad.drawvideo.UnionFullScreenAd.peekAdInfo(fullScreenAd) != null) {
                String pkgName = ad.drawvideo.UnionFullScreenAd.peekAdInfo(fullScreenAd).packageName;
                BLogger.d("UAD_LOG", "准备安装头条开屏广告 " + pkgName);
                TtAdAdapter.addInstallListener(pkgName, ad.drawvideo.UnionFullScreenAd.peekAdInfo(fullScreenAd));
            }
            downloadFinished = true;
        }
    }

    @Override
    public void onInstalled(String fileName, String appName) {

    }
}
