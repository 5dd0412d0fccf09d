/*
 * Robolectric tests of the My Collage screen. The first test writes two app videos and two
 * pictures into the save folder and registers the videos, plus one clip from the cache folder,
 * with a fake MediaStore provider. It then checks each tab's grid, the viewer intent a tap starts,
 * and the grids after the screen is recreated. The second test installs a provider whose every
 * query returns null and checks that the Video tab's loading dialog ends closed. The helper grid
 * finds a tab's grid by fragment class, and assertOpened checks the next started intent.
 */
package com.video.collagemaker;

import static com.video.collagemaker.MediaFixtures.clip;
import static com.video.collagemaker.TestUtil.idle;
import static com.video.collagemaker.TestUtil.pass;
import static com.video.collagemaker.MediaFixtures.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** My Collage lists what both editors saved: videos through MediaStore, pictures from the save folder; a tap opens the viewer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MyCollageTest {

	@Test
	public void tabsListTheSavedVideosAndPicturesAndATapOpensOne() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		File saved = new File(Help.getFolderPath(app));
		File shapeVideo = clip(saved, "COLLIMG_1.mp4", 64, 48, 1), collageVideo = clip(saved, "COLLAGE_2.mp4", 64, 48, 1);
		// Three rows are registered, but the Video grid must show 2, so the clip in the cache
		// folder is left out of the tab.
		MediaFixtures.MediaProvider.register(shapeVideo, clip(app.getCacheDir(), "other_app.mp4", 64, 48, 1), collageVideo);
		File shapePicture = picture(saved, "COLLIMG_3.jpg"), collagePicture = picture(saved, "COLLAGE_4.jpg");
		// Sets the collage picture 5 s newer than the shape picture, so it sorts first and the tap
		// on child 0 below opens it. The assert fails the test at once if the file system refuses
		// the time.
		assertTrue(collagePicture.setLastModified(shapePicture.lastModified() + 5000));
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app)); // as the home screen does
		ActivityController<MyCollageActivity> screen = Robolectric.buildActivity(MyCollageActivity.class).setup();
		MyCollageActivity my = screen.get();
		// Two seconds of looper time let both tabs finish loading before their grids are read.
		pass(2);

		GridView videos = grid(my, VideoFragment.class); // the app's videos, newest first
		assertEquals(2, videos.getCount());
		// COLLAGE_2 was registered after COLLIMG_1 yet is child 0, which is the newest-first order
		// the grid's comment describes.
		assertEquals("COLLAGE_2.mp4", ((TextView) videos.getChildAt(0).findViewById(R.id.tvVideoTitle)).getText().toString());
		videos.getChildAt(0).performClick();
		assertOpened(my, collageVideo);

		((TabLayout) my.findViewById(R.id.tabs)).getTabAt(1).select();
		// The tab change is posted, so idle runs it before the Picture fragment's view is looked
		// up.
		idle();
		GridView pictures = grid(my, ImageFragment.class);
		assertEquals(2, pictures.getCount());
		pictures.getChildAt(0).performClick();
		assertOpened(my, collagePicture);

		my = screen.recreate().get(); // the device turned: Android makes both tabs anew through their empty constructors
		pass(2);
		// getChildCount, not getCount, proves the rows were laid out again, not merely held by the
		// adapter.
		assertEquals(2, grid(my, VideoFragment.class).getChildCount());
		assertEquals(2, grid(my, ImageFragment.class).getChildCount());
	}

	/** When MediaStore answers no cursor, as a device's may, the Video tab's loading dialog closes all the same. */
	@Test
	public void videoTabsLoadingDialogClosesWhenMediaStoreAnswersNothing() {
		// Puts NoAnswer behind the MediaStore authority for this test only.
		Robolectric.setupContentProvider(NoAnswer.class, MediaStore.AUTHORITY);
		Robolectric.buildActivity(MyCollageActivity.class).setup();
		// setup runs the activity through resume, so by now the dialog must already be dismissed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Keeps MediaProvider's other behaviour but answers every query with null.
	 */
	public static class NoAnswer extends MediaFixtures.MediaProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return null;
		}
	}

	/**
	 * Searches the fragments by class rather than by tab position, so it also works on the new
	 * fragments made after recreate. Both tabs use the same grid id.
	 */
	static GridView grid(MyCollageActivity my, Class<? extends Fragment> tab) {
		for (Fragment f : my.getSupportFragmentManager().getFragments())
			if (tab.isInstance(f)) return f.getView().findViewById(R.id.gvMyVideo);
		// The failure message names the fragment class that was not attached.
		throw new AssertionError(tab);
	}

	/**
	 * A grid tap must start VideoViewActivity with the file's path in videourl and fromList set to
	 * true, the same extras ResultScreensTest.view builds.
	 */
	static void assertOpened(MyCollageActivity my, File f) {
		Intent next = shadowOf(my).getNextStartedActivity();
		assertEquals(VideoViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(f.getPath(), next.getStringExtra("videourl"));
		assertTrue(next.getBooleanExtra("fromList", false));
	}
}
