package com.video.collagemaker.collagestory.adapters;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages are the fragment instances handed to addFragment, in order. The inherited instantiateItem
 * gives back the fragment already attached for a page, which callers cast to its own class.
 * The gallery and song screens add pages from their scan thread: such a page is added and
 * announced on the main thread (a pager may only change there), and their own notify is skipped.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public ViewPagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
    }

    public void addFragment(Fragment fragment, String title) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            main.post(() -> {
                addFragment(fragment, title);
                notifyDataSetChanged();
            });
            return;
        }
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public void notifyDataSetChanged() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.notifyDataSetChanged();
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
