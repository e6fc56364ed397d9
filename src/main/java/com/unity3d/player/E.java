/*
 * Shows the input field directly inside the player's view group instead of in a dialog. d() adds
 * the field and opens the keyboard after a delay. b() cancels that pending task and removes the
 * field. The flag g ties the two together, so repeated d() calls add the view only once.
 */
package com.unity3d.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

class E extends z {
   private Handler h;
   private Runnable i;
   /**
    * True while the field is attached. It is set by d() and cleared by b().
    */
   private boolean g;

   @Override
   public void a(boolean hidden) {
      this.d = hidden;
      if (hidden) {
         this.c.setVisibility(View.INVISIBLE);
      } else {
         this.c.setVisibility(View.VISIBLE);
      }

      this.c.invalidate();
      this.c.requestLayout();
   }

   @Override
   public void b() {
      Handler handler = this.h;
      if (handler != null) {
         Runnable task = this.i;
         if (task != null) {
            handler.removeCallbacks(task);
         }
      }

      // The pending keyboard task is removed first, so C cannot focus the field or open the
      // keyboard after it is taken away.
      this.b.removeView(this.c);
      this.g = false;
   }

   @Override
   public EditText createEditText(z controller) {
      return new D(this, this.a, controller);
   }

   @Override
   public boolean c() {
      return false;
   }

   @Override
   public void d() {
      if (!this.g) {
         this.b.addView(this.c);
         this.b.bringChildToFront(this.c);
         this.c.setVisibility(View.VISIBLE);
         this.c.requestFocus();
         // Show the keyboard once the field has had time to attach
         this.i = new C(this);
         this.h = new Handler(Looper.getMainLooper());
         // The 400 ms delay lets the newly added field attach before C shows the keyboard.
         this.h.postDelayed(this.i, 400L);
         this.g = true;
      }
   }

   public E(Context context, UnityPlayer player) {
      super(context, player);
      this.g = false;
   }
}
