/*
 * Drives the app under Robolectric as a scripted session. run sets up the fake device, launches
 * LaunchActivity, then reads the script and dispatches each command, calling report after each
 * one. report prints what appeared, and uses toastsSeen, requestsSeen and dialogsSeen so each
 * toast, server request and dialog is printed once. Activities live in a hand-kept stack,
 * activities, with a paused subset that start and report keep in step with the lifecycle. Commands
 * act on the topmost showing dialog, or else the topmost non-finishing activity. A failing command
 * is printed and the script goes on.
 */
package com.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.unity3d.player.LaunchActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import server.GameServer;

/**
 * The Android host and the Unity side for a run of the app: Robolectric creates the application
 * from the manifest, AppHost launches the launcher activity and then follows the script named by
 * -Dhost.script line by line (call, click, back, wait, shot). Run it with
 * {@code mvn -q test -Dtest=AppHost -Dhost.script=examples/start.txt}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    /**
     * Set once in startServer before run. report reads its received requests.
     */
    private static GameServer server;

    /** The game's server stand-in, started before the application so that the app's URLs point at it. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = TestApp.server();
        System.out.println("host: game server stand-in at " + server.url());
    }

    /**
     * Every activity started through start, in start order. Finishing ones stay until report
     * removes them, and the last non-finishing one counts as the top.
     */
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    /**
     * Dialogs already printed. contains falls back to identity unless a Dialog subclass overrides
     * equals.
     */
    private final List<Dialog> dialogsSeen = new ArrayList<>();
    /**
     * The subset of activities that start has paused and stopped. An activity leaves it when it is
     * resumed or destroyed in report.
     */
    private final List<ActivityController<? extends Activity>> paused = new ArrayList<>();
    /**
     * toastsSeen and requestsSeen are positions in the shown-toast and received-request lists.
     * report prints from there on and moves them to the end.
     */
    private int toastsSeen;
    private int requestsSeen;

    @Test
    public void run() throws Exception {
        // A relative script path resolves against the working directory, which is usually the
        // project root under Maven.
        String script = System.getProperty("host.script", "examples/start.txt");
        Application app = RuntimeEnvironment.getApplication();
        // The device plays any media the app hands it: half a second each.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // The device has WeChat, with the share activity that wxShare hands its text to.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        ActivityInfo share = new ActivityInfo();
        share.packageName = wechat.packageName;
        share.name = "com.tencent.mm.ui.tools.ShareImgUI";
        share.exported = true;
        wechat.activities = new ActivityInfo[] {share};
        // Installing the package lets package-manager queries for com.tencent.mm and its share
        // activity succeed.
        shadowOf(app.getPackageManager()).installPackage(wechat);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, LaunchActivity.class);
        // report runs right after launch, so the first screen and any activity it opens at once
        // are printed before the first command.
        start(LaunchActivity.class, intent);
        report();
        for (String line : Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // Splits at the first space into the command word and the rest. For example, "wait
            // 500" gives "wait" and "500", and "back" gives an empty rest.
            String[] words = line.split(" ", 2);
            String rest = words.length > 1 ? words[1] : "";
            try {
                switch (words[0]) {
                    case "call": call(rest); break;
                    case "click": click(rest); break;
                    case "back": back(); break;
                    // A rest that is not a number throws NumberFormatException, which the catch
                    // below prints.
                    case "wait": waitFor(Long.parseLong(rest.trim())); break;
                    case "shot": shot(rest.trim()); break;
                    default: System.out.println("host: unknown command " + words[0]);
                }
            } catch (Throwable t) {
                // Method.invoke wraps whatever the helper throws in InvocationTargetException, so
                // the cause is unwrapped to print the real error.
                Throwable cause = t instanceof java.lang.reflect.InvocationTargetException ? t.getCause() : t;
                System.out.println("host: " + words[0] + " failed: " + cause);
            }
            // report runs even after a failed command, so side effects that happened before the
            // failure are still printed.
            report();
        }
    }

    /**
     * Picks a public static UnityInteractHelper method by name. A method whose parameter count
     * equals the number of words wins and ends the search. Otherwise the first one-parameter
     * method found gets the whole argument text. For example, "call tip a b" passes "a b" to a
     * one-parameter tip unless a two-parameter tip exists.
     */
    private void call(String line) throws Exception {
        String[] parts = line.split(" ", 2);
        String name = parts[0];
        String args = parts.length > 1 ? parts[1] : "";
        // An empty argument text gives zero words rather than one empty word, so zero-parameter
        // methods can match.
        String[] split = args.isEmpty() ? new String[0] : args.split(" ");
        Method chosen = null;
        for (Method m : UnityInteractHelper.class.getMethods()) {
            if (!m.getName().equals(name) || !Modifier.isStatic(m.getModifiers())) {
                continue;
            }
            int n = m.getParameterCount();
            if (n == split.length || (n == 1 && chosen == null && !args.isEmpty())) {
                chosen = m;
                if (n == split.length) {
                    break;
                }
            }
        }
        if (chosen == null) {
            System.out.println("host: no static " + name + " taking " + split.length + " arguments");
            return;
        }
        Class<?>[] types = chosen.getParameterTypes();
        // A one-parameter method always gets the unsplit text, so spaces inside it survive.
        String[] values = types.length == 1 ? new String[] {args} : split;
        Object[] converted = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            converted[i] = convert(types[i], values[i]);
        }
        // A null receiver is enough for a static method. Primitive results come back boxed and
        // print through their toString.
        Object result = chosen.invoke(null, converted);
        if (chosen.getReturnType() != void.class) {
            System.out.println("returned: " + result);
        }
    }

    /**
     * Only int, long, boolean and their wrappers are parsed; every other type receives the raw
     * string. A non-String parameter of another type then makes invoke throw
     * IllegalArgumentException, and a malformed number throws NumberFormatException. run catches
     * both.
     */
    private static Object convert(Class<?> type, String value) {
        if (type == int.class || type == Integer.class) {
            return Integer.parseInt(value);
        }
        if (type == long.class || type == Long.class) {
            return Long.parseLong(value);
        }
        if (type == boolean.class || type == Boolean.class) {
            return Boolean.parseBoolean(value);
        }
        return value;
    }

    /**
     * First looks for a visible TextView whose text, with line breaks turned into spaces and
     * trimmed, equals the argument. Failing that, it clicks the first clickable span whose linked
     * text contains the argument.
     */
    private void click(String text) {
        View root = topWindow();
        if (root == null) {
            System.out.println("host: nothing shown to click");
            return;
        }
        View view = find(root, text);
        if (view != null) {
            view.performClick();
            return;
        }
        if (clickSpan(root, text)) {
            return;
        }
        System.out.println("host: no shown view with text " + text);
    }

    /**
     * Depth-first in child order, returning the first match. A view that is not VISIBLE hides its
     * whole subtree. Buttons are TextViews, so their labels match too.
     */
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().replace('\n', ' ').trim())) {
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

    /** A link inside a text, such as the privacy and user-agreement links. */
    private static boolean clickSpan(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // Matching here uses contains, not equals, and takes the first span in the order getSpans
        // returns.
        if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
            Spanned spanned = (Spanned) ((TextView) view).getText();
            for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
                String linked = spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString();
                if (linked.contains(text)) {
                    // The span receives the TextView as the widget it was clicked in.
                    span.onClick(view);
                    return true;
                }
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (clickSpan(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The dialog is chosen once, so both the down and the up event go to the same window even if
     * the down event dismisses the dialog.
     */
    private void back() {
        Dialog dialog = topDialog();
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent event = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
            if (dialog != null) {
                dialog.dispatchKeyEvent(event);
            } else if (topActivity() != null) {
                topActivity().dispatchKeyEvent(event);
            }
        }
    }

    /**
     * Advances the main looper's clock in 10 ms steps and also sleeps each step, so background
     * threads get real time as well. For example, wait 25 runs steps at 0, 10 and 20, which is 30
     * ms in all.
     */
    private static void waitFor(long millis) throws InterruptedException {
        long step = 10;
        for (long done = 0; done < millis; done += step) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            Thread.sleep(step);
        }
    }

    private void shot(String name) throws Exception {
        View root = topWindow();
        if (root == null) {
            System.out.println("host: nothing shown to shoot");
            return;
        }
        // A window that has not been laid out has width or height 0, so 480×800 is used instead.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Files go under target/host, with .png added unless the name already ends with it.
        File file = new File("target/host", name.endsWith(".png") ? name : name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("shot: " + file.getPath());
    }

    /** Runs what is due, then prints what the user would see appear. */
    private void report() throws Exception {
        // Runs the main-thread tasks that are due first, so activity starts, toasts and dialogs
        // they cause are visible below.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        // Each started intent is taken off the queue once. Classes that load as activities are
        // built here, and the rest are only printed. The loop repeats because a new activity may
        // start another in its own setup.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // An intent with no component is printed through its toString and then fails to load,
            // so it is counted as outside the app.
            String name = next.getComponent() != null ? next.getComponent().getClassName() : String.valueOf(next);
            Class<?> type = load(name);
            if (type == null || !Activity.class.isAssignableFrom(type)) {
                System.out.println("activity started (outside the app): " + name);
                continue;
            }
            System.out.println("activity started: " + name);
            start(type, next);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Iterates over a copy because finished controllers are removed from activities inside the
        // loop.
        for (ActivityController<? extends Activity> controller : new ArrayList<>(activities)) {
            if (controller.get().isFinishing()) {
                System.out.println("activity finished: " + controller.get().getClass().getName());
                // A paused activity is already stopped, so it only needs destroy. One still in
                // front is paused and stopped first.
                if (paused.remove(controller)) {
                    controller.destroy();
                } else {
                    controller.pause().stop().destroy();
                }
                activities.remove(controller);
                // The activity below comes back to the front.
                for (int i = activities.size() - 1; i >= 0; i--) {
                    ActivityController<? extends Activity> below = activities.get(i);
                    if (!below.get().isFinishing()) {
                        if (paused.remove(below)) {
                            below.restart().resume();
                        }
                        break;
                    }
                }
            }
        }
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            Toast toast = toasts.get(toastsSeen);
            // Reads the text field of Robolectric's toast shadow. When that is null, as for a
            // toast built with its own view, the view's visible texts are printed instead.
            String text = ReflectionHelpers.getField(shadowOf(toast), "text");
            System.out.println("toast: " + (text != null ? text : texts(toast.getView())));
        }
        List<GameServer.Request> requests = server.received();
        for (; requestsSeen < requests.size(); requestsSeen++) {
            String request = requests.get(requestsSeen).toString();
            // Requests are cut to 160 characters with an ellipsis so long bodies stay on one line.
            System.out.println("server: " + (request.length() > 160 ? request.substring(0, 160) + "…" : request));
        }
        // A dialog is printed only while showing, so one shown and dismissed between two reports
        // is never printed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!dialogsSeen.contains(dialog) && dialog.isShowing()) {
                dialogsSeen.add(dialog);
                System.out.println("dialog: " + texts(dialog.getWindow().getDecorView()));
            }
        }
    }

    /**
     * Sends every non-finishing, not yet paused activity to the background, then builds, registers
     * and sets up the new one. It is registered before setup, so an activity that finishes during
     * its own creation is still found by report.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void start(Class<?> type, Intent intent) {
        // The activity below goes to the background (paused and stopped) unless it is finishing.
        for (ActivityController<? extends Activity> below : activities) {
            if (!below.get().isFinishing() && !paused.contains(below)) {
                below.pause().stop();
                paused.add(below);
            }
        }
        ActivityController controller = Robolectric.buildActivity((Class) type, intent);
        activities.add(controller);
        controller.setup();
    }

    /**
     * Joins visible non-empty texts with " | " in depth-first order.
     */
    private static String texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return String.join(" | ", out);
    }

    private static void collect(View view, List<String> out) {
        // A null view is tolerated because a toast can have no view.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /**
     * Searches from the end of the shown list and returns the first dialog still showing.
     */
    private Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /**
     * Skips finishing activities that report has not yet removed.
     */
    private Activity topActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).get().isFinishing()) {
                return activities.get(i).get();
            }
        }
        return null;
    }

    /**
     * A showing dialog is preferred because it sits above the activity's window.
     */
    private View topWindow() {
        Dialog dialog = topDialog();
        if (dialog != null) {
            return dialog.getWindow().getDecorView();
        }
        Activity activity = topActivity();
        return activity == null ? null : activity.getWindow().getDecorView();
    }

    static Class<?> load(String name) {
        try {
            // Passing false skips static initializers, so probing a name runs no app code.
            // LinkageError is caught as well, so a class whose dependencies fail to link counts as
            // outside the app.
            return Class.forName(name, false, AppHost.class.getClassLoader());
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }
}
