/*
 * Posts a signed check of the login token for a package and preid, and only logs the server's
 * reply. It sends no message and returns nothing, so callers cannot observe the result.
 */
package com.soltaza.thread;

import com.soltaza.http.HJHttpManager;
import com.soltaza.wrapper.util.HJGameUtil;
import com.soltaza.wrapper.util.HJLog;

import java.util.HashMap;
import java.util.Map;

public class HJCheckLoginThread implements Runnable {
    private String hj_login_token;
    private String preid;
    private String hj_package_id;
    private String key;

    public HJCheckLoginThread(String packageId, String loginToken, String preid, String key) {
        hj_package_id = packageId;
        hj_login_token = loginToken;
        this.preid = preid;
        this.key = key;
    }

    @Override
    public void run() {
        Map map = new HashMap<>();
        HJLog.d("hj_package_id:" + hj_package_id);
        map.put("package_id", hj_package_id);
        map.put("preid", preid);
        map.put("login_token", hj_login_token);
        // Signed with the key passed to the constructor, after the other three fields are set.
        map.put("sign", HJGameUtil.getHJSign(map, key));
        String data = HJHttpManager.getInstance().post("https://api.sdk.example/api/check_login", map);
        HJLog.d("登陆Token验证:" + data);

    }

}
