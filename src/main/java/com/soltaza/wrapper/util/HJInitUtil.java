/*
 * Loads the SDK settings bundled as the asset hj_config.json and maps them onto HJInitInfo with
 * Gson. A missing asset or malformed JSON is logged and yields null, and try-with-resources closes
 * the stream either way.
 */
package com.soltaza.wrapper.util;

import android.content.Context;

import com.google.gson.Gson;
import com.soltaza.wrapper.bean.HJInitInfo;

import java.io.InputStreamReader;
import java.io.Reader;

public class HJInitUtil {
    public static final String CONFIG_FILE = "hj_config.json";

    /**
     * 读取游戏的SDK配置 assets/hj_config.json，读取失败返回null
     */
    public static HJInitInfo getGlobalConfig(Context context) {
        try (Reader reader = new InputStreamReader(context.getAssets().open(CONFIG_FILE), "UTF-8")) {
            return new Gson().fromJson(reader, HJInitInfo.class);
        } catch (Exception e) {
            HJLog.exception(e);
            return null;
        }
    }
}
