package com.soltaza.wrapper.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

public class HJGameUtil {

    /**
     * 按key排序拼接非空参数 k=v&...&key=密钥，取小写MD5
     */
    public static String getHJSign(Map<String, String> params, String key) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> item : new TreeMap<>(params).entrySet()) {
            if (item.getValue() != null && item.getValue().length() > 0) {
                sb.append(item.getKey()).append("=").append(item.getValue()).append("&");
            }
        }
        sb.append("key=").append(key);
        return MD5Util.MD5(sb.toString()).toLowerCase();
    }

    /**
     * 带签名的查询串，失败时为null
     */
    public static String getHJSignedParams(Map<String, String> params, String key) {
        try {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> item : new TreeMap<>(params).entrySet()) {
                if (item.getValue() != null) {
                    sb.append(item.getKey()).append("=").append(URLEncoder.encode(item.getValue(), "UTF-8")).append("&");
                }
            }
            return sb.append("sign=").append(getHJSign(params, key)).toString();
        } catch (Exception e) {
            HJLog.exception(e);
            return null;
        }
    }

    public static boolean taptapInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.taptap", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
