/*
 * Builds a pager of seven fragments with icon tabs. It keeps three shared pieces of state in step:
 * the static player list, MyAppExoPlayer.playPauseArray, and the static timer text. playPauseArray
 * alone decides whether the play card shows. The timer text is polled once a second while the
 * activity is resumed. This class only reads playPauseArray, so whoever changes it must call
 * setCardviewVisibality afterwards. The subscribe methods pass a plan name to the billing object
 * and show a toast when it answers false.
 */
package com.zensania.relaxingsounds;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zensania.relaxingsounds.Adapter.AdapterViewPager;
import com.zensania.relaxingsounds.Adapter.AdapterVolumeCardPlay;
import com.zensania.relaxingsounds.Fragments.City;
import com.zensania.relaxingsounds.Fragments.Favourit;
import com.zensania.relaxingsounds.Fragments.Music;
import com.zensania.relaxingsounds.Fragments.Nature;
import com.zensania.relaxingsounds.Fragments.Noise;
import com.zensania.relaxingsounds.Fragments.ProVersion;
import com.zensania.relaxingsounds.Fragments.Water;
import com.zensania.relaxingsounds.Utils.MyAppExoPlayer;

import java.util.ArrayList;

import billing.BillingStandIn;

/**
 * Tabs over the favourites, the five sound categories and the Pro screen; a card shows while any
 * sound plays and opens the volume dialog, and a line shows the sleep timer's countdown.
 */
public class MainActivity extends AppCompatActivity {

    // The players now sounding, one per sound.
    public static ArrayList<MyAppExoPlayer> arrayExoPlayers = new ArrayList<>();
    // Written by PlayerService each second; "0" when no timer runs.
    public static String TIMERTEXTTOUPDATE = "0";

    AdapterViewPager adapter;
    Favourit favourit;
    CardView cardPlay;
    TextView txtTimer;
    Dialog volumeDialog;
    /**
     * Not final, so another billing object can be put in place after onCreate. subscribe reads the
     * field at each call.
     */
    BillingStandIn billing = new BillingStandIn();
    /**
     * Handler() with no looper binds to the looper of the thread that builds the activity, the
     * main thread. So showTimer runs there and may touch views.
     */
    final Handler handler = new Handler();

    /**
     * Polls rather than being told of changes. Each run copies the shared text and reposts itself
     * one second later, so the label can lag the writer by up to a second. Only the exact string
     * "0" hides the label.
     */
    private final Runnable showTimer = new Runnable() {
        @Override
        public void run() {
            txtTimer.setText(TIMERTEXTTOUPDATE);
            txtTimer.setVisibility(TIMERTEXTTOUPDATE.equals("0") ? View.GONE : View.VISIBLE);
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Kept in a field because setMakeFavVisibality must reach this same instance.
        favourit = new Favourit();
        adapter = new AdapterViewPager(getSupportFragmentManager(), this);
        // The order of addFragment is the tab order. Position 0 is the favourites page, which the
        // loop below marks as selected at start.
        adapter.addFragment(favourit, R.drawable.tab_favourit);
        adapter.addFragment(new Nature(), R.drawable.tab_nature);
        adapter.addFragment(new Music(), R.drawable.tab_music);
        adapter.addFragment(new Water(), R.drawable.tab_water);
        adapter.addFragment(new City(), R.drawable.tab_city);
        adapter.addFragment(new Noise(), R.drawable.tab_noise);
        adapter.addFragment(new ProVersion(), R.drawable.tab_pro);

        ViewPager viewPager = findViewById(R.id.viewpager);
        // Every page stays alive, so each grid hears the "KEY" broadcast.
        viewPager.setOffscreenPageLimit(adapter.getCount() - 1);
        // With seven pages the offscreen limit is 6, so no page is dropped when the user swipes.
        viewPager.setAdapter(adapter);

        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        // setupWithViewPager has already made one tab per page. Tab 0 gets the selected look by
        // hand because the listener is added afterwards and isn't called for the first selection.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(i == 0 ? adapter.getSelectedTabView(i) : adapter.getTabView(i));
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The old custom view is cleared before the other look is set on the same tab.
                tab.setCustomView(null);
                tab.setCustomView(adapter.getSelectedTabView(tab.getPosition()));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.setCustomView(null);
                tab.setCustomView(adapter.getTabView(tab.getPosition()));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        txtTimer = findViewById(R.id.txt_timer);
        cardPlay = findViewById(R.id.card_play);
        cardPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showVolumeDialog();
            }
        });
        // playPauseArray is static and outlives the activity, so the card is matched to it at
        // creation, including after a recreate.
        setCardviewVisibality();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted on resume and removed on pause, so the once-a-second loop runs only in the
        // foreground.
        handler.post(showTimer);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Without this the runnable would keep reposting itself while the activity is away.
        handler.removeCallbacks(showTimer);
    }

    public void playSound(String assetName) {
        MyAppExoPlayer player = new MyAppExoPlayer(this, assetName);
        player.startPlaying(Uri.parse("asset:///" + assetName));
        player.Play();
        arrayExoPlayers.add(player);
    }

    /**
     * Matches by SoundName, so every player for that asset gets the volume. An asset with no
     * player is ignored.
     */
    public void setVolume(float volume, String assetName) {
        for (MyAppExoPlayer player : arrayExoPlayers) {
            if (player.SoundName.equals(assetName)) {
                player.Volume(volume);
            }
        }
    }

    /**
     * Fades the sound out; its player leaves the list of those sounding.
     */
    public void FadeOutpause(int duration, String assetName) {
        // Walks from the end so removing index i doesn't shift the entries still to visit. A
        // forward loop would skip the entry after each removal.
        for (int i = arrayExoPlayers.size() - 1; i >= 0; i--) {
            if (arrayExoPlayers.get(i).SoundName.equals(assetName)) {
                // remove hands back the player, which is paused once it has left the list.
                arrayExoPlayers.remove(i).Pause();
            }
        }
    }

    public void NotifyFragment() {
        // A broadcast with only the action "KEY" and no extras.
        sendBroadcast(new Intent("KEY"));
    }

    /**
     * Visible if any entry is non-zero. An empty array leaves the card gone.
     */
    public void setCardviewVisibality() {
        int visibility = View.GONE;
        for (int flag : MyAppExoPlayer.playPauseArray) {
            if (flag != 0) {
                visibility = View.VISIBLE;
            }
        }
        cardPlay.setVisibility(visibility);
    }

    public void setMakeFavVisibality() {
        // getView() is null before the favourites page has made its view or after it is destroyed,
        // and the call is skipped then.
        if (favourit.getView() != null) {
            favourit.makeFavVisibality();
        }
    }

    void showVolumeDialog() {
        // Each call makes a new dialog and overwrites the field, so CloseVolumeDialog dismisses
        // only the latest one.
        volumeDialog = new Dialog(this);
        ListView list = (ListView) getLayoutInflater().inflate(R.layout.dialog_volume, null);
        list.setAdapter(new AdapterVolumeCardPlay(this));
        volumeDialog.setContentView(list);
        volumeDialog.show();
    }

    public void CloseVolumeDialog() {
        // volumeDialog is null until showVolumeDialog has run once, so this must come after it.
        volumeDialog.dismiss();
    }

    public void SubscribeLifeTime() {
        subscribe(BillingStandIn.LIFETIME);
    }

    public void SubscribePerYear() {
        subscribe(BillingStandIn.YEARLY);
    }

    public void SubscribePerMonth() {
        subscribe(BillingStandIn.MONTHLY);
    }

    /**
     * Only the boolean from purchase decides the toast. For the monthly plan it reads "The monthly
     * purchase did not go through."
     */
    private void subscribe(String plan) {
        if (!billing.purchase(plan)) {
            Toast.makeText(this, "The " + plan + " purchase did not go through.", Toast.LENGTH_LONG).show();
        }
    }
}
