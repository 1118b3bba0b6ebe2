/*
 * Drives the online-time report loop through a Handler on the main looper. init resets the loop
 * and starts an init thread with package, user and zone data. On success, a report message fires
 * every 60 s while the game is not stopped, and each one starts a report thread. A retry request
 * runs init again after 10 s, while a failure or close message ends everything. The network
 * threads send their results back to this Handler.
 */
package com.soltaza.wrapper.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.soltaza.HJApi;
import com.soltaza.thread.HJAFSInitThread;
import com.soltaza.thread.HJAFSThread;
import com.soltaza.wrapper.bean.HJInitInfo;
import com.soltaza.wrapper.bean.HJRoleInfo;
import com.soltaza.wrapper.bean.HJUserInfo;

/**
 * 在线打点：afs_start成功且需要上报时，游戏在前台期间按间隔上报active_report
 */
public class HJAFSUtil {
    /**
     * 60 * 1000 ms, so one report a minute. INIT_AGAIN_DELAY works out to 10 s the same way.
     */
    public static final long REPORT_INTERVAL = 60 * 1000;
    public static final long INIT_AGAIN_DELAY = 10 * 1000;

    private static HJAFSUtil instance;

    private HJInitInfo mHJInitInfo;
    private HJUserInfo mHJUserInfo;
    private HJRoleInfo mHJRoleInfo;
    private String mLoginType;
    private boolean isReporting = false;
    private boolean isPaused = false;

    /**
     * Running on the main looper keeps every change to isReporting and isPaused on the main thread
     * when messages arrive.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HJApi.AFS_INIT_SUCCESS:
                    isReporting = true;
                    scheduleReport();
                    break;
                case HJApi.AFS_REPORT:
                    // A report that comes in while stopped is dropped and not rescheduled, which
                    // ends the chain until onStart restarts it.
                    if (isReporting && !isPaused) {
                        new Thread(new HJAFSThread(mHJInitInfo.getHjPackageId(), mHJUserInfo.getPreid(),
                                mHJUserInfo.getToken(), mHJInitInfo.getHjPublicKey(), mHandler)).start();
                        scheduleReport();
                    }
                    break;
                case HJApi.AFS_INIT_AGAIN:
                    // onDestroy's removeCallbacksAndMessages removes this pending retry. If the
                    // retry runs after a destroy anyway, startInit finds mHJInitInfo null and does
                    // nothing.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startInit();
                        }
                    }, INIT_AGAIN_DELAY);
                    break;
                case HJApi.AFS_INIT_FAILED:
                case HJApi.AFS_CLOSED:
                    onDestroy();
                    break;
            }
        }
    };

    public static synchronized HJAFSUtil getInstance() {
        if (instance == null) {
            instance = new HJAFSUtil();
        }
        return instance;
    }

    public void init(HJInitInfo hjInitInfo, HJUserInfo hjUserInfo, HJRoleInfo hjRoleInfo, String loginType) {
        // Cancels the pending reports and retries of any earlier session before the new data is
        // stored.
        onDestroy();
        mHJInitInfo = hjInitInfo;
        mHJUserInfo = hjUserInfo;
        mHJRoleInfo = hjRoleInfo;
        mLoginType = loginType;
        startInit();
    }

    private void startInit() {
        if (mHJInitInfo == null) {
            return;
        }
        // Without role data, the zone id sent is the empty string.
        String serverId = mHJRoleInfo == null ? "" : mHJRoleInfo.getZoneId();
        new Thread(new HJAFSInitThread(mHJInitInfo.getHjPackageId(), mHJUserInfo.getPreid(), mHJUserInfo.getToken(),
                mHJInitInfo.getHjPublicKey(), serverId, mLoginType, mHandler)).start();
    }

    private void scheduleReport() {
        // Removing first keeps at most one pending report. An onStart during a running loop
        // therefore does not double the report rate.
        mHandler.removeMessages(HJApi.AFS_REPORT);
        mHandler.sendEmptyMessageDelayed(HJApi.AFS_REPORT, REPORT_INTERVAL);
    }

    public boolean isReporting() {
        return isReporting;
    }

    public void onStart() {
        isPaused = false;
        // The loop restarts only if init already succeeded. Before that, the AFS_INIT_SUCCESS
        // message starts it.
        if (isReporting) {
            scheduleReport();
        }
    }

    public void onStop() {
        // Only sets the flag. The pending report still fires once, sees the flag and stops
        // rescheduling.
        isPaused = true;
    }

    public void onDestroy() {
        isReporting = false;
        // With this null, a later startInit returns early until init supplies new data.
        mHJInitInfo = null;
        mHandler.removeCallbacksAndMessages(null);
    }
}
