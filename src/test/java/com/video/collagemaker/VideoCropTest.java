package com.video.collagemaker;

import static com.video.collagemaker.TestUtil.idle;
import static com.video.collagemaker.TestUtil.pass;
import static com.video.collagemaker.MediaFixtures.probe;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.edmodo.cropper.CropImageView;
import com.video.collagemaker.model.CollageData;
import com.video.collagemaker.newfrags.CM_Fragment;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

/** Video_Crop as the editors use it: the picked clip is trimmed, cropped and scaled by ffmpeg for the caller. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class VideoCropTest {

	/** A 200x300 collage cell takes a 3 s 320x240 clip: the user trims off the first second and narrows a free crop box to the left half. */
	@Test
	public void cellClipIsTrimmedCroppedAndScaledToTheCell() throws Exception {
		// The output file takes this position in its name, as temp1.mp4 below shows.
		CM_Fragment.current_pos = 1;
		Integer w = 200, h = 300; // CM_Fragment passes its Integer cell sizes
		Video_Crop crop = start(new Intent().putExtra("rx", w).putExtra("ry", h));
		View bar = crop.findViewById(R.id.seek_bar);
		// At xxhdpi the 12dp thumb is 36 px, so thumb centres run from 18 to width − 18; a third
		// of that span is 1000 of the 3000 ms.
		drag(bar, 0, 18 + (bar.getWidth() - 36) / 3f, 20); // left thumb (12dp wide) to 1000 of 3000 ms
		assertEquals("00:01", ((TextView) crop.findViewById(R.id.left_pointer)).getText().toString());
		assertEquals("00:03", ((TextView) crop.findViewById(R.id.right_pointer)).getText().toString());
		crop.findViewById(R.id.imbtn_custom).performClick();
		View box = crop.findViewById(R.id.cropperView);
		assertEquals(810, box.getHeight()); // the 4:3 clip across the 1080 px screen
		// The drag starts 5 px inside the 1080 px box's right edge so that it takes hold of that
		// edge.
		drag(box, 1075, 540, 400); // right edge to the middle
		// CropImageView.right is static and holds the edge in view pixels.
		assertEquals(540f, CropImageView.right, 0);

		File out = done(crop);
		assertEquals(Help.getFolderPath(crop) + "/temp/temp1.mp4", out.getPath());
		// The intermediate temp.mp4 holds trim and crop only: 540 of 1080 view px is half of 320,
		// so 160 wide, 240 high, 3 − 1 = 2 s.
		assertArrayEquals(new double[]{160, 240, 2}, probe(new File(out.getParent(), "temp.mp4")), 0.1);
		// The final clip is that 160x240 scaled to the 200x300 cell, still 2 s.
		assertArrayEquals(new double[]{200, 300, 2}, probe(out), 0.1);
	}

	/** The shape editor asks for 720x720: untouched, the whole clip's centred square is scaled up. */
	@Test
	public void shapeClipIsTheWholeClipsSquareAt720() throws Exception {
		File out = done(start(new Intent().putExtra("rx", 720).putExtra("ry", 720)));
		// With no crop chosen, the centred 240x240 square of the 320x240 frame is scaled up 3
		// times to 720, and all 3 s are kept.
		assertArrayEquals(new double[]{720, 720, 3}, probe(out), 0.1);
	}

	/** A clip filmed turned (rotation 90) and smaller than the screen previews in the shape it shows: stored 320x240 upright, 240x320 across. */
	@Test
	public void turnedClipPreviewsInTheShapeItShows() {
		// Each row gives the stored width and height, then the expected box width and height in
		// px. Turned, 320x240 shows as 240x320, so its box is 3:4, 810 by 1080.
		for (int[] c : new int[][]{{320, 240, 810, 1080}, {240, 320, 1080, 810}}) {
			File clip = MediaFixtures.clip(RuntimeEnvironment.getApplication().getCacheDir(), "turned" + c[0] + ".mp4", c[0], c[1], 1);
			// The rotation comes from the shadow retriever, so it is registered for this path
			// before the screen opens.
			ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90");
			Video_Crop crop = Robolectric.buildActivity(Video_Crop.class, new Intent(RuntimeEnvironment.getApplication(), Video_Crop.class)
					.putExtra("path", clip.getPath())).setup().get();
			ViewGroup.LayoutParams box = crop.findViewById(R.id.cropperView).getLayoutParams();
			assertArrayEquals(new int[]{c[2], c[3]}, new int[]{box.width, box.height});
		}
	}

	/** A trim under a second leaves the resize step nothing to scale: the screen says it failed and closes with its dialog. */
	@Test
	public void failedResizeClosesTheDialogAndTheScreen() throws Exception {
		Video_Crop crop = start(new Intent().putExtra("rx", 720).putExtra("ry", 720));
		View bar = crop.findViewById(R.id.seek_bar);
		// From its rest at width − 18, the right thumb moves to a sixth of the span: 500 of 3000
		// ms.
		drag(bar, bar.getWidth() - 18, 18 + (bar.getWidth() - 36) / 6f, 20); // right thumb to 500 ms
		pass(2);
		crop.findViewById(R.id.btn_createvideo).performClick();
		MediaFixtures.waitFor(crop::isFinishing);
		// progress is static on Video_Crop, so it is read from the class after the screen has
		// gone.
		assertFalse(Video_Crop.progress.isShowing());
		assertEquals("Failed", ShadowToast.getTextOfLatestToast());
	}

	/** The cell-cut screen, given a collage cell's clip and ratio, stores the trim and the crop box in that cell of the collage, also when turned while open. */
	@Test
	public void cutScreenStoresTrimAndCropInTheCollagesCell() throws Exception {
		// The collage cells are a static list that outlives a test. Two fresh cells make index 1,
		// the "frmpos" below, exist.
		NewCMActivity.arrayList.clear();
		NewCMActivity.arrayList.add(new CollageData());
		NewCMActivity.arrayList.add(new CollageData());
		File clip = MediaFixtures.clip(RuntimeEnvironment.getApplication().getCacheDir(), "cell.mp4", 320, 240, 3);
		VideoCropAndCutActivity cut = Robolectric.buildActivity(VideoCropAndCutActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				VideoCropAndCutActivity.class).putExtra("videopath", clip.getPath()).putExtra("frmpos", 1).putExtra("ratio_x", 1)
				.putExtra("ratio_y", 1)).setup().recreate().get(); // the device turned: Android makes the screen anew, keeping its player state
		idle();
		MediaFixtures.prepared(cut.videoView, 3000);
		View bar = cut.findViewById(R.id.seek_bar);
		drag(bar, 0, 18 + (bar.getWidth() - 36) / 3f, 20);
		pass(2);
		cut.findViewById(R.id.btnDone).performClick();
		MediaFixtures.waitFor(cut::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(cut).getResultCode());
		assertEquals(1, shadowOf(cut).getResultIntent().getIntExtra("frmpos", -1));
		CollageData cell = NewCMActivity.arrayList.get(1); // from 1 s for 2 s; the centred square, 240 px of the 320x240 frame
		// crop_X is (320 − 240) / 2 = 40, centring the 240 px square. The 1 s trim start leaves 2
		// of the 3 s.
		String[][] stored = {{"startTime", "1"}, {"durationTime", "2"}, {"crop_X", "40"}, {"crop_Y", "0"}, {"crop_width", "240"}, {"crop_height", "240"}};
		for (String[] f : stored) {
			// The fields are private, so they are read by reflection and compared as text,
			// whatever their numeric type.
			Field field = CollageData.class.getDeclaredField(f[0]);
			field.setAccessible(true);
			assertEquals(f[0], f[1], "" + field.get(cell));
		}
	}

	static Video_Crop start(Intent intent) throws Exception {
		File clip = MediaFixtures.clip(RuntimeEnvironment.getApplication().getCacheDir(), "picked.mp4", 320, 240, 3);
		Video_Crop crop = Robolectric.buildActivity(Video_Crop.class, intent.setClass(RuntimeEnvironment.getApplication(), Video_Crop.class)
				.putExtra("path", clip.getPath())).setup().get();
		idle();
		// The seek bar measures its thumbs against this 3000 ms, and the drag positions above
		// assume it.
		MediaFixtures.prepared(crop.videoView, 3000);
		return crop;
	}

	/** Taps Done and waits for ffmpeg; the screen must return RESULT_OK naming the new clip. */
	static File done(Video_Crop crop) throws Exception {
		// Runs the main-thread work due in the next 2 s before Done is tapped.
		pass(2);
		crop.findViewById(R.id.btn_createvideo).performClick();
		MediaFixtures.waitFor(crop::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		// Help.mVideoPath is static and names the clip the screen produced.
		return new File(Help.mVideoPath);
	}

	static void drag(View v, float x0, float x1, float y) {
		// All three events carry time 0, and the single move jumps straight to x1.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x1, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x1, y, 0));
	}
}
