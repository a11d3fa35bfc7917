package ru.dravorio.game;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Base of the fragments that MainActivity adds over the home tabs. It knows the fragment it hid
 * (by id or tag, from its arguments) and puts it back when going home.
 */
public abstract class DBFragment extends Fragment implements IDBFragmentConstants {

    public int idFragment;
    public String nameFragment;

    public abstract void findView();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findView runs once the view exists, so subclasses look up their views there.
        findView();
    }

    public void onExtractData() {
        Bundle args = getArguments();
        if (args != null) {
            // An id of 0 and a null or empty name both mean no hidden fragment was recorded.
            idFragment = args.getInt(KEY_ID_FRAGMENT, 0);
            nameFragment = args.getString(KEY_NAME_FRAGMENT);
        }
    }

    public void justNotifyData() {
    }

    /**
     * True when this fragment handles back itself.
     */
    public boolean isCheckBack() {
        return false;
    }

    /**
     * Removes this fragment and shows again the one it hid.
     */
    public void backToHome(FragmentActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(this);
        Fragment hidden = null;
        // The id wins over the tag; the tag is tried only when the id is 0.
        if (idFragment != 0) {
            hidden = fm.findFragmentById(idFragment);
        } else if (nameFragment != null && !nameFragment.isEmpty()) {
            hidden = fm.findFragmentByTag(nameFragment);
        }
        // When nothing is found, this fragment is only removed and nothing is shown.
        if (hidden != null) {
            ft.show(hidden);
        }
        // commit() is asynchronous: the removal and show happen when the transaction runs.
        ft.commit();
    }
}
