/*
 * Sends blocking HTTP requests through one shared HJHttpManager instance. The text methods return
 * the response body as a UTF-8 string, or null on a non-200 status or an error. get and post first
 * pass the URL through serverUrl, so setting the sdk.server system property sends those requests
 * to another host while keeping the path and query. getBitmap skips serverUrl. get appends
 * form-encoded pairs to the query string. post writes them as a urlencoded body and drops entries
 * with empty values. getBitmap URL-decodes the address, then fetches and decodes the image.
 */
package com.soltaza.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.soltaza.wrapper.util.HJLog;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络请求类
 */
public class HJHttpManager {
    /**
     * Created on the first getInstance call. The class has no other fields, so the instance
     * carries no request data from one call to the next.
     */
    private static HJHttpManager instance;

    /**
     * Private, so getInstance is the only way to obtain an object.
     */
    private HJHttpManager() {
    }

    /**
     * 获取单例对象
     */
    public static HJHttpManager getInstance() {
        if (instance == null) {
            synchronized (HJHttpManager.class) {
                instance = new HJHttpManager();
            }
        }
        return instance;
    }

    /**
     * 系统属性sdk.server（如 http://127.0.0.1:8765）设置时，请求发往它，保留路径和参数
     */
    public static String serverUrl(String urlString) {
        String server = System.getProperty("sdk.server");
        return TextUtils.isEmpty(server) ? urlString : urlString.replaceFirst("^[a-z]+://[^/?]+", server);
    }

    /**
     * 发送GET请求
     */
    public String get(String urlString, Map<String, String> bodyMap) {
        urlString = serverUrl(urlString);
        // With a null or empty map the URL is used as given. Otherwise the pairs follow a '?', so
        // the URL is expected to carry no query of its own.
        if (bodyMap != null && bodyMap.size() > 0) {
            StringBuffer sbURL = new StringBuffer(urlString);
            sbURL.append("?");
            for (Map.Entry<String, String> item : bodyMap.entrySet()) {
                sbURL.append(item.getKey());
                sbURL.append("=");
                try {
                    // Only values are percent-encoded; keys go in as given. If encoding throws,
                    // for example on a null value, the raw value is appended instead.
                    sbURL.append(URLEncoder.encode(item.getValue(), "UTF-8"));
                } catch (Exception ex) {
                    HJLog.e(ex);
                    sbURL.append(item.getValue());
                }
                sbURL.append("&");
            }
            // Drops the trailing '&'. For example, {a=1, b=2} gives url?a=1&b=2, in the map's
            // iteration order.
            urlString = sbURL.substring(0, sbURL.length() - 1);
        }
        HJLog.d(urlString);
        try {
            URL url = new URL(urlString);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            // Only a 200 response is read. Any other status skips the body and ends in return
            // null.
            if (HttpURLConnection.HTTP_OK == urlConnection.getResponseCode()) {
                BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int length;
                while ((length = in.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                    out.flush();
                }
                in.close();
                out.close();
                // The body is decoded as UTF-8 whatever charset the response declares.
                return out.toString("utf-8");
            }
        } catch (IOException ex) {
            // A malformed URL and a network failure are both IOExceptions, so both end in null.
            HJLog.e(ex.toString());
        }
        return null;
    }

    /**
     * 发送POST请求
     */
    public String post(String urlString, Map<String, String> bodyMap) {
        urlString = serverUrl(urlString);
        StringBuffer sbBody = new StringBuffer();
        // bodyMap must be non-null here, since this loop runs outside the try. Entries whose value
        // is null or empty are left out, key included.
        for (Map.Entry<String, String> item : bodyMap.entrySet()) {
            String key = item.getKey();
            String value = item.getValue();
            if (!TextUtils.isEmpty(value)) {
                sbBody.append(key);
                sbBody.append("=");
                try {
                    sbBody.append(URLEncoder.encode(value, "UTF-8"));
                } catch (Exception ex) {
                    HJLog.e(ex);
                    sbBody.append(item.getValue());
                }
                sbBody.append("&");
            }
        }
        // 去掉末尾的"&"
        String body = sbBody.length() > 0 ? sbBody.substring(0, sbBody.length() - 1) : "";
        HJLog.d(urlString);
        HJLog.d(body);
        try {
            URL url = new URL(urlString);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("POST");// 设置请求方式
            urlConnection.setConnectTimeout(20 * 1000);// 设置连接超时
            urlConnection.setDoOutput(true);// 设置允许输出
            urlConnection.setDoInput(true);// 设置允许输入
            urlConnection.setUseCaches(false); // 不使用缓存
            urlConnection.setRequestProperty("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");// 设置请求报文头Content-type字段
            // The body has to be written before getResponseCode, because requesting the response
            // ends the request phase of the connection.
            PrintWriter pw = new PrintWriter(urlConnection.getOutputStream());
            pw.write(body);
            pw.flush();
            pw.close();
            // Repeated getResponseCode calls reuse the status the connection read the first time.
            HJLog.d("responseCode:" + urlConnection.getResponseCode());
            HJLog.d("responseMessage:" + urlConnection.getResponseMessage());
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int length;
                while ((length = in.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                    out.flush();
                }
                in.close();
                out.close();
                String result = out.toString("utf-8");
                HJLog.d("result:" + result);
                return result;
            }
        } catch (Exception ex) {
            // Any exception while connecting, writing or reading is logged and turned into a null
            // result.
            HJLog.e(ex.toString());
        }
        return null;
    }

    /**
     * 加载图片,阻塞函数，需要在异步线程中调用
     */
    public Bitmap getBitmap(String picUrl) {
        try {
            // Decoding first lets callers pass a percent-encoded address; note that a '+' becomes
            // a space.
            picUrl = URLDecoder.decode(picUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            HJLog.exception(e);
        }
        HJLog.d("picUrl:" + picUrl);
        try {
            URL url = new URL(picUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            // decodeStream returns null for bytes it cannot decode, and that null is passed back
            // as is. No status check is made; an error status makes getInputStream throw, which
            // also ends in null.
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            return bitmap;
        } catch (Exception e) {
            HJLog.exception(e);
            return null;
        }
    }
}
