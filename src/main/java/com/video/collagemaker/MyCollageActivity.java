package com.video.collagemaker;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.video.collagemaker.fragment.TabPagerAdapter;

/**
 * The user's saved collages: a Video tab and an Image tab. The home screen has initialised the
 * ImageLoader the tabs use.
 */
public class MyCollageActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collage);
        findViewById(R.id.back).setOnClickListener(v -> onBackPressed());
        ViewPager pager = findViewById(R.id.pager);
        // Page 0 is Video and page 1 is Image; the count of 2 matches the two titles.
        pager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), new CharSequence[]{"Video", "Image"}, 2,
                this, ImageLoader.getInstance()));
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
    }
}
