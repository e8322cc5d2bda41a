/*
 * Lists saved favourite names in a RecyclerView, each row with a remove icon and a tappable card.
 * Tapping a card loads the sound names stored under that favourite in SoundDB and marks them
 * active (1) in the shared MyAppExoPlayer.playPauseArray, whose indices match
 * MyAppExoPlayer.arrayAssets. It then hands each name to MainActivity to play. If MainActivity
 * already holds players, every sound currently marked active is first cleared and passed to
 * FadeOutpause. The remove icon deletes the favourite from SoundDB and from favNames, the same
 * list that getItemCount and addFavName use.
 */
package com.zensania.relaxingsounds.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.zensania.relaxingsounds.MainActivity;
import com.zensania.relaxingsounds.R;
import com.zensania.relaxingsounds.Utils.MyAppExoPlayer;
import com.zensania.relaxingsounds.Utils.SoundDB;

import java.util.ArrayList;

public class AdapterFavFragment extends RecyclerView.Adapter<AdapterFavFragment.HomeRcViewHolder> {
    private LayoutInflater mInflater;
    /**
     * Backing list for the rows; it is public and addFavName appends to it, so code that edits it
     * directly has to notify the adapter itself.
     */
    public ArrayList<String> favNames;
    private Context context;
    SoundDB helper;
    int resID;

    public AdapterFavFragment(Context context, ArrayList<String> favNames) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.favNames = favNames;
        this.helper = new SoundDB(context);
        resID = context.getResources().getIdentifier("botombarActiveHome" , "color", context.getPackageName());
    }

    @NonNull
    @Override
    public HomeRcViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_rv_home, parent, false);
        return new HomeRcViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final HomeRcViewHolder holder, final int position) {
        holder.sound_name.setText(favNames.get(position));

        holder.image_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The database row is deleted first, while favNames.get(position) still returns
                // this row's name. Removing by value then drops the first equal entry.
                // notifyDataSetChanged rebinds every row, so later rows get listeners with their
                // shifted positions.
                helper.deleteFavName(favNames.get(position));
                favNames.remove(favNames.get(position));

                notifyDataSetChanged();
            }
        });

        holder.favItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean checkPlaying = false;
                // Sets the flag if any player reports checkPlaying; the first branch below also
                // needs arrayExoPlayers to be empty.
                for (int i = 0; i < MainActivity.arrayExoPlayers.size(); i++) {
                    if (MainActivity.arrayExoPlayers.get(i).checkPlaying == true) {
                        checkPlaying = true;
                    }
                }
                // The first branch runs only when MainActivity holds no players at all, so there
                // is nothing to stop. Any existing player, playing or not, sends control to the
                // else branch.
                if (checkPlaying == false && MainActivity.arrayExoPlayers.size() <= 0) {

                    // Sets the flag to 1 at each arrayAssets index whose name appears in the
                    // favourite. A name with no match in arrayAssets marks nothing but is still
                    // passed to playSound below.
                    ArrayList<String> SoundName = helper.getSoundNameByFavName(favNames.get(position));
                    for (int i = 0; i < SoundName.size(); i++) {
                        for (int j = 0; j < MyAppExoPlayer.arrayAssets.length; j++) {
                            if (MyAppExoPlayer.arrayAssets[j].equals(SoundName.get(i))) {
                                MyAppExoPlayer.playPauseArray.set(j, 1);
                            }
                        }
                    }

                    // Each sound starts at its stored volume.
                    for (int i = 0; i < SoundName.size(); i++) {
                        ((MainActivity) context).playSound(SoundName.get(i));
                        ((MainActivity) context).setVolume((float) helper.getVolumeValueByName(SoundName.get(i)) / 100, SoundName.get(i));
                    }
                    ((MainActivity) context).NotifyFragment();
                    ((MainActivity) context).setCardviewVisibality();
                }else {
                    // Collects every asset marked non-zero, then resets each one's flag to 0 and
                    // calls FadeOutpause with 100, so the earlier mix is cleared before the
                    // favourite's sounds are marked.
                    ArrayList<String> TempArrayPlaying = new ArrayList<String>();
                    for (int i = 0; i < MyAppExoPlayer.playPauseArray.size(); i++) {
                        if(MyAppExoPlayer.playPauseArray.get(i) != 0){
                            TempArrayPlaying.add(MyAppExoPlayer.arrayAssets[i]);
                        }
                    }
                    if (TempArrayPlaying.size() > 0) {
                        for (int i = 0; i < TempArrayPlaying.size(); i++) {
                            for (int j = 0; j < MyAppExoPlayer.arrayAssets.length; j++) {
                                if (MyAppExoPlayer.arrayAssets[j].equals(TempArrayPlaying.get(i))) {
                                    MyAppExoPlayer.playPauseArray.set(j, 0);
                                }
                            }
                            ((MainActivity) view.getContext()).FadeOutpause(100, TempArrayPlaying.get(i));
                        }
                    }

                    ArrayList<String> SoundName = helper.getSoundNameByFavName(favNames.get(position));
                    // All volumes are read before playback starts, so SoundVolume.get(i) belongs
                    // to SoundName.get(i).
                    ArrayList<Integer> SoundVolume = new ArrayList<>();
                    for (int i = 0; i < SoundName.size(); i++) {
                        SoundVolume.add(helper.getVolumeValueByName(SoundName.get(i)));
                        for (int j = 0; j < MyAppExoPlayer.arrayAssets.length; j++) {
                            if (MyAppExoPlayer.arrayAssets[j].equals(SoundName.get(i))) {
                                MyAppExoPlayer.playPauseArray.set(j, 1);
                            }
                        }
                    }


                    for (int i = 0; i < SoundName.size(); i++) {
                        ((MainActivity) context).playSound(SoundName.get(i));
                        // The cast applies before the division, so a stored volume of 40 gives
                        // 0.4f rather than integer 0.
                        float vol = (float)SoundVolume.get(i)/100;
                        ((MainActivity) view.getContext()).setVolume(vol, SoundName.get(i));
                    }

                    ((MainActivity) context).NotifyFragment();
                    ((MainActivity) context).setCardviewVisibality();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return favNames.size();
    }

    /**
     * Appends a name and rebinds every row; nothing is written to SoundDB here.
     */
    public void addFavName(String newName) {
        favNames.add(newName);
        notifyDataSetChanged();
    }

    /**
     * Holds the name label, the remove icon and the card that takes the play tap, looked up once
     * for each inflated item_rv_home row.
     */
    class HomeRcViewHolder extends RecyclerView.ViewHolder {

        TextView sound_name;
        ImageView image_cancle;
        CardView favItemLayout;

        public HomeRcViewHolder(@NonNull View itemView) {
            super(itemView);
            sound_name = itemView.findViewById(R.id.sound_name);
            image_cancle = itemView.findViewById(R.id.image_cancle_item);
            favItemLayout = itemView.findViewById(R.id.fav_item_layout);

        }

    }

}
