/*
 * Looks up the device's public IP by asking two outside endpoints in order, and stops at the first
 * one that yields an address. The address goes to the handler in a what-0 message under HJUserIp.
 * If neither endpoint gives one, an empty what-1 message is sent. A failure at either endpoint,
 * parse errors included, is only logged before the next one is tried.
 */
package com.soltaza.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.soltaza.http.HJHttpManager;
import com.soltaza.wrapper.util.HJLog;

import org.json.JSONObject;

public class HJGetOutNetIPThread implements Runnable {

    /**
     * Order matters, because run() parses index 0 and index 1 differently.
     */
    private static String[] platforms = new String[]{"http://pv.sohu.com/cityjson?ie=utf-8","https://ifconfig.co/json"};
    private Handler handler;

    public HJGetOutNetIPThread(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        for (int i = 0; i < platforms.length; i++) {
            try {
                String outNetData = HJHttpManager.getInstance().get(platforms[i], null);
                HJLog.d("outNetData"+outNetData);

                if (!TextUtils.isEmpty(outNetData) && i == 0) {
                    // The first endpoint wraps its JSON in other text, so only the text from the
                    // first '{' through the first '}' is kept. A missing brace makes substring
                    // throw, and the loop moves on.
                    outNetData = outNetData.substring(outNetData.indexOf("{"), outNetData.indexOf("}") + 1);
                    HJLog.d(outNetData);
                    JSONObject jsonObject = new JSONObject(outNetData);
                    String userOutNetIP = jsonObject.optString("cip");
                    if (!TextUtils.isEmpty(userOutNetIP)) {

                        Bundle bundle = new Bundle();
                        bundle.putString("HJUserIp", userOutNetIP);

                        Message msg = new Message();
                        msg.what = 0;
                        msg.setData(bundle);

                        handler.sendMessage(msg);

                        return;
                    }
                }else if (!TextUtils.isEmpty(outNetData) && i == 1) {
                    JSONObject jsonObject = new JSONObject(outNetData);
                    // The second endpoint returns plain JSON, with the address under ip rather
                    // than cip.
                    String userOutNetIP = jsonObject.optString("ip");
                    if (!TextUtils.isEmpty(userOutNetIP)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("HJUserIp", userOutNetIP);

                        Message msg = new Message();
                        msg.what = 0;
                        msg.setData(bundle);

                        handler.sendMessage(msg);

                        return;
                    }
                }
            }catch (Exception e){
                HJLog.e(e.getMessage());
            }
        }
        handler.sendEmptyMessage(1);
    }
}
