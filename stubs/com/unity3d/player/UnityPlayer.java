/*
 * Stand-in for the Unity engine's player view (com.unity3d.player.UnityPlayer). There is no engine here:
 * the view is a plain placeholder, the lifecycle, input and surface calls reach nothing, and
 * UnitySendMessage prints each message the app sends to the game's C# side on standard output.
 */
package com.unity3d.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.InputEvent;
import android.view.Surface;
import android.widget.FrameLayout;
import android.widget.TextView;

public class UnityPlayer extends FrameLayout {

    public UnityPlayer(Context context, IUnityPlayerLifecycleEvents lifecycleEvents) {
        super(context);
        setBackgroundColor(Color.rgb(34, 44, 54));
        setFocusable(true);
        setFocusableInTouchMode(true);
        TextView label = new TextView(context);
        label.setText("Unity");
        label.setTextColor(Color.WHITE);
        label.setTextSize(32);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Hands a message to a GameObject's method on the C# side. Works with or without a player, from any thread.
     * The data is printed on one line; line breaks in it are shown as \n.
     */
    public static void UnitySendMessage(String obj, String method, String data) {
        String shown = data == null ? "null" : data.replace("\r", "\\r").replace("\n", "\\n");
        System.out.println("UnitySendMessage " + obj + "." + method + " " + shown);
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }

    public void lowMemory() {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public void newIntent(Intent intent) {
    }

    /**
     * The engine takes every key and motion event it is given.
     */
    public boolean injectEvent(InputEvent event) {
        return true;
    }

    void reportSoftInputSelection(int start, int length) {
    }

    void reportSoftInputIsVisible(boolean visible) {
    }

    void reportSoftInputArea(Rect area) {
    }

    void updateGLDisplay(int display, Surface surface) {
    }

    void sendSurfaceChangedEvent() {
    }
}
