package ru.dravorio.game;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * The sync screen (menu "sync"): turns Google Drive sync on through the storage permission and
 * Google sign-in (result 1110 in MainActivity), and sets the automatic sync and its Wi-Fi rule.
 */
public class FragmentSync extends DialogFragment implements MainActivity.SynEnable {

    private static final long DEFAULT_INTERVAL = 3600000;

    private MainActivity mainActivity;
    private SharedPreferences pms;
    private TextView account;
    private CheckBox syncEnable;
    private CheckBox syncAuto;
    private CheckBox syncWifi;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_sync, container, false);
        mainActivity = (MainActivity) getActivity();
        pms = PreferenceManager.getDefaultSharedPreferences(mainActivity);
        mainActivity.setOnSync(this);
        account = view.findViewById(R.id.sync_account);
        syncEnable = view.findViewById(R.id.sync_enable);
        syncAuto = view.findViewById(R.id.sync_auto);
        syncWifi = view.findViewById(R.id.sync_auto_wifi);
        Button close = view.findViewById(R.id.sync_close);
        close.setOnClickListener(v -> dismissAllowingStateLoss());
        refresh();
        syncEnable.setOnClickListener(v -> {
            if (syncEnable.isChecked()) {
                // The permission result comes back through Permision.
                if (mainActivity.isNeedGrantPermissionSyn()) {
                    Permision(true);
                }
            } else {
                pms.edit().putBoolean("sync_enable", false).apply();
                AutoUpdateManager.disableAutoUpdate(mainActivity);
                refresh();
            }
        });
        syncAuto.setOnClickListener(v -> applyAutoSync());
        syncWifi.setOnClickListener(v -> applyAutoSync());
        return view;
    }

    private void applyAutoSync() {
        pms.edit().putBoolean("sync_auto", syncAuto.isChecked())
                .putBoolean("sync_auto_wifi", syncWifi.isChecked()).apply();
        if (syncAuto.isChecked()) {
            mainActivity.restartUpdateAlarm(pms.getLong("sync_auto_interval", DEFAULT_INTERVAL), syncWifi.isChecked());
        } else {
            AutoUpdateManager.disableAutoUpdate(mainActivity);
        }
    }

    private void refresh() {
        boolean enabled = pms.getBoolean("sync_enable", false);
        String info = GFile.getDisplayInfo(mainActivity);
        String date = pms.getString("sync_get_date", "");
        account.setText(TextUtils.isEmpty(info) ? getString(R.string.sync_not_signed_in)
                : TextUtils.isEmpty(date) ? info : info + "\n" + getString(R.string.sync_last, date));
        syncEnable.setChecked(enabled);
        syncAuto.setEnabled(enabled);
        syncWifi.setEnabled(enabled);
        syncAuto.setChecked(enabled && pms.getBoolean("sync_auto", false));
        syncWifi.setChecked(pms.getBoolean("sync_auto_wifi", false));
    }

    /**
     * With storage granted, Google sign-in is started; MainActivity handles its result.
     */
    @Override
    public void Permision(boolean isperm) {
        if (!isperm) {
            refresh();
            return;
        }
        try {
            GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail().build();
            mainActivity.startActivityForResult(GoogleSignIn.getClient(mainActivity, options).getSignInIntent(), 1110);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            refresh();
        }
    }

    @Override
    public void Sync(boolean issucess) {
        refresh();
    }

    @Override
    public void onDestroyView() {
        mainActivity.setOnSync(null);
        super.onDestroyView();
    }
}
