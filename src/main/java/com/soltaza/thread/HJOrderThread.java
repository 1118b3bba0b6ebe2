/*
 * Creates a payment order on the server from the pay, user and init info plus a device udid, and
 * returns the result to the handler as one message. run signs the parameter map and posts it
 * synchronously between 10001 and 10002. It then turns the response into either a 13002 message
 * carrying the order fields in a Bundle, or one of several failure messages. The whole body sits
 * in one try block, so any exception becomes 10002 followed by 13001.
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
import com.soltaza.wrapper.bean.HJPayInfo;
import com.soltaza.wrapper.bean.HJUserInfo;
import com.soltaza.wrapper.util.HJGameUtil;
import com.soltaza.wrapper.util.HJLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HJOrderThread implements Runnable {

    private HJPayInfo mHJPayInfo;
    private HJUserInfo mHjUserInfo;
    private HJInitInfo mHJInitInfo;
    private Handler mHandler;
    private String udid;

    public HJOrderThread(HJPayInfo hjPayInfo, HJUserInfo hjUserInfo, HJInitInfo hjInitInfo, Handler handler, String udid) {
        this.mHJPayInfo = hjPayInfo;
        this.mHjUserInfo = hjUserInfo;
        this.mHJInitInfo = hjInitInfo;
        this.mHandler = handler;
        this.udid = udid;
    }

    @Override
    public void run() {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("package_id", mHJInitInfo.getHjPackageId());
            params.put("preid", mHjUserInfo.getPreid());
            params.put("login_token", mHjUserInfo.getToken());
            params.put("role_id", mHJPayInfo.getRoleId());
            params.put("server_id", mHJPayInfo.getServerId());
            params.put("role_level", mHJPayInfo.getRoleLevel());
            params.put("udid", udid);
            // amount is the string form of whatever number getMoneyAmount returns. A null currency
            // throws on the next line and ends in the catch block.
            params.put("amount", String.valueOf(mHJPayInfo.getMoneyAmount()));
            params.put("currency", mHJPayInfo.getCurrency().toString());
            params.put("good_id", mHJPayInfo.getProductId());
            params.put("good_name", mHJPayInfo.getProductName());
            params.put("game_order_id", mHJPayInfo.getGameOrder());
            params.put("pay_ext", mHJPayInfo.getPayExt());
            params.put("order_platform", "android");
            // Debug init info sends "2" and non-debug sends "1".
            params.put("is_test", mHJInitInfo.isDebug() ? "2" : "1");
            // Signing happens after every other field is put and before sign itself, so sign is
            // not part of its own input.
            params.put("sign", HJGameUtil.getHJSign(params, mHJInitInfo.getHjPublicKey()));
            mHandler.sendEmptyMessage(HJApi.SHOW_LOADING);
            String result = HJHttpManager.getInstance().post("https://sdk-api.example/sdk/order", params);
            mHandler.sendEmptyMessage(HJApi.HIDE_LOADING);
            if (TextUtils.isEmpty(result)) {
                mHandler.sendEmptyMessage(HJApi.ORDER_FAILED);
                return;
            }
            JSONObject jsonObject = new JSONObject(result);
            int retCode = jsonObject.optInt("retCode");
            // Nonzero codes are tested in order: codes accepted by HJHttpResultCode.isLimitPay
            // first, then 500057, 500011 and 500023. Anything left over reports 13001.
            if (retCode != 0) {
                if (HJHttpResultCode.isLimitPay(retCode)) {
                    // Only the limit branch and the 500057 branch pass the server's retMsg on,
                    // under the Bundle key retMsg.
                    String retMsg = jsonObject.optString("retMsg");
                    Message msg = Message.obtain();
                    msg.what = HJApi.ORDER_LIMIT; // 下单回调
                    Bundle bundle = new Bundle();
                    bundle.putString("retMsg", retMsg);
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                    return;
                }else if(HJHttpResultCode.PAY_ERROE_NO_REALNAME_AUTHENTICATION == retCode){
                    String retMsg = jsonObject.optString("retMsg");
                    Message msg = Message.obtain();
                    msg.what = HJApi.ORDER_NO_REALNAME_AUTHENTICATION; // 下单回调
                    Bundle bundle = new Bundle();
                    bundle.putString("retMsg", retMsg);
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                    return;
                }else if(HJHttpResultCode.ERROR_PREID_INVALID == retCode){
                    // Answers with 12008, a value outside the 13xxx range used by the other order
                    // results.
                    mHandler.sendEmptyMessage(HJApi.HJ_PREID_INVALID);
                    return;
                }else if(HJHttpResultCode.ERROR_LOGIN_TOKEN_INVALID == retCode){
                    mHandler.sendEmptyMessage(HJApi.HJ_LOGIN_TOKEN_INVALID);
                    return;
                }
                mHandler.sendEmptyMessage(HJApi.ORDER_FAILED);
                return;
            }
            // A response with retCode 0 but no data object makes json null, so the next line
            // throws and the catch turns it into 13001.
            JSONObject json = jsonObject.optJSONObject("data");
            String hjOrderId = json.optString("hj_order_id");
            String cpOrderId = json.optString("cp_order_id");
            String hjOrderTime = json.optString("time");
            String hjSign = json.optString("sign");
            String extra = json.optString("extra");

            // Missing fields arrive as empty strings because optString is used. The Bundle key for
            // the time is HjOrderTime.
            Bundle bundle = new Bundle();
            bundle.putString("hjOrderId", hjOrderId);
            bundle.putString("cpOrderId", cpOrderId);
            bundle.putString("HjOrderTime", hjOrderTime);
            bundle.putString("hjSign", hjSign);
            bundle.putString("extra", extra);
            Message msg = new Message();
            msg.what = HJApi.ORDER_SUCCESS; // 下单回调
            msg.setData(bundle);
            mHandler.sendMessage(msg);

        } catch (Exception e) {
            HJLog.e(e.toString(), e);
            mHandler.sendEmptyMessage(HJApi.HIDE_LOADING);
            mHandler.sendEmptyMessage(HJApi.ORDER_FAILED);
            return;
        }
    }
}
