/*
 * Update prompt that shows the given text with update and cancel buttons; the theme, text and
 * listener are fixed at construction, and onCreate applies them on first show.
 */
package com.cymeto.suqianbus.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cymeto.suqianbus.R;

/**
 * 版本更新提示框
 */
public class UpdateDialog extends Dialog implements View.OnClickListener {
    private final String content;
    private final OnCloseListener listener;

    public UpdateDialog(Context context, int themeResId, String content, OnCloseListener listener) {
        super(context, themeResId);
        this.content = content;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);
        // Outside touches are ignored, but the back key still cancels the dialog without calling
        // the listener.
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.du_tv_content)).setText(content);
        findViewById(R.id.du_b_update).setOnClickListener(this);
        findViewById(R.id.du_b_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The listener gets true only for the update button, and the dialog is dismissed after
            // the listener returns.
            listener.onClick(this, v.getId() == R.id.du_b_update);
        }
        dismiss();
    }

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }
}
