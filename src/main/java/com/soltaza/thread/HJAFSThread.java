/*
 * Sends one signed online report with the package, preid, login token and current time. It talks
 * to the handler only when the server answers with a non-zero retCode, which it reports as
 * AFS_CLOSED. An empty reply or an exception is logged and otherwise ignored, so a failed report
 * does not stop reporting by itself.
 */
package com.soltaza.thread;

import android.os.Handler;
import android.text.TextUtils;

import com.soltaza.HJApi;
import com.soltaza.http.HJHttpManager;
import com.soltaza.wrapper.util.HJGameUtil;
import com.soltaza.wrapper.util.HJLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HJAFSThread implements Runnable{


    private String hjPackageId;

    private String hjPreId;

    private String loginToken;

    private String hjPublicKey;

    private Handler handler;

    public HJAFSThread(String hjPackageId, String hjPreId, String loginToken,
                       String hjPublicKey, Handler handler) {
        this.hjPackageId = hjPackageId;
        this.hjPreId = hjPreId;
        this.loginToken = loginToken;
        this.hjPublicKey = hjPublicKey;
        this.handler = handler;
    }

    @Override
    public void run() {
        try{
            //组装要发送到服务器端的数据
            Map<String, String> params_send = new HashMap<String, String>();
            params_send.put("package_id", hjPackageId);
            params_send.put("preid", hjPreId);
            params_send.put("login_token", loginToken);
            // Seconds, not milliseconds: for example 12,345 ms becomes "12".
            params_send.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            params_send.put("sign", HJGameUtil.getHJSign(params_send, hjPublicKey));

            String data_return = HJHttpManager.getInstance().post("https://api.sdk.example/sdk/active_report",
                    params_send);

            HJLog.d("在线打点:" + data_return);

            if (TextUtils.isEmpty(data_return)) {
                return;
            }

            JSONObject jsonObject = new JSONObject(data_return);

            int retCode = jsonObject.optInt("retCode");
            // Any error code shuts reporting down, not only one specific closed code.
            if (retCode != 0) {
                handler.sendEmptyMessage(HJApi.AFS_CLOSED);
            }

        }catch (Exception e) {
            HJLog.e(e.toString(), e);
        }
    }
}
