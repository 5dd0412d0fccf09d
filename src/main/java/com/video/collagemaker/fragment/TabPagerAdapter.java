package com.video.collagemaker.fragment;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Two-tab pager: position 0 shows videos, any other position shows images.
 */
public class TabPagerAdapter extends FragmentStatePagerAdapter {
    CharSequence Titles[]; // This will Store the Titles of the Tabs which are Going to be passed when TabPagerAdapter is created
    int NumbOfTabs; // Store the number of tabs, this will also be passed when the TabPagerAdapter is created

    Context mContext;
    ImageLoader imgLoader;

    /**
     * Leaves Titles null and NumbOfTabs 0, so the pager is empty and getPageTitle throws.
     */
    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    // This Constructor will receive the Titles and the Number of Tabs
    public TabPagerAdapter(FragmentManager fm, CharSequence mTitles[], int mNumbOfTabs) {
        super(fm);
        Titles = mTitles;
        NumbOfTabs = mNumbOfTabs;

    }

    public TabPagerAdapter(FragmentManager fm, CharSequence mTitles[], int mNumbOfTabs,
                           Context context, ImageLoader imgloader) {
        super(fm);
        Titles = mTitles;
        NumbOfTabs = mNumbOfTabs;
        mContext = context;
        imgLoader = imgloader;

    }

    // This method will return an Fragment for every item created
    @Override
    public Fragment getItem(int position) {

        {

            // Fragments get fresh instances with the stored context and loader; the state adapter
            // may destroy and recreate them.
            if (position == 0) {
                return new VideoFragment(mContext, imgLoader);
            } else {
                return new ImageFragment(mContext, imgLoader);
            }

        }

    }

    // This method will return the titles for the Tabs which will be created
    @Override
    public CharSequence getPageTitle(int position) {

        // position must be less than Titles.length.
        return Titles[position];
    }

    // This method will return the number of tabs or in My Case the Number of Fragments which will be created
    @Override
    public int getCount() {
        // Should not exceed Titles.length, or getPageTitle goes out of bounds.
        return NumbOfTabs;
    }

}
