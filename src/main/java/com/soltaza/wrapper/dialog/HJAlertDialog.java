/*
 * Shows a modal alert with one or two buttons, using text and callbacks collected by a Builder.
 * The Builder gathers the title, content, button labels and two listeners through chained setters.
 * create() hands the Builder itself to the dialog, which reads those fields only in initView
 * during onCreate. Changes made to the Builder after create() but before the first show()
 * therefore still appear. Each button dismisses the dialog before running its listener, and back
 * presses and outside touches cannot cancel it.
 */
package com.soltaza.wrapper.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.soltaza.wrapper.util.HJGameRhelperUtil;

public class HJAlertDialog extends Dialog {


    /**
     * Holds a reference to the Builder rather than a copy of its values; initView reads its fields
     * directly when the dialog is first created.
     */
    private Builder mBuilder;

    public HJAlertDialog(Context context, Builder builder) {
        // The style, layout and view ids are all looked up by resource name at runtime through
        // HJGameRhelperUtil.
        super(context, HJGameRhelperUtil.getStyleResIDByName(context, "HJ_AlertDialog"));
        this.mBuilder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(HJGameRhelperUtil.getLayoutResIDByName(getContext(), "hj_layout_alertdialog"), null);
        TextView tv_title = (TextView) view.findViewById(HJGameRhelperUtil.getIdResIDByName(getContext(), "hj_alertdialog_title"));
        TextView tv_content = (TextView) view.findViewById(HJGameRhelperUtil.getIdResIDByName(getContext(), "hj_alertdialog_content"));
        TextView tv_negative = (TextView) view.findViewById(HJGameRhelperUtil.getIdResIDByName(getContext(), "hj_alertdialog_negative"));
        TextView tv_positive = (TextView) view.findViewById(HJGameRhelperUtil.getIdResIDByName(getContext(), "hj_alertdialog_positive"));

        tv_title.setText(mBuilder.title);
        tv_content.setText(mBuilder.content);
        // With no negative label, null or empty, the dialog collapses to one button. The negative
        // view shows the positive label and fires positionListener, and the positive view is
        // hidden. HJDialogManager.showConfirmDialog relies on this path.
        if (TextUtils.isEmpty(mBuilder.negativeText)) {
            tv_negative.setText(mBuilder.positiveText);
            tv_positive.setVisibility(View.GONE);
            tv_negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismiss is called before the callback, so the listener runs with this dialog
                    // already closing.
                    dismiss();
                    if (mBuilder.positionListener != null) {
                        mBuilder.positionListener.onClick();
                    }
                }
            });
        } else {
            tv_negative.setText(mBuilder.negativeText);
            tv_positive.setText(mBuilder.positiveText);
            // Set visible explicitly, so the two-button layout does not depend on the inflated
            // default visibility.
            tv_positive.setVisibility(View.VISIBLE);
            tv_negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    if (mBuilder.negativeListener != null) {
                        mBuilder.negativeListener.onClick();
                    }
                }
            });
            tv_positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    if (mBuilder.positionListener != null) {
                        mBuilder.positionListener.onClick();
                    }
                }
            });
        }
        setContentView(view);
        // Together these leave the buttons as the only way to close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public static class Builder {

        protected String title;

        protected CharSequence content;

        protected String negativeText;

        protected String positiveText;

        /**
         * Used only when negativeText is non-empty; in one-button mode it is never called.
         */
        protected OnClickListener negativeListener;

        /**
         * Called by the positive button, or by the sole button in one-button mode.
         */
        protected OnClickListener positionListener;

        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder setNegativeListener(OnClickListener negativeListener) {
            this.negativeListener = negativeListener;
            return this;
        }

        public Builder setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder setPositionListener(OnClickListener positionListener) {
            this.positionListener = positionListener;
            return this;
        }

        /**
         * The dialog keeps this Builder, not a snapshot of it, so later setter calls affect a
         * dialog that has not been shown yet.
         */
        public HJAlertDialog create() {
            return new HJAlertDialog(context, this);
        }
    }


    public interface OnClickListener {
        void onClick();
    }
}
