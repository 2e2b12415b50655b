/*
 * Builder-style hint dialog. The setters store the text, button labels, negative-button visibility
 * and a listener, and onCreate applies them to the layout on first show. Either button tells the
 * listener whether it was the positive one, then dismisses the dialog.
 */
package com.cymeto.suqianbus.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cymeto.suqianbus.R;

/**
 * 提示框：一段内容，左侧取消(negative)、右侧确定(positive)
 */
public class HintDialog extends Dialog implements View.OnClickListener {
    private String content;
    private String positiveName;
    private String negativeName;
    private boolean nesitiveVisible = true;
    private OnCloseListener listener;

    public HintDialog(Context context) {
        super(context, R.style.dialog);
    }

    /**
     * Setters take effect only when called before the first show(), because onCreate runs once per
     * dialog.
     */
    public HintDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public HintDialog setPositiveButton(String name) {
        this.positiveName = name;
        return this;
    }

    public HintDialog setNegativeButton(String name) {
        this.negativeName = name;
        return this;
    }

    public HintDialog setNesitiveVisible(boolean visible) {
        this.nesitiveVisible = visible;
        return this;
    }

    public HintDialog setListener(OnCloseListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_hint);
        // Touches outside do not close it, but the back key still cancels it without calling the
        // listener.
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.dh_tv_content)).setText(content);
        Button positive = findViewById(R.id.dh_b_positive);
        Button negative = findViewById(R.id.dh_b_negative);
        // A null label keeps the text from the layout.
        if (positiveName != null) {
            positive.setText(positiveName);
        }
        if (negativeName != null) {
            negative.setText(negativeName);
        }
        negative.setVisibility(nesitiveVisible ? View.VISIBLE : View.GONE);
        positive.setOnClickListener(this);
        negative.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // confirm is true only for the positive button's id; any other view, such as the
            // negative button, reports false.
            listener.onClick(this, v.getId() == R.id.dh_b_positive);
        }
        dismiss();
    }

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }
}
