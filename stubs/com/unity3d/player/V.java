/*
 * Stand-in for the Unity engine's media preparer (obfuscated name V) that U times out: z is its state and
 * cancelOnPrepare stops preparing. Nothing is prepared here.
 */
package com.unity3d.player;

class V {
    static int z;

    void cancelOnPrepare() {
    }
}
