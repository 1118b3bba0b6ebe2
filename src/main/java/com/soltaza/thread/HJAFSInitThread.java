/*
 * Starts the online reporting session by posting a signed request with the package, preid, login
 * token, server id and extra field, then turns the reply into one handler message. An empty reply
 * or any exception asks for a retry with AFS_INIT_AGAIN. A closed code, or a reply that does not
 * ask for reports, ends reporting with AFS_CLOSED. Success hands the server time to the handler,
 * and any other code is AFS_INIT_FAILED.
 */
package com.soltaza.thread;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.soltaza.HJApi;
import com.soltaza.http.HJHttpManager;
import com.soltaza.http.HJHttpResultCode;
import com.soltaza.wrapper.util.HJGameUtil;
import com.soltaza.wrapper.util.HJLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HJAFSInitThread implements Runnable{


    private String hjPackageId;

    private String hjPreId;

    private String loginToken;

    private String hjPublicKey;

    private String serverId;

    private String afsExt;

    private Handler handler;

    public HJAFSInitThread(String hjPackageId, String hjPreId, String loginToken,
                           String hjPublicKey, String serverId, String afsExt,Handler handler) {
        this.hjPackageId = hjPackageId;
        this.hjPreId = hjPreId;
        this.loginToken = loginToken;
        this.hjPublicKey = hjPublicKey;
        this.serverId = serverId;
        this.afsExt = afsExt;
        this.handler = handler;
    }

    @Override
    public void run(){

        try{
            //组装要发送到服务器端的数据
            Map<String, String> params_send = new HashMap<String, String>();
            params_send.put("package_id", hjPackageId);
            params_send.put("preid", hjPreId);
            params_send.put("login_token", loginToken);
            params_send.put("server_id", serverId);
            params_send.put("afs_ext", afsExt);
            // The signature is put last so it is computed after every other field is already in
            // the map.
            params_send.put("sign", HJGameUtil.getHJSign(params_send, hjPublicKey));

            String data_return = HJHttpManager.getInstance().post("https://api.sdk.example/sdk/afs_start",
                    params_send);
            HJLog.d("在线打点启动:" + data_return);

            // No reply is treated as a passing problem, so the handler is asked to try again
            // rather than told that init failed.
            if (TextUtils.isEmpty(data_return)) {
                handler.sendEmptyMessage(HJApi.AFS_INIT_AGAIN);
                return;
            }

            JSONObject jsonObject = new JSONObject(data_return);

            // optInt gives 0 when retCode is absent, so such a reply takes the success branch.
            int retCode = jsonObject.optInt("retCode");
            if (retCode == HJHttpResultCode.AFS_ERROR_CLOSED){
                handler.sendEmptyMessage(HJApi.AFS_CLOSED);
            }else if (retCode == 0) {
                JSONObject data = jsonObject.optJSONObject("data");
                long timeStamp = data.optLong("time");
                int need_report = data.optInt("need_report");
                if (need_report == 1){
                    Message message = Message.obtain();
                    message.what = HJApi.AFS_INIT_SUCCESS;
                    // The server time is boxed to a Long in obj, so the receiver must cast it back
                    // from Long, not Integer.
                    message.obj = timeStamp;
                    handler.sendMessage(message);
                }else{
                    handler.sendEmptyMessage(HJApi.AFS_CLOSED);
                }
            } else {
                handler.sendEmptyMessage(HJApi.AFS_INIT_FAILED);
            }
        }catch (Exception e) {
            HJLog.e(e.toString(), e);
            handler.sendEmptyMessage(HJApi.AFS_INIT_AGAIN);
        }
    }
}
