/*
 * Drives GameActivity end to end under Robolectric against a local SdkServer. It covers init,
 * login, push, consent, activation, logout and exit, payment, popups, community pages, SMS
 * binding, updates, reporting, analytics, photos, permissions and downloads. Results reach the
 * test as text on System.out: setUp tees standard output into the out buffer, and await scans that
 * buffer for sdkGameObject.Method(message) lines and consumes each match. The server, the static
 * GameActivity fields and the popup-manager singleton outlive a single test, so setUp and
 * forgetPopups reset them. Simulated time advances only inside run, which idles the main looper in
 * 100 ms steps.
 */
package com.cyvodex.aotu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltaza.wrapper.dialog.HJPopActiveDialog;
import com.soltaza.wrapper.dialog.HJPopActiveDialogManager;
import com.soltaza.wrapper.dialog.HJPrivacyAgreementDialog;
import com.soltaza.wrapper.dialog.HJUpdateDialog;
import com.soltaza.wrapper.imp.HJWrapper;
import com.soltaza.wrapper.util.GaeaGameBBSActivity;
import com.soltaza.wrapper.util.MD5Util;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import stubserver.SdkServer;

/**
 * Robolectric simulates the Android classes, dialogs and main looper inside the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    /**
     * Every test shares this server. Tests flip its switches (tpnsOpen, latestVersionCode,
     * requireActivation, popups, activeCodes) and read what it recorded (gataRecords, orders,
     * smsCodes, afsReports).
     */
    private static SdkServer server;
    /**
     * This holds the real stream, so tearDown can restore it and the tee can echo each byte to the
     * console.
     */
    private static final PrintStream stdout = System.out;
    /**
     * StringBuffer's synchronized methods let writes from other threads interleave with await's
     * reads and deletes without corrupting the buffer.
     */
    private final StringBuffer out = new StringBuffer();
    private GameActivity activity;
    private org.robolectric.android.controller.ActivityController<GameActivity> controller;

    @BeforeClass
    public static void startServer() throws Exception {
        // The server's url is published as the sdk.server system property before any activity is
        // built.
        server = SdkServer.start(0);
        System.setProperty("sdk.server", server.url());
    }

    /**
     * The popup manager is a singleton that keeps its dialog, and with it an earlier test's
     * activity, in the shared sandbox; a new process starts without it.
     */
    @Before
    @After
    public void forgetPopups() throws Exception {
        // Clears the private static field by reflection. Renaming that field makes every test here
        // fail with NoSuchFieldException, because this method runs before and after each test.
        java.lang.reflect.Field instance = HJPopActiveDialogManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Before
    public void setUp() {
        // The server outlives each test, so the switches that tests change go back to their
        // defaults here. requireActivation is reset by its own test instead.
        server.tpnsOpen = true;
        server.latestVersionCode = 0;
        server.popups.clear();
        // XGIsOpen is static, so a test that turns push off would otherwise carry that into the
        // next test.
        GameActivity.XGIsOpen = true;
        // Each byte becomes one char in the buffer. await later turns the matched chars back into
        // ISO-8859-1 bytes and decodes those as UTF-8.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.append((char) b);
                stdout.write(b);
            }
        }, true, java.nio.charset.StandardCharsets.ISO_8859_1));
    }

    @After
    public void tearDown() {
        // Once restored, output after the test no longer lands in this test's buffer.
        System.setOut(stdout);
    }

    private void start() throws Exception {
        // setup() takes the activity through its lifecycle to visible. Every test that calls
        // start() then waits for init to report OnInitSuccess.
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
        await("OnInitSuccess");
    }

    private void run(long millis) throws Exception {
        // Each step idles the main looper for 100 ms of simulated time and sleeps 20 ms of real
        // time. So run(1000) is 10 steps, and run(61000) is 610 steps, about 12 s of real time.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The real sleep gives worker threads time to finish and post their results back to
            // the main looper.
            Thread.sleep(20);
        }
    }

    /** Waits for the next UnitySendMessage to the method, consumes it and returns its message. */
    private String await(String method) throws Exception {
        // For a printed line sdkGameObject.OnError(PAY_ING||null) followed by a newline, the key
        // matches and the returned message is PAY_ING||null.
        String key = "sdkGameObject." + method + "(";
        // Allows up to 300 rounds of run(100), about 30 s of simulated time, before failing.
        for (int i = 0; i < 300; i++) {
            int at = out.indexOf(key);
            // The search for the closing ")\n" starts at the match. This keeps a ')' inside the
            // message as part of it, and end stays -1 when the key is absent.
            int end = at < 0 ? -1 : out.indexOf(")\n", at);
            if (end > 0) {
                String message = out.substring(at + key.length(), end);
                // Deleting up to end removes this line and everything before it. A later await for
                // the same method therefore finds the next call, and out.toString().contains
                // checks only see newer output.
                out.delete(0, end);
                return new String(message.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1), java.nio.charset.StandardCharsets.UTF_8);
            }
            run(100);
        }
        // fail throws, so the return below is never reached.
        fail("no " + method + " in:\n" + out);
        return null;
    }

    private void login() throws Exception {
        activity.login();
        await("OnLoginSuccess");
    }

    /**
     * Searches depth-first for the first TextView whose text starts with the prefix. Buttons match
     * too, because Button extends TextView.
     */
    private static TextView text(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void click(Dialog dialog, String label) {
        // Throws NullPointerException when no view in the dialog shows the label.
        text(dialog.getWindow().getDecorView(), label).performClick();
    }

    /**
     * Polls the server's analytics records for up to 50 rounds of run(100), about 5 s of simulated
     * time. A false result costs that whole wait.
     */
    private boolean gataRecord(String fragment) throws Exception {
        for (int i = 0; i < 50; i++) {
            for (String record : server.gataRecords) {
                if (record.contains(fragment)) return true;
            }
            run(100);
        }
        return false;
    }

    /**
     * After login, the user id must show up as gaea_id in an analytics record. For the clipboard
     * part, the static GameActivity.clipboard is cleared first. getTextFromClipboard must then
     * return both text set directly on the system clipboard and text set through
     * copyTextToClipboard.
     */
    @Test
    public void initAndLoginFillTheUserAndReportIt() throws Exception {
        start();
        assertEquals("success", activity.getInitResult());
        login();
        assertNotNull(activity.getToken());
        assertNotNull(activity.getPreId());
        assertEquals("1001001", activity.getPackageId());
        assertTrue(gataRecord("\"gaea_id\":\"" + activity.getUserId_2() + "\""));
        GameActivity.clipboard = null;
        ((android.content.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(android.content.ClipData.newPlainText("data", "copied elsewhere"));
        assertEquals("copied elsewhere", activity.getTextFromClipboard());
        activity.copyTextToClipboard("abc");
        assertEquals("abc", activity.getTextFromClipboard());
    }

    /**
     * With push on, the token reported at init must match both getters, and the account and tag
     * calls must be stored under xg_push. With tpnsOpen off, a second init must turn XGIsOpen off,
     * send no token and ignore bindAccount.
     */
    @Test
    public void pushFollowsTheTpnsSwitch() throws Exception {
        start();
        String token = await("GetXgToken_SdkBack");
        assertEquals(token, activity.GetXGDeviceToken());
        assertEquals(token, XGNotification.getToken());
        XGNotification.createNotificationChannel("news", "News", true, false, false);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel("news"));
        XGNotification.bindAccount("a1");
        XGNotification.appendAccount("a2");
        XGNotification.delAccount("a1");
        XGNotification.setTags("vip,cn,vip");
        XGNotification.deleteTag("cn");
        // Accounts a1 and a2, minus a1, leave a2. Tags vip,cn,vip, minus cn, leave the single vip,
        // because duplicates collapse in a set.
        assertEquals(Collections.singleton("a2"), activity.getSharedPreferences("xg_push", 0).getStringSet("accounts", null));
        assertEquals(Collections.singleton("vip"), activity.getSharedPreferences("xg_push", 0).getStringSet("tags", null));
        XGNotification.unregisterPush();
        assertEquals("", XGNotification.getToken());

        server.tpnsOpen = false;
        activity.initHJ();
        await("OnInitSuccess");
        run(500);
        assertFalse(GameActivity.XGIsOpen);
        // Earlier awaits already consumed the first token line, so this check only sees output
        // from the second init.
        assertFalse(out.toString().contains("GetXgToken_SdkBack"));
        assertEquals("", XGNotification.getToken());
        XGNotification.bindAccount("a3");
        assertEquals(Collections.singleton("a2"), activity.getSharedPreferences("xg_push", 0).getStringSet("accounts", null));
    }

    /**
     * The first 同意 click must leave the consent dialog showing. A second click after 5 s of
     * simulated time must finish the switch to a user whose id differs from the first.
     */
    @Test
    public void switchAccountAsksForPrivacyConsentForANewUser() throws Exception {
        start();
        login();
        String first = activity.getUserId_2();
        activity.switchAccount();
        run(1000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof HJPrivacyAgreementDialog);
        click(dialog, "同意");
        assertTrue(dialog.isShowing());
        run(5000);
        click(dialog, "同意");
        assertTrue(await("OnSwitchAccountSuccess").startsWith("SWITCH_ACCOUNT_SUCCESS||"));
        assertNotEquals(first, activity.getUserId_2());
    }

    /**
     * Searches depth-first for the first EditText and returns null when there is none.
     */
    private static android.widget.EditText input(View view) {
        if (view instanceof android.widget.EditText) return (android.widget.EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.widget.EditText found = input(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * With activation required, a wrong code must not complete login. The dialog found again after
     * the rejection takes the registered code, and only then does OnLoginSuccess arrive.
     */
    @Test
    public void activationCodeIsAskedBeforeLoginCompletes() throws Exception {
        server.requireActivation = true;
        server.activeCodes.add("good-code");
        try {
            start();
            activity.login();
            run(1000);
            android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
            input(dialog.getWindow().getDecorView()).setText("bad-code");
            dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
            run(1000);
            assertFalse(out.toString().contains("OnLoginSuccess"));
            dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
            input(dialog.getWindow().getDecorView()).setText("good-code");
            dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
            await("OnLoginSuccess");
        } finally {
            // setUp does not reset this switch, so it is cleared here even when the test fails.
            server.requireActivation = false;
        }
    }

    /**
     * After logout the token must be null. Exit shows a dialog each time: 取消 reports OnExitCancel
     * and 确定 reports OnExitSuccess.
     */
    @Test
    public void logoutClearsTheUserAndExitAsksFirst() throws Exception {
        start();
        login();
        activity.logout();
        await("OnLogoutSuccess");
        assertNull(activity.getToken());
        activity.exitGame();
        run(200);
        click(ShadowDialog.getLatestDialog(), "取消");
        // await returns only what follows the method name, here CONTINUE_GAME||null.
        assertEquals("CONTINUE_GAME||null", await("OnExitCancel"));
        activity.exitGame();
        run(200);
        click(ShadowDialog.getLatestDialog(), "确定");
        assertEquals("EXIT_GAME||null", await("OnExitSuccess"));
    }

    /**
     * Paying while logged out answers HJ_NOT_LOGIN, and an amount of 0 answers PAY_FAILURE, both
     * through OnError. A valid pay creates an unpaid order on the server and reports OnPayFailed
     * with that order's hj_order_id.
     */
    @Test
    public void payNeedsALoginThenCreatesAnUnpaidOrder() throws Exception {
        start();
        // Logging out through HJWrapper makes the first pay run without a user.
        HJWrapper.getInstance().logout();
        await("OnLogoutSuccess");
        activity.pay("6", "p1", "gems", "r1", "hero", 3, "s1", "one", "g1", "");
        assertEquals("HJ_NOT_LOGIN||null", await("OnError"));
        login();
        activity.pay("0", "p1", "gems", "r1", "hero", 3, "s1", "one", "g0", "");
        assertEquals("PAY_FAILURE||null", await("OnError"));
        activity.pay("6.006", "p1", "gems", "r1", "hero", 3, "s1", "one", "g1", "");
        String result = await("OnPayFailed");
        Map<String, String> order = server.orders.get(server.orders.size() - 1);
        assertEquals("PAY_FAILURE||" + order.get("hj_order_id"), result);
        assertEquals("unpaid", order.get("status"));
        // The 6.006 passed to pay must be stored as 6.01, rounded to two decimals.
        assertEquals("6.01", order.get("amount"));
        assertEquals("g1", order.get("game_order_id"));
        assertEquals("gaea", order.get("pay_ext"));
        assertEquals("CNY", order.get("currency"));

        // A second pay while the first order's request is under way is refused, and the first
        // order still completes.
        activity.pay("7", "p1", "gems", "r1", "hero", 3, "s1", "one", "g2", "");
        // Steps the main looper one task at a time, up to 2000 times, until HJApi.IsLoading()
        // reports the g2 request under way. This makes the g3 pay land while that request is still
        // in progress.
        for (int i = 0; i < 2000 && !com.soltaza.HJApi.IsLoading(); i++) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(5);
            else shadowOf(Looper.getMainLooper()).runOneTask();
        }
        activity.pay("8", "p1", "gems", "r1", "hero", 3, "s1", "one", "g3", "");
        assertEquals("PAY_ING||null", await("OnError"));
        result = await("OnPayFailed");
        order = server.orders.get(server.orders.size() - 1);
        assertEquals("g2", order.get("game_order_id"));
        assertEquals("PAY_FAILURE||" + order.get("hj_order_id"), result);
        // An order whose stored info a refused call has cleared still reaches the game.
        activity.pay("9", "p1", "gems", "r1", "hero", 3, "s1", "one", "g4", "");
        // OnError answers this 0 amount, and g4's OnPayFailed must then arrive with null where the
        // order id goes.
        activity.pay("0", "p1", "gems", "r1", "hero", 3, "s1", "one", "g5", "");
        assertEquals("PAY_FAILURE||null", await("OnError"));
        assertEquals("PAY_FAILURE||null", await("OnPayFailed"));
    }

    /**
     * The login_after popup entry carries an img_url on the server and a percent-encoded url.
     * Submitting the login role data must show HJPopActiveDialog, and the community calls must
     * open GaeaGameBBSActivity pages built from the role and user.
     */
    @Test
    public void roleDataShowsTheLoginPopAndOpensCommunityPages() throws Exception {
        Map<String, String> pop = new HashMap<>();
        pop.put("img_url", server.url() + "/no-image");
        pop.put("url", "https%3A%2F%2Fsdk.example%2Fevent");
        server.popups.put("login_after", Collections.singletonList(pop));
        start();
        login();
        activity.submitRoleData("loginRole", "{\"zoneId\":\"s1\",\"zoneName\":\"one\",\"roleId\":\"r1\",\"roleName\":\"hero\"}");
        run(1000);
        // This dialog is kept to check later that the second activity gets a different dialog.
        Dialog closed = ShadowDialog.getLatestDialog();
        assertTrue(closed instanceof HJPopActiveDialog);
        activity.hjBBS();
        activity.hjCustomService();
        activity.hjFeedback();
        StringBuilder pages = new StringBuilder();
        // Drains every activity started by the three community calls. Each must target
        // GaeaGameBBSActivity and carry its page in url_bbs.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertEquals(GaeaGameBBSActivity.class.getName(), intent.getComponent().getClassName());
            pages.append(intent.getStringExtra("url_bbs")).append("\n");
        }
        // Each fragment must appear in at least one page, such as the role name and zone from
        // submitRoleData and the logged-in user id.
        for (String page : new String[]{"forum/game-in?", "roleName=hero", "game-in?cpu=", "server_id=s1", "before-game-ticket", "user_id=" + activity.getUserId_2()}) {
            assertTrue(pages.toString(), pages.toString().contains(page));
        }
        assertFalse(activity.hasYSDKVPlayer() || activity.hasOppoForum() || activity.hasTaptapForum() || activity.IsCanControlFlowView());
        activity.setTouFangRegister("phone", true);
        activity.setTouFangPurchase("gem", "gems", "p1", 2.9, "wx", "CNY", true, 6.99);
        assertEquals("official", activity.getChannel());

        // Popups on a new screen, after the one that showed the closed popup is gone, show there.
        controller.pause().stop().destroy();
        start();
        login();
        activity.submitRoleData("loginRole", "{\"zoneId\":\"s1\",\"zoneName\":\"one\",\"roleId\":\"r1\",\"roleName\":\"hero\"}");
        run(1000);
        assertNotSame(closed, ShadowDialog.getLatestDialog());
        // A Dialog's context is a wrapper, so its base context is the one compared with the new
        // activity.
        assertSame(activity, ((android.content.ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }

    /**
     * A too-short number is reported invalid. A second request right after a successful one is
     * reported as too frequent. A wrong code, the right code, and the right code again each get
     * their own callback.
     */
    @Test
    public void mobileBindingChecksTheSmsCode() throws Exception {
        start();
        login();
        activity.getAreaCodes();
        assertTrue(await("OnGetAreaCodesSuccess").contains("\"code\":\"86\""));
        activity.getVerificationCode("12");
        await("OnGetVerificationCodeMobileInvalid");
        activity.getVerificationCode("+8613800000000");
        await("OnGetVerificationCodeSuccess");
        // The sent code is read back from the server under the number without its plus sign.
        String code = server.smsCodes.get("8613800000000");
        activity.getVerificationCode("+8613800000000");
        await("OnGetVerificationCodeFrequentSMS");
        // Picks a code that is sure to differ from the real one.
        activity.bindMobile("+8613800000000", code.equals("000000") ? "111111" : "000000");
        await("OnBindMobileVerificationInvalid");
        activity.bindMobile("+8613800000000", code);
        await("OnBindMobileSuccess");
        activity.bindMobile("+8613800000000", code);
        await("OnBindMobileAccountHasBound");
    }

    /**
     * The activity is built without start(), because init success must not arrive while the update
     * dialog is open. A login in that state must print nothing starting with OnLogin, and only 取消
     * lets init finish.
     */
    @Test
    public void updateOfferIsShownAndCancelGoesOnWithInit() throws Exception {
        server.latestVersionCode = 99;
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        run(1500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof HJUpdateDialog);
        activity.login();
        run(500);
        assertFalse(out.toString().contains("OnLogin"));
        click(dialog, "取消");
        await("OnInitSuccess");
    }

    @Test
    public void afsReportsWhileTheGameIsInFront() throws Exception {
        start();
        login();
        int before = server.afsReports.size();
        activity.afsStart("ext");
        run(61000);
        // At least one new report must arrive within just over a minute of simulated time after
        // afsStart.
        assertTrue(server.afsReports.size() > before);
    }

    @Test
    public void analyticsRecordsEachCallFromItsInput() throws Exception {
        start();
        assertTrue(activity.isInitialized());
        assertEquals("aotu-demo", activity.gataGetAppId());
        assertEquals("official", activity.gataGetChannel());
        assertEquals("1.0.0", activity.gataGetVersionName());
        assertFalse(activity.getDeviceId_2().isEmpty());
        assertNotNull(activity.getDeviceIP());
        activity.roleCreate("acc1", "s1");
        // The level 12.7 passed here must be recorded as 12.
        activity.roleLogin("acc1", "s1", 12.7);
        activity.setLevel(13);
        activity.setEvent("open");
        activity.setEvent("buy", "gem");
        HashMap<String, String> params = new HashMap<>();
        params.put("k", "v");
        activity.setEvent("shop", params);
        activity.beginEvent("stage");
        // a:1|b|c:2:3 must become the params a=1, b empty and c=2. Parts after a second colon are
        // dropped, and a missing value becomes empty.
        activity.endEvent("stage", "a:1|b|c:2:3");
        activity.endEvent("ignored", "");
        activity.setError("boom");
        // The greedy pattern strips everything through the last colon of the server url, leaving
        // only its port.
        activity.checkNetworkStatus("127.0.0.1:" + server.url().replaceAll(".*:", ""));
        assertTrue(gataRecord("\"type\":\"role_create\""));
        assertTrue(gataRecord("\"level\":12"));
        assertTrue(gataRecord("\"level\":13"));
        assertTrue(gataRecord("\"event_value\":\"gem\""));
        assertTrue(gataRecord("\"k\":\"v\""));
        assertTrue(gataRecord("\"params\":{\"a\":\"1\",\"b\":\"\",\"c\":\"2\"}"));
        assertTrue(gataRecord("\"error\":\"boom\""));
        assertTrue(gataRecord("\"reachable\":true"));
        // This negative check polls its full 50 rounds before passing.
        assertFalse(gataRecord("ignored"));
    }

    /**
     * Writes a 40x20 red PNG to the file, creating parent directories as needed, and returns the
     * same file.
     */
    private File picture(File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        file.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        return file;
    }

    /**
     * Covers three paths: an album pick without crop must reach GetPhoto_SdkBack, and an album
     * pick with crop must do so after a crop activity. A camera shot must too, except when the
     * result is cancelled.
     */
    @Test
    public void photosFromAlbumAndCameraReachTheGame() throws Exception {
        start();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.OpenAlbum_Sdk(false, 100, 100);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File album = picture(new File(activity.getCacheDir(), "album.png"));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(album)));
        assertFalse(await("GetPhoto_SdkBack").isEmpty());

        activity.OpenAlbum_Sdk(true, 100, 100);
        pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(album)));
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop output must be a content Uri. The test then writes image.png in the app's
        // external files directory before answering the crop.
        assertEquals("content", ((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
        picture(new File(activity.getExternalFilesDir(null), "image.png"));
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent());
        assertFalse(await("GetPhoto_SdkBack").isEmpty());

        activity.OpenCamera_Sdk(false, 0, 0);
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertNotNull(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        picture(new File(activity.getExternalFilesDir(null), "image.png"));
        shadowOf(activity).receiveResult(camera, Activity.RESULT_CANCELED, null);
        run(200);
        // Earlier awaits consumed the previous GetPhoto_SdkBack lines, so any match here would
        // come from the cancelled result.
        assertFalse(out.toString().contains("GetPhoto_SdkBack"));
        activity.OpenCamera_Sdk(false, 0, 0);
        camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A RESULT_OK with no data intent must still deliver a photo to the game.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        assertFalse(await("GetPhoto_SdkBack").isEmpty());
    }

    @Test
    public void deniedPermissionsExplainThemselves() throws Exception {
        start();
        activity.OpenCamera_Sdk(true, 0, 0);
        // Without a granted camera permission, the call must start a request with code 6. The test
        // then answers that request as denied, with -1, for CAMERA.
        assertEquals(6, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        activity.onRequestPermissionsResult(6, new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        run(200);
        // The SDK's loading dialog may come after it (the login_before popup request), so look
        // for the explanation itself.
        boolean explained = false;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Any shown dialog counts, as long as it is still showing and contains the explanation
            // text.
            explained |= dialog.isShowing() && text(dialog.getWindow().getDecorView(), "需要相机拍照权限") != null;
        }
        assertTrue(explained);
    }

    @Test
    public void downloadsCheckTheMd5AndCanStop() throws Exception {
        start();
        String url = server.url() + "/apk/update.apk";
        String root = activity.getCacheDir().getPath();
        java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
        StringBuilder md5 = new StringBuilder();
        // The expected digest is computed here from the bytes the server serves, as lowercase hex.
        for (byte b : md.digest(server.apkBytes())) md5.append(String.format("%02x", b));
        activity.HttpDownload(url, root, "a/update.apk", md5.toString(), "s1");
        assertEquals("s1", await("HttpDownloadDone_SdkBack"));
        assertEquals(server.apkBytes().length, new File(root, "a/update.apk").length());
        // A digest of different text must fail the check and report HttpDownloadMd5Fail_SdkBack
        // with the tag s2.
        activity.HttpDownload(url, root, "b/update.apk", MD5Util.MD5("other"), "s2");
        assertEquals("s2", await("HttpDownloadMd5Fail_SdkBack"));
        // A failed check must leave no file at the target path.
        assertFalse(new File(root, "b/update.apk").exists());
        activity.HttpDownload(server.url() + "/missing", root, "c.apk", "", "s3");
        assertEquals("s3", await("HttpDownloadError_SdkBack"));
        // Calling StopDownload twice with nothing running must not throw.
        activity.StopDownload();
        activity.StopDownload();
    }
}
