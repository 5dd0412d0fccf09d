package com.video.collagemaker;

import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.res.AssetManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowArscAssetManager14;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Media for tests: clips made and measured by the system ffmpeg, and Android's media services answering as a device's do. */
public final class MediaFixtures {

	/** A w x h test-pattern clip with a sine track, made by ffmpeg; MediaMetadataRetriever reports it as Android would. */
	public static File clip(File dir, String name, int w, int h, int secs) {
		File f = new File(dir, name);
		// -y overwrites a clip left over from an earlier run. -shortest ends the file when the
		// shorter of the picture and sine streams ends.
		run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=d=" + secs + ":s=" + w + "x" + h,
				"-f", "lavfi", "-i", "sine=d=" + secs, "-shortest", "-pix_fmt", "yuv420p", f.getPath());
		// Robolectric's retriever does not read the file, so the values a device would report are
		// registered against the path.
		ShadowMediaMetadataRetriever.addMetadata(f.getPath(), METADATA_KEY_VIDEO_WIDTH, "" + w);
		ShadowMediaMetadataRetriever.addMetadata(f.getPath(), METADATA_KEY_VIDEO_HEIGHT, "" + h);
		ShadowMediaMetadataRetriever.addMetadata(f.getPath(), METADATA_KEY_VIDEO_ROTATION, "0");
		// The duration is in milliseconds, for example 3 s gives "3000".
		ShadowMediaMetadataRetriever.addMetadata(f.getPath(), METADATA_KEY_DURATION, "" + secs * 1000);
		return f;
	}

	/** A 64x48 JPEG test pattern, made by ffmpeg. */
	public static File picture(File dir, String name) {
		File f = new File(dir, name);
		run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=s=64x48", "-frames:v", "1", f.getPath());
		return f;
	}

	/** A secs-second 880 Hz mono 22050 Hz mp3, made by ffmpeg. */
	public static File song(File dir, String name, int secs) {
		File f = new File(dir, name);
		run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=f=880:d=" + secs, "-ar", "22050", "-ac", "1", f.getPath());
		return f;
	}

	/** {width, height, seconds} of a clip's video, as ffprobe measures it. */
	public static double[] probe(File f) {
		// The stream line and then the format line, e.g. "320,240" and "3.000000", are split on
		// commas and whitespace into {320, 240, 3.0}.
		return Arrays.stream(run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
				"stream=width,height:format=duration", "-of", "csv=p=0", f.getPath()).trim().split("[,\\s]+"))
				.mapToDouble(Double::parseDouble).toArray();
	}

	public static String run(String... cmd) {
		try {
			// stderr is merged into the output, so a failed run shows the tool's own messages.
			Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
			// The output is read to its end before waiting, so the process cannot block on a full
			// pipe.
			String out = new String(p.getInputStream().readAllBytes());
			// A non-zero exit code fails the test, using the tool's output as the message.
			assertEquals(out, 0, p.waitFor());
			return out;
		} catch (Exception e) {
			// Checked exceptions are turned into test failures, so callers need no throws clause.
			throw new AssertionError(e);
		}
	}

	/** The VideoView's clip is ready: Android calls the prepared listener with a player that knows the duration. */
	public static void prepared(VideoView v, int ms) throws Exception {
		ShadowVideoView sv = shadowOf(v);
		// The duration has to be registered for the path before prepare(), so that the prepared
		// player reports it.
		sv.setDuration(ms);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sv.getVideoPath()), new ShadowMediaPlayer.MediaInfo(ms, 0));
		MediaPlayer mp = new MediaPlayer();
		mp.setDataSource(sv.getVideoPath());
		mp.prepare();
		// The listener is called by hand with the prepared player, the way Android would call it.
		sv.getOnPreparedListener().onPrepared(mp);
	}

	/** MediaPlayer knows each existing file's duration as ffprobe measures it; other sources fail as on a device. */
	public static void playerMeasuresFiles() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			// The path is read from DataSource's private "dataSource" field.
			File f = new File((String) ReflectionHelpers.getField(ds, "dataSource"));
			// ffprobe reports seconds; these are truncated to whole milliseconds (1.044 becomes
			// 1044). Returning null for a path that is not a file makes that source fail.
			return f.isFile() ? new ShadowMediaPlayer.MediaInfo((int) (1000 * Double.parseDouble(run("ffprobe", "-v", "error",
					"-show_entries", "format=duration", "-of", "csv=p=0", f.getPath()).trim())), 0) : null;
		});
	}

	/** Robolectric gives each test new storage folders, while FileProvider keeps the first test's roots for the whole run. */
	public static void freshFileProviderRoots() throws Exception {
		// Clearing FileProvider's private static cache makes it rebuild its roots from the current
		// test's folders.
		Field cache = FileProvider.class.getDeclaredField("sCache");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
	}

	/** Waits (real time, for background threads and ffmpeg: up to a minute) until done, the looper's clock keeping pace (screens post delayed steps). */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		// 600 rounds of 100 ms make up the one-minute limit. Each round moves the main looper's
		// clock forward by the same 100 ms, so delayed posts run.
		for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
		// If the condition is still false after the last round, the test fails here.
		assertTrue(done.getAsBoolean());
	}

	/** MediaStore's provider with a row per file, newest last; answers "_data like ?" and "mime_type=?" queries newest first, a row's Uri (.../<id>) with that row, and opens its file. */
	public static class MediaProvider extends ContentProvider {
		/**
		 * The file at list index i has row id i + 1, and the file added last is the newest.
		 */
		final List<File> files = new ArrayList<>();

		public static void register(File... files) {
			Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY).files.addAll(Arrays.asList(files));
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor c = new MatrixCursor(projection);
			// Counting ids down from the highest returns rows newest first.
			for (int id = files.size(); id > 0; id--) {
				File f = files.get(id - 1);
				// A Uri ending in a number returns only the row with that id.
				if (uri.getLastPathSegment().matches("\\d+") && ContentUris.parseId(uri) != id) continue;
				// In a LIKE argument, each % becomes .* and the rest is matched literally and
				// case-insensitively. For example, "%walk%" matches ".../Night Walk.mp3".
				if (args != null && selection.contains("like") && !f.getPath().matches("(?i)\\Q" + args[0].replace("%", "\\E.*\\Q") + "\\E")) continue;
				// The MIME type is guessed from the file name alone.
				if (args != null && selection.contains("mime_type") && !args[0].equals(URLConnection.guessContentTypeFromName(f.getName()))) continue;
				MatrixCursor.RowBuilder row = c.newRow();
				// date_added is in seconds, as MediaStore stores it.
				row.add("_id", id).add("_data", f.getPath()).add("_display_name", f.getName()).add("_size", f.length())
						.add("date_added", f.lastModified() / 1000).add("title", f.getName().replaceFirst("\\.[^.]*$", ""));
			}
			return c;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// Id n opens the file at index n - 1, always read-only whatever mode is asked for.
			return ParcelFileDescriptor.open(files.get((int) ContentUris.parseId(uri) - 1), ParcelFileDescriptor.MODE_READ_ONLY);
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The media scanner as on a device: it reports each scanned path back to the caller. */
	@Implements(MediaScannerConnection.class)
	public static class ShadowScanner {
		@Implementation
		protected static void scanFile(Context c, String[] paths, String[] types, MediaScannerConnection.OnScanCompletedListener l) {
			// Each path is reported at once with a null Uri; a null listener gets nothing.
			for (String p : paths) if (l != null) l.onScanCompleted(p, null);
		}
	}

	/** A device lists an assets folder's own entries; Robolectric also lists its subfolders' files ("Animals/animal_1.png"). */
	@Implements(AssetManager.class)
	public static class FolderAssets extends ShadowArscAssetManager14 {
		@Implementation
		protected static String[] nativeList(long ptr, String path) throws IOException {
			// "Animals/animal_1.png" becomes "Animals", and duplicates are removed so each
			// subfolder is listed once. A null listing stays null.
			String[] all = ShadowArscAssetManager10.nativeList(ptr, path);
			return all == null ? null : Arrays.stream(all).map(n -> n.replaceFirst("/.*", "")).distinct().toArray(String[]::new);
		}
	}
}
