/*
 * Drives the update offer against the local GameServer. offer() starts the game, moves the main
 * looper past the delayed check and then polls for the dialog by its title text. The suggest test
 * presses download and checks the install intent and the downloaded APK bytes against the server's
 * file. The force test replaces the /app/update answer for its own run, restores it in finally,
 * and checks that the dialog cannot be dismissed and that exit finishes the game.
 */
package com.unity3d.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.android.TestApp;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.GameServer;

/**
 * 10 s after the SDK start the update check shows the server's offer. The stand-in answers
 * the suggest mode from stubs/server/data/app/update.json; the force test sets the force answer
 * for the length of that test.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @BeforeClass
    public static void server() throws Exception {
        TestApp.server();
    }

    /** Starts the game, lets the 10 s pass and returns the update dialog the game screen shows. */
    private static Dialog offer(UnityPlayerActivity[] game) {
        // The array works as an out-parameter, so a caller that gets back only the dialog can
        // still reach the game activity.
        game[0] = TestApp.startGame();
        // Eleven seconds of main-looper time clear the 10 s delay with a second to spare, but the
        // check it starts may still need real time, hence the polling below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // Polls up to 200 rounds of 20 ms, about 4 s; the title test skips any other dialog that
        // happens to be the latest one.
        for (int i = 0; i < 200; i++) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && TestApp.find(decor(dialog), "发现新版本") != null) {
                return dialog;
            }
            TestApp.idle(20);
        }
        throw new AssertionError("no update dialog");
    }

    private static View decor(Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }

    @Test
    public void suggestedUpdateDownloadsAndHandsTheFileToTheInstaller() throws Exception {
        Dialog dialog = offer(new UnityPlayerActivity[1]);
        assertNotNull(TestApp.find(decor(dialog), "新版本：修复已知问题"));
        assertNotNull(TestApp.find(decor(dialog), "取消"));
        assertTrue(shadowOf(dialog).isCancelable());
        // Drains every activity started so far, the game launch among them, so that the first
        // intent found after the click is the one the download starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // only what the download starts counts
        }
        assertTrue(TestApp.click(decor(dialog), "下载"));
        Intent install = null;
        // Waits up to about 4 s for the download to finish and hand the file on.
        for (int i = 0; i < 200 && install == null; i++) {
            TestApp.idle(20);
            install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Uri uri = install.getData();
        // The file is passed as a content URI under the app's provider authority with a read
        // grant, not as a file path.
        assertEquals("content", uri.getScheme());
        assertEquals("com.huanlepd.peidui.fileprovider", uri.getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The download lands in the external cache under the answer's fileName; byte-for-byte
        // equality shows the whole file arrived.
        File apk = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "game-1.0.1.apk");
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/files/game-1.0.1.apk")),
                Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void forcedUpdateCannotBeDismissedAndExitLeavesTheGame() throws Exception {
        GameServer server = TestApp.server();
        // Passing null in finally brings back the default answer, so later tests again see the
        // suggest mode.
        server.answer("/app/update", "{\"mode\":\"force\",\"desc\":\"必须更新后才能继续\","
                + "\"fileName\":\"game-1.0.1.apk\",\"url\":\"{server}/files/game-1.0.1.apk\"}");
        try {
            UnityPlayerActivity[] game = new UnityPlayerActivity[1];
            Dialog dialog = offer(game);
            assertNotNull(TestApp.find(decor(dialog), "必须更新后才能继续"));
            assertNotNull(TestApp.find(decor(dialog), "下载"));
            // Unlike the suggest dialog, this one is not cancelable, and the game stays open until
            // exit is pressed.
            assertFalse(shadowOf(dialog).isCancelable());
            assertFalse(game[0].isFinishing());
            assertTrue(TestApp.click(decor(dialog), "退出"));
            assertTrue(game[0].isFinishing());
        } finally {
            server.answer("/app/update", null);
        }
    }
}
