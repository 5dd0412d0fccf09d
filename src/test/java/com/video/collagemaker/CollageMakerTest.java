/*
 * Robolectric tests with native graphics and custom shadows for media scanning and assets, driving
 * the collage editor. editor() opens the template grid once per test and starts NewCMActivity for
 * a template. photo() and video() fill cells through the pick dialogs; video() also runs
 * Video_Crop and waits for the cell's audio track. tap, click and row advance the clock past
 * debounces and idle the main looper. Most checks read NewCMActivity's static lists, so their
 * state outlives an editor. ffmpeg and ffprobe, run through MediaFixtures, check the files
 * produced.
 */
package com.video.collagemaker;

import static com.video.collagemaker.MediaFixtures.probe;
import static com.video.collagemaker.TestUtil.idle;
import static com.video.collagemaker.TestUtil.pass;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.video.collagemaker.model.CollageData;
import com.video.collagemaker.newfrags.CM_Fragment;

import java.io.File;
import java.util.function.Consumer;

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
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The collage editor as a user runs it, from the template grid to the saved file (J6-J13). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = {MediaFixtures.ShadowScanner.class, MediaFixtures.FolderAssets.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageMakerTest {
    final Application app = RuntimeEnvironment.getApplication();
    // The template grid screen, opened on the first editor() call and reused for every later one.
    Activity frames;
    NewCMActivity ed;
    ActivityController<NewCMActivity> edc;
    // Numbers each clip file so every pick is a new file.
    int clips;
    boolean silent; // the next clip's track is not found
    Runnable meanwhile = () -> {}; // what the user does while a cropped clip's track is made

    @Before
    public void freshProcess() {
        NewCMActivity.isVideoCrop = false; // a static that only the back button resets
        MediaFixtures.playerMeasuresFiles();
    }

    /** J6: each template's cells, laid out in the 1080 px canvas, have the 720-frame sizes the video chain is built on. */
    @Test
    public void eachTemplateOpensTheEditorWithItsCells() throws Exception {
        // Cell count of each template, by grid position; there are 22, matching the grid's count.
        int[] cells = {2, 2, 3, 3, 3, 3, 3, 3, 4, 4, 4, 2, 2, 2, 2, 4, 4, 4, 4, 4, 4, 4};
        for (int t = 0; t < cells.length; t++) {
            editor(t);
            assertEquals("template " + t, cells[t], NewCMActivity.arrayList.size());
            for (int i = 0; i < cells[t]; i++) {
                View cell = NewCMActivity.thumbs.get(i);
                // CM_Fragment sizes are in the 720 px frame, and the cells on the 1080 px canvas
                // are 1.5 times that, e.g. 360 becomes 540 px, within 1 px.
                assertEquals(t + "/" + i, CM_Fragment.widths.get(i) * 3 / 2f, cell.getWidth(), 1);
                assertEquals(t + "/" + i, CM_Fragment.heights.get(i) * 3 / 2f, cell.getHeight(), 1);
            }
            // Each editor is destroyed before the next template opens.
            edc.pause().stop().destroy();
        }
    }

    /** J7: a photo and a cropped video fill the cells, the video plays and its track is extracted; clear empties a cell again. */
    @Test
    public void cellsTakeAPhotoOrACroppedVideoAndClearEmptiesThem() throws Exception {
        editor(0);
        photo(0);
        assertTrue(NewCMActivity.arrayList.get(0).getIsImage());
        assertEquals(View.GONE, NewCMActivity.plusbtns.get(0).getVisibility());
        String clip = video(1);
        // The crop output is 360x720.
        assertArrayEquals(new double[]{360, 720, 1}, probe(new File(clip)), 0.1);
        assertEquals(clip, shadowOf(NewCMActivity.videoViews.get(1)).getVideoPath());
        assertEquals(View.VISIBLE, NewCMActivity.video_lays.get(1).getVisibility());
        String track = NewCMActivity.arrayList.get(1).getAudioPath();
        // The track is named after its cell index.
        assertEquals(Help.getFolderPath(app) + "/temp/Audio1.aac", track);
        // ffprobe prints one stream type per line: here a single audio stream.
        assertEquals("audio\n", MediaFixtures.run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "csv=p=0", track));
        tap(NewCMActivity.play_pauses.get(1));
        assertTrue(NewCMActivity.videoViews.get(1).isPlaying());
        assertEquals(View.GONE, NewCMActivity.video_thumbs.get(1).getVisibility());
        tap(NewCMActivity.play_pauses.get(1));
        assertFalse(NewCMActivity.videoViews.get(1).isPlaying());

        // Deleting resets each cell to an empty image cell with its plus button back.
        for (int cell = 0; cell < 2; cell++) {
            tap(NewCMActivity.delbtns.get(cell));
            CollageData d = NewCMActivity.arrayList.get(cell);
            assertNull(d.getVideoUrl());
            assertTrue(d.getIsImage());
            assertEquals(View.VISIBLE, NewCMActivity.plusbtns.get(cell).getVisibility());
        }
        assertNull(NewCMActivity.thumbs.get(0).getDrawable());
        int dialogs = ShadowDialog.getShownDialogs().size();
        tap(ed.findViewById(R.id.btnRatio));
        tap(ed.findViewById(R.id.r45)); // no video left to re-crop, and the mask is rebuilt a second later
        pass(1);
        // No dialog appears, since no video is left.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(View.GONE, NewCMActivity.video_lays.get(1).getVisibility());
        tap(ed.findViewById(R.id.done));
        assertEquals("Please add Video or Image...", ShadowToast.getTextOfLatestToast());
    }

    /** J7: a cell's track, extracted or made silent, stays with that cell when another is cleared while ffmpeg makes it. */
    @Test
    public void aTrackStaysWithItsCellWhenAnotherIsClearedMeanwhile() throws Exception {
        editor(0);
        // The meanwhile action runs after the crop result is delivered and before the track is
        // ready.
        meanwhile = () -> NewCMActivity.delbtns.get(1).performClick();
        video(0);
        assertEquals(Help.getFolderPath(app) + "/temp/Audio0.aac", NewCMActivity.arrayList.get(0).getAudioPath());
        // No audio track is registered for the next clip, so its track is made silent and ends in
        // .ogg.
        silent = true;
        meanwhile = () -> NewCMActivity.delbtns.get(0).performClick();
        video(1);
        assertEquals(Help.getFolderPath(app) + "/temp/Audio1.ogg", NewCMActivity.arrayList.get(1).getAudioPath());
    }

    /** J8: border width and opacity change the frame mask; each background source colours it. */
    @Test
    public void frameToolsSetBorderOpacityAndBackground() throws Exception {
        editor(10); // four 540 px cells
        tap(ed.findViewById(R.id.btnBorder));
        assertEquals(View.VISIBLE, ed.findViewById(R.id.frame_lay).getVisibility());
        // A point inside a cell: the mask is transparent there before the border widens.
        assertEquals(0, Color.alpha(mask(100, 270)));
        View width = ed.findViewById(R.id.seekBorderWidth);
        // Drags the width bar from its left end to its right end.
        VideoCropTest.drag(width, 0, width.getWidth(), width.getHeight() / 2f);
        assertEquals(0xfff1f1f1, mask(100, 270)); // the stroke grew from 7 to 157 px

        tap(ed.findViewById(R.id.shape_color));
        Dialog colors = ShadowDialog.getLatestDialog();
        ((ColorPicker) colors.findViewById(R.id.picker)).setColor(Color.RED);
        tap(colors.findViewById(R.id.ok));
        // The colour goes to the border's background and shows in the mask's corner.
        assertEquals(Color.RED, ((ColorDrawable) ed.bg_border.getBackground()).getColor());
        assertEquals(Color.RED, mask(10, 10));

        tap(ed.findViewById(R.id.shape_texture));
        result(started(TextureActivity.class.getName()), a -> click(a.findViewById(R.id.grid), 0));
        Bitmap tile = ((BitmapDrawable) ed.bg_border.getBackground()).getBitmap();
        // The texture tile is the bitmap shared through Help.mBitmap.
        assertSame(Help.mBitmap, tile);
        assertEquals(tile.getPixel(10, 10), mask(10, 10));

        tap(ed.findViewById(R.id.shape_bg));
        result(started(BacksActivity.class.getName()), a -> click(a.findViewById(R.id.grid), 0));
        // The backdrop loads asynchronously, so the test polls until it is set.
        MediaFixtures.waitFor(() -> ed.bg_border.getDrawable() != null);
        Bitmap back = BitmapFactory.decodeStream(app.getAssets().open("backs/" + app.getAssets().list("backs")[0]));
        // The first backs asset is compared with the mask's centre.
        assertEquals(back.getPixel(48, 48), mask(540, 540));

        tap(ed.findViewById(R.id.shape_gallery));
        File jpg = MediaFixtures.picture(app.getCacheDir(), "bg.jpg");
        shadowOf(ed).receiveResult(started("image/*"), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));
        idle();
        assertEquals(Uri.fromFile(jpg), Help.mUri);
        result(started(Image_Crop2.class.getName()), a -> a.findViewById(R.id.done).performClick());
        assertSame(Help.mBitmap, ((BitmapDrawable) ed.bg_border.getDrawable()).getBitmap());
        assertEquals(64, Help.mBitmap.getWidth());

        // Kept to check that the gradient rebuilds the mask bitmap.
        Bitmap before = ((BitmapDrawable) ed.img_border.getDrawable()).getBitmap();
        tap(ed.findViewById(R.id.shape_gradient));
        result(started(GradientActivity.class.getName()), a -> a.findViewById(R.id.done).performClick());
        assertSame(Help.mBitmap, ((BitmapDrawable) ed.bg_border.getDrawable()).getBitmap());
        assertNotEquals(before, ((BitmapDrawable) ed.img_border.getDrawable()).getBitmap());
        tap(ed.findViewById(R.id.btnOpacity));
        View opacity = ed.findViewById(R.id.seekOpacity);
        // Drags the opacity bar from its right end to the middle, so the border alpha is about 0.5
        // and the mask alpha 128.
        VideoCropTest.drag(opacity, opacity.getWidth(), opacity.getWidth() / 2f, opacity.getHeight() / 2f);
        assertEquals(0.5f, NewCMActivity.boadors.get(0).getAlpha(), 0.03f);
        assertEquals(128, Color.alpha(mask(100, 270)), 8);
    }

    /** J9: a clip-art sticker is dragged, resized, rotated, flipped and deleted; a text sticker is edited by a double tap. */
    @Test
    public void stickersAndTextAreAddedMovedAndEdited() throws Exception {
        editor(0);
        tap(ed.findViewById(R.id.btnSticker));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.sticker));
        Intent grid = started("stickers.CollageStickerGridActivity");
        assertEquals("Animals", grid.getStringExtra("folderName"));
        result(grid, a -> click(a.findViewById(R.id.gridView1), 0));
        // The sticker's views: sticker_lay, then the rotating root, then lay. lay's children are
        // the image at 0, text at 1, then border, close, flip, resize and rotate at 2 to 6.
        ViewGroup root = (ViewGroup) ed.sticker_lay.getChildAt(0);
        ViewGroup lay = (ViewGroup) root.getChildAt(0);
        assertSame(Help.mBitmap, ((BitmapDrawable) ((ImageView) lay.getChildAt(0)).getDrawable()).getBitmap());
        View border = lay.getChildAt(2), close = lay.getChildAt(3), flip = lay.getChildAt(4), resize = lay.getChildAt(5), rotate = lay.getChildAt(6);
        // Lets the new sticker lay out before its position is read.
        pass(1);
        float x = root.getX(), y = root.getY();
        // A drag of (100, 50) on the border moves the root by the same amount.
        touch(border, 300, 300, 400, 350);
        pass(1);
        assertEquals(x + 100, root.getX(), 1);
        assertEquals(y + 50, root.getY(), 1);
        assertEquals(View.VISIBLE, close.getVisibility());
        int w = lay.getWidth();
        touch(resize, 500, 500, 560, 500);
        // Dragging the resize handle 60 px grows the width by twice that, 120.
        assertEquals(w + 120, lay.getLayoutParams().width);
        pass(1);
        int[] c = new int[2];
        root.getLocationOnScreen(c);
        float cx = c[0] + root.getWidth() / 2f, cy = c[1] + root.getHeight() / 2f;
        // The finger moves from due right of the centre to (5, -100), and atan2(-100, 5) is about
        // -87.1 degrees.
        touch(rotate, cx + 100, cy, cx + 5, cy - 100); // a quarter turn less 3 degrees snaps to it
        assertEquals(-90, root.getRotation(), 0);
        int h = lay.getHeight();
        touch(resize, 500, 500, 560, 500); // along the turned sticker's height
        // The width keeps its first resize; on the turned sticker, only the height grows by 120.
        assertArrayEquals(new int[]{w + 120, h + 120}, new int[]{lay.getLayoutParams().width, lay.getLayoutParams().height});
        tap(flip);
        // Flip mirrors the image child with scaleX -1.
        assertEquals(-1, lay.getChildAt(0).getScaleX(), 0);
        tap(close);
        assertEquals(0, ed.sticker_lay.getChildCount());

        tap(ed.findViewById(R.id.btnSticker));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.text));
        Intent text = started(CreateTextActivity2.class.getName());
        // A new text sticker starts with empty text.
        assertEquals("", text.getStringExtra("text"));
        result(text, a -> write(a, "Hello"));
        assertEquals("Double Tap to Edit Text", ShadowToast.getTextOfLatestToast());
        lay = (ViewGroup) ((ViewGroup) ed.sticker_lay.getChildAt(0)).getChildAt(0);
        TextView words = (TextView) lay.getChildAt(1);
        assertEquals("Hello", words.getText().toString());
        long t = SystemClock.uptimeMillis();
        // Two down/up pairs 100 ms apart at the same point form a double tap on the border child.
        for (int i = 0; i < 2; i++) {
            lay.getChildAt(2).dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_DOWN, 300, 300, 0));
            lay.getChildAt(2).dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i + 50, MotionEvent.ACTION_UP, 300, 300, 0));
        }
        Intent edit = started(CreateTextActivity2.class.getName());
        assertEquals("Hello", edit.getStringExtra("text"));
        result(edit, a -> write(a, "Bye"));
        assertEquals("Bye", words.getText().toString());
    }

    /** J10: each ratio reshapes every template's canvas into whole, even cell heights; a video cell is then re-cropped to its new size or deleted through the ratio dialog. */
    @Test
    public void ratiosResizeTheFrameAndRecropOrDeleteVideos() throws Exception {
        int[] ids = {R.id.r45, R.id.r916, R.id.r169, R.id.r34, R.id.r43, R.id.r11};
        // The expected c_h / c_w for each button, e.g. r45 gives 5/4 and r169 gives 9/16.
        float[] shapes = {5 / 4f, 16 / 9f, 9 / 16f, 4 / 3f, 3 / 4f, 1};
        for (int t = 21; t >= 0; t--) { // template 0 stays open for the videos
            editor(t);
            tap(ed.findViewById(R.id.btnRatio));
            for (int i = 0; i < ids.length; i++) {
                tap(ed.findViewById(ids[i]));
                pass(1);
                View canvas = ed.findViewById(R.id.inner_lay), main = ed.findViewById(R.id.main);
                assertEquals(shapes[i], ed.c_h / (float) ed.c_w, 0.01); // the -aspect the save passes
                assertEquals(ed.c_h / (float) ed.c_w, canvas.getHeight() / (float) canvas.getWidth(), 0.01);
                // The canvas fills the main area along one side.
                assertTrue(canvas.getWidth() == main.getWidth() || canvas.getHeight() == main.getHeight());
                for (int cell = 0; cell < NewCMActivity.arrayList.size(); cell++) {
                    int h = ed.tempHeights.get(cell) * ed.c_h; // the 720 px frame's cell on a c_h high canvas
                    // For example, tempHeight 360 on c_h 1080 gives 388800, which is 270 * 1440,
                    // and 388800 / 720 = 540.
                    assertEquals(t + "/" + cell + " on " + ed.c_h, 0, h % 1440); // a whole, even height: 4:2:0 video's
                    assertEquals(h / 720, (int) CM_Fragment.heights.get(cell));
                    // Each thumb's height is its share of 720 of the canvas's height.
                    assertEquals(canvas.getHeight() * ed.tempHeights.get(cell) / 720f, NewCMActivity.thumbs.get(cell).getHeight(), 1);
                }
            }
            if (t > 0) edc.pause().stop().destroy();
        }
        video(0);
        video(1);
        // With videos in cells, a ratio tap lists them in a dialog to re-crop or delete.
        tap(ed.findViewById(R.id.r45));
        ListView rows = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        assertEquals(2, rows.getCount());
        tap(row(rows, 0).findViewById(R.id.edit_video));
        Intent crop = started(Video_Crop.class.getName());
        assertEquals(360, crop.getIntExtra("rx", 0));
        // Cell 0 at 4:5: 720 * 5 / 4 = 900.
        assertEquals(900, crop.getIntExtra("ry", 0));
        String recropped = crop(crop);
        assertEquals(recropped, NewCMActivity.arrayList.get(0).getVideoUrl());
        assertArrayEquals(new double[]{360, 900, 1}, probe(new File(recropped)), 0.1);
        // After the re-crop, the dialog reopens and lists only the video still left.
        rows = ShadowDialog.getLatestDialog().findViewById(R.id.list); // reopened for the other video
        assertEquals(1, rows.getCount());
        tap(row(rows, 0).findViewById(R.id.delete_video));
        assertNull(NewCMActivity.arrayList.get(1).getVideoUrl());
        assertTrue(NewCMActivity.arrayList.get(1).getIsImage());
        assertEquals(View.VISIBLE, NewCMActivity.plusbtns.get(1).getVisibility());
        // Deleting the last listed video closes the dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** J11: two photos always swap; a video swaps only with a cell of its size. */
    @Test
    public void swapExchangesCellsOfTheSameSizeOrTwoPhotos() throws Exception {
        editor(4); // two 360x360 cells over a 720x360 one
        tap(ed.findViewById(R.id.btnSwap));
        // Before any cell is filled, swap only shows this toast.
        assertEquals("Select Image or Video First", ShadowToast.getTextOfLatestToast());
        String clip = video(0);
        photo(1);
        photo(2);
        CollageData v = NewCMActivity.arrayList.get(0), p1 = NewCMActivity.arrayList.get(1), p2 = NewCMActivity.arrayList.get(2);
        // The video cell and the photo cell are both 360x360, so they swap.
        swap(0, 1);
        assertSame(p1, NewCMActivity.arrayList.get(0));
        assertSame(v, NewCMActivity.arrayList.get(1));
        assertEquals(clip, shadowOf(NewCMActivity.videoViews.get(1)).getVideoPath());
        assertEquals(View.VISIBLE, NewCMActivity.video_lays.get(1).getVisibility());
        assertEquals(View.GONE, NewCMActivity.video_lays.get(0).getVisibility());
        // The video, now in a 360x360 cell, cannot go to the 720x360 cell.
        swap(1, 2);
        assertEquals("Video Can't Swap with different ratio", ShadowToast.getTextOfLatestToast());
        assertSame(v, NewCMActivity.arrayList.get(1));
        // Two photos swap whatever their cells' sizes.
        swap(0, 2);
        assertSame(p2, NewCMActivity.arrayList.get(0));
        assertSame(p1, NewCMActivity.arrayList.get(2));
    }

    /** J12: the music dialog offers the cell's track, or a song from the list played from the seek bar's second. */
    @Test
    public void musicIsACellsTrackOrASongFromItsStartOffset() throws Exception {
        editor(1);
        photo(1);
        tap(ed.findViewById(R.id.btnMusic));
        // Only a photo is placed, so there is no track to offer.
        assertEquals("Not For Image", ShadowToast.getTextOfLatestToast());
        video(0);
        tap(ed.findViewById(R.id.btnMusic));
        Dialog tracks = ShadowDialog.getLatestDialog();
        ListView rows = tracks.findViewById(R.id.lvAudioTrack);
        // One row per video cell.
        assertEquals(1, rows.getCount());
        View row = row(rows, 0);
        assertEquals("Track :1", ((TextView) row.findViewById(R.id.tvAudioTrack)).getText().toString());
        tap(row.findViewById(R.id.rev_layout));
        // Picking the row makes the cell's track the collage's music.
        assertEquals(NewCMActivity.arrayList.get(0).getAudioPath(), NewCMActivity.mVideoAudio);

        File song = new File(app.getCacheDir(), "song.m4a"); // a second of silence, then a tone
        // The sample is 0 while t < 1 and a 440 Hz sine after, for 3 s; the commas are escaped for
        // ffmpeg's filter syntax.
        MediaFixtures.run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "aevalsrc=if(lt(t\\,1)\\,0\\,sin(2*PI*440*t)):d=3", song.getPath());
        MediaFixtures.MediaProvider.register(song);
        tap(tracks.findViewById(R.id.btn_addmusic));
        // The flag is set before the music list opens.
        assertTrue(Help.mMusicForCollage);
        result(started(MusicListActivity.class.getName()), a -> click(a.findViewById(R.id.list), 0));
        assertEquals(song.getPath(), NewCMActivity.mVideoAudio);
        assertEquals(View.VISIBLE, ed.findViewById(R.id.music_lay).getVisibility());
        assertEquals("song", text(R.id.songName));
        assertEquals("00:03", text(R.id.endTime));
        View seek = ed.findViewById(R.id.seek_player);
        // 45% of a 3 s song is 1.35 s, which shows as second 1.
        VideoCropTest.drag(seek, 0, seek.getWidth() * 0.45f, seek.getHeight() / 2f);
        assertEquals("1", NewCMActivity.startDuration);
        assertEquals("00:01", text(R.id.startTime));
        tap(ed.play_pause);
        assertTrue(ed.mPlayer.isPlaying());

        File out = save(); // the collage's second is the song's second second: the tone
        String volume = MediaFixtures.run("ffmpeg", "-i", out.getPath(), "-af", "volumedetect", "-f", "null", "-");
        // volumedetect prints max_volume in dB, and the regex pulls out the number. Above -20 dB
        // means the tone, not silence, is in the clip.
        assertTrue(volume, Double.parseDouble(volume.replaceAll("(?s).*max_volume: (\\S+) dB.*", "$1")) > -20);
    }

    /** J13: photos only are saved as a JPEG of the canvas, then shown. */
    @Test
    public void photosAreSavedAsAPicture() throws Exception {
        editor(3);
        for (int cell = 0; cell < 3; cell++) photo(cell);
        tap(ed.findViewById(R.id.done));
        Intent viewer = started(VideoViewActivity.class.getName());
        File jpg = new File(viewer.getStringExtra("videourl"));
        assertEquals(Help.getFolderPath(app), jpg.getParent());
        // Photo-only collages are named COLLAGE_<digits>.jpg.
        assertTrue(jpg.getName(), jpg.getName().matches("COLLAGE_\\d+\\.jpg"));
        Bitmap saved = BitmapFactory.decodeFile(jpg.getPath());
        assertEquals(1080, saved.getWidth());
        assertEquals(1080, saved.getHeight());
        // Near the top edge, the pixel shows the frame's colour, red 0xf1 within 8.
        assertEquals(0xf1, Color.red(saved.getPixel(540, 2)), 8); // the frame's top edge
        assertTrue(ed.isFinishing());
        // Opening the viewer's intent shows the saved picture.
        assertNotNull(((ImageView) TestUtil.open(viewer).findViewById(R.id.ivScreen)).getDrawable());
    }

    /** J13: with a video, each template's ffmpeg chain makes a 720x720 clip with the video's track, then shows it. */
    @Test
    public void collagesWithAVideoAreSavedForTwoThreeAndFourCells() throws Exception {
        // Per the cells table, templates 0, 5 and 19 have 2, 3 and 4 cells.
        for (int t : new int[]{0, 5, 19}) {
            editor(t);
            int cells = NewCMActivity.arrayList.size();
            for (int cell = 0; cell < cells; cell++) {
                // The last cell takes the video and the others take photos.
                if (cell == cells - 1) video(cell);
                else photo(cell);
            }
            File out = save();
            assertArrayEquals("template " + t, new double[]{720, 720, 1}, probe(out), 0.1);
            assertEquals("video\naudio\n", MediaFixtures.run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "csv=p=0", out.getPath()));
            // The temp folder of tracks is gone after the save.
            assertFalse(new File(Help.getFolderPath(app), "temp").exists());
        }
    }

    /** J10, J13: at 9:16 a video in template 7's half-height cell is re-cropped to the new cell, and the clip saved has the canvas's size and shape. */
    @Test
    public void aVideoCollageIsSavedAtARatio() throws Exception {
        editor(7); // a 360x720 cell beside two 360x360 ones
        photo(0);
        video(1);
        photo(2);
        tap(ed.findViewById(R.id.btnRatio));
        tap(ed.findViewById(R.id.r916));
        Dialog recrop = ShadowDialog.getLatestDialog();
        // The re-crop dialog shows the 9:16 icon.
        assertEquals(R.drawable.icon_916, shadowOf(((ImageView) recrop.findViewById(R.id.ratio_img)).getDrawable()).getCreatedFromResId());
        tap(row(recrop.findViewById(R.id.list), 0).findViewById(R.id.edit_video));
        // A half-height cell at 9:16 on a 720 px width: 1280 / 2 = 640.
        assertArrayEquals(new double[]{360, 640, 1}, probe(new File(crop(started(Video_Crop.class.getName())))), 0.1);
        File out = save();
        assertArrayEquals(new double[]{720, 1280, 1}, probe(out), 0.1);
        // ffprobe reports the stream's display aspect ratio.
        assertEquals("9:16\n", MediaFixtures.run("ffprobe", "-v", "error", "-select_streams", "v", "-show_entries", "stream=display_aspect_ratio", "-of", "csv=p=0", out.getPath()));
    }

    void editor(int template) throws Exception {
        if (frames == null) frames = TestUtil.open(new Intent(app, CollageFrameSelectionActivity.class)); // as home's start button opens it
        AdapterView<?> grid = frames.findViewById(R.id.grid);
        // The grid must offer all 22 templates.
        assertEquals(22, grid.getCount());
        click(grid, template);
        // Builds the editor from the intent the grid started, so it gets the template's extras.
        edc = Robolectric.buildActivity(NewCMActivity.class, started(NewCMActivity.class.getName())).setup();
        ed = edc.get();
        pass(1); // the canvas is measured and the frame mask built a second after start
    }

    void tap(View v) {
        pass(2); // past every button's debounce
        v.performClick();
        // Runs what the click queued on the main looper.
        idle();
    }

    static void click(AdapterView<?> list, int pos) {
        // Scrolling first makes sure the item has a child view. After the layout pass, the child's
        // index is the position less the first visible one.
        list.setSelection(pos);
        pass(1);
        list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, pos);
        idle();
    }

    static View row(ListView rows, int pos) {
        // Lets the list lay out its rows before one is read.
        pass(1);
        return rows.getChildAt(pos);
    }

    static void touch(View v, float x0, float y0, float x1, float y1) {
        // One move only, at 0, 10 and 20 ms, then idles the main looper.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x1, y1, 0));
        idle();
    }

    static void write(Activity textScreen, String words) {
        ((EditText) textScreen.findViewById(R.id.edit_text)).setText(words);
        textScreen.findViewById(R.id.done).performClick();
    }

    String text(int id) {
        return ((TextView) ed.findViewById(id)).getText().toString();
    }

    int mask(int x, int y) {
        return ((BitmapDrawable) ed.img_border.getDrawable()).getBitmap().getPixel(x, y);
    }

    /** The next screen started: its class, or for a system picker the MIME type it asks for. */
    static Intent started(String what) {
        Intent next = TestUtil.nextStarted();
        assertNotNull(what, next);
        // Explicit intents are matched on their class name, and system pickers on their MIME type.
        assertEquals(what, next.getComponent() != null ? next.getComponent().getClassName() : next.getType());
        return next;
    }

    /** Opens the screen the editor started, lets the user act, and hands its result back to the editor. */
    void result(Intent intent, Consumer<Activity> user) throws Exception {
        Activity screen = TestUtil.open(intent);
        user.accept(screen);
        idle();
        assertTrue(screen.isFinishing());
        // Delivers the screen's result code and intent to the editor as the result of the given
        // intent.
        shadowOf(ed).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    void photo(int cell) throws Exception {
        tap(NewCMActivity.plusbtns.get(cell));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_selectimage));
        Intent pick = started("image/*");
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File jpg = MediaFixtures.picture(app.getCacheDir(), "p" + cell + ".jpg");
        shadowOf(ed).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));
        // The picked file's thumb loads asynchronously, so the test polls until it appears.
        MediaFixtures.waitFor(() -> NewCMActivity.thumbs.get(cell).getDrawable() != null);
        // Photo cells also keep their Uri in the video URL field.
        assertEquals(Uri.fromFile(jpg).toString(), NewCMActivity.arrayList.get(cell).getVideoUrl());
    }

    /** Picks a new 1 s clip from MediaStore, crops it for the cell and waits for its track: the cell's clip. */
    String video(int cell) throws Exception {
        tap(NewCMActivity.plusbtns.get(cell));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_selectvideo));
        File clip = MediaFixtures.clip(app.getCacheDir(), "clip" + clips++ + ".mp4", 160, 120, 1);
        MediaFixtures.MediaProvider.register(clip);
        // The editor turns the MediaStore Uri into the registered clip's path, as the next asserts
        // check.
        shadowOf(ed).receiveResult(started("video/*"), Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 1)));
        Intent crop = started(Video_Crop.class.getName());
        assertEquals(clip.getPath(), crop.getStringExtra("path"));
        assertEquals(clip.getPath(), NewCMActivity.arrayList.get(cell).getOriginalVideoPath());
        return crop(crop);
    }

    /** Runs Video_Crop untouched, then the cell takes the clip and extracts its track. */
    String crop(Intent intent) throws Exception {
        Video_Crop crop = (Video_Crop) TestUtil.open(intent);
        MediaFixtures.prepared(crop.videoView, 1000);
        File out = VideoCropTest.done(crop);
        if (!silent) // MediaExtractor finds the clip's audio track, as on a device
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(out.getPath()), MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1), new byte[0]);
        shadowOf(ed).receiveResult(intent, Activity.RESULT_OK, null);
        // The cell that took the clip, read once the result has been delivered.
        int cell = CM_Fragment.current_pos;
        meanwhile.run();
        // The audio path stays "Audio" until the cell's track is ready.
        MediaFixtures.waitFor(() -> !"Audio".equals(NewCMActivity.arrayList.get(cell).getAudioPath()));
        assertTrue(NewCMActivity.isVideoCrop);
        return out.getPath();
    }

    void swap(int a, int b) throws Exception {
        tap(ed.findViewById(R.id.btnSwap));
        assertEquals(View.VISIBLE, NewCMActivity.swap_views.get(a).getVisibility());
        tap(NewCMActivity.swap_views.get(a));
        tap(NewCMActivity.swap_views.get(b));
        MediaFixtures.waitFor(() -> NewCMActivity.swap_views.get(a).getVisibility() == View.GONE); // once both cells are drawn
    }

    /** Taps done and waits for the ffmpeg chain: the editor shows the saved clip in VideoViewActivity. */
    File save() throws Exception {
        tap(ed.findViewById(R.id.done));
        // The editor finishes only once the save is done, so this polls until then.
        MediaFixtures.waitFor(ed::isFinishing);
        Intent viewer = started(VideoViewActivity.class.getName());
        File out = new File(viewer.getStringExtra("videourl"));
        assertEquals(Help.getFolderPath(app), out.getParent());
        // Video collages are named COLLIMG_<digits>.mp4.
        assertTrue(out.getName(), out.getName().matches("COLLIMG_\\d+\\.mp4"));
        // The viewer's title shows the file's name.
        assertEquals(out.getName(), ((TextView) TestUtil.open(viewer).findViewById(R.id.tvVideoTitle)).getText().toString());
        return out;
    }
}
