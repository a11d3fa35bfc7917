/*
 * Feeds a ViewPager a fixed list of fragments and tab titles that the caller hands in. The page
 * count, page content and titles are all looked up by index, so the two lists must line up, with
 * tab i naming fragment i.
 */
package ru.dravorio.game.main;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

import ru.dravorio.game.MainActivity;

public class SectionsPagerAdapter extends FragmentPagerAdapter {
    public List<String> tabs;
    private final ArrayList<Fragment> fragments;
    public MainActivity mainActivity;
    public String path;

    public SectionsPagerAdapter(MainActivity mainActivity, FragmentManager fm, ArrayList<Fragment> fragments1, List<String> tabs2, String pathp) {
        super(fm, 1);
        tabs = tabs2;
        this.fragments = fragments1;
        this.mainActivity = mainActivity;
        path = pathp;
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The superclass detaches the fragment first; the view removal that follows is wrapped so
        // that any failure, including the cast, goes to Crashlytics instead of crashing.
        super.destroyItem(container, position, object);
        try {
            container.removeView((View) object);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    @NonNull
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Throws if tabs is shorter than the fragment list.
        return tabs.get(position);
    }
}
