/*
 * Full-screen host that places a TransferFragment into route_container.
 */
package com.cymeto.suqianbus.route;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.main.TransferFragment;

/**
 * 高德用户的换乘规划页：整页承载 TransferFragment
 */
public class RouteActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_host);
        // The fragment is added only on first creation. After recreation the fragment manager
        // restores the existing one, so adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.route_container, new TransferFragment())
                    .commit();
        }
    }
}
