package com.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.unity3d.player.LaunchActivity;
import com.unity3d.player.UnityPlayerActivity;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.GameServer;

/**
 * What the tests share: the game server's stand-in (one per JVM, started before the first
 * application so that the app's URLs point at it), the messages the app sends to C# (read off the
 * Unity stand-in's output), and the start of the game as a user goes through it.
 */
public final class TestApp {

    private static GameServer server;
    /** Each UnitySendMessage line as "METHOD DATA". */
    public static final List<String> messages = new CopyOnWriteArrayList<>();
    private static boolean capturing;

    private TestApp() {
    }

    /** Call from @BeforeClass: starts the server once and begins to record what C# hears. */
    public static synchronized GameServer server() throws Exception {
        if (server == null) {
            server = GameServer.start();
        }
        if (!capturing) {
            capturing = true;
            PrintStream out = System.out;
            System.setOut(new PrintStream(new LineTee(out), true, "UTF-8"));
        }
        return server;
    }

    /** Messages to C# named METHOD, with their data, in the order sent. */
    public static List<String> heard(String method) {
        List<String> found = new java.util.ArrayList<>();
        for (String message : messages) {
            if (message.equals(method) || message.startsWith(method + " ")) {
                found.add(message.substring(method.length()).trim());
            }
        }
        return found;
    }

    /** Runs the main looper and lets background threads work for that long. */
    public static void idle(long millis) {
        long step = 10;
        for (long done = 0; done < millis; done += step) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            try {
                Thread.sleep(step);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Launches LaunchActivity, agrees in the privacy dialog and starts the game screen it opens. */
    public static UnityPlayerActivity startGame() {
        ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        idle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            click(dialog.getWindow().getDecorView(), "同意");
        }
        idle(100);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class, next).setup().get();
        if (launch.get().isFinishing()) {
            launch.pause().stop().destroy();
        }
        idle(500);
        return game;
    }

    /** Clicks the first shown view under root whose text is the given one; false when there is none. */
    public static boolean click(View root, String text) {
        View view = find(root, text);
        return view != null && view.performClick();
    }

    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Top shown window of an activity or its latest dialog. */
    public static View top(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        return activity.getWindow().getDecorView();
    }

    /** Passes output on line by line and keeps each UnitySendMessage line. */
    private static final class LineTee extends OutputStream {
        private static final String PREFIX = "UnitySendMessage ZYUnityManager.";
        private final PrintStream out;
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        LineTee(PrintStream out) {
            this.out = out;
        }

        @Override
        public synchronized void write(int b) {
            if (b != '\n') {
                bytes.write(b);
                return;
            }
            String text = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            bytes.reset();
            out.println(text);
            if (text.startsWith(PREFIX)) {
                messages.add(text.substring(PREFIX.length()).trim());
            }
        }

        @Override
        public void flush() {
            out.flush();
        }
    }
}
