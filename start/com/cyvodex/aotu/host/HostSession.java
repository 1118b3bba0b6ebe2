package com.cyvodex.aotu.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvodex.aotu.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import stubserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class HostSession {
    private final AtomicLong written = new AtomicLong();
    private int toastsShown = 0;
    private final List<Dialog> dialogsShown = new ArrayList<>();
    private GameActivity activity;

    @Test
    public void run() throws Exception {
        final PrintStream out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                written.incrementAndGet();
                out.write(b);
            }
        }, true));
        SdkServer server = SdkServer.start(0);
        System.setProperty("sdk.server", server.url());
        Application app = RuntimeEnvironment.getApplication();
        // The user grants what the app asks for, as on a device.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(GameActivity.class).create().start().resume().visible().get();
        settle();
        String file = System.getProperty("host.calls");
        BufferedReader in = new BufferedReader(file == null ? new InputStreamReader(System.in) : new FileReader(file));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                call(line);
            } catch (Exception e) {
                System.out.println("error: " + (e.getCause() != null ? e.getCause() : e));
            }
            settle();
        }
        server.stop();
    }

    private void call(String line) throws Exception {
        String[] head = line.split("\\s+", 2);
        String rest = head.length > 1 ? head[1] : "";
        if (head[0].equals("click")) {
            click(rest);
            return;
        }
        Class<?> type = GameActivity.class;
        String name = head[0];
        if (name.contains(".")) {
            type = Class.forName("com.cyvodex.aotu." + name.substring(0, name.lastIndexOf('.')));
            name = name.substring(name.lastIndexOf('.') + 1);
        }
        for (Method method : type.getMethods()) {
            Class<?>[] params = method.getParameterTypes();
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
                continue;
            }
            Object result = method.invoke(Modifier.isStatic(method.getModifiers()) ? null : activity, values);
            if (method.getReturnType() != void.class) {
                System.out.println(name + " -> " + result);
            }
            return;
        }
        System.out.println("no method " + line);
    }

    private static Object convert(Class<?> type, String value) {
        if (type == String.class) return value;
        if (type == int.class) return Integer.parseInt(value);
        if (type == long.class) return Long.parseLong(value);
        if (type == double.class) return Double.parseDouble(value);
        if (type == float.class) return Float.parseFloat(value);
        if (type == boolean.class && (value.equals("true") || value.equals("false"))) return Boolean.parseBoolean(value);
        throw new IllegalArgumentException(type + " " + value);
    }

    private void click(String text) {
        for (int i = dialogsShown.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogsShown.get(i);
            if (dialog.isShowing()) {
                for (TextView view : texts(dialog.getWindow().getDecorView(), new ArrayList<TextView>())) {
                    if (view.getText().toString().equals(text)) {
                        view.performClick();
                        return;
                    }
                }
            }
        }
        System.out.println("no button " + text);
    }

    /** Runs the main looper with the clock moving as real time does, until a second passes quietly. */
    private void settle() throws InterruptedException {
        long quietSince = System.currentTimeMillis();
        long start = quietSince;
        long seen = written.get();
        while (System.currentTimeMillis() - quietSince < 1000 && System.currentTimeMillis() - start < 15000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            report();
            if (written.get() != seen) {
                seen = written.get();
                quietSince = System.currentTimeMillis();
            }
        }
    }

    private void report() {
        if (ShadowToast.shownToastCount() > toastsShown) {
            toastsShown = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!dialogsShown.contains(dialog) && dialog.isShowing()) {
                dialogsShown.add(dialog);
                StringBuilder sb = new StringBuilder("dialog:");
                for (TextView view : texts(dialog.getWindow().getDecorView(), new ArrayList<TextView>())) {
                    sb.append(" [").append(view.getText()).append("]");
                }
                System.out.println(sb);
            }
        }
    }

    private static List<TextView> texts(View view, List<TextView> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return found;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }
}
