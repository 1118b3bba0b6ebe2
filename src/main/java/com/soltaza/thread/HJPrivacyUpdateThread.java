/*
 * Fetches privacy agreement update details from a caller-supplied URL, signing the request with
 * its own MD5 scheme keyed by a caller-supplied private key. The handler gets 1 at the start and 3
 * on any failure. On success it gets 4, with the agreement version in arg1 and the update text in
 * obj. It gets 2 after success or a caught exception.
 */
package com.soltaza.thread;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.soltaza.http.HJHttpManager;
import com.soltaza.wrapper.util.HJGameUtil;
import com.soltaza.wrapper.util.HJLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HJPrivacyUpdateThread implements Runnable {
    private String privacyAgreementId;
    private String privacyAgreementUpdateUrl;
    private String privacyAgreementUpdatePrivateKey;
    private Handler mHandler;

    public HJPrivacyUpdateThread(String privacyAgreementId
            , String privacyAgreementUpdateUrl
            , String privacyAgreementUpdatePrivateKey
            , Handler handler) {
        this.privacyAgreementId = privacyAgreementId;
        this.privacyAgreementUpdateUrl = privacyAgreementUpdateUrl;
        this.privacyAgreementUpdatePrivateKey = privacyAgreementUpdatePrivateKey;
        this.mHandler = handler;
    }

    @Override
    public void run() {
        // Sent before the try block, so it comes before every other message from this run.
        mHandler.sendEmptyMessage(1);
        try {
            Map<String, String> params = new HashMap<>();
            params.put("gameID", privacyAgreementId);
            params.put("timestamp", System.currentTimeMillis() / 100 + "");
            // The sign is built from gameID and timestamp only, since it is computed before being
            // added.
            params.put("sign", HJGameUtil.getHJSign(params, privacyAgreementUpdatePrivateKey));
            String result = HJHttpManager.getInstance().post(privacyAgreementUpdateUrl, params);
            if (TextUtils.isEmpty(result)) {
                mHandler.sendEmptyMessage(3);
                return;
            }

            // 解析json
            JSONObject jsonObject = new JSONObject(result);
            int retCode = jsonObject.optInt("retCode");
            if (retCode != 0) {
                mHandler.sendEmptyMessage(3);
                return;
            }

            JSONObject data = jsonObject.optJSONObject("data");
            if (data == null) {
                mHandler.sendEmptyMessage(3);
                return;
            }

            String updateContent = data.optString("update_content");
            int agreementVersion = data.optInt("agreement_version");
            Message msg = Message.obtain();
            // arg1 holds agreement_version, which is 0 when absent. obj holds update_content,
            // which is empty when absent.
            msg.what = 4;
            msg.arg1 = agreementVersion;
            msg.obj = updateContent;
            mHandler.sendMessage(msg);
        } catch (Exception e) {
            mHandler.sendEmptyMessage(3);
            HJLog.exception(e);
        }
        // The early returns for an empty body, a nonzero retCode or missing data all leave before
        // this line. So 2 follows only success or a caught exception.
        mHandler.sendEmptyMessage(2);
    }
}
