/*
 * The host that stands in for Unity's player: it starts the SDK server stand-in, builds
 * GameActivity under Robolectric through onCreate, onStart and onResume, then takes Unity calls one
 * a line ("method arg1 arg2 ...", the last argument takes the rest of the line; "Class.method ..."
 * for a static method of another class in com.cyvodex.aotu). It calls each by name as Unity does,
 * lets the main looper and background work run, and prints what comes back: UnitySendMessage
 * lines, returned values, toasts, dialogs and the activities that the app starts. Other lines do
 * the user's, the other apps' and the server operator's part: "click LABEL", "type TEXT",
 * "result FILE|cancel" and "server SETTING VALUE..." (see the README).
 */
package com.cyvodex.aotu.host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public class Host {
    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty("host.calls", args[0]);
        }
        Result result = JUnitCore.runClasses(HostSession.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
