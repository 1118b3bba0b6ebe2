package com.soltaza.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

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
    private String hj_code;

    public HJActiveThread(HJInitInfo hjInitInfo, HJUserInfo hjUserInfo, Handler msgHandler, String hj_code) {
        this.initInfo = hjInitInfo;
        this.hjUserInfo = hjUserInfo;
        this.handler = msgHandler;
        this.hj_code = hj_code;
    }

    @Override
    public void run() {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("package_id", hjUserInfo.getHjPackageId());
            map.put("preid", hjUserInfo.getPreid());
            map.put("login_token", hjUserInfo.getToken());
            map.put("active_code", hj_code);
            map.put("sign", HJGameUtil.getHJSign(map, initInfo.getHjPublicKey()));
            handler.sendEmptyMessage(10001);
            final String data = HJHttpManager.getInstance().post(
                    "https://api.sdk.example/sdk/active", map);
            HJLog.d("激活码激活:" + data);
            handler.sendEmptyMessage(10002);

            if (TextUtils.isEmpty(data)) {
                handler.sendEmptyMessage(12006);
                return;
            }


            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.optInt("retCode") != 0) {
                String errorMsg = jsonObject.optString("retMsg");
                Message msg = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putString("retMsg", errorMsg);
                msg.setData(bundle);
                msg.what = 12006;

                handler.sendMessage(msg);
                return;
            }

            handler.sendEmptyMessage(12007);

        } catch (Exception e) {
            HJLog.e(e.toString(), e);
            handler.sendEmptyMessage(12006);
        }
    }

}
