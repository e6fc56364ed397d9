/*
 * A dialog that holds the soft input view and reports its events to a z controller. J builds the
 * dialog, sets d, and calls createSoftInputView before showing it. The a(boolean) method then
 * swaps the view between a hidden one-pixel form and its normal wrapped size. Taps on the button
 * and touches outside the dialog are routed back through d.
 */
package com.unity3d.player;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

/**
 * Fields a and b come from the constructor, while c and d are set afterwards by J, so d is null
 * until J assigns it.
 */
class B extends Dialog implements View.OnClickListener {
   public Context a;
   public UnityPlayer b;
   public x c;
   public z d;

   /**
    * Every branch ends with invalidate and requestLayout, so the changed heights and padding are
    * applied in the next layout pass.
    */
   public void a(boolean hidden) {
      x view = this.c;
      if (hidden) {
         // Collapse both children to a single pixel and switch to the hidden padding
         RelativeLayout.LayoutParams inputParams = (RelativeLayout.LayoutParams)view.b.getLayoutParams();
         inputParams.height = 1;
         view.b.setLayoutParams(inputParams);
         RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams)view.a.getLayoutParams();
         buttonParams.height = 1;
         view.a.setLayoutParams(buttonParams);
         Rect padding = view.e;
         view.setPadding(padding.left, padding.top, padding.right, padding.bottom);
         // INVISIBLE, so the view keeps its place in the layout.
         view.setVisibility(View.INVISIBLE);
      } else {
         view.setVisibility(View.VISIBLE);
         Rect padding = view.d;
         view.setPadding(padding.left, padding.top, padding.right, padding.bottom);
         RelativeLayout.LayoutParams inputParams = (RelativeLayout.LayoutParams)view.b.getLayoutParams();
         // The value -2 is WRAP_CONTENT, which restores the natural height that the hidden branch
         // had forced down to 1.
         inputParams.height = -2;
         view.b.setLayoutParams(inputParams);
         RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams)view.a.getLayoutParams();
         buttonParams.height = -2;
         view.a.setLayoutParams(buttonParams);
      }

      view.invalidate();
      view.requestLayout();
   }

   /**
    * The button's clicks go to onClick here, and the view becomes the dialog's whole content.
    */
   public x createSoftInputView(EditText text) {
      x view = new x(this.a, text);
      view.a.setOnClickListener(this);
      this.setContentView(view);
      return view;
   }

   @Override
   public boolean dispatchTouchEvent(MotionEvent event) {
      // Touches are consumed when d.c() is false and either the touch is ACTION_OUTSIDE (4) or d.d
      // is set. With d.c() false and d.d false, an ACTION_DOWN still goes to the dialog but an
      // outside touch is dropped.
      return !this.d.c() && (event.getAction() == 4 || this.d.d) ? true : super.dispatchTouchEvent(event);
   }

   public B(Context context, UnityPlayer player) {
      super(context);
      this.a = null;
      this.b = null;
      this.c = null;
      this.d = null;
      this.a = context;
      this.b = player;
   }

   @Override
   public void onClick(View view) {
      z controller = this.d;
      // Closes input the same way Enter does, passing false and the controller's own a() value.
      controller.a(controller.a(), false);
   }

   @Override
   public void onStop() {
      super.onStop();
   }
}
