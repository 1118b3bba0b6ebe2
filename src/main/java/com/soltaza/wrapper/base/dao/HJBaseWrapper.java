/*
 * Adapts one channel SDK to the game. It forwards Activity lifecycle calls, drives init, login,
 * pay and account services through HJApi, and reports every outcome to the game through one
 * HJResultDispatchListener. HJApi replies asynchronously as Messages to mHandler, which runs on
 * the main looper, updates shared state and calls the listener. init must run first, because it
 * sets mContext, mHJInitInfo and mHJInitListener, which most later paths use. Login and pay
 * proceed only when isHJInitialization (set on the HJ init success message) and
 * isSDKInitialization are both true. This class never sets isSDKInitialization, so a subclass must
 * raise it once its channel SDK is ready.
 */
package com.soltaza.wrapper.base.dao;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.soltaza.HJApi;
import com.google.gson.Gson;
import com.soltaza.wrapper.HJResultCode;
import com.soltaza.wrapper.bean.HJInitInfo;
import com.soltaza.wrapper.bean.HJOrderInfo;
import com.soltaza.wrapper.bean.HJPayInfo;
import com.soltaza.wrapper.bean.HJRoleInfo;
import com.soltaza.wrapper.bean.HJShareParams;
import com.soltaza.wrapper.bean.HJUserInfo;
import com.soltaza.wrapper.dialog.HJAlertDialog;
import com.soltaza.wrapper.dialog.HJDialogManager;
import com.soltaza.wrapper.dialog.HJPrivacyAgreementDialog;
import com.soltaza.wrapper.listener.HJResultDispatchListener;
import com.soltaza.wrapper.util.HJAFSUtil;
import com.soltaza.wrapper.util.HJInitUtil;
import com.soltaza.wrapper.util.HJLog;
import com.soltaza.wrapper.util.HJPreferenceHelper;

import java.math.BigDecimal;

/**
 * 你可以继承HJBaseWrapper类，根据需求重写相关方法
 */

public abstract class HJBaseWrapper {

    public static final String orderID = "orderID";
    public static final String orderTime = "orderTime";

    /**
     * Activity passed to init and kept for dialogs, preferences and the init retry; it is null
     * until init runs.
     */
    public Activity mContext;
    /**
     * Game callback stored by init. Several paths, including pay and most mHandler cases, call it
     * without a null check, so they depend on init having run.
     */
    public HJResultDispatchListener mHJInitListener;
    /**
     * Config loaded from HJInitUtil.getGlobalConfig during init; the custom service, feedback,
     * pop-up and order calls all read it.
     */
    public HJInitInfo mHJInitInfo;

    /**
     * Becomes true only after login completion passes handleLoginSuccess (directly or after the
     * privacy dialog is agreed); pay refuses to order while it is false.
     */
    public boolean isLogin = false;
    /**
     * Copied from the init success bundle; it gates both hasBBS and hjBBS.
     */
    public boolean isOpenForum = false;
    /**
     * Set true by handleHJInitSuccess and never reset in this class.
     */
    protected boolean isHJInitialization = false;
    protected boolean isSDKInitialization = false;
    /**
     * login returns early while this is true; this class only reads it.
     */
    protected boolean isLoging = false;
    /**
     * The pay request in progress. pay clears it first, then rebuilds it from JSON;
     * handleOrderData later reads its rounded amount.
     */
    public HJPayInfo mHjPayInfo;
    /**
     * Last role parsed by submitRoleData. It is null until then, and a failed parse also leaves it
     * null.
     */
    public HJRoleInfo mGameUserInfo;

    /**
     * Defaults to true; a subclass overrides it when its channel has no logout entry.
     */
    public boolean hasLogout() {
        return true;
    }

    public boolean hasSwitchAccount() {
        return true;
    }

    /**
     * activity#onStart()
     */
    public void onStart(Activity context) {
        HJLog.i("onStart");
        // Start, stop and destroy are forwarded to the HJAFSUtil singleton; the other lifecycle
        // hooks only log.
        HJAFSUtil.getInstance().onStart();
    }

    /**
     * activity#onStop()
     */
    public void onStop(Activity context) {
        HJLog.i("onStop");
        HJAFSUtil.getInstance().onStop();
    }

    /**
     * activity#onResume()
     */
    public void onResume(Activity context) {
        HJLog.i("onResume");
    }

    /**
     * activity#onPause()
     */
    public void onPause(Activity context) {
        HJLog.i("onPause");
    }

    /**
     * activity#onRestart()
     */
    public void onRestart(Activity context) {
        HJLog.i("onRestart");
    }

    /**
     * activity#onDestroy()
     */
    public void onDestroy(Activity context) {
        HJLog.i("onDestroy");
        HJAFSUtil.getInstance().onDestroy();
    }

    /**
     * activity#onNewIntent(Intent)
     */
    public void onNewIntent(Activity context, Intent intent) {
        HJLog.i("onNewIntent");
    }

    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        // Logs the calling thread's name along with the codes; the base does nothing else with the
        // result.
        HJLog.i("onActivityResult requestCode:" + requestCode + "_resultCode:" + resultCode + Thread.currentThread().getName());
    }

    /**
     * activity#onConfigurationChanged(Configuration)
     */
    public void onConfigurationChanged(Activity context, Configuration newConfig) {
        HJLog.i("onConfigurationChanged");
    }

    /**
     * activity#onSaveInstanceState(Bundle)
     */
    public void onSaveInstanceState(Activity context, Bundle outState) {
        HJLog.i("onSaveInstanceState");
    }

    /**
     * activity#onRequestPermissionsResult
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        HJLog.i("onRequestPermissionsResult");
    }

    public void init(Activity activity, HJResultDispatchListener listener) {
        // The thread name is logged because HJApi callbacks come back on the main-looper handler
        // regardless of the caller's thread.
        HJLog.i("init" + Thread.currentThread().getName());
        HJLog.i(Thread.currentThread().getName());
        mHJInitListener = listener;
        // A null config is logged and then ends the process with System.exit(0), so the steps
        // below never run with a missing config.
        mHJInitInfo = HJInitUtil.getGlobalConfig(activity);
        if (null == mHJInitInfo) {
            HJLog.e("初始化参数错误，请检查参数");
            System.exit(0);
        }
        // App id, package id and channel go into the shared HJUserInfo singleton before appInit,
        // so it is filled when the HJ side starts.
        HJUserInfo.getInstance().setAppId(mHJInitInfo.getAppId());
        HJUserInfo.getInstance().setHjPackageId(mHJInitInfo.getHjPackageId());
        HJUserInfo.getInstance().setChannel(getChannel());
        // mContext is assigned only after the config check; login's re-init path reuses this
        // stored Activity and listener.
        mContext = activity;
        // appInit reports back through mHandler: 11003 leads to handleHJInitSuccess, and 11004
        // reports INIT_FAILED and schedules another appInit.
        HJApi.appInit(activity, mHJInitInfo, mHandler);
        // Channel SDK init starts right after HJ init, so it runs alongside it; both flags must be
        // set before login or pay proceed.
        initChannelSDK();
    }

    /**
     * Called at the end of every init, including re-inits started by login.
     */
    protected abstract void initChannelSDK();

    /**
     * Never retries itself. When either init flag is false it only re-runs init, and the game must
     * call login again afterwards.
     */
    public void login() {
        HJLog.i("login" + Thread.currentThread().getName());
        // Returns silently, with no callback, while HJApi.isDownloadApk is set.
        if (HJApi.isDownloadApk) {
            return;
        }
        if (isLoging) {
            HJLog.d("can not login in repeatedly");
            return;
        }
        if (isHJInitialization && isSDKInitialization) {
            HJLog.i("初始化成功，调用渠道SDK登录接口");
            channelSDKLogin();
        } else {
            init(mContext, mHJInitListener);
        }
    }


    /**
     * Reached only from login, after both init flags are true and isLoging is false.
     */
    protected abstract void channelSDKLogin();

    public void switchAccount() {
        HJLog.i("switchAccount" + Thread.currentThread().getName());
    }

    public void logout() {
        HJLog.i("logout");
    }

    /**
     * Shows a confirm dialog. Confirm sends code 7 with EXIT_GAME and cancel sends code 9 with
     * CONTINUE_GAME. This method does not end the process; the game acts on the code.
     */
    public void exitGame() {
        HJLog.i("exitGame");
        HJDialogManager.showExitDialog(mContext, new HJAlertDialog.OnClickListener() {
            @Override
            public void onClick() {
                HJLog.i("EXIT_SUCCESS");
                //此处是退出游戏操作
                if (mHJInitListener != null) {
                    mHJInitListener.dispatchResult(7, HJResultCode.EXIT_GAME.toString(), null);
                }
            }
        }, new HJAlertDialog.OnClickListener() {
            @Override
            public void onClick() {
                HJLog.i("EXIT_CANCEL");
                //此处是取消退出游戏操作
                if (mHJInitListener != null) {
                    mHJInitListener.dispatchResult(9, HJResultCode.CONTINUE_GAME.toString(), null);
                }
            }
        });
    }

    /**
     * Order of checks: init flags, then login and a non-empty user id, then HJApi.IsLoading, then
     * a positive amount. Each failure sends code -2 directly to the listener. Only a request that
     * passes all of them reaches HJApi.order.
     */
    public void pay(Activity activity, String jsonData) {
        HJLog.i("pay" + Thread.currentThread().getName());
        if (isHJInitialization && isSDKInitialization) {
            if (isLogin && !TextUtils.isEmpty(HJUserInfo.getInstance().getUserId())) {//登录并且用户id不为空
                // A pay already in progress in HJApi is rejected with PAY_ING, and the stored pay
                // info stays that of the pending order, whose reply reads its amount.
                if (HJApi.IsLoading()) {
                    mHJInitListener.dispatchResult(-2, HJResultCode.PAY_ING.toString(), null);
                    HJLog.i("正在支付，不能重复支付");
                    return;
                }
                // Cleared only past the PAY_ING check, so a pending order keeps its info.
                mHjPayInfo = null;
                // The JSON must map onto HJPayInfo fields. A zero or negative amount clears the
                // info and reports PAY_FAILURE.
                mHjPayInfo = new Gson().fromJson(jsonData, HJPayInfo.class);
                if (mHjPayInfo.getMoneyAmount() <= 0) {
                    mHjPayInfo = null;
                    mHJInitListener.dispatchResult(-2, HJResultCode.PAY_FAILURE.toString(), null);
                    return;
                }
                //构造订单金额到2位小数的double逻辑判断
                BigDecimal roundedAmount = new BigDecimal(mHjPayInfo.getMoneyAmount()).setScale(2, BigDecimal.ROUND_HALF_UP);
                mHjPayInfo.setMoneyAmount(Double.parseDouble(roundedAmount.toString()));

                mHjPayInfo.setChannelUserId(HJUserInfo.getInstance().getUserId());
                // The server name is filled only if a role was submitted earlier; otherwise the
                // parsed value stays.
                if(mGameUserInfo!=null){
                    mHjPayInfo.setServerName(mGameUserInfo.getZoneName());
                }
                // An empty or missing payExt gets the fixed default "gaea".
                if (TextUtils.isEmpty(mHjPayInfo.getPayExt())) {
                    mHjPayInfo.setPayExt("gaea");
                }
                // Results come back on mHandler: 13002 goes to handleOrderData, and 13001 reports
                // code 11 with PAY_FAILURE.
                HJApi.order(mContext, mHjPayInfo, HJUserInfo.getInstance(), mHJInitInfo, mHandler);
            } else {
                HJLog.i("没有登录");
                mHJInitListener.dispatchResult(-2, HJResultCode.HJ_NOT_LOGIN.toString(), null);
            }
        } else {
            HJLog.i("没有初始化完成");
            mHJInitListener.dispatchResult(-2, HJResultCode.PAY_FAILURE.toString(), null);
        }
    }

    //是否用户中心功能
    public boolean hasGAEAUserCenter() {
        HJLog.i("isShowUserCenter");
        return false;
    }

    public void showGAEAUserCenter(Activity activity) {
        HJLog.i("gaeaUserCenter");
    }

    /**
     * Null data is logged and ignored, leaving the previous role in place. Any other data replaces
     * mGameUserInfo, even when parsing gives null.
     */
    public void submitRoleData(Activity activity, String type, String data) {
        HJLog.i("submitRoleData");
        if (data == null) {
            HJLog.e("submitRoleData data is null");
            return;
        }
        HJLog.d("type:" + type + "_data:" + data);
        mGameUserInfo = new Gson().fromJson(data, HJRoleInfo.class);
        if (mGameUserInfo == null) {
            HJLog.e("submitRoleData fail");
        } else {
            HJLog.i(mGameUserInfo.toString());
        }
        // Only the "loginRole" type asks HJApi for the post-login pop-up; handleHJInitSuccess asks
        // for the "login_before" one.
        if ("loginRole".equals(type)) {
            HJApi.showLoginPop(mHJInitInfo, HJUserInfo.getInstance(), null, mHandler, "login_after");
        }
    }

    public void createFlowView(Activity activity) {
        HJLog.i("createFlowView");
    }

    public void removeFlowView(Activity activity) {
        HJLog.i("removeFlowView");

    }

    public boolean IsCanControlFlowView() {
        HJLog.i("IsCanControlFlowView");
        return false;
    }

    public void other(Activity activity) {
        HJLog.i("other");
    }

    public void setChannelUserId(String channelUserId) {
        HJLog.i("setChannelUserId：" + channelUserId);
        // Stored in the shared HJUserInfo singleton; pay requires this id to be non-empty.
        HJUserInfo.getInstance().setUserId(channelUserId);
    }

    //是否用户论坛功能
    public boolean hasBBS() {
        return isOpenForum;
    }

    //调用论坛
    public void hjBBS(Activity activity) {
        HJLog.i("showBBS");
        // Needs a role from submitRoleData, since the role id and name are read from
        // mGameUserInfo.
        if (isOpenForum)
            HJApi.showBBS(activity, HJUserInfo.getInstance(), mHJInitInfo, mGameUserInfo.getRoleId(), mGameUserInfo.getRoleName());
    }

    //调用客服
    public void hjCustomService(Activity activity) {
        HJLog.i("hjCustomService");
        // Opens only when both the custom id and key are configured; it also reads zone, role id
        // and role name from the submitted role.
        if (!TextUtils.isEmpty(mHJInitInfo.getHjCustomId()) && !TextUtils.isEmpty(mHJInitInfo.getHjCustomKey())) {
            HJApi.showCustomService(activity, mHJInitInfo,
                    HJUserInfo.getInstance().getToken(), HJUserInfo.getInstance().getUserId(),
                    mGameUserInfo.getZoneId(), mGameUserInfo.getRoleId(), mGameUserInfo.getRoleName(), getChannel());
        } else {
            HJLog.e("getGaeaCustomID or getGaeaCustomKey is null");
        }
    }

    //调用反馈
    public void hjFeedback(Activity activity) {
        HJLog.d("hjFeedback");
        // Needs both the user id and the token, which handleUserInfoData stores on login, plus the
        // configured custom id and key.
        if (!TextUtils.isEmpty(HJUserInfo.getInstance().getUserId()) && !TextUtils.isEmpty(HJUserInfo.getInstance().getToken())) {
            if (!TextUtils.isEmpty(mHJInitInfo.getHjCustomId()) && !TextUtils.isEmpty(mHJInitInfo.getHjCustomKey())) {
                HJApi.showFeedback(activity, mHJInitInfo, HJUserInfo.getInstance().getToken(), HJUserInfo.getInstance().getUserId(), getChannel());
            } else {
                HJLog.e("getGaeaCustomID or getGaeaCustomKey is null");
            }
        } else {
            HJLog.e("getUserId or getToken is null");
        }

    }

    public void showOppoForum(Activity activity) {
        HJLog.i("showOppoForum");
    }

    public boolean hasOppoForum() {
        HJLog.i("hasOppoForum");
        return false;
    }

    public void showYSDKVPlayer(Activity activity) {
        HJLog.i("showYSDKVPlayer");
    }

    public boolean hasYSDKVPlayer() {
        HJLog.i("hasYSDKVPlayer");
        return false;
    }

    public void showActivePop(String data) {
        HJLog.i("showActivePop:" + data);
        // Passes the raw data string and the current role, which may be null, to HJApi along with
        // mHandler for replies.
        HJApi.showActivePop(mHJInitInfo, HJUserInfo.getInstance(), mGameUserInfo, mHandler, data);
    }

    //是否用户防沉迷查询
    public boolean hasAntiAddictionQuery() {
        HJLog.i("hasAntiAddictionQuery");
        return false;
    }

    public void antiAddictionQuery(Activity activity) {
        HJLog.i("antiAddictionQuery");
        // The base sends code -2 straight to the listener with a message that the channel offers
        // no anti-addiction interface.
        mHJInitListener.dispatchResult(-2, "渠道未提供防沉迷接口", null);
    }

    //是否拥有用户分享功能
    public boolean hasHjShare() {
        HJLog.i("hasHjShare");
        return false;
    }

    //用户调用分享功能
    public void hjShare(Activity activity, HJShareParams shareParams) {
        HJLog.i("hjShare");
    }

    //是否用户社交功能
    public boolean hasHjSocialContact() {
        HJLog.i("hasHjSocialContact");
        return false;
    }

    //调用社交功能
    public void hjSocialContact(Activity activity) {
        HJLog.i("hjSocialContact");
    }

    //是否有实名认证功能
    public boolean hashjRealNameAuthenrication() {
        HJLog.i("hashjRealNameAuthenrication");
        return false;
    }

    //调用实名制认证功能
    public void hjRealNameAuthenrication(Activity activity) {
        HJLog.i("hjRealNameAuthenrication");
        // Goes through callBackGame, so the failure code 42 reaches the game on the main thread.
        // It passes getText() where most paths pass toString().
        callBackGame(42, HJResultCode.REALNAME_AUTHENRICATION_FAILED.getText(), null);
    }

    //调用渠道SDK获取渠道号
    public abstract String getChannel();

    //头条注册回传接口
    @Deprecated
    public void setTouTiaoRegister(String openId, boolean isSuccessful) {
        HJLog.d("setTouTiaoRegister:" + openId + "_" + isSuccessful);
    }

    //投放注册回传接口
    public void setTouFangRegister(String openId, boolean isSuccessful) {
        // This report-back hook and the others near it only log their arguments in the base class.
        HJLog.d("setTouFangRegister:" + openId + "_" + isSuccessful);
    }

    //头条支付回传接口
    @Deprecated
    public void setTouTiaoPurchase(String contentType, String currency, String contentID, int contentNum, String orderID, String aid, boolean isSuccessful, int price) {
        HJLog.d("setTouTiaoPurchase:" + contentType + "_" + currency + "_" + contentID + "_" + contentNum + "_" + orderID + "_" + aid + "_" + isSuccessful + "_" + price);
    }

    //投放支付回传接口
    @Deprecated
    public void setTouFangPurchase(String contentType, String currency, String contentID, int contentNum, String orderID, String content, boolean isSuccessful, int price) {
        HJLog.d("setTouFangPurchase:" + contentType + "_" + currency + "_" + contentID + "_" + contentNum + "_" + orderID + "_" + content + "_" + isSuccessful + "_" + price);
    }

    //投放支付回传接口
    public void setTouFangPurchase(String contentType, String currency, String contentID, String contentName, int contentNum, String orderID, String content, boolean isSuccessful, int price) {
        HJLog.d("setTouFangPurchase:" + contentType + "_" + currency + "_" + contentID + "_" + contentName + "_" + contentNum + "_" + orderID + "_" + content + "_" + isSuccessful + "_" + price);
    }

    //自定义事件回传接口
    public void setTouFangEvent(String eventName) {
        HJLog.d("setTouFangEvent:" + eventName);
    }

    //获取区号
    public void getAreaCodes() {
        HJLog.i("getAreaCodes");
        // The reply is 15001, which forwards the "areacodes" string as code 23, or 15002, which
        // sends code 24.
        HJApi.getAreaCodes(mHJInitInfo, HJUserInfo.getInstance(), mHandler);
    }

    //获取验证码
    public void getVerificationCode(String mobile) {
        HJLog.i("getVerificationCode");
        String number = mobile;
        // Removes every '+' in the number, not only the leading one, e.g. "+861234" becomes
        // "861234". A null number is passed on unchanged.
        if((number!=null)&&(number.startsWith("+"))){//如果参数以加号开头，则去掉加号
            number = number.replaceAll("\\+","");
        }
        // Replies arrive as 15003 to 15008 and are forwarded as codes 25 to 30.
        HJApi.getVerificationCode(mHJInitInfo, HJUserInfo.getInstance(), mHandler, number);
    }

    //绑定手机
    public void bindMobile(String mobile, String verificationCode) {
        HJLog.i("bindMobile");
        String number = mobile;
        if((number!=null)&&(number.startsWith("+"))){//如果参数以加号开头，则去掉加号
            number = number.replaceAll("\\+","");
        }
        // Uses the same plus-stripping as getVerificationCode; replies 15009 to 15014 map to codes
        // 31 to 36.
        HJApi.bindMobile(mHJInitInfo, HJUserInfo.getInstance(), mHandler, number, verificationCode);
    }

    //平台信息更新
    public void updateUserInfo(Activity activity, String data) {
        HJLog.i("updateUserInfo");
    }

    //是否支持平台信息更新
    public boolean hasUpdateUserInfo() {
        HJLog.i("hasUpdateUserInfo");
        return false;
    }


    //AFS启动
    public void afsStart(String data) {
        HJLog.d("afsStart:"+data);
        // Passes the current role, which may be null if no role was submitted yet.
        HJApi.afsStart(mHJInitInfo, HJUserInfo.getInstance(), mGameUserInfo, data);
    }


    //检查是否拥有taptap论坛
    public boolean hasTaptapForum() {
        HJLog.d("hasTaptapForum");
        return false;
    }

    //拉起taptap论坛
    public void showTaptapForm(Activity activity) {
        HJLog.d("showTaptapForm");
    }


    public void getSubChannel(Activity activity) {
        HJLog.d("getSubChannel");
        // Sends the channel from getChannel as the data field of code 44, posted through mHandler.
        callBackGame(44, HJResultCode.SUB_CHANNEL_CALLBACK.toString(), getChannel());
    }

    //获取接入方其他SDK需要数据
    public String getThirdPartySDKData() {
        HJLog.d("getThirdParTySDKData");
        // Returns null before init, because preferences need mContext.
        if (mContext == null) {
            HJLog.e("please call init method first");
            return null;
        }
        String data = HJPreferenceHelper.getStringValue(mContext, "third_party_sdk_data");
        // An empty or missing value is replaced by "[]" and written back, so later reads return
        // the same default.
        if (TextUtils.isEmpty(data)) {
            data = "[]";
            HJPreferenceHelper.setStringValue(mContext, "third_party_sdk_data", data);
        }
        return data;
    }

    /**
     * 游戏回调通知
     *
     * @param resultCode 错误码
     * @param result     描述
     * @param data       返回数据
     */
    public void callBackGame(final int resultCode, final String result, final String data) {
        // Posts to the main-looper handler, so the listener always runs on the main thread
        // whatever thread calls this. If the listener is null at call time, the result is dropped.
        HJLog.i("callBackGame:\n resultCode:" + resultCode + "\n result:" + result + "\n date:" + data);
        if (mHJInitListener != null && mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The listener is checked again inside the Runnable because it is read when
                    // the Runnable runs, not when it is posted.
                    if (mHJInitListener != null) {
                        mHJInitListener.dispatchResult(resultCode, result, data);
                    }
                    // Code 4, which 13005 sends as LOGIN_SUCCESS, also stops HJAFSUtil after the
                    // game is notified.
                    if(resultCode == 4) {
                        HJAFSUtil.getInstance().onDestroy();
                    }
                }
            });
        }
    }


    /**
     * Created at construction on the main looper, so it exists before init. HJApi posts every
     * asynchronous result here, and handlers such as handleUserInfoData post back into it.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            HJLog.d("msg.what:" + msg.what);
            switch (msg.what) {
                // Each failure reports code -1 and schedules one appInit 3000 ms later, so retries
                // repeat for as long as failures keep arriving.
                case HJApi.HJ_INIT_FAILED:
                    mHJInitListener.dispatchResult(-1, HJResultCode.INIT_FAILED.toString(), null);
                    //初始化失败，3秒后重试
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            HJApi.appInit(mContext, mHJInitInfo, mHandler);
                        }
                    }, 3000);
                    break;
                case HJApi.HJ_INIT_SUCCESS:
                    handleHJInitSuccess(msg.getData());
                    break;
                // Login data arrives here first; handleUserInfoData then either shows the
                // activation dialog or posts 12007.
                case HJApi.GET_USERINFO_SUCCESS:
                    handleUserInfoData(msg.getData());
                    break;
                case HJApi.LOGIN_LIMIT:
                    HJApi.showCloseLoginDialog(mContext, msg.getData());
                    break;
                // Login completion hides any active pop-up before handleLoginSuccess, then stops
                // HJAFSUtil.
                case HJApi.HJ_LOGIN_SUCCESS:
                    HJApi.hideActive();
                    HJLog.i("uid" + HJUserInfo.getInstance().getJson());
                    handleLoginSuccess();
                    HJAFSUtil.getInstance().onDestroy();
                    break;
                case HJApi.ORDER_NO_REALNAME_AUTHENTICATION:
                    HJApi.showOrderCloseDialog(mContext, msg.getData());
                    break;
                case HJApi.HJ_LOGIN_TOKEN_INVALID:
                    callBackGame(4, HJResultCode.LOGIN_SUCCESS.toString(), null);
                    break;
                case HJApi.ORDER_FAILED:
                    mHJInitListener.dispatchResult(11, HJResultCode.PAY_FAILURE.toString(), null);
                    break;
                case HJApi.ORDER_SUCCESS:
                    handleOrderData(msg.getData());
                    break;
                case HJApi.HJ_PREID_INVALID:
                    callBackGame(43, HJResultCode.TOKEN_INVALID_REINIT.toString(), null);
                    break;
                // Both codes map to the same game result, code 2 with LOGIN_FAILED.
                case HJApi.GET_USERINFO_FAILED:
                case HJApi.CHECK_ACTIVE_FAILED:
                    mHJInitListener.dispatchResult(2, HJResultCode.LOGIN_FAILED.toString(), null);
                    break;
                case HJApi.GET_AREACODES_SUCCESS:
                    mHJInitListener.dispatchResult(23, HJResultCode.GET_AREACODES_SUCCESS.toString(), msg.getData().getString("areacodes"));
                    break;
                case HJApi.GET_AREACODES_FAILED:
                    mHJInitListener.dispatchResult(24, HJResultCode.GET_AREACODES_FAILED.toString(), null);
                    break;
                case HJApi.GET_VERIFICATIONCODE_SUCCESS:
                    mHJInitListener.dispatchResult(25, HJResultCode.GET_VERIFICATIONCODE_SUCCESS.toString(), null);
                    break;
                case HJApi.GET_VERIFICAITIONCODE_FAILED:
                    mHJInitListener.dispatchResult(26, HJResultCode.GET_VERIFICAITIONCODE_FAILED.toString(), null);
                    break;
                case HJApi.GET_VERIFICAITIONCODE_MOBILE_INVALID:
                    mHJInitListener.dispatchResult(27, HJResultCode.GET_VERIFICAITIONCODE_MOBILE_INVALID.toString(), null);
                    break;
                case HJApi.GET_VERIFICAITIONCODE_FREQUENT_SMS:
                    mHJInitListener.dispatchResult(28, HJResultCode.GET_VERIFICAITIONCODE_FREQUENT_SMS.toString(), null);
                    break;
                case HJApi.GET_VERIFICAITIONCODE_ACCOUNT_HAS_BOUND:
                    mHJInitListener.dispatchResult(29, HJResultCode.GET_VERIFICAITIONCODE_ACCOUNT_HAS_BOUND.toString(), null);
                    break;
                case HJApi.GET_VERIFICAITIONCODE_MOBILE_BE_BOUND:
                    mHJInitListener.dispatchResult(30, HJResultCode.GET_VERIFICAITIONCODE_MOBILE_BE_BOUND.toString(), null);
                    break;
                case HJApi.BIND_MOBILE_SUCCESS:
                    mHJInitListener.dispatchResult(31, HJResultCode.BIND_MOBILE_SUCCESS.toString(), null);
                    break;
                case HJApi.BIND_MOBILE_FAILED:
                    mHJInitListener.dispatchResult(32, HJResultCode.BIND_MOBILE_FAILED.toString(), null);
                    break;
                case HJApi.BIND_MOBILE_MOBILE_INVALID:
                    mHJInitListener.dispatchResult(33, HJResultCode.BIND_MOBILE_MOBILE_INVALID.toString(), null);
                    break;
                case HJApi.BIND_MOBILE_VERIFACATION_INVALID:
                    mHJInitListener.dispatchResult(34, HJResultCode.BIND_MOBILE_VERIFACATION_INVALID.toString(), null);
                    break;
                case HJApi.BIND_MOBILE_ACCOUNT_HAS_BOUND:
                    mHJInitListener.dispatchResult(35, HJResultCode.BIND_MOBILE_ACCOUNT_HAS_BOUND.toString(), null);
                    break;
                case HJApi.BIND_MOBILE_MOBILE_BE_BOUND:
                    mHJInitListener.dispatchResult(36, HJResultCode.BIND_MOBILE_MOBILE_BE_BOUND.toString(), null);
                    break;
                default:
                    // Codes not listed go to HJApi.handleMsg with mHandler, so HJApi can post
                    // further messages back here.
                    HJApi.handleMsg(msg.what, msg.getData(), mContext, mHJInitInfo, HJUserInfo.getInstance(), mHandler);
                    break;
            }


        }
    };

    /**
     * 处理游戏初始化成功并获取冷启动数据
     */
    private void handleHJInitSuccess(Bundle data) {
        HJLog.i("handleHJInitSuccess");
        // Set before the combined check, so INIT_SUCCESS (code 0) is sent from here only if the
        // channel SDK was already flagged ready.
        isHJInitialization = true;
        String preid = data.getString("preid");
        // Bundle.getBoolean returns false when the key is absent, which turns the forum off.
        isOpenForum = data.getBoolean("isOpenForum");
        // The preid from the init reply is kept in the shared user info for later HJApi calls that
        // receive it.
        HJUserInfo.getInstance().setPreid(preid);
        if (isHJInitialization && isSDKInitialization) {
            mHJInitListener.dispatchResult(0, HJResultCode.INIT_SUCCESS.toString(), null);
        }
        //初始化完成后显示登录弹窗
        HJApi.showLoginPop(mHJInitInfo, HJUserInfo.getInstance(), null, mHandler,"login_before");

    }

    /**
     * 处理登录成功并获取用户信息
     *
     * @param data
     */
    protected void handleUserInfoData(Bundle data) {
        // Stores the user id and token before branching, so both paths have them. Only "1" in
        // "is_active" shows the activation dialog; any other value, including null, goes straight
        // to 12007.
        HJLog.i("handleUserInfoData");
        String isActiveUser = data.getString("is_active");
        String token = data.getString("login_token");
        String uid = data.getString("userId");
        HJUserInfo.getInstance().setUserId(uid);
        HJUserInfo.getInstance().setToken(token);

        if ("1".equals(isActiveUser)) {
            HJApi.showActiveDialog(mContext, HJUserInfo.getInstance(), mHJInitInfo, mHandler);
        } else {
            //非激活用户直接走到登陆流程
            mHandler.sendEmptyMessage(HJApi.HJ_LOGIN_SUCCESS);
        }
    }

    /**
     * 登录成功后，如果用户与上次登录的不同，先弹出隐私协议，再回调游戏
     */
    protected void handleLoginSuccess() {
        HJLog.i("handleLoginSuccess");
        //如果登录的用户id跟之前的不一样，则需要弹出隐私协议弹窗
        String oldUserId = HJPreferenceHelper.getStringValue(mContext,"hj_user_id");
        if(!TextUtils.isEmpty(oldUserId)&&!HJUserInfo.getInstance().getUserId().equals(oldUserId)){
            HJApi.showPrivacyAgreement(mContext, mHJInitInfo.getAgreement_url1(), mHJInitInfo.getAgreement_url2(), mHJInitInfo.getAgreement_url3(), mHJInitInfo.getAgreement_url4(), new HJPrivacyAgreementDialog.OnClickListener() {
                @Override
                public void onClickAgree() {
                    // On agree, the new id is saved before isLogin is set and code 1 is sent with
                    // the user JSON. If the user never agrees, no login result reaches the game.
                    HJPreferenceHelper.setStringValue(mContext,"hj_user_id", HJUserInfo.getInstance().getUserId());
                    isLogin = true;
                    callBackGame(1, HJResultCode.LOGIN_SUCCESS.toString(), HJUserInfo.getInstance().getJson());
                }
            });
        }else{
            // Same user or first login: the id is saved, and login completes without the dialog.
            HJPreferenceHelper.setStringValue(mContext,"hj_user_id", HJUserInfo.getInstance().getUserId());
            isLogin = true;
            callBackGame(1, HJResultCode.LOGIN_SUCCESS.toString(), HJUserInfo.getInstance().getJson());
        }
    }

    /**
     * 调用渠道SDK支付成功后，调用支付接口获取HjOrderId后回调游戏结果
     *
     * @param data
     */
    private void handleOrderData(Bundle data) {
        HJLog.i("handleOrderData");
        // Reads the order id, game order id, time, sign and extra from the reply bundle; any
        // missing key comes back null.
        String orderId = data.getString("hjOrderId");
        String cpOrderId = data.getString("cpOrderId");
        String orderTime = data.getString("HjOrderTime");
        String gaeaSign = data.getString("hjSign");
        String extra = data.getString("extra");
        HJOrderInfo orderInfo = new HJOrderInfo();
        orderInfo.setOrderId(orderId);
        // The amount comes from the mHjPayInfo that pay stored. Any exception here or in
        // orderSuccess is logged and reported to the game as code 11 with PAY_FAILURE.
        try {
            orderInfo.setOrderAmount(mHjPayInfo.getMoneyAmount());
            orderSuccess(orderInfo, cpOrderId, orderTime, gaeaSign, extra);
        } catch (Exception e) {
            HJLog.exception(e);
            callBackGame(11, HJResultCode.PAY_FAILURE.toString(), null);
        }
    }

    /**
     * Receives the order id and rounded amount together with the game order id, time, sign and
     * extra from the reply bundle.
     */
    protected abstract void orderSuccess(HJOrderInfo orderInfo, String cpOrderId, String orderTime, String gaeaSign, String extra);

}
