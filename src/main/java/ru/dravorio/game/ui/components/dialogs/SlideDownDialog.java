/*
 * Wraps a Dialog so its window content drops in with a wobble when shown and slides up and fades
 * out when dismissed. setupDialog sets the layout, gives the window a transparent background,
 * hides the decor view and builds both animator sets. show calls Dialog.show. This object is its
 * own show listener, so onShow then plays a sound, reveals the view and starts showAnimator.
 * dismiss only starts hideAnimator. When that animation ends, DismissAnimatorListener calls
 * disposeDialog, which does Dialog's real dismiss.
 */
package ru.dravorio.game.ui.components.dialogs;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import ru.dravorio.game.R;
import ru.dravorio.game.utils.info.PuzzlePlayDimensions;
import ru.dravorio.game.utils.info.Utility;
import ru.dravorio.game.utils.sounds.SoundManager;

public class SlideDownDialog extends Dialog implements DialogInterface.OnShowListener  {

    /**
     * Holds the adjustDialogContent value from setupDialog, not dimContent; while false, the
     * system UI is hidden during setup and again after each show.
     */
    public boolean dimmed;
    public AnimatorSet showAnimator, hideAnimator;
    public View contentView;

    public class DismissAnimatorListener implements Animator.AnimatorListener{
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Hides the content before the real dismiss so the final faded frame is not left on
            // screen.
            contentView.setVisibility(View.INVISIBLE);
            disposeDialog();
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }


    /**
     * The split-mode theme is set on the passed context. The owner activity is set only when the
     * context is an Activity. adjustBottomNav is passed through Utility.adjustForScopedStorage
     * before setup.
     */
    public SlideDownDialog(Context context, int contentLayouyRes, long animationDurationLong, boolean adjustBottomNav, boolean dimContent) {
        super(context);

        if(PuzzlePlayDimensions.isSplitModeAllowed(context)){
            context.setTheme(R.style.AppThemeTablet);
        }

        if(context instanceof Activity){
            setOwnerActivity((Activity) context);
        }

        setupDialog(contentLayouyRes, animationDurationLong, Utility.adjustForScopedStorage(adjustBottomNav), dimContent);
    }

    /**
     * Every call registers another DismissAnimatorListener on the shared hideAnimator, and each
     * one calls disposeDialog when the animation ends.
     */
    public final void hideWithAnimation() {
        playSound(25L, "dialog_close");
        hideAnimator.start();
        hideAnimator.addListener(new DismissAnimatorListener());
    }

    public final void setupDialog(int contentLayoutRes, long animationDurationLong, boolean adjustDialogContent, boolean dimContent){
        // The no-title feature must be requested before setContentView; Android rejects feature
        // requests once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(contentLayoutRes);
        setCancelable(true);
        setOnShowListener(this);
        this.dimmed = adjustDialogContent;

        if(!adjustDialogContent)
            Utility.hideDialogSystemUi(this);


        // With dimContent false, the area behind the dialog stays undimmed.
        if(!dimContent)
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Animating the decor view moves the whole window content; it stays invisible until
        // onShow, so it does not flash before the show animation starts.
        contentView = getWindow().getDecorView();
        contentView.setVisibility(View.INVISIBLE);

        buildAnimations(contentView, animationDurationLong);
    }

    public final void buildAnimations(View contentView, long animationDurationLong) {
        showAnimator = new AnimatorSet();
        // The wobble, fade and hide fade use half as long again as the base duration: 100 ms gives
        // 150 ms.
        long speed = (animationDurationLong * 3) / 2;
        // The view starts 300 dp above its place (through Utility.dpToPx), scaled to 0.4 and
        // rotated 20 degrees, then settles over the base duration. Meanwhile translationX swings
        // between about -25 and 25 pixels and ends at 0 over the longer duration.
        showAnimator.playTogether(
                ObjectAnimator.ofFloat(contentView, "scaleX", 0.4f, 0.7f, 1).setDuration(animationDurationLong),
                ObjectAnimator.ofFloat(contentView, "scaleY", 0.4f, 0.7f, 1).setDuration(animationDurationLong),
                ObjectAnimator.ofFloat(contentView, "rotation", 20, 0).setDuration(animationDurationLong),
                ObjectAnimator.ofFloat(contentView, "translationY", (Utility.dpToPx(getContext(), 300) * -1), 0).setDuration(animationDurationLong),
                ObjectAnimator.ofFloat(contentView, "translationX", 0, 0.1f, -25, .26f, 25, .42f, -25, .58f, 25, .74f, -25, .9f, 1, 0).setDuration(speed),
                ObjectAnimator.ofFloat(contentView, "alpha", 0, 1).setDuration(speed)
        );

        hideAnimator = new AnimatorSet();
        // The hide set ends when its longer alpha fade ends, so with 100 ms the window is disposed
        // after about 150 ms.
        hideAnimator.playTogether(
                ObjectAnimator.ofFloat(contentView, "translationY", 0, (Utility.dpToPx(getContext(), 300) * -1)).setDuration(animationDurationLong),
                ObjectAnimator.ofFloat(contentView, "alpha", 1, 0).setDuration(speed)
        );
    }


    /**
     * Calls Dialog's own dismiss, bypassing the animated override; any exception is logged and
     * swallowed.
     */
    public void disposeDialog(){
        try {
            super.dismiss();
        } catch (Exception e) {
            Utility.logInfo("SlideDownDialog", "dispose ERR");
        }
    }

    /**
     * With true, it starts the hide animation and then removes the window at once; with false, it
     * only removes the window. If starting the animation throws, the exception is reported and the
     * window stays open.
     */
    public void dismissOptionally(boolean shouldDismissWithAnimation){
        try {
            if(shouldDismissWithAnimation)
                hideWithAnimation();
        } catch (Exception e) {
            Utility.debugExeption(e);

            return;
        }
        super.dismiss();
    }

    @Override
    public void onShow(DialogInterface dialog) {

        playSound(25L, "dialog_open");

        contentView.setVisibility(View.VISIBLE);
        showAnimator.start();
    }

    /**
     * Any exception from Dialog.show is logged instead of thrown, and the system UI is hidden
     * again after showing when dimmed is false.
     */
    @Override
    public void show(){
        try {
            super.show();
            if (!dimmed)
                Utility.hideDialogSystemUi(this);
        } catch (Exception e) {
            Utility.logInfo("SlideDownDialog", "show ERR");
        }
    }

    /**
     * Does not remove the window itself; removal happens when hideAnimator ends.
     */
    @Override
    public void dismiss(){
        hideWithAnimation();
    }

    public boolean isDimmed() {
        return dimmed;
    }

    public void playSound(long duration, String resource){
        // Calls SoundManager.init on every play, then plays the named sound for the given
        // duration.
        SoundManager.init(getContext()).playSound(resource, duration);
    }
}
