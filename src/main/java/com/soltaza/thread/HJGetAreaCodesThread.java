/*
 * Fetches the list of phone area codes for the logged-in user by posting a signed preid and login
 * token, with loading shown during the request. On retCode 0 the data field goes out as a string
 * under areacodes in a GET_AREACODES_SUCCESS message. An empty reply, another code or a parse
 * error all send GET_AREACODES_FAILED.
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

public class HJGetAreaCodesThread implements Runnable {

    private HJInitInfo mHJInitInfo;
    private HJUserInfo mHJUserInfo;
    private Handler mHandler;

    public HJGetAreaCodesThread(HJInitInfo mHJInitInfo, HJUserInfo mHJUserInfo, Handler mHandler) {
        this.mHJInitInfo = mHJInitInfo;
        this.mHJUserInfo = mHJUserInfo;
        this.mHandler = mHandler;
    }

    @Override
    public void run() {
        Map<String, String> map = new HashMap<>();
        map.put("preid", mHJUserInfo.getPreid());
        map.put("login_token", mHJUserInfo.getToken());
        map.put("sign", HJGameUtil.getHJSign(map, mHJInitInfo.getHjPublicKey()));

        mHandler.sendEmptyMessage(HJApi.SHOW_LOADING);

        String data = HJHttpManager.getInstance().post("https://api.sdk.example/app/sdk/sms_list", map);
        HJLog.d("get areacodes:" + data);

        mHandler.sendEmptyMessage(HJApi.HIDE_LOADING);

        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject dataJsonObject = new JSONObject(data);
                if (dataJsonObject.optInt("retCode") == 0) {
                    // optString turns a JSON array or object into its JSON text, so the receiver
                    // gets the list still encoded and must parse it.
                    String areaList = dataJsonObject.optString("data");

                    Bundle bundle = new Bundle();
                    bundle.putString("areacodes", areaList);

                    // obtainMessage takes a pooled message that already targets this handler.
                    Message msg = mHandler.obtainMessage();
                    msg.what = HJApi.GET_AREACODES_SUCCESS;
                    msg.setData(bundle);

                    mHandler.sendMessage(msg);
                } else {
                    mHandler.sendEmptyMessage(HJApi.GET_AREACODES_FAILED);
                }
            } catch (Exception e) {
                HJLog.exception(e);
                mHandler.sendEmptyMessage(HJApi.GET_AREACODES_FAILED);
            }
        } else {
            mHandler.sendEmptyMessage(HJApi.GET_AREACODES_FAILED);
        }
    }
}
