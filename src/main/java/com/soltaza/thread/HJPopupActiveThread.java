/*
 * Asks the pop_activity endpoint which popup to show for the current user and role, and forwards
 * the server's data as text to the handler in a 14001 message. Absent role details are replaced
 * with "1", so the signed request always carries server_id, role_id and role_name. Only success
 * produces a message beyond 10001 and 10002. Empty responses, nonzero codes and exceptions give
 * the caller nothing further except 10002.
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

public class HJPopupActiveThread implements Runnable {
    private HJInitInfo mHJInitInfo;
    private HJUserInfo mHJUserInfo;
    private HJRoleInfo mHjRoleInfo;
    private String location;
    private Handler mHandler;

    public HJPopupActiveThread(HJInitInfo hjInitInfo, HJUserInfo userInfo, HJRoleInfo roleInfo, String location, Handler handler) {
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
            // An empty or null location becomes "gamein". The field itself is overwritten, so the
            // default stays if run is called again.
            if(TextUtils.isEmpty(location)){
                location = "gamein";
            }
            params.put("location", location);
            // When mHjRoleInfo is null or its zone id is empty, server_id is "1". The same
            // fallback applies to role_id and role_name below.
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

            if (mHjRoleInfo != null && !TextUtils.isEmpty(mHjRoleInfo.getRoleName())) {
                params.put("role_name", mHjRoleInfo.getRoleName());
            }else{
                params.put("role_name", "1");
            }

            params.put("ext", "1");
            // ext is fixed at "1", and sign covers every field put above.
            params.put("sign", HJGameUtil.getHJSign(params, mHJInitInfo.getHjPublicKey()));
            mHandler.sendEmptyMessage(HJApi.SHOW_LOADING);
            String result = HJHttpManager.getInstance().post("https://sdk-api.example/app/sdk/pop_activity", params);
            mHandler.sendEmptyMessage(HJApi.HIDE_LOADING);
            if (TextUtils.isEmpty(result)) {
                return;
            }

            // 解析json
            JSONObject jsonObject = new JSONObject(result);
            int retCode = jsonObject.optInt("retCode");
            if (retCode != 0) {
                return;
            }
            // Read with optString, so a non-string data value reaches the handler as its text form
            // and a missing one as an empty string.
            String popStr = jsonObject.optString("data");

            Bundle bundle = new Bundle();
            bundle.putString("popStr", popStr);
            Message msg = new Message();
            msg.what = HJApi.POP_ACTIVE_SUCCESS;
            msg.setData(bundle);
            mHandler.sendMessage(msg);

        } catch (Exception e) {
            // The catch also sends 10002, which has already been sent if the failure came after
            // the post.
            HJLog.e(e.toString(), e);
            mHandler.sendEmptyMessage(HJApi.HIDE_LOADING);
        }
    }
}
