/*
 * Lets the user pick a card top-up amount from six fixed buttons and opens a dialog from the pay
 * button. Each amount button only rewrites the price label. No amount is kept in a field, so the
 * label is the only record of the choice, and the pay handler does not read it.
 */
package com.cymeto.suqianbus.me;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.SuqianApplication;
import com.cymeto.suqianbus.utils.StatusBarUtil;

public class IcCardActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView mBack;
    private Button button10;
    private Button button20;
    private Button button30;
    private Button button40;
    private Button button50;
    private Button button100;
    private Button commit;
    private TextView mPrice;

    @Override
    public void onResume() {
        super.onResume();
        // Registers this screen as the application's current activity each time it returns to the
        // foreground, not only when it is first created.
        SuqianApplication.setCurrentAcitivty(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ic_card);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_white), 0);
        StatusBarUtil.setLightMode(IcCardActivity.this);
        mBack = findViewById(R.id.aic_iv_back);
        mBack.setOnClickListener(this);
        // Every button, including back and pay, shares this activity as its listener, and onClick
        // tells them apart by view id.
        button10 = findViewById(R.id.aic_b_10);
        button10.setOnClickListener(this);
        button20 = findViewById(R.id.aic_b_20);
        button20.setOnClickListener(this);
        button30 = findViewById(R.id.aic_b_30);
        button30.setOnClickListener(this);
        button40 = findViewById(R.id.aic_b_40);
        button40.setOnClickListener(this);
        button50 = findViewById(R.id.aic_b_50);
        button50.setOnClickListener(this);
        button100 = findViewById(R.id.aic_b_100);
        button100.setOnClickListener(this);
        mPrice = findViewById(R.id.aic_tv_price);
        commit = findViewById(R.id.aic_b_pay);
        commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; a click from any id not listed here falls to default and does
        // nothing.
        switch (v.getId()) {
            case R.id.aic_iv_back:
                finish();
                break;
            case R.id.aic_b_10:
                // Pressing, for example, the 30 button replaces whatever label was shown with the
                // fixed text for 30, and a later press on another button simply overwrites it.
                mPrice.setText("￥10.0");
                break;
            case R.id.aic_b_20:
                mPrice.setText("￥20.0");
                break;
            case R.id.aic_b_30:
                mPrice.setText("￥30.0");
                break;
            case R.id.aic_b_40:
                mPrice.setText("￥40.0");
                break;
            case R.id.aic_b_50:
                mPrice.setText("￥50.0");
                break;
            case R.id.aic_b_100:
                mPrice.setText("￥100.0");
                break;
            case R.id.aic_b_pay:
                // The pay action is the same whichever amount is shown: a message dialog with a
                // single negative button that only dismisses it, leaving the screen and the label
                // unchanged.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("功能正在开发中，敬请期待…");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
                break;
            default:
                break;
        }
    }
}
