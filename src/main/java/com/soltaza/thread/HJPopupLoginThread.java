/*
 * Follows the same flow as the activity popup request, but against pop_window. It builds a signed
 * map from the user's preid and token, the given location and the role details, posts it, and on
 * retCode 0 sends the data field as text in a 14001 message. Missing role details fall back to "1"
 * per field. An empty response or a nonzero retCode ends run with no message after 10002.
 */
package com.soltaza.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.soltaza.HJApi;
import com.soltaza.http.HJHttpManager;
import com.soltaza.wrapper.bean.HJInitInfo;
import com.soltaza.wrapper.bean.HJRoleInfo;
import com.soltaza.wrapper.bean.HJUserInfo;
import com.soltaza.wrapper.util.HJGameUtil;
import com.soltaza.wrapper.util.HJLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HJPopupLoginThread implements Runnable {
    private HJInitInfo mHJInitInfo;
    private HJUserInfo mHJUserInfo;
    private HJRoleInfo mHjRoleInfo;
    private String location;
    private Handler mHandler;

    public HJPopupLoginThread(HJInitInfo hjInitInfo, HJUserInfo userInfo, HJRoleInfo roleInfo, String location, Handler handler) {
        this.mHJInitInfo = hjInitInfo;
        this.mHJUserInfo = userInfo;
        this.mHjRoleInfo = roleInfo;
        this.location=location;
        this.mHandler = handler;
    }


    @Override
    public void run() {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("preid", mHJUserInfo.getPreid());
            params.put("login_token", mHJUserInfo.getToken());
            // Unlike the activity popup, location is passed through as given, with no default for
            // empty values.
            params.put("location", location);
            if (mHjRoleInfo != null && !TextUtils.isEmpty(mHjRoleInfo.getZoneId())) {
                params.put("server_id", mHjRoleInfo.getZoneId());
            }else{
                params.put("server_id", "1");
            }

            if (mHjRoleInfo != null && !TextUtils.isEmpty(mHjRoleInfo.getRoleId())) {
                params.put("role_id", mHjRoleInfo.getRoleId());
            }else{
                params.put("role_id", "1");
            }

            // Each of the three role fields is checked on its own. A role with an id but no name
            // sends its real id with role_name "1".
            if (mHjRoleInfo != null && !TextUtils.isEmpty(mHjRoleInfo.getRoleName())) {
                params.put("role_name", mHjRoleInfo.getRoleName());
            }else{
                params.put("role_name", "1");
            }

            params.put("ext", "1");
            params.put("sign", HJGameUtil.getHJSign(params, mHJInitInfo.getHjPublicKey()));
            mHandler.sendEmptyMessage(HJApi.SHOW_LOADING);
            String result = HJHttpManager.getInstance().post("https://sdk-api.example/app/sdk/pop_window", params);
            mHandler.sendEmptyMessage(HJApi.HIDE_LOADING);
            // Returns silently, so the handler learns the request finished only through 10002.
            if (TextUtils.isEmpty(result)) {
                return;
            }

            // 解析json
            JSONObject jsonObject = new JSONObject(result);
            int retCode = jsonObject.optInt("retCode");
            if (retCode != 0) {
                return;
            }
            // Any value under data is passed on as a string, and it is empty when the key is
            // absent.
            String popStr = jsonObject.optString("data");

            Bundle bundle = new Bundle();
            bundle.putString("popStr", popStr);
            Message msg = new Message();
            msg.what = HJApi.POP_ACTIVE_SUCCESS;
            msg.setData(bundle);
            mHandler.sendMessage(msg);

        } catch (Exception e) {
            // Exceptions are logged and answered only with 10002.
            HJLog.e(e.toString(), e);
            mHandler.sendEmptyMessage(HJApi.HIDE_LOADING);
        }
    }
}
