/*
 * Runs an in-app update. A dialog offers three choices: skip, download in-app, or open updateURL
 * externally. Downloading shows a progress dialog and runs HJDownloadApkThread on a new thread.
 * The thread streams the file into an .apkpart file named by the MD5 of the URL under the app's
 * external download directory, resuming a part less than a day old. It reports through DONE,
 * REFRESH and FAILED messages on a main-looper Handler. These drive installApk,
 * refreshDownloadDialog and showRedownload. installApk renames the part to .apk, starts the system
 * installer and exits the process.
 */
package com.soltaza.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.soltaza.wrapper.dialog.HJDialogManager;
import com.soltaza.wrapper.dialog.HJUpdateDialog;
import com.soltaza.wrapper.util.HJLog;
import com.soltaza.wrapper.util.MD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

/**
 * 更新APK
 */
public class HJUpdateAPK
{

    private Context context;

    private boolean isForceUpdate;

    private String updateURL;

    private OnHJUpdateAPKListener updateAPKListener;

    public HJUpdateAPK(Context context,boolean isForceUpdate,String updateURL,OnHJUpdateAPKListener updateAPKListener){
        this.context = context;
        this.isForceUpdate = isForceUpdate;
        this.updateURL = updateURL;
        this.updateAPKListener = updateAPKListener;
    }

    /**
     * 显示更新提示
     */
    public void showUpdata(String message)
    {
        // Three callbacks. The first exits on a forced update or reports a skipped update. The
        // second starts the in-app download. The third hands updateURL to an external viewer and
        // exits.
        HJDialogManager.showUpdateDialog(context, message, new HJUpdateDialog.OnClickListener()
        {
            @Override
            public void onClick()
            {
                if (isForceUpdate)
                {
                    System.exit(0);
                }
                else
                {
                    // false marks a skip here; only installApk's failure paths pass true.
                    updateAPKListener.updateAPKFinish(false);
                }
            }
        }, new HJUpdateDialog.OnClickListener()
        {
            @Override
            public void onClick()
            {
                showDownloadDialog();
            }
        },new HJUpdateDialog.OnClickListener() {
            @Override
            public void onClick() {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateURL)));
                System.exit(0);
            }
        });
    }

    // 下载进度
    private ProgressDialog mDownloadDialog;

    // 下载apk的线程
    private HJDownloadApkThread mHjDownloadApkThread;

    /**
     * 显示下载apk对话框
     */
    protected void showDownloadDialog()
    {
        // A new dialog is made on every call, so a retry through showRedownload and showUpdata
        // replaces the earlier reference.
        mDownloadDialog = new ProgressDialog(context);

        mDownloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置样式
        mDownloadDialog.setTitle("正在下载更新包，请稍候");// 标题
        mDownloadDialog.setIcon(android.R.drawable.ic_dialog_info);// 图标
        mDownloadDialog.setIndeterminate(false);// 是否是不明确的
        mDownloadDialog.setCancelable(false);// 点击返回键和边框不会退出
        mDownloadDialog.setProgress(0);// 初始进度为0%
        mDownloadDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getText(android.R.string.cancel), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if (mHjDownloadApkThread != null)
                {
                    // stop only sets a flag. The thread sees it once the current read returns, so
                    // bytes already written stay in the .apkpart file for a later resume.
                    mHjDownloadApkThread.stop();
                }
                if (isForceUpdate)
                {
                    System.exit(0);
                }
                else
                {
                    updateAPKListener.updateAPKFinish(false);
                }
            }
        });
        mDownloadDialog.show();

        // The partial file is kept here under a fixed name between runs, which makes resuming
        // possible.
        File downloadDir = context.getExternalFilesDir("download");
        if(!downloadDir.exists()){
            downloadDir.mkdir();
        }
        String downloadPath = downloadDir.getPath();

        // 下载线程
        mHjDownloadApkThread = new HJDownloadApkThread(updateURL,downloadPath, new Handler(Looper.getMainLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    case HJDownloadApkThread.HJ_DOWNLOAD_APK_DONE:
                        installApk(msg.getData());
                        break;
                    case HJDownloadApkThread.HJ_DOWNLOAD_APK_REFRESH:
                        refreshDownloadDialog(msg.getData());
                        break;
                    case HJDownloadApkThread.HJ_DOWNLOAD_APK_FAILED:
                        showRedownload();
                        break;
                }
            }
        });
        new Thread(mHjDownloadApkThread).start();
    }

    /**
     * 显示重新下载
     */
    protected void showRedownload(){
        // Acts only while the progress dialog is visible. A failure arriving after the dialog was
        // dismissed by the cancel button does not reopen the prompt.
        if (mDownloadDialog != null && mDownloadDialog.isShowing())
        {
            mDownloadDialog.dismiss();
            // Reuses showUpdata with a retry message, so the user gets the same three choices
            // again.
            showUpdata("更新失败，请检查您的网络，是否重新下载？");
        }
    }

    /**
     * 安装APK
     */
    protected void installApk(Bundle bundle)
    {
        if (mDownloadDialog != null && mDownloadDialog.isShowing())
        {
            mDownloadDialog.dismiss();
        }
        // Cleared so later REFRESH messages find no dialog and do nothing.
        mDownloadDialog = null;
        String filePath = bundle.getString("filePath");
        HJLog.d("installApk:" + filePath);
        // A missing path or file reports updateAPKFinish(true), meaning failed, instead of
        // exiting.
        if(TextUtils.isEmpty(filePath)){
            updateAPKListener.updateAPKFinish(true);
            return;
        }
        File file = new File(filePath);
        if(!file.exists()){
            updateAPKListener.updateAPKFinish(true);
            return;
        }
        // 把文件的扩展名换成.apk
        int dotIndex = filePath.lastIndexOf('.');
        // For example, .../abc.apkpart becomes .../abc.apk. When there is no dot past the first
        // character, .apk is simply appended.
        String apkPath = (dotIndex > 0 ? filePath.substring(0, dotIndex) : filePath) + ".apk";
        File apkFile = new File(apkPath);
        if (apkFile.exists()){
            // An old .apk from an earlier run is removed first, since renameTo may refuse to
            // replace an existing target.
            apkFile.delete();
        }
        file.renameTo(apkFile);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            Uri apkUri = get24UriForFile(context, apkFile);
            if (apkUri == null) {
                HJLog.e("7.0获取apkUri失败");
                updateAPKListener.updateAPKFinish(true);
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, HJDownloadApkThread.HJ_APK_MIME_TYPE);
            context.startActivity(intent);
        }
        else
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse("file://" + apkFile.toString()), HJDownloadApkThread.HJ_APK_MIME_TYPE);
            context.startActivity(intent);
        }
        // Exits right after the installer starts, so the listener is not called when installation
        // is launched.
        System.exit(0);
    }


    /**
     * 通过反射调用androidX包下面的FileProvider获取文件的uri
     *
     * @param context context
     * @param file    需要处理的文件
     * @return 文件的uri，获取失败时为null
     */
    private Uri get24UriForFile(Context context, File file) {
        // Tried as packageName + "." + suffix, in this order. For package p the first try is
        // p.fileprovider. The first authority that matches a declared provider yields the URI.
        String[] authoritySuffixes = {"fileprovider", "provider", "file.path.share", "FileProvider"};
        Class<?> fileProviderClass = null;
        Method getUriForFileMethod;
        try {
            // If the androidx FileProvider class is not in the app, this lookup throws and the
            // method returns null.
            fileProviderClass = Class.forName("androidx.core.content.FileProvider");
            getUriForFileMethod = fileProviderClass.getDeclaredMethod("getUriForFile", Context.class, String.class, File.class);
        } catch (Exception e) {
            HJLog.exception(e);
            getUriForFileMethod = null;
        }

        if (fileProviderClass == null || getUriForFileMethod == null) {
            HJLog.e("FileProviderClass==null||getUriForFileMethod==null");
            return null;
        }
        // 依次尝试常见的authority后缀
        for (int i = 0; i < 4; i++) {
            String authority = context.getPackageName() + "." + authoritySuffixes[i];
            Object apkUri;
            try {
                // The receiver argument is ignored because getUriForFile is static. An undeclared
                // authority makes the call throw; the throw is caught so the next suffix is tried.
                apkUri = getUriForFileMethod.invoke(fileProviderClass, context, authority, file);
            } catch (Exception e) {
                HJLog.exception(e);
                apkUri = null;
            }

            if (apkUri != null) {
                return (Uri) apkUri;
            }
        }
        return null;
    }

    /**
     * 显示下载进度
     */
    protected void refreshDownloadDialog(Bundle bundle)
    {
        int progress = bundle.getInt("progress");
        // Zero is ignored. The thread only sends values above the last one it sent, so the bar
        // only moves forward.
        if (progress > 0)
        {
            if (mDownloadDialog != null && mDownloadDialog.isShowing())
            {
                mDownloadDialog.setProgress(progress);
            }
        }
    }

    public interface OnHJUpdateAPKListener
    {
        /**
         * 更新APK完成
         */
        void updateAPKFinish(boolean isFailed);
    }

    /**
     * 下载APK的线程，支持断点续传
     */
    class HJDownloadApkThread implements Runnable
    {
        // 下载完成的消息
        public static final int HJ_DOWNLOAD_APK_DONE = 16001;
        // 刷新进度的消息
        public static final int HJ_DOWNLOAD_APK_REFRESH = 16002;
        // 下载失败的消息
        public static final int HJ_DOWNLOAD_APK_FAILED = 16003;
        // apk的MIME type
        public static final String HJ_APK_MIME_TYPE = "application/vnd.android.package-archive";

        private String downloadPath;
        private String updateURL;
        private Handler mHandler; // 回调

        /**
         * volatile, so the value set by stop on the UI thread is seen by the download loop on its
         * own thread.
         */
        private volatile boolean cancelUpdate = false; // 停止下载

        /**
         * 线程的构造函数
         */
        public HJDownloadApkThread(String updateURL,String downloadPath,Handler handler)
        {
            this.mHandler = handler;
            this.updateURL = updateURL;
            this.downloadPath = downloadPath;
        }

        /**
         * 用户按取消下载
         */
        public void stop()
        {
            cancelUpdate = true;
        }

        // 在更新对话框点击下载按钮的时候开始执行
        @Override
        public void run()
        {
            HttpURLConnection conn = null;
            try
            {
                // When external storage is not mounted, run returns without posting any message.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                {
                    long curSize = 0;
                    URL url = new URL(updateURL);
                    conn = (HttpURLConnection) url.openConnection();

                    // The name depends only on the URL, so the same address maps to the same
                    // partial file across runs.
                    String fileName = MD5Util.MD5(updateURL) + ".apkpart";
                    File apkFile = new File(downloadPath, fileName);
                    HJLog.d(apkFile.getPath());
                    if(apkFile.exists()){
                        // A part modified within the last 24 hours (86,400,000 ms) is resumed. An
                        // older one is deleted and the download restarts from zero.
                        long lmt = apkFile.lastModified() + 24*60*60*1000L;
                        if(lmt>System.currentTimeMillis()){
                            // The HEAD request learns the final address after redirects and the
                            // full length, without fetching the body.
                            conn.setRequestMethod("HEAD");
                            conn.setInstanceFollowRedirects(true);
                            conn.setConnectTimeout(15000);
                            conn.setReadTimeout(15000);
                            int code = conn.getResponseCode();
                            HJLog.d("http code:" + code);
                            // getResponseCode returns -1 when the reply is not valid HTTP.
                            if (code < 0)
                            {
                                mHandler.sendEmptyMessage(HJDownloadApkThread.HJ_DOWNLOAD_APK_FAILED);
                                return;
                            }
                            // Later requests go straight to the redirected address.
                            updateURL = conn.getURL().toString();
                            HJLog.d("redirect to:" + updateURL);
                            int apkLength = conn.getContentLength();
                            HJLog.d("apkLength:"+apkLength);
                            curSize = apkFile.length();
                            HJLog.d("apk part size:"+curSize);
                            conn.disconnect();
                            // If the part already holds the full length, DONE is posted with no
                            // download. For example, a 5,000,000-byte part against a
                            // Content-Length of 5,000,000. An unknown length (-1) never matches,
                            // and the ranged request follows.
                            if(curSize==apkLength){
                                Bundle bundle = new Bundle();
                                bundle.putString("filePath", apkFile.getPath());
                                Message msg = new Message();
                                msg.what = HJDownloadApkThread.HJ_DOWNLOAD_APK_DONE;
                                msg.setData(bundle);
                                mHandler.sendMessage(msg);
                                return;
                            }
                            // 从已下载的位置继续下载
                            conn = (HttpURLConnection) new URL(updateURL).openConnection();
                            // Asks for everything from byte N on. For example, 3,000,000 bytes on
                            // disk gives bytes=3000000-.
                            conn.setRequestProperty("Range", "bytes=" + curSize + "-");
                        }else{
                            HJLog.d("apk part is too old:"+new Date(apkFile.lastModified()).toString());
                            apkFile.delete();
                            curSize = 0;
                        }
                    }

                    // Applies to both a fresh download and a resumed one; the method stays the
                    // default GET.
                    conn.setInstanceFollowRedirects(true);
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);

                    int code = conn.getResponseCode();
                    HJLog.d("http code:" + code);
                    if (code < 0)
                    {
                        mHandler.sendEmptyMessage(HJDownloadApkThread.HJ_DOWNLOAD_APK_FAILED);
                        return;
                    }
                    HJLog.d("Content-Range:" + conn.getHeaderField("Content-Range"));
                    // A server that ignores Range answers with the whole file and no Content-Range
                    // header. Appending that would mix two copies, so the part is deleted and
                    // FAILED is posted, and a retry starts from zero.
                    if (curSize > 0 && null == conn.getHeaderField("Content-Range"))
                    {
                        HJLog.d("not support Content-Range:" + updateURL);
                        apkFile.delete();
                        mHandler.sendEmptyMessage(HJDownloadApkThread.HJ_DOWNLOAD_APK_FAILED);
                        return;
                    }

                    long totalSize = conn.getContentLength();
                    HJLog.d("apk size:" + totalSize);
                    // A ranged reply's length covers only the remaining bytes, so the bytes on
                    // disk are added back. For example, 2,000,000 remaining plus 3,000,000 on disk
                    // gives 5,000,000.
                    totalSize += curSize;

                    InputStream is = conn.getInputStream();
                    // Append mode puts resumed bytes after those already saved. For a fresh
                    // download the file is absent or was just deleted.
                    FileOutputStream fos = new FileOutputStream(apkFile,true);

                    byte[] buffer = new byte[1024*64];

                    int progress = 0;
                    int last_progress = 0;
                    do
                    {
                        int numread = is.read(buffer);
                        curSize += (numread > 0) ? numread : 0;
                        // 下载进度
                        progress = (int) (((float) curSize / totalSize) * 100);
                        // A message goes out only when the whole percent rises, at most about one
                        // per percent, instead of one per 64 KB read.
                        if (progress > last_progress)
                        {
                            last_progress = progress;
                            Bundle bundle = new Bundle();
                            bundle.putInt("progress", progress);
                            Message msg = new Message();
                            msg.what = HJDownloadApkThread.HJ_DOWNLOAD_APK_REFRESH;
                            msg.setData(bundle);
                            mHandler.sendMessage(msg);
                        }
                        // Any non-positive read is treated as the end of the stream.
                        if (numread <= 0)
                        {
                            fos.close();
                            is.close();
                            HJLog.d("download size:" + curSize);
                            // The download counts as complete when the byte count equals the
                            // expected total, or when no total was known. A shortfall, such as a
                            // dropped connection, posts FAILED and keeps the part for a later
                            // resume.
                            if ((totalSize > 0 && curSize == totalSize)||totalSize<=0)
                            {
                                // 下载完成,通知安装
                                Bundle bundle = new Bundle();
                                bundle.putString("filePath", apkFile.getPath());
                                Message msg = new Message();
                                msg.what = HJDownloadApkThread.HJ_DOWNLOAD_APK_DONE;
                                msg.setData(bundle);
                                mHandler.sendMessage(msg);
                            }else{
                                // 下载失败
                                mHandler.sendEmptyMessage(HJDownloadApkThread.HJ_DOWNLOAD_APK_FAILED);
                            }
                            break;
                        }
                        fos.write(buffer, 0, numread);
                    } while (!cancelUpdate);// 点击取消时，停止下载
                    // Reached after a cancel: the streams are closed, no message is posted, and
                    // the partial file is kept.
                    fos.close();
                    is.close();
                    conn.disconnect();
                }
            }
            catch (Exception e)
            {
                // Any exception, including a timeout, is logged and posts FAILED.
                HJLog.e(e.toString(),e);
                mHandler.sendEmptyMessage(HJDownloadApkThread.HJ_DOWNLOAD_APK_FAILED);
            }
        }
    }
}
