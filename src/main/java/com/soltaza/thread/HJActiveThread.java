/*
 * Redeems an activation code for the logged-in user by posting the code with the user's package,
 * preid and login token, with a loading state shown around the request. Success is sent as
 * HJ_LOGIN_SUCCESS, so the caller goes on as it would after a login. Every failure is sent as
 * ACTIVE_FAILED.
 */
package com.soltaza.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

public class HJActiveThread implements Runnable {

    private HJInitInfo initInfo;
    private HJUserInfo hjUserInfo;
    private Handler handler;
    private String activeCode;

    public HJActiveThread(HJInitInfo hjInitInfo, HJUserInfo hjUserInfo, Handler msgHandler, String activeCode) {
        this.initInfo = hjInitInfo;
        this.hjUserInfo = hjUserInfo;
        this.handler = msgHandler;
        this.activeCode = activeCode;
    }

    @Override
    public void run() {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("package_id", hjUserInfo.getHjPackageId());
            map.put("preid", hjUserInfo.getPreid());
            map.put("login_token", hjUserInfo.getToken());
            map.put("active_code", activeCode);
            // Sign is computed once the other four fields are in place, using the public key from
            // the init info.
            map.put("sign", HJGameUtil.getHJSign(map, initInfo.getHjPublicKey()));
            // Loading is shown only once the request is built, and HIDE_LOADING follows as soon as
            // post returns, before the reply is checked.
            handler.sendEmptyMessage(HJApi.SHOW_LOADING);
            final String data = HJHttpManager.getInstance().post(
                    "https://api.sdk.example/sdk/active", map);
            HJLog.d("激活码激活:" + data);
            handler.sendEmptyMessage(HJApi.HIDE_LOADING);

            if (TextUtils.isEmpty(data)) {
                // An empty reply fails without a bundle, so the receiver must allow retMsg to be
                // missing.
                handler.sendEmptyMessage(HJApi.ACTIVE_FAILED);
                return;
            }


            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.optInt("retCode") != 0) {
                // The server's message is passed on under retMsg, and optString gives an empty
                // string if it is absent.
                String errorMsg = jsonObject.optString("retMsg");
                Message msg = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putString("retMsg", errorMsg);
                msg.setData(bundle);
                msg.what = HJApi.ACTIVE_FAILED;

                handler.sendMessage(msg);
                return;
            }

            handler.sendEmptyMessage(HJApi.HJ_LOGIN_SUCCESS);

        } catch (Exception e) {
            HJLog.e(e.toString(), e);
            handler.sendEmptyMessage(HJApi.ACTIVE_FAILED);
        }
    }

}
