/*
 * Lets the user pick an MP3 from device storage, preview it and save a window of it as a new MP3
 * that is then handed to the Unity scene. onCreate builds the views, empties the shared folder and
 * song stores and starts LoadAllSong, which queries MediaStore off the main thread and groups
 * songs by parent directory into strip entries and pager pages. Strip clicks and page swipes keep
 * each other in step. A song click plays the file with one reused MediaPlayer and sizes the range
 * seekbar. The listener of that seekbar stores the start and end milliseconds that
 * onUseSongClickListener later converts to frames for the trim.
 */
package com.video.collagemaker.collagestory.activities;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.unity3d.player.UnityPlayer;
import com.video.collagemaker.R;
import com.video.collagemaker.collagestory.Classes.FolderListContent;
import com.video.collagemaker.collagestory.Classes.Helper;
import com.video.collagemaker.collagestory.Classes.ImageListContent;
import com.video.collagemaker.collagestory.Utils.StringUtils;
import com.video.collagemaker.collagestory.adapters.ImageFileAdapter;
import com.video.collagemaker.collagestory.adapters.ImageFolderAdapter;
import com.video.collagemaker.collagestory.adapters.SongFileAdapter;
import com.video.collagemaker.collagestory.adapters.ViewPagerAdapter;
import com.video.collagemaker.collagestory.fragment.SongListFragment;
import com.video.collagemaker.collagestory.model.FolderItem;
import com.video.collagemaker.collagestory.model.LocalSong;
import com.video.collagemaker.collagestory.seekwidgets.CrystalRangeSeekbar;
import com.video.collagemaker.collagestory.seekwidgets.OnRangeSeekbarChangeListener;
import com.video.collagemaker.mp3cut.CheapSoundFile;
import com.video.collagemaker.utils.CollageHelper;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Listens for folder-strip clicks, image-file callbacks, pager page changes and song-row clicks;
 * the image-file callbacks do nothing here, and isImageSelected always answers false.
 */
public class SongListActivity extends AppCompatActivity implements
        ImageFolderAdapter.OnImageFolderClickListener, ImageFileAdapter.OnImageFileClickListener, ViewPager.OnPageChangeListener, SongFileAdapter.OnSongClick {
    TextView header_text, textMin3, textMax3;
    ImageView header_back_btn;
    RelativeLayout fol_rec_rel, seekBarLayout;
    ImageFolderAdapter imageFolderAdapter;
    RecyclerView songFolderRecyclerView;
    public static LocalSong localSong;
    Context context;
    SongListFragment songListFragment;
    ViewPagerAdapter viewPagerAdapter;
    ViewPager viewPager_music;
    CrystalRangeSeekbar rangeSeekbar4;
    String TAG = "SongListActivity";
    /**
     * Filled on the io thread during the scan, then replayed one song at a time to the main-thread
     * observer.
     */
    ArrayList<LocalSong> localSongsList = new ArrayList<>();
    MediaPlayer mediaPlayer;
    // Runs the one-second refresh of the start label; one loop at a time, stopped at onDestroy.
    final Handler handler = new Handler();
    String audioStartTime, audioEndTime;
    /**
     * Milliseconds of the chosen window, written by the seekbar listener and read by
     * onUseSongClickListener; the end keeps -1 until that listener first runs.
     */
    long mediaPlayerEndTime = -1, mediaPlayerStartTime = 0;
    /**
     * Set by the first delayed completion task, so later tasks posted by repeated near-complete
     * progress reports show no second toast, message or finish.
     */
    boolean isSaveComplete = false;
    /**
     * The scan reads the path and display name from each row; date added is also named by the sort
     * order.
     */
    private final String[] projections = new String[]
            {
                    MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.AudioColumns.DISPLAY_NAME,
                    MediaStore.Audio.AudioColumns.DATE_ADDED,
                    MediaStore.Audio.AudioColumns.MIME_TYPE,
                    MediaStore.Audio.AudioColumns.SIZE,
                    MediaStore.Audio.AudioColumns._ID
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_list);
        context = this;
        header_back_btn = findViewById(R.id.header_back_btn);
        header_text = findViewById(R.id.header_text);
        header_text.setText(context.getResources().getString(R.string.select_music));
        header_back_btn.setOnClickListener(view -> {
            onBackPressed();
        });

        fol_rec_rel = findViewById(R.id.fol_rec_rel);
        Helper.setSize(fol_rec_rel, 1080, 132);
        Helper.setSize(header_back_btn, 70, 70, true);
        songFolderRecyclerView = findViewById(R.id.songFolderRecyclerView);
        songFolderRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        viewPager_music = findViewById(R.id.viewPager_music);
        viewPager_music.addOnPageChangeListener(this);
        // Both stores are reached through their classes, so their contents outlive an activity
        // instance; clearing first makes the scan build folders from empty instead of appending to
        // a previous visit's entries.
        FolderListContent.clear();
        ImageListContent.clear();
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPager_music.setAdapter(viewPagerAdapter);
        // The scan is asynchronous and its folder work is posted to the main thread, so it cannot
        // run before onCreate returns; by then imageFolderAdapter below exists.
        LoadAllSong();
        imageFolderAdapter = new ImageFolderAdapter(context, FolderListContent.FOLDERS, this);
        songFolderRecyclerView.setAdapter(imageFolderAdapter);

        seekBarLayout = findViewById(R.id.seekBarLayout);
        Helper.setSize(seekBarLayout, 1080, 217, true);
        // Hidden until a song row is clicked.
        seekBarLayout.setVisibility(View.GONE);

        rangeSeekbar4 = findViewById(R.id.rangeSeekbar4);
        textMin3 = findViewById(R.id.textMin3);
        textMax3 = findViewById(R.id.textMax3);

        // One player serves every preview: reset on each song click, paused and restarted with the
        // activity, released in onDestroy.
        mediaPlayer = new MediaPlayer();
        rangeSeekbar4.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                Log.d(TAG, "Value: min : " + minValue + " \nmax : " + maxValue);
                Log.d(TAG, "numberValue: min : " + Helper.formatLength((Long) minValue) + " \nmax : " + Helper.formatLength((Long) maxValue));

                textMin3.setText(Helper.formatLength((Long) minValue));
                textMax3.setText(Helper.formatLength((Long) maxValue));

                mediaPlayer.seekTo(Integer.parseInt(String.valueOf(minValue)));

                audioStartTime = String.valueOf(minValue);
                audioEndTime = String.valueOf(maxValue);
                mediaPlayerStartTime = (Long) minValue;
                mediaPlayerEndTime = (Long) maxValue;
                Log.d(TAG, "audioSE_time : " + audioStartTime + " | endtime : " + audioEndTime);
            }
        });

    }

    public void LoadAllSong() {

        // Wrapping the blocking query in flatMap lets subscribeOn below move it to the io
        // scheduler.
        Observable.just("").flatMap((s) -> {

            Uri songUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

            // Only rows whose MIME type equals the one MimeTypeMap gives for the mp3 extension
            // match, newest first.
            String selection = MediaStore.Audio.AudioColumns.MIME_TYPE + "=?";
            String[] selectionArgs = new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension("mp3")};

            String sortOrder = MediaStore.Audio.AudioColumns.DATE_ADDED + " DESC";

            MimeTypeMap.getSingleton().getMimeTypeFromExtension("mp3");

            Cursor cursor = getContentResolver().query(songUri, projections, selection, selectionArgs, sortOrder);
            try {
                // A null cursor only logs, and an empty one skips the loop; either way the list
                // emitted below is empty on a first run.
                if (cursor == null) {
                    Log.d(TAG, "call: Empty audio");
                } else if (cursor.moveToFirst()) {

                    int dataColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                    int titleColumn = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DISPLAY_NAME);
                    int dateColumn = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATE_ADDED);

                    do {
                        String filePath = cursor.getString(dataColumn);
                        String title = cursor.getString(titleColumn);
                        LocalSong song = new LocalSong(filePath, title, false);
                        localSongsList.add(song);

                        // Songs are grouped by this directory path, which is also the lookup key
                        // for FolderListContent.getItem.
                        String folderPath = new File(filePath).getParentFile().getAbsolutePath();

                        // One folder entry and one pager page per distinct parent directory, made on
                        // the main thread, which shows them; a new folder is announced to the strip.
                        runOnUiThread(() -> {
                            FolderItem folder = FolderListContent.getItem(folderPath);
                            if (folder == null) {
                                folder = new FolderItem(StringUtils.getLastPathSegment(folderPath), folderPath, filePath);
                                FolderListContent.addItem(folder);
                                imageFolderAdapter.notifyItemInserted(FolderListContent.FOLDERS.size() - 1);
                                songListFragment = new SongListFragment(folder, this);
                                viewPagerAdapter.addFragment(songListFragment, "");
                                viewPagerAdapter.notifyDataSetChanged();
                            }

                            // Runs for every song, whether its folder is new or already known, so
                            // each folder's page gets all of its songs.
                            folder.addAudio(song);
                        });
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            // Scanning runs on the io scheduler; the grouping above and the per-song emissions below
            // run on the main thread.
            return Observable.fromIterable(localSongsList);

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LocalSong>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(LocalSong songItem) {

                        Log.d(TAG, "onNext: " + localSongsList.size());
                        // Adds each song to the flat store in scan order, newest first.
                        ImageListContent.addAudio(songItem);

                        Log.d(TAG, "folderList " + FolderListContent.FOLDERS.size());
                        // This only refreshes the last folder row. Folder rows were added and
                        // announced during the scan.
                        songFolderRecyclerView.getAdapter().notifyItemChanged(FolderListContent.FOLDERS.size() - 1);
                    }

                    @Override
                    public void onError(Throwable e) {

                        Log.d(TAG, "onError: " + Log.getStackTraceString(e));
                    }

                    @Override
                    public void onComplete() {
                        Log.d(TAG, "localSongList" + localSongsList.size());
                    }
                });
    }


    @Override
    public void onImageFolderClick(FolderItem folder, int folderPosition) {
        Log.d(TAG, "onImageFolderClick: " + folder);
        songFolderRecyclerView.smoothScrollToPosition(folderPosition);
        imageFolderAdapter.updateSelectedFolder(folderPosition);
        viewPager_music.setCurrentItem(folderPosition);
    }

    @Override
    public boolean isImageSelected(String filePath) {
        return false;
    }

    @Override
    public void onImageFileClick(String filePath, int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the strip scrolled and highlighted when the user swipes between pages.
        songFolderRecyclerView.smoothScrollToPosition(position);
        imageFolderAdapter.updateSelectedFolder(position);
        viewPager_music.setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onSongClickListener(String path, int position) {
        // Asks the pager's adapter for the fragment of the visible page, since the field still
        // holds the last fragment created during the scan.
        songListFragment = (SongListFragment) viewPager_music.getAdapter().instantiateItem(viewPager_music, viewPager_music.getCurrentItem());

        songListFragment.updateFragment(position);

        seekBarLayout.setVisibility(View.VISIBLE);


        // Returns the player to idle so a new data source can be set; any song already playing
        // stops.
        mediaPlayer.reset();

        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                    Log.d(TAG, "mediaPlayerDuration: " + mediaPlayer.getDuration());
                    Log.d(TAG, "mediaPlayerDurationCrnt: " + mediaPlayer.getCurrentPosition());
                    // Selection window is the whole song, capped at 30 seconds
                    if (mediaPlayer.getDuration() < 30000) {
                        // Example: a 20000 ms song passes 20000 as both maximum and gap; a 180000
                        // ms song passes 180000 and 30000.
                        rangeSeekbar4.setMinValue(0).setMaxValue(mediaPlayer.getDuration()).setFixGap(mediaPlayer.getDuration()).setDataType(0).apply();
                    } else {
                        rangeSeekbar4.setMinValue(0).setMaxValue(mediaPlayer.getDuration()).setFixGap(30000).setDataType(0).apply();
                    }
                    // This posts a one-second refresh of the start label from the playback
                    // position. It reschedules itself until getCurrentPosition throws
                    // IllegalStateException. Each prepared song replaces the loop of the one before.
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Shows the playback position, so the start label follows playback
                                // between seekbar moves.
                                textMin3.setText(Helper.formatLength(mediaPlayer.getCurrentPosition()));
                                handler.postDelayed(this, 1000);
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }

                        }
                    }, 1000);
                }
            });


        } catch (IOException e) {
            // If the file cannot be opened the player stays idle, while the seekbar layout has
            // already been shown.
            e.printStackTrace();
        }
    }

    @Override
    public void onUseSongClickListener(String path, String songname) {
        // The audio folder is deleted and recreated, so only the newest trimmed file is left in
        // it.
        String backFolderPath = CollageHelper.getAudioFolderPath(context);
        File backFolder = new File(backFolderPath);

        Helper.deleteFolder(backFolder);

        backFolder.mkdirs();

        // Example: song name "track" gives track.mp3 inside the audio folder; the name is used as
        // given.
        final String outPath = backFolder.getAbsolutePath() + "/" + songname + ".mp3";
        CheapSoundFile.ProgressListener listener = new CheapSoundFile.ProgressListener() {
            @Override
            public boolean reportProgress(double fractionComplete) {
                // Progress above 0.998 counts as done. Every such report posts its own one-second
                // task, and isSaveComplete lets just the first one act.
                if (fractionComplete > 0.998) {


                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isSaveComplete) {
                                Toast.makeText(context, "AudioTrimmed", Toast.LENGTH_SHORT).show();
                                // Hands the trimmed file's path, with a file URI prefix, to the
                                // Unity scene object and method named here, then closes this
                                // screen.
                                UnityPlayer.UnitySendMessage("EditorObject", "LoadLocalSong", " file:///" + outPath);
                                isSaveComplete = true;
                                finish();
                            }
                        }
                    }, 1000);
                }
                return true;
            }
        };
        CheapSoundFile sf = null;
        try {
            sf = CheapSoundFile.create(path, listener);
            if (sf == null) {
                // The thrown exception is caught by the general handler below, so no file is
                // written and no message is shown.
                throw new NullPointerException();
            } else {
                int sampleRate = sf.getSampleRate();
                int samplesPerFrame = sf.getSamplesPerFrame();

                // Dividing by 1000 gives whole seconds, dropping the rest: a window of 15999 to
                // 45999 ms becomes 15 to 45 seconds before conversion to frames, and the frame
                // count is their difference.
                int startFrame = CollageHelper.secondsToFrames(mediaPlayerStartTime / 1000, sampleRate, samplesPerFrame);
                int endFrame = CollageHelper.secondsToFrames(mediaPlayerEndTime / 1000, sampleRate, samplesPerFrame);
                int numFrames = endFrame - startFrame;
                sf.WriteFile(new File(outPath), startFrame, numFrames);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the preview while the screen is hidden; onResume starts it again.
        mediaPlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mediaPlayer.start();
    }

    @Override
    protected void onDestroy() {
        // Callbacks are removed before release so the refresh task cannot read the position of a
        // released player.
        handler.removeCallbacksAndMessages(null);
        mediaPlayer.release();
        super.onDestroy();
    }
}
