/*
 * Bridges a Unity game to several native SDKs: HJWrapper for account, payment and community
 * features, GATAAgent for analytics and device identifiers, and XGPushManager for push
 * registration. Unity calls the public methods directly, and results return through
 * UnityPlayer.UnitySendMessage to the object named by UNITY_GAME_OBJECT_NAME, where the callback
 * code picks the method name. Every lifecycle override calls super first and then forwards the
 * same event to HJWrapper. The photo flow runs from a permission check to a camera or gallery
 * intent, an optional crop, and onActivityResult. The shared fields currentRequestCode and
 * imageFile carry state between these steps, so both must be set before the matching result
 * arrives.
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
import android.os.PersistableBundle;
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
import com.quadatix.android.gson.Gson;
import com.soltaza.wrapper.bean.HJOrderInfo;
import com.soltaza.wrapper.bean.HJUserInfo;
import com.soltaza.wrapper.imp.HJWrapper;
import com.soltaza.wrapper.listener.HJResultDispatchListener;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameActivity extends com.unity3d.player.UnityPlayerActivity {
    /**
     * Starts true and is overwritten only when initialization succeeds and the third-party data
     * holds a matching entry, so it stays true if no such entry exists.
     */
    public static boolean XGIsOpen = true;

	/**
	 * Every UnitySendMessage call in this class targets this name, so the Unity scene needs a live
	 * object with this name and receiver methods spelled exactly like the strings passed below.
	 */
	public static final String UNITY_GAME_OBJECT_NAME = "sdkGameObject";

	/**
	 * Set on login success (code 1) and switch-account success (code 18), and cleared on init,
	 * logout success (4), exit success (7) and token-invalid (43); it is static, so it is shared
	 * across activity instances.
	 */
	private static HJUserInfo _userInfo;
	private static HJOrderInfo _orderInfo;

    /**
     * Empty until the init callback fires, then "success" for code 0 or "msg||extra" for codes -2
     * and -1; code 43 clears it again, so a caller polling getInitResult sees the same empty state
     * as before the first init.
     */
    private String initResult = "";

	private static final String confirmStr = "确定";

	/**
	 * All six codes are kept distinct because onRequestPermissionsResult and onAlbumResult
	 * dispatch on them by value.
	 */
	private static final int REQUEST_PERMISSIONS = 6;
	private static final int TakePhoto = 101;
	private static final int TakePhoto_Crop = 102;
	private static final int LocalAlbum = 103;
	private static final int LocalAlbum_Crop = 104;
	private static final int CROP_PHOTO = 105;
	/**
	 * Rebuilt on each permission result and consumed from the end by echoPermission, one entry per
	 * dialog.
	 */
	private List<String> notPermission = new ArrayList<>();
	/**
	 * The camera output and the crop output both go to this single file name, so each capture or
	 * crop overwrites the previous image.
	 */
	private String ImageName = "image.png";
	/**
	 * Remembers which photo action triggered a permission request, so onRequestPermissionsResult
	 * can resume that action once every permission is granted.
	 */
	private int currentRequestCode = 0;

	private String[] permissions = {
		Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE
	};
	/**
	 * Holds the application context captured in onCreate; copyTextToClipboard depends on it, so
	 * that method only works after onCreate has run.
	 */
	private static Context instance;

	/**
	 * Set by GetTempPicSavePath or lazily by startPhotoZoom, and read by SendTempPicToUnity when a
	 * camera or crop result comes back.
	 */
	private File imageFile = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initGATA runs before initHJ, so the analytics agent is already initialized by the time
		// any HJ login callback calls gaeaLogin.
		initGATA();
		initHJ();
		GameActivity.instance = getApplicationContext();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Each lifecycle override below follows the same pattern: super first, then the matching
		// HJWrapper call with this activity.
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
	public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
		super.onSaveInstanceState(outState, outPersistentState);

		// Only outState is handed to HJWrapper; the persistable bundle is passed to super alone.
		HJWrapper.getInstance().onSaveInstanceState(this, outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// HJWrapper sees every activity result first, and then onAlbumResult handles the photo
		// request codes; any other codes fall through its default case.
		HJWrapper.getInstance().onActivityResult(this, requestCode, resultCode, data);
		onAlbumResult(requestCode, resultCode, data);
	}

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        HJWrapper.getInstance().onConfigurationChanged(this, newConfig);
    }

	public void initHJ() {
		// Clearing the previous init text and user info before init means stale values from an
		// earlier session are never reported while the new init is pending.
		initResult = "";
		this._userInfo = null;
		HJWrapper.getInstance().init(this, new HJResultDispatchListener() {
			@Override
			public void dispatchResult(int code, String msg, String extraData) {
				// Builds the payload sent for most codes, for example msg "ok" with extraData "{}"
				// gives "ok||{}"; a null part turns into the text "null".
				String txt = msg + "||" + extraData;
				// Each code maps to exactly one Unity method; a code not matched by any branch
				// sends nothing and changes no state.
				if (code == -2) {
					UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnError", txt);
					initResult = txt;
				} else if (code == -1) {
					UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnInitFailed", txt);
					initResult = txt;
				} else if (code == 0) {
					UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnInitSuccess", "success");
					initResult = "success";

					// The third-party data is expected to be a JSON array of objects; if it fails
					// to parse, the exception is only printed and XGIsOpen keeps its current
					// value.
					String jsonStr = HJWrapper.getInstance().getThirdPartySDKData();
					try {
						JSONArray thirdPartySDKDatas = new JSONArray(jsonStr);
						for(int i = 0; i < thirdPartySDKDatas.length(); i++) {
							JSONObject thirdData = thirdPartySDKDatas.getJSONObject(i);
							// An entry without sdk_name throws, which ends the loop, so later
							// entries are skipped; if several entries match, the last one read
							// decides the value.
							if(thirdData.getString("sdk_name").equals("tpns")) {
								XGIsOpen =  thirdData.getInt("is_open") == 1;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Push registration happens only after a successful init and only while the
					// push flag is on.
					if(XGIsOpen) {
						initXG();
					}
				} else if (code == 1) {
					// extraData carries the user info JSON, which Gson maps onto HJUserInfo; its
					// user id is then reported to analytics before Unity is told about the login.
					_userInfo = new Gson().fromJson(extraData, HJUserInfo.class);
					gaeaLogin(_userInfo.getUserId());
					UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnLoginSuccess", txt);
				} else if (code == 2) {
					UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnLoginFailed", txt);
				} else if (code == 3) {
					UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnLoginCancel", txt);
				} else if (code == 18) {
					// Switch-account success takes the same path as login: it parses and stores
					// the user, then reports the id to analytics.
					_userInfo = new Gson().fromJson(extraData, HJUserInfo.class);
					gaeaLogin(_userInfo.getUserId());
					UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnSwitchAccountSuccess", txt);
				} else if (code == 19) {
					UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnSwitchAccountFailed", txt);
				} else if (code == 20) {
					UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnSwitchAccountCancel", txt);
				} else if (code == 7) {
					// Exit and logout success both drop the stored user, so the token and id
					// getters return null afterwards.
					_userInfo = null;
					UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnExitSuccess", txt);
				} else if (code == 8) {
					UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnExitFailed", txt);
				} else if (code == 9) {
					UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnExitCancel", txt);
				} else if (code == 4) {
					_userInfo = null;
					UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnLogoutSuccess", txt);
				} else if (code == 5) {
					UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnLogoutFailed", txt);
				} else if (code == 6) {
					UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnLogoutCancel", txt);
				} else if (code == 10) {
					UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnPaySuccess", txt);
				} else if (code == 11) {
					UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnPayFailed", txt);
				} else if (code == 12) {
					UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnPayCancel", txt);
				} else if (code == 15) {
					UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnFCM_NoData", txt);
				} else if (code == 16) {
					UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnFCM_YCM", txt);
				} else if (code == 17) {
					UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnFCM_WCM", txt);
				} else if (code == 22) {
					UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnExitUserCenterSuccess", txt);
				} else if (code == 0) {
					UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnSuccess", txt);
				} else if (code == -1) {
					UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnFailed", txt);
				}  else if (code == 23) {
					UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnGetAreaCodesSuccess", txt);
				} else if (code == 24) {
					UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnGetAreaCodesFailed", txt);
				}  else if (code == 25) {
					UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnGetVerificationCodeSuccess", txt);
				} else if (code == 26) {
					UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnGetVerificationCodeFailed", txt);
				}  else if (code == 27) {
					UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnGetVerificationCodeMobileInvalid", txt);
				} else if (code == 28) {
					UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnGetVerificationCodeFrequentSMS", txt);
				}  else if (code == 29) {
					UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnGetVerificationCodeAccountHasBound", txt);
				} else if (code == 30) {
					UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnGetVerificationCodeBeBound", txt);
				}  else if (code == 31) {
					UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnBindMobileSuccess", txt);
				} else if (code == 32) {
					UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnBindMobileFailed", txt);
				}  else if (code == 33) {
					UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnBindMobileInvalid", txt);
				} else if (code == 34) {
					UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnBindMobileVerificationInvalid", txt);
				}  else if (code == 35) {
					UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnBindMobileAccountHasBound", txt);
				} else if (code == 36) {
					UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnBindMobileMobileBeBound", txt);
				}  else if (code == 37) {
					UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnUpdateUserInfoSuccess", txt);
				} else if (code == 38) {
					UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnUpdateUserInfoFailed", txt);
				}  else if (code == 39) {
					UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnGaeaUserCenterCallBackUserInfoSuccess", txt);
				} else if (code == 40) {
					UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnGaeaUserCenterCallBackUserInfoFailed", txt);
				} else if (code == 43) {
                    // Token-invalid resets both the init result and the user, returning the bridge
                    // to its pre-init state before Unity is notified.
                    initResult = "";
                    _userInfo = null;
                    UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "OnTokenInvalidReInit", txt);
                }
			}
		});
	}

	public String getInitResult() {
		return initResult;
	}

	/**
	 * These five getters return null until a login or switch-account succeeds, and again after
	 * logout, exit or token-invalid.
	 */
	public String getToken() {
		return _userInfo == null ? null : _userInfo.getToken();
	}

	public String getUserId_2() {
		return _userInfo == null ? null : _userInfo.getUserId();
	}

	public String getExt() {
		return _userInfo == null ? null : _userInfo.getExt();
	}

	public String getPackageId() {
		return _userInfo == null ? null : _userInfo.getHjPackageId();
	}

	public String getPreId() {
		return _userInfo == null ? null : _userInfo.getPreid();
	}

	public void afsStart(String msg) {
		LogUtils.d("afsExt");
		HJWrapper.getInstance().afsStart(msg);
	}
	
	public void login() {
		LogUtils.d("login");
		HJWrapper.getInstance().login();
	}

	public void switchAccount() {
		LogUtils.d("switchAccount");
		HJWrapper.getInstance().switchAccount();
	}

	public void logout() {
		LogUtils.d("logout");
		HJWrapper.getInstance().logout();
	}

	public void exitGame() {
		LogUtils.d("exitGame");
		HJWrapper.getInstance().exitGame();
	}

	public boolean hasGAEAUserCenter() {
		LogUtils.d("hasGAEAUserCenter");
		return HJWrapper.getInstance().hasGAEAUserCenter();
	}

	public void showGAEAUserCenter() {
		LogUtils.d("showGAEAUserCenter");
		HJWrapper.getInstance().showGAEAUserCenter(UnityPlayer.currentActivity);
	}

	public void submitRoleData(String dataType, String exts) {
		LogUtils.d("submitRoleData");
		HJWrapper.getInstance().submitRoleData(UnityPlayer.currentActivity, dataType, exts);
	}

	public void pay(String productPrice, String productName, String productId, String gameOrderNo, String extObj, int userLevel
		, String regionId, String regionName, String extLogin, String hjExt) {
		// Wraps the arguments in an HJPayInfo, turns it into JSON with Gson, and hands the string
		// to the single-argument overload.
		pay(new HJPayInfo(productPrice, productName, productId, gameOrderNo, extObj, userLevel, regionId, regionName, extLogin, hjExt).toJson());
	}

	public void pay(final String payInfoJson) {
		// Logs the full payment JSON before passing it to HJWrapper along with the current Unity
		// activity.
		LogUtils.d(payInfoJson);
		HJWrapper.getInstance().pay(UnityPlayer.currentActivity, payInfoJson);
	}

	public String getChannel() {
		LogUtils.d("getChannel");
		return HJWrapper.getInstance().getChannel();
	}

	public void hjBBS() {
		LogUtils.d("hjBBS");
		HJWrapper.getInstance().hjBBS(this);
	}

	public void hjCustomService() {
		LogUtils.d("hjCustomService");
		HJWrapper.getInstance().hjCustomService(this);
	}

	public void hjFeedback() {
		LogUtils.d("hjFeedback");
		HJWrapper.getInstance().hjFeedback(this);
	}

	public boolean hasYSDKVPlayer() {
		LogUtils.d("hasYSDKVPlayer");
		return HJWrapper.getInstance().hasYSDKVPlayer();
	}

	public void showYSDKVPlayer() {
		LogUtils.d("showYSDKVPlayer");
		HJWrapper.getInstance().showYSDKVPlayer(this);
	}

	public boolean hasOppoForum() {
		LogUtils.d("hasOppoForum");
		return HJWrapper.getInstance().hasOppoForum();
	}

	public void showOppoForum() {
		LogUtils.d("showOppoForum");
		HJWrapper.getInstance().showOppoForum(this);
	}

	public boolean IsCanControlFlowView() {
		LogUtils.d("IsCanControlFlowView");
		return HJWrapper.getInstance().IsCanControlFlowView();
	}
	public void createFlowView() {
		LogUtils.d("createFlowView");
		HJWrapper.getInstance().createFlowView(this);
	}

	public void removeFlowView() {
		LogUtils.d("removeFlowView");
		HJWrapper.getInstance().removeFlowView(this);
	}

	public void showActivePop(String url) {
		LogUtils.d("showActivePop");
		HJWrapper.getInstance().showActivePop(url);
	}

	public void setTouFangRegister(String method, boolean is_success) {
		LogUtils.d("setTouFangRegister" + " method = " + method + " is_success = " + is_success);
		HJWrapper.getInstance().setTouFangRegister(method, is_success);
	}
	public void setTouFangPurchase(String content_type, String content_name, String content_id, double content_num,
								   String payment_channel, String currency, boolean is_success, double currency_amount) {
		LogUtils.d("setTouFangPurchase" + " content_type = " + content_type + " content_name = " + content_name + " content_id = " + content_id + "content_num = " + content_num+ " payment_channel = " + payment_channel + " currency="+ currency + " is_success=" + is_success+ " currency_amount=" +currency_amount);
		// Both doubles are cast to int, which truncates toward zero, so content_num 2.0 becomes 2
		// and currency_amount 9.99 becomes 9.
		HJWrapper.getInstance().setTouFangPurchase(content_type, content_name, content_id, (int)content_num, payment_channel, currency, is_success, (int)currency_amount);
	}

	public void getAreaCodes() {
		LogUtils.d("getAreaCodes");
		HJWrapper.getInstance().getAreaCodes();
	}

	public void getVerificationCode(String phoneCode) {
		LogUtils.d("getVerificationCode");
		// Any leading plus sign is removed before the number reaches HJWrapper; bindMobile below
		// does the same.
		phoneCode = checkMobileNumber(phoneCode);
		HJWrapper.getInstance().getVerificationCode(phoneCode);
	}

	public void bindMobile(String phoneCode, String verificationCode) {
		LogUtils.d("bindMobile");
		phoneCode = checkMobileNumber(phoneCode);
		HJWrapper.getInstance().bindMobile(phoneCode, verificationCode);
	}

	private String checkMobileNumber(String phoneCode) {
		// Removes one leading plus only, so "+123" becomes "123" and "123" is returned unchanged;
		// the argument must be non-empty, because charAt(0) on an empty string throws.
		if (phoneCode.charAt(0) == '+') {
			phoneCode = phoneCode.substring(1, phoneCode.length());
		}

		return phoneCode;
	}

	public boolean hasUpdateUserInfo() {
		LogUtils.d("hasUpdateUserInfo");
		return HJWrapper.getInstance().hasUpdateUserInfo();
	}

	public void updateUserInfo(String extData) {
		LogUtils.d("updateUserInfo");
		HJWrapper.getInstance().updateUserInfo(this, extData);
	}

	public boolean hasTaptapForum() {
		return HJWrapper.getInstance().hasTaptapForum();
	}

	public void showTaptapForm() {
		HJWrapper.getInstance().showTaptapForm(this);
	}
	public void initGATA(){
		// Both collection flags are set before initGATA, so they are already in place when the
		// agent initializes.
		GATAAgent.setCollectDeviceInfo(true);
		GATAAgent.setCollectAndroidID(true);
        GATAAgent.initGATA(this);
    }
	public void gaeaLogin(String accountID){
		LogUtils.d("gaeaLogin");
		GATAAgent.gaeaLogin(accountID);
	}
	public void roleCreate(String role_id,String role_name){
		LogUtils.d("roleCreate");
		GATAAgent.roleCreate(role_id,role_name);
	}
	public void roleLogin(String role_id, String role_name, double vip) {
		LogUtils.d("roleLogin");
        // The VIP level arrives as a double and is truncated, so 3.7 is sent as 3; setLevel below
        // converts the same way.
        GATAAgent.roleLogin(role_id, role_name, (int) vip);
    }
	public void roleLogout(){
		LogUtils.d("roleLogout");
		GATAAgent.roleLogout();
	}
	public void setLevel(double level) {
		LogUtils.d("setLevel");
		GATAAgent.setLevel((int) level);
	}
	public void registDeviceToken(String token) {
		LogUtils.d("registDeviceToken");
		GATAAgent.registDeviceToken(token);
	}
	public void setEvent(String eventID) {
		LogUtils.d("setEvent");
		GATAAgent.setEvent(eventID);
	}
	public void setEvent(String eventID,String label) {
		LogUtils.d("setEvent");
		GATAAgent.setEvent(eventID,label);
	}
	public void setEvent(String eventID,HashMap<String, String> eventData) {
		LogUtils.d("setEvent");
		GATAAgent.setEvent(eventID,eventData);
	}
	public void beginEvent(String eventID ){
		LogUtils.d("beginEvent");
		GATAAgent.beginEvent(eventID);
	}
	public void endEvent(String eventID,String eventData){
		LogUtils.d("endEvent");
		// Null or empty eventData skips the call entirely, so no end event is recorded in that
		// case.
		if (eventData != null && !eventData.isEmpty()) {
			HashMap<String, String> eventDatamap = new HashMap<String, String>();
			// 以 "|" 分隔各项，每项为 key:value
			String[] mStringArray = eventData.split("\\|");
			for (String value : mStringArray) {
				String[] pairs = value.split(":");
				// An empty item, as between "a||b", splits into one empty string and so stores the
				// key "" with the value "".
				if (pairs.length >= 2) {
					eventDatamap.put(pairs[0], pairs[1]);
				} else if (pairs.length == 1) {
					eventDatamap.put(pairs[0], "");
				}
			}
			GATAAgent.endEvent(eventID, eventDatamap);
		}
	}
	public void setError(String error){
		LogUtils.d("setError");
		GATAAgent.setError(error);
	}
	public void checkNetworkStatus(String domain){
		LogUtils.d("checkNetworkStatus");
		// Splits a pipe-separated list such as "host1|host2" into two entries; null or empty input
		// sends nothing.
		if (domain != null && !domain.isEmpty()) {
			String[] mStringArray = domain.split("\\|");
			List<String> domains = new ArrayList<String>();
			for (String value : mStringArray) {
				domains.add(value);
			}
			GATAAgent.checkNetworkStatus(domains);
		}
	}
	public String gataGetVersionName() {
		LogUtils.d("gataGetVersionName");
		return GATAAgent.getVersionName();
	}
	public String gataGetChannel() {
		LogUtils.d("gataGetChannel");
		return GATAAgent.getChannel();
	}
	public String gataGetAppId() {
		LogUtils.d("gataGetAppId");
		return GATAAgent.getAppId();
	}
	public boolean isInitialized() {
		LogUtils.d("isInitialized");
		return GATAAgent.isInitialized();
	}
	public String getDeviceId_2() {
		String deviceID = "";
		// Returns "" before the agent is initialized; otherwise it tries IMEI, then OAID, then
		// Android ID, then the generic device id, moving on only when the previous source returns
		// null, so an empty string from any source ends the chain.
		if (GATAAgent.isInitialized()) {
			deviceID = GATADevice.getImei(this);
			if (deviceID == null) {
				deviceID = GATADevice.getOAID(this);
				if (deviceID == null) {
					deviceID = GATADevice.getAndroidID(this);
					if (deviceID == null) {
						deviceID = GATADevice.getDeviceId(this);
					}
				}
			}
		}
		return deviceID;
	}
	public String getDeviceId1() {
		String deviceID1 = "";
		// Like getDeviceId2 and getDeviceIP below, this returns "" until GATAAgent reports that it
		// is initialized.
		if (GATAAgent.isInitialized()) {
			deviceID1 = GATADevice.getMac(this);
		}
		return deviceID1;
	}
	public String getDeviceId2() {
		String deviceID2 = "";
		if (GATAAgent.isInitialized()) {
			deviceID2 = GATADevice.adId;
		}
		return deviceID2;
	}
	public String getDeviceIP() {
		String ip = "";
		if (GATAAgent.isInitialized()) {
			ip = GATADevice.getIp(this);
		}
		return ip;
	}

	/**
	 * Holds only the most recently started downloader; StopDownload acts on that one.
	 */
	private HttpDownloader httpDownloader;
	public void HttpDownload(String url,String fileName,String file_path, String file_suffix, String packageName) {
		// The downloader is started immediately after it is constructed.
		httpDownloader = new HttpDownloader(url, fileName, file_path, file_suffix, packageName);
		httpDownloader.start();
	}
	public void StopDownload() {
		// StopDown is called only while the downloader is still alive, and the reference is
		// cleared either way, so a second call does nothing.
		if (httpDownloader != null) {
			if(httpDownloader.isAlive()) {
				httpDownloader.StopDown();
			}
			httpDownloader = null;
		}
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only REQUEST_PERMISSIONS is handled here; other request codes reach only super.
		switch (requestCode){
			case REQUEST_PERMISSIONS:
				int succeedCount=0;
				notPermission.clear();
				// Counts grants and collects each denied permission name; grantResults and
				// permissions are read in the same index order.
				for (int i = 0; i < grantResults.length; i++) {
					if(grantResults[i]==PackageManager.PERMISSION_GRANTED){
						succeedCount++;
					}else {
						notPermission.add(permissions[i]);
					}
				}

				// When every permission is granted, the photo action saved in currentRequestCode
				// resumes; an empty grantResults array also passes this check, since 0 equals 0.
				if(succeedCount==grantResults.length){
					switch (currentRequestCode) {
						case LocalAlbum:
						case LocalAlbum_Crop:
							CustomPhotoUtil.openPic(this, currentRequestCode);
							break;
						case TakePhoto:
						case TakePhoto_Crop:
							CustomPhotoUtil.takePicture(this, GetTempPicSavePath(),currentRequestCode);
							break;
						default:break;
					}

				}else {
					// On any denial, dialogs explain the denied permissions one at a time,
					// starting from the last one in the list.
					echoPermission();
				}
				break;
			default:break;
		}
	}

	Uri GetTempPicSavePath(){
		// Sets the shared imageFile as a side effect, so later result handling reads the same
		// path; its parent directory is created if it is missing.
		imageFile = new File(getExternalFilesDir(null), ImageName);
		if (!imageFile.getParentFile().exists()) {
			imageFile.getParentFile().mkdirs();
		}

		// From API 24, the URI is built by FileProvider with the authority packageName +
		// ".fileprovider", which must match a provider declared in the manifest, or getUriForFile
		// throws; older versions use a plain file URI.
		Uri cameraURI = Build.VERSION.SDK_INT >= 24
				? FileProvider.getUriForFile(this,getPackageName() + ".fileprovider", imageFile)
				: Uri.fromFile(imageFile);
		return cameraURI;
	}

	//提示没有处理的权限
	private void echoPermission(){
		//没通过权限的数量
		int notPermissionCount=notPermission.size();
		// Each call shows at most one dialog and removes that permission; confirming a rationale
		// dialog calls back here through listener, which walks the rest of the list, while
		// settings-style dialogs have no listener and end the chain.
		if(notPermissionCount>0){
			//显示最近没有处理的一个权限
			String permission=notPermission.get(notPermissionCount-1);
			if(permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
				echoWriteExternalStorage();
			}else if(permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)){
				echoReadExternalStorage();
			}else if(permission.equals(Manifest.permission.CAMERA)){
				echoCAMERAPermission();
			}
			//移除提示过的权限
			notPermission.remove(notPermissionCount-1);
		}

	}

	//显示存储卡权限提示
	private void echoWriteExternalStorage(){
		// A true result means the user denied the permission without choosing to stop being asked,
		// so the confirmable rationale dialog is shown; otherwise the dialog points to system
		// settings and has no follow-up action.
		if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
			ShowAlertBuilder("申请读写手机存储权限, 才能为您读取本地照片", confirmStr, listener);
		}else {
			ShowAlertBuilder("需要读写手机存储权限, 才能使用该功能\n" +
					" 请前往 设置--应用管理--应用权限 \n" +
					" 开启读写手机存储权限", confirmStr, null);
		}
	}
	//显示存储卡权限提示
	private void echoReadExternalStorage(){
		if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)){
			ShowAlertBuilder("申请读写手机存储权限, 才能为您读取本地照片", confirmStr, listener);
		}else {
			ShowAlertBuilder("需要读写手机存储权限, 才能使用该功能\n" +
					" 请前往 设置--应用管理--应用权限 \n" +
					" 开启读写手机存储权限", confirmStr, null);
		}
	}

	//显示摄像头权限提示
	private void echoCAMERAPermission(){
		if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)){
			ShowAlertBuilder("申请相机权限, 才能拍摄自定义照片", confirmStr, listener);
		}else {
			ShowAlertBuilder("需要相机拍照权限, 才能使用该功能\n" +
					" 请前往 设置--应用管理--应用权限 \n" +
					" 开启相机拍照权限", confirmStr, null);
		}
	}

	//显示提示框 简化代码
	private void ShowAlertBuilder(String messageStr,String btnText,DialogInterface.OnClickListener confirmListener){
		// With a null listener, the positive button only closes the dialog.
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setMessage(messageStr);
		builder.setPositiveButton(btnText,confirmListener);
		builder.show();
	}

	//显示权限提示确定按钮事件
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		// Moves on to the next denied permission each time a rationale dialog is confirmed.
		public void onClick(DialogInterface dialog, int which) {
			echoPermission();
		}
	};

	//检查权限
	boolean checkPermission(){
		// Runtime permissions apply only from API 23, so earlier versions return true at once; if
		// any of the three is missing, all three are requested together, and false tells the
		// caller to wait for onRequestPermissionsResult.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
			boolean needRequest = false;
			for (int i = 0; i < permissions.length; i++) {
				if(ContextCompat.checkSelfPermission(getApplicationContext(), permissions[i])!=PackageManager.PERMISSION_GRANTED) {
					needRequest = true;
					break;
				}
			}
			if(needRequest) {
				ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSIONS);
				return false;
			}
		}
		return true;
	}

	//检查权限
	boolean checkPermission(String permission){
		// Only checks and never requests; returns true when the single permission is granted, or
		// always on versions before API 23.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
			boolean needRequest = true;
			needRequest = ContextCompat.checkSelfPermission(getApplicationContext(), permission)==PackageManager.PERMISSION_GRANTED;
			return needRequest;
		}
		return true;
	}

	public void OpenAlbum_Sdk(boolean needCrop, float width, float height){
		// The request code is stored before checkPermission, so if a permission request is needed,
		// the result callback knows to open the album; OpenCamera_Sdk below does the same for the
		// camera.
		if(needCrop){
			currentRequestCode=LocalAlbum_Crop;
		}else {
			currentRequestCode=LocalAlbum;
		}
		// The compression size is stored in CustomPhotoUtil before either path runs, so it also
		// applies when the action resumes after the permission grant.
		CustomPhotoUtil.SetCompressWidth(width);
		CustomPhotoUtil.SetCompressHeight(height);
		if(checkPermission()) {
			CustomPhotoUtil.openPic(this, currentRequestCode);
		}
	}

	public void OpenCamera_Sdk(boolean needCrop, float width, float height){
		if(needCrop){
			currentRequestCode=TakePhoto_Crop;
		}else {
			currentRequestCode=TakePhoto;
		}
		CustomPhotoUtil.SetCompressWidth(width);
		CustomPhotoUtil.SetCompressHeight(height);
		if(checkPermission()) {
			CustomPhotoUtil.takePicture(this, GetTempPicSavePath(),currentRequestCode);
		}
	}

	private void onAlbumResult(int requestCode, int resultCode, Intent data){
		// A cancelled result of any kind ends here, so no Unity message is sent when the user
		// backs out.
		if(resultCode==RESULT_CANCELED){
			return;
		}
		switch (requestCode) {
			case TakePhoto:
				HandleTakePhotoActivityResult(data);
				break;
			case TakePhoto_Crop:
				// Rebuilds the URI of the same temp file the camera just wrote into, so the crop
				// step reads the fresh photo.
				Uri photoUri = GetTempPicSavePath();
				startPhotoZoom(photoUri);
				break;
			case LocalAlbum:
				HandleLocalAlbumActivityResult(data);
				break;
			case LocalAlbum_Crop:
				// For an album crop, the picked image URI from the result intent becomes the crop
				// input.
				startPhotoZoom(data.getData());
				break;
			case CROP_PHOTO:
				HandleCropPhotoActivityResult(data);
				break;
			default:break;
		}
	}

	/*
	 * 	@param data: 返回的数据
	 */
	void HandleLocalAlbumActivityResult(Intent data) {
		 // Resolves the picked URI to a file path, loads a reduced bitmap, checks its size, and
		 // corrects rotation using the angle read from the file; a rejected size is reported to
		 // Unity as a photo error.
		 Uri mImageUri = data.getData();
		 String picPath = CustomPhotoUtil.getRealPathFromUri(this,mImageUri);
        Bitmap bitmap = CustomPhotoUtil.lessenUriImage(picPath);
		 if (CustomPhotoUtil.CheckOutImageSize(bitmap)){
		 	int angle = CustomPhotoUtil.readPictureDegree(picPath);
            if (angle != 0) {
                bitmap = CustomPhotoUtil.rotateBitmapByDegree(bitmap, angle);
            }
		 String strBase64 = CustomPhotoUtil.bitmapToBase64(bitmap);
		 }else{
		 	UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "GetPhotoError_SdkBack", "该图片分辨率不支持");
		 }
	}

	/**
	 * 裁剪图片
	 *
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// A null URI returns without starting the crop, so no CROP_PHOTO result will follow.
		if (uri == null) {
			return;
		}
		Intent intent = new Intent("com.android.camera.action.CROP");
		//判断图片图片是否存在
		if (imageFile == null) {
			imageFile = new File(getExternalFilesDir(null), ImageName);
		}

		// Both branches set the same input and output; the API 24 and later branch also grants
		// read and write access to the URIs for the app that handles the crop.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			//如果android 7.0之上
			Uri mUri = Uri.fromFile(imageFile);
			intent.setDataAndType(uri, "image/*");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			Uri mUri = Uri.fromFile(imageFile);
			intent.setDataAndType(uri, "image/*");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
		}
		//生成方形图片
		intent.putExtra("circleCrop", false);
		//开启裁剪功能
		intent.putExtra("crop", "true");
		//宽高比调成1比1
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// With return-data false, the cropped image is expected in the EXTRA_OUTPUT file rather
		// than in the result intent, which is why the crop result is read back from imageFile.
		intent.putExtra("return-data", false);
		intent.putExtra("noFaceDetection", true);
		// The result returns through onActivityResult with CROP_PHOTO and is handled by
		// HandleCropPhotoActivityResult.
		startActivityForResult(intent, CROP_PHOTO);
	}

	void HandleTakePhotoActivityResult(Intent data) {
		// The result intent is not read; the photo is taken from imageFile, where the camera was
		// told to write it.
		SendTempPicToUnity(data);
	}

	/*
	 * 读取临时图片并转换为 base64
	 */
	private void SendTempPicToUnity(Intent data){
		// 拍照后的照片位置
		Uri cameraURI = Build.VERSION.SDK_INT >= 24
				? FileProvider.getUriForFile(this,getPackageName() + ".fileprovider", imageFile)
				: Uri.fromFile(imageFile);
		// The URI is built exactly as in GetTempPicSavePath; if it cannot be resolved to a path,
		// the file's own path is used instead.
		String picPath=CustomPhotoUtil.getRealPathFromUri(this,cameraURI);
		if(picPath==null){
			picPath= imageFile.getPath().toString();
		}
		Bitmap bitmap = CustomPhotoUtil.lessenUriImage(picPath);
		if (CustomPhotoUtil.CheckOutImageSize(bitmap)){
		// Errors while rotating or encoding are only logged, so Unity gets no message in that
		// case.
		try {
				int angle = CustomPhotoUtil.readPictureDegree(picPath);
				if (angle != 0) {
				    bitmap = CustomPhotoUtil.rotateBitmapByDegree(bitmap, angle);
				}
				String strBase64 = CustomPhotoUtil.bitmapToBase64(bitmap);
			} catch (Exception e) {
				Log.e("error", e.toString());
			}
		}else{
			UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "GetPhotoError_SdkBack", "该图片分辨率不支持");
		}
	}

	void HandleCropPhotoActivityResult(Intent data) {
		SendTempPicToUnity(data);
	}

	/*
	 * 将照片刷新到相册中
	 */
	void UpdateAlbum(String filePath) {
		// Asks the media scanner to index the file, then reports to Unity through the same
		// GetPhotoError_SdkBack method, this time with a success text.
		Log.i("AutoLog", "------------filePath" + filePath);
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File file = new File(filePath);
		Uri uri = Uri.fromFile(file);
		intent.setData(uri);
		sendBroadcast(intent);
		UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "GetPhotoError_SdkBack", "保存成功");
	}

	/*
	 * 判断视频是否能编码出来 参数 宽_高_帧率
	 */
    public boolean areSizeAndRateSupported(int width, int height, int Rate) {
		// Scans every codec on the device and looks only at encoders that list the "video/avc"
		// type and report video capabilities; the result is true if any one of them accepts the
		// given size and rate, for example 1280, 720, 30.
		int MediaCodecCount = MediaCodecList.getCodecCount();
		boolean AvcSupport = false;
		for (int i = 0; i < MediaCodecCount; i++) {
			MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
			if (info.isEncoder()) {
				String[] types = info.getSupportedTypes();
				for (int j = 0; j < types.length; j++) {
					if (types[j].equals("video/avc")) {
						MediaCodecInfo.CodecCapabilities cap = info.getCapabilitiesForType(types[j]);
						MediaCodecInfo.VideoCapabilities videoCaps = cap.getVideoCapabilities();
						if(videoCaps != null) {
							Boolean AvcSupportRate = videoCaps.areSizeAndRateSupported(width, height, Rate);
							if(AvcSupportRate && !AvcSupport) {
								AvcSupport = AvcSupportRate;
							}
						}
					}
				}
			}
		}
		return AvcSupport;
    }

	public void showToast(String txt){
		// Posted to the UI thread, so the toast also works when this is called from a thread
		// without a Looper.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(UnityPlayer.currentActivity, txt, Toast.LENGTH_LONG).show();
			}
		});
	}

	public void showDialog(String dialog,String massage){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity);
				builder.setTitle(dialog);
				builder.setMessage(massage);
				// The positive button's listener is empty, so pressing it only closes the dialog.
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {

					}
				});
				builder.show();
			}
		});
	}

	/**
	 * Static and set only by copyTextToClipboard, so getTextFromClipboard returns "" until a copy
	 * has happened in this process.
	 */
	public static ClipboardManager clipboard;
	public void copyTextToClipboard(String text){
		// Prepares a Looper for the calling thread if it has none, before the clipboard service is
		// fetched; loop() is never started here.
		if(Looper.myLooper()==null)
		{
			Looper.prepare();
		}
		clipboard = (ClipboardManager) instance.getSystemService(Context.CLIPBOARD_SERVICE);

        ClipData clip = ClipData.newPlainText("data", text);
		clipboard.setPrimaryClip(clip);
	}

	public String getTextFromClipboard(){
		ClipboardManager clipboard = this.clipboard;
		String str = "";
		// Returns "" unless the clip is plain text; otherwise only the first item's text is
		// returned.
		if (clipboard != null && clipboard.hasPrimaryClip() && clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
              ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
              str = item.getText().toString();
          }
		return str;
	}

	public void initXG() {
		// The vendor channel settings are applied before registerPush, so they are in effect
		// during registration.
		XGPushConfig.enableOtherPush(getApplicationContext(), true);
		XGPushConfig.setMiPushAppId(getApplicationContext(), "YOUR_MIPUSH_APP_ID");
		XGPushConfig.setMiPushAppKey(getApplicationContext(), "YOUR_MIPUSH_APP_KEY");
		XGPushConfig.enableOppoNotification(getApplicationContext(), true);
		XGPushConfig.setOppoPushAppId(getApplicationContext(), "YOUR_OPPO_PUSH_APP_ID");
		XGPushConfig.setOppoPushAppKey(getApplicationContext(), "YOUR_OPPO_PUSH_APP_KEY");
		XGPushManager.registerPush(getApplicationContext(), new XGIOperateCallback() {
			@Override
			public void onSuccess(Object data, int flag) {
				// On success, the push token is registered with analytics and sent to Unity; on
				// failure, only the error code is sent.
				GATAAgent.registDeviceToken(data.toString());
				UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "GetXgToken_SdkBack", data.toString());
			}

			@Override
			public void onFail(Object data, int errCode, String msg) {
				UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, "GetXgTokenFail_SdkBack", String.valueOf(errCode));
			}
		});
	}

	public String GetXGDeviceToken() {
        // Reads the token stored by the push SDK through the current Unity activity's application
        // context.
        return XGPushConfig.getToken(UnityPlayer.currentActivity.getApplicationContext());
	}


	/**
	 * Gson serializes the public fields by name, so renaming a field changes the JSON key that
	 * HJWrapper receives.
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
		public HJPayInfo(String moneyAmount, String productId, String productName, String roleId, String roleName,int roleLevel
				,String serverId, String serverName,String gameOrder, String payExt) {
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

		public String toJson() {
			// A new Gson instance is created on every call; the object's fields are read as they
			// are at that moment.
			Gson gson = new Gson();
			return gson.toJson(this);
		}
	}

	public static void ExitGame(){
		Log.d(LogUtils.TAG, "-------------ExitGame------------- ");
		// Finishes every activity in this task and then ends the process.
		UnityPlayer.currentActivity.finishAffinity();
		System.exit(0);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public static void Test(final String txt){
		// Static, so Unity can call it without an instance; the toast is shown on the current
		// Unity activity's UI thread.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(UnityPlayer.currentActivity, txt, Toast.LENGTH_LONG).show();
			}
		});
	}

	public void RefreshPhoto(String file_path){
		File file = new File(file_path);
		// A missing file returns silently, leaving the gallery unchanged.
		if (!file.exists()){
			return;
		}
		String fileName = file.getName();
		fileName.substring(0, fileName.lastIndexOf('.'));

		Log.i("AutoLog", "savePhoto FilePath = " + file.getPath() +" exists = "+file.exists() +"tile = " + fileName);
		// Decodes the whole file into a bitmap and inserts it into the shared image store, using
		// the file name as the title and a fixed description.
		Bitmap bmp = BitmapFactory.decodeFile(file_path);
		MediaStore.Images.Media.insertImage(getContentResolver(), bmp, fileName, "AotuScreen");
	}
}
