package com.android;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * The cover shown over the game view while the game loads. The game's C# side calls
 * FinishCustomSplash when its first scene is up; the cover then goes, for good.
 */
public class CustomSplash {
    private static final CustomSplash instance = new CustomSplash();

    public boolean isFinish = false;
    private View splashView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static CustomSplash Instance() {
        return instance;
    }

    /**
     * Takes the cover view of a newly created game screen; it is hidden at once when the game
     * already finished loading.
     */
    public void onCreate(View splashView) {
        this.splashView = splashView;
        if (isFinish && splashView != null) {
            splashView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Any thread.
     */
    public void FinishCustomSplash() {
        isFinish = true;
        mainHandler.post(() -> {
            if (splashView != null) {
                splashView.setVisibility(View.INVISIBLE);
            }
        });
    }
}
