/*
 * Provides static helpers that show preset alerts through HJAlertDialog.Builder, plus one update
 * prompt through HJUpdateDialog. Most helpers fill in a fixed title and button labels and delegate
 * to showAlertDialog. A null negative text there produces a single-button dialog. showAlertDialog
 * and showConfirmDialog catch and log any exception from building or showing, so the caller sees
 * no failure.
 */
package com.soltaza.wrapper.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.soltaza.wrapper.util.HJLog;

public class HJDialogManager {

    public static void showCloseLoginDialog(Context context, String msg) {
        final String title = "温馨提示";
        // A null or empty message falls back to a fixed default text.
        if (TextUtils.isEmpty(msg)) {
            msg = "目前暂时关闭登录功能!";
        }
        // A null negative text selects the one-button layout; that button has no listener, so
        // tapping it only dismisses the dialog.
        showAlertDialog(context, title, msg, "确定", null, null, null);
    }

    public static void showOrderCloseDialog(Context context, String msg) {
        final String title = "温馨提示";
        if (TextUtils.isEmpty(msg)) {
            msg = "目前暂时关闭支付功能!";
        }
        showAlertDialog(context, title, msg, "确定", null, null, null);
    }

    public static void showExitDialog(Context context, HJAlertDialog.OnClickListener okListener, HJAlertDialog.OnClickListener cancelListener) {
        final String title = "温馨提示";
        final String content = "是否要退出游戏";
        // okListener is attached to the positive button and cancelListener to the negative one.
        showAlertDialog(context, title, content, "确定", "取消", okListener, cancelListener);
    }

    /**
     * Behaves like showAlertDialog with no negative text and no cancel listener, which gives a
     * single button.
     */
    public static void showConfirmDialog(Context context, String content, String positiveText, HJAlertDialog.OnClickListener positionListener) {
        final String title = "温馨提示";
        try {
            new HJAlertDialog.Builder(context)
                    .setTitle(title)
                    .setContent(content)
                    .setPositiveText(positiveText)
                    .setPositionListener(positionListener)
                    .setNegativeText(null)
                    .setNegativeListener(null)
                    .create().show();
        } catch (Exception e) {
            HJLog.exception(e);
        }
    }

    public static void showAlertDialog(Context context, String title, CharSequence content, String positiveText, String negativeText, HJAlertDialog.OnClickListener ok, HJAlertDialog.OnClickListener cancel) {
        try {
            new HJAlertDialog.Builder(context)
                    .setTitle(title)
                    .setContent(content)
                    .setPositiveText(positiveText)
                    .setPositionListener(ok)
                    .setNegativeText(negativeText)
                    .setNegativeListener(cancel)
                    .create().show();
        } catch (Exception e) {
            HJLog.exception(e);
        }
    }

    public static void showUpdateDialog(Context context, String content, HJUpdateDialog.OnClickListener cancel, HJUpdateDialog.OnClickListener ok, HJUpdateDialog.OnClickListener web) {
        // Not wrapped in try/catch, unlike the helpers above, so any exception from creating or
        // showing the dialog reaches the caller.
        new HJUpdateDialog.Builder(context)
                .setContent(content)
                .setCancelListener(cancel)
                .setOkListener(ok)
                .setWebListener(web)
                .create().show();
    }
}
