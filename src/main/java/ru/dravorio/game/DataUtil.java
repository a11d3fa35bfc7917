/*
 * Keeps the user's privacy-policy answer in the private "setting_data_" preferences file.
 * isAccepted reads the answer, defaulting to false, and isAdd tells whether any answer was ever
 * stored; together they tell "declined" apart from "never asked".
 */
package ru.dravorio.game;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class DataUtil {

    private static final String ACCEPTED_PRIVACY_POLICY = "ACCEPTED_PRIVACY_POLICY";


    private SharedPreferences sharedPreferencesSetting;
    private Context mContext;

    public DataUtil(Context context) {

        try {
            this.mContext = context;
            // Mode 0 is Context.MODE_PRIVATE.
            sharedPreferencesSetting = mContext.getSharedPreferences("setting_data_", 0);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);

        }
    }

    public void setAcceptedPrivacyPolicy(boolean state) {
        SharedPreferences.Editor editor = sharedPreferencesSetting.edit();
        editor.putBoolean(ACCEPTED_PRIVACY_POLICY, state);
        // apply writes to disk in the background. A read right after it in the same process
        // already sees the new value.
        editor.apply();
    }

    public boolean isAcceptedPrivacyPolicy( ) {
     return    sharedPreferencesSetting.getBoolean(ACCEPTED_PRIVACY_POLICY, false);

    }


    /**
     * True once either value has been saved, even false, because contains only checks that the key
     * exists.
     */
    public boolean isAdd() {

        return   sharedPreferencesSetting.contains(ACCEPTED_PRIVACY_POLICY);

    }


}
