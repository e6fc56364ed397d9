/*
 * Runs text input through a bottom-anchored dialog of type B. a(...) builds and configures the
 * dialog, links it back to this controller, applies the hidden and modal options, and wires focus
 * and cancel handling. d() shows the dialog and b() dismisses it, so a(...) must run first because
 * it creates g. reportSoftInputArea measures how much of the player is covered and reports that to
 * the player.
 */
package com.unity3d.player;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

class J extends z {
   public B g;

   @Override
   public void a(boolean hidden) {
      this.d = hidden;
      this.g.a(hidden);
   }

   /**
    * Does nothing unless the dialog is showing.
    */
   public void reportSoftInputArea() {
      if (this.g.isShowing()) {
         B dialog = this.g;
         Rect visibleFrame = new Rect();
         dialog.b.getWindowVisibleDisplayFrame(visibleFrame);
         int[] location = new int[2];
         dialog.b.getLocationOnScreen(location);
         // Worked example: a visible frame of height 1000 and an input view of height 100 give
         // origin.y = 900.
         Point origin = new Point(visibleFrame.left - location[0], visibleFrame.height() - dialog.c.getHeight());
         Point screenSize = new Point();
         dialog.getWindow().getWindowManager().getDefaultDisplay().getSize(screenSize);
         int playerHeight = dialog.b.getHeight();
         // Continuing the example, a player height of 1200 and a screen height of 1200 give
         // screenOffset 0 and areaBottom 300.
         int screenOffset = playerHeight - screenSize.y;
         int areaBottom = playerHeight - origin.y;
         // In the example, 300 differs from 0 + 100, so the keyboard counts as visible. With a
         // full 1200 frame, origin.y is 1100 and areaBottom is 100, which matches, so it reports
         // false.
         if (areaBottom != screenOffset + dialog.c.getHeight()) {
            dialog.b.reportSoftInputIsVisible(true);
         } else {
            dialog.b.reportSoftInputIsVisible(false);
         }

         // The right and bottom fields carry the view's width and areaBottom, not screen
         // coordinates.
         Rect area = new Rect(origin.x, origin.y, dialog.c.getWidth(), areaBottom);
         this.b.reportSoftInputArea(area);
      }

   }

   @Override
   public void a(String text, int keyboardType, boolean autocorrection, boolean multiline, boolean secure, boolean alert, String placeholder, int characterLimit, boolean hidden, boolean modal) {
      // Each call builds a new dialog and replaces g, and the dialog's d points back here so its
      // clicks and touches reach this controller.
      B dialog = new B(this.a, this.b);
      this.g = dialog;
      dialog.d = this;
      Window window = dialog.getWindow();
      // No title. It must be requested before createSoftInputView sets content, or the window
      // throws.
      window.requestFeature(Window.FEATURE_NO_TITLE);
      WindowManager.LayoutParams attributes = window.getAttributes();
      attributes.gravity = Gravity.BOTTOM;
      attributes.x = 0;
      attributes.y = 0;
      window.setAttributes(attributes);
      window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      dialog.c = dialog.createSoftInputView(dialog.d.c);
      // Applied after the content is set, this gives full width and wrap-content height.
      window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
      window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      if (!modal) {
         // Let touches outside the dialog reach the player
         window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
         window.addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
      }

      dialog.a(hidden);
      // The keyboard opens together with the dialog.
      dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
      this.e = modal;
      this.setupTextInput(text, keyboardType, autocorrection, multiline, secure, alert, placeholder, characterLimit);
      this.d = hidden;
      // Applied again after setupTextInput, so the hidden state holds after the field is
      // configured.
      this.g.a(hidden);
      this.b.getViewTreeObserver().addOnGlobalLayoutListener(new G(this));
      this.c.requestFocus();
      this.g.setOnCancelListener(new H(this));
   }

   public J(Context context, UnityPlayer player) {
      super(context, player);
   }

   @Override
   public void b() {
      this.g.dismiss();
   }

   @Override
   public EditText createEditText(z controller) {
      return new I(this, this.a, controller);
   }

   @Override
   public void d() {
      this.g.show();
   }
}
