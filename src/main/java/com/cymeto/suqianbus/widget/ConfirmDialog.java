/*
 * Confirmation dialog with content text and two buttons whose click handlers first dismiss it and
 * then run the caller's listener; the cancel button stays hidden unless isShowCancel(true) is
 * called.
 */
package com.cymeto.suqianbus.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cymeto.suqianbus.R;

/**
 * 确认框，由 CommonDialogBuild 构建；点按钮后关闭
 */
public class ConfirmDialog extends Dialog {
    private final TextView content;
    private final View cancel;
    private final View confirm;

    public ConfirmDialog(Context context) {
        // The layout is set in the constructor, so the views exist and the setters can be called
        // before show().
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_confirm);
        content = findViewById(R.id.dc_tv_content);
        cancel = findViewById(R.id.dc_b_negative);
        confirm = findViewById(R.id.dc_b_positive);
        // 取消按钮只为调用 isShowCancel(true) 的那一次显示；复用的对话框不带上次的取消按钮
        // 关闭后 CommonDialogBuild 不再持有它（及其所在的页面）
        setOnDismissListener(d -> {
            isShowCancel(false);
            CommonDialogBuild.release(this);
        });
    }

    public void setContent(String str) {
        content.setText(str);
    }

    public void setCancelOnClick(View.OnClickListener onClickListener) {
        cancel.setOnClickListener(closing(onClickListener));
    }

    public void setConfirmlOnClick(View.OnClickListener onClickListener) {
        confirm.setOnClickListener(closing(onClickListener));
    }

    /**
     * 点击任一按钮都关闭对话框，再交给调用者
     */
    private View.OnClickListener closing(View.OnClickListener onClickListener) {
        return v -> {
            // Dismissing first closes the dialog even when the caller's listener throws or opens
            // another dialog.
            dismiss();
            onClickListener.onClick(v);
        };
    }

    public void isShowCancel(boolean isShowCancel) {
        cancel.setVisibility(isShowCancel ? View.VISIBLE : View.GONE);
    }
}
