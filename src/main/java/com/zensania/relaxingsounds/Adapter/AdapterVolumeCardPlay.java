/*
 * Backs the list in the volume dialog for the sounds now playing, one row per sound with its icon,
 * a volume seek bar and a cancel icon. The constructor snapshots the sound names from
 * MainActivity.arrayExoPlayers, and getView tags each row's views with that name so both listeners
 * act on the right sound. Moving a seek bar writes the new volume to SoundDB, applies it to the
 * player through MainActivity.setVolume and asks the activity to refresh its fragments. The cancel
 * icon clears the sound's flag in MyAppExoPlayer.playPauseArray, fades the sound out and drops its
 * row, and the dialog closes once no rows remain.
 */
package com.zensania.relaxingsounds.Adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.zensania.relaxingsounds.MainActivity;
import com.zensania.relaxingsounds.R;
import com.zensania.relaxingsounds.Utils.MyAppExoPlayer;
import com.zensania.relaxingsounds.Utils.SoundDB;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// in card play volume dialog
public class AdapterVolumeCardPlay extends BaseAdapter {

    private LayoutInflater layoutInflater;
    Context context;
    SoundDB helper;
    /**
     * Scratch value for the volume read from the database during one getView call; it carries
     * nothing from one row to the next.
     */
    int skbDBprogress;
    /**
     * Sound names of the rows, in the order of MainActivity.arrayExoPlayers when the adapter was
     * built; afterwards the list only shrinks, through the cancel icon.
     */
    ArrayList<String> playingNames = new ArrayList<>();
    /**
     * Stored volume of each name, filled in the constructor alongside playingNames.
     */
    ArrayList<Integer> playingVolume = new ArrayList<>();

    // Constructor
    public AdapterVolumeCardPlay(Context context) {
        layoutInflater = LayoutInflater.from(context);
        this.context = context;
        helper = new SoundDB(context);
        // Only the names and stored volumes are copied, so players started or stopped elsewhere
        // after this point do not change the rows.
        for (int i = 0; i < MainActivity.arrayExoPlayers.size(); i++) {
            playingNames.add(MainActivity.arrayExoPlayers.get(i).SoundName);
            playingVolume.add(helper.getVolumeValueByName(MainActivity.arrayExoPlayers.get(i).SoundName));
        }
    }

    @Override
    public int getCount() {
        // The row count follows playingNames, so removing a name and calling notifyDataSetChanged
        // drops that row.
        return playingNames.size();
    }

    @Override
    public Object getItem(int position) {
        return playingNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so they shift when a row above is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Views are inflated once per recycled row and cached in a ViewHolder kept as the view's
        // tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.dialog_item_card_play_volume, null);
            holder = new ViewHolder();
            holder.skbCustomVolume = convertView.findViewById(R.id.lst_item_seekbar_dialog_card_play_volume);
            holder.imgCancleVolume = convertView.findViewById(R.id.cancle_lst_item_dialog_card_play_volume);
            holder.imgIconVolume = convertView.findViewById(R.id.icon_lst_item_dialog_card_play_volume);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rebinding a recycled row overwrites these tags, so the listeners read the sound name
        // from the tag when the event fires rather than capturing the position.
        holder.skbCustomVolume.setTag(playingNames.get(position));
        holder.imgCancleVolume.setTag(playingNames.get(position));
        holder.imgIconVolume.setTag(playingNames.get(position));

        // set volume icon
        String[] fileNameParts = playingNames.get(position).split("\\.");
        // The drawable shares the sound's file name up to its first dot; for example
        // "nature_rain.ogg" looks up the drawable "nature_rain", and getIdentifier returns 0 when
        // no such drawable exists.
        int resourceId = convertView.getResources().getIdentifier(fileNameParts[0], "drawable", context.getPackageName());
        // The category is the text before the first underscore ("nature" in the example above),
        // and it picks the tint below.
        List<String> nameParts = Arrays.asList(playingNames.get(position).split("_"));
        String category = nameParts.get(0);
        holder.imgIconVolume.setImageResource(resourceId);

        // set colorFilter for icon, cancle , seekbar
        if (category.contains("nature")) {
            // Each category check is a separate if, so a later match would overwrite an earlier
            // tint; within a branch the icon, progress, thumb and cancel icon all get the same
            // color.
            holder.imgIconVolume.setColorFilter(context.getResources().getColor(R.color.botombarActiveNature), PorterDuff.Mode.SRC_ATOP);
            holder.skbCustomVolume.getProgressDrawable().setColorFilter(context.getResources().getColor(R.color.botombarActiveNature), android.graphics.PorterDuff.Mode.SRC_ATOP);
            holder.skbCustomVolume.getThumb().setColorFilter(context.getResources().getColor(R.color.botombarActiveNature), android.graphics.PorterDuff.Mode.SRC_ATOP);
            holder.imgCancleVolume.setColorFilter(context.getResources().getColor(R.color.botombarActiveNature), PorterDuff.Mode.SRC_ATOP);

        }
        if (category.contains("music")) {
            holder.imgIconVolume.setColorFilter(context.getResources().getColor(R.color.botombarActiveMusic), PorterDuff.Mode.SRC_ATOP);
            holder.skbCustomVolume.getProgressDrawable().setColorFilter(context.getResources().getColor(R.color.botombarActiveMusic), android.graphics.PorterDuff.Mode.SRC_ATOP);
            holder.skbCustomVolume.getThumb().setColorFilter(context.getResources().getColor(R.color.botombarActiveMusic), android.graphics.PorterDuff.Mode.SRC_ATOP);
            holder.imgCancleVolume.setColorFilter(context.getResources().getColor(R.color.botombarActiveMusic), PorterDuff.Mode.SRC_ATOP);

        }
        if (category.contains("water")) {
            holder.imgIconVolume.setColorFilter(context.getResources().getColor(R.color.botombarActiveWater), PorterDuff.Mode.SRC_ATOP);
            holder.skbCustomVolume.getProgressDrawable().setColorFilter(context.getResources().getColor(R.color.botombarActiveWater), android.graphics.PorterDuff.Mode.SRC_ATOP);
            holder.skbCustomVolume.getThumb().setColorFilter(context.getResources().getColor(R.color.botombarActiveWater), android.graphics.PorterDuff.Mode.SRC_ATOP);
            holder.imgCancleVolume.setColorFilter(context.getResources().getColor(R.color.botombarActiveWater), PorterDuff.Mode.SRC_ATOP);

        }
        if (category.contains("city")) {
            holder.imgIconVolume.setColorFilter(context.getResources().getColor(R.color.botombarActiveCity), PorterDuff.Mode.SRC_ATOP);
            holder.skbCustomVolume.getProgressDrawable().setColorFilter(context.getResources().getColor(R.color.botombarActiveCity), android.graphics.PorterDuff.Mode.SRC_ATOP);
            holder.skbCustomVolume.getThumb().setColorFilter(context.getResources().getColor(R.color.botombarActiveCity), android.graphics.PorterDuff.Mode.SRC_ATOP);
            holder.imgCancleVolume.setColorFilter(context.getResources().getColor(R.color.botombarActiveCity), PorterDuff.Mode.SRC_ATOP);

        }
        if (category.contains("noise")) {
            holder.imgIconVolume.setColorFilter(context.getResources().getColor(R.color.botombarActiveNoise), PorterDuff.Mode.SRC_ATOP);
            holder.skbCustomVolume.getProgressDrawable().setColorFilter(context.getResources().getColor(R.color.botombarActiveNoise), android.graphics.PorterDuff.Mode.SRC_ATOP);
            holder.skbCustomVolume.getThumb().setColorFilter(context.getResources().getColor(R.color.botombarActiveNoise), android.graphics.PorterDuff.Mode.SRC_ATOP);
            holder.imgCancleVolume.setColorFilter(context.getResources().getColor(R.color.botombarActiveNoise), PorterDuff.Mode.SRC_ATOP);

        }


        // get saved volume from Database to set on seekbar
        skbDBprogress = helper.getVolumeValueByName(holder.skbCustomVolume.getTag().toString());
        // setProgress with animation exists only from API 24 (N); older devices set the value
        // without animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.skbCustomVolume.setProgress(skbDBprogress, true);
        } else {
            holder.skbCustomVolume.setProgress(skbDBprogress);
        }

        // seekbar change listener
        holder.skbCustomVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Progress is saved to the database unchanged and passed to the player divided by 100,
            // so progress 50 becomes volume 0.5f.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are saved: setProgress in getView also fires the listener still
                // attached to a recycled row, with fromUser false, and that call must not write
                // back.
                if (fromUser) {

                    // update in DB
                    helper.updateVolume(holder.skbCustomVolume.getTag().toString(), progress);

                    // set volume on player
                    ((MainActivity) seekBar.getContext()).setVolume((float) progress / 100, holder.skbCustomVolume.getTag().toString());

                    // notify fragment
                    if (context instanceof MainActivity) {
                        ((MainActivity) context).NotifyFragment();
                    }

                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        // cancle icon listner
        holder.imgCancleVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clears the play flag of each asset whose name equals this row's sound before the
                // fade-out and refresh calls, so the shared play state already reads stopped when
                // the activity and fragments update.
                for (int j =0;j<MyAppExoPlayer.arrayAssets.length;j++){
                    if (MyAppExoPlayer.arrayAssets[j].equals(holder.imgCancleVolume.getTag().toString())){
                        MyAppExoPlayer.playPauseArray.set(j,0);
                    }
                }

                // fade out
                ((MainActivity) v.getContext()).FadeOutpause(100, holder.imgCancleVolume.getTag().toString());

                // set play visibility
                ((MainActivity) v.getContext()).setCardviewVisibality();

                // notify fragment
                ((MainActivity) context).NotifyFragment();

                // manage dialog
                playingNames.remove(holder.imgCancleVolume.getTag().toString());
                // The name was removed just above through the Object overload of remove, which
                // matches by value and not by index; redrawing then drops its row.
                notifyDataSetChanged();
                // An empty list leaves nothing to adjust, so the activity closes the dialog.
                if (playingNames.size() == 0) {
                    ((MainActivity) v.getContext()).CloseVolumeDialog();
                }

            }
        });


        return convertView;
    }

    // holder for recycle
    class ViewHolder {
        /**
         * Row views are looked up once per inflated row and reused on every rebind.
         */
        AppCompatSeekBar skbCustomVolume;
        AppCompatImageView imgCancleVolume, imgIconVolume;
    }


}
