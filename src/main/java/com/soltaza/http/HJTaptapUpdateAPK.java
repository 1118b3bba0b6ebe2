/*
 * Shows a two-button update prompt. One callback exits the process on a forced update, or
 * otherwise calls the listener's updateAPKFinish. The other builds a target address, launches a
 * VIEW intent on it and exits.
 */
package com.soltaza.http;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.soltaza.wrapper.dialog.HJAlertDialog;
import com.soltaza.wrapper.dialog.HJDialogManager;
import com.soltaza.wrapper.util.HJGameUtil;
import com.soltaza.wrapper.util.HJLog;

public class HJTaptapUpdateAPK
{
    private Context context;

    private boolean isForceUpdate;

    private String updateURL;

    private String taptapGameId;

    private OnHJUpdateAPKListener updateAPKListener;

    /**
     * Every field stays as given here except updateURL, which the confirm handler may overwrite
     * before use.
     */
    public HJTaptapUpdateAPK(Context context,boolean isForceUpdate,String updateURL,String taptapGameId,OnHJUpdateAPKListener updateAPKListener){
        this.context = context;
        this.isForceUpdate = isForceUpdate;
        this.updateURL = updateURL;
        this.taptapGameId = taptapGameId;
        this.updateAPKListener = updateAPKListener;
    }

    /**
     * 显示更新提示
     */
    public void showUpdata(String message)
    {
        HJDialogManager.showAlertDialog(context, "温馨提示", message, "取消","确定", new HJAlertDialog.OnClickListener()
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
                    // The listener is called without a null check, so it must be supplied when the
                    // update is not forced.
                    updateAPKListener.updateAPKFinish();
                }
            }
        }, new HJAlertDialog.OnClickListener()
        {
            @Override
            public void onClick()
            {
                // If the app checked by taptapInstalled is present, its scheme URL is built from
                // taptapGameId and replaces any given updateURL. If it is absent and updateURL is
                // empty, a web page URL is built from the game id. Otherwise updateURL is used
                // unchanged.
                if(HJGameUtil.taptapInstalled(context)){
                    // 已安装TapTap时，使用TapTap的scheme打开游戏页面
                    updateURL = String.format("taptap://taptap.com/app?app_id=%s&source=outer|update", taptapGameId);
                }else if(TextUtils.isEmpty(updateURL)){
                    // 未安装TapTap且没有更新地址时，根据game id生成https地址
                    updateURL = "https://www.taptap.com/app/" + taptapGameId;
                }
                HJLog.d(updateURL);
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateURL)));
                // The process exits right after the activity starts, forced or not, so the
                // listener is never called on this path.
                System.exit(0);
            }
        });
    }

    public interface OnHJUpdateAPKListener
    {
        /**
         * 更新APK完成
         */
        void updateAPKFinish();
    }
}
