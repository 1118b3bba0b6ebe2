package com.cyvodex.aotu;

import static org.junit.Assert.assertTrue;

import com.cyvodex.aotu.host.HostSession;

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
        Files.write(calls.toPath(), "initHJ\nlogin\nshowToast hello\ncopyTextToClipboard abc\ngetTextFromClipboard\n".getBytes());
        System.setProperty("host.calls", calls.getPath());
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            assertTrue(JUnitCore.runClasses(HostSession.class).wasSuccessful());
        } finally {
            System.setOut(stdout);
            System.clearProperty("host.calls");
        }
        String text = out.toString("UTF-8");
        stdout.println(text);
        assertTrue(text, text.contains("sdkGameObject.OnInitSuccess(success)"));
        assertTrue(text, text.contains("sdkGameObject.OnLoginSuccess(LOGIN_SUCCESS||"));
        assertTrue(text, text.contains("toast: hello"));
        assertTrue(text, text.contains("getTextFromClipboard -> abc"));
    }
}
