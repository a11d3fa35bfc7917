/*
 * Plays the game's effects and music from a fixed table of named entries whose volumes run from 0
 * to 100. Construction builds the table, lowers every volume when the device music stream is above
 * 75 percent, and loads each non-music entry into a SoundPool. playSound plays those pooled sounds
 * by name, while playMusic creates a new MediaPlayer on each call. If setup throws, soundPool
 * stays null and both play methods return without playing.
 */
package ru.dravorio.game.utils.sounds;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import ru.dravorio.game.R;
import ru.dravorio.game.utils.info.SettingManager;
import ru.dravorio.game.utils.info.Utility;

public class SoundManager {

    public static SoundManager instance;
    /**
     * Creates the instance on the first call only; later calls return that instance and ignore
     * their context argument.
     */
    public static SoundManager init(Context context)
    {
        if(instance == null)
        {
            instance = new SoundManager(context);
        }
        return instance;
    }

    /**
     * The context is kept for service lookups, resource loading and settings reads, and all setup
     * runs immediately.
     */
    public SoundManager(Context context)
    {
        this.context = context;
        setupSoundPool();
    }

    public Map<String, SoundItem> items;

    public SoundPool soundPool;


    /**
     * Completion handler for music players: when looping it restarts the player, otherwise it
     * releases it so the player cannot be used again; exceptions are only logged.
     */
    public static class RestartingCompletionListener implements MediaPlayer.OnCompletionListener {
        public final boolean looping;
        public RestartingCompletionListener(boolean looping)
        {
            this.looping = looping;
        }

        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            try{
                if(mediaPlayer != null)
                {
                    if(looping)
                    {
                        Utility.logInfo("SoundManager", "manually restarting mediaPlayer");
                        mediaPlayer.start();
                    }
                    else
                    {
                        mediaPlayer.release();
                    }
                }
            }
            catch(Exception ex)
            {
                Utility.debugExeption(ex);
            }
        }
    }

    /**
     * Scales every item volume down by how far the music stream exceeds 75 percent of its maximum.
     * Example: current 14 of max 15 gives percent 1400/15 = 93 and adjust 18, so a volume of 85
     * becomes 85*82/100 = 69 with integer division. At 75 percent or below nothing changes. Items
     * must already be filled, and any exception, including division by a zero maximum, is only
     * logged.
     */
    public final void adjustVolume()
    {
        try
        {
            int adjust = 0;
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int percent = currentVolume*100/maxVolume;
            if(percent <= 100 && percent > 75)
            {
                adjust = percent - 75;
            }

            if(adjust != 0)
            {
                // Volumes are changed in place, so each further call lowers them again.
                for (Map.Entry entry : items.entrySet())
                {
                    SoundItem item = (SoundItem)entry.getValue();
                    item.setVolume(item.getVolume() * (100-adjust) /100);
                }
            }
        }
        catch(Exception ex)
        {
            Utility.debugExeption(ex);
        }
    }

    public final Context context;

    /**
     * Rebuilds the table from scratch. Keys are the names passed to playSound and playMusic; a
     * true last argument marks music, which is played through MediaPlayer rather than loaded into
     * the pool. The shift variables are zero, so each volume is the literal shown. Several keys
     * share one raw resource at different volumes, such as coin_purchase for three keys.
     */
    public final void populateItems()
    {
        items = new HashMap<String, SoundItem>();
        int musicVolumeShift = 0;
        int itemVolumeShift = 0;
        int interfaceVolumeShift = 0;
        items.put("music_game_background_1", new SoundItem("music_game_background_1", R.raw.background_my_love_piano_loop, 85 + musicVolumeShift, true));
        items.put("music_game_background_2", new SoundItem("music_game_background_2", R.raw.background_snowfall_loop, 80 + musicVolumeShift, true));
        items.put("music_game_background_3", new SoundItem("music_game_background_3", R.raw.background_music_box_loop, 45 + musicVolumeShift, true));
        items.put("music_game_background_4", new SoundItem("music_game_background_4", R.raw.background_inside_loop, 75 + musicVolumeShift, true));
        items.put("puzzle_piece_rotate", new SoundItem("puzzle_piece_rotate", R.raw.piece_board_rotate, 50 + itemVolumeShift, false));
        items.put("puzzle_inventory_pick", new SoundItem("puzzle_inventory_pick", R.raw.piece_inventory_pick, 70 + itemVolumeShift, false));
        items.put("puzzle_inventory_put", new SoundItem("puzzle_inventory_put", R.raw.piece_inventory_put, 60 + itemVolumeShift, false));
        items.put("puzzle_piece_put", new SoundItem("puzzle_piece_put", R.raw.piece_inventory_put, 50 + itemVolumeShift, false));
        items.put("button_click", new SoundItem("button_click", R.raw.button_click, 40 + interfaceVolumeShift, false));
        items.put("puzzle_inventory_filter_box", new SoundItem("puzzle_inventory_filter_box", R.raw.inventory_auto_filter, 45 + interfaceVolumeShift, false));
        items.put("puzzle_inventory_filter_manual", new SoundItem("puzzle_inventory_filter_manual", R.raw.inventory_manual_filter, 60 + interfaceVolumeShift, false));
        items.put("puzzle_inventory_import", new SoundItem("puzzle_inventory_import", R.raw.inventory_import, 50 + interfaceVolumeShift, false));
        items.put("arc_menu_visibility_changed", new SoundItem("arc_menu_visibility_changed", R.raw.menu_visibility_changed, 70 + interfaceVolumeShift, false));
        items.put("puzzle_game_fade_in_out", new SoundItem("puzzle_game_fade_in_out", R.raw.piece_fade_in_out, 95 + interfaceVolumeShift, false));
        items.put("puzzle_background_fade_out", new SoundItem("puzzle_background_fade_out", R.raw.puzzle_background_fade, 90 + interfaceVolumeShift, false));
        items.put("dialog_open", new SoundItem("dialog_open", R.raw.dialog_opened, 65 + interfaceVolumeShift, false));
        items.put("dialog_close", new SoundItem("dialog_close", R.raw.dialog_closed, 35 + interfaceVolumeShift, false));
        items.put("puzzle_item_downloaded", new SoundItem("puzzle_item_downloaded", R.raw.item_downloaded, 80 + interfaceVolumeShift, false));
        items.put("not_enough_coins_available", new SoundItem("not_enough_coins_available", R.raw.error_sound, 55 + interfaceVolumeShift, false));
        items.put("puzzle_package_download_failed", new SoundItem("puzzle_package_download_failed", R.raw.error_sound, 55 + interfaceVolumeShift, false));
        items.put("puzzle_package_downloaded", new SoundItem("puzzle_package_downloaded", R.raw.package_downloaded, 40 + interfaceVolumeShift, false));
        items.put("puzzle_piece_connect_1", new SoundItem("puzzle_piece_connect_1", R.raw.piece_joined, 27 + itemVolumeShift, false));
        items.put("own_puzzle_built", new SoundItem("own_puzzle_built", R.raw.coin_purchase, 80 + interfaceVolumeShift, false));
        items.put("coin_purchase", new SoundItem("coin_purchase", R.raw.coin_purchase, 80 + interfaceVolumeShift, false));
        items.put("puzzle_package_purchased", new SoundItem("puzzle_package_purchased", R.raw.coin_purchase, 85 + interfaceVolumeShift, false));
        items.put("puzzle_game_completed", new SoundItem("puzzle_game_completed", R.raw.game_finished, 80 + interfaceVolumeShift, false));
        items.put("reward_granted", new SoundItem("reward_granted", R.raw.reward_granted, 40 + interfaceVolumeShift, false));
        items.put("speech_bubble_open", new SoundItem("speech_bubble_open", R.raw.button_click, 50 + interfaceVolumeShift, false));
        items.put("speech_bubble_close", new SoundItem("speech_bubble_close", R.raw.item_downloaded, 95 + interfaceVolumeShift, false));
        items.put("booster_received", new SoundItem("booster_received", R.raw.inventory_import, 65 + interfaceVolumeShift, false));
        items.put("daily_reward_offered", new SoundItem("daily_reward_offered", R.raw.reward_granted, 10 + interfaceVolumeShift, false));
    }

    /**
     * Order matters: populateItems must run before adjustVolume, which walks the map, so volumes
     * are final before loading. The pool plays at most ten streams at once.
     */
    public final void setupSoundPool()
    {
        try
        {
            populateItems();
            adjustVolume();

            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            soundPool = new SoundPool.Builder()
                    .setMaxStreams(10)
                    .setAudioAttributes(audioAttributes)
                    .build();
            // Only effect entries are loaded; the sound ID returned by load is stored as the
            // item's streamId and later passed to play.
            for (Map.Entry entry : items.entrySet())
            {
                if(!((SoundItem)entry.getValue()).isMusic()) {
                    ((SoundItem) entry.getValue()).setStreamId(soundPool.load(context, ((SoundItem) entry.getValue()).getResId(), 1));
                }
            }
        }
        catch(Exception ex)
        {
            // A null pool marks setup as failed, which both play methods check before doing
            // anything.
            soundPool = null;
            Utility.debugExeption(ex);
        }
    }

    /**
     * Returns a started player for the named entry, or null when setup failed, the name is empty
     * or unknown, or anything throws. A looping player is never released by its completion
     * listener, so stopping it is left to whoever holds the returned reference.
     */
    public synchronized MediaPlayer playMusic(String soundName, boolean isLooping)
    {
        MediaPlayer mediaPlayer = null;
        try
        {
            if(soundPool == null || items == null || (TextUtils.isEmpty(soundName)))
            {
                return mediaPlayer;
            }
            if(items.containsKey(soundName))
            {
                SoundItem item = items.get(soundName);
                if(item != null)
                {
                    int resId = item.getResId();
                    // MediaPlayer.create returns null on failure; the next call then throws and
                    // the catch returns null.
                    mediaPlayer = MediaPlayer.create(context, resId);
                    mediaPlayer.setOnCompletionListener(new RestartingCompletionListener(isLooping));
                    float max = 100;
                    // Maps the volume onto a logarithmic curve, 1 - ln(100 - v) / ln(100).
                    // Example: v = 85 gives 1 - 2.708/4.605, about 0.41, and v = 0 gives 0. At v =
                    // 100 the result is infinity, and above 100 it is NaN.
                    float volume = (float) (1 -(Math.log(max-item.getVolume()) / Math.log(max)));
                    // Infinite or NaN results fail this check and leave the player at its default
                    // volume.
                    if(volume >=0 && volume<=1)
                        mediaPlayer.setVolume(volume, volume);
                    mediaPlayer.setLooping(isLooping);
                    mediaPlayer.start();
                }
            }
        }
        catch(Exception ex)
        {
            mediaPlayer = null;
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        return mediaPlayer;
    }

    /**
     * Vibration and sound are gated by separate settings that both default to off, so with neither
     * stored nothing happens; a failed setup or an unknown or empty name also does nothing.
     */
    public void playSound(String name, long vibrateMS)
    {
        try
        {
            if(context != null && soundPool != null && items != null && name != null && name.length() > 0 && items.containsKey(name))
            {
                if(SettingManager.init(context).getBoolean("isInGameVibrationEffectsOn", false)) {
                    // Zero or negative durations skip vibration even when the setting is on.
                    if( vibrateMS > 0)
                        Utility.vibrate(context, vibrateMS);
                }
                if(SettingManager.init(context).getBoolean("isInGameSoundEffectsOn", false)) {
                    SoundItem item = items.get(name);
                    if (item != null) {
                        // Linear scale, unlike playMusic: a volume of 40 plays at 0.4 on both
                        // channels, at priority 0, without looping, at normal rate.
                        float vol = (float) item.getVolume() / 100;
                        soundPool.play(item.getStreamId(), vol, vol, 0, 0, 1f);
                    }
                }
            }
        }
        catch(Exception ex)
        {
            Utility.debugExeption(ex);
        }
    }

}
