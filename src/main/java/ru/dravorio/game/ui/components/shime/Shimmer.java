/*
 * Animates a ShimmerTextView's gradient offset from 0 to twice the view's width, using the repeat
 * count, duration and start delay set beforehand through the chained setters. start first cancels
 * any earlier run. It then builds the animator at once, or, while the view has no width yet, posts
 * the build to the view and remembers it so cancel can withdraw it. Each animated value goes to
 * setGradientX, and the start and end callbacks turn the view's shimmering flag on and off.
 */
package ru.dravorio.game.ui.components.shime;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

/**
 * Runs the sweep of a ShimmerTextView: the band moves from left of the text to past its right
 * edge, as often as the repeat count says.
 */
public class Shimmer {

    /**
     * With these defaults a sweep lasts 1000 ms, repeats forever and starts with no delay.
     */
    private int repeatCount = ValueAnimator.INFINITE;
    private long duration = 1000;
    private long startDelay;
    private ValueAnimator animator;
    private ShimmerTextView pendingView;
    private Runnable pendingStart;

    public Shimmer setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
        return this;
    }

    public Shimmer setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public Shimmer setStartDelay(long startDelay) {
        this.startDelay = startDelay;
        return this;
    }

    public void start(final ShimmerTextView view) {
        // Cancelling first keeps an older animator or posted start from driving the same view
        // alongside the new one.
        cancel();
        final Runnable run = () -> {
            pendingView = null;
            pendingStart = null;
            // Clamped to 1 so the animated range always has a positive length.
            int width = Math.max(view.getWidth(), 1);
            // The view's gradient spans -width..0 and is shifted by this value, so for width 200
            // the band's centre moves from -100, left of the text, to 300, past the right edge.
            animator = ValueAnimator.ofFloat(0f, 2f * width);
            animator.setRepeatCount(repeatCount);
            animator.setDuration(duration);
            animator.setStartDelay(startDelay);
            animator.addUpdateListener(a -> view.setGradientX((Float) a.getAnimatedValue()));
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    view.setShimmering(true);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setShimmering(false);
                }
            });
            animator.start();
        };
        // The sweep needs the view's width, so it waits for the first layout.
        if (view.getWidth() > 0) {
            run.run();
        } else {
            pendingView = view;
            pendingStart = run;
            view.post(run);
        }
    }

    public void cancel() {
        if (pendingView != null) {
            pendingView.removeCallbacks(pendingStart);
            pendingView = null;
            pendingStart = null;
        }
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
