/*
 * Pop-up that slides in from the bottom to collect a six-digit payment password. It inflates the
 * pop-up layout, finds the title, the PswView and the close button, and watches the password text.
 * When the text reaches PswView.LENGTH, the digits go to the listener. removePwd lets the caller
 * clear the field, for example after a wrong password.
 */
package com.cymeto.suqianbus.me.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cymeto.suqianbus.R;

/**
 * 底部弹出的支付密码输入窗：标题、6 位密码框、关闭按钮。输满 6 位时把密码交给监听者
 */
public class SelectPopupWindow extends PopupWindow {
    private final TextView mTitle;
    private final PswView mPsw;

    public SelectPopupWindow(Activity context, final OnPopWindowClickListener listener) {
        // The final true makes the window focusable, so the password field inside can take
        // keyboard input.
        super(View.inflate(context, R.layout.layout_popup_pwd, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View root = getContentView();
        mTitle = root.findViewById(R.id.lpw_tv_title);
        mPsw = root.findViewById(R.id.lpw_pv_input);
        root.findViewById(R.id.lpw_iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mPsw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The callback fires each time the text changes while the length equals LENGTH,
                // and it always passes complete as true. Shorter text, including the empty text
                // left by removePwd, calls nothing.
                if (s.length() == PswView.LENGTH && listener != null) {
                    listener.onPopWindowClickListener(s.toString(), true);
                }
            }
        });
        // An opaque white background, together with outside-touchable, lets a tap outside the
        // window dismiss it.
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        setOutsideTouchable(true);
    }

    public void setmTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * 清空已输入的密码
     */
    public void removePwd() {
        // Setting empty text passes through the TextWatcher with length 0, so no listener call
        // follows and the boxes redraw empty.
        mPsw.setText("");
    }

    public interface OnPopWindowClickListener {
        void onPopWindowClickListener(String pwd, boolean complete);
    }
}
