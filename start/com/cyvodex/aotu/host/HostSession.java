package com.cyvodex.aotu.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvodex.aotu.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import stubserver.SdkServer;

/**
 * The Robolectric runner supplies the Android environment, and run is the only test method, so
 * Host.main's JUnitCore.runClasses executes the whole session as one test and exits 1 if it
 * throws.
 */
@RunWith(RobolectricTestRunner.class)
public class HostSession {
    private final AtomicLong written = new AtomicLong();
    /**
     * How many toasts have already been printed, compared with ShadowToast.shownToastCount so that
     * each new count prints once.
     */
    private int toastsShown = 0;
    /**
     * Every dialog reported so far, in the order it appeared; an entry stays after the dialog is
     * dismissed, so readers filter with isShowing.
     */
    private final List<Dialog> dialogsShown = new ArrayList<>();
    /**
     * Receives every call without a class prefix and every delivered result.
     */
    private GameActivity activity;
    private SdkServer server;
    /** The last request for another app's result, answered by a "result" line. */
    private ShadowActivity.IntentForResult request;

    @Test
    public void run() throws Exception {
        // The real stdout, kept before System.out is replaced so the wrapper can still reach it.
        final PrintStream out = System.out;
        // Auto-flushing UTF-8 wrapper: each byte is counted, then passed on unchanged.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                written.incrementAndGet();
                out.write(b);
            }
        }, true, "UTF-8"));
        // Port 0 lets the OS pick a free port; url() reads back the port actually bound.
        server = SdkServer.start(0);
        System.setProperty("sdk.server", server.url());
        Application app = RuntimeEnvironment.getApplication();
        // The user grants what the app asks for, as on a device,
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // and has its storage mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // visible() attaches the activity's window, which dialogs and the view walks in report
        // need.
        activity = Robolectric.buildActivity(GameActivity.class).create().start().resume().visible().get();
        // The app's exit (after an update's download) still shows what it started last.
        Thread exit = new Thread(() -> started(false));
        // If the app ends the JVM during the session, this hook still prints the activities it
        // started last, without building them; it is removed once input ends normally.
        Runtime.getRuntime().addShutdownHook(exit);
        // Lets startup work (server requests, first dialogs) finish and print before the first
        // call line.
        settle();
        String file = System.getProperty("host.calls");
        // host.calls is set by Host.main from its first argument; without it, lines come from
        // stdin.
        BufferedReader in = new BufferedReader(new InputStreamReader(file == null ? System.in : new FileInputStream(file), StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            // Blank lines and comments are neither echoed nor followed by settle.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                call(line);
            } catch (Exception e) {
                // Reflective calls wrap the method's own exception in InvocationTargetException,
                // so the cause is printed when there is one; parse and lookup errors have no cause
                // and print as themselves.
                System.out.println("error: " + (e.getCause() != null ? e.getCause() : e));
            }
            // Runs even after an error, so work the failed call had already posted is still shown.
            settle();
        }
        Runtime.getRuntime().removeShutdownHook(exit);
        server.stop();
    }

    private void call(String line) throws Exception {
        // Splits off the first word only, e.g. "click OK now" gives head "click" and rest "OK
        // now".
        String[] head = line.split("\\s+", 2);
        String rest = head.length > 1 ? head[1] : "";
        if (head[0].equals("click")) {
            click(rest);
            return;
        }
        if (head[0].equals("type")) {
            type(rest);
            return;
        }
        if (head[0].equals("result")) {
            answer(rest);
            return;
        }
        if (head[0].equals("server")) {
            // A setting with no value leaves only one element, so server() throws
            // ArrayIndexOutOfBoundsException and the error line is printed.
            server(rest.split("\\s+", 2));
            return;
        }
        Class<?> type = GameActivity.class;
        String name = head[0];
        if (name.contains(".")) {
            // The part before the last dot names a class in com.cyvodex.aotu, e.g. "Util.md5 x"
            // calls md5 on com.cyvodex.aotu.Util.
            type = Class.forName("com.cyvodex.aotu." + name.substring(0, name.lastIndexOf('.')));
            name = name.substring(name.lastIndexOf('.') + 1);
        }
        // Only public methods, inherited ones included, can be called.
        Method[] methods = type.getMethods();
        // The overload whose parameters fit the most separate arguments is taken first.
        Arrays.sort(methods, Comparator.comparingInt(m -> -m.getParameterCount()));
        for (Method method : methods) {
            Class<?>[] params = method.getParameterTypes();
            // The limit makes the last parameter take the rest of the line: "pay a b c d" splits
            // to ["a", "b c d"] for two parameters and ["a", "b", "c d"] for three; with zero
            // parameters any argument leaves at least one part, so that overload is skipped.
            String[] parts = rest.isEmpty() ? new String[0] : rest.split("\\s+", params.length);
            if (!method.getName().equals(name) || parts.length != params.length) {
                continue;
            }
            Object[] values = new Object[params.length];
            try {
                for (int i = 0; i < params.length; i++) {
                    values[i] = convert(params[i], parts[i]);
                }
            } catch (IllegalArgumentException e) {
                // NumberFormatException is an IllegalArgumentException, so "f abc" falls from
                // f(int) to the next overload with the same name, such as f(String).
                continue;
            }
            // Static methods get a null receiver; all others run on the GameActivity.
            Object result = method.invoke(Modifier.isStatic(method.getModifiers()) ? null : activity, values);
            // Void methods print nothing; a null result prints as "name -> null".
            if (method.getReturnType() != void.class) {
                System.out.println(name + " -> " + result);
            }
            return;
        }
        // Reached when no method has the name or no overload's parameters fit the arguments.
        System.out.println("no method " + line);
    }

    /**
     * Types outside this list, boxed ones included, always throw, so overloads using them are
     * skipped. boolean accepts only lowercase true or false, because parseBoolean would turn any
     * other word into false.
     */
    private static Object convert(Class<?> type, String value) {
        if (type == String.class) return value;
        if (type == int.class) return Integer.parseInt(value);
        if (type == long.class) return Long.parseLong(value);
        if (type == double.class) return Double.parseDouble(value);
        if (type == float.class) return Float.parseFloat(value);
        if (type == boolean.class && (value.equals("true") || value.equals("false"))) return Boolean.parseBoolean(value);
        throw new IllegalArgumentException(type + " " + value);
    }

    /** The views of the dialogs still showing, the one on top first. */
    private List<View> dialogViews() {
        List<View> found = new ArrayList<>();
        // Walks from the last dialog shown, so the top dialog's views come first and win a click
        // on a label shared with a dialog below.
        for (int i = dialogsShown.size() - 1; i >= 0; i--) {
            if (dialogsShown.get(i).isShowing()) {
                views(dialogsShown.get(i).getWindow().getDecorView(), found);
            }
        }
        return found;
    }

    private void click(String text) {
        for (View view : dialogViews()) {
            if (text.equals(label(view))) {
                // performClick runs the listener at once; anything it posts runs in the settle
                // that follows the line.
                view.performClick();
                return;
            }
        }
        System.out.println("no button " + text);
    }

    /** Types the text into the input of the dialog on top. */
    private void type(String text) {
        for (View view : dialogViews()) {
            if (view instanceof EditText) {
                ((EditText) view).setText(text);
                return;
            }
        }
        System.out.println("no input");
    }

    /**
     * Answers the last request for a result as the gallery, camera or crop app would: "cancel", or
     * a picture file that the album returns as the result's data and the camera or crop writes
     * where the app asked.
     */
    private void answer(String file) throws Exception {
        // No request has been made since the last answer, or none at all.
        if (request == null) {
            System.out.println("no request");
            return;
        }
        Intent asked = request.intent;
        Intent data = null;
        if (!file.equals("cancel")) {
            data = new Intent();
            // When the app named an output URI (camera, crop), the picture is written there and
            // the result carries an empty Intent; otherwise (gallery) the file's URI is the result
            // data.
            Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (output == null) {
                data.setData(Uri.fromFile(new File(file)));
            } else {
                // A missing file throws before request is cleared, so the same request can be
                // answered by a later line.
                try (OutputStream os = activity.getContentResolver().openOutputStream(output)) {
                    os.write(Files.readAllBytes(Paths.get(file)));
                }
            }
        }
        // Cleared first, so a second "result" line prints "no request" until started records a new
        // request.
        request = null;
        shadowOf(activity).receiveResult(asked, data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
    }

    /**
     * Sets the server stand-in: "popup LOCATION IMG_URL URL" (an IMG_URL from "/" is on the
     * stand-in), "activeCode CODE" (login then asks for a code), or "FIELD VALUE" for its other
     * settings, such as latestVersionCode or tpnsOpen.
     */
    private void server(String[] setting) throws Exception {
        if (setting[0].equals("popup")) {
            String[] pop = setting[1].split("\\s+");
            Map<String, String> bean = new HashMap<>();
            bean.put("img_url", pop[1].startsWith("/") ? server.url() + pop[1] : pop[1]);
            bean.put("url", pop[2]);
            // Popups accumulate per location; nothing here removes one.
            server.popups.computeIfAbsent(pop[0], k -> new ArrayList<>()).add(bean);
        } else if (setting[0].equals("activeCode")) {
            server.requireActivation = true;
            server.activeCodes.add(setting[1]);
        } else {
            // Only public fields of a type convert handles, e.g. "server latestVersionCode 5" sets
            // the int 5 and "server tpnsOpen false" the boolean.
            Field field = SdkServer.class.getField(setting[0]);
            field.set(server, convert(field.getType(), setting[1]));
        }
    }

    /**
     * Prints each activity that the app started and, as Android does, builds the app's own; keeps
     * the last request for a result.
     */
    private void started(boolean build) {
        // getNextStartedActivity takes the intent off the application's queue, so each start is
        // printed once.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            StringBuilder sb = new StringBuilder("activity: ");
            // Explicit intents print their class; implicit ones such as a browser view print their
            // action.
            sb.append(intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction());
            if (intent.getData() != null) sb.append(" ").append(intent.getData());
            if (intent.hasExtra("url_bbs")) sb.append(" url_bbs=").append(intent.getStringExtra("url_bbs"));
            if (intent.hasExtra(MediaStore.EXTRA_OUTPUT)) sb.append(" output=").append((Object) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
            System.out.println(sb);
            // Only explicit intents can be built; the shutdown hook passes false and only prints.
            if (build && intent.getComponent() != null) {
                try {
                    // The intent is passed so the new page's getIntent sees the extras; classes
                    // missing from the classpath print an error and the remaining intents are
                    // still listed.
                    Activity page = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                            .create().start().resume().visible().get();
                    for (View view : views(page.getWindow().getDecorView(), new ArrayList<View>())) {
                        if (view instanceof WebView) {
                            System.out.println("page: " + shadowOf((WebView) view).getLastLoadedUrl());
                        }
                    }
                } catch (ClassNotFoundException e) {
                    System.out.println("error: " + e);
                }
            }
        }
        // Drains every request for a result made through the GameActivity and keeps only the last,
        // the one a "result" line answers.
        for (ShadowActivity.IntentForResult asked; (asked = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            request = asked;
        }
    }

    /** Runs the main looper with the clock moving as real time does, until a second passes quietly. */
    private void settle() throws InterruptedException {
        long quietSince = System.currentTimeMillis();
        long start = quietSince;
        long seen = written.get();
        // Ends after one second with no new output, or after fifteen seconds in all even if output
        // continues.
        while (System.currentTimeMillis() - quietSince < 1000 && System.currentTimeMillis() - start < 15000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            report();
            // Any new byte resets the quiet second, including what report itself just printed.
            if (written.get() != seen) {
                seen = written.get();
                quietSince = System.currentTimeMillis();
            }
        }
    }

    private void report() {
        started(true);
        if (ShadowToast.shownToastCount() > toastsShown) {
            toastsShown = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Each dialog is printed once, when first seen showing, with its labels in view-tree
            // order; one that is created but not yet showing is picked up on a later step.
            if (!dialogsShown.contains(dialog) && dialog.isShowing()) {
                dialogsShown.add(dialog);
                StringBuilder sb = new StringBuilder("dialog " + dialog.getClass().getSimpleName() + ":");
                for (View view : views(dialog.getWindow().getDecorView(), new ArrayList<View>())) {
                    String label = label(view);
                    if (label != null) sb.append(" [").append(label).append("]");
                }
                System.out.println(sb);
            }
        }
    }

    /** The visible views under view. */
    private static List<View> views(View view, List<View> found) {
        // An invisible or gone view hides its whole subtree, so its buttons can be neither listed
        // nor clicked.
        if (view.getVisibility() != View.VISIBLE) {
            return found;
        }
        found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    /** What "click" presses a view by: its text, or the id of a picture that takes clicks. */
    private static String label(View view) {
        if (view instanceof TextView) {
            // Empty text gives null, so the view is neither listed nor clickable by label.
            return ((TextView) view).getText().length() > 0 ? ((TextView) view).getText().toString() : null;
        }
        // A clickable view with an id is named by its resource entry name, e.g. R.id.close gives
        // "close".
        return view.isClickable() && view.getId() != View.NO_ID ? view.getResources().getResourceEntryName(view.getId()) : null;
    }
}
