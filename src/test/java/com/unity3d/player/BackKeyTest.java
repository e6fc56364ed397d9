/*
 * Each test starts the game, drains the started-activity queue and clears the recorded messages,
 * so only what the back presses cause is counted. A press dispatches key down and up to the game
 * and then runs the main looper's due tasks. Results are read as the toast count, the
 * onBackPressed messages to C# and a started home intent. The retention flag is reset after each
 * test so it does not reach the next one.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Toast;

import com.android.TestApp;
import com.android.UnityInteractHelper;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.GameServer;

/**
 * Back twice on the game leaves it, the second press within 1.5 s (the app reads the wall
 * clock, so the tests wait for real); with isShowGdtDialog 1 the GDT retention check comes first.
 */
@RunWith(RobolectricTestRunner.class)
public class BackKeyTest {

    private UnityPlayerActivity game;

    @BeforeClass
    public static void server() throws Exception {
        TestApp.server();
    }

    @Before
    public void startGame() {
        game = TestApp.startGame();
        // Called for its side effect: it empties the queue of intents started while the game
        // launched.
        startedHome();
        TestApp.messages.clear();
    }

    @After
    public void noRetention() {
        UnityInteractHelper.isShowGdtDialog(0);
    }

    private void back() {
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<Toast> toasts() {
        return shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
    }

    /** The home screen intent among the activities started since the last call, or null. */
    private static Intent startedHome() {
        Intent intent;
        Intent home = null;
        // getNextStartedActivity removes each intent it returns, so the loop drains the queue and
        // keeps the last home intent.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.hasCategory(Intent.CATEGORY_HOME) && Intent.ACTION_MAIN.equals(intent.getAction())) {
                home = intent;
            }
        }
        return home;
    }

    @Test
    public void secondPressWithinTheWindowTellsCSharpAndGoesHome() throws Exception {
        back();
        assertEquals(1, toasts().size());
        assertEquals("再按一次退出", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(0, TestApp.heard("onBackPressed").size());
        assertNull(startedHome());
        // 1200 ms is 300 ms inside the 1.5 s window.
        Thread.sleep(1200);
        back();
        assertEquals(1, TestApp.heard("onBackPressed").size());
        assertNotNull(startedHome());
        assertEquals(1, toasts().size());
    }

    @Test
    public void pressesFurtherApartThanTheWindowOnlyWarn() throws Exception {
        back();
        // 1600 ms is 100 ms past the window, so the second press only warns again and starts a new
        // window; the third press follows at once and leaves.
        Thread.sleep(1600);
        back();
        assertEquals(2, toasts().size());
        assertEquals(0, TestApp.heard("onBackPressed").size());
        assertNull(startedHome());
        back();
        assertEquals(1, TestApp.heard("onBackPressed").size());
        assertNotNull(startedHome());
    }

    /** The GDT stand-in has nothing to retain (answers 0), so the double-press rule follows the check. */
    @Test
    public void retentionCheckComesFirstWhenTheGameAsksForIt() throws Exception {
        UnityInteractHelper.isShowGdtDialog(1);
        // The count is taken first because the server's requests are shared by every test in the
        // JVM.
        int before = shownReports();
        back();
        assertEquals(1, toasts().size());
        back();
        assertEquals(1, TestApp.heard("onBackPressed").size());
        // Waits up to 100 rounds of 50 ms, about 5 s, for a new report to arrive.
        for (int i = 0; i < 100 && shownReports() == before; i++) {
            TestApp.idle(50);
        }
        assertTrue(shownReports() > before);
    }

    private static int shownReports() throws Exception {
        int count = 0;
        for (GameServer.Request request : TestApp.server().received()) {
            if (request.path.equals("/report/log")) {
                // Splitting with limit -1 keeps trailing empty parts, so parts minus one is the
                // number of occurrences: a body holding the quoted name twice splits into 3 parts
                // and counts 2.
                count += request.body.split("\"install_app_dialog_gdt_show\"", -1).length - 1;
            }
        }
        return count;
    }
}
