/*
 * Robolectric tests with native graphics that drive the photo editor hub as a user would. Setup
 * resolves an ACTION_EDIT intent to ImageEditorActivity and starts it on a grey PNG. Each test
 * opens a tool by clicking a hub button, or an item of the crop dialog, and builds the activity
 * from the intent the hub started for a result. The test then works the tool through clicks, seek
 * bars and synthetic strokes. apply hands the tool's result back to the hub, and the checks read
 * pixels of the hub's static frame bitmap. toolIntent is set by each open and read by apply, so
 * apply must follow the open of the same tool.
 */
package com.escrow.editorpack;

import static android.graphics.Color.alpha;
import static android.graphics.Color.blue;
import static android.graphics.Color.green;
import static android.graphics.Color.red;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.video.collagemaker.MediaFixtures.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;

import com.escrow.BitmapUtils.Utils;
import com.example.fotoeditor.ColorFilterActivity;
import com.example.fotoeditor.PaperFilterActivity;
import com.example.fotoeditor.R;
import com.quanorel.DrawActivity;
import com.velnovo.BokehActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import crop.customViews.ImageCropActivity;
import crop.customViews.PaintAndCropActivity;
import view.singleFingerView.SingleFingerView;

/** Each tool opened from the hub the way a user does, used, applied, and its effect on the hub's photo. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorToolsTest {
	/**
	 * The photo is W x H pixels of GRAY; W/2, H/2 is its centre.
	 */
	static final int GRAY = 0xFF808080, W = 300, H = 200;
	ActivityController<ImageEditorActivity> hubController;
	ImageEditorActivity hub;
	Intent toolIntent;
	File photo;

	/** Another app hands a 300x200 grey PNG, typed only image/*, to whatever handles ACTION_EDIT of images. */
	@Before
	public void startHub() throws Exception {
		photo = png("photo.png", GRAY);
		Intent edit = new Intent(Intent.ACTION_EDIT).setDataAndType(Uri.fromFile(photo), "image/*");
		ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(edit, 0);
		assertEquals(ImageEditorActivity.class.getName(), ri.activityInfo.name);
		hubController = Robolectric.buildActivity(ImageEditorActivity.class, edit).setup();
		hub = hubController.get();
		assertEquals(GRAY, frame().getPixel(W / 2, H / 2));
	}

	static File png(String name, int color) throws Exception {
		// Keeping the photo in its own folder lets the save-failure test delete the folder too, so
		// the Uri cannot be written.
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photos/" + name);
		f.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	@Test
	public void colorFilterTintsThePhotoAtTheBarsOpacity() throws Exception {
		Activity tool = open(R.id.btn_color, ColorFilterActivity.class);
		thumb(tool, R.id.llpaperthumbs, Utils.mColors.length, 0).performClick(); // 50% red
		((SeekBar) tool.findViewById(R.id.seekBar1)).setProgress(128);
		View dv = ((ViewGroup) tool.findViewById(R.id.fl_main)).getChildAt(1);
		assertEquals(0.5f, dv.getAlpha(), 0.01f);
		apply(tool, R.id.apply_btn);
		// The red channel is (0x80 + 0xBF) / 2 = 0x9F and the green (0x80 + 0x40) / 2 = 0x60.
		int px = frame().getPixel(W / 2, H / 2); // grey, then half of the red tint (0xBF,0x40,0x40)
		assertEquals(0x9F, red(px), 4);
		assertEquals(0x60, green(px), 4);
	}

	@Test
	public void paperFilterBlendsThePaper() throws Exception {
		Activity tool = open(R.id.btn_paper, PaperFilterActivity.class);
		thumb(tool, R.id.llpaperthumbs, Utils.mPaperResId.length, 2).performClick(); // blue paper
		apply(tool, R.id.apply_btn);
		// Multiply blend per channel: red 0x80*0xA8/0xFF = 84 = 0x54 and blue 0x80*0xF0/0xFF = 120
		// = 0x78.
		int px = frame().getPixel(W / 2, H / 2); // grey multiplied by 0xA8C8F0
		assertEquals(0x54, red(px), 3);
		assertEquals(0x78, blue(px), 3);
	}

	/**
	 * Then a second hub opens another photo; back in the first, Save writes the first's edited photo to its Uri,
	 * as the PNG it was, and returns that Uri.
	 */
	@Test
	public void drawPaintsAStrokeOnlyOnApplyAndSaveWritesItBack() throws Exception {
		Activity tool = open(R.id.btn_draw, DrawActivity.class);
		thumb(tool, R.id.llh, 2 * Utils.mDrawColor.length, 0).performClick(); // red brush
		stroke(drawView(tool), 50, 100, 250, 100);
		// Before apply, the stroke lives only in the tool; the hub's photo is untouched.
		assertEquals(GRAY, frame().getPixel(150, 100));
		apply(tool, R.id.apply_btn);
		assertEquals(0xFFFF0000, frame().getPixel(150, 100));
		// 60 px above the stroke, outside the brush.
		assertEquals(GRAY, frame().getPixel(150, 40));

		// The frame bitmap is static, so a second hub replaces it. Resuming the first hub must
		// bring its own edited photo back before Save.
		hubController.pause();
		Intent other = new Intent(Intent.ACTION_EDIT).setDataAndType(Uri.fromFile(png("other.png", 0xFF0000FF)), "image/png");
		Robolectric.buildActivity(ImageEditorActivity.class, other).setup();
		assertEquals(0xFF0000FF, frame().getPixel(150, 100));
		hubController.resume();
		assertEquals(0xFFFF0000, frame().getPixel(150, 100));
		hub.findViewById(R.id.btn_save).performClick();
		assertTrue(hub.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(hub).getResultCode());
		assertEquals(Uri.fromFile(photo), shadowOf(hub).getResultIntent().getData());
		BitmapFactory.Options options = new BitmapFactory.Options();
		Bitmap saved = BitmapFactory.decodeFile(photo.getPath(), options);
		// The photo is written back in the format it came in.
		assertEquals("image/png", options.outMimeType);
		assertEquals(0xFFFF0000, saved.getPixel(150, 100));
		assertEquals(GRAY, saved.getPixel(150, 40));
	}

	@Test
	public void saveToAUriThatCantBeWrittenSaysSoAndStays() {
		// With the file and its folder gone, writing to the photo's Uri fails.
		photo.delete();
		photo.getParentFile().delete();
		hub.findViewById(R.id.btn_save).performClick();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.editor_save_failed), ShadowToast.getTextOfLatestToast());
		assertFalse(hub.isFinishing());
	}

	/** On a 320 dp screen the tools' top buttons each hold their word on one line; the Draw screen's bars show their track across the screen. */
	@Test
	@Config(qualifiers = "w320dp-h640dp-xxhdpi")
	public void toolButtonsFitTheirWordsAndTheDrawBarsSpanTheScreen() {
		Activity draw = open(R.id.btn_draw, DrawActivity.class);
		// Each tool is a fresh activity opened from the same hub.
		for (Activity tool : new Activity[] { draw, openCrop(1, PaintAndCropActivity.class), open(R.id.btn_color, ColorFilterActivity.class),
				open(R.id.btn_paper, PaperFilterActivity.class) }) {
			ViewGroup bar = tool.findViewById(R.id.top_bar);
			for (int i = 0; i < bar.getChildCount(); i++)
				assertEquals(1, ((Button) bar.getChildAt(i)).getLineCount());
		}
		SeekBar brush = draw.findViewById(R.id.brush_seekBar);
		// The seek bar is rendered over black, so a light pixel at 90% across its middle shows
		// that the track is drawn there.
		Bitmap shown = Bitmap.createBitmap(brush.getWidth(), brush.getHeight(), Bitmap.Config.ARGB_8888);
		shown.eraseColor(0xFF000000);
		brush.draw(new Canvas(shown));
		assertTrue(red(shown.getPixel(brush.getWidth() * 9 / 10, brush.getHeight() / 2)) > 32); // light on the dark bar
	}

	@Test
	public void drawUndoRemovesAStrokeAndRedoRestoresIt() {
		Activity tool = open(R.id.btn_draw, DrawActivity.class);
		stroke(drawView(tool), 50, 60, 250, 60);
		stroke(drawView(tool), 50, 140, 250, 140);
		// Two undos remove both strokes; one redo restores the first, at y 60, so only that stroke
		// reaches the photo.
		tool.findViewById(R.id.undo_btn).performClick();
		tool.findViewById(R.id.undo_btn).performClick();
		tool.findViewById(R.id.redo_btn).performClick();
		apply(tool, R.id.apply_btn);
		assertTrue(frame().getPixel(150, 60) != GRAY);
		assertEquals(GRAY, frame().getPixel(150, 140));
	}

	@Test
	public void bokehLaysTheOverlayOverThePhoto() throws Exception {
		Activity tool = open(R.id.btn_bokeh, BokehActivity.class);
		// The row holds two thumbs; index 1 is picked.
		thumb(tool, R.id.llh, 2, 1).performClick(); // bokeh_gold.png, at alpha 200
		apply(tool, R.id.btn_apply);
		int px = frame().getPixel(W / 2, H / 2);
		assertEquals(0xE4, red(px), 4);
		assertEquals(0x5A, blue(px), 4);
	}

	@Test
	public void shapeCropCutsTheShapeOut() throws Exception {
		Activity tool = openCrop(0, ImageCropActivity.class);
		thumb(tool, R.id.ll_hs, 2, 0).performClick(); // circle
		apply(tool, R.id.apply);
		Bitmap cut = frame();
		// The cut is as wide as the shape's shared static width.
		assertEquals(SingleFingerView.viewWidth, cut.getWidth());
		assertEquals(GRAY, cut.getPixel(cut.getWidth() / 2, cut.getHeight() / 2));
		// The corner pixel lies outside the circle, so it is transparent.
		assertEquals(0, alpha(cut.getPixel(2, 2)));
	}

	@Test
	public void paintAndCropCutsOutOpaquePixelsOfTheStrokesLeftAfterUndo() throws Exception {
		Activity tool = openCrop(1, PaintAndCropActivity.class);
		tool.findViewById(R.id.apply_btn).performClick(); // nothing drawn yet: nothing to cut, the screen stays
		assertEquals(tool.getString(R.string.editor_crop_draw_first), ShadowToast.getTextOfLatestToast());
		assertFalse(tool.isFinishing());
		thumb(tool, R.id.llh, Utils.mStrokeSizer.length - 1, 3).performClick(); // 30 px brush
		// Undo removes the second stroke, so only the first, from (60,50) to (240,150), is cut.
		stroke(drawView(tool), 60, 50, 240, 150);
		stroke(drawView(tool), 10, 190, 290, 180);
		tool.findViewById(R.id.undo_btn).performClick();
		apply(tool, R.id.apply_btn);
		Bitmap cut = frame();
		// 180 x 100 is the span of the remaining stroke's points: 240-60 by 150-50.
		assertEquals(180, cut.getWidth());
		assertEquals(100, cut.getHeight());
		// Cut pixel (90,50) is photo pixel (150,100), on the stroke. Pixel (170,5) is photo pixel
		// (230,55), far from the stroke, so it is transparent.
		assertEquals(GRAY, cut.getPixel(90, 50));
		assertEquals(0, alpha(cut.getPixel(170, 5)));
	}

	static Bitmap frame() {
		// Static, so it shows whichever hub set it last.
		return ImageEditorActivity.getFrameBitmap();
	}

	<T extends Activity> T open(int button, Class<T> tool) {
		hub.findViewById(button).performClick();
		return startTool(tool);
	}

	<T extends Activity> T openCrop(int item, Class<T> tool) {
		hub.findViewById(R.id.btn_crop).performClick();
		idle();
		// The crop button opens a list dialog, and the item index picks the crop tool.
		ListView list = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView();
		// The row view is freshly made by the adapter and passed with the item's position and id.
		list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
		return startTool(tool);
	}

	<T extends Activity> T startTool(Class<T> tool) {
		// Takes the intent the hub started for a result and checks that it names the expected
		// tool.
		toolIntent = shadowOf(hub).getNextStartedActivityForResult().intent;
		assertEquals(tool.getName(), toolIntent.getComponent().getClassName());
		T t = Robolectric.buildActivity(tool, toolIntent).setup().get();
		idle();
		return t;
	}

	/** Lays the screen out again and lets the tools' click debounce pass, then applies. */
	void apply(Activity tool, int button) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		tool.findViewById(button).performClick();
		assertTrue(tool.isFinishing());
		// Delivers the tool's result code and intent to the hub as the result of toolIntent.
		shadowOf(hub).receiveResult(toolIntent, shadowOf(tool).getResultCode(), shadowOf(tool).getResultIntent());
		idle();
	}

	/** Waits for a thumbnail row to fill, then returns the image of thumb i. */
	static View thumb(Activity tool, int row, int count, int i) throws InterruptedException {
		ViewGroup ll = tool.findViewById(row);
		// The thumbs are added asynchronously, so the row's count is polled until it is full.
		waitFor(() -> ll.getChildCount() == count);
		View v = ll.getChildAt(i);
		// When a thumb is a container with no click listener of its own, its first child is the
		// view that takes the click.
		return v instanceof ViewGroup && !v.hasOnClickListeners() ? ((ViewGroup) v).getChildAt(0) : v;
	}

	static View drawView(Activity tool) {
		// The drawing surface is the second child of rl_main.
		return ((ViewGroup) tool.findViewById(R.id.rl_main)).getChildAt(1);
	}

	static void stroke(View v, float x0, float y0, float x1, float y1) {
		// A down, ten evenly spaced moves and an up, in the view's own coordinates.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE,
					x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	static void idle() {
		// Runs the tasks queued on the main looper without moving the clock forward.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
