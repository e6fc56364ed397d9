/*
 * Stand-in for the Unity engine's soft-input view (obfuscated name x): the input field b with a Done
 * button a to its right. d is the padding while shown, e while hidden.
 */
package com.unity3d.player;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

class x extends RelativeLayout {
    View a;
    EditText b;
    Rect d;
    Rect e;

    x(Context context, EditText input) {
        super(context);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        this.d = new Rect(pad, pad, pad, pad);
        this.e = new Rect();
        setBackgroundColor(Color.WHITE);
        setPadding(pad, pad, pad, pad);
        Button done = new Button(context);
        done.setText("OK");
        done.setId(View.generateViewId());
        LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(ALIGN_PARENT_RIGHT);
        buttonParams.addRule(CENTER_VERTICAL);
        addView(done, buttonParams);
        LayoutParams inputParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        inputParams.addRule(LEFT_OF, done.getId());
        inputParams.addRule(CENTER_VERTICAL);
        addView(input, inputParams);
        this.a = done;
        this.b = input;
    }
}
