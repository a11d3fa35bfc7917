/*
 * Builds a settings dialog with four groups of mutually exclusive choices: background track, music
 * on/off, sound effects on/off and vibration on/off. Each group is a list of OptionItem entries
 * that pair a view with the string value it stands for. setupViews fills the lists, then for each
 * group reads the stored setting and calls selectOption, which paints the matching entry gold and
 * the rest white and binds an OptionClickListener to each entry. A click repaints the group and
 * hands the item to that group's OptionSelectListener, which writes the setting through
 * SettingManager and plays a click sound. Closing the dialog reports onBackgroundSelected(null) to
 * the MusicSettingsListener.
 */
package ru.dravorio.game.ui.components.dialogs;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import ru.dravorio.game.R;
import ru.dravorio.game.ui.components.CompositeButton;
import ru.dravorio.game.ui.components.LabelView;
import ru.dravorio.game.utils.info.SettingManager;

public class MusicAndSoundSettingsDialog extends SlideDownDialog {
    public MusicSettingsListener listener;
    /**
     * Fallback track name used when no background track has been stored yet; it matches the value
     * of the first background option.
     */
    public final String defaultMusic = "music_game_background_1";
    /**
     * Stored track name captured in the constructor; initBackgroundOptions highlights the entry
     * whose value equals it, ignoring case.
     */
    public final String selectedMusic;
    public CompositeButton closeButton;
    public LinearLayout backgroundMusicHolder;
    public LabelView musicOnLabel;
    public LabelView musicOffLabel;
    public LabelView musicTrack1;
    public LabelView musicTrack2;
    public LabelView musicTrack3;
    public LabelView musicTrack4;
    public LabelView soundOnLabel;
    public LabelView soundOffLabel;
    public LabelView vibrationOnLabel;
    public LabelView vibrationOffLabel;
    /**
     * One list per choice group; selectOption and OptionClickListener only ever change the
     * highlight within the list they are given, which is what keeps each group exclusive.
     */
    public List<OptionItem> backgroundOptions;
    public List<OptionItem> musicOptions;
    public List<OptionItem> soundOptions;
    public List<OptionItem> vibrationOptions;
    /**
     * Stored music flag as read by initMusicOption; the toggle handler rereads the setting instead
     * of consulting this field.
     */
    public boolean musicOn;

    public MusicAndSoundSettingsDialog(Context context, MusicSettingsListener listener) {
        super(context, R.layout.dialog_music_and_sound_selection, 250L, false, true);

        // Read once, before setupViews runs, because initBackgroundOptions uses it to pick the
        // highlighted track.
        this.selectedMusic = SettingManager.init(context).getString("board_background_music_path", defaultMusic);
        this.listener = listener;
        // Runs inside the constructor, so settings are read and shown once per dialog instance;
        // reopening with fresh values needs a new dialog.
        setupViews();

    }

    public void onContentReady() {

    }

    /**
     * Calls super.dismiss() rather than the overridden dismiss() below, so the listener receives
     * onBackgroundSelected(null) once, not twice.
     */
    @Override
    public void cancel() {
        super.dismiss();
        if (this.listener != null) {
            this.listener.onBackgroundSelected(null);
        }
    }

    public final void setupViews() {
        WindowManager.LayoutParams layoutParams;
        layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        getWindow().setAttributes(layoutParams);

        this.closeButton = findViewById(R.id.btnClose);
        this.backgroundMusicHolder = findViewById(R.id.backgroundMusicSelectionHolder);

        this.musicTrack1 = findViewById(R.id.btnMusicItem1);
        this.musicTrack2 = findViewById(R.id.btnMusicItem2);
        this.musicTrack3 = findViewById(R.id.btnMusicItem3);
        this.musicTrack4 = findViewById(R.id.btnMusicItem4);

        this.musicOnLabel = findViewById(R.id.btnMusicOn);
        this.musicOffLabel = findViewById(R.id.btnMusicOff);
        this.soundOnLabel = findViewById(R.id.btnSoundEffectsOn);
        this.soundOffLabel = findViewById(R.id.btnSoundEffectsOff);
        this.vibrationOnLabel = findViewById(R.id.btnVibrationOn);
        this.vibrationOffLabel = findViewById(R.id.btnVibrationOff);

        // Lists are created fresh here, so calling setupViews again replaces the groups rather
        // than adding duplicate entries.
        this.backgroundOptions = new ArrayList<>();
        this.musicOptions = new ArrayList<>();
        this.soundOptions = new ArrayList<>();
        this.vibrationOptions = new ArrayList<>();

        this.backgroundOptions.add(new OptionItem(this, this.musicTrack1, "music_game_background_1"));
        this.backgroundOptions.add(new OptionItem(this, this.musicTrack2, "music_game_background_2"));
        this.backgroundOptions.add(new OptionItem(this, this.musicTrack3, "music_game_background_3"));
        this.backgroundOptions.add(new OptionItem(this, this.musicTrack4, "music_game_background_4"));

        // The values "true" and "false" are compared against String.valueOf of the stored boolean,
        // so a stored false selects the Off label.
        this.musicOptions.add(new OptionItem(this, this.musicOnLabel, "true"));
        this.musicOptions.add(new OptionItem(this, this.musicOffLabel, "false"));

        this.soundOptions.add(new OptionItem(this, this.soundOnLabel, "true"));
        this.soundOptions.add(new OptionItem(this, this.soundOffLabel, "false"));

        this.vibrationOptions.add(new OptionItem(this, this.vibrationOnLabel, "true"));
        this.vibrationOptions.add(new OptionItem(this, this.vibrationOffLabel, "false"));

        // initMusicOption depends on backgroundOptions already being filled, because its
        // updateMusicEnabled call enables or disables every track view in that list.
        this.initBackgroundOptions();
        this.initMusicOption();
        this.initSoundOption();
        this.initVibrationOption();

        this.closeButton.setOnClickListener(new CloseClickListener());
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (this.listener != null) {
            this.listener.onBackgroundSelected(null);
        }
    }

    /**
     * With null or empty options it returns before binding any click listener. If no value
     * matches, index 0 stays selected; a stored track name absent from the list therefore
     * highlights track 1. If several values match, the last one wins. Example: musicOptions with
     * "false" highlights index 1 in gold and leaves index 0 white.
     */
    public final void selectOption(List<OptionItem> options, OptionSelectListener selectListener, String selectedValue) {
        if (options == null || options.size() <= 0) {
            return;
        }

        int selectedOption = 0;

        for (int i = 0; i < options.size(); i++) {
            options.get(i).getView().setSelected(false);
            if (options.get(i).getValue().equalsIgnoreCase(selectedValue)) {
                selectedOption = i;
            }
            if (options.get(i).getView() instanceof LabelView) {
                ((LabelView) options.get(i).getView()).setTextColor(ContextCompat.getColor(getContext(), R.color.colorWhite));
            }
            if (options.get(i).getView() instanceof CompositeButton) {
                ((CompositeButton) options.get(i).getView()).setTextColor(ContextCompat.getColor(getContext(), R.color.colorWhite));
            }
            this.bindOption(options.get(i), options, selectListener);
        }

        options.get(selectedOption).getView().setSelected(true);
        if (options.get(selectedOption).getView() instanceof LabelView) {
            ((LabelView) options.get(selectedOption).getView()).setTextColor(ContextCompat.getColor(getContext(), R.color.colorGold));
        }

        if (options.get(selectedOption).getView() instanceof CompositeButton) {
            ((CompositeButton) options.get(selectedOption).getView()).setTextColor(ContextCompat.getColor(getContext(), R.color.colorGold));
        }

        if (selectListener != null) {
            // Reports the initial pick with manualUserSelection false; every handler in this class
            // ignores that case, so nothing is written or played while the dialog is being built.
            selectListener.onOptionSelected(options.get(selectedOption), false);
        }
    }

    /**
     * One OptionClickListener is shared by the view and, for a wrap-content CompositeButton inside
     * a LinearLayout, by that parent too, so a tap anywhere on the row selects the option.
     */
    public final void bindOption(OptionItem optionItem, List<OptionItem> options, OptionSelectListener selectListener) {
        MusicAndSoundSettingsDialog.OptionClickListener clickListener = new MusicAndSoundSettingsDialog.OptionClickListener(options, optionItem, selectListener);
        if (optionItem.getView() instanceof CompositeButton && optionItem.getView().getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT && optionItem.getView().getParent() != null && optionItem.getView().getParent() instanceof LinearLayout) {
            ((LinearLayout) optionItem.getView().getParent()).setOnClickListener(clickListener);
        }
        optionItem.getView().setOnClickListener(clickListener);
    }

    public final void initMusicOption() {
        MusicAndSoundSettingsDialog.BackgroundMusicToggleListener toggleListener = new MusicAndSoundSettingsDialog.BackgroundMusicToggleListener();
        // Defaults to off when nothing is stored, so a first run shows the Off label and disabled
        // tracks.
        this.musicOn = SettingManager.init(getContext()).getBoolean("isInGameBackgroundMusicOn", false);
        this.selectOption(this.musicOptions, toggleListener, String.valueOf(this.musicOn));
        this.updateMusicEnabled(this.musicOn);
    }

    /**
     * With music off, the track holder is dimmed to 0.7 alpha and each track view is disabled, so
     * a track cannot be picked until music is turned on.
     */
    public void updateMusicEnabled(boolean isEnabled) {
        if (isEnabled) {
            this.backgroundMusicHolder.setAlpha(1F);
        } else {
            this.backgroundMusicHolder.setAlpha(0.7F);
        }
        for (OptionItem item : this.backgroundOptions) {
            item.view.setEnabled(isEnabled);
        }
    }

    public final void initBackgroundOptions() {
        MusicAndSoundSettingsDialog.BackgroundMusicSelectListener selectListener = new MusicAndSoundSettingsDialog.BackgroundMusicSelectListener();
        this.selectOption(this.backgroundOptions, selectListener, this.selectedMusic);
    }

    public final void initSoundOption() {
        MusicAndSoundSettingsDialog.SoundEffectsListener effectsListener = new MusicAndSoundSettingsDialog.SoundEffectsListener();
        boolean isSoundOn = SettingManager.init(getContext()).getBoolean("isInGameSoundEffectsOn", false);
        this.selectOption(this.soundOptions, effectsListener, String.valueOf(isSoundOn));
    }

    public final void initVibrationOption() {
        MusicAndSoundSettingsDialog.VibrationListener vibrationListener = new MusicAndSoundSettingsDialog.VibrationListener();
        boolean isVibrationOn = SettingManager.init(getContext()).getBoolean("isInGameVibrationEffectsOn", false);
        this.selectOption(this.vibrationOptions, vibrationListener, String.valueOf(isVibrationOn));
    }

    /**
     * Click handler for one entry of one group; it keeps both the group list and the item so it
     * can repaint the whole group.
     */
    public class OptionClickListener implements View.OnClickListener {
        public final List<OptionItem> options;
        public final OptionItem option;
        public final MusicAndSoundSettingsDialog.OptionSelectListener listener;

        public OptionClickListener(List<OptionItem> options, OptionItem option, OptionSelectListener listener) {
            this.options = options;
            this.option = option;
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            for (int i = 0; i < this.options.size(); i++) {
                // Entries are matched by reference, so two items with equal values are still told
                // apart.
                if (this.options.get(i) == this.option) {
                    this.options.get(i).getView().setSelected(true);
                    if (this.options.get(i).getView() instanceof LabelView) {
                        ((LabelView)  this.options.get(i).getView()).setTextColor(ContextCompat.getColor(getContext(), R.color.colorGold));
                    }
                    if (this.options.get(i).getView() instanceof CompositeButton) {
                        ((CompositeButton)  this.options.get(i).getView()).setTextColor(ContextCompat.getColor(getContext(), R.color.colorGold));
                    }
                } else {
                    this.options.get(i).getView().setSelected(false);
                    if (this.options.get(i).getView() instanceof LabelView) {
                        ((LabelView)  this.options.get(i).getView()).setTextColor(ContextCompat.getColor(getContext(), R.color.colorWhite));
                    }
                    if (this.options.get(i).getView() instanceof CompositeButton) {
                        ((CompositeButton)  this.options.get(i).getView()).setTextColor(ContextCompat.getColor(getContext(), R.color.colorWhite));
                    }
                }
            }

            if (this.listener != null) {
                // Passes true so the group's handler treats this as a user choice and persists it.
                this.listener.onOptionSelected(this.option, true);
            }
        }
    }

    public class BackgroundMusicSelectListener implements MusicAndSoundSettingsDialog.OptionSelectListener {
        @Override
        public void onOptionSelected(OptionItem option, boolean manualUserSelection) {
            // Nothing is saved or played unless a MusicSettingsListener was supplied, because the
            // save, sound and callback all sit behind the listener check.
            if (manualUserSelection && MusicAndSoundSettingsDialog.this.listener != null) {
                SettingManager.init(MusicAndSoundSettingsDialog.this.getContext()).putString("board_background_music_path", option.value);

                /* Play a click sound. */
                MusicAndSoundSettingsDialog.this.playSound(25L, "button_click");

                // Hands the chosen track name to the listener, in contrast to the null sent when
                // the dialog closes.
                MusicAndSoundSettingsDialog.this.listener.onBackgroundSelected(option.value);
            }
        }
    }

    public class BackgroundMusicToggleListener implements MusicAndSoundSettingsDialog.OptionSelectListener {
        @Override
        public void onOptionSelected(OptionItem option, boolean manualUserSelection) {
            // Acts only when the tapped value differs from the stored flag. Example: stored false
            // and tap "true": the values differ, so "true" is written, onMusicToggled fires and
            // the tracks are enabled. Tapping the option that is already active only repaints the
            // group.
            if (manualUserSelection && MusicAndSoundSettingsDialog.this.listener != null) {

                boolean isMusicOn = SettingManager.init(getContext()).getBoolean("isInGameBackgroundMusicOn", false);

                if (!option.value.equalsIgnoreCase(String.valueOf(isMusicOn))) {
                    // Writes the negation of the stored flag; with only "true" and "false" in the
                    // group this equals the tapped value.
                    SettingManager.init(MusicAndSoundSettingsDialog.this.getContext()).putString("isInGameBackgroundMusicOn", String.valueOf(!isMusicOn));

                    /* Play a click sound. */
                    MusicAndSoundSettingsDialog.this.playSound(25L, "button_click");

                    MusicAndSoundSettingsDialog.this.listener.onMusicToggled();
                    MusicAndSoundSettingsDialog.this.updateMusicEnabled(!isMusicOn);
                }
            }
        }
    }

    /**
     * Same compare-then-write pattern as the music toggle, for sound effects, but it sends no
     * callback to the listener.
     */
    public class SoundEffectsListener implements MusicAndSoundSettingsDialog.OptionSelectListener {
        @Override
        public void onOptionSelected(OptionItem option, boolean manualUserSelection) {
            if (manualUserSelection && MusicAndSoundSettingsDialog.this.listener != null) {
                boolean isSoundOn = SettingManager.init(getContext()).getBoolean("isInGameSoundEffectsOn", false);
                if (!option.value.equalsIgnoreCase(String.valueOf(isSoundOn))) {
                    SettingManager.init(MusicAndSoundSettingsDialog.this.getContext()).putString("isInGameSoundEffectsOn", String.valueOf(!isSoundOn));
                    /* Play a click sound. */
                    MusicAndSoundSettingsDialog.this.playSound(25L, "button_click");
                }
            }
        }
    }

    /**
     * Same pattern for vibration; the setting is written and a click is played, with no listener
     * callback.
     */
    public class VibrationListener implements MusicAndSoundSettingsDialog.OptionSelectListener {
        @Override
        public void onOptionSelected(OptionItem option, boolean manualUserSelection) {
            if (manualUserSelection && MusicAndSoundSettingsDialog.this.listener != null) {
                boolean isVibrationOn = SettingManager.init(getContext()).getBoolean("isInGameVibrationEffectsOn", false);
                if (!option.value.equalsIgnoreCase(String.valueOf(isVibrationOn))) {
                    SettingManager.init(MusicAndSoundSettingsDialog.this.getContext()).putString("isInGameVibrationEffectsOn", String.valueOf(!isVibrationOn));

                    /* Play a click sound. */
                    MusicAndSoundSettingsDialog.this.playSound(25L, "button_click");
                }
            }
        }
    }

    /**
     * Pairs a clickable view with the setting string it selects; getValue is what selectOption
     * compares and the handlers store.
     */
    public static class OptionItem {
        public View view;
        public String value;

        public OptionItem(MusicAndSoundSettingsDialog dialog, View view, String value) {
            this.view = view;
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }

        public View getView() {
            return this.view;
        }
    }

    /**
     * Routes the close button through cancel(), so it reports onBackgroundSelected(null) the same
     * way as other closes.
     */
    public class CloseClickListener implements View.OnClickListener {
        public CloseClickListener() {
        }

        public void onClick(View view) {
            MusicAndSoundSettingsDialog.this.cancel();
        }
    }

    /**
     * manualUserSelection is true for clicks from OptionClickListener and false for the initial
     * call from selectOption.
     */
    public interface OptionSelectListener {
        void onOptionSelected(OptionItem option, boolean manualUserSelection);
    }

    /**
     * onBackgroundSelected receives a track name when the user picks one and null whenever the
     * dialog closes.
     */
    public interface MusicSettingsListener {

        void onMusicToggled();

        void onBackgroundSelected(String backgroundPath);
    }
}
