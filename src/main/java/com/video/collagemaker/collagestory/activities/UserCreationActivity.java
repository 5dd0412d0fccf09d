/*
 * Lists the videos this app saved under its Square and Landscape movie folders and opens one for
 * playback, showing an interstitial ad first when one is loaded. On every resume, onResume queries
 * MediaStore for both folders, refills the two lists and binds fresh adapters, which call back
 * into this activity through OnVideoClick. The two image buttons only switch which RecyclerView is
 * visible, and both lists stay loaded. Video taps and back presses share one two-second debounce
 * timestamp. Each path either shows the loaded ad and acts in its callbacks or acts at once, and
 * video taps then start a new ad load.
 */
package com.video.collagemaker.collagestory.activities;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.video.collagemaker.MyApplication;
import com.video.collagemaker.R;
import com.video.collagemaker.SplashScreenActivity;
import com.video.collagemaker.VideoViewActivity;
import com.video.collagemaker.collagestory.Classes.Helper;
import com.video.collagemaker.collagestory.adapters.LandscapeThemeAdapter;
import com.video.collagemaker.collagestory.adapters.SquareThemeAdapter;
import com.video.collagemaker.collagestory.interfaces.OnVideoClick;
import com.video.collagemaker.collagestory.model.UcModel;

import java.io.File;
import java.util.ArrayList;

public class UserCreationActivity extends AppCompatActivity implements OnVideoClick {

    private final String TAG = "UserCreationActivity";

    LinearLayout uc_sl_btn_Layout;
    ImageView uc_square, uc_landscape;
    RecyclerView square_rv, landscape_rv;
    SquareThemeAdapter squareThemeAdapter;
    LandscapeThemeAdapter landscapeThemeAdapter;
    /**
     * Both lists belong to this activity and are handed to the adapters; they are cleared before
     * each query, so returning to the screen does not append duplicates.
     */
    private final ArrayList<UcModel> squareVideoPath_list = new ArrayList<>();
    private final ArrayList<UcModel> landscapeVideoPath_list = new ArrayList<>();
    private String squareFolderName, landscapeFolderName;
    private Context context;

    /**
     * Set asynchronously by loadInterstitial and set to null once an ad is shown or fails to load;
     * null sends a tap or back press down the no-ad path.
     */
    public InterstitialAd interstitialAd;
    /**
     * Elapsed-realtime milliseconds of the last accepted tap or back press. All three handlers
     * share it, so a video tap also blocks a back press for the next two seconds; onResume resets
     * it to 0.
     */
    long mLastClickTime;
    /**
     * Static, so the count outlives this activity instance; each accepted video tap adds one, and
     * an accepted back press sets it to zero.
     */
    public static int touchCount;

    ImageView header_back_btn;
    TextView header_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_creation);
        this.context = this;
        // The load completes later on its callback, so taps made before it arrives find
        // interstitialAd null and open the video directly.
        loadInterstitial();

        // MediaStore LIKE pattern with % wildcards at both ends. It matches any DATA path
        // containing Movies/<app name>/SquareVideo on any storage root, and also folders whose
        // names merely start with SquareVideo.
        squareFolderName = "%" + Environment.DIRECTORY_MOVIES + File.separator + context.getResources().getString(R.string.app_name) + "/SquareVideo%";
        landscapeFolderName = "%" + Environment.DIRECTORY_MOVIES + File.separator + context.getResources().getString(R.string.app_name) + "/LandscapeVideo%";

        header_back_btn = findViewById(R.id.header_back_btn);
        header_text = findViewById(R.id.header_text);

        header_text.setText(context.getResources().getString(R.string.user_creation));


        header_back_btn.setOnClickListener(view -> {
            onBackPressed();
        });

        uc_sl_btn_Layout = findViewById(R.id.uc_sl_btn_Layout);

        Helper.setSize(uc_sl_btn_Layout, 1080, 194, true);

        Helper.setSize(header_back_btn, 70, 70, true);

        uc_square = findViewById(R.id.uc_square);
        uc_landscape = findViewById(R.id.uc_landscape);
        square_rv = findViewById(R.id.square_rv);
        landscape_rv = findViewById(R.id.landscape_rv);

        Helper.setSize(uc_square, 449, 146, true);
        Helper.setSize(uc_landscape, 449, 146, true);

        // Square is the selected tab when the screen opens.
        uc_square.setSelected(true);
        uc_landscape.setSelected(false);

        // Square videos show two per row in a grid, and landscape videos show one per row.
        square_rv.setLayoutManager(new GridLayoutManager(context, 2));
        landscape_rv.setLayoutManager(new LinearLayoutManager(context));

        // The lists are filled in onResume, which runs after onCreate, so clearing them here only
        // ensures they start empty.
        squareVideoPath_list.clear();
        landscapeVideoPath_list.clear();

        // Switching tabs only swaps selection and visibility; nothing is queried again, and both
        // adapters keep their data.
        uc_square.setOnClickListener(view -> {
            uc_square.setSelected(true);
            uc_landscape.setSelected(false);
            square_rv.setVisibility(View.VISIBLE);
            landscape_rv.setVisibility(View.GONE);
        });

        uc_landscape.setOnClickListener(view -> {
            uc_square.setSelected(false);
            uc_landscape.setSelected(true);
            square_rv.setVisibility(View.GONE);
            landscape_rv.setVisibility(View.VISIBLE);
        });

    }

    /**
     * Runs on the main thread from onResume. It queries external video media whose DATA path
     * matches squareFolderName, newest DATE_ADDED first, and copies the path, display name and
     * date of each row into a UcModel. An empty result still binds a new adapter over the cleared
     * list, so rows from the previous resume disappear.
     */
    private void GetSquareVideos() {
        System.gc();
        squareVideoPath_list.clear();
        ContentResolver contentResolver = getContentResolver();

        String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE};
        // The pattern is bound as a selection argument rather than joined into the SQL text; the
        // wildcards sit inside the argument itself.
        String selection = MediaStore.Video.Media.DATA + " like?";
        String[] selectionArgs = new String[]{squareFolderName};
        String sortOrder = MediaStore.Video.Media.DATE_ADDED + " DESC";
        Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, sortOrder);

        // Column indices are looked up once, before the loop, and reused for every row.
        int dataColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
        int nameColumn = cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME);
        int dateColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED);

        if (cursor.moveToFirst()) {
            do {
                String path = cursor.getString(dataColumn);
                String name = cursor.getString(nameColumn);
                // MediaStore stores DATE_ADDED in seconds since the epoch, and the value is passed
                // to the model unchanged.
                long date = cursor.getLong(dateColumn);
                UcModel ucModel = new UcModel(path, name, date);
                squareVideoPath_list.add(ucModel);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // A new adapter is built on every resume, with this activity as the OnVideoClick listener
        // that receives taps.
        squareThemeAdapter = new SquareThemeAdapter(context, squareVideoPath_list, this);
        square_rv.setAdapter(squareThemeAdapter);
        squareThemeAdapter.notifyDataSetChanged();

        Log.d(TAG, "GetSquareVideos: " + squareVideoPath_list.size());
    }

    /**
     * Same query and binding as GetSquareVideos, but it uses landscapeFolderName to fill
     * landscapeVideoPath_list and landscape_rv.
     */
    private void GetLandscapeVideos() {
        System.gc();
        landscapeVideoPath_list.clear();
        ContentResolver contentResolver = getContentResolver();

        String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE};

        String selection = MediaStore.Video.Media.DATA + " like?";
        String[] selectionArgs = new String[]{landscapeFolderName};
        String sortOrder = MediaStore.Video.Media.DATE_ADDED + " DESC";
        Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, sortOrder);

        int dataColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
        int nameColumn = cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME);
        int dateColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED);

        if (cursor.moveToFirst()) {
            do {
                String path = cursor.getString(dataColumn);
                String name = cursor.getString(nameColumn);
                long date = cursor.getLong(dateColumn);
                UcModel ucModel = new UcModel(path, name, date);
                landscapeVideoPath_list.add(ucModel);
            } while (cursor.moveToNext());
        }
        cursor.close();
        landscapeThemeAdapter = new LandscapeThemeAdapter(context, landscapeVideoPath_list, this);
        landscape_rv.setAdapter(landscapeThemeAdapter);
        landscapeThemeAdapter.notifyDataSetChanged();

        Log.d(TAG, "GetSquareVideosL: " + landscapeVideoPath_list.size());
    }


    /**
     * Called by the square adapter with the tapped file's path. After the debounce, it opens
     * VideoViewActivity with the path under the "videourl" extra. This happens from the ad's
     * dismiss or show-failure callback, or at once when no ad is ready or the ad id equals "11"
     * ignoring case. Each route then calls loadInterstitial so a later tap can show a fresh ad.
     */
    @Override
    public void onSquareVideoClickListener(String videoPath_square) {
        // Preventing multiple clicks, using threshold of 2 second
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
            // Example: after a tap accepted at 10000 ms elapsed, a tap at 11500 ms returns here
            // because 1500 < 2000. The timestamp is not updated, so the window does not grow.
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        Log.d(TAG, "videoPath_square: "+videoPath_square);
        touchCount++;

        try {
            if (interstitialAd != null && !SplashScreenActivity.admob_fullscreen_mycreationtheme_id.equalsIgnoreCase("11")) {
                // Set before show() and cleared in both the dismiss and the show-failure
                // callbacks.
                MyApplication.needToShow = true;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        MyApplication.needToShow = false;
                        Intent movieIntent = new Intent(context, VideoViewActivity.class);
                        movieIntent.putExtra("videourl", videoPath_square);
                        startActivity(movieIntent);
                        loadInterstitial();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        MyApplication.needToShow = false;
                        Intent movieIntent = new Intent(context, VideoViewActivity.class);
                        movieIntent.putExtra("videourl", videoPath_square);
                        startActivity(movieIntent);
                        loadInterstitial();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Set the ad reference to null so you don't show the ad a second time.
                        interstitialAd = null;
                    }
                });
                // show() returns at once; navigation happens only in the callbacks above.
                interstitialAd.show(this);

            } else {
                Intent movieIntent = new Intent(context, VideoViewActivity.class);
                movieIntent.putExtra("videourl", videoPath_square);
                startActivity(movieIntent);
                loadInterstitial();
            }
        } catch (Exception e) {
            // Any exception thrown in the try still opens the video and restarts the ad load.
            Intent movieIntent = new Intent(context, VideoViewActivity.class);
            movieIntent.putExtra("videourl", videoPath_square);
            startActivity(movieIntent);
            loadInterstitial();
        }
    }

    /**
     * Landscape counterpart of onSquareVideoClickListener, with the same flow for
     * videoPath_landscape. It shares mLastClickTime, so a square tap also debounces a landscape
     * tap.
     */
    @Override
    public void onLandscapeVideoClickListener(String videoPath_landscape) {
        // Preventing multiple clicks, using threshold of 2 second
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        Log.d(TAG, "videoPath_landscape: "+videoPath_landscape);
        touchCount++;

        try {
            if (interstitialAd != null && !SplashScreenActivity.admob_fullscreen_mycreationtheme_id.equalsIgnoreCase("11")) {
                MyApplication.needToShow = true;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        MyApplication.needToShow = false;
                        Intent movieIntent = new Intent(context, VideoViewActivity.class);
                        movieIntent.putExtra("videourl", videoPath_landscape);
                        startActivity(movieIntent);
                        loadInterstitial();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        MyApplication.needToShow = false;
                        Intent movieIntent = new Intent(context, VideoViewActivity.class);
                        movieIntent.putExtra("videourl", videoPath_landscape);
                        startActivity(movieIntent);
                        loadInterstitial();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Set the ad reference to null so you don't show the ad a second time.
                        interstitialAd = null;
                    }
                });
                interstitialAd.show(this);

            } else {
                Intent movieIntent = new Intent(context, VideoViewActivity.class);
                movieIntent.putExtra("videourl", videoPath_landscape);
                startActivity(movieIntent);
                loadInterstitial();
            }
        } catch (Exception e) {
            Intent movieIntent = new Intent(context, VideoViewActivity.class);
            movieIntent.putExtra("videourl", videoPath_landscape);
            startActivity(movieIntent);
            loadInterstitial();
        }
    }


    /**
     * Runs on first display and on every return to this screen, so the lists pick up files added
     * or removed in the meantime. Resetting mLastClickTime lets the first tap after returning
     * through at once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mLastClickTime = 0;
        GetSquareVideos();
        GetLandscapeVideos();
    }

    @Override
    public void onBackPressed() {
        // The screen finishes once the interstitial closes, or at once when there is none.
        // Preventing multiple clicks, using threshold of 2 second
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        // An accepted back press resets the shared static tap count.
        touchCount =0;
        try {
            if (interstitialAd != null && !SplashScreenActivity.admob_fullscreen_mycreationtheme_id.equalsIgnoreCase("11")) {
                MyApplication.needToShow = true;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        MyApplication.needToShow = false;
                        finish();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        MyApplication.needToShow = false;
                        finish();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Set the ad reference to null so you don't show the ad a second time.
                        interstitialAd = null;
                    }
                });
                interstitialAd.show(this);

            } else {
                finish();
            }
        } catch (Exception e) {
            finish();
        }
    }


    /**
     * Starts an asynchronous load with the id from SplashScreenActivity and the ad request from
     * ConsentSDK; the callback later replaces interstitialAd. When the id equals "11" ignoring
     * case, nothing loads and the field keeps its value, which is null after an ad has been shown.
     * Overlapping calls are possible, and whichever callback arrives last sets the field.
     */
    private void loadInterstitial() {
        if (!SplashScreenActivity.admob_fullscreen_mycreationtheme_id.equalsIgnoreCase("11")) {
            InterstitialAd.load(this, SplashScreenActivity.admob_fullscreen_mycreationtheme_id, ConsentSDK.getAdRequest(context), new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd minterstitialAd) {
                    interstitialAd = minterstitialAd;
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    interstitialAd = null;
                }
            });
        }
    }


}
