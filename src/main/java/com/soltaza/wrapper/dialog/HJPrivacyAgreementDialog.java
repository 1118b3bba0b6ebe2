/*
 * Shows a privacy consent dialog that links four policy pages from a string resource and blocks
 * back presses and outside taps. The agree button becomes usable only after a five-second
 * countdown. The constructor reads the screen size, the orientation and an optional update notice
 * from HJPreferenceHelper. onCreate then inflates a horizontal or vertical layout and sizes it
 * from those values. Agree dismisses the dialog and calls the registered OnClickListener, so
 * setClickListener must be called before the countdown ends; refuse opens an HJAlertDialog whose
 * exit choice ends the process.
 */
package com.soltaza.wrapper.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltaza.wrapper.util.GaeaGameBBSActivity;
import com.soltaza.wrapper.util.HJDeviceUtil;
import com.soltaza.wrapper.util.HJGameRhelperUtil;
import com.soltaza.wrapper.util.HJPreferenceHelper;

public class HJPrivacyAgreementDialog extends Dialog {
    private String url1, url2, url3, url4; //隐私政策链接
    private OnClickListener clickListener;
    /**
     * Fixed at construction; rotating the screen afterwards does not change the chosen layout or
     * size.
     */
    private boolean isHorizontal = true;
    private int screenWidth, screenHeight;
    private String updateStr;
    private int agreeTime = 5; //同意按钮当前倒计时
    /**
     * Bound to the main looper, so countdown ticks run on the UI thread where the button text is
     * updated.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public HJPrivacyAgreementDialog(Context context, String url1, String url2, String url3, String url4) {
        super(context, HJGameRhelperUtil.getStyleResIDByName(context, "HJ_AlertDialog"));
        this.url1 = url1;
        this.url2 = url2;
        this.url3 = url3;
        this.url4 = url4;
        initData(context);
    }

    private void initData(Context context) {
        // A missing or empty value leaves the layout's own update text in place.
        updateStr = HJPreferenceHelper.getStringValue(context, "privacy_agreement_update");
        //获取屏幕高宽值
        screenWidth = HJDeviceUtil.getScreenWidth(context);
        screenHeight = HJDeviceUtil.getScreenHeight(context);
        isHorizontal = screenWidth > screenHeight; //是否是横屏
    }

    public interface OnClickListener {
        //点击同意按钮
        void onClickAgree();
    }

    public void setClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext())
                .inflate(HJGameRhelperUtil.getLayoutResIDByName(getContext(), isHorizontal ? "hj_layout_privacy_agreement_horizontal" : "hj_layout_privacy_agreement_vertical"), null);
        TextView tv_content = (TextView) view.findViewById(HJGameRhelperUtil.getIdResIDByName(getContext(), "privacyAgreement_dialog_content"));
        final TextView tv_agree = (TextView) view.findViewById(HJGameRhelperUtil.getIdResIDByName(getContext(), "privacyAgreement_dialog_agree"));
        TextView tv_update = (TextView) view.findViewById(HJGameRhelperUtil.getIdResIDByName(getContext(), "privacyAgreement_dialog_update"));
        TextView tv_refuse = (TextView) view.findViewById(HJGameRhelperUtil.getIdResIDByName(getContext(), "privacyAgreement_dialog_refuse"));

        // Starts the countdown while building the view, so the button already shows its disabled
        // state when the dialog first appears.
        handleAgreeTv(tv_agree);

        tv_refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRefuseDialog();
            }
        });

        tv_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setOnClickListener makes the view clickable again, so ignore taps during the countdown
                if (agreeTime > 0) {
                    return;
                }
                // The dialog is dismissed before the agree callback runs.
                dismiss();
                clickListener.onClickAgree();
            }
        });
        if (!TextUtils.isEmpty(updateStr)) {
            tv_update.setText(updateStr);
        }

        tv_content.setText(getContent());
        // LinkMovementMethod is what routes taps on the text to the ClickableSpans built in
        // getContent.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance()); // 设置可点击

        ViewGroup.MarginLayoutParams params;
        int padding = HJDeviceUtil.dip2px(getContext(), 30);
        // Horizontal leaves a 30dp margin on every side; vertical removes 30dp of width in total
        // and uses 70% of the height. For example, if 30dp is 90px, 1920x1080 gives 1740x900 and
        // 1080x1920 gives 990x1344.
        if (isHorizontal) {
            params = new ViewGroup.MarginLayoutParams(screenWidth - padding * 2, screenHeight - padding * 2);
        } else {
            params = new ViewGroup.MarginLayoutParams(screenWidth - padding, (int) (screenHeight * 0.7));
        }

        setContentView(view, params);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private SpannableString getContent() {
        // The spans below use fixed character offsets into this resource, so the text and the
        // offsets must change together. An end offset past the string length makes setSpan throw.
        String strContent = getContext().getString(HJGameRhelperUtil.getStringResIDByName(getContext(), "privacyAgreementContent"));
        //4 个名字
        SpannableString spanContent = new SpannableString(strContent);
        // Each span opens GaeaGameBBSActivity with one of url1 to url4 and the isAgreement flag;
        // updateDrawState gives it the link colour without an underline.
        spanContent.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getContext(), GaeaGameBBSActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url_bbs", url1);
                intent.putExtra("isAgreement", true); //是否是隐私政策链接
                getContext().startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#84d0fc"));
                ds.setUnderlineText(false);
            }
        }, 51, 57, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The ranges are half-open, [51,57), [58,64), [65,79) and [80,91), with one character
        // between neighbours.
        spanContent.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getContext(), GaeaGameBBSActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url_bbs", url2);
                intent.putExtra("isAgreement", true); //是否是隐私政策链接
                getContext().startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#84d0fc"));
                ds.setUnderlineText(false);
            }
        }, 58, 64, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanContent.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getContext(), GaeaGameBBSActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url_bbs", url3);
                intent.putExtra("isAgreement", true); //是否是隐私政策链接
                getContext().startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#84d0fc"));
                ds.setUnderlineText(false);
            }
        }, 65, 79, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanContent.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getContext(), GaeaGameBBSActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url_bbs", url4);
                intent.putExtra("isAgreement", true); //是否是隐私政策链接
                getContext().startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#84d0fc"));
                ds.setUnderlineText(false);
            }
        }, 80, 91, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanContent;
    }

    private void showRefuseDialog() {
        String strContent = getContext().getString(HJGameRhelperUtil.getStringResIDByName(getContext(), "privacyAgreementRefuse"));
        SpannableString content = new SpannableString(strContent);
        // Two fixed ranges, [6,19) and [21,56), are drawn in red; like those in getContent, they
        // must fit within the resource text.
        content.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), 6, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), 21, 56, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The positive button exits the game; the negative button has no listener, so it only
        // closes the alert and leaves this dialog showing.
        HJDialogManager.showAlertDialog(getContext(), "温馨提示", content, "退出游戏", "继续游戏", new HJAlertDialog.OnClickListener() {
            @Override
            public void onClick() {
                // Calls the outer dismiss, which closes the privacy dialog (the alert has already
                // dismissed itself), and then the process terminates.
                dismiss();
                System.exit(0);
            }
        }, null);
    }

    private void handleAgreeTv(final TextView tv_agree) {
        // Each tick decrements agreeTime and redraws. The values 5, 4, 3, 2 and 1 show as a
        // dimmed, non-clickable label. About five seconds after the start, 0 restores full opacity
        // and the plain label.
        if (agreeTime > 0) {
            tv_agree.setAlpha(0.7f);
            tv_agree.setClickable(false);
            tv_agree.setText("同意(" + agreeTime + ")");
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    agreeTime--;
                    handleAgreeTv(tv_agree);
                }
            }, 1000);
        } else {
            tv_agree.setAlpha(1);
            tv_agree.setClickable(true);
            tv_agree.setText("同意");
            // Once counting ends, pending callbacks are cleared and the handler is released; no
            // further ticks are posted.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }
}
