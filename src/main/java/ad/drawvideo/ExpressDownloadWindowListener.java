/*
 * Receives ssp express download-window, permission, privacy and function events. All six handlers
 * are empty, so none of these events produces a report, a listener call or a dialog change. The
 * held ad is not read.
 */
package ad.drawvideo;

import com.baidu.mobads.sdk.api.ExpressResponse;

public final class ExpressDownloadWindowListener implements ExpressResponse.ExpressAdDownloadWindowListener {

    private final ad.drawvideo.UnionFullScreenAd fullScreenAd;

    public ExpressDownloadWindowListener(ad.drawvideo.UnionFullScreenAd fullScreenAd) {
        this.fullScreenAd = fullScreenAd;
    }

    @Override
    public void adDownloadWindowShow() {

    }

    @Override
    public void adDownloadWindowClose() {

    }

    @Override
    public void onADPermissionShow() {

    }

    @Override
    public void onADPermissionClose() {

    }

    @Override
    public void onADPrivacyClick() {

    }

    @Override
    public void onADFunctionClick() {

    }
}
