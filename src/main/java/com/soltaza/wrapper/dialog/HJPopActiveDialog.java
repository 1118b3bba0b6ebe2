/*
 * Shows one promotional image at a time from an HJActivePopBean, in a window sized from the screen
 * that cannot be cancelled. setPopBean downloads the bean's image through HJHttpManager on an
 * AsyncTask and puts the bitmap into the image view. When a listener is set, the close icon hands
 * control to it, and the manager feeds the next bean back through setPopBean. Tapping the image
 * opens GaeaGameBBSActivity with the decoded link. The dialog stays open across beans and closes
 * when a null bean, a failed download or a missing link dismisses it.
 */
package com.soltaza.wrapper.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.soltaza.http.HJHttpManager;
import com.soltaza.wrapper.bean.HJActivePopBean;
import com.soltaza.wrapper.util.GaeaGameBBSActivity;
import com.soltaza.wrapper.util.HJDeviceUtil;
import com.soltaza.wrapper.util.HJGameRhelperUtil;
import com.soltaza.wrapper.util.HJLog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class HJPopActiveDialog extends Dialog {
    private HJActivePopBean mHjActivePopBean;
    private ImageView mIV_close;
    private ImageView mIV_active;
    private HJPopActiveDialogManager.OnHJPopActiveDialogListener mDialogListener;

    public HJPopActiveDialog(Context context, HJPopActiveDialogManager.OnHJPopActiveDialogListener listener) {
        super(context, HJGameRhelperUtil.getStyleResIDByName(context, "HJ_AlertDialog"));
        mDialogListener = listener;
        initViews();
        setCancelable(false);
        // 设置宽度和高度
        DisplayMetrics dm = HJDeviceUtil.getScreenSize(context);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Portrait uses 90% of the width and a height 0.618 times that; for example, 1080x1920
        // gives 972 by 600. So does a screen too narrow for the landscape size (below about
        // 1.46:1, such as 4:3 or square). Landscape uses 90% of the height and a width of
        // height/0.618; for example, 1920x1080 gives 972 high and 1572 wide.
        if (dm.heightPixels * 0.9 / 0.618 > dm.widthPixels) {
            // 竖屏
            params.width = (int) (dm.widthPixels * 0.9);
            params.height = (int) (params.width * 0.618);
        } else {
            // 横屏
            params.height = (int) (dm.heightPixels * 0.9);
            params.width = (int) (params.height / 0.618);
        }
        getWindow().setAttributes(params);
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(HJGameRhelperUtil.getLayoutResIDByName(getContext(), "hj_pop_active_dialog"), null);
        setContentView(view);

        mIV_close = (ImageView) view.findViewById(HJGameRhelperUtil.getIdResIDByName(getContext(), "close"));
        mIV_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When a listener is present the close icon does not dismiss the dialog itself;
                // the listener either advances to the next bean or closes it.
                if (null != mDialogListener) {
                    mDialogListener.onNext();
                } else {
                    dismiss();
                }
            }
        });


        mIV_active = (ImageView) view.findViewById(HJGameRhelperUtil.getIdResIDByName(getContext(), "active"));
        mIV_active.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no bean or no link, a tap on the image simply closes the dialog.
                if (null == mHjActivePopBean || TextUtils.isEmpty(mHjActivePopBean.getUrl())) {
                    dismiss();
                    return;
                }
                Intent intent = new Intent(getContext(), GaeaGameBBSActivity.class);
                // Android requires this flag when an activity is started from a context that is
                // not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                String url = mHjActivePopBean.getUrl();
                try {
                    // If decoding fails, the raw URL is passed on unchanged.
                    url = URLDecoder.decode(url, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    HJLog.exception(e);
                }
                intent.putExtra("url_bbs", url);
                // The dialog is not dismissed here, so it is still showing when the user comes
                // back.
                getContext().startActivity(intent);
            }
        });
    }

    public void setPopBean(HJActivePopBean bean) {
        // Stored before the null check, so the image tap handler always sees the current bean,
        // even when it is null.
        mHjActivePopBean = bean;
        if (null == bean) {
            dismiss();
            return;
        }
        new AsyncTask<String, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(String... params) {
                // Runs off the UI thread; onPostExecute then runs on the UI thread, where the
                // image view can be updated.
                return HJHttpManager.getInstance().getBitmap(params[0]);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);

                // A failed download closes the dialog rather than leaving an empty frame; the
                // manager's queue is not advanced.
                if (null == bitmap || null == mIV_active) {
                    dismiss();
                    return;
                }
                mIV_active.setImageBitmap(bitmap);
            }
        }.execute(mHjActivePopBean.getImg_url());
    }

    @Override
    public void show() {
        // Repeated show calls while the dialog is open are ignored, so the manager can call show
        // for every batch.
        if (!isShowing()) {
            super.show();
        }
    }

}
