/*
 * Queues promotional popups parsed from a JSON array and shows them one after another in a single
 * shared HJPopActiveDialog. showPopActiveDialog appends the parsed beans to mPopList. If the queue
 * is then non-empty, it shows the dialog and hands it the first bean. Each close tap calls onNext,
 * which passes the next bean along. Once the queue is empty, onNext passes null, which dismisses
 * the dialog, and drops the dialog so the next call builds a new one, as it does for a dialog
 * that a failed download or a link-less tap has dismissed.
 */
package com.soltaza.wrapper.dialog;

import android.content.Context;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soltaza.wrapper.bean.HJActivePopBean;
import com.soltaza.wrapper.util.HJLog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class HJPopActiveDialogManager {

    private static HJPopActiveDialogManager instance;
    ProgressBar progressBar;

    public static HJPopActiveDialogManager getInstance() {
        if (instance == null) {
            synchronized (HJPopActiveDialogManager.class) {
                if (instance == null) {
                    instance = new HJPopActiveDialogManager();
                }
            }
        }
        return instance;
    }

    private List<HJActivePopBean> mPopList;
    private HJPopActiveDialog mHjPopActiveDialog;

    private HJPopActiveDialogManager() {

    }

    public interface OnHJPopActiveDialogListener {
        void onNext();
    }


    public void showPopActiveDialog(Context context, String data) {
        if (mPopList == null) {
            mPopList = new ArrayList<HJActivePopBean>();
        }
        // The dialog and its listener are built with the context of the call that creates them,
        // and reused while the dialog shows; a dismissed one is built anew with this context.
        if (mHjPopActiveDialog == null || !mHjPopActiveDialog.isShowing()) {

            mHjPopActiveDialog = new HJPopActiveDialog(context, new OnHJPopActiveDialogListener() {
                @Override
                public void onNext() {
                    if (null == mHjPopActiveDialog) {
                        return;
                    }
                    if (null == mPopList || mPopList.size() < 1) {
                        // setPopBean(null) dismisses the dialog; clearing the field lets a later
                        // showPopActiveDialog create a fresh dialog.
                        mHjPopActiveDialog.setPopBean(null);
                        mHjPopActiveDialog = null;
                        return;
                    }
                    mHjPopActiveDialog.setPopBean(mPopList.remove(0));
                }
            });
        }


        try {
            Gson gson = new Gson();
            // The TypeToken captures List<HJActivePopBean> so Gson can build typed beans from a
            // JSON array.
            Type type = new TypeToken<List<HJActivePopBean>>() {
            }.getType();
            List<HJActivePopBean> list = gson.fromJson(data, type);
            // A parse error, or a null result from Gson, ends in the catch and leaves the queue
            // unchanged.
            mPopList.addAll(list);
        } catch (Exception e) {
            HJLog.exception(e);
        }
        // Show is called before setPopBean. Because show ignores repeat calls, a call made while
        // the dialog is open replaces the current bean with the next one in the queue.
        if (mPopList.size() > 0) {
            mHjPopActiveDialog.show();
            mHjPopActiveDialog.setPopBean(mPopList.remove(0));
        }
    }

}
