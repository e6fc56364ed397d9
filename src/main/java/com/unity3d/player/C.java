/*
 * Requests focus for E's input field and then asks the InputMethodManager to show the keyboard for
 * that field.
 */
package com.unity3d.player;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class C implements Runnable {
   public final E a;

   public C(E owner) {
      this.a = owner;
   }

   @Override
   public void run() {
      this.a.c.requestFocus();
      z owner = this.a;
      ((InputMethodManager)owner.a.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(owner.c, 0);
   }
}
