/*
 * Bridges a Unity game to a publishing SDK (HJWrapper), an analytics SDK (GATAAgent), the XG push
 * library, a photo picker and the system clipboard, all through one activity. Unity calls the
 * public methods by name. Results travel back through UnityPlayer.UnitySendMessage to a single
 * GameObject, and most SDK outcomes arrive later in the dispatchResult listener rather than as
 * return values. Photo requests are a small state machine: currentRequestCode, imageFile and
 * notPermission carry state across the permission callback, onActivityResult and an optional crop
 * step. The static _userInfo holds the logged-in user, and the public getters read it.
 */
package com.cyvodex.aotu;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.cyvodex.aotu.Util.CustomPhotoUtil;
import com.cyvodex.aotu.Util.HttpDownloader;
import com.cyvodex.aotu.Util.LogUtils;
import com.quadatix.android.gatasdkbase.GATAAgent;
import com.quadatix.android.gatasdkbase.util.system.GATADevice;
import com.google.gson.Gson;
import com.soltaza.wrapper.bean.HJOrderInfo;
import com.soltaza.wrapper.bean.HJUserInfo;
import com.soltaza.wrapper.imp.HJWrapper;
import com.soltaza.wrapper.listener.HJResultDispatchListener;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unity runs this as its player activity. The static helpers reach the running instance through
 * UnityPlayer.currentActivity rather than a stored reference.
 */
public class GameActivity extends UnityPlayerActivity {

    /**
     * Every UnitySendMessage in this class targets this GameObject name, so the Unity scene must
     * contain an object with exactly this name or all callbacks are dropped.
     */
    public static final String UNITY_GAME_OBJECT_NAME = "sdkGameObject";

    /**
     * Static, so the user survives activity recreation. It is set on login or account-switch
     * success and cleared on logout, exit and token expiry. The getters return null while it is
     * null.
     */
    private static HJUserInfo _userInfo;
    private static HJOrderInfo _orderInfo;

    /** 初始化SDK回调结果 */
    private String initResult = "";

    /** 获取手机图片权限 */
    private static final int TakePhoto = 101;
    /**
     * These request codes are shared by startActivityForResult calls and onAlbumResult. Because
     * onActivityResult also hands every result to HJWrapper, these values must not collide with
     * the SDK's own codes.
     */
    private static final int TakePhoto_Crop = 102;
    private static final int LocalAlbum = 103;
    private static final int LocalAlbum_Crop = 104;
    private static final int CROP_PHOTO = 105;
    private static final int REQUEST_PERMISSIONS = 6;
    /**
     * Holds the permissions denied in the last REQUEST_PERMISSIONS round. echoPermission consumes
     * it from the end, one dialog per entry.
     */
    private List<String> notPermission = new ArrayList<>();
    private String ImageName = "image.png";//临时图片文件名称
    /**
     * Remembers which picker (album or camera, with or without crop) to open once permissions are
     * granted in onRequestPermissionsResult.
     */
    private int currentRequestCode = 0;
    /**
     * Requested together as one batch, even when only one of them is missing.
     */
    private String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Set by GetTempPicSavePath or startPhotoZoom. SendTempPicToUnity reads the camera or crop
     * output from here, so one of those methods must run before a TakePhoto or CROP_PHOTO result
     * is handled.
     */
    private File imageFile = null;

    /**
     * Used as the confirm handler of rationale dialogs. Pressing confirm shows the next denied
     * permission, which chains the dialogs until notPermission is empty.
     */
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            echoPermission();
        }
    };
    private static final String confirmStr = "确定"; //提示框中确认按钮的字符串

    /**
     * GATA is initialised before HJ because the HJ login callback reports the user to GATAAgent.
     * instance is assigned last, and the clipboard methods need it, so they only work after
     * onCreate has completed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initGATA();
        initHJ();
        instance = getApplicationContext();
    }

    @Override
    protected void onStart() {
        super.onStart();
        HJWrapper.getInstance().onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        HJWrapper.getInstance().onStop(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        HJWrapper.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        HJWrapper.getInstance().onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        HJWrapper.getInstance().onRestart(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HJWrapper.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        HJWrapper.getInstance().onNewIntent(this, intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        HJWrapper.getInstance().onSaveInstanceState(this, outState);
    }

    /**
     * Every result goes to both the SDK and onAlbumResult, and each side filters by request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        HJWrapper.getInstance().onActivityResult(this, requestCode, resultCode, data);
        onAlbumResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        HJWrapper.getInstance().onConfigurationChanged(this, newConfig);
    }

    /**
     * Resets initResult and the cached user before init, so stale state from an earlier session is
     * not reported while the new init is pending.
     */
    public void initHJ(){
        initResult = "";
        _userInfo = null;
        // The listener maps each integer type to a named Unity callback. Types that match no
        // branch are ignored silently.
        HJWrapper.getInstance().init(this, new HJResultDispatchListener() {
            @Override
            public void dispatchResult(int type, String msg, String data) {
                // Unity receives message and data joined by a literal "||". For example, msg "ok"
                // and data "{}" become "ok||{}", so the Unity side must split on that separator.
                String result = msg + "||" + data;

                if (type == -2) {
                    UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnError", result);
                    // initResult keeps the error text, so a later getInitResult call returns the
                    // failure reason instead of "success".
                    initResult = result;
                } else if (type == -1) {
                    UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnInitFailed", result);
                    initResult = result;
                } else if (type == 0) {
                    UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnInitSuccess", "success");
                    initResult = "success";

                    // The third-party data is expected to be a JSON array of objects with sdk_name
                    // and is_open. A parse error is only printed, which leaves XGIsOpen at its
                    // previous value.
                    String thirdPartySdkData = HJWrapper.getInstance().getThirdPartySDKData();
                    try {
                        JSONArray sdkList = new JSONArray(thirdPartySdkData);
                        for (int i = 0; i < sdkList.length(); i++) {
                            JSONObject sdkEntry = sdkList.getJSONObject(i);
                            // Only the entry named "tpns" affects push. is_open 1 turns it on and
                            // any other number turns it off. getString or getInt throws
                            // JSONException if a field is missing, and that aborts the rest of the
                            // loop.
                            if (sdkEntry.getString("sdk_name").equals("tpns")) {
                                XGIsOpen= sdkEntry.getInt("is_open") == 1 ? true : false;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // XGIsOpen starts true, so push is registered whenever no "tpns" entry says
                    // otherwise.
                    if (XGIsOpen) {
                        GameActivity.this.initXG();
                    }

                } else if (type == 1) {
                    // Parses the login payload with Gson and reports the user id to GATA before
                    // Unity is told, so analytics already has the user when the game reacts.
                    _userInfo = new Gson().fromJson(data, HJUserInfo.class);
                    gaeaLogin(_userInfo.getUserId());
                    UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnLoginSuccess", result);
                } else if (type == 2) {
                    UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnLoginFailed", result);
                } else if (type == 3) {
                    UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnLoginCancel", result);
                } else if (type == 18) {
                    // An account switch is handled like a login: the cached user is replaced and
                    // the new id is reported to GATA.
                    _userInfo = new Gson().fromJson(data, HJUserInfo.class);
                    gaeaLogin(_userInfo.getUserId());
                    UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnSwitchAccountSuccess", result);
                } else if (type == 19) {
                    UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnSwitchAccountFailed", result);
                } else if (type == 20) {
                    UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnSwitchAccountCancel", result);
                } else if (type == 7) {
                    // After a successful exit the cached user is cleared, so the token and id
                    // getters return null.
                    _userInfo = null;
                    UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnExitSuccess", result);
                } else if (type == 8) {
                    UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnExitFailed", result);
                } else if (type == 9) {
                    UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnExitCancel", result);
                } else if (type == 4) {
                    // Logout clears the cached user for the same reason.
                    _userInfo = null;
                    UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnLogoutSuccess", result);
                } else if (type == 5) {
                    UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnLogoutFailed", result);
                } else if (type == 6) {
                    UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnLogoutCancel", result);
                } else if (type == 10) {
                    UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnPaySuccess", result);
                } else if (type == 11) {
                    UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnPayFailed", result);
                } else if (type == 12) {
                    UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnPayCancel", result);
                } else if (type == 15) {
                    UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnFCM_NoData", result);
                } else if (type == 16) {
                    UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnFCM_YCM", result);
                } else if (type == 17) {
                    UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnFCM_WCM", result);
                } else if (type == 22) {
                    UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnExitUserCenterSuccess", result);
                }


                else if (type == 0) {
                    UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnSuccess", result);
                } else if (type == -1) {
                    UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnFailed", result);
                }

                //以下是绑定手机接口返回结果回调
                else if (type == 23) {
                    UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnGetAreaCodesSuccess", result);
                } else if (type == 24) {
                    UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnGetAreaCodesFailed", result);
                } else if (type == 25) {
                    UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnGetVerificationCodeSuccess", result);
                } else if (type == 26) {
                    UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnGetVerificationCodeFailed", result);
                } else if (type == 27) {
                    UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnGetVerificationCodeMobileInvalid", result);
                } else if (type == 28) {
                    UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnGetVerificationCodeFrequentSMS", result);
                } else if (type == 29) {
                    UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnGetVerificationCodeAccountHasBound", result);
                } else if (type == 30) {
                    UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnGetVerificationCodeBeBound", result);
                } else if (type == 31) {
                    UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnBindMobileSuccess", result);
                } else if (type == 32) {
                    UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnBindMobileFailed", result);
                } else if (type == 33) {
                    UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnBindMobileInvalid", result);
                } else if (type == 34) {
                    UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnBindMobileVerificationInvalid", result);
                } else if (type == 35) {
                    UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnBindMobileAccountHasBound", result);
                } else if (type == 36) {
                    UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnBindMobileMobileBeBound", result);
                }


                //以下是更新用户信息返回结果回调
                else if (type == 37) {
                    UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnUpdateUserInfoSuccess", result);
                } else if (type == 38) {
                    UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnUpdateUserInfoFailed", result);
                }
                //gaea会员中心回调
                else if (type == 39) {
                    UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnGaeaUserCenterCallBackUserInfoSuccess", result);
                } else if (type == 40) {
                    UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnGaeaUserCenterCallBackUserInfoFailed", result);
                }
                //token过期需要重新实例化接口
                else if (type == 43) {
                    // On token expiry both the init result and the user are cleared, so
                    // getInitResult returns "" until Unity calls initHJ again.
                    GameActivity.this.initResult = "";
                    _userInfo = null;
                    UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnTokenInvalidReInit", result);
                }

            }
        });
    }

    // 获取sdk初始化结果
    public String getInitResult() {
        // Returns "" while init is pending or after a reset, "success" after type 0, or the
        // "msg||data" text of the last init error.
        return initResult;
    }

    /**
     * Each user getter returns null until a login or switch callback has filled _userInfo.
     */
    public String getToken() {
        if (_userInfo == null) {
            return null;
        }
        return _userInfo.getToken();
    }
    public String getUserId_2() {
        if (_userInfo == null) {
            return null;
        }
        return _userInfo.getUserId();
    }
    public String getExt() {
        if (_userInfo == null) {
            return null;
        }
        return _userInfo.getExt();
    }
    public String getPackageId(){
        if (_userInfo == null)
        {
            return null;
        }
        return _userInfo.getHjPackageId();
    }
    public String getPreId()
    {
        if (_userInfo == null)
        {
            return null;
        }
        return _userInfo.getPreid();
    }
    public void afsStart(String ext)
    {
        LogUtils.d("afsExt");
        HJWrapper.getInstance().afsStart(ext);
    }

    // 以下为SDK接口
    // 登录
    public void login() {
        // The wrappers from here on log their name and delegate to HJWrapper. For login, switch,
        // logout, exit and pay, the outcome arrives asynchronously through dispatchResult.
        LogUtils.d("login");
        HJWrapper.getInstance().login();
    }

    // 切换账号
    public void switchAccount() {
        LogUtils.d("switchAccount");
        HJWrapper.getInstance().switchAccount();
    }

    // 登出
    public void logout() {
        LogUtils.d("logout");
        HJWrapper.getInstance().logout();
    }

    // 退出游戏
    public void exitGame() {
        LogUtils.d("exitGame");
        HJWrapper.getInstance().exitGame();
    }

    // 是否有用户中心
    public boolean hasGAEAUserCenter() {
        LogUtils.d("hasGAEAUserCenter");
        return HJWrapper.getInstance().hasGAEAUserCenter();
    }

    // 显示用户中心
    public void showGAEAUserCenter() {
        LogUtils.d("showGAEAUserCenter");
        HJWrapper.getInstance().showGAEAUserCenter(UnityPlayer.currentActivity);
    }

    // 提交角色数据
    public void submitRoleData(String serverId, String roleId) {
        LogUtils.d("submitRoleData");
        HJWrapper.getInstance().submitRoleData(UnityPlayer.currentActivity, serverId, roleId);
    }

    // 调用支付
    public void pay(String moneyAmount, String productId, String productName, String roleId, String roleName, int roleLevel, String serverId, String serverName, String gameOrder, String payExt) {
        // Packs the separate fields into the JSON form accepted by the single-string overload.
        pay(new HJPayInfo(moneyAmount, productId, productName, roleId, roleName, roleLevel, serverId, serverName, gameOrder, payExt).toJson());
    }

    // 调用支付
    public void pay(String extensionPayJson) {
        LogUtils.d(extensionPayJson);
        // The whole JSON is logged before being passed on with the current Unity activity.
        HJWrapper.getInstance().pay(UnityPlayer.currentActivity, extensionPayJson);
    }

    // 获取渠道号
    public String getChannel() {
        LogUtils.d("getChannel");
        return HJWrapper.getInstance().getChannel();
    }

    // 社区
    public void hjBBS() {
        LogUtils.d("hjBBS");
        HJWrapper.getInstance().hjBBS(this);
    }

    // 客服
    public void hjCustomService() {
        LogUtils.d("hjCustomService");
        HJWrapper.getInstance().hjCustomService(this);
    }

    // 反馈
    public void hjFeedback() {
        LogUtils.d("hjFeedback");
        HJWrapper.getInstance().hjFeedback(this);
    }

    // 是否有YSDK视频服务
    public boolean hasYSDKVPlayer() {
        LogUtils.d("hasYSDKVPlayer");
        return HJWrapper.getInstance().hasYSDKVPlayer();
    }

    // 显示YSDK视频服务
    public void showYSDKVPlayer() {
        LogUtils.d("showYSDKVPlayer");
        HJWrapper.getInstance().showYSDKVPlayer(this);
    }

    // 是否有OPPO论坛
    public boolean hasOppoForum() {
        LogUtils.d("hasOppoForum");
        return HJWrapper.getInstance().hasOppoForum();
    }

    // 显示OPPO论坛
    public void showOppoForum() {
        LogUtils.d("showOppoForum");
        HJWrapper.getInstance().showOppoForum(this);
    }

    // 是否可以自定义流量球或者触屏区域
    public boolean IsCanControlFlowView() {
        LogUtils.d("IsCanControlFlowView");
        return HJWrapper.getInstance().IsCanControlFlowView();
    }

    // 创建流量球/触屏区域
    public void createFlowView() {
        LogUtils.d("createFlowView");
        HJWrapper.getInstance().createFlowView(this);
    }

    // 销毁流量球/触屏区域
    public void removeFlowView() {
        LogUtils.d("removeFlowView");
        HJWrapper.getInstance().removeFlowView(this);
    }

    // 通知进入活动弹框
    public void showActivePop(String content) {
        LogUtils.d("showActivePop");
        HJWrapper.getInstance().showActivePop(content);
    }

    // 投放-注册接口
    public void setTouFangRegister(String methodStr, boolean is_success)
    {
        LogUtils.d("setTouFangRegister method = " + methodStr + " is_success = " + is_success);
        HJWrapper.getInstance().setTouFangRegister(methodStr, is_success);
    }

    // 投放-充值接口
    public void setTouFangPurchase(String content_type,String content_name,String content_id,double content_num,
                                  String payment_channel,String currency, boolean is_success, double currency_amount)
    {
        LogUtils.d("setTouFangPurchase content_type = " + content_type + " content_name = " + content_name + " content_id = " + content_id + "content_num = " + content_num
        + " payment_channel = " + payment_channel + " currency="+currency+" is_success="+is_success+" currency_amount="+currency_amount);
        // The (int) casts truncate toward zero, so a content_num of 2.9 becomes 2 and a
        // currency_amount of 6.99 becomes 6.
        HJWrapper.getInstance().setTouFangPurchase(content_type, content_name, content_id, (int)content_num, payment_channel, currency, is_success, (int)currency_amount);
    }

    // 获取手机号区号
    public void getAreaCodes() {
        LogUtils.d("getAreaCodes");
        HJWrapper.getInstance().getAreaCodes();
    }

    // 获取验证码
    public void getVerificationCode(String _mobile) {
        LogUtils.d("getVerificationCode");
        // The number is passed without a leading plus, e.g. "+123456" becomes "123456". Outcomes
        // arrive as types 25 to 30.
        _mobile = removeLeadingPlus(_mobile);

        HJWrapper.getInstance().getVerificationCode(_mobile);
    }

    // 绑定手机号
    public void bindMobile(String _mobile, String _verificationCode)
    {
        LogUtils.d("bindMobile");
        _mobile = removeLeadingPlus(_mobile);

        HJWrapper.getInstance().bindMobile(_mobile, _verificationCode);
    }

    // 去掉号码前的'+'
    private String removeLeadingPlus(String _mobile)
    {
        // The number must be non-empty and non-null, because charAt(0) throws on "" and on null.
        // Only one leading '+' is removed.
        char c= _mobile.charAt(0);
        if(c == '+')
            _mobile = _mobile.substring(1);

        return _mobile;
    }

    // 是否支持更新用户信息
    public boolean hasUpdateUserInfo(){
        LogUtils.d("hasUpdateUserInfo");
        return HJWrapper.getInstance().hasUpdateUserInfo();
    }

    // 更新用户信息
    public void updateUserInfo(String userInfoJson){
        LogUtils.d("updateUserInfo");
        HJWrapper.getInstance().updateUserInfo(this, userInfoJson);
    }

    // 是否有Taptap论坛
    public boolean hasTaptapForum() {
        return HJWrapper.getInstance().hasTaptapForum();
    }

    // 显示Taptap论坛
    public void showTaptapForm() {
        HJWrapper.getInstance().showTaptapForm(this);
    }

    // 以下为GATA接口
    public void initGATA()
    {
        // Device-info and Android ID collection must be enabled before initGATA so that init
        // already gathers them.
        GATAAgent.setCollectDeviceInfo(true);
        GATAAgent.setCollectAndroidID(true);
        GATAAgent.initGATA(this);
    }

    public void gaeaLogin(String userId)
    {
        LogUtils.d("gaeaLogin");
        // Called by the HJ listener on login and account switch, as well as directly by Unity.
        GATAAgent.gaeaLogin(userId);
    }

    public void roleCreate(String serverId, String roleName) {
        LogUtils.d("roleCreate");
        GATAAgent.roleCreate(serverId, roleName);
    }

    public void roleLogin(String serverId, String roleName, double roleLevel)
    {
        LogUtils.d("roleLogin");
        // The level arrives as a double from Unity and is truncated, so 12.7 is recorded as 12.
        GATAAgent.roleLogin(serverId, roleName, (int)roleLevel);
    }

    public void roleLogout()
    {
        LogUtils.d("roleLogout");
        GATAAgent.roleLogout();
    }

    public void setLevel(double level)
    {
        LogUtils.d("setLevel");
        GATAAgent.setLevel((int)level);
    }

    public void registDeviceToken(String deviceToken)
    {
        LogUtils.d("registDeviceToken");
        GATAAgent.registDeviceToken(deviceToken);
    }

    public void setEvent(String eventName)
    {
        LogUtils.d("setEvent");
        GATAAgent.setEvent(eventName);
    }

    public void setEvent(String eventName, String params)
    {
        LogUtils.d("setEvent");
        GATAAgent.setEvent(eventName, params);
    }

    public void setEvent(String eventName, HashMap<String,String> params)
    {
        LogUtils.d("setEvent");
        GATAAgent.setEvent(eventName, params);
    }

    public void beginEvent(String eventName)
    {
        LogUtils.d("beginEvent");
        GATAAgent.beginEvent(eventName);
    }

    public void endEvent(String eventName, String params) {
        LogUtils.d("endEvent");
        // A null or empty params string ends the call early, and no end event is sent at all.
        if (params == null || params.isEmpty())
            return;

        // Turns Unity's "key:value|key:value" string into a map.
        HashMap<String,String> hashMap = new HashMap();

        //unity传string,分割成hashmap
        String[] pairs = params.split("\\|");
        // Example: "a:1|b|c:2:3" gives {a=1, b="", c=2}. Text after a second colon is dropped, and
        // a piece with no colon maps to an empty value.
        for(String pair : pairs){
            String[] item = pair.split(":");
            // A piece that starts with ':' splits into ["", value] and so is stored under the
            // empty key.
            if (item.length >= 2) {
                hashMap.put(item[0], item[1]);
            }else if(item.length == 1) {
                hashMap.put(item[0], "");
            }
        }

        GATAAgent.endEvent(eventName, hashMap);
    }

    public void setError(String context)
    {
        LogUtils.d("setError");
        GATAAgent.setError(context);
    }

    public void checkNetworkStatus(String networkUrls)
    {
        LogUtils.d("checkNetworkStatus");
        if (networkUrls == null || networkUrls.isEmpty())
            return;

        //分割成数组
        String[] urlArr = networkUrls.split("\\|");
        // Each "|"-separated piece becomes one address. Empty pieces in the middle are kept, and
        // trailing empty ones are dropped by split.
        List<String> urlList = new ArrayList<>();
        for (String value : urlArr) {
            urlList.add(value);
        }

        GATAAgent.checkNetworkStatus(urlList);
    }

    public String gataGetVersionName()
    {
        LogUtils.d("gataGetVersionName");
        return GATAAgent.getVersionName();
    }

    public String gataGetChannel()
    {
        LogUtils.d("gataGetChannel");
        return GATAAgent.getChannel();
    }

    public String gataGetAppId()
    {
        LogUtils.d("gataGetAppId");
        return GATAAgent.getAppId();
    }

    public boolean isInitialized() {
        LogUtils.d("isInitialized");
        return GATAAgent.isInitialized();
    }


    public String getDeviceId_2() {
        // Returns "" before GATA is initialised. Otherwise it tries IMEI, OAID, Android ID and the
        // GATA device id in that order, taking the first non-null one. The result is null if all
        // four are null.
        if (GATAAgent.isInitialized()) {
            String deviceId = GATADevice.getImei(this);
            if (deviceId == null)
                deviceId = GATADevice.getOAID(this);

            if (deviceId == null)
                deviceId = GATADevice.getAndroidID(this);

            if (deviceId == null)
                deviceId = GATADevice.getDeviceId(this);

            return deviceId;
        } else {
            return "";
        }
    }

    public String getDeviceId1() {
        if (GATAAgent.isInitialized()) {
            return GATADevice.getMac(this);
        } else {
            return "";
        }
    }

    public String getDeviceId2() {
        // Reads the static adId field directly, so the value is whatever GATADevice has filled in
        // by now and may be null.
        if (GATAAgent.isInitialized()) {
            return GATADevice.adId;
        } else {
            return "";
        }
    }

    public String getDeviceIP() {
        if(GATAAgent.isInitialized()) {
            return GATADevice.getIp(this);
        } else {
            return "";
        }
    }

    /**
     * Read only in the init-success branch. Default true, and it may be turned off by the "tpns"
     * entry of the third-party data.
     */
    public static boolean XGIsOpen = true;
    /**
     * Gson serialises the public fields by name, so the JSON keys are exactly these field names,
     * e.g. {"moneyAmount":"6","productId":"p1",...}. Renaming a field changes the pay payload.
     */
    private class HJPayInfo {
        public String moneyAmount;
        public String productId;
        public String productName;
        public String roleId;
        public String roleName;
        public int roleLevel;
        public String serverId;
        public String serverName;
        public String gameOrder;
        public String payExt;

        public HJPayInfo(String moneyAmount, String productId, String productName, String roleId, String roleName, int roleLevel, String serverId, String serverName, String gameOrder, String payExt) {
            this.moneyAmount = moneyAmount;
            this.productId = productId;
            this.productName = productName;
            this.roleId = roleId;
            this.roleName = roleName;
            this.roleLevel = roleLevel;
            this.serverId = serverId;
            this.serverName = serverName;
            this.gameOrder = gameOrder;
            this.payExt = payExt;
        }

        /**
         * A new Gson instance is created per call. The object holds only the values given to the
         * constructor.
         */
        public String toJson() {
            return new Gson().toJson(this);
        }
    }


    /**
     * Only the most recently started download is tracked. Starting a new one replaces this
     * reference without touching the previous thread.
     */
    private HttpDownloader httpDownloader;
    public void HttpDownload(String url, String rootPath, String filePath, String md5, String sign)
    {
        // Each call builds and starts a new downloader thread, and the download runs off the
        // calling thread.
        httpDownloader = new HttpDownloader(url, rootPath, filePath, md5, sign);
        httpDownloader.start();
    }

    public void StopDownload()
    {
        // Returns early when no download is tracked.
        if (httpDownloader == null)
            return;

        // StopDown is asked only of a thread that is still running.
        if (httpDownloader.isAlive())
            httpDownloader.StopDown();

        // Clearing the reference makes a second StopDownload call a no-op.
        httpDownloader = null;
    }

    /**
     * 6.0动态权限申请的回调，如果同意了权限就打开相机或者本地相册
     * 否则逐个提示未获得的权限
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the batch request from checkPermission is handled, and other request codes fall
        // through.
        switch (requestCode) {
            case REQUEST_PERMISSIONS:
                notPermission.clear();
                int count = 0;
                // grantResults and permissions are parallel arrays, so the name of each denied
                // permission is taken from the same index.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        count++;
                    } else {
                        notPermission.add(permissions[i]);
                    }
                }
                // When every result is a grant, the picker chosen by OpenAlbum_Sdk or
                // OpenCamera_Sdk is opened now. An empty grantResults array also satisfies count
                // == length and takes this branch.
                if (count == grantResults.length) {
                    // currentRequestCode selects the action, so a crop variant opens the same
                    // picker and the crop happens later in onAlbumResult.
                    if (currentRequestCode == LocalAlbum || currentRequestCode == LocalAlbum_Crop) {
                        CustomPhotoUtil.openPic(this, currentRequestCode);
                    }else if(currentRequestCode == TakePhoto || currentRequestCode == TakePhoto_Crop){
                        CustomPhotoUtil.takePicture(this, GetTempPicSavePath(), currentRequestCode);
                    }
                } else {
                    // Shows the first explanation dialog. Further dialogs follow through the
                    // listener on its confirm button.
                    echoPermission();
                }
                break;
        }
    }


    /**
     * 文件夹存放的到的图片
     */
    Uri GetTempPicSavePath()
    {
        // Always the same file name in the app-specific external directory, so each capture
        // overwrites the previous temp image. This also sets imageFile for SendTempPicToUnity.
        imageFile = new File(getExternalFilesDir(null), ImageName);
        // getParentFile is the external files directory. It is created if missing, and the mkdirs
        // result is not checked.
        if(!imageFile.getParentFile().exists())
        {
            imageFile.getParentFile().mkdirs();
        }

        //兼容7.0
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, this.getPackageName()+".fileprovider", imageFile);
        } else {
            uri = Uri.fromFile(imageFile);
        }

        return uri;
    }

    private void echoPermission() {
        // Works from the end of the list: it shows a dialog for the last denied permission and
        // then removes it.
        int index = notPermission.size();
        if (index > 0) {
            // Permissions other than the three handled below still get removed without a dialog.
            String PermissionName = notPermission.get(index-1);
            if(PermissionName.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                echoWriteExternalStorage();
            }else if(PermissionName.equals(Manifest.permission.READ_EXTERNAL_STORAGE)){
                echoReadExternalStorage();
            }else if(PermissionName.equals(Manifest.permission.CAMERA)){
                echoCAMERAPermission();
            }

            // Removal happens after the dialog is shown, so the listener's next echoPermission
            // call sees the shorter list.
            notPermission.remove(index-1);
        }
    }

    private void echoWriteExternalStorage(){
        // When the system would show a rationale, the dialog carries the chaining listener.
        // Otherwise it has no confirm action and only points the user to the settings screen,
        // which ends the chain.
        boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (showRationale) {
            // Write and read storage use the same message text, so a user who denied both sees the
            // same text twice.
            ShowAlertBuilder("申请读写手机存储权限, 才能为您读取本地照片", confirmStr, listener);
        } else {
            ShowAlertBuilder("需要读写手机存储权限, 才能使用该功能\n 请前往 设置--应用管理--应用权限 \n 开启读写手机存储权限", confirmStr, null);
        }
    }

    private void echoReadExternalStorage(){
        boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (showRationale) {
            ShowAlertBuilder("申请读写手机存储权限, 才能为您读取本地照片", confirmStr, listener);
        } else {
            ShowAlertBuilder("需要读写手机存储权限, 才能使用该功能\n 请前往 设置--应用管理--应用权限 \n 开启读写手机存储权限", confirmStr, null);
        }
    }

    private void echoCAMERAPermission(){
        boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA);
        if (showRationale) {
            ShowAlertBuilder("申请相机权限, 才能拍摄自定义照片", confirmStr, listener);
        } else {
            ShowAlertBuilder("需要相机拍照权限, 才能使用该功能\n 请前往 设置--应用管理--应用权限 \n 开启相机拍照权限", confirmStr, null);
        }
    }

    /**
     * A null listener still shows the confirm button, and pressing it only dismisses the dialog.
     */
    private void ShowAlertBuilder(String msg, String confirm, DialogInterface.OnClickListener listener){
        AlertDialog.Builder builder = new AlertDialog.Builder(GameActivity.this);
        builder.setMessage(msg);
        builder.setPositiveButton(confirm, listener);
        builder.show();
    }

    //6.0权限申请
    boolean checkPermission() {
        // Below API 23 permissions are granted at install, so the picker can open at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            // Any single missing permission triggers a request for the whole array.
            boolean anyDenied = false;
            for (int i = 0; i < permissions.length; i++) {
                if (ContextCompat.checkSelfPermission(getApplicationContext(), permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    anyDenied = true;
                    break;
                }
            }
            if (anyDenied) {
                // Returns false so the caller does not open the picker. onRequestPermissionsResult
                // opens it later if everything is granted.
                ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSIONS);
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Checks one permission only and never shows a request dialog.
     */
    boolean checkPermission(String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            boolean denied = false;
            if (ContextCompat.checkSelfPermission(getApplicationContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                denied = true;
            }

            if (denied) {
                return false;
            } else {
                return true;
            }
        }
    }

    //////////// UnityMessage
    /** 打开相册 */
    public void OpenAlbum_Sdk(boolean isNeedCrop, float ratioSX, float ratioSY)
    {
        // The crop flag only selects the request code. onAlbumResult reads it to decide whether to
        // crop.
        if(isNeedCrop) {
            currentRequestCode = LocalAlbum_Crop;
        }else{
            currentRequestCode = LocalAlbum;
        }

        // The ratios are handed to CustomPhotoUtil before any picker opens, and its image-handling
        // calls later read them.
        CustomPhotoUtil.SetCompressWidth(ratioSX);
        CustomPhotoUtil.SetCompressHeight(ratioSY);

        // If permissions are missing, the picker opens from onRequestPermissionsResult instead,
        // using currentRequestCode saved above.
        if(checkPermission())
            CustomPhotoUtil.openPic(this, currentRequestCode);
    }

    public void OpenCamera_Sdk(boolean isNeedCrop, float ratioSX, float ratioSY)
    {
        if(isNeedCrop) {
            currentRequestCode = TakePhoto_Crop;
        }else{
            currentRequestCode = TakePhoto;
        }

        CustomPhotoUtil.SetCompressWidth(ratioSX);
        CustomPhotoUtil.SetCompressHeight(ratioSY);
        // GetTempPicSavePath runs only when the camera is actually launched, which sets imageFile
        // for the result handler.
        if(checkPermission())
            CustomPhotoUtil.takePicture(this, GetTempPicSavePath(), currentRequestCode);
    }

    /**
     * A resultCode of 0 (Activity.RESULT_CANCELED) returns at once, so a cancelled pick, capture
     * or crop sends nothing to Unity. Request codes outside 101 to 105 are ignored.
     */
    private void onAlbumResult(int requestCode, int resultCode, Intent data) {
        // 取消时不处理
        if (resultCode == RESULT_CANCELED) { return; }

        switch (requestCode) {
            case LocalAlbum:
                HandleLocalAlbumActivityResult(data);
                break;
            case TakePhoto:
                HandleTakePhotoActivityResult(data);
                break;
            case LocalAlbum_Crop:
                // For a crop pick, the gallery Uri goes to the cropper, and the cropped file comes
                // back as CROP_PHOTO.
                startPhotoZoom(data.getData());
                break;
            case TakePhoto_Crop: {
                // The camera wrote to the temp file, so the same Uri is rebuilt and passed to the
                // cropper as the input image.
                startPhotoZoom(GetTempPicSavePath());
            }
            break;
            case CROP_PHOTO:
                // The cropper wrote its output to imageFile, so this goes through the same reader
                // as an uncropped photo.
                HandleCropPhotoActivityResult(data);
                break;
        }
    }

    /*********************************选择本地图片******************************************/
    //处理从相册中返回的结果
    void HandleLocalAlbumActivityResult(Intent data)
    {
        // The gallery result is read from the returned Intent, unlike camera results, which are
        // read from imageFile.
        Uri originalUri = data.getData();
        String ImagePathString = CustomPhotoUtil.getRealPathFromUri(this, originalUri);
        // The image is loaded through CustomPhotoUtil from the resolved path, and
        // CheckOutImageSize then decides whether it can be used.
        Bitmap bitmap = CustomPhotoUtil.lessenUriImage(ImagePathString);

        // Images that fail the size check are not converted, and Unity gets the resolution error
        // instead.
        if(CustomPhotoUtil.CheckOutImageSize(bitmap)) {
            // readPictureDegree returns the rotation for the file, and a non-zero value makes the
            // bitmap rotate before conversion.
            int degree = CustomPhotoUtil.readPictureDegree(ImagePathString);
            if (degree != 0) {
                // 旋转照片角度
                bitmap = CustomPhotoUtil.rotateBitmapByDegree(bitmap, degree);
            }

            UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "GetPhoto_SdkBack", CustomPhotoUtil.bitmapToBase64(bitmap));
        }else{
            // The error text goes through the GetPhotoError_SdkBack callback. The same channel
            // also carries the success text in UpdateAlbum.
            UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "GetPhotoError_SdkBack", "该图片分辨率不支持");
        }
    }

    public void startPhotoZoom(Uri uri){
        // A null Uri (for example a gallery result without data) starts no crop.
        if(uri == null){
            return;
        }
        Intent intent = new Intent("com.android.camera.action.CROP");

        // Covers the album-crop path, where GetTempPicSavePath was never called, so the crop
        // output has somewhere to go.
        if (imageFile == null) {
            imageFile = new File(getExternalFilesDir(null), ImageName);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri outputUri = FileProvider.getUriForFile(this, this.getPackageName()+".fileprovider", imageFile);
            intent.setDataAndType(uri, "image/*");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            Uri outputUri = Uri.fromFile(imageFile);
            intent.setDataAndType(uri, "image/*");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        }

        // These extras ask the crop activity for a square (1:1) crop without face detection.
        intent.putExtra("circleCrop", false);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // With return-data false, the cropper writes to EXTRA_OUTPUT instead of returning the
        // bitmap in the result Intent, which is why CROP_PHOTO reads imageFile.
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection",true); //去除人脸识别

        // The crop result returns through onActivityResult as CROP_PHOTO.
        startActivityForResult(intent, CROP_PHOTO);
    }

    /*********************************拍摄照片******************************************/
    //处理从相机中返回的结果
    void HandleTakePhotoActivityResult(Intent data)
    {
        // The camera writes to imageFile, so the result is read from that file rather than from
        // the Intent.
        SendTempPicToUnity(data);
    }

    /**
     * 读取临时图片并交给unity端
     */
    private void SendTempPicToUnity(Intent data){
        //兼容7.0
        Uri uri;
        // The Uri is rebuilt from imageFile in the same way as in GetTempPicSavePath.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, this.getPackageName()+".fileprovider", imageFile);
        } else {
            uri = Uri.fromFile(imageFile);
        }

        // getRealPathFromUri may not resolve a FileProvider Uri to a path. A null result falls
        // back to the file's own path below.
        String ImagePathString = CustomPhotoUtil.getRealPathFromUri(this, uri);
        if(ImagePathString == null){
            ImagePathString = imageFile.getPath();
        }

        // The same load, size check, rotation and conversion as in the album path, but read from
        // the temp file.
        Bitmap bitmap = CustomPhotoUtil.lessenUriImage(ImagePathString);
        if(CustomPhotoUtil.CheckOutImageSize(bitmap)) {
            // Failures in rotation or conversion are logged, and Unity receives the error text.
            try
            {
                int degree = CustomPhotoUtil.readPictureDegree(ImagePathString);
                if (degree != 0) {
                    // 旋转照片角度
                    bitmap = CustomPhotoUtil.rotateBitmapByDegree(bitmap, degree);
                }

                UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "GetPhoto_SdkBack", CustomPhotoUtil.bitmapToBase64(bitmap));
            }catch (Exception e)
            {
                // The exception text is logged under the tag "error".
                Log.e("error",e.toString());
                UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "GetPhotoError_SdkBack", e.toString());
            }
        }else{
            // Unity gets the same resolution error as in the album path.
            UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "GetPhotoError_SdkBack", "该图片分辨率不支持");
        }
    }

    void HandleCropPhotoActivityResult(Intent data)
    {
        SendTempPicToUnity(data);
    }
    void UpdateAlbum(String filePath) {
        Log.i("AutoLog", "------------filePath" + filePath);

        // Asks the media scanner to index the file so it shows up in the gallery.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(filePath));
        intent.setData(uri);
        sendBroadcast(intent);

        // The success text "保存成功" is sent through the same callback name that carries photo
        // errors.
        UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "GetPhotoError_SdkBack", "保存成功");
    }

    public boolean areSizeAndRateSupported(int width, int height, int rate) {
        // Scans every codec on the device. The result becomes true once any H.264 ("video/avc")
        // encoder accepts width, height and rate together, and it never goes back to false.
        int codecCount = MediaCodecList.getCodecCount();
        boolean result = false;

        for (int i = 0; i < codecCount; i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            // Decoders are skipped because only encoding capability is asked about.
            if (!info.isEncoder()) {
                // 只检查编码器
                continue;
            }
            String[] types = info.getSupportedTypes();

            for (int j = 0; j < types.length; j++) {
                // Within each encoder, only the H.264 MIME type is checked.
                if (types[j].equals("video/avc")) {
                    // H.264编码器
                    MediaCodecInfo.VideoCapabilities videoCaps = info.getCapabilitiesForType(types[j]).getVideoCapabilities();
                    if (videoCaps != null) {
                        Boolean supported = videoCaps.areSizeAndRateSupported(width, height, rate);
                        // A later encoder that does not support the size cannot reset a true
                        // result.
                        if (supported && !result) {
                            result = supported;
                        }
                    }
                }
            }
        }
        // Returns false when the device has no H.264 encoder at all.
        return result;
    }

    public void showToast(final String message) {
        // Toasts and dialogs are posted to the UI thread, because Android requires them to be
        // created there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(UnityPlayer.currentActivity, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    public void showDialog(final String title, final String message){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity);
                builder.setTitle(title);
                builder.setMessage(message);
                // The empty handler only lets the button dismiss the dialog.
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
            }
        });
    }
    //region  剪切板代码
    static public ClipboardManager clipboard;
    /**
     * The application context, set in onCreate. Until then copyTextToClipboard has no context to
     * use.
     */
    static private Context instance;

    /**
     * 复制到剪贴板
     */
    public void copyTextToClipboard(String strText)
    {
        // Gives the calling thread a Looper if it has none, before the clipboard service is
        // obtained.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        // getTextFromClipboard obtains the clipboard service in the same way.
        clipboard = (ClipboardManager)instance.getSystemService(Context.CLIPBOARD_SERVICE);

        ClipData clipData = ClipData.newPlainText("data", strText);
        clipboard.setPrimaryClip(clipData);
    }

    /**
     * 从剪贴版获取内容
     */
    public String getTextFromClipboard()
    {
        String result = "";
        clipboard = (ClipboardManager)instance.getSystemService(Context.CLIPBOARD_SERVICE);
        // Only plain-text clips are read, and only the first item. Anything else, or no clip at
        // all, yields "".
        if (clipboard != null && clipboard.hasPrimaryClip() && clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
            result = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        }

        return result;
    }
    //endregion

    //region 信鸽推送
    /**
     * 初始化信鸽推送
     */
    public void initXG() {
        // Vendor push channels are enabled and configured before registerPush, so registration
        // includes them.
        XGPushConfig.enableOtherPush(getApplicationContext(), true);
        //小米渠道厂商推送
        XGPushConfig.setMiPushAppId(getApplicationContext(), "YOUR_MIPUSH_APP_ID");
        XGPushConfig.setMiPushAppKey(getApplicationContext(), "YOUR_MIPUSH_APP_KEY");
        //OppoPush通道的初始化
        XGPushConfig.enableOppoNotification(getApplicationContext(), true);
        XGPushConfig.setOppoPushAppId(getApplicationContext(), "YOUR_OPPO_PUSH_APP_ID");
        XGPushConfig.setOppoPushAppKey(getApplicationContext(), "YOUR_OPPO_PUSH_APP_KEY");

        // Runs only from the init-success branch when XGIsOpen is true. Both results go back to
        // Unity.
        XGPushManager.registerPush(getApplicationContext(), new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                // On success the push token goes to GATA first and then to Unity under
                // GetXgToken_SdkBack.
                GATAAgent.registDeviceToken(data.toString());
                UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "GetXgToken_SdkBack", data.toString());
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                // On failure Unity receives only the numeric error code, as text.
                UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "GetXgTokenFail_SdkBack", String.valueOf(errCode));
            }
        });
    }

    public String GetXGDeviceToken() {
        // Reads the token stored by the push library, which is only available after registerPush
        // has succeeded.
        return XGPushConfig.getToken(UnityPlayer.currentActivity.getApplicationContext());
    }
    //endregion

    //region 退出游戏

    public static void ExitGame() {
        // Static so Unity can call it without an instance. It closes every activity in the task
        // and then ends the process.
        Log.d(LogUtils.TAG, "-------------ExitGame------------- ");
        //调用finishAffinity退出activity
        UnityPlayer.currentActivity.finishAffinity();
        // System.exit(0) stops the process right after finishAffinity is requested.
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    //endregion

    public static void Test(String txt){
        // Static, so it posts to the UI thread of the current Unity activity.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(UnityPlayer.currentActivity, txt, Toast.LENGTH_LONG).show();
            }
        });
    }

    public void RefreshPhoto(String filePath){
        File file = new File(filePath);
        // A missing file is ignored without any message to Unity.
        if (!file.exists()) {
            return;
        }
        String fileName=file.getName();
        int dotIndex = fileName.lastIndexOf('.');
        if (dotIndex > 0) {
            fileName = fileName.substring(0, dotIndex);
        }

        Log.i("AutoLog", "savePhoto FilePath = "+file.getPath()+
                " exists = "+file.exists()+
                "tile = "+fileName);

        // The whole file is decoded at full size before insertion.
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        // Adds the image to the system media store as a new entry, with the file's name less its
        // extension as title and "AotuScreen" as description.
        android.provider.MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, fileName , "AotuScreen");

    }

}
