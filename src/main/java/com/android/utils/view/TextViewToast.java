package com.android.utils.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The toast's backdrop: its background colour is drawn as a rectangle with rounded corners of the
 * given radius (in px).
 */
public class TextViewToast extends TextView {
    private int radius;
    private int color;

    public TextViewToast(Context context) {
        super(context);
    }

    public TextViewToast(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRadius(int radius) {
        this.radius = Math.max(0, radius);
        applyBackground();
    }

    @Override
    public void setBackgroundColor(int color) {
        this.color = color;
        applyBackground();
    }

    private void applyBackground() {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadius(radius);
        shape.setColor(color);
        setBackground(shape);
    }
}
