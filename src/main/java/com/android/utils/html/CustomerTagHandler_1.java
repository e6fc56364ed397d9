package com.android.utils.html;

import android.graphics.Color;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import org.xml.sax.Attributes;

import java.util.ArrayDeque;

/**
 * Takes the &lt;font&gt; tag with both color and size (in dp), e.g.
 * &lt;font color="#FFE400" size="20"&gt;100&lt;/font&gt;; Html alone ignores size.
 */
public class CustomerTagHandler_1 {
    private final ArrayDeque<int[]> open = new ArrayDeque<>();

    /**
     * True when the tag is taken here. At a closing tag attributes is null.
     */
    public boolean handleTag(boolean opening, String tag, Editable output, Attributes attributes) {
        if (!"font".equalsIgnoreCase(tag)) {
            return false;
        }
        if (opening) {
            // {start, color (0 = none), size (0 = none)}
            open.addLast(new int[]{output.length(), parseColor(attributes.getValue("color")), parseInt(attributes.getValue("size"))});
            return true;
        }
        int[] font = open.pollLast();
        if (font == null || font[0] >= output.length()) {
            return true;
        }
        if (font[1] != 0) {
            output.setSpan(new ForegroundColorSpan(font[1]), font[0], output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (font[2] > 0) {
            output.setSpan(new AbsoluteSizeSpan(font[2], true), font[0], output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return true;
    }

    private static int parseColor(String value) {
        try {
            return value == null ? 0 : Color.parseColor(value.trim());
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    private static int parseInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim().replace("px", "").replace("dp", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
