/*
 * Shows a slider near the top of the screen for choosing the preview image scale, from 65 at the
 * left end down to 35 at the right. The window is 70% of the first layout size, capped at 1500,
 * and shifted left or right by half of the third. Moving the slider reports each new scale live,
 * and releasing it stores the scale. When shown, it schedules an automatic close after delayMillis
 * unless the slider has been touched, and any close clears pending callbacks and reports -1.
 */
package ru.dravorio.game.ui.components.dialogs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.SeekBar;

import ru.dravorio.game.R;
import ru.dravorio.game.utils.info.SettingManager;
import ru.dravorio.game.utils.info.Utility;

public class PreviewImageSizeSelectorDialog extends SlideDownDialog implements SeekBar.OnSeekBarChangeListener {

    public final Handler handler = new Handler();
    public final long delayMillis;
    public final PreviewImageSizeSelectorDialog.PreviewSizeSelectedListener listener;
    /**
     * Set by slider movement and by releaseDialog; AutoDismissTask only closes the dialog while
     * this is false.
     */
    public boolean userInteracting = false;
    public boolean alignRight;
    public int scale;
    public SeekBar sizeSeekBar;

    public PreviewImageSizeSelectorDialog(Context context, long delayMillis, boolean alignRight, PreviewImageSizeSelectorDialog.PreviewSizeSelectedListener listener) {
        super(context, R.layout.dialog_preview_image_size_selector, 250L, false, false);

        this.delayMillis = delayMillis;
        this.alignRight = alignRight;
        this.scale = loadScale(context);
        this.listener = listener;
        this.setupWindow();
    }

    @Override
    public void cancel() {
        super.dismiss();
        this.releaseDialog();
    }

    /**
     * Marks the dialog as interacted so a queued AutoDismissTask cannot close it again, drops
     * every pending callback, and sends -1 to tell the listener the selector is gone.
     */
    public final void releaseDialog() {
        try {
            this.userInteracting = true;

            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }

            if (listener != null) {
                listener.onScaleChanged(-1);
            }
        } catch (Exception exc) {
            Utility.debugExeption(exc);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        this.releaseDialog();
    }

    @SuppressLint("WrongConstant")
    public final void setupWindow() {
        int[] dim = Utility.getLayoutSizes(this.getContext());


        // Example: a first size of 1080 gives 756; 2400 gives 1680, which is capped to 1500.
        int layoutWidth = Math.min((dim[0] * 70 / 100), 1500);
        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();

        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        layoutParams.width = layoutWidth;
        // alignRight moves the window right by half of dim[2], otherwise left; for example 400
        // gives x of 200 or -200.
        layoutParams.x = ((alignRight ? 1 : -1) * dim[2]) / 2;
        this.getWindow().setAttributes(layoutParams);

        // Scale 65..35 maps to slider progress 0..100.
        int offset = (65 - scale);
        // Integer division rounds down. Example: scale 50 gives offset 15 and progress 50; scale
        // 48 gives 17*100/30 = 56.
        int progress = ((offset * 100) / 30);

        sizeSeekBar = findViewById(R.id.sizeSelectorSlider);
        sizeSeekBar.setProgress(progress);

        // The listener is attached after setProgress, so the initial position does not fire
        // onProgressChanged or report a scale.
        sizeSeekBar.setOnSeekBarChangeListener(this);
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (listener != null) {
            // Any change, programmatic or by the user, counts as interaction and cancels the auto
            // close.
            userInteracting = true;

            if (progress < 0) {
                progress = 0;
            }
            progress = (progress > 100 ? 100 : progress);

            // Inverse of the mapping in setupWindow. Examples: progress 0 gives 65, 50 gives 50,
            // 100 gives 35, and 33 gives 65 - 9 = 56.
            scale = (65 - ((progress * 30) / 100));
            listener.onScaleChanged(scale);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The scale is persisted only when a drag ends, not on every intermediate change.
        SettingManager.init(getContext()).putString("PreviewImageSizeScale", String.valueOf(scale));
    }

    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);

        // Each showing starts a new auto-close countdown from an untouched state.
        userInteracting = false;
        if (handler != null) {
            handler.postDelayed(new PreviewImageSizeSelectorDialog.AutoDismissTask(), this.delayMillis);
        }
    }

    public static int loadScale(Context context) {
        // Defaults to 50, the middle of the 35 to 65 range, when nothing is stored.
        int scale = SettingManager.init(context).getInt("PreviewImageSizeScale", 50);
        return scale;
    }

    public interface PreviewSizeSelectedListener {

        void onScaleChanged(int scale);
    }

    /**
     * Closes the dialog after the delay only if the slider was not moved; otherwise the dialog
     * stays until closed another way.
     */
    public class AutoDismissTask implements Runnable {

        @Override
        public void run() {
            try {
                if (!userInteracting)
                    dismiss();
            } catch (Exception exc) {
                Utility.debugExeption(exc);
            }
        }
    }
}
