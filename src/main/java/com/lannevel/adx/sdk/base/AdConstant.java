package com.lannevel.adx.sdk.base;

/**
 * Layout switches for express (template) ads: fill the screen width, and let the height follow
 * the content.
 */
public final class AdConstant {
    public static boolean isAdFullWidth = true;
    public static boolean isAdAutoHeight = true;

    private AdConstant() {
    }
}
