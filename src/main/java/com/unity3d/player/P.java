/*
 * Reacts to the game surface's lifecycle. Each new or changed surface is passed to Q.ᅅ's
 * updateGLDisplay for display 0. On creation, overlay view b is re-attached on top. Before
 * destruction, a PixelCopy of the last frame is requested into a new bitmap, and only then is the
 * display cleared.
 */
package com.unity3d.player;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

class P implements SurfaceHolder.Callback {
   public final Q a;

   public P(Q surface) {
      this.a = surface;
   }

   @Override
   public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
      // The change event is sent only after the new surface has been handed over.
      Q.ᅅ(this.a).updateGLDisplay(0, holder.getSurface());
      Q.ᅅ(this.a).sendSurfaceChangedEvent();
   }

   @Override
   public void surfaceCreated(SurfaceHolder holder) {
      Q.ᅅ(this.a).updateGLDisplay(0, holder.getSurface());
      Q surface = this.a;
      w overlay = Q.₦(surface);
      ViewGroup group = Q.ᅅ(surface);
      View snapshotView = overlay.b;
      // The overlay is added only when it exists and is detached, so a repeated create does not
      // add it twice.
      if (snapshotView != null && snapshotView.getParent() == null) {
         group.addView(overlay.b);
         group.bringChildToFront(overlay.b);
      }
   }

   @Override
   public void surfaceDestroyed(SurfaceHolder holder) {
      Q surface = this.a;
      w overlay = Q.₦(surface);
      SurfaceView view = Q.ૠ(surface);
      // Capture the last frame before the surface goes away
      if (PlatformSupport.NOUGAT_SUPPORT && overlay.a != null) {
         if (overlay.b == null) {
            overlay.b = new v(overlay, overlay.a);
         }

         v snapshot = overlay.b;
         // The bitmap is sized to the view and stored in snapshot.a. PixelCopy reports back to
         // snapshot on the main thread.
         PixelCopy.request(view, snapshot.a = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888), snapshot, new Handler(Looper.getMainLooper()));
      }

      // Runs after the copy request, so the request is made before the display is cleared.
      Q.ᅅ(this.a).updateGLDisplay(0, null);
   }
}
