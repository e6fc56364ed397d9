// Stand-in for the Kuaishou ad SDK's video play options (com.kwad.sdk.api.KsVideoPlayConfig).
package com.kwad.sdk.api;

public interface KsVideoPlayConfig {
    void setVideoSoundEnable(boolean videoSoundEnable);

    boolean isVideoSoundEnable();

    void setShowLandscape(boolean showLandscape);

    boolean isShowLandscape();

    void setShowScene(String showScene);

    String getShowScene();

    void setSkipThirtySecond(boolean skipThirtySecond);

    boolean isSkipThirtySecond();
}
