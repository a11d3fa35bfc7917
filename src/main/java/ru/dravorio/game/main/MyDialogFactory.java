package ru.dravorio.game.main;

import android.app.Activity;

/**
 * Holds the activity that the screens' dialogs are built for.
 */
public class MyDialogFactory {

    /**
     * The activity is held strongly, so this object must not outlive it.
     */
    public final Activity activity;

    public MyDialogFactory(Activity activity) {
        this.activity = activity;
    }
}
