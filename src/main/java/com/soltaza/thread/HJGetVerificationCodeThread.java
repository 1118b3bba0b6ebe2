/*
 * Sends a mobile number with the user's preid and login token to the send_token endpoint, and
 * reports the outcome to the handler as empty messages. The request is signed over the other three
 * fields. 10001 and 10002 are sent on either side of the synchronous post.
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

public class HJGetVerificationCodeThread implements Runnable {

    private Handler mHandler;
    private HJUserInfo mHJUserInfo;
    private HJInitInfo mHJInitInfo;
    private String mobile;

    public HJGetVerificationCodeThread(HJInitInfo hjInitInfo, HJUserInfo userInfo, Handler handler, String mobile) {
        this.mHJInitInfo = hjInitInfo;
        this.mHJUserInfo = userInfo;
        this.mHandler = handler;
        this.mobile = mobile;
    }

    @Override
    public void run() {
        Map<String, String> params = new HashMap<>();
        params.put("preid", mHJUserInfo.getPreid());
        params.put("login_token", mHJUserInfo.getToken());
        params.put("mobile", mobile);
        // The sign is computed before it is put in the map, so it covers only preid, login_token
        // and mobile.
        params.put("sign", HJGameUtil.getHJSign(params, mHJInitInfo.getHjPublicKey()));
        mHandler.sendEmptyMessage(HJApi.SHOW_LOADING);
        String result = HJHttpManager.getInstance().post("https://sdk-api.example/app/sdk/send_token", params);
        HJLog.d("get verificationcode:" + result);
        // Sent before the result is checked, so every return path below comes after a 10002.
        mHandler.sendEmptyMessage(HJApi.HIDE_LOADING);
        if (TextUtils.isEmpty(result)) {
            mHandler.sendEmptyMessage(HJApi.GET_VERIFICAITIONCODE_FAILED);
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(result);
            int retCode = jsonObject.optInt("retCode");
            // Four specific retCodes each get their own message. Any other nonzero code falls
            // through to 15004, and only 0 reaches 15003.
            if(retCode == 500029){
                mHandler.sendEmptyMessage(HJApi.GET_VERIFICAITIONCODE_MOBILE_INVALID);
                return;
            }else if(retCode == 500030){
                mHandler.sendEmptyMessage(HJApi.GET_VERIFICAITIONCODE_FREQUENT_SMS);
                return;
            }else if(retCode == 500037){
                mHandler.sendEmptyMessage(HJApi.GET_VERIFICAITIONCODE_ACCOUNT_HAS_BOUND);
                return;
            }else if(retCode == 500038){
                mHandler.sendEmptyMessage(HJApi.GET_VERIFICAITIONCODE_MOBILE_BE_BOUND);
                return;
            }
            if (retCode != 0) {
                mHandler.sendEmptyMessage(HJApi.GET_VERIFICAITIONCODE_FAILED);
                return;
            }
            mHandler.sendEmptyMessage(HJApi.GET_VERIFICATIONCODE_SUCCESS);
        } catch (Exception e) {
            HJLog.exception(e);
            mHandler.sendEmptyMessage(HJApi.GET_VERIFICAITIONCODE_FAILED);
            return;
        }
    }
}
