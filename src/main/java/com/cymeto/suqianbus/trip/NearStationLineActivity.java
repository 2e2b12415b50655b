/*
 * Shows a list of nearby stations handed over in the intent's "list" extra in a vertical
 * RecyclerView, with a back button that finishes the screen. The list is read once in onCreate and
 * passed unchanged to NearStationAdapter.
 */
package com.cymeto.suqianbus.trip;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.SuqianApplication;
import com.cymeto.suqianbus.trip.bean.NearStation;
import com.cymeto.suqianbus.trip.widget.NearStationAdapter;
import com.cymeto.suqianbus.utils.StatusBarUtil;

import java.util.List;

public class NearStationLineActivity extends AppCompatActivity {
    private View ansl_ib_back;
    private NearStationAdapter nearStationAdapter;
    private List<NearStation> mNearStations;
    private RecyclerView ansl_rv_near;

    @Override
    public void onResume() {
        super.onResume();
        //将当前activity对象添加到SuqianApplication中
        SuqianApplication.setCurrentAcitivty(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near_station_line);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_white), 0);
        StatusBarUtil.setLightMode(this);
        // Unchecked cast: the caller must put a Serializable List of NearStation under "list". A
        // missing extra gives null, which is passed straight to the adapter.
        mNearStations = (List<NearStation>) getIntent().getSerializableExtra("list");
        ansl_ib_back = findViewById(R.id.ansl_ib_back);
        ansl_ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ansl_rv_near = findViewById(R.id.ansl_rv_near);
        nearStationAdapter = new NearStationAdapter(this, mNearStations);
        ansl_rv_near.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        ansl_rv_near.setAdapter(nearStationAdapter);
        nearStationAdapter.setFooterView(null);
        nearStationAdapter.setHeaderView(null);
    }
}
