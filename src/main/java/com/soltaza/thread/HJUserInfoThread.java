/*
 * Logs the user in on the server with a package id, preid and game-side token, and reports the
 * result to the handler. run signs the map and posts it synchronously between 10001 and 10002. On
 * retCode 0 it sends 12001 with the new login token, active flag, user id and login extras in a
 * Bundle. Empty bodies, unparseable JSON and unhandled codes send 12002, limit codes send 12003
 * with the server message, and 500011 sends 12008.
 */
package com.soltaza.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.soltaza.HJApi;
import com.soltaza.http.HJHttpManager;
import com.soltaza.http.HJHttpResultCode;
import com.soltaza.wrapper.bean.HJInitInfo;
import com.soltaza.wrapper.bean.HJUserInfo;
import com.soltaza.wrapper.util.HJGameUtil;
import com.soltaza.wrapper.util.HJLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HJUserInfoThread implements Runnable {

    private Handler mHandler;
    private HJUserInfo mHJUserInfo;
    private HJInitInfo mHJInitInfo;

    public HJUserInfoThread(HJUserInfo hjUserInfo, HJInitInfo hjInitInfo, Handler handler) {
        this.mHJInitInfo = hjInitInfo;
        this.mHJUserInfo = hjUserInfo;
        this.mHandler = handler;
    }

    @Override
    public void run() {
        Map<String, String> params = new HashMap<>();
        // The package id here comes from the user info, not from the init info as in the order
        // request.
        params.put("package_id", mHJUserInfo.getHjPackageId());
        params.put("preid", mHJUserInfo.getPreid());
        params.put("cp_login_token", mHJUserInfo.getToken());
        // user_id and login_ext are added only when non-empty, so the sign covers them only when
        // present.
        if (!TextUtils.isEmpty(mHJUserInfo.getUserId())) {
            params.put("user_id", mHJUserInfo.getUserId());
        }
        if (!TextUtils.isEmpty(mHJUserInfo.getExt())) {
            params.put("login_ext", mHJUserInfo.getExt());
        }
        params.put("sign", HJGameUtil.getHJSign(params, mHJInitInfo.getHjPublicKey()));
        mHandler.sendEmptyMessage(HJApi.SHOW_LOADING);
        String result = HJHttpManager.getInstance().post("https://sdk-api.example/sdk/login", params);
        mHandler.sendEmptyMessage(HJApi.HIDE_LOADING);
        if (TextUtils.isEmpty(result)) {
            mHandler.sendEmptyMessage(HJApi.GET_USERINFO_FAILED);
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(result);
            int retCode = jsonObject.optInt("retCode");
            if (retCode != 0) {
                // Checked before 500011, so if isLimitLogin also accepts that code, the 12003
                // branch runs instead.
                if (HJHttpResultCode.isLimitLogin(retCode)) {
                    String retMsg = jsonObject.optString("retMsg");
                    Message msg = Message.obtain();
                    msg.what = HJApi.LOGIN_LIMIT; // 登录回调返回
                    Bundle bundle = new Bundle();
                    bundle.putString("retMsg", retMsg);
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                    return;
                }else if(HJHttpResultCode.ERROR_PREID_INVALID == retCode){
                    mHandler.sendEmptyMessage(HJApi.HJ_PREID_INVALID);
                    return;
                }
                mHandler.sendEmptyMessage(HJApi.GET_USERINFO_FAILED);
                return;
            }

            // data and user_info are read with optJSONObject, so a missing object yields null and
            // the optString call after it throws.
            JSONObject json = jsonObject.optJSONObject("data");
            String isActive = json.optString("is_active");
            String loginToken = json.optString("login_token");
            JSONObject userJson = json.optJSONObject("user_info");
            String userId = userJson.optString("user_id");
            String extras = userJson.optString("login_ext");
            Message msg = Message.obtain();
            msg.what = HJApi.GET_USERINFO_SUCCESS;// 登录回调返回
            Bundle bundle = new Bundle();
            // The Bundle keys differ from the JSON names for the user id (userId) and the login
            // extras (extra).
            bundle.putString("is_active", isActive);
            bundle.putString("login_token", loginToken);
            bundle.putString("userId", userId);
            bundle.putString("extra", extras);
            msg.setData(bundle);
            mHandler.sendMessage(msg);

        } catch (JSONException e) {
            HJLog.e(e.toString());
            mHandler.sendEmptyMessage(HJApi.GET_USERINFO_FAILED);
            return;
        }
    }
}
