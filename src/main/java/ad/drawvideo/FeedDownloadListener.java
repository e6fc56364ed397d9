/*
 * Reports download progress for a tt template feed ad that installs an app. Two flags make the
 * start and finish reports fire at most once per listener instance, however often the SDK repeats
 * onDownloadActive or onDownloadFinished. On the first finish the package name and ad info are
 * handed to TtAdAdapter.addInstallListener.
 */
package ad.drawvideo;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;

import ad.gdt.TtAdAdapter;
import ad.report.AdReporter;

public final class FeedDownloadListener implements TTAppDownloadListener {

    private final UnionFullScreenAd fullScreenAd;

    /**
     * Both flags start false and are never reset, so one instance covers one download.
     */
    private boolean downloadStarted;
    private boolean downloadFinished;

    public FeedDownloadListener(UnionFullScreenAd fullScreenAd) {
        this.fullScreenAd = fullScreenAd;
    }
    @Override
    public void onIdle() {

    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        if (!downloadStarted) {
            BLogger.d("UAD_LOG", "头条模版信息流广告下载开始");
            AdReporter.reportDownloadStart(UnionFullScreenAd.peekAdInfo(fullScreenAd));
            downloadStarted = true;
        }
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        // A failure is only logged and changes neither flag, so a retried download sends no second
        // start report.
        BLogger.d("UAD_LOG", "头条模版信息流广告下载出错");
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        // reportDownloadFinish runs even when ad info is null. Only the install registration below
        // requires non-null ad info.
        if (!downloadFinished) {
            BLogger.d("UAD_LOG", "头条模版信息流广告下载完成");
            AdReporter.reportDownloadFinish(UnionFullScreenAd.peekAdInfo(fullScreenAd));
            if (UnionFullScreenAd.peekAdInfo(fullScreenAd) != null) {
                String pkgName = UnionFullScreenAd.peekAdInfo(fullScreenAd).packageName;
                BLogger.d("UAD_LOG", "准备安装头条广告 " + pkgName);
                TtAdAdapter.addInstallListener(pkgName, UnionFullScreenAd.peekAdInfo(fullScreenAd));
            }
            downloadFinished = true;
        }
    }

    @Override
    public void onInstalled(String fileName, String appName) {

    }
}
