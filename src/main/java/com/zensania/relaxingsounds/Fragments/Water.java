/*
 * Shows the water category as a grid of sound tiles and refreshes it on request. onCreateView
 * inflates the water layout, colours the background and header, and fills the grid from the water
 * icon, name and label resources. It also registers a receiver on the activity: each "KEY"
 * broadcast makes the adapter call updateData and notifyDataSetChanged. onDestroyView removes that
 * receiver again, so registration lasts exactly as long as the view.
 */
package com.zensania.relaxingsounds.Fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zensania.relaxingsounds.Adapter.AdapterRecycleView;
import com.zensania.relaxingsounds.R;

public class Water extends Fragment {

    AdapterRecycleView adapter;
    RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View mainFragments = inflater.inflate(R.layout.water,container,false);

        mainFragments.setBackgroundColor(getResources().getColor(R.color.backgroundWater));

        TextView headerTxt = mainFragments.findViewById(R.id.txt_frg_header);
        headerTxt.setTextColor(getResources().getColor(R.color.botombarActiveWater));

        recyclerView = mainFragments.findViewById(R.id.rvWater);
        // The grid takes its column count from the def_grid_item integer resource, the same one
        // the other category grids use.
        recyclerView.setLayoutManager(new GridLayoutManager(mainFragments.getContext(),getResources().getInteger(R.integer.def_grid_item)));

        adapter = new AdapterRecycleView(mainFragments.getContext(),getResources().obtainTypedArray(R.array.WaterIconsLarge),
                getResources().obtainTypedArray(R.array.WaterIconsSmall),getResources().getStringArray(R.array.Water),getString(R.string.water));
        recyclerView.setAdapter(adapter);
        // The receiver is bound to the activity's lifetime rather than the view's, so the
        // unregister in onDestroyView is required to end it. The field is built when the fragment
        // is constructed, before this call.
        getActivity().registerReceiver(mNotificationReceiver, new IntentFilter("KEY"));
        return mainFragments;
    }
    private BroadcastReceiver mNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            adapter.updateData();
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mNotificationReceiver != null) {
            getActivity().unregisterReceiver(mNotificationReceiver);
        }
    }


}
