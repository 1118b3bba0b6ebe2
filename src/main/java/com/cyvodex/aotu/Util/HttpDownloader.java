/*
 * A background thread downloads one URL into rootPath/filePath and tells Unity the outcome through
 * a message whose name is the outcome, with sign as its argument. Bytes go to a .tmp sibling first
 * and are renamed into place only after the whole body was read, then optionally checked against
 * an MD5 hex string. StopDown may be called from any thread. The flag is checked before
 * connecting, after each chunk and in the error path, and a stop is reported as
 * HttpDownloadStop_SdkBack.
 */
package com.cyvodex.aotu.Util;

import com.cyvodex.aotu.GameActivity;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

public class HttpDownloader extends Thread {
    /**
     * Timeouts are in milliseconds: 15 s to connect and 30 s for each read of the body.
     */
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    private final String url;
    private final String rootPath;
    private final String filePath;
    private final String md5;
    private final String sign;
    /**
     * StopDown sets this from another thread, and volatile lets the download loop see it without
     * locking.
     */
    private volatile boolean stopped = false;

    public HttpDownloader(String url, String rootPath, String filePath, String md5, String sign) {
        this.url = url;
        this.rootPath = rootPath;
        this.filePath = filePath;
        this.md5 = md5;
        this.sign = sign;
    }

    public void StopDown() {
        stopped = true;
    }

    @Override
    public void run() {
        File target = new File(rootPath, filePath);
        // Writing under a temporary name keeps a partial download off the target path.
        File temp = new File(target.getPath() + ".tmp");
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            File parent = target.getParentFile();
            // A parent that can't be created shows up later as an IOException when the temp file
            // is opened, and is reported as an error.
            if (parent != null && !parent.exists()) parent.mkdirs();
            if (stopped) {
                send("HttpDownloadStop_SdkBack");
                return;
            }

            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestMethod("GET");
            conn.connect();
            // Any status other than 200 is treated as an error, and the body is not read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtils.d("HttpDownloader http code " + conn.getResponseCode() + " for " + url);
                send("HttpDownloadError_SdkBack");
                return;
            }

            in = conn.getInputStream();
            out = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                // Stop is checked after each read, so it takes effect within one 8 KB chunk or one
                // read timeout.
                if (stopped) break;
                out.write(buffer, 0, len);
            }
            // Closing here flushes the file before the rename, and nulling out keeps finally from
            // closing it a second time.
            out.close();
            out = null;

            if (stopped) {
                temp.delete();
                send("HttpDownloadStop_SdkBack");
                return;
            }

            // The old target is removed first in case the rename won't replace it, and if the
            // rename still fails the temp file is discarded.
            if (target.exists()) target.delete();
            if (!temp.renameTo(target)) {
                temp.delete();
                LogUtils.d("HttpDownloader rename failed: " + target.getPath());
                send("HttpDownloadError_SdkBack");
                return;
            }

            // A null or empty md5 skips the check, and the match ignores case because fileMd5
            // yields lowercase hex.
            if (md5 != null && md5.length() > 0) {
                String fileMd5 = fileMd5(target);
                if (!md5.equalsIgnoreCase(fileMd5)) {
                    LogUtils.d("HttpDownloader md5 mismatch: " + fileMd5 + " != " + md5);
                    // The mismatched file is deleted so no bad download is left at the target
                    // path.
                    target.delete();
                    send("HttpDownloadMd5Fail_SdkBack");
                    return;
                }
            }
            send("HttpDownloadDone_SdkBack");
        } catch (IOException e) {
            LogUtils.d("HttpDownloader error: " + e);
            // Closing before the delete releases the temp file, and a stop that surfaced as an
            // IOException is still reported as a stop.
            closeQuietly(out);
            out = null;
            temp.delete();
            send(stopped ? "HttpDownloadStop_SdkBack" : "HttpDownloadError_SdkBack");
        } finally {
            closeQuietly(out);
            closeQuietly(in);
            if (conn != null) conn.disconnect();
        }
    }

    /**
     * The Unity message goes to the object named in GameActivity, with sign as its only argument.
     */
    private void send(String method) {
        UnityPlayer.UnitySendMessage(GameActivity.UNITY_GAME_OBJECT_NAME, method, sign);
    }

    /**
     * Streams the file through MD5 and returns 32 lowercase hex characters; b & 0xff avoids sign
     * extension of negative bytes.
     */
    private static String fileMd5(File file) throws IOException {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    digest.update(buffer, 0, len);
                }
            } finally {
                in.close();
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            // Wrapped so callers deal with a single exception type.
            throw new IOException(e);
        }
    }

    /**
     * Used on cleanup paths, where a failed close must not replace the outcome already decided.
     */
    private static void closeQuietly(java.io.Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
