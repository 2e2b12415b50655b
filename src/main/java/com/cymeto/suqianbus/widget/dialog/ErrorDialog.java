/*
 * Dialog with a single OK button that dismisses it; show() is moved onto the activity's UI thread
 * and skipped when the activity is finishing or the dialog is already open.
 */
package com.cymeto.suqianbus.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.cymeto.suqianbus.R;

/**
 * 网络出错提示框：请求失败时提示用户重试；可在任意线程调用 show()
 */
public class ErrorDialog extends Dialog {
    private final Activity mActivity;

    public ErrorDialog(Activity activity) {
        super(activity, R.style.dialog);
        mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_error);
        findViewById(R.id.de_b_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        // 网络回调在工作线程，切回界面线程再显示
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A finishing activity has no usable window to show on, and the isShowing check
                // makes repeated calls do nothing while the dialog is open.
                if (!mActivity.isFinishing() && !isShowing()) {
                    ErrorDialog.super.show();
                }
            }
        });
    }
}
