package com.unity3d.player;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class I extends EditText {
   public final z a;

   @Override
   public boolean onKeyPreIme(int keyCode, KeyEvent event) {
      // Back (4) and Escape (111) both close input with true, and Search (84) is swallowed.
      if (keyCode == 4) {
         z controller = this.a;
         controller.a(controller.a(), true);
         return true;
      } else if (keyCode == 84) {
         return true;
      } else if (keyCode == 66 && event.getAction() == 0 && (this.getInputType() & 131072) == 0) {
         // Enter on a single-line field closes the input
         z controller = this.a;
         // Acts on key down only; 131072 is the multi-line flag.
         controller.a(controller.a(), false);
         return true;
      } else if (keyCode == 111 && event.getAction() == 0) {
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
      // Once the dialog window has focus, this takes focus again and asks for the keyboard,
      // because it can only open for a focused view.
      if (hasFocus) {
         this.requestFocus();
         z controller = this.a;
         ((InputMethodManager)controller.a.getSystemService("input_method")).showSoftInput(controller.c, 0);
      }

   }

   public I(J owner, Context context, z controller) {
      super(context);
      this.a = controller;
   }
}
