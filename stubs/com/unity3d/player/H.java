/*
 * Stand-in for the Unity engine's cancel listener (obfuscated name H): cancelling J's dialog ends the
 * input as canceled.
 */
package com.unity3d.player;

import android.content.DialogInterface;

class H implements DialogInterface.OnCancelListener {
    private final J a;

    H(J input) {
        this.a = input;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.a.a(this.a.a(), true);
    }
}
