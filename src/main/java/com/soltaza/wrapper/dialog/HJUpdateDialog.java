/*
 * The APK update prompt: the update text with three choices, cancel, download in the app, and
 * download in the browser. Each choice dismisses the dialog before its listener runs, and back
 * presses and outside touches cannot cancel it.
 */
package com.soltaza.wrapper.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.soltaza.wrapper.util.HJGameRhelperUtil;

/**
 * Layout, view ids and the HJ_AlertDialog style are all looked up by resource name at run time
 * through HJGameRhelperUtil.
 */
public class HJUpdateDialog extends Dialog {

    private Builder mBuilder;

    public HJUpdateDialog(Context context, Builder builder) {
        super(context, HJGameRhelperUtil.getStyleResIDByName(context, "HJ_AlertDialog"));
        this.mBuilder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating with a null parent drops the root's XML layout params. setContentView then
        // applies default ones.
        View view = LayoutInflater.from(getContext()).inflate(HJGameRhelperUtil.getLayoutResIDByName(getContext(), "hj_layout_updatedialog"), null);
        ((TextView) view.findViewById(HJGameRhelperUtil.getIdResIDByName(getContext(), "hj_updatedialog_content"))).setText(mBuilder.content);
        // A listener may be null; that button still closes the dialog.
        bind(view, "hj_updatedialog_cancel", mBuilder.cancelListener);
        bind(view, "hj_updatedialog_ok", mBuilder.okListener);
        bind(view, "hj_updatedialog_web", mBuilder.webListener);
        setContentView(view);
        // Together with the next line, this leaves the three buttons as the only way out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void bind(View view, String id, final OnClickListener listener) {
        view.findViewById(HJGameRhelperUtil.getIdResIDByName(getContext(), id)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the listener runs with the dialog already closing. A
                // listener that shows this dialog again is not undone by the dismiss.
                dismiss();
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
    }

    /**
     * create hands the builder itself to the dialog, and onCreate reads its fields when the dialog
     * is first shown. Changes to the builder after create but before show still take effect.
     */
    public static class Builder {
        private Context context;
        protected String content;
        protected OnClickListener cancelListener;
        protected OnClickListener okListener;
        protected OnClickListener webListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setCancelListener(OnClickListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public Builder setOkListener(OnClickListener okListener) {
            this.okListener = okListener;
            return this;
        }

        public Builder setWebListener(OnClickListener webListener) {
            this.webListener = webListener;
            return this;
        }

        public HJUpdateDialog create() {
            return new HJUpdateDialog(context, this);
        }
    }

    /**
     * Its own argument-free callback, separate from View.OnClickListener, so listeners never
     * receive the clicked view.
     */
    public interface OnClickListener {
        void onClick();
    }
}
