/*
 * Shows nearby stations in a vertical RecyclerView with a footer, plus a hint view when there are
 * none. The fragment owns one list, mNearStations, and hands it to the NearStationAdapter in
 * onCreateView. setmNearStations refills that same list in place and notifies the adapter, so the
 * adapter reads the current data. Calls made before onCreateView only store the data, because the
 * hint and the adapter are still null then.
 */
package com.cymeto.suqianbus.trip.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.main.MainActivity;
import com.cymeto.suqianbus.trip.bean.NearStation;
import com.cymeto.suqianbus.trip.widget.NearStationAdapter;

import java.util.ArrayList;
import java.util.List;

public class NearListFragment extends Fragment {

    private RecyclerView mStationList;
    private List<NearStation> mNearStations = new ArrayList<>();
    private NearStationAdapter mNearStationAdapter;
    private MainActivity mMainActivity;
    private View mNoResult;

    /**
     * @return 该fragment的对象
     */
    public static NearListFragment newInstance() {
        return new NearListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Caches the host as MainActivity so it can serve as the context for the adapter and
        // layout manager; a host of any other type makes this cast throw ClassCastException.
        mMainActivity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_near_list, container, false);
        mStationList = view.findViewById(R.id.fnl_lv_list);
        // The adapter is handed mNearStations itself, and setmNearStations keeps that same list
        // object and changes only its contents.
        mNearStationAdapter = new NearStationAdapter(mMainActivity, mNearStations);
        mStationList.setAdapter(mNearStationAdapter);
        mStationList.setLayoutManager(new LinearLayoutManager(mMainActivity, RecyclerView.VERTICAL, false));
        mNoResult = view.findViewById(R.id.fnl_tv_hint);

        // The container is passed only for layout params; attachToRoot false leaves attaching the
        // footer to the adapter.
        View footer = inflater.inflate(R.layout.footer_view, container, false);

        mNearStationAdapter.setFooterView(footer);
        mNearStationAdapter.setHeaderView(null);
        return view;
    }

    public void setmNearStations(List<NearStation> list) {
        if (mNoResult != null) {
            // A null list is treated like an empty one: the hint is shown and the list is cleared.
            if (list == null || list.size() == 0) {
                mNoResult.setVisibility(View.VISIBLE);
            } else {
                mNoResult.setVisibility(View.GONE);
            }
        }

        mNearStations.clear();
        if (list != null) {
            mNearStations.addAll(list);
        }
        if (mNearStationAdapter != null) {
            mNearStationAdapter.notifyDataSetChanged();
        }
    }
}
