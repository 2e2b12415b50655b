/*
 * Shows a fixed message with a close button in a dialog. The text is stored by the constructor and
 * applied in onCreate. Tapping outside the dialog or the close button dismisses it.
 */
package com.cymeto.suqianbus.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cymeto.suqianbus.R;

public class BuildDialog extends Dialog {
    public ImageButton close;
    public TextView content;
    public String str;

    public BuildDialog(Context context,String str) {
        super(context);
        this.str = str;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_build);
        setCanceledOnTouchOutside(true);

        close = findViewById(R.id.close);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BuildDialog.this.dismiss();
            }
        });

        content = findViewById(R.id.content);

        // Applied only in onCreate, which runs on first show, so changing `str` afterwards does
        // not update the text shown.
        content.setText(str);
    }
}
