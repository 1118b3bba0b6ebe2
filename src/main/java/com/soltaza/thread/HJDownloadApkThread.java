/*
 * Downloads an update APK into a download folder on external storage and resumes an earlier
 * partial download when it can, reporting progress, completion or error to the handler. The
 * partial file is named from the MD5 of the URL, so the same URL maps to the same file across
 * runs. stop() may be called from another thread and ends the loop after the current chunk.
 */
package com.soltaza.thread;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.soltaza.HJApi;
import com.soltaza.wrapper.util.HJLog;
import com.soltaza.wrapper.util.MD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

public class HJDownloadApkThread implements Runnable {

    /**
     * Volatile so that a stop() from another thread is seen by the download loop.
     */
    private volatile boolean cancelUpdate = false;
    private Handler mHandler;
    private String updateURL;
    private boolean isForceUpdate;

    public HJDownloadApkThread(Handler msgHandler, String updateURL, boolean isForceUpdate) {
        mHandler = msgHandler;
        this.updateURL = updateURL;
        this.isForceUpdate = isForceUpdate;
    }

    public void stop() {
        cancelUpdate = true;
    }

    @Override
    public void run() {

        // If external storage is not mounted, the body is skipped and the only message sent is
        // HIDE_LOADING.
        try {
            // 判断SD卡是否存在，并且是否具有读写权限
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                // 获得存储卡的路径
                String sdpath = Environment.getExternalStorageDirectory() + "/";
                String savePath = sdpath + "download";
                // 判断文件目录是否存在
                File dir = new File(savePath);
                if (!dir.exists()) {
                    dir.mkdir();
                }
                URL url = new URL(updateURL);
                // 创建连接
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                final String partFileName = MD5Util.MD5(updateURL) + ".apkpart";
                long startPos = 0;
                final File apkFile = new File(savePath, partFileName);
                HJLog.d(apkFile.getPath());
                if (apkFile.exists()) {
                    // 临时文件保存24小时
                    long time = apkFile.lastModified() + 24 * 3600 * 1000;
                    // A part file is kept for 24*3600*1000 = 86,400,000 ms after its last change.
                    // An older one is deleted, and the download starts again from byte 0.
                    if (time > System.currentTimeMillis()) {
                        // A HEAD request that follows redirects finds the final URL, so the Range
                        // request below goes straight to it.
                        conn.setRequestMethod("HEAD");
                        conn.setInstanceFollowRedirects(true);
                        conn.setConnectTimeout(15000);
                        conn.setReadTimeout(15000);
                        int httpCode = conn.getResponseCode();
                        HJLog.d("http code:" + httpCode);
                        // getResponseCode returns -1 when the reply is not valid HTTP, and this
                        // return skips the HIDE_LOADING at the end of run().
                        if (httpCode < 0) {
                            sendErrorMsg();
                            return;
                        }

                        updateURL = conn.getURL().toString();
                        HJLog.d("redirect to:" + updateURL);
                        conn.disconnect();

                        conn = (HttpURLConnection) (new URL(updateURL)).openConnection();

                        startPos = apkFile.length();
                        HJLog.d("apk part size:" + startPos);
                        // Asks only for the bytes after those already on disk. For example, a
                        // 3,000,000-byte part gives "bytes=3000000-".
                        conn.setRequestProperty("Range", "bytes=" + startPos + "-");
                    } else {
                        HJLog.d("apk part is too old:" + new Date(apkFile.lastModified()).toString());
                        apkFile.delete();
                    }
                }

                conn.setInstanceFollowRedirects(true);
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);

                int httpCode = conn.getResponseCode();
                HJLog.d("http code:" + httpCode);
                if (httpCode < 0) {
                    sendErrorMsg();
                    return;
                }

                String partRange = conn.getHeaderField("Content-Range");
                HJLog.d("Content-Range:" + partRange);

                // 不支持断点续传
                if (startPos > 0 && partRange == null) {
                    // A resumed request answered without Content-Range would carry the whole file
                    // from its start, so the part file is dropped and the next attempt starts
                    // fresh.
                    HJLog.d("not support Content-Range:" + updateURL);
                    apkFile.delete();
                    sendErrorMsg();
                    return;
                }

                long apkSize = conn.getContentLength();
                HJLog.d("apk size:" + apkSize);

                // getContentLength counts only the bytes still to come, so the full size adds what
                // is on disk: 3,000,000 on disk plus 2,000,000 to come gives 5,000,000. With
                // nothing on disk and an unknown length, fileSize is -1, no progress is sent and
                // the size check is skipped.
                long fileSize = apkSize + startPos;

                InputStream ins = conn.getInputStream();
                // Append mode makes the new bytes follow the resumed part.
                FileOutputStream fOutstream = new FileOutputStream(apkFile, true);
                byte[] buffer = new byte[65536];
                int len = 0;
                int progress = 0;
                do {
                    len = ins.read(buffer);
                    startPos += len > 0 ? len : 0;
                    // A message is sent only when the whole percent grows. For example, 2,600,000
                    // of 5,000,000 bytes gives 52, so each percent is reported at most once.
                    int percent = (int) ((float) startPos / (float) fileSize * 100f);
                    if (percent > progress) {
                        progress = percent;
                        Bundle data = new Bundle();
                        data.putInt("progress", percent);

                        Message msg = new Message();
                        msg.what = HJApi.REFRESH_DOWNLOAD_PROGRESS;
                        msg.setData(data);

                        mHandler.sendMessage(msg);
                    }

                    if (len > 0) {
                        fOutstream.write(buffer, 0, len);
                    } else {
                        fOutstream.close();
                        ins.close();
                        HJLog.d("download size:" + startPos);
                        // With a known size, a total that differs from it is an error, and the
                        // part file stays on disk.
                        if (fileSize > 0 && startPos != fileSize) {
                            sendErrorMsg();
                        } else {
                            mHandler.sendEmptyMessage(HJApi.UPDATE_DOWNLOAD_FINISH);
                        }
                        break;
                    }
                } while (!cancelUpdate);
                // Reached after completion or after stop(). A cancelled download keeps its part
                // file and sends no result message.
                fOutstream.close();
                ins.close();
                conn.disconnect();
            }
        } catch (Exception e) {
            HJLog.e(e.toString(), e);
            sendErrorMsg();
        }

        // Sent after success, cancel, caught errors or unmounted storage, but not after the early
        // returns above.
        mHandler.sendEmptyMessage(HJApi.HIDE_LOADING);
    }

    private void sendErrorMsg() {
        Bundle data = new Bundle();
        data.putBoolean("isForceUpdate", isForceUpdate);
        data.putString("updateURL", updateURL);

        Message msg = new Message();
        msg.what = HJApi.UPDATE_DOWNLOAD_ERROR;
        msg.setData(data);

        mHandler.sendMessage(msg);
    }
}
