package com.soltaza.wrapper.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

public class HJGameUtil {

    /**
     * Builds key=value& for each entry with a non-empty value in sorted key order, appends key=
     * and the sign key, and returns the lowercase MD5 of that text. For gameID=g and
     * timestamp=t the input is gameID=g&timestamp=t&key=K. Returns null for a null or empty map,
     * or on an exception.
     */
    public static String getHJSign(Map<String, String> params, String signKey) {
        try {
            if (params == null || params.isEmpty())
                return null;
            Object[] keys = params.keySet().toArray();
            // Keys sort as Strings in natural order, so uppercase letters sort before lowercase
            // ones.
            Arrays.sort(keys);
            StringBuilder sbParam = new StringBuilder();
            String key, value;
            for (Object obj : keys) {
                key = (String) obj;
                value = params.get(key);
                // Empty and null values are left out of the signed text entirely rather than
                // written as key=.
                if (value == null || value.length() <= 0)
                    continue;
                sbParam.append(obj);
                sbParam.append("=");
                sbParam.append(value);
                sbParam.append("&");
            }
            sbParam.append("key=");
            sbParam.append(signKey);

            return MD5Util.MD5(sbParam.toString()).toLowerCase();
        } catch (Exception e) {
            HJLog.exception(e);
        }

        return null;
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
