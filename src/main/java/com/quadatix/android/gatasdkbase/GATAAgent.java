/*
 * Static facade for analytics reporting: a game calls initGATA once, then reports logins, roles,
 * levels, custom events, push messages and device tokens. The only shared state is mContext, the
 * application context stored by the first initGATA call; its being non-null is what counts as
 * initialized. Reporting methods call whetherInit first, then check their arguments and throw on
 * empty ones, and only then hand the work to helper objects inside a try block. Failures inside
 * the helpers are logged and swallowed, while failed checks reach the caller. The collection flags
 * and setError write static state without an init check, so they can be called before initGATA.
 */
package com.quadatix.android.gatasdkbase;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.quadatix.android.gatasdkbase.b.EventReporter;
import com.quadatix.android.gatasdkbase.b.NetworkChecker;
import com.quadatix.android.gatasdkbase.b.PushReporter;
import com.quadatix.android.gatasdkbase.b.Reporter;
import com.quadatix.android.gatasdkbase.b.RoleReporter;
import com.quadatix.android.gatasdkbase.e.RoleLoginTime;
import com.quadatix.android.gatasdkbase.util.GATALogger;
import com.quadatix.android.gatasdkbase.util.GATAPreferences;
import com.quadatix.android.gatasdkbase.util.StringUtil;
import com.quadatix.android.gatasdkbase.util.game.GATAGameInfo;
import com.quadatix.android.gatasdkbase.util.game.ScreenInfo;
import com.quadatix.android.gatasdkbase.util.game.SessionTime;
import com.quadatix.android.gatasdkbase.util.system.AdIdHelper;
import com.quadatix.android.gatasdkbase.util.system.GATADevice;
import com.quadatix.android.gatasdkbase.util.system.NetworkType;
import com.quadatix.android.gatasdkbase.util.system.b.LocationHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * <p>
 * <b>GATAAgent 核心类</b>
 * <p>
 * 完成初始化后可以调用的方法（需要确保以下gaeaId accountId serverId 值不为null和 "" ）
 *
 */
public class GATAAgent {

    public static final String GAEALOG = "gaealog";
    /**
     * Returned by getVersionCode; this is the SDK's own version, not the game's, which
     * getVersionName reads instead.
     */
    private static final String sdkVersion = "3.9.9";

    /**
     * Stays null until initGATA runs and is never reset, so after the first successful init every
     * later initGATA call returns early.
     */
    private static Context mContext;

    /**
     *  事件开始
     * @param eventName 事件名
     */
    public static void beginEvent(String eventName) {
        // The log line comes before whetherInit, so the call is logged even when it then throws
        // because init is missing.
        GATALogger.d("beginEvent:" + eventName);
        whetherInit();
        if (TextUtils.isEmpty(eventName)) {
            throw new NullPointerException("eventName is null");
        }
        try {
            new EventReporter().begin(eventName);
        } catch (Exception e) {
            GATALogger.exception(e);
        }
    }

    /**
     * 检查网络状态的接口
     * @param ip  检测的ip地址，必填，ip列表的类型
     */
    public static void checkNetworkStatus(List<String> ip) {
        whetherInit();
        if (ip == null || ip.isEmpty()) {
            throw new RuntimeException("ipList is null or empty");
        }
        GATALogger.d("checkNetworkStatus");
        // Unlike the event methods, this call is not wrapped in try, so an exception from
        // NetworkChecker reaches the caller.
        new NetworkChecker().check(mContext, ip);
    }

    /**
     * 事件结束
     * @param eventName 事件名，必填
     * @param parameters 参数键值，必填，HashMap<String, String>是不能为空
     */
    public static void endEvent(String eventName, HashMap<String, String> parameters) {
        GATALogger.d("endEvent:" + eventName + "_" + parameters);
        whetherInit();
        if (TextUtils.isEmpty(eventName)) {
            throw new NullPointerException("eventName is null");
        }
        if (parameters == null || parameters.isEmpty()) {
            throw new NullPointerException("parameters is null or empty");
        }
        try {
            new EventReporter().end(mContext, eventName, parameters);
        } catch (Exception e) {
            GATALogger.exception(e);
        }
    }

    /**
     * 设置GaeaId
     * @param gaeaId 必填
     */
    public static void gaeaLogin(String gaeaId) {
        GATALogger.d("gaeaLogin:" + gaeaId);
        whetherInit();
        if (TextUtils.isEmpty(gaeaId)) {
            throw new NullPointerException("gaeaId is null");
        }
        try {
            new RoleReporter().gaeaLogin(mContext, gaeaId);
        } catch (Exception e) {
            GATALogger.exception(e);
        }
    }

    /**
     *  获取 GATA 平台提供的游戏标识，也就是 APPId
     * @return APPId 也就是游戏ID
     */
    public static String getAppId() {
        // No init check here or in getChannel and getVersionName, so before initGATA these receive
        // a null context.
        return GATAGameInfo.getAppId(mContext);
    }

    /**
     *  联运分包的渠道id
     * @return channel
     */
    public static String getChannel() {
        return GATAGameInfo.getChannel(mContext);
    }

    /**
     * 返回 GATA Sdk 内持有的 Context
     * @return
     */
    public static Context getCurrentContext() {
        // Gives back the application context taken from the activity, never the activity passed to
        // initGATA.
        return mContext;
    }

    public static String getVersionCode() {
        return sdkVersion;
    }

    /**
     * 联运分包的游戏版本码或游戏版本名称
     * @return
     */
    public static String getVersionName() {
        return GATAGameInfo.getVersionName(mContext);
    }

    /**
     * 只记录日志，不做初始化
     * @param context
     * @deprecated
     */
    @Deprecated
    public static void initApplication(Context context) {
        // Only logs; mContext is not set, so isInitialized stays false after this call.
        GATALogger.d("initApplication>" + context);
        //弃用，废用
    }

    /**
     * 废用 初始化方法.
     * @param context Activity
     * @param country 游戏所使用的国家类型
     * @param isCanLocation 游戏是否需要定位
     * @deprecated 请使用initGATA(Activity)
     */
    @Deprecated
    public static void initContext(Activity context, GATAConstant.GATACountry country, boolean isCanLocation) {
        GATALogger.d("initContext:" + context + "_" + country + "_" + isCanLocation);
        // The location flag is set before init runs; the country is validated downstream but the
        // region is still fixed to China.
        GATAAgent.setCanLocation(isCanLocation);
        initGATA(context, country);
    }

    /**
     * 初始化的方法，使用中国区域。
     * @param context Activity
     */
    public static void initGATA(Activity context) {
        // Defaults the country so callers need not pass one; the overload only checks it for null.
        initGATA(context, GATAConstant.GATACountry.GATA_CHINA);
    }

    /**
     * 初始化的方法，只会执行一次。
     * @param context Activity
     * @param country 游戏所使用的国家类型，只做非空校验
     * @deprecated 请使用initGATA(Activity)
     */
    @Deprecated
    public static void initGATA(Activity context, GATAConstant.GATACountry country) {
        GATALogger.d("initGATA:" + context + "_" + country);
        // Argument checks run before the already-initialized check, so a null activity or country
        // throws even on a repeated call.
        Objects.requireNonNull(context, "context is null");
        if (!(context instanceof Activity)) {
            throw new ClassCastException("context must be Activity");
        }
        Objects.requireNonNull(country, "country is null");

        // Makes init run once: a second call skips re-registering the crash handler and lifecycle
        // callbacks.
        if (mContext != null) {
            return;
        }
        // Keeps the application context rather than the activity, so the static field does not
        // hold on to the activity.
        mContext = context.getApplicationContext();

        // The crash handler is set up before any other step, so it is in place while the remaining
        // steps run.
        GATACrashHandler.getInstance().init(mContext);

        // 注册生命周期回调
        context.getApplication().registerActivityLifecycleCallbacks(new GATALifecycleCallbacks(context));

        // 初始化调试模式
        GATALogger.debug(GATALogger.getDebugFlag(context));

        SessionTime.getInstance().setStartTime(System.currentTimeMillis());
        NetworkType.of(mContext).read();
        LocationHelper.of(mContext).read();
        AdIdHelper.getInstance().init(mContext);

        // 配置服务器区域 固定为中国
        GATAPreferences.putCountry(mContext, GATAConstant.GATACountry.GATA_CHINA);
        GATAConstant.setCountry(GATAConstant.GATACountry.GATA_CHINA);

        // Unlike the steps above, ScreenInfo receives the activity itself, not mContext.
        ScreenInfo.init(context);

        new Reporter(mContext).sendStart();
    }

    public static boolean isInitialized() {
        // Checks only mContext, so this can be true while whetherInit still throws because no app
        // id is configured.
        return mContext != null;
    }

    /**
     * These lifecycle hooks are empty; lifecycle is followed through the callbacks registered in
     * initGATA instead.
     */
    @Deprecated
    public static void onDestroy() {
    }

    @Deprecated
    public static void onPause() {
    }

    @Deprecated
    public static void onResume() {
    }

    @Deprecated
    public static void onStart() {
    }

    @Deprecated
    public static void onStop() {
    }

    /**
     * 客户端打开推送消息的事件上报.
     *
     * @param messageInfo .
     */
    public static void openPushMessage(String messageInfo) {
        GATALogger.d("openPushMessage:" + messageInfo);
        // messageInfo is not checked, so null or empty values go straight to PushReporter.
        whetherInit();
        try {
            new PushReporter().reportOpen(mContext, messageInfo);
        } catch (Exception e) {
            GATALogger.exception(e);
        }
    }

    /**
     * 客户端收到推送
     */
    public static void receivePushMessage(String messageInfo) {
        GATALogger.d("receivePushMessage:" + messageInfo);
        whetherInit();
        try {
            // When a region is stored, GATAConstant is first set from the stored region and URL
            // before the message is reported.
            if (!StringUtil.isEmpty(GATAPreferences.getCountry(mContext))) {
                //说明保存的区域还没初始化
                GATAConstant.setCountry(GATAPreferences.getCountry(mContext), GATAPreferences.getUrl(mContext));
            }
            new PushReporter().reportReceive(mContext, messageInfo);
        } catch (Exception e) {
            GATALogger.exception(e);
        }
    }

    /**
     * 注册服务器推送（机型token），与已保存的token相同时不再上报.
     *
     * @param deviceToken .
     */
    public static void registDeviceToken(String deviceToken) {
        GATALogger.d("registDeviceToken:" + deviceToken);
        whetherInit();
        if (TextUtils.isEmpty(deviceToken)) {
            throw new NullPointerException("deviceToken is null");
        }
        try {
            String oldDeviceToken = GATAPreferences.getDeviceToken(mContext);
            // Deduplicates against the stored token: calling twice with the same token saves and
            // reports only on the first call.
            if (oldDeviceToken != null && oldDeviceToken.equals(deviceToken)) {
                return;
            }
            // The token is saved after the report, so a report that threw is made again by a
            // later call with the same token.
            new PushReporter().reportDeviceToken(mContext, deviceToken);
            GATAPreferences.putDeviceToken(mContext, deviceToken);
        } catch (Exception e) {
            GATALogger.exception(e);
        }
    }

    /**
     * 角色创建
     * @param accountId 游戏账号，必填，游戏自定义
     * @param serverId 区服Id，必填，string
     */
    public static void roleCreate(String accountId, String serverId) {
        GATALogger.d("roleCreate:" + accountId + "_" + serverId);
        whetherInit();
        if (TextUtils.isEmpty(accountId)) {
            throw new NullPointerException("accountId is null");
        }
        if (TextUtils.isEmpty(serverId)) {
            throw new NullPointerException("serverId is null");
        }
        try {
            new RoleReporter().roleCreate(mContext, accountId, serverId);
            // After the role record, the same two follow-up calls run as in roleLogin.
            RoleLoginTime.getInstance().save(mContext);
            LocationHelper.of(mContext).refresh();
        } catch (Exception e) {
            GATALogger.exception(e);
        }
    }

    /**
     * 角色登陆
     * @param accountId 游戏账号，必填，游戏自定义
     * @param serverId 区服Id，必填，string
     * @param levelId 角色等级，必填，数字类型
     */
    public static void roleLogin(String accountId, String serverId, int levelId) {
        GATALogger.d("roleLogin:" + accountId + "_" + serverId + "_" + levelId);
        whetherInit();
        if (TextUtils.isEmpty(accountId)) {
            throw new NullPointerException("accountId is null");
        }
        if (TextUtils.isEmpty(serverId)) {
            throw new NullPointerException("serverId is null");
        }
        try {
            // Any int level is accepted.
            new RoleReporter().roleLogin(mContext, accountId, serverId, levelId);
            RoleLoginTime.getInstance().save(mContext);
            LocationHelper.of(mContext).refresh();
        } catch (Exception e) {
            GATALogger.exception(e);
        }
    }

    /**
     *  角色登出
     */
    public static void roleLogout() {
        GATALogger.d("roleLogout");
        whetherInit();
        try {
            new RoleReporter().roleLogout(mContext);
        } catch (Exception e) {
            GATALogger.exception(e);
        }
    }

    /**
     * 设置是否允许定位。
     *
     * @param canLocation
     */
    public static void setCanLocation(boolean canLocation) {
        GATALogger.d("setCanLocation>" + canLocation);
        // No init check, so this can be set before initGATA, as initContext does.
        LocationHelper.canLocation = canLocation;
    }

    /**
     *  设置是否获取AndroidId.
     *
     * @param isGetAndroidId
     */
    public static void setCollectAndroidID(boolean isGetAndroidId) {
        GATALogger.d("setCollectAndroidID>" + isGetAndroidId);
        GATADevice.isGetAndroidId = isGetAndroidId;
    }

    /**
     * 设置是否允许采集设备信息。
     *
     * @param isGetDevice
     */
    public static void setCollectDeviceInfo(boolean isGetDevice) {
        GATALogger.d("setCollectDeviceInfo>" + isGetDevice);
        GATADevice.isGetDevice = isGetDevice;
    }

    /**
     * 把错误信息交给崩溃处理器。
     *
     * @param error
     */
    public static void setError(String error) {
        GATALogger.d("setError:" + error);
        // No whetherInit here; before init the crash handler receives a null context.
        GATACrashHandler.getInstance().initBaseData(mContext, error);
    }

    /**
     *  设置自定义事件.
     *  @param eventName
     */
    public static void setEvent(String eventName) {
        GATALogger.d("setEvent:" + eventName);
        whetherInit();
        if (TextUtils.isEmpty(eventName)) {
            throw new NullPointerException("eventName is null");
        }
        try {
            // This overload passes only the name; the other two setEvent overloads add a value or
            // a map and require it non-empty.
            new EventReporter().event(mContext, eventName);
        } catch (Exception e) {
            GATALogger.exception(e);
        }
    }

    /**
     * 设置自定义事件.
     * @param eventName 事件名，必填
     * @param value 值，必填，可以是任何值，建议统一前后台，避免后期无法解析
     */
    public static void setEvent(String eventName, String value) {
        GATALogger.d("setEvent:" + eventName + "_" + value);
        whetherInit();
        if (TextUtils.isEmpty(eventName)) {
            throw new NullPointerException("eventName is null");
        }
        if (TextUtils.isEmpty(value)) {
            throw new NullPointerException("value is null");
        }
        try {
            new EventReporter().event(mContext, eventName, value);
        } catch (Exception e) {
            GATALogger.exception(e);
        }
    }

    /**
     * 设置自定义事件.
     * @param eventName 事件名，必填
     * @param parameters 参数键值，必填，HashMap<String, String>是不能为空
     */
    public static void setEvent(String eventName, HashMap<String, String> parameters) {
        GATALogger.d("setEvent:" + eventName + "_" + parameters);
        whetherInit();
        if (TextUtils.isEmpty(eventName)) {
            throw new NullPointerException("eventName is null");
        }
        if (parameters == null || parameters.isEmpty()) {
            throw new NullPointerException("parameters is null or empty");
        }
        try {
            new EventReporter().event(mContext, eventName, parameters);
        } catch (Exception e) {
            GATALogger.exception(e);
        }
    }

    /**
     * 设置等级接口
     * @param levelId 角色等级
     */
    public static void setLevel(int levelId) {
        GATALogger.d("setLevel:" + levelId);
        whetherInit();
        try {
            // No range check: any int, including zero or negative, is passed to RoleReporter.
            new RoleReporter().level(mContext, levelId);
        } catch (Exception e) {
            GATALogger.exception(e);
        }
    }


    //检测是否初始化
    //如果appId没有配，无法进入
    public static void whetherInit() {
        // Two checks in order: with no init, "No initialization method is called"; after init with
        // no app id configured, "No set my_appId". Callers invoke this outside their try blocks,
        // so either exception reaches the game.
        if (mContext == null) {
            throw new RuntimeException("No initialization method is called");
        }
        String appId = GATAGameInfo.getAppId(mContext);
        if (TextUtils.isEmpty(appId)) {
            throw new RuntimeException("No set my_appId");
        }
    }

}
