/*
 * Robolectric tests of two pickers, each opened on its own. One searches the music list and taps a
 * song; the other taps each of the three sticker-grid tabs and then a sticker. Each test opens its
 * activity with TestUtil.open, drives it with ShapeEditorTest's cell and tap helpers, and reads
 * the outcome through the activity's shadow. The FolderAssets shadow serves the sticker folders.
 */
package com.video.collagemaker;

import static com.video.collagemaker.ShapeEditorTest.cell;
import static com.video.collagemaker.ShapeEditorTest.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.video.collagemaker.MediaFixtures.MediaProvider;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stickers.CollageStickerGridActivity;

/** J24, J27: what the shape editor's run of the pickers leaves out (the others are run in ShapeEditorTest). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = MediaFixtures.FolderAssets.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickersTest {
	/**
	 * The app's cache folder, where the song files are written before they are registered.
	 */
	final File dir = RuntimeEnvironment.getApplication().getCacheDir();

	/** The collage maker's contract: the song found by the search comes back as the result's Uri and "audioname". */
	@Test
	public void musicListFindsASongForTheCollageMaker() throws Exception {
		File walk = MediaFixtures.song(dir, "Night Walk.mp3", 1);
		// Two songs are registered so that the search below has a row to filter out.
		MediaProvider.register(MediaFixtures.song(dir, "Morning Beat.mp3", 1), walk);
		Help.mMusicForCollage = true; // NewCMActivity's music button
		MusicListActivity m = (MusicListActivity) TestUtil.open(new Intent(RuntimeEnvironment.getApplication(), MusicListActivity.class));
		ListView list = m.findViewById(R.id.list);
		assertEquals(2, list.getCount());
		((EditText) m.findViewById(R.id.search)).setText("WALK");
		assertEquals(1, list.getCount());
		// Taps the only row left, which is the Night Walk song.
		cell(list, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(m).getResultCode());
		Intent song = shadowOf(m).getResultIntent();
		// The result's data is the plain file path, not a content Uri.
		assertEquals(walk.getPath(), song.getData().toString());
		// audioname is the file name without its .mp3 extension.
		assertEquals("Night Walk", song.getStringExtra("audioname"));
	}

	/** Each of the three tabs lists its assets folder; a tap returns that sticker. */
	@Test
	public void stickerGridTabsShowTheirFolders() throws Exception {
		// folderName chooses the folder the screen opens on; the tab taps below switch between
		// folders.
		CollageStickerGridActivity g = (CollageStickerGridActivity) TestUtil.open(new Intent(RuntimeEnvironment.getApplication(),
				CollageStickerGridActivity.class).putExtra("folderName", "Animals"));
		// counts[i] holds the grid size after tapping tabs[i].
		int[] tabs = {R.id.btn_animal, R.id.btn_baby, R.id.btn_birth}, counts = new int[3];
		for (int i = 0; i < 3; i++) {
			tap(g.findViewById(tabs[i]));
			counts[i] = ((GridView) g.findViewById(R.id.gridView1)).getCount();
		}
		// The three folders give 3, 2 and 3 stickers, in tab order.
		assertArrayEquals(new int[]{3, 2, 3}, counts);
		// The last tab tapped is still selected, so cell 2 is its third sticker, birthday_3.png,
		// which is compared pixel for pixel below.
		cell(g.findViewById(R.id.gridView1), 2);
		assertEquals(Activity.RESULT_OK, shadowOf(g).getResultCode());
		assertTrue(Help.mBitmap.sameAs(BitmapFactory.decodeStream(g.getAssets().open("stickers/Birthday/birthday_3.png"))));
		// Picking a sticker also ends the grid screen.
		assertTrue(g.isFinishing());
	}
}
