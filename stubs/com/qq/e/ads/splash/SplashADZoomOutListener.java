// Stand-in for the Tencent GDT ad SDK's splash listener with zoom-out; the stand-in splash never
// zooms out.
package com.qq.e.ads.splash;

public interface SplashADZoomOutListener extends SplashADListener {
    boolean isSupportZoomOut();

    void onZoomOut();

    void onZoomOutPlayFinish();
}
