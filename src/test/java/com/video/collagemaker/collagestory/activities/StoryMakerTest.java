/*
 * Walks the story maker from the ratio screen to the saved video and the creations list, under
 * Robolectric. Unity's side is played by the test. It calls the activities' static entry points
 * with the Unity activity built in reset, and reads each message sent to Unity as the newest log
 * entry under the tag "Unity". The screens share state through static fields of Constant and other
 * classes, so reset clears that state before each test. Navigation is checked by taking started
 * Intents from the application's shadow and opening them with open. Themes come from a local
 * ThemeServer, and media files are made with MediaFixtures.
 */
package com.video.collagemaker.collagestory.activities;

import static com.video.collagemaker.MediaFixtures.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.sun.net.httpserver.HttpServer;
import com.video.collagemaker.MediaFixtures;
import com.video.collagemaker.R;
import com.video.collagemaker.SplashScreenActivity;
import com.video.collagemaker.UnityPlayerActivity;
import com.video.collagemaker.VideoCollegeMainActivity;
import com.video.collagemaker.VideoViewActivity;
import com.video.collagemaker.collagestory.Classes.Constant;
import com.video.collagemaker.collagestory.Classes.Helper;
import com.video.collagemaker.collagestory.Utils.MyUtils;
import com.video.collagemaker.collagestory.fragment.PhotoListFragment;
import com.video.collagemaker.collagestory.fragment.SongListFragment;
import com.video.collagemaker.utils.CollageHelper;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.askerov.dynamicgrid.DynamicGridView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import themeserver.ThemeServer;

/** J32-J43: the story maker from the ratio screen to the saved video; Unity's calls are made by the test. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = MediaFixtures.ShadowScanner.class)
public class StoryMakerTest {
	/**
	 * A relative path, read from the test's working directory; downloaded themes are compared byte
	 * for byte with the files under it.
	 */
	static final File CONTENT = new File("stubs/themeserver/content");
	/**
	 * The same array is passed to grantPermissions and onRequestPermissionsResult, so the results
	 * arrays below need exactly two entries.
	 */
	static final String[] STORAGE = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The activity handed to every static callback that Unity would otherwise make.
	 */
	Activity unity;

	@Before
	public void reset() {
		Helper.getHeightAndWidth(app);
		// Static lists keep entries across tests in one sandbox; clearing them makes counts such
		// as the size of selectedList_process start at zero.
		for (List<String> l : Arrays.asList(Constant.selectedImagesList, Constant.temp_selectedImagesList, Constant.selectedList_process,
				Constant.messageList)) l.clear();
		// The chained assignment sets all three to 0, which makes the square ratio the default.
		Constant.ratioType = Constant.imageCount2Select = GalleryActivity.currentIndex = 0;
		Constant.themePlaying = ThemePreviewActivity.isPleaseWait = false;
		// Removes any io scheduler handler that holdIo left installed in an earlier test.
		RxJavaPlugins.setIoSchedulerHandler(null);
		ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null); // a new run: no receivers of earlier tests' screens
		unity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get(); // the launcher makes the Unity player
		// Drops the first started Intent, if there is one, so that later next() calls return only
		// Intents caused by the test.
		next();
	}

	@Test
	public void ratioScreenOpensThemesAndMyCreationOncePermitted() {
		SelectStoryType s = Robolectric.buildActivity(SelectStoryType.class).setup().get();
		String[] dirs = {"SquareVideo", "LandscapeVideo"};
		int[] tiles = {R.id.square, R.id.landscape};
		// Ratio 0 is the square tile and ratio 1 the landscape tile; each tap must set ratioType
		// and point APPDIRECTORY at that ratio's folder.
		for (int ratio = 0; ratio < 2; ratio++) {
			tap(s.findViewById(tiles[ratio]));
			assertEquals(ThemeActivity.class.getName(), next().getComponent().getClassName());
			assertEquals(ratio, Constant.ratioType);
			assertTrue(CollageHelper.APPDIRECTORY.endsWith("/Collage Maker/" + dirs[ratio]));
		}
		tap(s.findViewById(R.id.my_creation));
		// Robolectric records a permission request as a started activity with this action.
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next().getAction());
		assertEquals(SelectStoryType.RW_Permission, shadowOf(s).getLastRequestedPermission().requestCode);
		shadowOf(app).grantPermissions(STORAGE);
		// new int[2] holds two zeros, and 0 is PERMISSION_GRANTED.
		s.onRequestPermissionsResult(SelectStoryType.RW_Permission, STORAGE, new int[2]); // granted
		assertEquals(UserCreationActivity.class.getName(), next().getComponent().getClassName());
	}

	/** J33, J34: offline first; the categories and themes come from the theme server replacement. */
	@Test
	public void themesComeFromTheServerAndADownloadedThemeOpensInThePreview() throws Exception {
		// Port 0 lets the system pick a free port; requestLink is then aimed at whatever port the
		// server got.
		HttpServer server = ThemeServer.start(CONTENT, 0);
		Helper.requestLink = "http://127.0.0.1:" + server.getAddress().getPort() + "/getvideostatusfortest.php";
		try {
			// Offline before the screen is built, so the first load fails and the retry layout
			// shows.
			network(false);
			ActivityController<ThemeActivity> c = Robolectric.buildActivity(ThemeActivity.class).setup();
			ThemeActivity t = c.get();
			assertEquals(View.VISIBLE, t.try_again_layout.getVisibility());
			assertEquals(View.GONE, t.viewPager.getVisibility());
			network(true);
			tap(t.try_again_btn);
			// A pause and resume while loading must not start a second load; a second load would
			// push the counts checked below past 2.
			c.pause().resume(); // while the themes load: no second load
			waitFor(() -> t.viewPagerAdapter.getCount() == 2 && t.rv_category.getChildCount() == 2);
			assertEquals(View.GONE, t.try_again_layout.getVisibility());
			assertEquals("Birthday", t.themeCategories.get(0).getCatFolderName());

			// Tapping the second category must move the pager to the second page and highlight
			// that category; the swipe back must move the highlight back as well.
			row(t.rv_category, 1).findViewById(R.id.categoryThumb).performClick();
			assertEquals(1, t.viewPager.getCurrentItem());
			assertEquals(1, t.themeCategoryAdapter.selectedthemeCategory);
			swipe(t.viewPager, 0.2f, 0.8f); // back to the first page
			assertEquals(0, t.viewPager.getCurrentItem());
			assertEquals(0, t.themeCategoryAdapter.selectedthemeCategory);

			RecyclerView themes = t.viewPagerAdapter.getItem(0).getView().findViewById(R.id.fragment_rv_themeList);
			waitFor(() -> themes.getChildCount() == 2);
			tap(row(themes, 0).findViewById(R.id.download_bg));
			File bundle = new File(MyUtils.getOfflineThemePath(app), "birthday1"), song = new File(MyUtils.getOfflineAudioPath(app), "birthday1.mp3");
			File served = new File(CONTENT, "Birthday/birthday1.mp3"), servedBundle = new File(CONTENT, "Birthday/assetbundles/birthday1");
			// Waits until the row's download overlay is hidden and both files have reached their
			// served lengths.
			waitFor(() -> row(themes, 0).findViewById(R.id.download_bg).getVisibility() == View.GONE && song.length() == served.length()
					&& bundle.length() == servedBundle.length());
			assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(song.toPath()));
			assertArrayEquals(Files.readAllBytes(servedBundle.toPath()), Files.readAllBytes(bundle.toPath()));
			pass(2); // a tap on the row as it is shown then (the finished download rebinds it)
			row(themes, 0).findViewById(R.id.defaultImage).performClick();
			assertEquals(ThemePreviewActivity.class.getName(), next().getComponent().getClassName());
			// The tapped theme's bundle and song paths are kept in static Constant fields for the
			// preview to read.
			assertEquals(bundle.getPath(), Constant.THEME_PATH);
			assertEquals(song.getPath(), Constant.AUDIO_PATH);

			// Coming back must not load the themes again; the page count stays at 2.
			c.pause().stop().restart().resume(); // back from the preview
			idle();
			waitFor(() -> !t.progressDialog.isShowing());
			assertEquals(2, t.viewPagerAdapter.getCount());
		} finally {
			// Stopped in finally so the port is freed even when an assertion fails.
			server.stop(0);
		}
	}

	/** J35, J40. */
	@Test
	public void previewHostsUnityAndItsButtonsReachUnityOrTheirScreens() {
		// Set directly, with no download; the scene message below joins the two paths with '$' and
		// ends with the ratio name for ratioType 0.
		Constant.THEME_PATH = "/files/themes/love1";
		Constant.AUDIO_PATH = "/files/audio/love1.mp3";
		ActivityController<ThemePreviewActivity> c = Robolectric.buildActivity(ThemePreviewActivity.class).setup();
		ThemePreviewActivity p = c.get();
		// The shared static Unity player view must be placed in the preview's container as its
		// first child.
		assertSame(UnityPlayerActivity.mUnityPlayer, ((ViewGroup) p.findViewById(R.id.unityCon_theme_preview)).getChildAt(0));
		assertEquals("SplashObject LoadEditorScene /files/themes/love1$/files/audio/love1.mp3$Square", lastUnity());
		// Tells the preview that the theme takes three photos; the gallery must later ask for
		// exactly that many.
		ThemePreviewActivity.howManyImgesFromBundle(3, unity);
		// While the preview-loading flag is on, the gallery button only shows a toast.
		ThemePreviewActivity.showPreviewLoading(unity, true);
		tap(p.gallery_btn_1);
		assertEquals("Please Wait Preview is Loading", ShadowToast.getTextOfLatestToast());
		ThemePreviewActivity.showPreviewLoading(unity, false);
		tap(p.gallery_btn_1);
		assertEquals(SelectStoryType.RW_Permission, shadowOf(p).getLastRequestedPermission().requestCode);
		// Discards the permission-request Intent.
		next();
		// -1 is PERMISSION_DENIED, so no gallery may start.
		p.onRequestPermissionsResult(SelectStoryType.RW_Permission, STORAGE, new int[]{-1, -1}); // denied
		assertNull(next());
		shadowOf(app).grantPermissions(STORAGE);
		p.onRequestPermissionsResult(SelectStoryType.RW_Permission, STORAGE, new int[2]);
		assertEquals(GalleryActivity.class.getName(), next().getComponent().getClassName());
		assertEquals(3, Constant.imageCount2Select);

		// With themePlaying true, resuming switches the preview into edit mode: edit buttons
		// shown, gallery button hidden.
		Constant.themePlaying = true; // the photos came back from CropImage
		c.pause().resume();
		assertEquals(View.VISIBLE, p.all_btn_layout.getVisibility());
		assertEquals(View.GONE, p.gallery_btn_1.getVisibility());
		assertEquals("Edit Theme", p.header_text.getText().toString());
		tap(p.addMusic);
		assertEquals(SongListActivity.class.getName(), next().getComponent().getClassName());
		tap(p.swap);
		assertEquals(PhotoArrangeActivity.class.getName(), next().getComponent().getClassName());
		tap(p.editText);
		assertEquals("Userdata EditText ", lastUnity());
		// An empty text list from Unity gives a toast and no editor.
		ThemePreviewActivity.CallChangeText(unity, "");
		assertEquals("No text available in this theme", ShadowToast.getTextOfLatestToast());
		ThemePreviewActivity.CallChangeText(unity, "{\"messages\":[\"Happy\",\"Birthday\"]}");
		idle();
		// The text editor is a bottom sheet dialog fragment found by its tag; each row shows its
		// original line as a hint.
		View sheet = ((DialogFragment) p.getSupportFragmentManager().findFragmentByTag("BottomSheet")).getDialog()
				.findViewById(R.id.txt_editor_main_layout);
		RecyclerView lines = sheet.findViewById(R.id.rv_EditText);
		assertEquals("Birthday", ((EditText) row(lines, 1).findViewById(R.id.editTextRow)).getHint().toString());
		((EditText) row(lines, 0).findViewById(R.id.editTextRow)).setText("Hello");
		sheet.findViewById(R.id.txt_done).performClick();
		// Only the edited first line changes; the untouched second line is sent back as it was.
		assertEquals("Userdata FromEditMessageResponse {\"messages\":[\"Hello\",\"Birthday\"]}", lastUnity());
		tap(p.export);
		assertEquals("EditorObject ExportVideo ", lastUnity());

		// The first back leaves edit mode for the preview; the second unloads the scene.
		p.onBackPressed();
		assertEquals("EditorObject Back2ThemePreview ", lastUnity());
		assertEquals(View.VISIBLE, p.gallery_btn_1.getVisibility());
		assertEquals("Theme Preview", p.header_text.getText().toString());
		p.onBackPressed();
		assertEquals("EditorObject UnloadEditorScene ", lastUnity());
		// The preview stays open until Unity calls finishThemePreviewActivity.
		assertFalse(p.isFinishing());
		ThemePreviewActivity.finishThemePreviewActivity(unity);
		assertTrue(p.isFinishing());
	}

	/** J35: a second story in one run; each story's photos reach Unity once. */
	@Test
	public void eachStorysPhotosReachUnityOnce() throws Exception {
		cameraPhotos("a.jpg");
		for (int story = 1; story <= 2; story++) {
			ActivityController<ThemePreviewActivity> c = Robolectric.buildActivity(ThemePreviewActivity.class).setup();
			ThemePreviewActivity.howManyImgesFromBundle(1, unity);
			tap(pickAndOpenCrop(c.get(), 1).crop_done);
			// The number of AfterReArrange messages must equal the story number, one per story; a
			// repeat would show the first story's photos sent again.
			assertEquals(story, ShadowLog.getLogsForTag("Unity").stream().filter(l -> l.msg.startsWith("Userdata AfterReArrange")).count());
			c.get().onBackPressed(); // back to the theme preview, then out of it
			c.get().onBackPressed();
			ThemePreviewActivity.finishThemePreviewActivity(unity);
			// Destroys the first preview so that in the second round only one preview is alive.
			c.pause().stop().destroy();
		}
	}

	/** J36, J37, J38: the theme asks for 3 photos; two are kept, cropped in turn, sent to Unity, then swapped. */
	@Test
	public void galleryPhotosAreCroppedInTurnAndRearrangedForUnity() throws Exception {
		File sd = Environment.getExternalStorageDirectory(), camera = new File(sd, "DCIM/Camera"), shots = new File(sd, "Pictures/Shots");
		camera.mkdirs();
		shots.mkdirs();
		File a = MediaFixtures.picture(camera, "a.jpg"), b = MediaFixtures.picture(camera, "b.jpg"), s = MediaFixtures.picture(shots, "s.jpg");
		// Three photos in two folders, so the gallery must show two folder rows.
		MediaFixtures.MediaProvider.register(s, b, a); // a is the newest
		Robolectric.buildActivity(ThemePreviewActivity.class).setup(); // the preview behind the gallery
		ThemePreviewActivity.howManyImgesFromBundle(3, unity);

		// The folder scan is held so the insertion observer can be registered before any folder
		// row arrives.
		List<Runnable> scan = holdIo();
		GalleryActivity g = Robolectric.buildActivity(GalleryActivity.class).setup().get();
		int[] folders = insertions(g.imageFolderAdapter);
		runIo(scan);
		waitFor(() -> g.viewPagerAdapter.getCount() == 2 && g.folderRecyclerView.getChildCount() == 2);
		// Both folders must have been announced as inserted after the observer was registered.
		assertEquals(2, folders[0]);
		tap(g.select_done);
		// Done with nothing selected only shows a toast.
		assertEquals("Please Select at least 1 photo !", ShadowToast.getTextOfLatestToast());
		RecyclerView camGrid = ((PhotoListFragment) g.viewPagerAdapter.getItem(0)).photoListRecycler;
		// The camera grid lists the newest photo first, so rows 0 and 1 are a and b; s comes from
		// the second folder.
		tap(row(camGrid, 0));
		tap(row(camGrid, 1));
		tap(row(g.folderRecyclerView, 1).findViewById(R.id.folder_layout));
		assertEquals(1, g.viewPager_Images.getCurrentItem());
		tap(row(((PhotoListFragment) g.viewPagerAdapter.getItem(1)).photoListRecycler, 0));
		assertEquals(Arrays.asList(a.getPath(), b.getPath(), s.getPath()), Constant.selectedImagesList);
		// Removing the first selected photo, a, leaves b and s for Done.
		tap(row(g.rv_selectedImages, 0).findViewById(R.id.remove_select_image));
		tap(g.select_done);
		assertEquals(Arrays.asList(b.getPath(), s.getPath()), Constant.temp_selectedImagesList);
		assertTrue(g.isFinishing());

		CropImage crop = (CropImage) open(next());
		// Each Done crops one photo and adds exactly one path.
		for (int i = 0; i < 2; i++) {
			tap(crop.crop_done);
			assertEquals(i + 1, Constant.selectedList_process.size());
		}
		assertTrue(crop.isFinishing());
		assertTrue(Constant.themePlaying);
		List<String> crops = new ArrayList<>(Constant.selectedList_process);
		// Unity gets the crop paths joined by '?', in the order they were cropped.
		assertEquals("Userdata AfterReArrangeImagesDone_Ringtone " + String.join("?", crops), lastUnity());
		for (String path : crops) assertTrue(path, path.startsWith(MyUtils.getHideOutputPath2(app)) && new File(path).length() > 0);

		PhotoArrangeActivity arrange = Robolectric.buildActivity(PhotoArrangeActivity.class).setup().get();
		DynamicGridView grid = arrange.findViewById(R.id.drv);
		idle();
		View from = grid.getChildAt(0), to = grid.getChildAt(1);
		// Down on the first cell, one second held for a long press, then a move to the second cell
		// and a lift: this swaps the two.
		touch(grid, MotionEvent.ACTION_DOWN, from);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // held: a long press
		touch(grid, MotionEvent.ACTION_MOVE, to);
		touch(grid, MotionEvent.ACTION_UP, to);
		tap(arrange.arrangeImageDone);
		// 0.2 s covers the 200 ms delay before Done sends the order.
		pass(0.2); // Done sends the order after 200 ms
		assertEquals("Userdata AfterReArrangeImagesDone_Ringtone " + crops.get(1) + "?" + crops.get(0), lastUnity());
		assertTrue(arrange.isFinishing());
	}

	/** J37: back from the crop screen after one crop; the next pick of two sends Unity those two crops alone. */
	@Test
	public void anAbandonedCropIsNotSentWithTheNextPhotos() throws Exception {
		cameraPhotos("a.jpg", "b.jpg");
		ThemePreviewActivity p = Robolectric.buildActivity(ThemePreviewActivity.class).setup().get();
		ThemePreviewActivity.howManyImgesFromBundle(2, unity);
		for (int crops = 1; crops <= 2; crops++) {
			CropImage crop = pickAndOpenCrop(p, 2);
			for (int i = 0; i < crops; i++) tap(crop.crop_done);
			// The first round crops one photo and backs out of the crop screen; the second round
			// crops both photos.
			if (crops == 1) tap(crop.header_back_btn);
		}
		String sent = lastUnity();
		// Splitting "... p1?p2" on '?' gives exactly two pieces, so the abandoned first crop must
		// be missing.
		assertTrue(sent, sent.startsWith("Userdata AfterReArrangeImagesDone_Ringtone ") && sent.split("\\?").length == 2);
	}

	/** J37: a second Done while the first crop's scan has not reported back saves nothing. */
	@Test
	@Config(shadows = UnansweredScan.class)
	public void aSecondDoneBeforeTheScanReportsSavesNothing() throws Exception {
		// With UnansweredScan, the first crop's scan never reports back.
		cameraPhotos("a.jpg", "b.jpg");
		ThemePreviewActivity p = Robolectric.buildActivity(ThemePreviewActivity.class).setup().get();
		ThemePreviewActivity.howManyImgesFromBundle(2, unity);
		CropImage crop = pickAndOpenCrop(p, 2);
		tap(crop.crop_done);
		tap(crop.crop_done);
		// The second Done must add nothing while that scan is outstanding.
		assertEquals(1, Constant.selectedList_process.size());
	}

	/** J40: nine text lines; a field shows and writes only its own line, however the rows are reused. */
	@Test
	public void eachTextFieldWritesOnlyItsOwnLine() {
		Constant.themePlaying = true; // the photos came back from CropImage
		ThemePreviewActivity p = Robolectric.buildActivity(ThemePreviewActivity.class).setup().get();
		tap(p.editText);
		ThemePreviewActivity.CallChangeText(unity, "{\"messages\":[\"1\",\"2\",\"3\",\"4\",\"5\",\"6\",\"7\",\"8\",\"9\"]}");
		idle();
		View sheet = ((DialogFragment) p.getSupportFragmentManager().findFragmentByTag("BottomSheet")).getDialog()
				.findViewById(R.id.txt_editor_main_layout);
		RecyclerView lines = sheet.findViewById(R.id.rv_EditText);
		((EditText) row(lines, 0).findViewById(R.id.editTextRow)).setText("Hello");
		while (lines.canScrollVertically(1)) lines.scrollBy(0, 50); // a finger drawn up the list to its end
		EditText last = row(lines, 8).findViewById(R.id.editTextRow);
		// Row 8 must not show the "Hello" typed into row 0, even if it reuses that row's view.
		assertEquals("", last.getText().toString());
		assertEquals("9", last.getHint().toString());
		last.setText("Bye");
		sheet.findViewById(R.id.txt_done).performClick();
		// Only the first line and the ninth line change.
		assertEquals("Userdata FromEditMessageResponse {\"messages\":[\"Hello\",\"2\",\"3\",\"4\",\"5\",\"6\",\"7\",\"8\",\"Bye\"]}", lastUnity());
	}

	/** J39: a 40 s song; its first 30 s go to Unity. */
	@Test
	public void aPickedSongIsTrimmedToItsWindowAndSentToUnity() throws Exception {
		File music = new File(Environment.getExternalStorageDirectory(), "Music");
		music.mkdirs();
		File tune = new File(music, "tune.mp3");
		// Needs ffmpeg on the path; it writes a 40 s mono sine tone at 8 kHz and 8 kbit/s into the
		// music folder.
		MediaFixtures.run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=d=40:sample_rate=8000", "-ac", "1", "-b:a", "8k", tune.getPath());
		MediaFixtures.MediaProvider.register(tune);
		// EMULATE makes a player call in the wrong state act as it would on a device, where the
		// default would silently ignore it.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
		// 40000 is the duration in ms and 0 the preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(tune.getPath()), new ShadowMediaPlayer.MediaInfo(40000, 0));
		List<Runnable> scan = holdIo();
		ActivityController<SongListActivity> c = Robolectric.buildActivity(SongListActivity.class).setup();
		SongListActivity s = c.get();
		int[] folders = insertions(s.imageFolderAdapter);
		runIo(scan);
		waitFor(() -> s.viewPagerAdapter.getCount() == 1);
		assertEquals(1, folders[0]);
		idle();
		RecyclerView songs = ((SongListFragment) s.viewPagerAdapter.getItem(0)).songListRecycler;
		assertEquals("tune", ((TextView) row(songs, 0).findViewById(R.id.txt_song_name)).getText().toString());
		tap(row(songs, 0).findViewById(R.id.rrText));
		assertTrue(s.mediaPlayer.isPlaying());
		assertEquals(View.VISIBLE, s.seekBarLayout.getVisibility());
		// The window ends at 30 s, the length later sent to Unity.
		assertEquals("00:00:30", s.textMax3.getText().toString());
		tap(row(songs, 0).findViewById(R.id.rrText)); // the song picked again: its start label still refreshes once a second
		int[] refreshes = {0};
		s.textMin3.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence t, int start, int count, int after) {}
			public void onTextChanged(CharSequence t, int start, int before, int count) {}
			public void afterTextChanged(Editable e) { refreshes[0]++; }
		});
		pass(1);
		// Exactly one change in one second; two running timers would give two changes.
		assertEquals(1, refreshes[0]);
		tap(row(songs, 0).findViewById(R.id.musicUse_Layout));
		pass(1); // the trimmed song goes to Unity a second later
		// The trimmed file name adds ".mp3" to the full source name, so "tune.mp3" becomes
		// "tune.mp3.mp3".
		File out = new File(CollageHelper.getAudioFolderPath(app), "tune.mp3.mp3");
		assertEquals("EditorObject LoadLocalSong  file:///" + out.getPath(), lastUnity());
		assertTrue(s.isFinishing());
		String seconds = MediaFixtures.run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", out.getPath());
		// ffprobe gives the duration in seconds; 30 is expected within 0.2 s.
		assertEquals(30, Double.parseDouble(seconds.trim()), 0.2);
		c.pause().stop().destroy();
		// Destroying the screen must release its player, leaving it in the END state.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(s.mediaPlayer).getState());
	}

	/** J41, J42: Unity records the video, reports progress and ends; the video opens, or the rewarded popup first. */
	@Test
	public void savingShowsUnitysProgressAndOpensTheSavedVideo() throws Exception {
		CollageHelper.setAppDir(app, true);
		// "0" must lead straight to the video player and "1" to the rewarded popup first.
		for (String rewarded : new String[]{"0", "1"}) {
			SplashScreenActivity.isRewadedDialogueShow = rewarded;
			ThemePreviewActivity p = Robolectric.buildActivity(ThemePreviewActivity.class).setup().get();
			// Unity's call must finish the preview and start the saving screen.
			ThemePreviewActivity.callSavingActivity(unity);
			assertTrue(p.isFinishing());
			SavingActivity s = (SavingActivity) open(next());
			assertSame(UnityPlayerActivity.mUnityPlayer, ((ViewGroup) s.findViewById(R.id.unityCon_saving)).getChildAt(0));
			assertEquals("EditorObject LoadingSaveScene ", lastUnity());
			VideoCollegeMainActivity.setPath(unity, VideoCollegeMainActivity.getAppDerectory(unity) + "/story" + rewarded + ".mp4");
			// A 1 s clip is made at the path just reported to the app.
			File video = MediaFixtures.clip(new File(CollageHelper.APPDIRECTORY), "story" + rewarded + ".mp4", 320, 320, 1);
			// 50 of 200 gives 25%.
			SavingActivity.updatePercentage(200, 50, unity);
			idle();
			assertEquals("25%", s.saving_percentage.getText().toString());
			// Back is ignored while saving runs.
			s.onBackPressed();
			assertFalse(s.isFinishing());
			SavingActivity.callVideoPreviewActivity(unity);
			assertTrue(s.isFinishing());
			Intent shown = next();
			assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, shown.getFlags()); // Back leaves the story screens
			assertEquals(video.getPath(), shown.getStringExtra("videourl"));
			assertEquals((rewarded.equals("1") ? RewardedPopupActivity.class : VideoViewActivity.class).getName(), shown.getComponent().getClassName());
			Activity last = open(shown);
			if (last instanceof RewardedPopupActivity) {
				tap(last.findViewById(R.id.watch));
				// No ad has loaded in the test, so tapping Watch only shows a toast.
				assertEquals("Wait untill load ad.", ShadowToast.getTextOfLatestToast());
			}
		}
	}

	/** J43. */
	@Test
	public void myCreationListsTheSavedStoriesOfEachRatio() {
		File square = MediaFixtures.clip(new File(CollageHelper.getOutputPathSquare(app)), "sq.mp4", 64, 64, 1);
		File wide = MediaFixtures.clip(new File(CollageHelper.getOutputPathLandscape(app)), "wide.mp4", 96, 54, 1);
		// The clip in the cache directory belongs to neither ratio folder, so each list must hold
		// exactly one video.
		MediaFixtures.MediaProvider.register(square, wide, MediaFixtures.clip(app.getCacheDir(), "other.mp4", 64, 48, 1));
		UserCreationActivity u = Robolectric.buildActivity(UserCreationActivity.class).setup().get();
		idle();
		assertEquals(1, u.square_rv.getAdapter().getItemCount());
		// The landscape list stays hidden until its tab is tapped.
		assertEquals(View.GONE, u.landscape_rv.getVisibility());
		tap(u.uc_landscape);
		assertEquals(View.VISIBLE, u.landscape_rv.getVisibility());
		assertEquals(1, u.landscape_rv.getAdapter().getItemCount());
		tap(row(u.landscape_rv, 0).findViewById(R.id.landscape_theme_Image));
		Intent play = next();
		assertEquals(VideoViewActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(wide.getPath(), play.getStringExtra("videourl"));

		pass(2); // back from the video; an interstitial is loaded
		List<FullScreenContentCallback> ad = new ArrayList<>();
		// A stub ad that only records its callback, so the test can dismiss it itself.
		u.interstitialAd = new InterstitialAd() {
			public void setFullScreenContentCallback(FullScreenContentCallback callback) { ad.add(callback); }
			public void show(Activity activity) {}
		};
		// A different id is set before back so the ad path is taken; the old value is restored
		// right after for later tests.
		SplashScreenActivity.admob_fullscreen_mycreationtheme_id = "mycreation";
		u.onBackPressed();
		SplashScreenActivity.admob_fullscreen_mycreationtheme_id = "11";
		assertFalse(u.isFinishing()); // the ad first
		// Dismissing the ad is what finishes the screen.
		ad.get(0).onAdDismissedFullScreenContent();
		assertTrue(u.isFinishing());
	}

	/** J34: a theme counts as downloaded, and its thumbnail takes taps, once its bundle and its song have both arrived; not when one fails. */
	@Test
	public void aThemeOpensOnlyOnceBothItsFilesHaveArrived() throws Exception {
		HttpServer server = ThemeServer.start(CONTENT, 0);
		Helper.requestLink = "http://127.0.0.1:" + server.getAddress().getPort() + "/getvideostatusfortest.php";
		File served = new File(CONTENT, "Birthday/birthday1.mp3"), servedBundle = new File(CONTENT, "Birthday/assetbundles/birthday1");
		CountDownLatch songHeld = new CountDownLatch(1);
		// The song is answered on a thread of its own, because the server's default executor runs
		// handlers on one thread; this way the bundle and other requests are still answered while
		// the song waits.
		server.createContext("/Birthday/birthday1.mp3", ex -> new Thread(() -> { // the song comes after the bundle
			try {
				songHeld.await();
				byte[] b = Files.readAllBytes(served.toPath());
				ex.sendResponseHeaders(200, b.length);
				ex.getResponseBody().write(b);
			} catch (Exception e) {
				throw new AssertionError(e);
			} finally {
				ex.close();
			}
		}).start());
		// The second theme's bundle answers 404 with no body.
		server.createContext("/Birthday/assetbundles/birthday2", ex -> {
			ex.sendResponseHeaders(404, -1);
			ex.close();
		});
		try {
			network(true);
			ThemeActivity t = Robolectric.buildActivity(ThemeActivity.class).setup().get();
			waitFor(() -> t.viewPagerAdapter.getCount() == 2);
			RecyclerView themes = t.viewPagerAdapter.getItem(0).getView().findViewById(R.id.fragment_rv_themeList);
			waitFor(() -> themes.getChildCount() == 2);
			tap(row(themes, 0).findViewById(R.id.download_bg));
			File bundle = new File(MyUtils.getOfflineThemePath(app), "birthday1"), song = new File(MyUtils.getOfflineAudioPath(app), "birthday1.mp3");
			waitFor(() -> bundle.length() == servedBundle.length());
			// The sleep gives the background download time to report, and pass(1) runs what it
			// posted to the main looper.
			Thread.sleep(300);
			pass(1);
			// With the bundle in place but the song still held, the thumbnail must stay disabled.
			assertFalse(row(themes, 0).findViewById(R.id.defaultImage).isEnabled());
			// Tapping the other row now must not change the first row's state.
			tap(row(themes, 1).findViewById(R.id.download_bg)); // the other theme's row is picked meanwhile
			songHeld.countDown();
			waitFor(() -> song.length() == served.length() && row(themes, 0).findViewById(R.id.download_bg).getVisibility() == View.GONE);
			pass(1);
			assertTrue(row(themes, 0).findViewById(R.id.defaultImage).isEnabled());

			tap(row(themes, 1).findViewById(R.id.download_bg)); // the server has lost this theme's bundle
			File song2 = new File(MyUtils.getOfflineAudioPath(app), "birthday2.mp3");
			waitFor(() -> song2.length() == new File(CONTENT, "Birthday/birthday2.mp3").length()
					&& row(themes, 1).findViewById(R.id.download_bg).getVisibility() == View.VISIBLE);
			// The song arrived but the bundle did not, so the row offers the download again and no
			// bundle file is left behind.
			assertFalse(new File(MyUtils.getOfflineThemePath(app), "birthday2").exists());
		} finally {
			// Releases the waiting handler thread even if the test failed before the countDown
			// above.
			songHeld.countDown();
			server.stop(0);
		}
	}

	/** J36, J39: the screen turned (the system makes the activity again); its pages show their folder and take picks as before. */
	@Test
	public void galleryAndSongPagesWorkAfterTheScreenTurns() throws Exception {
		cameraPhotos("a.jpg");
		Constant.imageCount2Select = 1;
		ActivityController<GalleryActivity> gc = Robolectric.buildActivity(GalleryActivity.class).setup();
		waitFor(() -> gc.get().viewPagerAdapter.getCount() == 1);
		// recreate builds a new activity, so the wait is repeated for the new instance's own load.
		GalleryActivity g = gc.recreate().get();
		waitFor(() -> g.viewPagerAdapter.getCount() == 1);
		idle();
		tap(row(((PhotoListFragment) g.viewPagerAdapter.getItem(0)).photoListRecycler, 0));
		assertEquals(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/a.jpg").getPath(), Constant.selectedImagesList.get(0));

		File music = new File(Environment.getExternalStorageDirectory(), "Music");
		music.mkdirs();
		MediaFixtures.MediaProvider.register(MediaFixtures.song(music, "tune.mp3", 1));
		MediaFixtures.playerMeasuresFiles();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
		ActivityController<SongListActivity> sc = Robolectric.buildActivity(SongListActivity.class).setup();
		waitFor(() -> sc.get().viewPagerAdapter.getCount() == 1);
		SongListActivity s = sc.recreate().get();
		waitFor(() -> s.viewPagerAdapter.getCount() == 1);
		idle();
		tap(row(((SongListFragment) s.viewPagerAdapter.getItem(0)).songListRecycler, 0).findViewById(R.id.rrText));
		assertEquals(View.VISIBLE, s.seekBarLayout.getVisibility());
		assertEquals(new File(music, "tune.mp3").getPath(), SongListActivity.localSong.getPath());
	}

	/** Photos in the camera folder of the media store, readable by the app. */
	void cameraPhotos(String... names) throws Exception {
		File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		camera.mkdirs();
		File[] photos = new File[names.length];
		for (int i = 0; i < names.length; i++) photos[i] = MediaFixtures.picture(camera, names[i]);
		MediaFixtures.MediaProvider.register(photos);
		// With the permissions already granted, the screens start without asking for them.
		shadowOf(app).grantPermissions(STORAGE);
	}

	/** The preview's gallery button, the first photos of the camera folder picked, Done: the crop screen. */
	CropImage pickAndOpenCrop(ThemePreviewActivity p, int photos) throws Exception {
		tap(p.gallery_btn_1);
		GalleryActivity g = (GalleryActivity) open(next());
		waitFor(() -> g.viewPagerAdapter.getCount() == 1);
		for (int i = 0; i < photos; i++) tap(row(((PhotoListFragment) g.viewPagerAdapter.getItem(0)).photoListRecycler, i));
		tap(g.select_done);
		return (CropImage) open(next());
	}

	/** The rows an adapter announces as inserted from now on. */
	static int[] insertions(RecyclerView.Adapter<?> adapter) {
		// A one-element array serves as a counter the anonymous observer can change.
		int[] rows = {0};
		adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onItemRangeInserted(int start, int count) {
				rows[0] += count;
			}
		});
		return rows;
	}

	/** RxJava's io work waits in the returned list until runIo starts it, each task on a thread of its own. */
	static List<Runnable> holdIo() {
		List<Runnable> held = new ArrayList<>();
		// Schedulers.from over held::add makes an executor that only stores each task; anything
		// subscribed on io then waits until runIo.
		RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.from(held::add));
		return held;
	}

	static void runIo(List<Runnable> held) {
		// The handler is cleared first, so io work started by the released tasks uses the normal
		// io scheduler.
		RxJavaPlugins.setIoSchedulerHandler(null);
		held.forEach(task -> new Thread(task).start());
	}

	/** A media scan that has not reported back yet. */
	@Implements(MediaScannerConnection.class)
	public static class UnansweredScan {
		/**
		 * An empty body: the completion listener is never called.
		 */
		@Implementation
		protected static void scanFile(Context c, String[] paths, String[] types, MediaScannerConnection.OnScanCompletedListener l) {
		}
	}

	Intent next() {
		// Returns null when no Intent is queued.
		return shadowOf(app).getNextStartedActivity();
	}

	static Activity open(Intent intent) throws ClassNotFoundException {
		Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		idle();
		return a;
	}

	static String lastUnity() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
		// Fails if nothing has been sent to Unity yet.
		return logs.get(logs.size() - 1).msg;
	}

	/** A user's tap, a while after the last one (the screens ignore taps within 2 s of another). */
	static void tap(View v) {
		pass(2);
		v.performClick();
		// 0.1 s after the click runs the work the click posted.
		pass(0.1);
	}

	static View row(RecyclerView list, int position) {
		// Only rows that are laid out have a view holder; for any other position this dereferences
		// null.
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void pass(double seconds) {
		// Seconds become whole milliseconds: 0.2 gives 200 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	void network(boolean on) {
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(on ? DetailedState.CONNECTED
				: DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
	}

	static void touch(View v, int action, View at) {
		long t = SystemClock.uptimeMillis();
		// The grid's children have left and top relative to the grid, so this is the centre of at
		// in the grid's own coordinates.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, at.getLeft() + at.getWidth() / 2f, at.getTop() + at.getHeight() / 2f, 0));
	}

	/** A finger drawn across the view from fromX to toX (fractions of its width) within 110 ms. */
	static void swipe(View v, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= 11; i++) {
			// Math.min caps the move at toX, so the UP event lands where the last MOVE did; on a
			// 1080 px view from 0.2 to 0.8, x goes from 216 to 864 in steps of 64.8.
			float x = v.getWidth() * (fromX + (toX - fromX) * Math.min(i, 10) / 10);
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, x, v.getHeight() / 2f, 0));
		}
		// One second lets the pager settle on its page.
		pass(1);
	}
}
