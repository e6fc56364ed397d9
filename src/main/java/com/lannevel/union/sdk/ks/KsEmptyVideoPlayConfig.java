/*
 * Implements KsVideoPlayConfig as a no-op: every setter discards its value and every getter
 * returns false or null, so sound, landscape and the thirty-second skip all read as off and the
 * show scene as unset.
 */
package com.lannevel.union.sdk.ks;

import com.kwad.sdk.api.KsVideoPlayConfig;

public final class KsEmptyVideoPlayConfig implements KsVideoPlayConfig {
    @Override
    public void setVideoSoundEnable(boolean videoSoundEnable) {

    }

    @Override
    public boolean isVideoSoundEnable() {
        return false;
    }

    @Override
    public void setShowLandscape(boolean showLandscape) {

    }

    @Override
    public boolean isShowLandscape() {
        return false;
    }

    @Override
    public void setShowScene(String showScene) {

    }

    @Override
    public String getShowScene() {
        return null;
    }

    @Override
    public void setSkipThirtySecond(boolean skipThirtySecond) {

    }

    @Override
    public boolean isSkipThirtySecond() {
        return false;
    }
}
