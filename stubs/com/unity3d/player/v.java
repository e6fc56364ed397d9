/*
 * Stand-in for the Unity engine's last-frame view (obfuscated name v): shows the bitmap a once PixelCopy
 * has filled it.
 */
package com.unity3d.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.PixelCopy;
import android.view.View;

class v extends View implements PixelCopy.OnPixelCopyFinishedListener {
    Bitmap a;

    v(w owner, Context context) {
        super(context);
    }

    @Override
    public void onPixelCopyFinished(int copyResult) {
        if (copyResult == PixelCopy.SUCCESS) {
            setBackground(new BitmapDrawable(getResources(), this.a));
        }
    }
}
