/*
 * Runs the demo app under Robolectric as a JUnit test and drives it with commands read line by
 * line from standard input. main hands the single test to JUnitCore, and run starts the
 * StandInServer, grants the app's permissions and launches DemoSplash. It then loops: read a
 * command, act on the top window, and settle for at least 200 ms. settle advances the main looper
 * in step with wall time and, through manageActivities, plays the system's part in starting and
 * finishing activities. The activities list is the shared back stack, and every command helper
 * reads the screen through topRoot.
 */
package com.cs.csgamesdk.demo;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.cs.csgamesdk.report.http.CustomExecutor;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the example game under Robolectric against the stand-in server, driven by commands read from standard
 * input, one a line (see README.md). Not a test: surefire runs only *Test classes; start it through main.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-hdpi")
public class ExampleRun {
    /**
     * Back stack of controllers, with the top (resumed) activity last; launch appends to it and
     * manageActivities removes finished ones.
     */
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    /**
     * Number of toasts already printed, so settle prints each new toast exactly once.
     */
    private int toasts;
    /**
     * The JavaScript callback pageAnswer last answered, kept so the same evaluation is never
     * answered twice.
     */
    private ValueCallback<String> answered;

    /**
     * The process exit code is 0 only when the test passed; failure traces are printed before
     * exiting.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(ExampleRun.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        StandInServer server = StandInServer.start();
        // The server's address is read from the csgamesdk.server system property after the server
        // has started.
        say("stand-in server at " + System.getProperty("csgamesdk.server"));
        // The player allows every permission the game asks for.
        shadowOf(app()).grantPermissions(app().getPackageManager()
                .getPackageInfo(app().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // An explicit component lets launch resolve the class by name; the same intent is reused
        // by the launch command to restart the game.
        Intent launcher = new Intent(Intent.ACTION_MAIN).setClassName(app(), DemoSplash.class.getName());
        launch(launcher);
        // Lets the splash run and start whatever it opens before the first prompt.
        settle(300);
        // Whether the "game has ended" message is already out, so it prints once for each change
        // into the empty state.
        boolean ended = false;
        // Without a console, such as when input is piped from a file, each command is echoed
        // instead of prompting, so the transcript shows what ran.
        boolean echo = System.console() == null;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        while (true) {
            if (!echo) {
                System.out.print("> ");
                System.out.flush();
            }
            String line = in.readLine();
            // End of input or an exit line ends the loop, and run then returns normally.
            if (line == null || line.trim().equals("exit")) {
                break;
            }
            // Drops a comment that starts with # at the start of the line or after whitespace; a #
            // inside a word such as a#b is kept. Example: "tap ok  # confirm" becomes "tap ok".
            line = line.replaceAll("(^|\\s+)#.*$", "").trim();
            if (line.isEmpty()) {
                continue;
            }
            if (echo) {
                System.out.println("> " + line);
            }
            // Splits into at most three words, the third keeping the rest of the line whole, so
            // typed text and link text may contain spaces. Example: "type nick big cat" gives
            // type, nick and "big cat".
            String[] w = line.split("\\s+", 3);
            try {
                switch (w[0]) {
                    case "views": views(); break;
                    // With a third word, tap clicks the link over that text inside the view
                    // instead of the view itself.
                    case "tap": if (w.length > 2) tapLink(w[1], w[2]); else tap(w[1]); break;
                    case "type": type(w[1], w.length > 2 ? w[2] : ""); break;
                    case "back": back(); break;
                    case "shot": shot(w[1]); break;
                    case "wait": settle(Long.parseLong(w[1])); break;
                    // page and page-answer take the raw rest of the line because they split their
                    // arguments their own way; 4 and 11 are the lengths of "page" and
                    // "page-answer".
                    case "page": page(line.substring(4).trim()); break;
                    case "page-answer": pageAnswer(line.substring(11).trim()); break;
                    case "sms": say("last code sent to " + w[1] + ": " + server.lastSms(w[1])); break;
                    case "set": set(server, w[1], w.length > 2 ? w[2] : ""); break;
                    case "launch":
                        if (activities.isEmpty()) {
                            launch(launcher);
                        } else {
                            say("the game is running");
                        }
                        break;
                    // Any unknown command prints the usage list.
                    default: say("commands: views, tap <id> [<link text>], type <id> <text>, back, shot <file.png>, "
                            + "wait <ms>, page <method> [args...], page-answer <text>, sms <phone>, set <key> <value>, "
                            + "launch, exit");
                }
            } catch (IllegalArgumentException | IllegalStateException | IndexOutOfBoundsException e) {
                // Missing words (w[1] out of range), bad arguments and unparsable numbers
                // (NumberFormatException is an IllegalArgumentException) are reported and the loop
                // goes on; any other exception propagates and fails the test.
                say("error: " + e.getMessage());
            }
            // Every command, even one that failed, is followed by at least 200 ms of settling, so
            // its effects show before the next prompt.
            settle(200);
            // Flips ended on each change between running and empty, so a game that is launched
            // again and ends again is reported again.
            if (activities.isEmpty() != ended) {
                ended = !ended;
                if (ended) {
                    say("no activity left: the game has ended; launch starts it again");
                }
            }
        }
    }

    private static void say(String line) {
        System.out.println("[run] " + line);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the main looper with its clock following real time, starts and finishes activities as the system
     * would, until the background requests are done and at least the given time has passed.
     */
    private void settle(long minMillis) throws InterruptedException {
        // The SDK's async executor; running or queued tasks on it count as background requests
        // still in flight.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) CustomExecutor.getAsyncTaskExecutor();
        long start = System.currentTimeMillis();
        long last = start;
        int quiet = 0;
        while (true) {
            // Polls in steps of about 10 ms of real time.
            Thread.sleep(10);
            long now = System.currentTimeMillis();
            // Advances the paused main looper's clock by the real time elapsed since the last pass
            // and runs whatever fell due, so delays in the app follow wall time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            // Time of the next scheduled main-looper task; zero when nothing is scheduled.
            Duration next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime();
            // manageActivities is called first on every pass. The pass counts as busy when
            // activities changed, the pool has work, or a looper task is due within 300 ms.
            // Example: a task at uptime+250 keeps settling busy, while one at +400 does not, so a
            // distant timer never holds the prompt.
            boolean busy = manageActivities() | pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()
                    || !next.isZero() && next.toMillis() - SystemClock.uptimeMillis() < 300;
            // Prints each toast shown since the last pass; if several appear in one pass, only the
            // latest text is printed.
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
            }
            // Counts consecutive idle passes; any busy pass resets the count to 0.
            quiet = busy ? 0 : quiet + 1;
            // Returns once minMillis has passed and five idle passes in a row (roughly 50 ms) were
            // seen. A never-idle app is cut off 10 s after minMillis. Example: settle(200) with a
            // request finishing at 600 ms returns shortly after about 650 ms.
            if (now - start >= minMillis && quiet >= 5 || now - start > minMillis + 10000) {
                return;
            }
        }
    }

    /**
     * Launches every intent the app started since the last call, then destroys and removes every
     * finishing activity, returning whether anything changed so settle treats the pass as busy.
     */
    private boolean manageActivities() {
        boolean changed = false;
        Intent next;
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            launch(next);
            changed = true;
        }
        // Iterates over a copy because finished controllers are removed from the list inside the
        // loop.
        for (ActivityController<? extends Activity> c : new ArrayList<>(activities)) {
            if (c.get().isFinishing()) {
                // Only the top activity is still resumed, so only it needs pause and stop before
                // destroy; launch already stopped the ones below.
                boolean top = c == activities.get(activities.size() - 1);
                (top ? c.pause().stop() : c).destroy();
                activities.remove(c);
                say("activity finished: " + c.get().getClass().getSimpleName());
                if (top && !activities.isEmpty()) {
                    // The activity now on top comes back through restart and resume, as it would
                    // when returning from the one above.
                    activities.get(activities.size() - 1).restart().resume();
                }
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Resolves the intent's component to a class in this process. Intents with no component, an
     * unknown class or a non-Activity class are only printed, as if another app would handle them.
     */
    private void launch(Intent intent) {
        Class<?> type = null;
        if (intent.getComponent() != null) {
            try {
                type = Class.forName(intent.getComponent().getClassName());
            } catch (ClassNotFoundException ignored) {
            }
        }
        if (type == null || !Activity.class.isAssignableFrom(type)) {
            say("intent for another app (not opened here): " + intent);
            return;
        }
        if (!activities.isEmpty()) {
            // Pauses and stops the current top before the new activity is set up, following the
            // order of a real transition.
            activities.get(activities.size() - 1).pause().stop();
        }
        say("activity started: " + type.getSimpleName());
        // setup takes the new activity through create, start and resume and makes it visible; it
        // becomes the top of the stack.
        activities.add(Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup());
    }

    /**
     * The top window's root view: the last shown dialog, popup or the top activity's window, in window order.
     */
    private View topRoot() {
        Activity activity = activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
        // Window roots in the order they were added, so walking backwards meets the newest first.
        List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View root = roots.get(i);
            if (root.getVisibility() != View.VISIBLE || !root.isAttachedToWindow()) {
                continue;
            }
            // Only the top activity's decor, a showing dialog or a popup qualify, so older
            // activities' windows are passed over. With none found, the top activity's decor is
            // used, and with no activity at all the IllegalStateException reaches the command loop
            // as an error.
            if (activity != null && root == activity.getWindow().getDecorView() || dialogOf(root) != null
                    || root.getClass().getSimpleName().equals("PopupDecorView")) {
                return root;
            }
        }
        if (activity == null) {
            throw new IllegalStateException("no window on screen");
        }
        return activity.getWindow().getDecorView();
    }

    /**
     * Matches the root against the decor views of dialogs that Robolectric recorded as shown and
     * are still showing; returns null when the root belongs to no dialog.
     */
    private static Dialog dialogOf(View root) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null && dialog.getWindow().peekDecorView() == root) {
                return dialog;
            }
        }
        return null;
    }

    /**
     * Label for messages: a dialog or an activity by its class name, anything else as popup.
     */
    private String windowName(View root) {
        Dialog dialog = dialogOf(root);
        if (dialog != null) {
            return "dialog " + dialog.getClass().getSimpleName();
        }
        for (ActivityController<? extends Activity> c : activities) {
            if (c.get().getWindow().getDecorView() == root) {
                return "activity " + c.get().getClass().getSimpleName();
            }
        }
        return "popup";
    }

    private void views() {
        View root = topRoot();
        // Prints a header with the window's label and pixel size, then the view tree from the root
        // down.
        System.out.println("[window] " + windowName(root) + " " + root.getWidth() + "x" + root.getHeight());
        list(root, View.VISIBLE);
    }

    private void list(View v, int parentVisibility) {
        // Once an ancestor is gone or invisible, its state is passed down, so children of a hidden
        // group print as hidden even when their own flag is visible.
        int visibility = parentVisibility == View.VISIBLE ? v.getVisibility() : parentVisibility;
        String text = null;
        // A WebView shows its last loaded URL in place of text, and its children are not listed.
        if (v instanceof WebView) {
            ShadowWebView web = shadowOf((WebView) v);
            text = "url=" + cut(web.getLastLoadedUrl(), 90);
        } else if (v instanceof TextView) {
            TextView t = (TextView) v;
            text = "\"" + cut(t.getText().toString(), 60) + "\"";
            // The hint is shown only while the field is empty.
            if (t.getHint() != null && t.getText().length() == 0) {
                text += " hint=\"" + cut(t.getHint().toString(), 40) + "\"";
            }
            if (v instanceof CompoundButton) {
                text += ((CompoundButton) v).isChecked() ? " [x]" : " [ ]";
            }
            if (!v.isEnabled()) {
                text += " (disabled)";
            }
        }
        // Ids whose top byte is 0x01 belong to the android package; such an id alone does not make
        // a view worth listing.
        boolean framework = v.getId() != View.NO_ID && (v.getId() >>> 24) == 0x01;
        // A view is listed when it has an app id or shows some text; length over 2 skips the bare
        // quotes of an empty text. Example: an id-less TextView with no text yields "" (length 2)
        // and is left out.
        if (v.getId() != View.NO_ID && !framework || text != null && text.length() > 2) {
            System.out.printf("  %-24s %-18s %-9s %s%n", idName(v), v.getClass().getSimpleName(),
                    visibility == View.VISIBLE ? "visible" : visibility == View.GONE ? "gone" : "invisible",
                    text == null ? "" : text);
        }
        // Recurses with the effective visibility, so the listing follows tree order.
        if (v instanceof ViewGroup && !(v instanceof WebView)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                list(((ViewGroup) v).getChildAt(i), visibility);
            }
        }
    }

    /**
     * String.valueOf turns null into "null", and newlines are escaped so each view stays on one
     * line. Longer text is cut to max characters plus an ellipsis. Example: cut("abcdef", 4) gives
     * "abcd…".
     */
    private static String cut(String s, int max) {
        s = String.valueOf(s).replace("\n", "\\n");
        return s.length() > max ? s.substring(0, max) + "…" : s;
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID) {
            return "-";
        }
        try {
            // Ids without a resource entry, such as generated ones, fall back to # and the hex id.
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "#" + Integer.toHexString(v.getId());
        }
    }

    /**
     * A view of the top window by id name, or else by its exact text.
     */
    private View find(String name) {
        View root = topRoot();
        // Looks the name up as an id of the app first, then of the android package; 0 means no
        // such id.
        int id = app().getResources().getIdentifier(name, "id", app().getPackageName());
        if (id == 0) {
            id = app().getResources().getIdentifier(name, "id", "android");
        }
        // An id that exists but is not in the top window also falls through to the text search.
        View v = id == 0 ? null : root.findViewById(id);
        if (v == null) {
            ArrayList<View> found = new ArrayList<>();
            // findViewsWithText matches case-insensitively and by containment, so the exact,
            // case-sensitive check below keeps only a full match. The first match in tree order
            // wins.
            root.findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
            for (View f : found) {
                if (f instanceof TextView && name.contentEquals(((TextView) f).getText())) {
                    return f;
                }
            }
            throw new IllegalArgumentException("no view " + name + " in " + windowName(root));
        }
        return v;
    }

    /**
     * A hidden or disabled view is reported instead of being clicked, so the outcome follows what
     * a user could do on screen.
     */
    private void tap(String name) {
        View v = find(name);
        if (!v.isShown() || !v.isEnabled()) {
            say(name + " is " + (v.isShown() ? "disabled" : "not shown") + ", nothing happens");
        } else {
            v.performClick();
        }
    }

    /**
     * Clicks the link (a ClickableSpan) over the given text inside the view's text.
     */
    private void tapLink(String name, String text) {
        View v = find(name);
        CharSequence content = v instanceof TextView ? ((TextView) v).getText() : "";
        // The first occurrence of the text locates the link, and the first ClickableSpan
        // overlapping that range is clicked. A view that is not a TextView, text that is not
        // found, or text without spans gives no link.
        int at = content.toString().indexOf(text);
        ClickableSpan[] links = at < 0 || !(content instanceof Spanned) ? new ClickableSpan[0]
                : ((Spanned) content).getSpans(at, at + text.length(), ClickableSpan.class);
        if (links.length == 0) {
            say("no link over \"" + text + "\" in " + name);
        } else {
            links[0].onClick(v);
        }
    }

    /**
     * Only keys the server already has may be changed, so a mistyped key fails instead of adding a
     * setting nothing reads. The value is stored as given, and may be empty.
     */
    private static void set(StandInServer server, String key, String value) {
        if (!server.settings.containsKey(key)) {
            throw new IllegalArgumentException("the stand-in has no setting " + key);
        }
        server.settings.put(key, value);
        say("stand-in setting " + key + " = " + value);
    }

    private void type(String name, String text) {
        View v = find(name);
        // The found view must be a TextView; setText replaces its whole text.
        v.requestFocus();
        ((TextView) v).setText(text);
    }

    /**
     * Sends a press and then a release of back to the top window's root, which routes them to that
     * dialog, popup or activity.
     */
    private void back() {
        View root = topRoot();
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Draws the screen: the top activity's window, and over it, dimmed, the top window when that is another.
     */
    private void shot(String file) throws Exception {
        View root = topRoot();
        DisplayMetrics dm = app().getResources().getDisplayMetrics();
        // Screen-sized ARGB bitmap from the display metrics; the class's w800dp-h480dp hdpi
        // qualifiers give 1200x720 pixels.
        Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0xFF000000);
        View below = activities.isEmpty() ? null : activities.get(activities.size() - 1).get().getWindow().getDecorView();
        // When a dialog or popup is on top, the activity is drawn first and then dimmed with a 60%
        // black layer (alpha 0x99, 153 of 255).
        if (below != null && below != root) {
            below.draw(canvas);
            canvas.drawColor(0x99000000);
        }
        // Centres the top window on the screen. Example: a 600x400 root on 1200x720 is shifted by
        // 300, 160.
        canvas.translate((dm.widthPixels - root.getWidth()) / 2f, (dm.heightPixels - root.getHeight()) / 2f);
        root.draw(canvas);
        // A relative name resolves against the working directory, and the absolute path is
        // printed.
        File out = new File(file).getAbsoluteFile();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        say("drew " + windowName(root) + " to " + out);
    }

    /**
     * The pay page's WebView: the one on the top window, else the SDK's pay WebView.
     */
    private WebView payPage() {
        List<View> found = new ArrayList<>();
        collectWebViews(topRoot(), found);
        // The first WebView found depth-first on the top window wins; when there is none, the
        // SDK's own WebView is used.
        return found.isEmpty() ? CSGameSDK.defaultSDK().getWebView() : (WebView) found.get(0);
    }

    /**
     * Does not descend into a WebView, so nested WebViews are not collected.
     */
    private static void collectWebViews(View v, List<View> found) {
        if (v instanceof WebView) {
            found.add(v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectWebViews(((ViewGroup) v).getChildAt(i), found);
            }
        }
    }

    /**
     * Calls the page bridge's method as the page's JavaScript would; the last argument takes the rest of the line.
     */
    private void page(String call) throws Exception {
        // The object the page registered under the name CSImpl, as recorded by the WebView's
        // shadow.
        Object bridge = shadowOf(payPage()).getJavascriptInterface("CSImpl");
        if (bridge == null) {
            throw new IllegalStateException("no CSImpl on the pay page");
        }
        String[] w = call.split("\\s+", 2);
        for (Method m : bridge.getClass().getMethods()) {
            Class<?>[] types = m.getParameterTypes();
            // Splits the argument text into exactly as many parts as the method has parameters,
            // the last taking the rest. A method with parameters but no argument text is skipped.
            // Example: "f 6 true a b" against f(int, boolean, String) gives 6, true and "a b".
            String[] args = types.length == 0 ? new String[0] : w.length < 2 ? null : w[1].split("\\s+", types.length);
            // Overloads are tried in getMethods order; the first with this name and a matching
            // argument count is called.
            if (!m.getName().equals(w[0]) || args == null || args.length != types.length) {
                continue;
            }
            Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                // int and boolean parameters are parsed and every other type gets the raw string.
                // A non-number for an int throws NumberFormatException, which the loop reports;
                // parseBoolean turns anything but "true" (any case) into false.
                values[i] = types[i] == int.class ? (Object) Integer.parseInt(args[i])
                        : types[i] == boolean.class ? (Object) Boolean.parseBoolean(args[i]) : args[i];
            }
            say("page calls CSImpl." + m.getName() + "(" + String.join(", ", args) + ")");
            m.invoke(bridge, values);
            return;
        }
        throw new IllegalArgumentException("CSImpl has no " + w[0] + " taking these arguments");
    }

    /**
     * Answers the page's latest evaluateJavascript call with the given value, as the page's result
     * would. Each callback is answered once, tracked through answered.
     */
    private void pageAnswer(String value) {
        ShadowWebView web = shadowOf(payPage());
        ValueCallback<String> callback = web.getLastEvaluatedJavascriptCallback();
        if (callback == null || callback == answered) {
            say("the page has no JavaScript evaluation waiting for an answer");
            return;
        }
        answered = callback;
        say("page answers " + web.getLastEvaluatedJavascript() + " with " + value);
        callback.onReceiveValue(value);
    }
}
