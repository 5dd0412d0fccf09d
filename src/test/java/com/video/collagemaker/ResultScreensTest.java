/*
 * Robolectric tests of the screens that show a saved result. VideoViewActivity is tested on a
 * video and on a picture, covering playback, sharing, deletion and the rating dialog shown on
 * back. VideoPlayingActivity is tested for a story video, and VideoPreviewActivity for its header.
 * Before each test, saveVideo writes a clip into the save folder. The helpers are view, which
 * starts the viewer, chosen, which unwraps a chooser intent, and text, which reads a TextView. The
 * ShadowScanner shadow is installed for every test.
 */
package com.video.collagemaker;

import static com.video.collagemaker.TestUtil.idle;
import static com.video.collagemaker.TestUtil.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.video.collagemaker.collagestory.activities.VideoPlayingActivity;
import com.video.collagemaker.collagestory.activities.VideoPreviewActivity;
import com.video.collagemaker.utils.CollageHelper;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The screens that show a saved collage: VideoViewActivity (both editors, My Collage) and the story screens nothing starts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = MediaFixtures.ShadowScanner.class)
public class ResultScreensTest {
	/**
	 * Written anew before each test by saveVideo.
	 */
	File video;

	@Before
	public void saveVideo() {
		// The clip gets a shape-editor save name, so the title checked below is "COLLIMG_1.mp4".
		video = MediaFixtures.clip(new File(Help.getFolderPath(RuntimeEnvironment.getApplication())), "COLLIMG_1.mp4", 320, 240, 3);
	}

	@Test
	public void videoPlaysAndTheSeekBarFollowsIt() throws Exception {
		VideoViewActivity v = view(video, false);
		assertEquals("COLLIMG_1.mp4", text(v, R.id.tvVideoTitle));
		// The end label is only known once the player is prepared; a length of 3000 ms gives
		// "00:03".
		MediaFixtures.prepared(v.videoview, 3000);
		assertEquals("00:03", text(v, R.id.tvEndVideo));
		v.btnPlayVideo.performClick();
		assertTrue(v.videoview.isPlaying());
		assertEquals(View.GONE, v.ivScreen.getVisibility());
		v.videoview.seekTo(1500); // playback has gone on for 1.5 s
		// One second of looper time lets the screen's update step copy the 1500 ms position into
		// the bar, and into the start label, which shows whole seconds: "00:01".
		pass(1);
		assertEquals(1500, v.seekVideo.getProgress());
		assertEquals("00:01", text(v, R.id.tvStartVideo));
		// The same button pauses on a second tap.
		v.btnPlayVideo.performClick();
		assertFalse(v.videoview.isPlaying());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pictureIsShownAndSharedThroughAChooser() {
		File jpg = MediaFixtures.picture(video.getParentFile(), "COLLAGE_1.jpg");
		VideoViewActivity v = view(jpg, true);
		assertNotNull(((ImageView) v.findViewById(R.id.ivScreen)).getDrawable());
		// In picture mode the seek bar row is hidden.
		assertEquals(View.GONE, v.findViewById(R.id.ll_seekbar).getVisibility());
		v.findViewById(R.id.btnShare).performClick();
		Intent send = chosen(v, Intent.ACTION_SEND);
		assertEquals("image/*", send.getType());
		assertEquals("file://" + jpg.getPath(), send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
	}

	@Test
	public void deleteRemovesTheFileAndLeaves() {
		VideoViewActivity v = view(video, false);
		v.findViewById(R.id.btnDelete).performClick();
		// Confirms the dialog that the delete button opened.
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
		assertFalse(video.exists());
		assertEquals("File Deleted", ShadowToast.getTextOfLatestToast());
		assertTrue(v.isFinishing());
	}

	/** Back asks for a rating; no star keeps the dialog, and cancel, a rating of 2 or 5, or back finish the screen (no ad ever loads). */
	@Test
	public void everyWayOutOfTheRatingDialogFinishes() {
		// This is a static field shared by every test, so it is set back to "11" after the loop.
		SplashScreenActivity.admob_fullscreen_videoview_id = "unit-id";
		// Way 0 cancels, way 1 rates 2 stars, way 2 rates 5 stars, and way 3 presses back on the
		// dialog; a fresh viewer is opened for each.
		for (int way = 0; way < 4; way++) {
			VideoViewActivity v = view(video, true);
			pass(2);
			v.findViewById(R.id.btnBack).performClick();
			Dialog d = ShadowDialog.getLatestDialog();
			// OK with no star chosen only shows a toast; the screen stays open.
			d.findViewById(R.id.ok).performClick();
			assertEquals("Please rate first to submit", ShadowToast.getTextOfLatestToast());
			assertFalse(v.isFinishing());
			if (way == 0) d.findViewById(R.id.cancel).performClick();
			if (way == 3) d.onBackPressed();
			if (way == 1 || way == 2) {
				d.findViewById(way == 1 ? R.id.star_2 : R.id.star_5).performClick();
				d.findViewById(R.id.ok).performClick();
				Intent next = shadowOf(v).getNextStartedActivity(); // feedback mail for 2 stars, the store page for 5
				// For 2 stars the started intent is a chooser that wraps a mailto intent, so the
				// wrapped one is read. For 5 stars the market intent is started directly.
				assertEquals(way == 1 ? "mailto" : "market", (way == 1 ? (Intent) next.getParcelableExtra(Intent.EXTRA_INTENT) : next).getScheme());
			}
			// Idling first lets any posted finish run before the check.
			idle();
			assertTrue("way " + way, v.isFinishing());
		}
		SplashScreenActivity.admob_fullscreen_videoview_id = "11";
	}

	@Test
	public void storyVideoPlaysSharesThroughTheFileProviderAndDeletes() throws Exception {
		MediaFixtures.freshFileProviderRoots();
		// The clip goes into the square-video output folder, which the share below maps under the
		// app's authority.
		File story = MediaFixtures.clip(new File(CollageHelper.getOutputPathSquare(RuntimeEnvironment.getApplication())), "story.mp4", 320, 320, 3);
		ActivityController<VideoPlayingActivity> c = Robolectric.buildActivity(VideoPlayingActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				VideoPlayingActivity.class).putExtra("savedVideoPath", story.getPath())).setup();
		VideoPlayingActivity p = c.get();
		VideoView vv = p.findViewById(R.id.S_videoView);
		MediaFixtures.prepared(vv, 3000);
		// This screen starts playing on its own once prepared, with no tap, unlike
		// VideoViewActivity.
		assertTrue(vv.isPlaying());
		assertEquals("00:03", text(p, R.id.tvEndVideo));
		vv.seekTo(2000);
		pass(1);
		assertEquals(2000, ((SeekBar) p.findViewById(R.id.sbVideo)).getProgress());
		p.findViewById(R.id.play_btn2).performClick();
		assertFalse(vv.isPlaying());

		p.findViewById(R.id.btnShareVideo).performClick();
		Uri shared = chosen(p, Intent.ACTION_SEND).getParcelableExtra(Intent.EXTRA_STREAM);
		// The file path appears under the app's authority, with the space in the folder name
		// escaped as %20.
		assertEquals("content://com.video.collagemaker/external/Movies/Collage%20Maker/SquareVideo/story.mp4", shared.toString());

		p.findViewById(R.id.btnDeleteVideo).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.delete_btn).performClick();
		assertFalse(story.exists());
		assertTrue(p.isFinishing());
		// Takes the finished screen through destroy, then moves the bar by hand. If the update
		// loop still ran, the next 2 s would move the progress off 0.
		c.pause().stop().destroy();
		SeekBar bar = p.findViewById(R.id.sbVideo);
		bar.setProgress(0);
		pass(2);
		assertEquals(0, bar.getProgress()); // the progress loop ended with the screen
	}

	@Test
	public void videoPreviewShowsItsTitleAndBackLeaves() {
		// Built with no extras, because the screen needs none to show its header.
		VideoPreviewActivity p = Robolectric.buildActivity(VideoPreviewActivity.class).setup().get();
		assertEquals("Video Preview", text(p, R.id.header_text));
		p.findViewById(R.id.header_back_btn).performClick();
		assertTrue(p.isFinishing());
	}

	/**
	 * Starts the viewer with the extras the grids and editors send: the path in videourl and the
	 * fromList flag. idle then lets the work setup posted run.
	 */
	static VideoViewActivity view(File f, boolean fromList) {
		VideoViewActivity v = Robolectric.buildActivity(VideoViewActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				VideoViewActivity.class).putExtra("videourl", f.getPath()).putExtra("fromList", fromList)).setup().get();
		idle();
		return v;
	}

	/** The intent the screen offered through a chooser. */
	static Intent chosen(Activity a, String action) {
		// The next started intent must be a chooser; the intent it wraps is checked for the action
		// and returned.
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(action, inner.getAction());
		return inner;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
