/*
 * Runs the SDK's network calls on background threads and turns the Handler message codes declared
 * here into UI actions. Each call (init, user info, activation, order, popups, area codes,
 * verification code, mobile binding) starts a new Thread around a worker runnable and hands it the
 * caller's Handler. handleMsg maps a subset of the codes to dialogs, toasts, an init retry or
 * init-data processing. handleAppInitData stores server switches in static booleans that later
 * gate showLoginPop, showActivePop and afsStart, so those gates hold their defaults until init
 * data has been handled. The loading dialog and the activation dialog live in static fields shared
 * by every caller.
 */
package com.soltaza;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.soltaza.http.HJTaptapUpdateAPK;
import com.soltaza.http.HJUpdateAPK;
import com.soltaza.thread.HJActiveThread;
import com.soltaza.thread.HJAppInitThread;
import com.soltaza.thread.HJBindMobileThread;
import com.soltaza.thread.HJGetAreaCodesThread;
import com.soltaza.thread.HJGetVerificationCodeThread;
import com.soltaza.thread.HJOrderThread;
import com.soltaza.thread.HJPopupActiveThread;
import com.soltaza.thread.HJPopupLoginThread;
import com.soltaza.thread.HJUserInfoThread;
import com.soltaza.wrapper.HJChannel;
import com.soltaza.wrapper.bean.HJInitInfo;
import com.soltaza.wrapper.bean.HJPayInfo;
import com.soltaza.wrapper.bean.HJRoleInfo;
import com.soltaza.wrapper.bean.HJUserInfo;
import com.soltaza.wrapper.dialog.HJDialogManager;
import com.soltaza.wrapper.dialog.HJPopActiveDialogManager;
import com.soltaza.wrapper.dialog.HJPrivacyAgreementDialog;
import com.soltaza.wrapper.util.GaeaGameBBSActivity;
import com.soltaza.wrapper.util.HJAFSUtil;
import com.soltaza.wrapper.util.HJDeviceUtil;
import com.soltaza.wrapper.util.HJGameUtil;
import com.soltaza.wrapper.util.HJLog;
import com.soltaza.wrapper.util.HJPreferenceHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public final class HJApi {

    private static String TAG = HJApi.class.getName();
    public static final int TOAST_MSG = 119;

    //hjbase
    public static final int SHOW_LOADING = 10001;//显示加载框
    public static final int HIDE_LOADING = 10002;//隐藏加载框

    //applnit
    public static final int APP_INIT_SUCCESS = 11001;
    public static final int APP_INIT_FAILED = 11002;
    public static final int HJ_INIT_SUCCESS = 11003;
    public static final int HJ_INIT_FAILED = 11004;

    //userinfo
    public static final int GET_USERINFO_SUCCESS = 12001;//获取用户信息成功
    public static final int GET_USERINFO_FAILED = 12002;//获取用户信息失败
    public static final int LOGIN_LIMIT = 12003;//登录封停
    public static final int CHECK_ACTIVE_SUCCESS = 12004;//检查激活码成功
    public static final int CHECK_ACTIVE_FAILED = 12005;//检查激活码失败
    public static final int ACTIVE_FAILED = 12006;//验证资格码
    public static final int HJ_LOGIN_SUCCESS = 12007;//好杰登录成功
    public static final int HJ_PREID_INVALID = 12008;//登录preid过期

    //order
    public static final int ORDER_FAILED = 13001;//下单失败
    public static final int ORDER_SUCCESS = 13002;//下单成功
    public static final int ORDER_LIMIT = 13003;//下单封停
    public static final int ORDER_NO_REALNAME_AUTHENTICATION = 13004;//未实名认证用户充值
    public static final int HJ_LOGIN_TOKEN_INVALID = 13005;//token无效

    //poplogin && popactive
    public static final int POP_ACTIVE_SUCCESS = 14001;//弹资格码信息成功

    //getAreaCodes
    public static final int GET_AREACODES_SUCCESS = 15001;//获取区号列表成功
    public static final int GET_AREACODES_FAILED = 15002;//获取区号列表失败
    public static final int GET_VERIFICATIONCODE_SUCCESS = 15003;//获取验证码成功
    public static final int GET_VERIFICAITIONCODE_FAILED = 15004;//获取验证码失败
    public static final int GET_VERIFICAITIONCODE_MOBILE_INVALID = 15005;//手机号无效
    public static final int GET_VERIFICAITIONCODE_FREQUENT_SMS = 15006;//短信发送次数过多
    public static final int GET_VERIFICAITIONCODE_ACCOUNT_HAS_BOUND = 15007;//账号已绑定
    public static final int GET_VERIFICAITIONCODE_MOBILE_BE_BOUND = 15008;//手机已绑定

    //bindMobile
    public static final int BIND_MOBILE_SUCCESS = 15009;//校验验证码成功
    public static final int BIND_MOBILE_FAILED = 15010;//校验证码失败
    public static final int BIND_MOBILE_MOBILE_INVALID = 15011;//手机号无效
    public static final int BIND_MOBILE_VERIFACATION_INVALID = 15012;//验证码无效
    public static final int BIND_MOBILE_ACCOUNT_HAS_BOUND = 15013;//账号已绑定
    public static final int BIND_MOBILE_MOBILE_BE_BOUND = 15014;//手机已绑定

    //afsstart
    public static final int AFS_INIT_FAILED = 17001;
    public static final int AFS_CLOSED = 17002;
    public static final int AFS_INIT_SUCCESS = 17003;
    public static final int AFS_REPORT = 17004;
    public static final int AFS_INIT_AGAIN = 17005;

    /**
     * Set to true when handleAppInitData starts an update flow, and set back to false only when
     * that updater's finish listener runs.
     */
    public static boolean isDownloadApk = false;

    /**
     * The three switches below start as true and are overwritten by handleAppInitData, where only
     * the string "1" turns a switch on.
     */
    public static boolean isPopupActive = true;

    public static boolean isPopupLogin = true;

    public static boolean isAFSStart = true;

    public static boolean isCheckActive = false;

    public static boolean isGetUserInfo = false;//是否获取了userinfo

    public static final int CHECK_UPDATE_DONE = 1001;

    public static final int INVALID_ACTIVE_CODE = 1007;

    public static final int GET_USER_ID_FAILED = 1005;
    public static final int GET_37WAN_USER_ID_SUCCESS = 1010;
    public static final int GET_37WAN_USER_ID_FAILED = 1011;

    public static final int NEED_NOTICE = 1012;

    public static final int CHECK_BBS_DONE = 1015;

    //更新
    public static final int UPDATE_DOWNLOAD_FINISH = 16001;
    public static final int REFRESH_DOWNLOAD_PROGRESS = 16002;
    public static final int UPDATE_DOWNLOAD_ERROR = 16003;

    /**
     * Set by showActiveDialog and cleared by hideActive, so only the most recently shown
     * activation dialog can be dismissed from here.
     */
    protected static AlertDialog activeDialog;

    /**
     * One shared progress dialog, built lazily in showLoading; hideLoading nulls it, so the next
     * show builds a new one with the Context passed at that time.
     */
    protected static ProgressDialog loadingDialog;


    /**
     * Codes with no case here, such as HJ_INIT_SUCCESS or ORDER_SUCCESS, fall through without any
     * action. hjplayInfo is read only when ACTIVE_FAILED re-opens the activation prompt.
     */
    public static void handleMsg(int what ,Bundle data,Context context,HJInitInfo hjInitInfo,HJUserInfo hjplayInfo,Handler handler){
        switch (what) {
            case HJApi.SHOW_LOADING://显示加载框
                HJApi.showLoading(context);
                break;
            case HJApi.HIDE_LOADING://隐藏加载框
                HJApi.hideLoading();
                break;
            case HJApi.APP_INIT_SUCCESS:
                HJApi.handleAppInitData(context,hjInitInfo, handler, data);
                break;
            case HJApi.APP_INIT_FAILED:
                // Each APP_INIT_FAILED message schedules another appInit call 3000 ms later, so
                // repeated failures keep retrying with no cap in this method.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        HJApi.appInit(context,hjInitInfo, handler);
                    }
                }, 3000);
                break;
            case HJApi.LOGIN_LIMIT:
                HJApi.showCloseLoginDialog(context, data);
                break;
            case HJApi.ORDER_LIMIT:
                HJApi.showOrderCloseDialog(context, data);
                break;
            case HJApi.POP_ACTIVE_SUCCESS:
                HJApi.showPopActiveDialog(context, handler, data);
                break;
            case ACTIVE_FAILED:
                // retMsg stays null when no Bundle was sent, which selects the built-in fallback
                // toast text.
                String retMsg = null;
                if (data != null) {
                    retMsg = data.getString("retMsg");
                }
                Toast.makeText(context, TextUtils.isEmpty(retMsg) ? "资格码激活失败，请重新输入" : retMsg, Toast.LENGTH_SHORT).show();
                // After the toast, the activation prompt opens again so the user can enter another
                // code.
                HJApi.showActiveDialog(context, hjplayInfo, hjInitInfo, handler);
                break;
        }
    }

    /**
     * The device UDID and version code are read on the calling thread and passed into
     * HJAppInitThread, which runs on a new thread with the same Handler.
     */
    public static void appInit(final Context context,final HJInitInfo hjInitInfo, final Handler handler) {
        if (hjInitInfo == null) {
            // A null init object is reported as HJ_INIT_FAILED rather than APP_INIT_FAILED, so
            // handleMsg does not start its 3-second retry for it.
            HJLog.e("appInit is null");
            handler.sendEmptyMessage(HJ_INIT_FAILED);
            return;
        }
        (new Thread(new HJAppInitThread(hjInitInfo, HJDeviceUtil.getHJUDID(context), HJDeviceUtil.getVersionCode(context), handler))).start();
    }

    /**
     * data must be non-null, because its keys are read without a check. In every branch this
     * method ends by sending HJ_INIT_SUCCESS carrying preid and isOpenForum. When an update is
     * shown, that message is sent only after the updater's finish listener runs.
     */
    public static void handleAppInitData(final Context context,final HJInitInfo hjInitInfo, final Handler handler, Bundle data) {
        final String preid = data.getString("preid");
        final boolean isOpenForum = "1".equals(data.getString("isOpenForum"));

        // Any value other than "1", including a missing key, switches the feature off.
        isAFSStart = "1".equals(data.getString("afs_start"));
        isPopupLogin = "1".equals(data.getString("pop_windows"));
        isPopupActive = "1".equals(data.getString("pop_activity"));
        HJPreferenceHelper.setStringValue(context, "third_party_sdk_data", data.getString("third_party_sdk_data"));
        // needUpdate "1" means an optional update and "2" a forced one. For example, "2" makes
        // both needUpdate and forceUpdate true, "1" makes only needUpdate true, and any other
        // value makes both false.
        boolean needUpdate = "1".equals(data.getString("needUpdate")) || "2".equals(data.getString("needUpdate"));
        boolean forceUpdate = "2".equals(data.getString("needUpdate"));
        final String updateURL = data.getString("updateURL");
        // An update flag with an empty or missing updateURL skips the updater and goes straight to
        // the HJ_INIT_SUCCESS branch below.
        if (needUpdate && !TextUtils.isEmpty(updateURL)) {
            isDownloadApk = true ;//自动更新标志
            String taptapGameId = null;
            // The channel is read from the HJUserInfo singleton, not from a parameter, so that
            // singleton must already hold the channel before init data arrives.
            if(HJChannel.CHANNEL_TAPTAP.getCode().equals(HJUserInfo.getInstance().getChannel())){
                //taptap games use this
                taptapGameId = hjInitInfo.getTaptapGameId();
                HJTaptapUpdateAPK apkUpdater = new HJTaptapUpdateAPK(context, forceUpdate, updateURL,taptapGameId,
                        new HJTaptapUpdateAPK.OnHJUpdateAPKListener() {
                            @Override
                            public void updateAPKFinish() {
                                // The flag is cleared before the init result is posted, so code
                                // that handles HJ_INIT_SUCCESS sees no download in progress.
                                isDownloadApk = false;
                                Bundle msgData = new Bundle();
                                msgData.putString("preid", preid);
                                msgData.putBoolean("isOpenForum",isOpenForum);
                                Message msg = new Message();
                                msg.what = HJApi.HJ_INIT_SUCCESS;
                                msg.setData(msgData);
                                handler.sendMessage(msg);
                            }
                        });
                // Only the finish listener continues init, so if the updater never calls it,
                // HJ_INIT_SUCCESS is never sent.
                apkUpdater.showUpdata("游戏有更新，请重新下载安装包");
            }else {
                HJUpdateAPK apkUpdater = new HJUpdateAPK(context, forceUpdate, updateURL,
                        new HJUpdateAPK.OnHJUpdateAPKListener() {
                            @Override
                            public void updateAPKFinish(boolean isFailed) {
                                isDownloadApk = false;
                                Bundle msgData = new Bundle();
                                msgData.putString("preid", preid);
                                msgData.putBoolean("isOpenForum",isOpenForum);
                                Message msg = new Message();
                                msg.what = HJApi.HJ_INIT_SUCCESS;
                                msg.setData(msgData);
                                handler.sendMessage(msg);
                            }
                        });
                apkUpdater.showUpdata("游戏有更新，请重新下载安装包（如果下载失败，请使用浏览器下载）");
            }
        } else {
            // No update is needed, or no URL was given, so the init result is posted at once with
            // the same two values the update listeners send.
            Bundle msgData = new Bundle();
            msgData.putString("preid", preid);
            msgData.putBoolean("isOpenForum", isOpenForum);
            Message msg = new Message();
            msg.what = HJApi.HJ_INIT_SUCCESS;
            msg.setData(msgData);
            handler.sendMessage(msg);
        }
    }

    /**
     * Fire-and-forget. The result arrives only through messages that HJUserInfoThread posts to the
     * handler.
     */
    public static void userInfo(final HJInitInfo hjInitInfo, final HJUserInfo hjUserInfo, final Handler handler) {
        Thread userInfoThread = new Thread(
                new HJUserInfoThread(hjUserInfo, hjInitInfo, handler));
        userInfoThread.start();
    }

    public static void showCloseLoginDialog(Context context, Bundle data){
        // data must be non-null. An empty or missing retMsg falls back to a built-in notice.
        String retMsg = data.getString("retMsg");
        if (TextUtils.isEmpty(retMsg)) retMsg = "目前暂时关闭登录功能!";
        HJDialogManager.showCloseLoginDialog(context, retMsg);
    }
    /**
     * 资格码激活弹窗
     * @param context Context
     * @param hjUserInfo UserInfo
     * @param hjInitInfo HJInitInfo
     * @param handler Handler
     */
    public static void showActiveDialog(final Context context, final HJUserInfo hjUserInfo, final HJInitInfo hjInitInfo, final Handler handler) {
        // Plain text field whose content is read when the OK button is pressed.
        final EditText activeCodeInput = new EditText(context);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // setCancelable(false) leaves OK as the only way to close the dialog by user action.
        builder.setTitle("请输入您的资格码").setIcon(
                        android.R.drawable.ic_dialog_info).setView(activeCodeInput).setCancelable(false).setPositiveButton(
                        android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                try {
                                    String activeCode = activeCodeInput.getText().toString();
                                    // Codes of three characters or fewer are rejected locally and
                                    // the prompt opens again. For example, "abc" is rejected and
                                    // "abcd" is sent to HJActiveThread.
                                    if (activeCode == null || activeCode.length() <= 3) {
                                        Toast.makeText(context, "您输入的资格码无效", Toast.LENGTH_LONG).show();
                                        HJApi.showActiveDialog(context, hjUserInfo, hjInitInfo, handler);
                                    } else {
                                        Thread thread = new Thread(new HJActiveThread(hjInitInfo, hjUserInfo, handler, activeCode));
                                        thread.start();
                                    }
                                } catch (Exception e) {
                                    HJLog.e(e.toString(), e);
                                    handler.sendEmptyMessage(HJApi.HIDE_LOADING);
                                    handler.sendEmptyMessage(HJApi.ACTIVE_FAILED);
                                }
                            }
                        }
                );

        // Kept in a static field so hideActive can dismiss it later from anywhere.
        HJApi.activeDialog = builder.show();
    }

    public static void hideActive(){
        // When no dialog is held, the call only resets the field.
        if (HJApi.activeDialog != null) {
            HJApi.activeDialog.dismiss();
        }
        HJApi.activeDialog = null;
    }

    public static void order(final Context context, final HJPayInfo hjPayInfo, final HJUserInfo hjUserInfo,
                      final HJInitInfo hjInitInfo, final Handler handler) {
        // The UDID is read on the calling thread, and the order request itself runs in
        // HJOrderThread on a new thread.
        String udid = HJDeviceUtil.getHJUDID(context);
        Thread thread = new Thread(
                new HJOrderThread(hjPayInfo, hjUserInfo, hjInitInfo, handler, udid));
        thread.start();
    }

    public static void showOrderCloseDialog(Context context, Bundle data){
        // Same fallback pattern as showCloseLoginDialog, with a payment-specific default message.
        String retMsg = data.getString("retMsg");
        if (TextUtils.isEmpty(retMsg)) retMsg = "目前暂时关闭支付功能!";
        HJDialogManager.showOrderCloseDialog(context, retMsg);
    }

    private static void showPopActiveDialog(final Context context, final Handler handler, final Bundle data){
        String content = data.getString("popStr");
        // An empty or missing popStr shows nothing.
        if(!TextUtils.isEmpty(content))
            HJPopActiveDialogManager.getInstance().showPopActiveDialog(context, content);
    }

    /**
     * 显示加载框
     *
     * @param context Context
     */
    public static synchronized void showLoading(Context context) {
        // An existing dialog is reused, and the settings below apply only when it is first built.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(context);
            loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loadingDialog.setMessage("loading...");
            loadingDialog.setIndeterminate(false);
            loadingDialog.setCancelable(false);
        }
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        // Every call starts a 5-second timer in place of the one left over from an earlier call.
        timer();
    }

    private static Timer loadingTimer;

    public static void timer(){
        // Each call cancels the earlier Timer and creates a new one. The task runs once, 5000 ms
        // after scheduling, and calls hideLoading, which cancels the Timer.
        if (loadingTimer != null) {
            loadingTimer.cancel();
        }
        loadingTimer = new Timer();
        loadingTimer.schedule(new TimerTask(){
            @Override
            public void run() {
                hideLoading();
            }
        }, 5000);
    }

    /**
     * 隐藏加载框
     */
    public static synchronized void hideLoading() {
        // Nulling the field after dismissing makes the next showLoading build a fresh dialog. A
        // second call when nothing is shown does nothing.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (loadingTimer != null) {
            loadingTimer.cancel();
            loadingTimer = null;
        }
    }

    public static Boolean IsLoading(){
        // Returns true only when the dialog exists and is on screen. The result is a boxed
        // Boolean.
        if(loadingDialog != null && loadingDialog.isShowing()){
            return true;
        }else{
            return false;
        }
    }

    /**
     * 显示论坛
     *
     * @param context     上下文
     * @param hjPlayInfo UserInfo
     * @param hjInitInfo  HJInitInfo
     * @param roleId      角色Id
     * @param roleName    角色姓名
     */
    public static void showBBS(final Context context,
                       final HJUserInfo hjPlayInfo, final HJInitInfo hjInitInfo, final String roleId, final String roleName) {

        // The query is built from these values and signed with the BBS key. The login token comes
        // from the HJUserInfo singleton, while the channel comes from the hjPlayInfo argument.
        Map<String, String> signedParams = new HashMap<String, String>();
        signedParams.put("gameId", hjInitInfo.getHjBBSId());
        signedParams.put("loginToken", HJUserInfo.getInstance().getToken());
        signedParams.put("roleId", roleId);
        signedParams.put("roleName", roleName);
        signedParams.put("packageChannel", hjPlayInfo.getChannel());
        // Current time in milliseconds, sent as a decimal string.
        signedParams.put("timestamps", System.currentTimeMillis() + "");
        String signedValue = HJGameUtil.getHJSignedParams(signedParams, hjInitInfo.getHjBBSKey());
        // A null signature ends the method without opening anything.
        if (signedValue == null) {
            return;
        }
        String urlbbs = "https://forum.sdkvendor.example/forum/game-in" + "?" + signedValue;
        HJLog.i(urlbbs);
        Intent intent = new Intent(context, GaeaGameBBSActivity.class);
        // NEW_TASK allows starting the activity from a Context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url_bbs", urlbbs);
        context.startActivity(intent);
    }
    /**
     * Uses the custom-service id and key instead of the BBS ones. The loginToken, userId and
     * channel come from the caller rather than the user singleton.
     */
    public static void showFeedback(final Context context, final HJInitInfo hjInitInfo, final String loginToken, final String userId, String pkgCl) { // 客服参数
        Map<String, String> signedParams = new HashMap<>();
        signedParams.put("login_token", loginToken);
        signedParams.put("game_id", hjInitInfo.getHjCustomId());
        signedParams.put("package_channel", pkgCl);
        signedParams.put("user_id", userId);
        signedParams.put("package_name", context.getPackageName());
        signedParams.put("phone_model", HJDeviceUtil.getDeviceType());
        signedParams.put("system_version", HJDeviceUtil.getDeviceVersion());
        // Fixed value sent as sdk_version. It does not come from BuildConfig.VERSION_NAME.
        signedParams.put("sdk_version", "2.1.2");
        signedParams.put("game_version", HJDeviceUtil.getVersionCode(context));
        signedParams.put("timestamps", String.valueOf(System.currentTimeMillis()));
        String signedValue = HJGameUtil.getHJSignedParams(signedParams,
                hjInitInfo.getHjCustomKey());
        if (signedValue == null) {
            return;
        }
        // Joined with "&" because this base URL already carries a query parameter.
        String feedbackUrl = "https://kf.sdkvendor.example/index.php?r=ticket/before-game-ticket&"
                + signedValue;
        Intent intent = new Intent(context, GaeaGameBBSActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url_bbs", feedbackUrl);
        context.startActivity(intent);
    }
    /**
     * Signed with the same custom-service key as showFeedback, but it adds server and role
     * identifiers plus device CPU core count and total RAM.
     */
    public static void showCustomService(final Context context, final HJInitInfo hjInitInfo, final String loginToken, final String userId, final String serverId, final String roleid, final String role, String pkgCl) { // 客服参数
        Map<String, String> signedParams = new HashMap<>();
        signedParams.put("loginToken",loginToken);
        signedParams.put("user_id", userId);
        signedParams.put("gameid", hjInitInfo.getHjCustomId());
        signedParams.put("server_id",serverId);
        signedParams.put("role_id", roleid);
        signedParams.put("role", role);
        signedParams.put("package_channel", pkgCl);
        signedParams.put("timestamps", String.valueOf(System.currentTimeMillis()));
        signedParams.put("game_version", HJDeviceUtil.getVersionCode(context));
        signedParams.put("system_version", HJDeviceUtil.getDeviceVersion());
        // Numeric device values are converted to strings because the signed map holds only
        // strings.
        signedParams.put("cpu", String.valueOf(HJDeviceUtil.getNumCores()));
        signedParams.put("memory_size", String.valueOf(HJDeviceUtil.getTotalRAM(context)));
        String signedValue = HJGameUtil.getHJSignedParams(signedParams, hjInitInfo.getHjCustomKey());
        if (signedValue == null) {
            return;
        }

        // The signed query is appended after a fragment route, with "?" as the separator.
        String customServiceUrl = "https://gkf.sdkvendor.example/#/game-in?"
                + signedValue;

        Intent intent = new Intent(context, GaeaGameBBSActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url_bbs", customServiceUrl);
        context.startActivity(intent);
    }

    public static void showLoginPop(final HJInitInfo hjInitInfo, final HJUserInfo hjPlayInfo, final HJRoleInfo hjRoleInfo, Handler handler,String extras){
        // Gated by the pop_windows switch from init data. Before init data arrives the switch is
        // still true.
        if(!isPopupLogin){
            HJLog.d("showLoginPop 功能关闭");
            return ;
        }
        Thread thread = new Thread(new HJPopupLoginThread(hjInitInfo,hjPlayInfo, hjRoleInfo,extras,handler));
        thread.start();
    }

    /**
     * 服务器发码弹窗
     */
    public static void showActivePop(final HJInitInfo hjInitInfo, final HJUserInfo hjPlayInfo, final HJRoleInfo hjRoleInfo, Handler handler,String extras){
        // Gated by the pop_activity switch from init data. A POP_ACTIVE_SUCCESS reply is shown by
        // handleMsg via showPopActiveDialog.
        if(!isPopupActive){
            HJLog.d("showActivePop 功能关闭");
            return ;
        }
        Thread thread = new Thread(new HJPopupActiveThread(hjInitInfo,hjPlayInfo, hjRoleInfo,extras,handler));
        thread.start();
    }

    public static void getAreaCodes(final HJInitInfo hjInitInfo, final HJUserInfo hjPlayInfo, Handler handler) {
        // Results arrive at the handler as GET_AREACODES_* codes. handleMsg has no case for them,
        // so the caller's own handler must act on them.
        Thread thread = new Thread(new HJGetAreaCodesThread(hjInitInfo, hjPlayInfo, handler));
        thread.start();
    }

    public static void getVerificationCode(final HJInitInfo hjInitInfo, final HJUserInfo hjPlayInfo, final Handler handler, String mobile) {
        // The mobile number goes to the worker unchanged. The result codes cover an invalid
        // number, too many SMS requests and existing bindings.
        Thread thread = new Thread(new HJGetVerificationCodeThread(hjInitInfo, hjPlayInfo, handler, mobile));
        thread.start();
    }

    public static void bindMobile(final HJInitInfo hjInitInfo, final HJUserInfo hjPlayInfo, final Handler handler, String mobile, String code) {
        // Sends the mobile number together with the received code. The result codes include an
        // invalid verification code and an existing binding on either side.
        Thread thread = new Thread(new HJBindMobileThread(hjInitInfo, hjPlayInfo, handler, mobile, code));
        thread.start();
    }

    public static void afsStart(HJInitInfo hjInitInfo,HJUserInfo hjUserInfo,HJRoleInfo hjRoleInfo,String loginType){
        // Gated by the afs_start switch. When it is on, setup is handed to the HJAFSUtil singleton
        // with the given user, role and login type.
        if(!isAFSStart){
            HJLog.d("afsStart 功能关闭");
            return ;
        }
        HJAFSUtil.getInstance().init(hjInitInfo,hjUserInfo,hjRoleInfo,loginType);
    }

    /**
     * 显示隐私协议弹窗
     * @param context
     * @param title
     * @param content
     * @param titleConfirm
     * @param titleCancel
     * @param privacyDialogListener
     */
    public static void showPrivacyAgreement(final Context context, String title, String content,
                                            String titleConfirm, String titleCancel, HJPrivacyAgreementDialog.OnClickListener privacyDialogListener){
        // A null Context returns without showing anything. Otherwise each call builds and shows a
        // new dialog with the given listener attached.
        if(context == null)return;
        HJPrivacyAgreementDialog privacyDialog = new HJPrivacyAgreementDialog(context, title, content, titleConfirm, titleCancel);
        privacyDialog.setClickListener(privacyDialogListener);
        privacyDialog.show();
    }
}
