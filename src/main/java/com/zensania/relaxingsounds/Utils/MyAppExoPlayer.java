/*
 * Wraps one ExoPlayer that loops a single asset sound and pauses with a fade-out. The constructor
 * creates the player, and startPlaying prepares it with an asset URI. Play starts output, while
 * Pause lowers the volume in timed steps and then stops output. stopPlaying releases everything,
 * so the next startPlaying builds a new player. checkPlaying is a flag kept by Play and the end of
 * the fade, separate from the player state that isPlaying reports. The static arrayAssets and
 * playPauseArray are shared by all instances.
 */
package com.zensania.relaxingsounds.Utils;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.upstream.AssetDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.util.ArrayList;
import java.util.Arrays;

public class MyAppExoPlayer {

    /**
     * Set to true by Play and to false only when a fade reaches zero. stopPlaying leaves it
     * unchanged.
     */
    public boolean checkPlaying = false;
    public String SoundName = null;


    private float float_step;
    /**
     * The volume the fade tracks. It is read from the player at the start of each fade and then
     * changed only through updateVolume.
     */
    private float float_iVolume;
    private final Context context;
    private DefaultTrackSelector trackSelector;
    private DefaultTrackSelector.Parameters trackSelectorParameters;
    private ConcatenatingMediaSource concatenatingMediaSource;


    private ExoPlayer player;
    private static final float FLOAT_VOLUME_MAX = 1.0f;
    private static final float FLOAT_VOLUME_MIN = 0.0f;

    public MyAppExoPlayer(Context context,String name) {

        this.context = context;
        initPlayer();
        SoundName = name;

    }

    private void initPlayer() {
        // The guard keeps an existing player, but every call makes a new, empty
        // ConcatenatingMediaSource.
        if (player == null) {
            trackSelectorParameters = new DefaultTrackSelector.ParametersBuilder().build();
            ExoTrackSelection.Factory tf = new AdaptiveTrackSelection.Factory();
            trackSelector = new DefaultTrackSelector(tf);
            trackSelector.setParameters(trackSelectorParameters);
            DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(context, DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF);
            player = new SimpleExoPlayer.Builder(context, renderersFactory).setTrackSelector(trackSelector).build();
            // REPEAT_MODE_ALL makes the single prepared source loop without end.
            player.setRepeatMode(Player.REPEAT_MODE_ALL);
        }
        concatenatingMediaSource = new ConcatenatingMediaSource();

    }

    public void startPlaying(Uri uri) {
        if(player == null)
            initPlayer();
        DataSpec dataSpec = new DataSpec(uri);
        final AssetDataSource assetDataSource = new AssetDataSource(context);

        try
        {
            // The source is opened up front to check the asset, then closed: the player opens it
            // again itself. An open failure is only printed.
            assetDataSource.open(dataSpec);
            assetDataSource.close();
        }
        catch (AssetDataSource.AssetDataSourceException e)
        {
            e.printStackTrace();
        }

        // The factory always returns this same instance.
        DataSource.Factory factory = new DataSource.Factory()
        {
            @Override
            public DataSource createDataSource() {
                return assetDataSource;
            }
        };

        MediaSource audioSource = new ProgressiveMediaSource.Factory(factory,
                new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(uri));

            // The position resets to the start while the player's state is kept. Playback begins
            // only once Play sets playWhenReady.
            player.prepare(audioSource, true, false);


    }
    /**
     * Play needs a live player. After stopPlaying, player is null until startPlaying runs again.
     */
    public void Play() {

        player.setPlayWhenReady(true);
        checkPlaying = true;

    }

    public void stopPlaying() {
        if (player != null) {
            // stop(true) also resets the player, dropping the prepared source before release.
            player.stop(true);
            concatenatingMediaSource.clear();
            releasePlayer();
        }

    }

    public void Pause(){

        if (player != null)
        startFade(10);

    }

    /**
     * Lowers the volume by a thirtieth of its starting level every 10 ms, so a full fade takes
     * about 30 ticks, roughly 300 ms; int_totalSteps is only checked for being positive. A start
     * volume of 0.6 gives steps of 0.02, and when the volume reaches 0, playback stops and the
     * volume is set back to 0.6. A start volume of 0 gives a step of 0, so the first tick pauses
     * at once.
     */
    private void startFade(int int_totalSteps) {

        if ( int_totalSteps > 0 ) {
              float_iVolume = player.getAudioComponent().getVolume();

            float_step = float_iVolume / 30f;
            // new Handler() binds to the calling thread's Looper, so Pause must be called from a
            // thread that has one, such as the main thread. The fade ticks then run on that
            // thread.
            final Handler handler_volume = new Handler();
            handler_volume.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // stopPlaying released the player during the fade: nothing is left to fade.
                    if (player == null) return;

                    updateVolume( -float_step );

                    System.out.println("MyAppExoPlayer Volume seted = " + float_iVolume + " Player Sound Name = " + SoundName);

                    if ( float_iVolume <= 0.0f ) {

                        System.out.println("MyAppExoPlayer Volume is 0 now paused");
                     player.setPlayWhenReady(false);
                     // Back to the volume the fade began at (30 steps), so a later Play is heard.
                     Volume(float_step * 30f);

                        checkPlaying = false;

                    }

                    else {
                        handler_volume.postDelayed( this, 10l ); // Next fade step after 10ms
                    }

                }
            }, 10l ); // 10ms delay to start

        }

    }

    /**
     * Adds delta and clamps the result to the range 0 to 1 before applying it. For example, 0.01
     * minus 0.02 gives -0.01, which is stored as 0.
     */
    public void updateVolume( float delta ) {
        float_iVolume += delta;

        if ( float_iVolume < FLOAT_VOLUME_MIN )
            float_iVolume = FLOAT_VOLUME_MIN;
        else if ( float_iVolume > FLOAT_VOLUME_MAX )
            float_iVolume = FLOAT_VOLUME_MAX;

        Volume(float_iVolume);
    }

    public void Volume(Float volume){

        player.setVolume(volume);
    }

    public boolean isPlaying(){
        // True only when the player is READY and set to play, so a buffering player, or a prepared
        // one not yet started, counts as not playing.
        return player.getPlaybackState() == Player.STATE_READY && player.getPlayWhenReady();
    }


    public long getCurrentPosition(){
        if (player != null)
        return player.getCurrentPosition();
        else return 0;

    }

    /**
     * Sets player to null after release, which is what startPlaying and the null checks in Pause,
     * stopPlaying and getCurrentPosition test for.
     */
    public void releasePlayer() {
        if (player != null) {
            if (trackSelector != null) {
                trackSelectorParameters = trackSelector.getParameters();
            }
            player.release();
            player = null;
            trackSelector = null;
        }
    }
    /**
     * Asset file names, grouped by prefix into nature, music, water, city and noise sounds.
     */
    public static String[] arrayAssets = new String[]{
            "nature_bird.mp3",
            "nature_campfire.mp3",
            "nature_cat_purring.mp3",
            "nature_cicadas.mp3",
            "nature_frog.mp3",
            "nature_night.mp3",
            "nature_seagulls.mp3",
            "nature_whale.mp3",
            "nature_wind.mp3",
            "nature_wolf.mp3",

            "music_butterfly.mp3",
            "music_dramatic.mp3",
            "music_dreams.mp3",
            "music_estflute.mp3",
            "music_flut.mp3",
            "music_guitar.mp3",
            "music_magicchimes.mp3",
            "music_melody.mp3",
            "music_monkchant.mp3",
            "music_musicbox.mp3",
            "music_om.mp3",
            "music_pachelbelcanon.mp3",
            "music_piano.mp3",
            "music_singingbowl.mp3",
            "music_spring.mp3",
            "music_sweethourprayer.mp3",
            "music_windchimes.mp3",
            "music_zen.mp3",

            "water_cavern.mp3",
            "water_fireplace.mp3",
            "water_forestrain.mp3",
            "water_fountain.mp3",
            "water_lappingwater.mp3",
            "water_night.mp3",
            "water_ocean.mp3",
            "water_rainonroof.mp3",
            "water_rainontent.mp3",
            "water_slowwaves.mp3",
            "water_snow.mp3",
            "water_underwater.mp3",
            "water_urbanrain.mp3",
            "water_waterfall.mp3",
            "water_wind.mp3",

            "city_cityambience.mp3",
            "city_clock.mp3",
            "city_dryer.mp3",
            "city_engine.mp3",
            "city_foghorn.mp3",
            "city_highway.mp3",
            "city_keyboard.mp3",
            "city_oscillatingfan.mp3",
            "city_playground.mp3",
            "city_sprinkler.mp3",
            "city_train.mp3",
            "city_vacuumcleaner.mp3",

            "noise_1_dreemless_sleep.mp3",
            "noise_2_5_deep_sleep.mp3",
            "noise_4_dreams.mp3",
            "noise_5_deep_meditation.mp3",
            "noise_8_pre_sleep.mp3",
            "noise_10_relaxation.mp3",
            "noise_14_deep_relaxation.mp3",
            "noise_20_focus.mp3",
            "noise_25_deep_focus.mp3",
            "noise_brown.mp3",
            "noise_pink.mp3",
            "noise_white.mp3"

    };
    /**
     * A shared, mutable list in which every entry starts at 0.
     */
    public static ArrayList<Integer> playPauseArray = new ArrayList<>(Arrays.asList(0,0,0,0,0,0, 0,0,0,0,
            0,0,0,0,0,0, 0,0,0,0,0,
            0,0,0,0,0,0, 0,0,0,0,
            0,0,0,0,0,0, 0,0,0,0,0,
            0,0,0,0,0,0,0,0, 0,0,0,0,0,0,0,0,
            0,0,0,0,0,0,0,0,0));

}
