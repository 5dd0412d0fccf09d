package com.video.collagemaker.collagestory.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages are the fragment instances handed to addFragment, in order. The inherited instantiateItem
 * gives back the fragment already attached for a page, which callers cast to its own class.
 * Pages are added and announced on the main thread, as a pager may only change there.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public ViewPagerAdapter(FragmentManager fm) {
        // With this behaviour every loaded page is resumed, and only setUserVisibleHint tells
        // which page is shown.
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
    }

    /**
     * The title goes at the same index as its fragment. Add pages before the pager reads the
     * count, or call notifyDataSetChanged afterwards.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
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
