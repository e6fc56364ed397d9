/*
 * Drives LaunchActivity's privacy dialog in the ways TestApp.startGame does not: refusing, tapping
 * its two links, launching again once consent is stored, and asking for a dialog from the game
 * after consent. Every test begins and ends with freshInstall, so the store flags and
 * DialogHelper's held dialog never carry over. Results are read from the messages recorded for C#,
 * the latest dialog and the started-activity queue.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.android.TestApp;
import com.android.utils.dialog.DialogHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import app.util2.MmkvStore;

/** The privacy dialog's other answers and a later launch once consent is given. */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

    @BeforeClass
    public static void server() throws Exception {
        TestApp.server();
    }

    /**
     * The store and the consent dialog held by DialogHelper outlive a test in this JVM: start each
     * test as a fresh install in a new process, and leave no consent dialog behind.
     */
    @Before
    @After
    public void freshInstall() {
        // The field is reached by its name, so renaming it in DialogHelper breaks this reset.
        ReflectionHelpers.setStaticField(DialogHelper.class, "dialog", null);
        TestApp.messages.clear();
        // These three flags are set to their first-install values.
        MmkvStore.putBool("is_first_enter", true);
        MmkvStore.putBool("is_agree_enter", false);
        MmkvStore.putBool("is_agree_already", false);
    }

    private static ActivityController<LaunchActivity> launch() {
        ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        TestApp.idle(100);
        return launch;
    }

    private static Intent nextStarted() {
        // Each call removes the intent it returns, so a second call sees the next start or null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void disagreeingTellsCSharpAndLeavesWithoutTheGame() {
        ActivityController<LaunchActivity> launch = launch();
        // click is false when no shown view has that text, which fails the test here.
        assertTrue(TestApp.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "不同意"));
        TestApp.idle(100);
        assertEquals(1, TestApp.heard("onRefuseAndExist").size());
        assertTrue(launch.get().isFinishing());
        assertNull(nextStarted());
        // Refusing must leave the first-enter flag set; it is read with default true.
        assertTrue(MmkvStore.getBool("is_first_enter", true));
    }

    @Test
    public void linkTapsOpenThePagesAndTellCSharp() {
        launch();
        Dialog consent = ShadowDialog.getLatestDialog();
        TextView links = consent.findViewById(R.id.txt_privacy);
        // After each tap the latest dialog is the opened page, while the consent dialog stays
        // showing and no activity starts.
        tapLink(links, "《隐私政策》");
        assertEquals(1, TestApp.heard("onClickPrivacy").size());
        assertNotNull(TestApp.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "隐私政策"));
        tapLink(links, "《用户协议》");
        assertEquals(1, TestApp.heard("onClickUserRule").size());
        assertNotNull(TestApp.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "用户协议"));
        assertTrue(consent.isShowing());
        assertNull(nextStarted());
    }

    @Test
    public void laterLaunchGoesStraightToTheGame() {
        // TestApp.startGame agrees in the dialog, which stores consent; dialogs are then reset so
        // the next launch can be checked for showing none at all.
        TestApp.startGame().finish();
        TestApp.messages.clear();
        ShadowDialog.reset();
        ActivityController<LaunchActivity> launch = launch();
        assertNull(ShadowDialog.getLatestDialog());
        Intent next = nextStarted();
        assertEquals(UnityPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launch.get().isFinishing());
        // Creating the game screen is what must send onAgreeAlready.
        Robolectric.buildActivity(UnityPlayerActivity.class, next).setup();
        TestApp.idle(100);
        assertEquals(1, TestApp.heard("onAgreeAlready").size());
        assertEquals(0, TestApp.heard("onRefuseAndExist").size());
    }

    @Test
    public void aDialogAskedForAfterConsentBelongsToTheScreenThatAsks() {
        UnityPlayerActivity game = TestApp.startGame();
        // The permission dialog's context must wrap the game activity itself; it is dismissed so
        // it does not stay as the latest dialog.
        Dialog permission = DialogHelper.showPermissionDesDialog(game);
        assertSame(game, ((ContextWrapper) permission.getContext()).getBaseContext());
        permission.dismiss();
    }

    private static void tapLink(TextView view, String text) {
        // Finds the clickable span covering exactly the given text and calls its onClick, as a tap
        // on it would, then idles for the dialog it opens; with no such span the test fails with a
        // message naming the link.
        Spanned spanned = (Spanned) view.getText();
        for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
            if (spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString().equals(text)) {
                span.onClick(view);
                TestApp.idle(100);
                return;
            }
        }
        assertFalse("no link " + text, true);
    }
}
