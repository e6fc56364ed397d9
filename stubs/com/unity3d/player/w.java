/*
 * Stand-in for the Unity engine's last-frame overlay holder (obfuscated name w): the context a and the
 * snapshot view b that P fills when the surface goes away.
 */
package com.unity3d.player;

import android.content.Context;

class w {
    Context a;
    v b;
}
