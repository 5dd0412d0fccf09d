package com.video.collagemaker;

import static com.video.collagemaker.MediaFixtures.clip;
import static com.video.collagemaker.TestUtil.idle;
import static com.video.collagemaker.TestUtil.pass;
import static com.video.collagemaker.MediaFixtures.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.video.collagemaker.fragment.ImageFragment;
import com.video.collagemaker.fragment.VideoFragment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** My Collage lists what both editors saved: videos through MediaStore, pictures from the save folder; a tap opens the viewer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MyCollageTest {

	@Test
	public void tabsListTheSavedVideosAndPicturesAndATapOpensOne() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		File saved = new File(Help.getFolderPath(app));
		File shapeVideo = clip(saved, "COLLIMG_1.mp4", 64, 48, 1), collageVideo = clip(saved, "COLLAGE_2.mp4", 64, 48, 1);
		MediaFixtures.MediaProvider.register(shapeVideo, clip(app.getCacheDir(), "other_app.mp4", 64, 48, 1), collageVideo);
		File shapePicture = picture(saved, "COLLIMG_3.jpg"), collagePicture = picture(saved, "COLLAGE_4.jpg");
		assertTrue(collagePicture.setLastModified(shapePicture.lastModified() + 5000));
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app)); // as the home screen does
		MyCollageActivity my = Robolectric.buildActivity(MyCollageActivity.class).setup().get();
		pass(2);

		GridView videos = grid(my, VideoFragment.class); // the app's videos, newest first
		assertEquals(2, videos.getCount());
		assertEquals("COLLAGE_2.mp4", ((TextView) videos.getChildAt(0).findViewById(R.id.tvVideoTitle)).getText().toString());
		videos.getChildAt(0).performClick();
		assertOpened(my, collageVideo);

		((TabLayout) my.findViewById(R.id.tabs)).getTabAt(1).select();
		idle();
		GridView pictures = grid(my, ImageFragment.class);
		assertEquals(2, pictures.getCount());
		pictures.getChildAt(0).performClick();
		assertOpened(my, collagePicture);
	}

	static GridView grid(MyCollageActivity my, Class<? extends Fragment> tab) {
		for (Fragment f : my.getSupportFragmentManager().getFragments())
			if (tab.isInstance(f)) return f.getView().findViewById(R.id.gvMyVideo);
		throw new AssertionError(tab);
	}

	static void assertOpened(MyCollageActivity my, File f) {
		Intent next = shadowOf(my).getNextStartedActivity();
		assertEquals(VideoViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(f.getPath(), next.getStringExtra("videourl"));
		assertTrue(next.getBooleanExtra("fromList", false));
	}
}
