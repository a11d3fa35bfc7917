/*
 * Shows a slider in a dialog pinned to the top of the window that sets the transparency of the
 * in-game background preview, and reports each change to a listener as a 0..255 alpha. The
 * starting percentage comes from SettingManager and is mapped onto the slider. Dragging updates
 * alpha and calls the listener, and the value is stored when the touch ends. onShow schedules an
 * automatic dismiss after delayMs, which any slider change prevents through cancelled. Closing
 * clears pending callbacks and sends -1 to the listener.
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

public class GhostImageAlphaSelectorDialog extends SlideDownDialog implements SeekBar.OnSeekBarChangeListener
{
    /**
     * Set by a slider change or by releaseDialog to stop the pending auto-dismiss; onShow resets
     * it to false each time the dialog appears.
     */
    public boolean cancelled = false;
    /**
     * Bound to the looper of the thread that builds the dialog, so DismissRunnable runs on that
     * thread.
     */
    public final Handler handler = new Handler();
    public final long delayMs;
    /**
     * A percentage kept within 27..47 by onProgressChanged; it becomes a 0..255 value only when
     * reported.
     */
    public int alpha;
    public SeekBar alphaSlider;
    public boolean alignRight = false;
    public final GhostAlphaSelectedListener alphaListener;

    public interface GhostAlphaSelectedListener{
        void onAlphaChanged(int alpha);
    }

    // Closes the dialog automatically unless the slider was touched in the meantime
    public class DismissRunnable implements Runnable{
        @Override
        public void run() {
            try {
                if (!cancelled)
                    dismiss();
            }
            catch (Exception e){
                Utility.debugExeption(e);
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    //Constructors
    ///////////////////////////////////////////////////////////////////////////
    public GhostImageAlphaSelectorDialog(final Context context, long delay, boolean alignRight, GhostAlphaSelectedListener listener) {
        super(context, R.layout.dialog_ghost_image_alpha_selector, 250, false, false);
        this.delayMs = delay;
        this.alignRight = alignRight;
        alpha = loadSavedAlpha(context);
        alphaListener = listener;
        setupSlider();
    }
    /////////////////////////////////Constructors///////////////////////////////

    public final void releaseDialog(){
        try{
            cancelled = true;
            // The null token removes every pending DismissRunnable, so a closed dialog is not
            // dismissed again later.
            if (handler != null)
                handler.removeCallbacksAndMessages(null);
            if (alphaListener != null){
                // -1 lies outside the 0..255 range of normal reports and tells the listener that
                // the dialog has closed.
                alphaListener.onAlphaChanged(-1);
            }
        }
        catch (Exception e){
            Utility.debugExeption(e);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        releaseDialog();
    }

    @Override
    public void cancel() {
        // Calls the parent's dismiss, so releaseDialog runs only once.
        super.dismiss();
        releaseDialog();
    }

    @SuppressLint("WrongConstant")
    public final void setupSlider(){
        final int alphaMax = 47;
        final int alphaMin = 27;
        int[] size = Utility.getLayoutSizes(getContext());
        // 70% of size[0], capped at 1500: size[0] = 1000 gives 700.
        int w = Math.min((size[0] * 70) / 100, 1500);
        WindowManager.LayoutParams wlp = getWindow().getAttributes();
        wlp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        wlp.width = w;
        wlp.x = alignRight ? size[2] / 2 : -size[2] / 2;
        getWindow().setAttributes(wlp);
        // The inverse of the mapping in onProgressChanged, using integer division: the default 37
        // gives (37 - 27) * 100 / 20 = 50.
        int defaultProgress = Math.round((alpha - alphaMin) * 100 / (alphaMax - alphaMin));
        alphaSlider = findViewById(R.id.alphaSelectorSlider);
        alphaSlider.setProgress(defaultProgress);
        // The listener is attached after setProgress, so the starting value does not trigger
        // onProgressChanged.
        alphaSlider.setOnSeekBarChangeListener(this);
    }

    public static int toAlphaByte(int alpha){
        // Converts a percentage to a byte range: 37 gives 37 * 255 / 100 = 94.
        return (alpha * 255) / 100;
    }

    public static int loadSavedAlpha(final Context context) {
        return SettingManager.init(context).getInt("InGameBackgroundPreviewAlpha", 37);
    }

    public static int loadSavedAlphaByte(final Context context){
        return toAlphaByte(loadSavedAlpha(context));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Without a listener the slider changes nothing, and the auto-dismiss is not stopped
        // either.
        if (alphaListener == null)
            return;
        // Any change, including one made from code, keeps the dialog open.
        cancelled = true;
        if (progress < 0) progress = 0;
        if (progress > 100) progress = 100;
        // progress 0..100 maps to an alpha percentage of 27..47
        alpha = (progress * 20 / 100) + 27;
        // Example: progress 50 gives 50 * 20 / 100 + 27 = 37, which is sent as 94.
        alphaListener.onAlphaChanged(toAlphaByte(alpha));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Saved once per drag rather than on every progress step.
        SettingManager.init(getContext()).putString("InGameBackgroundPreviewAlpha", String.valueOf(alpha));
    }

    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);
        cancelled = false;
        if (handler != null)
            handler.postDelayed(new DismissRunnable(), delayMs);
    }
}
