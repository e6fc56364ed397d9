/*
 * Checks that the first launch goes through consent into the game screen, and that a game screen
 * opened above another one finishes itself. Both tests rely on TestApp: server() prepares the
 * local server once per class, and startGame() returns the running game activity whose messages to
 * C# are counted.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.android.TestApp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** First launch asks for consent; agreeing opens the game and C# hears it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void server() throws Exception {
        TestApp.server();
    }

    @Test
    public void agreeingOpensTheGameAndTellsCSharp() {
        // messages is static and still holds what earlier tests in this JVM heard, so it is
        // cleared first; that way each count of 1 below belongs to this start.
        TestApp.messages.clear();
        UnityPlayerActivity game = TestApp.startGame();
        assertTrue(TestApp.heard("onAgreeAndEnter").size() == 1);
        assertEquals(1, TestApp.heard("onAppStart").size());
        assertEquals(1, TestApp.heard("onAppResume").size());
        assertTrue(game.findViewById(R.id.express_container_img) != null);
    }

    @Test
    public void aSecondGameScreenAboveTheFirstClosesItself() {
        TestApp.startGame();
        ActivityController<UnityPlayerActivity> second = Robolectric.buildActivity(UnityPlayerActivity.class);
        // Marks the second screen as not the task root, which is the case in which create() is
        // expected to finish it.
        shadowOf(second.get()).setIsTaskRoot(false);
        second.create();
        assertTrue(second.get().isFinishing());
        second.destroy();
    }
}
