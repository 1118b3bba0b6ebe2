/*
 * Binds a phone number to the logged-in account by posting the preid, login token, number and
 * verification code. It maps the server's retCode to one of six handler messages. Unlike the other
 * signed requests here, no package id is sent. Loading is shown while the request runs, and parse
 * errors and empty replies both count as BIND_MOBILE_FAILED.
 */
package com.soltaza.thread;

import android.os.Handler;
import android.text.TextUtils;

import com.soltaza.HJApi;
import com.soltaza.http.HJHttpManager;
import com.soltaza.wrapper.bean.HJInitInfo;
import com.soltaza.wrapper.bean.HJUserInfo;
import com.soltaza.wrapper.util.HJGameUtil;
import com.soltaza.wrapper.util.HJLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HJBindMobileThread implements Runnable {

    private HJInitInfo mHJInitInfo;
    private HJUserInfo mHJUserInfo;
    private Handler mHandler;
    private String mobile;
    private String verificationCode;

    public HJBindMobileThread(HJInitInfo mHJInitInfo, HJUserInfo mHJUserInfo, Handler mHandler, String mobile, String verificationCode) {
        this.mHJInitInfo = mHJInitInfo;
        this.mHJUserInfo = mHJUserInfo;
        this.mHandler = mHandler;
        this.mobile = mobile;
        this.verificationCode = verificationCode;
    }

    @Override
    public void run() {
        Map<String, String> map = new HashMap<>();
        map.put("preid", mHJUserInfo.getPreid());
        map.put("login_token", mHJUserInfo.getToken());
        map.put("mobile", mobile);
        // The verification code entered by the user goes out under the bind_token key.
        map.put("bind_token", verificationCode);
        map.put("sign", HJGameUtil.getHJSign(map, mHJInitInfo.getHjPublicKey()));

        mHandler.sendEmptyMessage(HJApi.SHOW_LOADING);

        String data = HJHttpManager.getInstance().post("https://api.sdk.example/app/sdk/bind_mobile", map);
        HJLog.d("get areacodes:" + data);

        mHandler.sendEmptyMessage(HJApi.HIDE_LOADING);

        if (!TextUtils.isEmpty(data)) {

            try {
                JSONObject dataJsonObject = new JSONObject(data);
                int retCode = dataJsonObject.optInt("retCode");
                // Only 500029, 500033, 500037 and 500038 get their own message each. 0 means
                // success, and every other code falls through to BIND_MOBILE_FAILED, so a new
                // server code needs a branch here before the UI can tell it apart.
                if (retCode == 500029) {
                    mHandler.sendEmptyMessage(HJApi.BIND_MOBILE_MOBILE_INVALID);
                } else if (retCode == 500033) {
                    mHandler.sendEmptyMessage(HJApi.BIND_MOBILE_VERIFACATION_INVALID);
                } else if (retCode == 500037) {
                    mHandler.sendEmptyMessage(HJApi.BIND_MOBILE_ACCOUNT_HAS_BOUND);
                } else if (retCode == 500038) {
                    mHandler.sendEmptyMessage(HJApi.BIND_MOBILE_MOBILE_BE_BOUND);
                } else if (retCode == 0) {//成功
                    mHandler.sendEmptyMessage(HJApi.BIND_MOBILE_SUCCESS);
                } else {
                    mHandler.sendEmptyMessage(HJApi.BIND_MOBILE_FAILED);
                }
            } catch (Exception e) {
                HJLog.exception(e);
                mHandler.sendEmptyMessage(HJApi.BIND_MOBILE_FAILED);
            }
        } else {
            mHandler.sendEmptyMessage(HJApi.BIND_MOBILE_FAILED);
        }
    }
}
