/*
 * Shows the music sounds as a grid that refreshes on playback changes. onCreateView colors the
 * background and header, builds an AdapterRecycleView from the music icon arrays, names and
 * category string, and registers a receiver for the "KEY" broadcast. Each broadcast makes the
 * adapter reload its data and redraw. onDestroyView unregisters the receiver, so registrations
 * follow the view lifecycle one to one.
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

public class Music extends Fragment {

    AdapterRecycleView adapter;

    // listn to refresh
    private BroadcastReceiver mNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // updateData runs before notifyDataSetChanged so the redraw uses the reloaded data;
            // the adapter exists by now because the receiver is registered only after it is built.
            adapter.updateData();
            adapter.notifyDataSetChanged();

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.music, container, false);

        view.setBackgroundColor(getResources().getColor(R.color.backgroundMusic));
        TextView Header = view.findViewById(R.id.txt_frg_header);
        Header.setTextColor(getResources().getColor(R.color.botombarActiveMusic));

        RecyclerView recyclerView = view.findViewById(R.id.rvMusic);
        // The column count comes from the integer resource shared by the category grids, so it can
        // vary by device configuration.
        recyclerView.setLayoutManager(new GridLayoutManager(view.getContext(), getResources().getInteger(R.integer.def_grid_item)));
        //creating our adapter
        adapter = new AdapterRecycleView(view.getContext(),
                getResources().obtainTypedArray(R.array.MusicRelexIconsLarge),
                getResources().obtainTypedArray(R.array.MusicRelexIconsSmall),
                getResources().getStringArray(R.array.MusicRelex),
                getString(R.string.music)
                );
        //now adding the adapter to recyclerview
        recyclerView.setAdapter(adapter);


        // registering broadcast
        getActivity().registerReceiver(mNotificationReceiver, new IntentFilter("KEY"));
        return view;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView, so a recreated view does not add a second
        // receiver.
        super.onDestroyView();
        // unregister the broadcaster
        if (mNotificationReceiver != null)
            getActivity().unregisterReceiver(mNotificationReceiver);
    }

}
