/*
 * Shows one custom bus route handed in through the launching Intent. The status bar colour follows
 * the app channel. If no route arrived, the screen closes. Otherwise it fills in the trip type,
 * the boarding and alighting stops and the fare.
 */
package com.cymeto.suqianbus.me;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.SuqianApplication;
import com.cymeto.suqianbus.me.bean.Customer;
import com.cymeto.suqianbus.utils.ChannelNameUtils;
import com.cymeto.suqianbus.utils.StatusBarUtil;

/**
 * 定制公交线路详情：显示 CustomerActivity 传来的线路（args_data）
 */
public class CustomerInfoActivity extends AppCompatActivity {

    @Override
    public void onResume() {
        super.onResume();
        SuqianApplication.setCurrentAcitivty(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_info);
        // The peixian channel gets a dark status bar with light icons, and every other channel
        // gets a white bar with dark icons.
        if (ChannelNameUtils.Companion.isPeiXianBus()) {
            StatusBarUtil.setColor(this, getResources().getColor(R.color.color_ff6373ad), 0);
            StatusBarUtil.setDarkMode(this);
        } else {
            StatusBarUtil.setColor(this, getResources().getColor(R.color.color_white), 0);
            StatusBarUtil.setLightMode(this);
        }
        findViewById(R.id.aci_iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The route comes back through Customer.CREATOR under the key held in the args_data string
        // resource. If it is missing, the activity finishes before any view reads from it.
        Customer customer = getIntent().getParcelableExtra(getString(R.string.args_data));
        if (customer == null) {
            finish();
            return;
        }
        TextView type = findViewById(R.id.aci_tv_type);
        // An i_double of 0 shows the single-trip label and style. Any other value, not just 1,
        // falls through to the round-trip label.
        if (customer.getI_double() == 0) {
            type.setText("单 程");
            type.setBackground(getResources().getDrawable(R.drawable.border_single));
            type.setTextColor(getResources().getColor(R.color.yellow_dark));
        } else {
            type.setText("往 返");
            type.setBackground(getResources().getDrawable(R.drawable.border_return));
            type.setTextColor(getResources().getColor(R.color.color_primary_light));
        }
        ((TextView) findViewById(R.id.aci_tv_from)).setText("上车点：" + customer.getFrom_station());
        ((TextView) findViewById(R.id.aci_tv_to)).setText("下车点：" + customer.getTo_station());
        ((TextView) findViewById(R.id.aci_tv_price)).setText("票价 " + customer.getPrice() + " 元");
    }
}
