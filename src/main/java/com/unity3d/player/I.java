/*
 * An EditText used by J's dialog. It maps hardware keys to calls that close input on its z
 * controller. It also reopens the keyboard whenever its window regains focus.
 */
package com.unity3d.player;

import android.content.Context;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class I extends EditText {
   public final z a;

   @Override
   public boolean onKeyPreIme(int keyCode, KeyEvent event) {
      // Back and Escape both close input with true, and Search is swallowed.
      if (keyCode == KeyEvent.KEYCODE_BACK) {
         // The true argument marks a cancelling close, while the Enter branch passes false.
         z controller = this.a;
         controller.a(controller.a(), true);
         return true;
      } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
         return true;
      } else if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN && (this.getInputType() & InputType.TYPE_TEXT_FLAG_MULTI_LINE) == 0) {
         // Enter on a single-line field closes the input
         z controller = this.a;
         // Acts on key down only.
         controller.a(controller.a(), false);
         return true;
      } else if (keyCode == KeyEvent.KEYCODE_ESCAPE && event.getAction() == KeyEvent.ACTION_DOWN) {
         // Escape acts only on key down, so its key up falls through to the superclass.
         z controller = this.a;
         controller.a(controller.a(), true);
         return true;
      } else {
         return super.onKeyPreIme(keyCode, event);
      }
   }

   @Override
   public void onWindowFocusChanged(boolean hasFocus) {
      super.onWindowFocusChanged(hasFocus);
      // Each time the window gains focus, for example when the dialog is shown, the field is
      // focused and the keyboard is requested again.
      if (hasFocus) {
         this.requestFocus();
         z controller = this.a;
         ((InputMethodManager)controller.a.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(controller.c, 0);
      }

   }

   public I(J owner, Context context, z controller) {
      super(context);
      this.a = controller;
   }
}
