package com.video.autoscroll;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One page of the home screen's banner pager: shows one banner image through the given loader.
 */
public class TestFragment extends Fragment {
    private String imageUrl;
    private ImageLoader imageLoader;

    /**
     * Must be called before the view is created. onCreateView hands imageUrl to the loader.
     */
    public void setListData(String imageUrl, ImageLoader imageLoader) {
        this.imageUrl = imageUrl;
        this.imageLoader = imageLoader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(inflater.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // FIT_XY stretches the banner to fill the page and ignores its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // A page rebuilt by the system after process death has no url or loader and stays blank.
        if (imageLoader != null) {
            imageLoader.displayImage(imageUrl, imageView);
        }
        return imageView;
    }
}
