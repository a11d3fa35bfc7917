/*
 * Steps an ImageView through drawable resources with a Runnable that reposts itself on a
 * main-thread Handler. The fields index and running are shared by resume, the Runnable and the
 * attach listener. Detaching the view pauses playback, and attaching it again continues playback
 * where it stopped.
 */
package ru.dravorio.game;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

/**
 * Plays drawable frames one after another on an ImageView at a given rate, once or in a loop.
 */
public class FrameAnimation {

    public interface FrameListener {
        void onStart();

        void onEnd();
    }

    public FrameListener listener;

    private final ImageView target;
    private final int[] frames;
    private final long frameDelay;
    private final boolean loop;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int index;
    private boolean running;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            // The end check runs one tick after the last frame is shown, so a non-looping
            // animation keeps its last frame on screen for frameDelay before onEnd is called.
            if (index >= frames.length) {
                if (loop) {
                    index = 0;
                } else {
                    running = false;
                    if (listener != null) {
                        listener.onEnd();
                    }
                    return;
                }
            }
            target.setImageResource(frames[index++]);
            handler.postDelayed(this, frameDelay);
        }
    };

    public FrameAnimation(ImageView target, int[] frames, int fps, boolean loop) {
        this.target = target;
        this.frames = frames;
        // Delay in whole milliseconds, e.g. 24 fps gives 1000 / 24 = 41 ms; an fps of zero or less
        // counts as 1, one frame a second.
        this.frameDelay = 1000L / Math.max(1, fps);
        this.loop = loop;
        target.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            private boolean wasRunning;

            @Override
            public void onViewAttachedToWindow(View v) {
                // Playback restarts only if it was running when the view detached and nothing
                // restarted it since; onStart is not called again here.
                if (wasRunning && !running) {
                    running = true;
                    handler.post(nextFrame);
                }
                wasRunning = false;
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                wasRunning = running;
                running = false;
                handler.removeCallbacks(nextFrame);
            }
        });
    }

    /**
     * Goes on from the current frame; a finished animation starts again from the first frame.
     */
    public void resume() {
        // Calling resume while the animation is running does nothing, so the Runnable is never
        // queued twice.
        if (running) {
            return;
        }
        if (index >= frames.length) {
            index = 0;
        }
        running = true;
        if (listener != null) {
            listener.onStart();
        }
        handler.post(nextFrame);
    }
}
