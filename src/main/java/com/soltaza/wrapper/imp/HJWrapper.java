/*
 * The channel wrapper the game drives. The channel's own sign-in and billing services are not
 * rebuilt: sign-in is a plain stand-in whose account is this device (a switch moves to the next
 * account number), so a login runs through the SDK's own calls (user info, check_login, privacy
 * dialog, login pop). Billing answers unpaid: pay creates the order on the SDK server and then
 * reports a failed payment.
 */
package com.soltaza.wrapper.imp;

import android.os.Bundle;

import com.soltaza.HJApi;
import com.soltaza.thread.HJCheckLoginThread;
import com.soltaza.wrapper.HJResultCode;
import com.soltaza.wrapper.base.dao.HJBaseWrapper;
import com.soltaza.wrapper.bean.HJOrderInfo;
import com.soltaza.wrapper.bean.HJUserInfo;
import com.soltaza.wrapper.util.HJDeviceUtil;
import com.soltaza.wrapper.util.HJLog;
import com.soltaza.wrapper.util.HJPreferenceHelper;

public class HJWrapper extends HJBaseWrapper {

    private static HJWrapper instance;

    /** Set by switchAccount, so the next login result is reported as an account switch. */
    private boolean isSwitching = false;

    public static synchronized HJWrapper getInstance() {
        if (instance == null) {
            instance = new HJWrapper();
        }
        return instance;
    }

    @Override
    protected void initChannelSDK() {
        // The stand-in channel has nothing to load, so it is ready at once.
        isSDKInitialization = true;
    }

    @Override
    protected void channelSDKLogin() {
        // The channel token names the device's current account.
        String account = HJPreferenceHelper.getStringValue(mContext, "channel_account");
        HJUserInfo.getInstance().setUserId(null);
        HJUserInfo.getInstance().setToken(HJDeviceUtil.getHJUDID(mContext) + "-" + (account == null ? "0" : account));
        HJApi.userInfo(mHJInitInfo, HJUserInfo.getInstance(), mHandler);
    }

    @Override
    protected void handleUserInfoData(Bundle data) {
        HJUserInfo.getInstance().setExt(data.getString("extra"));
        super.handleUserInfoData(data);
        new Thread(new HJCheckLoginThread(mHJInitInfo.getHjPackageId(), HJUserInfo.getInstance().getToken(),
                HJUserInfo.getInstance().getPreid(), mHJInitInfo.getHjPublicKey())).start();
    }

    @Override
    public void switchAccount() {
        super.switchAccount();
        String account = HJPreferenceHelper.getStringValue(mContext, "channel_account");
        HJPreferenceHelper.setStringValue(mContext, "channel_account", String.valueOf(account == null ? 1 : Integer.parseInt(account) + 1));
        isLogin = false;
        isSwitching = true;
        login();
    }

    @Override
    public void logout() {
        super.logout();
        isLogin = false;
        HJUserInfo.getInstance().setUserId(null);
        HJUserInfo.getInstance().setToken(null);
        callBackGame(4, HJResultCode.LOGOUT_SUCCESS.toString(), null);
    }

    @Override
    public void callBackGame(int resultCode, String result, String data) {
        if (resultCode == 1 && isSwitching) {
            isSwitching = false;
            resultCode = 18;
            result = HJResultCode.SWITCH_ACCOUNT_SUCCESS.toString();
        }
        super.callBackGame(resultCode, result, data);
    }

    @Override
    protected void orderSuccess(HJOrderInfo orderInfo, String cpOrderId, String orderTime, String gaeaSign, String extra) {
        // The billing stand-in never takes the payment, so the order stays unpaid.
        HJLog.i("order " + orderInfo.getOrderId() + " amount " + orderInfo.getOrderAmount() + " not paid");
        callBackGame(11, HJResultCode.PAY_FAILURE.toString(), orderInfo.getOrderId());
    }

    @Override
    public String getChannel() {
        return mHJInitInfo == null ? null : mHJInitInfo.getChannel();
    }
}
