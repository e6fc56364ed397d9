package com.unity3d.player;

import android.content.Context;
import android.text.InputType;
import android.view.KeyEvent;
import android.widget.EditText;

class D extends EditText {
   public final E b;
   public final z a;

   @Override
   public void onEditorAction(int actionCode) {
      // 6 is IME_ACTION_DONE.
      if (actionCode == 6) {
         z controller = this.a;
         controller.a(controller.a(), false);
      }

   }

   @Override
   public boolean onKeyPreIme(int keyCode, KeyEvent event) {
      // Back is consumed before the IME sees it, and it closes input with true.
      if (keyCode == KeyEvent.KEYCODE_BACK) {
         z owner = this.b;
         owner.a(owner.a(), true);
         return true;
      } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
         return true;
      } else if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN && (this.getInputType() & InputType.TYPE_TEXT_FLAG_MULTI_LINE) == 0) {
         // Enter on a single-line field closes the input
         z controller = this.a;
         // This acts on key down only, and multi-line fields keep Enter.
         controller.a(controller.a(), false);
         return true;
      } else {
         return super.onKeyPreIme(keyCode, event);
      }
   }

   @Override
   public void onSelectionChanged(int selStart, int selEnd) {
      super.onSelectionChanged(selStart, selEnd);
      // Reports start and length, not start and end: a selection of 2..5 is sent as (2, 3).
      this.a.b.reportSoftInputSelection(selStart, selEnd - selStart);
   }

   public D(E owner, Context context, z controller) {
      super(context);
      this.b = owner;
      this.a = controller;
   }
}
