/*
 * Lists saved favourite mixes and lets the user save the sounds now playing as a new one.
 * onCreateView loads the favourite names from SoundDB into favNames and shares that list with
 * AdapterFavFragment. It shows the make-favourite card only while a sound plays, and rechecks this
 * on each "KEY" broadcast. showSaveDialog records the playing assets when it opens. Save then
 * rejects a name already in favNames; otherwise it stores the name and one row per asset with that
 * asset's current stored volume, and adds the name to the adapter.
 */
package com.zensania.relaxingsounds.Fragments;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zensania.relaxingsounds.Adapter.AdapterFavFragment;
import com.zensania.relaxingsounds.R;
import com.zensania.relaxingsounds.SettingActivity;
import com.zensania.relaxingsounds.Utils.MyAppExoPlayer;
import com.zensania.relaxingsounds.Utils.SoundDB;

import java.util.ArrayList;

public class Favourit extends Fragment {


    CardView setting, makeFav;
    RecyclerView recyclerView;
    AdapterFavFragment adapterFavFragment;
    /**
     * Loaded once in onCreateView and used for the duplicate check on save.
     */
    private ArrayList<String> favNames;
    SoundDB helper;
    EditText txtName;
    Button btnSave;

    // listner to refresh icon visibality
    private BroadcastReceiver mNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            makeFavVisibality();
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.favourit, container, false);
        view.setBackgroundColor(getResources().getColor(R.color.backgroundFavourit));

        helper = new SoundDB(getActivity());
        favNames = helper.getAllFavNames();


        recyclerView = view.findViewById(R.id.rvFavourit);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // setting activity for setting icon
        setting = view.findViewById(R.id.setting);
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                getActivity().startActivity(intent);
            }
        });

        //creating our adapter
        adapterFavFragment = new AdapterFavFragment(view.getContext(), favNames);
        //now adding the adapter to recyclerview
        recyclerView.setAdapter(adapterFavFragment);

        // show save dialog for makefav icon
        makeFav = view.findViewById(R.id.make_fav);
        // Must run after makeFav is found, because it sets that view's visibility from the current
        // play flags.
        makeFavVisibality();
        makeFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSaveDialog(getContext());
            }
        });

        // refresh icon visibality for make fav
        getActivity().registerReceiver(mNotificationReceiver, new IntentFilter("KEY"));

        return view;
    }


    // save fav visibility
    public void makeFavVisibality() {
        // playPauseArray and arrayAssets share indexes: a non-zero flag at i means arrayAssets[i]
        // is playing.
        ArrayList<String> currentPlay = new ArrayList<>();
        for (int i = 0; i < MyAppExoPlayer.playPauseArray.size(); i++) {
            if (MyAppExoPlayer.playPauseArray.get(i) != 0) {
                currentPlay.add(MyAppExoPlayer.arrayAssets[i]);
            }
        }
        // One playing sound is enough to offer saving a mix; with none, the card is removed from
        // the layout with GONE rather than just hidden.
        if (currentPlay.size() > 0) {
            makeFav.setVisibility(View.VISIBLE);
        } else {
            makeFav.setVisibility(View.GONE);
        }
    }


    // make custom fav dialog
    public void showSaveDialog(final Context context) {

        final Dialog saveDialog = new Dialog(context);
        View saveView = getLayoutInflater().inflate(R.layout.dialog_save, null);
        txtName = saveView.findViewById(R.id.edtxt_name_fav);
        btnSave = saveView.findViewById(R.id.btn_save_fav);
        // Starts disabled because the name field starts empty.
        btnSave.setEnabled(false);
        txtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Save is enabled while the name is not empty.
                if (s.length() > 0) btnSave.setEnabled(true);
                else btnSave.setEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Filled once, when the dialog opens, so sounds started or stopped while it is open do not
        // change the mix that gets saved.
        final ArrayList<String> favVlues = new ArrayList<>();
        // The mix is what plays now: each non-zero flag of playPauseArray names its asset.
        for (int i = 0; i < MyAppExoPlayer.playPauseArray.size(); i++) {
            if (MyAppExoPlayer.playPauseArray.get(i) != 0) {
                favVlues.add(MyAppExoPlayer.arrayAssets[i]);
            }
        }
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Names are compared with equals, so the check is exact and case-sensitive: with
                // "Sleep" saved, "Sleep" is rejected but "sleep" is accepted.
                Boolean alreadyExist = false;
                for (int k = 0; k < favNames.size(); k++) {
                    if (favNames.get(k).equals(txtName.getText().toString())) {
                        alreadyExist = true;
                    }
                }
                // A duplicate only shows a toast and keeps the dialog open so the name can be
                // changed.
                if (alreadyExist) {
                    Toast.makeText(context, txtName.getText() + " Already exist.", Toast.LENGTH_LONG).show();
                } else {
                    // The favourite name is stored first, then one value row per asset; for
                    // example, two playing assets give two rows, each holding the volume SoundDB
                    // has for that asset.
                    helper.insertFAV(txtName.getText().toString());
                    for (int k = 0; k < favVlues.size(); k++) {
                        helper.insertFAVVAL(txtName.getText().toString(), favVlues.get(k), helper.getVolumeValueByName(favVlues.get(k)));
                    }
                    // The adapter receives the new name directly instead of reloading from the
                    // database.
                    adapterFavFragment.addFavName(txtName.getText().toString());
                    saveDialog.dismiss();
                }
            }
        });
        saveDialog.setContentView(saveView);
        saveDialog.setCancelable(true);
        // A transparent window background lets the dialog layout's own shape show.
        saveDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        saveDialog.show();
    }


    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView, so each created view registers and
        // unregisters once.
        super.onDestroyView();
        // unregister the broadcaster
        if (mNotificationReceiver != null)
            getActivity().unregisterReceiver(mNotificationReceiver);
    }


}
