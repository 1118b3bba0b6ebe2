/*
 * Runs HostSession as a nested JUnit run and feeds it a script of calls from a temporary file
 * named by the host.calls property. Everything that run prints is captured as UTF-8. The script
 * mixes activity calls with lines that start with server, click, type and result. The test then
 * checks the transcript for init and login messages, a toast, clipboard text, popup and update
 * dialogs, opened pages, an analytics record and a photo callback. Two checks also test order:
 * login success must follow the click OK step, and init success must follow the click 取消 step.
 */
package com.cyvodex.aotu;

import static org.junit.Assert.assertTrue;

import com.cyvodex.aotu.host.HostSession;
import com.soltaza.wrapper.util.GaeaGameBBSActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

public class StartTest {
    @Test
    public void theHostRunsUnityCallsFromAFile() throws Exception {
        File calls = File.createTempFile("calls", ".txt");
        Files.write(calls.toPath(), String.join("\n",
                "server popup login_after /popup.png https%3A%2F%2Fsdk.example%2Fevent",
                "initHJ", "login", "showToast hello", "copyTextToClipboard abc", "getTextFromClipboard",
                "submitRoleData loginRole {\"zoneId\":\"s1\",\"zoneName\":\"one\",\"roleId\":\"r1\",\"roleName\":\"hero\"}",
                "click active", "hjBBS", "setEvent buy k:v",
                "OpenAlbum_Sdk false 100 100", "result stubs/stubserver/popup.png",
                "server activeCode CODE1", "login", "type CODE1", "click OK",
                "server latestVersionCode 99", "initHJ", "click 取消", "").getBytes("UTF-8"));
        // The property is set only for this run and cleared in finally, so later tests do not see
        // it.
        System.setProperty("host.calls", calls.getPath());
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // UTF-8 capture keeps the non-ASCII click label and dialog text intact for the contains
        // checks.
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            // runClasses reports failures in its Result instead of throwing, so wasSuccessful has
            // to be checked.
            assertTrue(JUnitCore.runClasses(HostSession.class).wasSuccessful());
        } finally {
            System.setOut(stdout);
            System.clearProperty("host.calls");
        }
        String text = out.toString("UTF-8");
        // Echoes the transcript to the real console, so it can be read when an assertion below
        // fails.
        stdout.println(text);
        assertTrue(text, text.contains("sdkGameObject.OnInitSuccess(success)"));
        assertTrue(text, text.contains("sdkGameObject.OnLoginSuccess(LOGIN_SUCCESS||"));
        assertTrue(text, text.contains("toast: hello"));
        assertTrue(text, text.contains("getTextFromClipboard -> abc"));
        assertTrue(text, text.contains("dialog HJPopActiveDialog: [active] [close]"));
        assertTrue(text, text.contains("activity: " + GaeaGameBBSActivity.class.getName() + " url_bbs=https://sdk.example/event"));
        assertTrue(text, text.contains("page: https://sdk.example/event"));
        assertTrue(text, text.contains("page: https://forum."));
        assertTrue(text, text.contains("\"event_name\":\"buy\",\"event_value\":\"k:v\""));
        assertTrue(text, text.contains("sdkGameObject.GetPhoto_SdkBack("));
        // Searching from the position of "> click OK" requires the login success to come after
        // that step. If the step is missing, indexOf gets -1, which it treats as a search from the
        // start.
        assertTrue(text, text.indexOf("sdkGameObject.OnLoginSuccess(", text.indexOf("> click OK")) > 0);
        assertTrue(text, text.contains("dialog HJUpdateDialog:"));
        assertTrue(text, text.indexOf("sdkGameObject.OnInitSuccess(", text.indexOf("> click 取消")) > 0);
    }
}
