/*
 * Acts as the entry screen. It closes itself when it is a second launcher start on an existing
 * task. Otherwise it runs the user agreement flow and, on agreement, replaces itself with
 * UnityPlayerActivity.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.android.UnityInteractHelper;
import com.android.utils.ADTracker;
import com.android.utils.HandlePrivacyUtils;
import com.android.utils.ReportUtils;

import java.util.HashMap;

import app.util2.MmkvStore;

public class LaunchActivity extends Activity {

    private void enterGame() {
        startActivity(new Intent(this, UnityPlayerActivity.class));
        // Zero animations make the switch immediate, and finish removes this screen from the back
        // stack.
        overridePendingTransition(0, 0);
        finish();
    }

    @Override // android.app.Activity
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // A MAIN/LAUNCHER intent on a task that is already running means the app is already open,
        // so this instance closes instead of starting the game again.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory("android.intent.category.LAUNCHER") && "android.intent.action.MAIN".equals(action)) {
                    finish();
                    return;
                }
            }
        }
        HandlePrivacyUtils.handleUserAgreement(this, new HandlePrivacyUtils.OnPrivacyListener() {
            @Override
            public void onAgreeAlready() {
                // Each agreement path stores its own flag before entering, and only the first-time
                // path also reports the page view.
                MmkvStore.putBool("is_agree_already", true);
                LaunchActivity.this.enterGame();
            }

            @Override
            public void onAgreeAndEnter() {
                MmkvStore.putBool("is_agree_enter", true);
                ReportUtils.onPageResume("LaunchActivity", new HashMap<>());
                ADTracker.enterPage("LaunchActivity");
                LaunchActivity.this.enterGame();
            }

            @Override
            public void onRefuseAndExist() {
                // Refusing sends the event name with an empty argument and then closes without
                // entering the game.
                UnityInteractHelper.JavaCallCSharp("onRefuseAndExist", "");
                LaunchActivity.this.finish();
            }

            @Override
            public void onClickPrivacy() {
                UnityInteractHelper.JavaCallCSharp("onClickPrivacy", "");
            }

            @Override
            public void onClickUserRule() {
                UnityInteractHelper.JavaCallCSharp("onClickUserRule", "");
            }
        });
    }
}
