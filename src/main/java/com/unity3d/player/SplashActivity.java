package com.unity3d.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.ad.AdManager;
import com.android.utils.ActivityManagerUtils;
import com.android.utils.LogOut;

/**
 * The splash-ad screen the game opens (UnityInteractHelper.loadSplashAd / loadNewSplashAd). Int
 * extras: bottom, the dp kept free at the bottom for the app's name; isHotStart, 1 for the splash
 * shown on a return to the game. When the splash ends (closed after showing, skipped, timed out
 * or failed) it sends the local broadcast "splash_ad_close", which the game screen hands to C#
 * as onSplashAdFinish, and finishes.
 */
public class SplashActivity extends Activity {
    private static final String TAG = "SplashActivity";

    private boolean closed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        int bottom = getIntent().getIntExtra("bottom", 0);
        int isHotStart = getIntent().getIntExtra("isHotStart", 0);
        TextView bottomView = findViewById(R.id.splash_bottom);
        if (bottom > 0) {
            bottomView.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bottom, getResources().getDisplayMetrics());
        } else {
            bottomView.setVisibility(View.GONE);
        }
        // AdManager renders into the current activity, which is this one from now on.
        ActivityManagerUtils.getInstance().setCurrentActivity(this);
        int slotId = isHotStart == 1 ? AdManager.getHotAdIdSplash() : AdManager.getAdIdSplash();
        LogOut.debug(TAG, "loadSplashAd slot=" + slotId + " bottom=" + bottom);
        try {
            AdManager.loadSplashAd(slotId, bottom, findViewById(R.id.splash_root), new AdManager.OnSplashAdListener() {
                @Override
                public void onAdFinish() {
                    close();
                }

                @Override
                public void onAdShow() {
                }

                @Override
                public void onAdSkip() {
                    close();
                }

                @Override
                public void onAdTimeOver() {
                    close();
                }

                @Override
                public void onError() {
                    close();
                }
            });
        } catch (Exception e) {
            LogOut.e(TAG, "loadSplashAd failed: " + e);
            close();
        }
    }

    private void close() {
        sendClose();
        if (!isFinishing()) {
            finish();
        }
    }

    /**
     * Once per screen, also when the game closes it (closeSplashAd) before the splash ended.
     */
    private void sendClose() {
        if (closed) {
            return;
        }
        closed = true;
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("splash_ad_close"));
    }

    @Override
    public void onDestroy() {
        sendClose();
        super.onDestroy();
    }
}
