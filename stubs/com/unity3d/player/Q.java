/*
 * Stand-in for the Unity engine's render surface holder (obfuscated name Q): the player, the last-frame
 * overlay w and the SurfaceView that P's callbacks act on. Only the engine would create one.
 */
package com.unity3d.player;

import android.view.SurfaceView;

class Q {
    private UnityPlayer a;
    private w b;
    private SurfaceView c;

    static UnityPlayer ᅅ(Q surface) {
        return surface.a;
    }

    static w ₦(Q surface) {
        return surface.b;
    }

    static SurfaceView ૠ(Q surface) {
        return surface.c;
    }
}
