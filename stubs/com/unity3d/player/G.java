/*
 * Stand-in for the Unity engine's layout listener (obfuscated name G) that reports the input area of J
 * after each layout pass.
 */
package com.unity3d.player;

import android.view.ViewTreeObserver;

class G implements ViewTreeObserver.OnGlobalLayoutListener {
    private final J a;

    G(J input) {
        this.a = input;
    }

    @Override
    public void onGlobalLayout() {
        this.a.reportSoftInputArea();
    }
}
