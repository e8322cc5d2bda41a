/*
 * Shows one category's sounds as icons with volume sliders and toggles each sound when it is
 * tapped. A row's state comes from the shared MyAppExoPlayer.playPauseArray, matched by comparing
 * Names[position] with MyAppExoPlayer.arrayAssets. Volumes come from SoundDB for the category and
 * are cached in Volumevalue. A tap flips the flag, swaps between the large and small icon, shows
 * or hides the slider and calls MainActivity to play or fade out the sound. Slider drags write the
 * new volume to SoundDB, the cache and MainActivity. updateData reloads the cache after the
 * database changes elsewhere.
 */
package com.zensania.relaxingsounds.Adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zensania.relaxingsounds.MainActivity;
import com.zensania.relaxingsounds.R;
import com.zensania.relaxingsounds.Utils.MyAppExoPlayer;
import com.zensania.relaxingsounds.Utils.SoundDB;

import java.util.ArrayList;

public class AdapterRecycleView extends RecyclerView.Adapter<AdapterRecycleView.RcViewHolder> {
    private LayoutInflater mInflater;
    /**
     * Both icon arrays are indexed by adapter position: LargeIcons is shown while a sound's flag
     * is 0, SmallIcons while it is set, next to the visible slider.
     */
    private TypedArray LargeIcons;
    private TypedArray SmallIcons;
    private String[] Names;
    private String Category;

    /**
     * Indexed by adapter position, so SoundDB must return the category's volumes in the same order
     * as Names.
     */
    private ArrayList<Integer> Volumevalue;

    private SoundDB helper;
    ArrayList<Integer> SoundId;
    Context context;

    public AdapterRecycleView(Context context, TypedArray LargeIcons ,
                              TypedArray SmallIcons, String[] TitleArray , String Category ) {
        this.mInflater = LayoutInflater.from(context);

        this.LargeIcons = LargeIcons;
        this.SmallIcons = SmallIcons;
        this.Names = TitleArray;
        this.Category = Category;
        this.context = context;

        helper = new SoundDB(context);
        Volumevalue = helper.getVolumeValue(Category);
        SoundId = helper.getID(Category);

    }

    @NonNull
    @Override
    public RcViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_rv, parent, false);
        return new RcViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RcViewHolder holder, final int position) {

        // The tint colour is found by name: a Category of X looks up the colour resource
        // botombarActiveX. getIdentifier returns 0 when no such resource exists.
        String mColorName = "botombarActive" + Category;
        int resID = context.getResources().getIdentifier(mColorName , "color", context.getPackageName());
        // In the noise category, icons at position 9 and later keep their own colours. Every other
        // icon, and every slider, gets the category tint.
        if (!(position > 8 && Category.equals(context.getResources().getString(R.string.noise)))) {
            holder.vectorImageview.setColorFilter( context.getResources().getColor(resID), PorterDuff.Mode.SRC_ATOP );
        }
        holder.seekBar.getProgressDrawable().setColorFilter(context.getResources().getColor(resID), PorterDuff.Mode.SRC_ATOP );
        holder.seekBar.getThumb().setColorFilter( context.getResources().getColor(resID), PorterDuff.Mode.SRC_ATOP );

        // Icon and slider state are set only when an arrayAssets entry equals this row's name. A
        // row whose name is absent there gets no state from this loop.
        for (int i = 0; i < MyAppExoPlayer.arrayAssets.length; i++) {
            if (Names[position].equals(MyAppExoPlayer.arrayAssets[i])) {

                if (MyAppExoPlayer.playPauseArray.get(i) == 0) {
                    Drawable vectorDrawable = LargeIcons.getDrawable(position);
                    holder.vectorImageview.setImageDrawable(vectorDrawable);

                    holder.seekBar.setVisibility(View.INVISIBLE);
                } else {
                    Drawable vectorDrawable = SmallIcons.getDrawable(position);
                    holder.vectorImageview.setImageDrawable(vectorDrawable);

                    holder.seekBar.setVisibility(View.VISIBLE);
                    // The animated setProgress overload exists only from API 24 (Nougat); older
                    // devices set the value directly.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                        holder.seekBar.setProgress(Volumevalue.get(position), true);
                    } else {
                        holder.seekBar.setProgress(Volumevalue.get(position));
                    }
                }
            }
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Volumes are read fresh from the database on each tap.
                ArrayList<Integer> TempVolume = helper.getVolumeValue(Category);

                // Counts the sounds marked non-zero before this tap, for the limit check below.
                ArrayList<String> TempArrayPlaying = new ArrayList<String>();
                for (int u = 0; u < MyAppExoPlayer.playPauseArray.size(); u++) {
                    if(MyAppExoPlayer.playPauseArray.get(u) != 0){
                        TempArrayPlaying.add(MyAppExoPlayer.arrayAssets[u]);
                    }
                }


                for (int j = 0; j < MyAppExoPlayer.arrayAssets.length; j++) {
                    if (Names[position].equals(MyAppExoPlayer.arrayAssets[j])) {

                        if (MyAppExoPlayer.playPauseArray.get(j) == 0) {
                            // At most eight sounds can be active. With seven marked, a tap starts
                            // an eighth; with eight, the tap only shows the toast and changes
                            // nothing.
                            if (TempArrayPlaying.size() < 8) {
                                for (int x = 0; x < MyAppExoPlayer.arrayAssets.length; x++) {
                                    if (MyAppExoPlayer.arrayAssets[x].equals(Names[position])) {
                                        MyAppExoPlayer.playPauseArray.set(x, 1);
                                    }
                                }

                                Drawable vectorDrawable = SmallIcons.getDrawable(position);
                                holder.vectorImageview.setImageDrawable(vectorDrawable);

                                holder.seekBar.setVisibility(View.VISIBLE);
                                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                                    holder.seekBar.setProgress(TempVolume.get(position), true);
                                } else {
                                    holder.seekBar.setProgress(TempVolume.get(position));
                                }

                                ((MainActivity) view.getContext()).playSound(Names[position]);
                                float vol = (float) TempVolume.get(position)/100;
                                ((MainActivity) view.getContext()).setVolume(vol, Names[position]);

                            }else {
                                Toast.makeText(view.getContext(), "Max Sound Limit Reached (8)", Toast.LENGTH_LONG).show();
                            }

                        } else {
                            // Turning a sound off clears its flag first, then swaps back to the
                            // large icon, hides the slider and calls FadeOutpause with 100.
                            for (int x = 0; x < MyAppExoPlayer.arrayAssets.length; x++) {
                                if (MyAppExoPlayer.arrayAssets[x].equals(Names[position])) {
                                    MyAppExoPlayer.playPauseArray.set(x, 0);
                                }
                            }

                            Drawable vectorDrawable = LargeIcons.getDrawable(position);
                            holder.vectorImageview.setImageDrawable(vectorDrawable);

                            holder.seekBar.setVisibility(View.INVISIBLE);

                            ((MainActivity) view.getContext()).FadeOutpause(100, Names[position]);
                        }


                    }
                }

                ((MainActivity) view.getContext()).setCardviewVisibality();
                ((MainActivity) view.getContext()).setMakeFavVisibality();

            }
        });

        holder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
                // Only user drags are handled, so setProgress calls made while binding or tapping
                // never write back to the database.
                if (fromUser) {
                    // The value is stored in three places: in SoundDB, in the Volumevalue cache
                    // used when rows rebind, and in MainActivity divided by 100 (60 becomes 0.6f).
                    helper.updateVolume(Names[position], progresValue);
                    Volumevalue.set(position, progresValue);
                    ((MainActivity)seekBar.getContext()).setVolume((float) progresValue/100, Names[position]);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    @Override
    public int getItemCount() {
        return Names.length;
    }

    /**
     * Replaces the helper and reloads the cached volumes and ids. It does not notify the adapter,
     * so rows show the new values only after the caller triggers a rebind.
     */
    public void updateData() {
        helper = new SoundDB(context);
        Volumevalue = helper.getVolumeValue(Category);
        SoundId = helper.getID(Category);
    }

    public class RcViewHolder extends RecyclerView.ViewHolder{

        ImageView vectorImageview;
        SeekBar seekBar;

        RcViewHolder(View itemView) {
            super(itemView);
            vectorImageview = itemView.findViewById(R.id.image);
            seekBar = itemView.findViewById(R.id.seekbar);
        }

        /**
         * Sets the slider value without the animation used when binding.
         */
        void ChangeProgress(Integer val) {
            seekBar.setProgress(val);
        }

    }


    /**
     * Copies a fixed slice of playPauseArray for each category string the argument contains:
     * nature 0–9, music 10–27, water 28–42, city 43–54, noise 55–66. The checks are separate ifs,
     * so an argument containing two category strings gets both slices in that order, and one
     * containing none gets an empty list.
     */
    public ArrayList<Integer> playPauseValueFunction(String category){
        ArrayList<Integer> arrayList = new ArrayList<>();
        int start = 0;
        int end = 10;

        if (category.contains(context.getResources().getString(R.string.nature))){
            start = 0;
            end = 10;
            for (int i = start; i < end; i++) {
                arrayList.add(MyAppExoPlayer.playPauseArray.get(i));
            }
        }
        if (category.contains(context.getResources().getString(R.string.music))){
            start = 10;
            end = 28;
            for (int i = start; i < end; i++) {
                arrayList.add(MyAppExoPlayer.playPauseArray.get(i));
            }
        }
        if (category.contains(context.getResources().getString(R.string.water))){
            start = 28;
            end = 43;
            for (int i = start; i < end; i++) {
                arrayList.add(MyAppExoPlayer.playPauseArray.get(i));
            }
        }
        if (category.contains(context.getResources().getString(R.string.city))){
            start = 43;
            end = 55;
            for (int i = start; i < end; i++) {
                arrayList.add(MyAppExoPlayer.playPauseArray.get(i));
            }
        }
        if (category.contains(context.getResources().getString(R.string.noise))){
            start = 55;
            end = 67;
            for (int i = start; i < end; i++) {
                arrayList.add(MyAppExoPlayer.playPauseArray.get(i));
            }
        }
        return arrayList;
    }
}
