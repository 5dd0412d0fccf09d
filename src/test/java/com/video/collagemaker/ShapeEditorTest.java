/*
 * Robolectric tests that drive the shape editor, CreateShapeActivity, from the home screen's
 * button to a saved JPEG or MP4, and that add, style, move and remove its stickers. Each test gets
 * the editor from start. The helpers let a second of looper time pass before each tap, seek or
 * list tap and idle after it, so the shared debounce lets the input through. Screens the editor
 * starts are handled in one of two ways. picked hands a Uri back to a system pick. answer builds
 * the started activity, runs the test's steps on it and returns its result to the editor. saved
 * checks the file the editor then opens in VideoViewActivity. Native graphics mode gives the pixel
 * checks real bitmaps.
 */
package com.video.collagemaker;

import static com.video.collagemaker.TestUtil.idle;
import static com.video.collagemaker.TestUtil.pass;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.video.collagemaker.MediaFixtures.MediaProvider;
import com.view.AutoFitEditText;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stickers.CollageStickerGridActivity;

/** J14-J19 (and J20-J23, J25, J26 as it runs them): the shape editor from the home screen's shape button to a saved picture or video. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = {MediaFixtures.ShadowScanner.class, MediaFixtures.FolderAssets.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShapeEditorTest {
	// The Uri handed back from each photo pick, each time right after a picture is registered with
	// MediaProvider.
	static final String PHOTO = "content://media/external/images/media/1";
	final File dir = RuntimeEnvironment.getApplication().getCacheDir();

	/** A photo framed by the circle mask; each fill in turn, an effect set and cleared; saved as a JPEG. */
	@Test
	public void photoInAShapeFrameIsSavedAsJpg() throws Exception {
		CreateShapeActivity s = start();
		ImageView shape = s.findViewById(R.id.shape_image), effect = s.findViewById(R.id.effect_image);
		MediaFixtures.waitFor(() -> shape.getDrawable() != null); // the pink-blue gradient
		tap(s.findViewById(R.id.done));
		// Pressing done before any photo or video is added only shows a toast.
		assertEquals("Select Image or Video First", ShadowToast.getTextOfLatestToast());
		MediaProvider.register(MediaFixtures.picture(dir, "photo.jpg"));
		tap(s.findViewById(R.id.plus));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_selectimage));
		picked(s, PHOTO);
		answer(s, (Image_Crop2 c) -> { // the window's right edge dragged to the middle of the 64x48 photo
			View box = c.findViewById(R.id.crop_view);
			// Drags from 5 px inside the right edge to half the box width, at mid height. The crop
			// keeps half of the 64 px width, so it is 32x48.
			VideoCropTest.drag(box, box.getWidth() - 5, box.getWidth() / 2f, box.getHeight() / 2f);
			tap(c.findViewById(R.id.done));
		});
		assertArrayEquals(new int[]{32, 48}, new int[]{Help.mBitmap.getWidth(), Help.mBitmap.getHeight()});
		MediaFixtures.waitFor(() -> ((ImageView) s.findViewById(R.id.add)).getDrawable() != null);
		// Once a photo is in, the plus button is hidden.
		assertEquals(View.GONE, s.findViewById(R.id.plus).getVisibility());
		tap(s.findViewById(R.id.music_btn));
		// The music button refuses a photo and only shows a toast.
		assertEquals("Not For Image", ShadowToast.getTextOfLatestToast());

		tap(s.findViewById(R.id.shape_btn));
		assertEquals(View.VISIBLE, s.findViewById(R.id.shape_edit_lay).getVisibility());
		item(s.findViewById(R.id.shape_list), 0); // circle
		seek(s.findViewById(R.id.shape_opacity), 40);
		// Progress 40 shows as alpha 0.4. The bar is then set back to 100 before the fills are
		// tried.
		assertEquals(0.4f, shape.getAlpha(), 0.001);
		seek(s.findViewById(R.id.shape_opacity), 100);
		tap(s.findViewById(R.id.shape_bg));
		answer(s, (BacksActivity b) -> cell(b.findViewById(R.id.grid), 0));
		// The colour the blue back should show, read from its asset at (48, 48).
		int blue = BitmapFactory.decodeStream(s.getAssets().open("backs/back_blue.png")).getPixel(48, 48);
		// The shape's centre pixel matching that colour shows the back was drawn into the shape.
		MediaFixtures.waitFor(() -> centre(shape) == blue);
		tap(s.findViewById(R.id.shape_texture));
		answer(s, (TextureActivity t) -> cell(t.findViewById(R.id.grid), 2));
		// A texture clears the drawable and becomes a repeating background holding the very bitmap
		// the texture grid left in Help.mBitmap.
		assertNull(shape.getDrawable());
		assertSame(Help.mBitmap, ((BitmapDrawable) shape.getBackground()).getBitmap());
		assertEquals(Shader.TileMode.REPEAT, ((BitmapDrawable) shape.getBackground()).getTileModeX());
		tap(s.findViewById(R.id.shape_gallery));
		picked(s, PHOTO);
		// A photo used as a fill also goes through the cropper, which is kept so its crop can be
		// compared.
		Image_Crop2 crop = answer(s, (Image_Crop2 c) -> tap(c.findViewById(R.id.done)));
		assertFalse(Help.mBitmap.sameAs(crop.crop_view.getCroppedImage())); // blurred, as a background
		MediaFixtures.waitFor(() -> shape.getDrawable() != null);
		tap(s.findViewById(R.id.shape_gradient));
		// A lambda cannot assign local variables, so the two colours picked inside it come out
		// through this array.
		int[] ends = new int[2];
		answer(s, (GradientActivity g) -> {
			ends[0] = colour(g.findViewById(R.id.color1), Color.BLUE);
			ends[1] = colour(g.findViewById(R.id.color2), Color.YELLOW);
			tap(g.findViewById(R.id.rotate));
			tap(g.findViewById(R.id.rotate)); // top-bottom, top right-bottom left, right-left
			tap(g.findViewById(R.id.exchange));
			tap(g.findViewById(R.id.done));
		});
		// The gradient screen leaves its bitmap in Help.mBitmap; it is sampled at mid height near
		// both ends.
		Bitmap gradient = Help.mBitmap;
		int h = gradient.getHeight() / 2;
		assertTrue(near(ends[0], gradient.getPixel(2, h)) && near(ends[1], gradient.getPixel(gradient.getWidth() - 3, h))); // swapped: blue at the left
		MediaFixtures.waitFor(() -> near(centre(shape), gradient.getPixel(gradient.getWidth() / 2, gradient.getHeight() / 2)));
		int colour = colour(s.findViewById(R.id.shape_color), 0xFF2050C0);
		// A colour fill replaces the gradient: there is no drawable, and the background is a
		// ColorDrawable of the picked colour.
		assertNull(shape.getDrawable());
		assertEquals(colour, ((ColorDrawable) shape.getBackground()).getColor());

		tap(s.findViewById(R.id.effect_btn));
		// Effect 1 puts an image in the effect layer; effect 0 removes it again.
		item(s.findViewById(R.id.effect_list), 1);
		MediaFixtures.waitFor(() -> effect.getDrawable() != null);
		item(s.findViewById(R.id.effect_list), 0);
		assertNull(effect.getDrawable());

		tap(s.findViewById(R.id.done));
		File jpg = saved(s, "jpg");
		Bitmap saved = BitmapFactory.decodeFile(jpg.getPath());
		// The screen is 360dp at xxhdpi, 3 px per dp, so 360 × 3 gives a 1080 px wide picture.
		assertEquals(1080, saved.getWidth());
		assertTrue(near(colour, saved.getPixel(20, 20))); // the frame
		assertFalse(near(colour, saved.getPixel(540, 108))); // the photo, in the circle (a heart's frame covers it)
	}

	/** A video cut by Video_Crop, played and paused, given a song: ffmpeg lays the shape layer over it with the song's track. */
	@Test
	public void videoInAShapeFrameWithASongIsSavedAsMp4() throws Exception {
		CreateShapeActivity s = start();
		MediaProvider.register(MediaFixtures.clip(dir, "clip.mp4", 320, 240, 1));
		tap(s.findViewById(R.id.add_vi));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_selectvideo));
		// The Uri handed back from the video pick.
		picked(s, "content://media/external/video/media/1");
		answer(s, (Video_Crop c) -> {
			// The cropper's player is given a 1000 ms length before done is pressed.
			MediaFixtures.prepared(c.videoView, 1000);
			VideoCropTest.done(c);
		});
		VideoView video = s.findViewById(R.id.videoView);
		// The editor plays the path the cropper left in Help.mVideoPath.
		assertEquals(Help.mVideoPath, shadowOf(video).getVideoPath());
		tap(s.findViewById(R.id.play_pause));
		assertTrue(video.isPlaying());
		// While the video plays, the add image is hidden.
		assertEquals(View.GONE, s.findViewById(R.id.add).getVisibility());
		tap(s.findViewById(R.id.play_pause));
		assertFalse(video.isPlaying());

		File song = MediaFixtures.song(dir, "song.mp3", 2);
		MediaProvider.register(song);
		tap(s.findViewById(R.id.music_btn));
		answer(s, (MusicListActivity m) -> cell(m.findViewById(R.id.list), 0));
		// The song picked from the list is stored as its file path.
		assertEquals(song.getPath(), Help.mAudioPath);
		assertEquals("Music Set", ShadowToast.getTextOfLatestToast());
		tap(s.findViewById(R.id.shape_btn));
		// The colour fill for the shape layer, checked later in the first frame of the output.
		int colour = colour(s.findViewById(R.id.shape_color), 0xFF2050C0);

		String folder = Help.getFolderPath(s);
		File overlay = new File(folder, "temp/tempImg.png");
		// A folder where tempImg.png should go makes the first save fail. It is deleted before the
		// second done.
		assertTrue(overlay.mkdirs()); // the shape layer can't be written
		tap(s.findViewById(R.id.done));
		assertEquals("Saved Failed", ShadowToast.getTextOfLatestToast());
		// The failed save still closes the progress dialog.
		assertFalse(s.progress.isShowing());
		assertTrue(overlay.delete());
		// Tells Robolectric's media player shadow that temp/noAudio.mp4 lasts 1000 ms and prepares
		// with no delay, so a player opened on it during the save gets ready.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(folder + "/temp/noAudio.mp4"), new ShadowMediaPlayer.MediaInfo(1000, 0));
		tap(s.findViewById(R.id.done));
		// waitFor polls until the editor finishes after saving.
		MediaFixtures.waitFor(s::isFinishing);
		File mp4 = saved(s, "mp4");
		assertArrayEquals(new double[]{720, 720, 1}, MediaFixtures.probe(mp4), 0.1);
		assertEquals("22050,1", MediaFixtures.run("ffprobe", "-v", "error", "-select_streams", "a", "-show_entries",
				"stream=sample_rate,channels", "-of", "csv=p=0", mp4.getPath()).trim()); // the song's track, not the clip's
		File frame = new File(dir, "frame.png");
		// Extracts the first video frame as a PNG, so the shape layer's colour can be read near a
		// corner.
		MediaFixtures.run("ffmpeg", "-v", "error", "-i", mp4.getPath(), "-frames:v", "1", frame.getPath());
		assertTrue(near(colour, BitmapFactory.decodeFile(frame.getPath()).getPixel(10, 10))); // the shape layer
		// The save leaves no temp folder behind.
		assertFalse(new File(folder, "temp").exists());
	}

	/** Art, text, clip-art and photo stickers; the bars act on the selected one; drag, resize, rotate, flip, delete, edit. */
	@Test
	public void stickersAreAddedStyledMovedAndRemoved() throws Exception {
		CreateShapeActivity s = start();
		RelativeLayout stickers = s.findViewById(R.id.sticker_lay);
		tap(s.findViewById(R.id.art_btn));
		answer(s, (ArtActivity a) -> cell(a.findViewById(R.id.grid), 0));
		// An art pick passes its asset Uri through Help.Image_Path.
		assertEquals("file:///android_asset/art/art_circle.png", Help.Image_Path);
		// Stickers are children of sticker_lay in the order they are added: art 0, text 1, clip
		// art 2, photo 3.
		ImageView art = sticker(stickers, 0);
		MediaFixtures.waitFor(() -> art.getDrawable() != null);

		tap(s.findViewById(R.id.text_btn));
		// Holds the typeface and colour chosen inside the lambda, for comparison with the sticker
		// below.
		Object[] typed = new Object[2];
		answer(s, (CreateTextActivity2 t) -> {
			EditText edit = t.findViewById(R.id.edit_text);
			tap(t.findViewById(R.id.done));
			// Done with empty text only shows a toast; the screen stays open.
			assertEquals("Please Enter Text", ShadowToast.getTextOfLatestToast());
			assertFalse(t.isFinishing());
			edit.setText("Hello");
			Typeface plain = edit.getTypeface();
			// Taps the third font button.
			tap(((ViewGroup) t.findViewById(R.id.fonts)).getChildAt(2));
			((ColorPicker) t.findViewById(R.id.picker)).setColor(Color.GREEN);
			assertNotSame(plain, typed[0] = edit.getTypeface());
			typed[1] = edit.getCurrentTextColor();
			tap(t.findViewById(R.id.done));
		});
		// Adding a text sticker shows a toast hinting at double tap.
		assertEquals("Double Tap to Edit Text", ShadowToast.getTextOfLatestToast());
		AutoFitEditText text = (AutoFitEditText) ((RelativeLayout) stickers.getChildAt(1)).findViewById(R.id.edit_text);
		ImageView textBack = sticker(stickers, 1);
		assertEquals("Hello", text.getText().toString());
		assertArrayEquals(typed, new Object[]{text.getTypeface(), text.getCurrentTextColor()});
		// The green set on the picker changed the text colour from black.
		assertNotEquals(Color.BLACK, typed[1]);
		assertEquals(View.VISIBLE, s.findViewById(R.id.text_stick_control).getVisibility());
		tap(s.findViewById(R.id.text_fontstyle));
		Typeface typeface = text.getTypeface();
		item(s.findViewById(R.id.font_list), 1);
		assertNotSame(typeface, text.getTypeface());
		// The colour picked in the font colour dialog becomes the text colour.
		assertEquals(colour(s.findViewById(R.id.text_fontcolor), Color.RED), text.getCurrentTextColor());
		tap(s.findViewById(R.id.text_fontshadow));
		seek(s.findViewById(R.id.seek_shadow), 5);
		// Shadow bar progress 5 sets a shadow radius of 5.
		assertEquals(5f, text.getShadowRadius(), 0);
		assertEquals(colour(s.findViewById(R.id.shadow_color), Color.BLUE), text.getShadowColor());
		tap(s.findViewById(R.id.text_fontbg));
		item(s.findViewById(R.id.texture_list), 0);
		// Background texture 0 puts a BitmapDrawable behind the text. The none button removes it,
		// and a colour then gives a ColorDrawable.
		assertTrue(textBack.getBackground() instanceof BitmapDrawable);
		tap(s.findViewById(R.id.none));
		assertNull(textBack.getBackground());
		assertEquals(colour(s.findViewById(R.id.bg_color), Color.YELLOW), ((ColorDrawable) textBack.getBackground()).getColor());
		seek(s.findViewById(R.id.text_bg_opacity), 30);
		// Progress 30 gives alpha 0.3.
		assertEquals(0.3f, textBack.getAlpha(), 0.001);
		tap(s.findViewById(R.id.text_font3d));
		// The 3D button shows the sticker bar row used below, which acts on the selected sticker.
		assertEquals(View.VISIBLE, s.findViewById(R.id.stick_lay).getVisibility());

		tap(s.findViewById(R.id.sticker_btn));
		answer(s, (CollageStickerGridActivity g) -> cell(g.findViewById(R.id.gridView1), 1));
		// The clip-art sticker shows the very bitmap the grid put in Help.mBitmap.
		assertSame(Help.mBitmap, ((BitmapDrawable) sticker(stickers, 2).getDrawable()).getBitmap());
		MediaProvider.register(MediaFixtures.picture(dir, "photo.jpg"));
		tap(s.findViewById(R.id.image_btn));
		picked(s, PHOTO);
		answer(s, (Image_Crop2 c) -> tap(c.findViewById(R.id.done)));
		ImageView photo = sticker(stickers, 3);
		assertSame(Help.mBitmap, ((BitmapDrawable) photo.getDrawable()).getBitmap());
		// Four stickers are tracked in views as well as in the layout.
		assertEquals(4, s.views.size());

		seek(s.findViewById(R.id.stick_3dx), 60);
		seek(s.findViewById(R.id.stick_3dy), 20);
		seek(s.findViewById(R.id.stick_3dz), 270);
		// The x and y bars give 45 minus the progress, so 45 − 60 = −15 and 45 − 20 = 25. The z
		// bar at 270 gives −90.
		assertArrayEquals(new float[]{-15, 25, -90}, new float[]{photo.getRotationX(), photo.getRotationY(), photo.getRotation()}, 0);
		seek(s.findViewById(R.id.stick_color), 120);
		// Any colour bar value puts a colour matrix filter on the photo.
		assertTrue(photo.getColorFilter() instanceof ColorMatrixColorFilter);
		seek(s.findViewById(R.id.stick_opacity), 50);
		assertEquals(0.5f, photo.getAlpha(), 0.001);

		View artView = stickers.getChildAt(0), border = artView.findViewById(R.id.border);
		// Touching the art sticker's border selects it, and the bars load its values. An x bar of
		// 45 means 45 − 45 = 0, the art's unrotated state.
		touch(border, 0, MotionEvent.ACTION_DOWN, 100, 100);
		assertEquals(45, ((SeekBar) s.findViewById(R.id.stick_3dx)).getProgress()); // the art sticker's own bars
		float x = artView.getX(), y = artView.getY();
		// A move 200 px right and 150 px down shifts the sticker by the same amounts, to within
		// half a pixel.
		touch(border, 20, MotionEvent.ACTION_MOVE, 300, 250);
		touch(border, 30, MotionEvent.ACTION_UP, 300, 250);
		pass(1);
		assertArrayEquals(new float[]{x + 200, y + 150}, new float[]{artView.getX(), artView.getY()}, 0.5f);
		View mainLay = artView.findViewById(R.id.mainLay), resize = artView.findViewById(R.id.resize);
		int w = mainLay.getWidth(), h = mainLay.getHeight();
		// Dragging the resize handle 50 px to the right widens the main layout by 100, twice the
		// drag.
		touch(resize, 0, MotionEvent.ACTION_DOWN, 500, 500);
		touch(resize, 20, MotionEvent.ACTION_MOVE, 550, 500);
		pass(1);
		assertArrayEquals(new int[]{w + 100, h}, new int[]{mainLay.getWidth(), mainLay.getHeight()});
		Rect r = new Rect();
		artView.getGlobalVisibleRect(r);
		View rotate = artView.findViewById(R.id.rotate);
		// The rotate handle starts 100 px right of the sticker's centre, and the move brings it to
		// 100 px above the centre.
		touch(rotate, 0, MotionEvent.ACTION_DOWN, r.exactCenterX() + 100, r.exactCenterY());
		touch(rotate, 20, MotionEvent.ACTION_MOVE, r.exactCenterX() + 1, r.exactCenterY() - 100); // a quarter turn left, snapped
		assertEquals(-90f, artView.getRotation(), 0);
		touch(resize, 0, MotionEvent.ACTION_DOWN, 500, 500);
		touch(resize, 20, MotionEvent.ACTION_MOVE, 550, 500); // along the turned sticker's height
		pass(1);
		// After the quarter turn, the same 50 px drag grows the height by 100, while the width
		// keeps its earlier gain.
		assertArrayEquals(new int[]{w + 100, h + 100}, new int[]{mainLay.getWidth(), mainLay.getHeight()});
		tap(artView.findViewById(R.id.flip));
		// Flip mirrors the art image horizontally.
		assertEquals(-1f, art.getScaleX(), 0);

		View textBorder = stickers.getChildAt(1).findViewById(R.id.border);
		// Two taps 100 ms apart on the text sticker make the double tap that reopens the text
		// screen.
		for (int t = 0; t < 200; t += 100) {
			touch(textBorder, t, MotionEvent.ACTION_DOWN, 100, 100);
			touch(textBorder, t + 10, MotionEvent.ACTION_UP, 100, 100);
		}
		// The text screen reopens with the current text, and the edit comes back to the same
		// sticker.
		answer(s, (CreateTextActivity2 t) -> {
			EditText edit = t.findViewById(R.id.edit_text);
			assertEquals("Hello", edit.getText().toString());
			edit.setText("Hi");
			tap(t.findViewById(R.id.done));
		});
		assertEquals("Hi", text.getText().toString());

		// Selects the art sticker again so that close acts on it.
		touch(border, 0, MotionEvent.ACTION_DOWN, 100, 100);
		tap(artView.findViewById(R.id.close));
		// With the art gone, three children and three entries remain, and the text sticker is now
		// first in views.
		assertEquals(3, stickers.getChildCount());
		assertEquals(3, s.views.size());
		assertEquals("text", s.views.get(0).getThing());
	}

	// Opens the home screen offline, lets 2 s of start-up work run, then follows the shape button
	// into the editor.
	static CreateShapeActivity start() throws Exception {
		TestUtil.offline();
		Activity home = TestUtil.open(new Intent(RuntimeEnvironment.getApplication(), VideoCollegeMainActivity.class));
		pass(2);
		home.findViewById(R.id.shape).performClick();
		CreateShapeActivity s = (CreateShapeActivity) TestUtil.open(TestUtil.nextStarted());
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // home's permission request
		return s;
	}

	/** The editor finished and opened what it saved in VideoViewActivity. */
	static File saved(CreateShapeActivity s, String ext) throws Exception {
		Intent view = TestUtil.nextStarted();
		File f = new File(view.getStringExtra("videourl"));
		// The file must be in the save folder, named COLLIMG_ followed by digits and the given
		// extension. The editor must be finishing, and the intent must open the viewer.
		assertEquals(new File(Help.getFolderPath(s)), f.getParentFile());
		assertTrue(f.getName(), f.getName().matches("COLLIMG_\\d+\\." + ext));
		assertTrue(s.isFinishing());
		assertTrue(TestUtil.open(view) instanceof VideoViewActivity);
		return f;
	}

	/** A tap a second after the last one (the editor's buttons share a debounce). */
	static void tap(View v) {
		pass(1);
		assertTrue(v.performClick());
		idle();
	}

	/** Taps an item of a list or grid once it is laid out. */
	static void cell(AdapterView<?> list, int i) {
		pass(1);
		// Passes the row's view, position and id, as a real tap on the row would.
		assertTrue(list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i)));
		idle();
	}

	static void item(RecyclerView list, int i) {
		pass(1);
		// Only bound view holders are found, so position i must already be laid out.
		tap(list.findViewHolderForAdapterPosition(i).itemView);
	}

	/** The user touches the bar at value p. */
	static void seek(SeekBar bar, int p) {
		pass(1);
		// Maps p onto the padded track. For example, width 300, padding 20 on each side and max
		// 100 put p 40 at 20 + 260 × 40 / 100 = 124.
		float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * p / (float) bar.getMax();
		touch(bar, 0, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f);
		touch(bar, 10, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f);
		// The touch must land the bar exactly on p.
		assertEquals(p, bar.getProgress());
	}

	static void touch(View v, long t, int action, float x, float y) {
		// The offset t orders the events of one gesture in time, so each move or up comes after
		// its down.
		long now = SystemClock.uptimeMillis() + t;
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		idle();
	}

	/** Picks colour c on the colour dialog the view opens; returns the colour the picker gives. */
	static int colour(View opener, int c) {
		tap(opener);
		Dialog d = ShadowDialog.getLatestDialog();
		ColorPicker picker = d.findViewById(R.id.picker);
		picker.setColor(c);
		tap(d.findViewById(R.id.ok));
		// OK must close the dialog.
		assertFalse(d.isShowing());
		// Returns the picker's own value rather than c.
		return picker.getColor();
	}

	static ImageView sticker(RelativeLayout stickers, int i) {
		return stickers.getChildAt(i).findViewById(R.id.sticker);
	}

	static int centre(ImageView v) {
		// Returns 0 when the image has no bitmap drawable, so waitFor keeps polling.
		Bitmap b = v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap() : null;
		return b == null ? 0 : b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	static boolean near(int a, int b) {
		// Each channel must differ by less than 12. For example, 0xFF2050C0 and 0xFF2A50B8 differ
		// by 10, 0 and 8, so they count as near.
		return Math.abs(Color.red(a) - Color.red(b)) < 12 && Math.abs(Color.green(a) - Color.green(b)) < 12 && Math.abs(Color.blue(a) - Color.blue(b)) < 12;
	}

	/** The system picker the editor started hands back the chosen item. */
	static void picked(Activity s, String uri) {
		Intent pick = shadowOf(s).getNextStartedActivity();
		// The editor must have started a pick, which then gets an OK result carrying the Uri.
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(s).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
		idle();
	}

	// Steps a test runs on a started screen; they may throw, so asset reads and assertions can sit
	// inside.
	interface User<T> {
		void on(T screen) throws Exception;
	}

	/** Runs the screen s started, lets the user work on it, hands its result back to s and ends it, as Android does. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T answer(Activity s, User<T> user) throws Exception {
		Intent started = shadowOf(s).getNextStartedActivity();
		// Builds the started intent's component class with that intent and runs it through setup.
		ActivityController<T> screen = Robolectric.buildActivity((Class<T>) Class.forName(started.getComponent().getClassName()), started).setup();
		idle();
		T p = screen.get();
		user.on(p);
		// The test's steps must have finished the screen.
		assertTrue(p.isFinishing());
		// The screen is paused, its result handed back, and only then stopped and destroyed, the
		// order in which Android returns to the editor.
		screen.pause();
		shadowOf(s).receiveResult(started, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		screen.stop().destroy();
		idle();
		return p;
	}
}
