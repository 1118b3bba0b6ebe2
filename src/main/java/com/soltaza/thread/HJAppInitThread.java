/*
 * Performs the first SDK handshake by posting the package id, a millisecond timestamp, the device
 * udid, a fixed SDK version string and the app's version code. It then unpacks the server's
 * settings into a Bundle on an APP_INIT_SUCCESS message. Loading is shown around the request. An
 * empty reply, a non-zero retCode or unparsable JSON all end in HJ_INIT_FAILED.
 */
package com.soltaza.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.soltaza.HJApi;
import com.soltaza.http.HJHttpManager;
import com.soltaza.wrapper.bean.HJInitInfo;
import com.soltaza.wrapper.util.HJGameUtil;
import com.soltaza.wrapper.util.HJLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HJAppInitThread implements Runnable {
    private HJInitInfo mHjInitInfo;
    private String hj_udid;
    private String version_code;
    private Handler mHandler;

    public HJAppInitThread(HJInitInfo hjInitInfo, String hj_udid, String version_code, Handler msgHandler) {
        mHjInitInfo = hjInitInfo;
        this.hj_udid = hj_udid;
        this.version_code = version_code;
        mHandler = msgHandler;
    }

    @Override
    public void run() {
        Map<String, String> map = new HashMap<>();
        map.put("package_id", mHjInitInfo.getHjPackageId());
        // Milliseconds here, unlike the seconds sent by the online report.
        map.put("timestamp", String.valueOf(System.currentTimeMillis()));
        map.put("udid", hj_udid);
        map.put("sdk_version", "2.1.2");
        map.put("version_code", version_code);
        map.put("sign", HJGameUtil.getHJSign(map, mHjInitInfo.getHjPublicKey()));

        // Showing and hiding bracket only the network call, so the reply is parsed after the
        // loading state is cleared.
        mHandler.sendEmptyMessage(HJApi.SHOW_LOADING);

        String data = HJHttpManager.getInstance().post("https://api.sdk.example/sdk/app_init", map);

        mHandler.sendEmptyMessage(HJApi.HIDE_LOADING);

        if (TextUtils.isEmpty(data)) {
            mHandler.sendEmptyMessage(HJApi.HJ_INIT_FAILED);
            return;
        }

        try {
            JSONObject dataJsonObject = new JSONObject(data);
            int retCode = dataJsonObject.optInt("retCode");
            if (retCode != 0) {
                mHandler.sendEmptyMessage(HJApi.HJ_INIT_FAILED);
                return;
            }

            // Fields missing from the data object come back as empty strings, except the three
            // read with an explicit default.
            JSONObject info = dataJsonObject.optJSONObject("data");

            String preid = info.optString("preid");
            String isOpenForum = info.optString("is_open_forum");
            String needUpdate = info.optString("need_update");
            String updateURL = info.optString("update_url");
            // afs_start, pop_windows and pop_activity become "1" when the server leaves them out,
            // so the receiver gets "1" unless the server sends another value.
            String afs_start = info.optString("afs_start", "1");
            String pop_windows = info.optString("pop_windows", "1");
            String pop_activity = info.optString("pop_activity", "1");

            Message msg = Message.obtain();
            msg.what = HJApi.APP_INIT_SUCCESS;
            Bundle bundle = new Bundle();
            // Some keys are renamed to camel case, for example is_open_forum becomes isOpenForum,
            // while others keep the server's names, so receivers must use exactly these keys.
            bundle.putString("preid", preid);
            bundle.putString("isOpenForum", isOpenForum);
            bundle.putString("needUpdate", needUpdate);
            bundle.putString("updateURL", updateURL);
            bundle.putString("afs_start", afs_start);
            bundle.putString("pop_windows", pop_windows);
            bundle.putString("pop_activity", pop_activity);
            // Passed through as raw text, so the receiver parses it itself.
            bundle.putString("third_party_sdk_data", info.optString("third_party_sdk_data"));
            msg.setData(bundle);

            mHandler.sendMessage(msg);

        } catch (JSONException e) {
            HJLog.e(e.toString());
            mHandler.sendEmptyMessage(HJApi.HJ_INIT_FAILED);
        }
    }

}
