/*
 * Lists the themes of one category, fetches that list from a server, and downloads a chosen
 * theme's bundle and song. Once the view exists, a Firebase instance-ID token is fetched, and
 * mp3_dataLoader posts the category and token to Helper.requestLink. The loader then fills
 * themeCategoryWiseList, which ThemeAdapter shows. The adapter calls back through
 * ThemeDownloadClick. A download click starts two transfers that share isDownloading and
 * transfersLeft. A use click sets the global theme and audio paths in Constant and opens
 * ThemePreviewActivity, after an interstitial ad when one is ready. setThemeCategory has to be
 * called before the view is created.
 */
package com.video.collagemaker.collagestory.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.video.collagemaker.MyApplication;
import com.video.collagemaker.R;
import com.video.collagemaker.SplashScreenActivity;
import com.video.collagemaker.collagestory.Classes.Constant;
import com.video.collagemaker.collagestory.Classes.Downloading;
import com.video.collagemaker.collagestory.Classes.Helper;
import com.video.collagemaker.collagestory.Utils.MyUtils;
import com.video.collagemaker.collagestory.activities.ThemeActivity;
import com.video.collagemaker.collagestory.activities.ThemePreviewActivity;
import com.video.collagemaker.collagestory.adapters.ThemeAdapter;
import com.video.collagemaker.collagestory.interfaces.ThemeDownloadClick;
import com.video.collagemaker.collagestory.model.MusicFiles;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeListFragment extends Fragment implements ThemeDownloadClick {

    private final String TAG = "ThemeListFragment";
    RecyclerView fragment_rv_themeList;
    ThemeAdapter themeAdapter;
    /**
     * Sent to the server as the "package" form field; stays null unless setThemeCategory has run.
     */
    private String themeCategoryFolderName;

    /**
     * The same list object is handed to ThemeAdapter and is only cleared and refilled, never
     * replaced, so the adapter always sees the current themes.
     */
    ArrayList<MusicFiles> themeCategoryWiseList = new ArrayList<>();
    /**
     * Elapsed-realtime milliseconds of the last accepted use click; starts at zero.
     */
    long mLastClickTime;

    /**
     * Taken from the host activity's own context field rather than from getContext().
     */
    Context context;
    ThemeActivity themeActivity;

    public ThemeListFragment() {
        // Required empty public constructor
    }

    public static ThemeListFragment newInstance() {
        return new ThemeListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        themeActivity = (ThemeActivity) getActivity();
        // The cast needs the host to be ThemeActivity; any other host throws ClassCastException
        // here.
        context = themeActivity.context;
        return inflater.inflate(R.layout.fragment_theme_list, container, false);
    }

    /**
     * Set when a download starts and cleared only when transfersLeft reaches zero; while true,
     * further download clicks are turned away.
     */
    private boolean isDownloading = false;
    /** The transfers of the theme being downloaded (its bundle and its song) that have not ended. */
    private int transfersLeft;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        fragment_rv_themeList = view.findViewById(R.id.fragment_rv_themeList);


        themeAdapter = new ThemeAdapter(context, themeCategoryWiseList, this);
        fragment_rv_themeList.setAdapter(themeAdapter);

        // A ratio type of 0 lays the themes out in a two-column grid; any other value gives a
        // single vertical column.
        if (Constant.ratioType == 0) {
            fragment_rv_themeList.setLayoutManager(new GridLayoutManager(getContext(), 2));
        } else {
            fragment_rv_themeList.setLayoutManager(new LinearLayoutManager(getContext()));
        }

        // A builder with nothing enabled replaces the process-wide VM policy with one that runs no
        // checks.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // Uses whatever category was stored by setThemeCategory before this point.
        getThemeList(themeCategoryFolderName);
    }

    /**
     * Only stores the name; the list is fetched when the view is next created.
     */
    public void setThemeCategory(String categoryName) {
        themeCategoryFolderName = categoryName;
    }

    /**
     * Last instance-ID token received, also handed to the loader for the request.
     */
    String token;

    /**
     * Gets a token asynchronously and, if the device is online, starts mp3_dataLoader; the list
     * stays empty when the context is missing.
     */
    private void getThemeList(String music_categoryFolderName) {
        Log.d(TAG, "getThemeList: " + music_categoryFolderName);

        if (context == null) {
            Log.d("context", "context null");
        } else {
            // Firebase has to be initialised before FirebaseInstanceId.getInstance is called.
            FirebaseApp.initializeApp(context);
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                @Override
                public void onComplete(Task<InstanceIdResult> task) {
                    // A failed token task shows nothing and leaves the list empty.
                    if (task.isSuccessful()) {
                        if (task.getResult() != null) {
                            InstanceIdResult result = task.getResult();
                            token = result.getToken();

                            if (Helper.isOnline(context)) {
                                new mp3_dataLoader(token, music_categoryFolderName).execute();
                            } else {
                                Helper.show(context, "Please Connect to Network");
                            }
                        } else {
                            Toast.makeText(context, "Please connect to internet and try again", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

        }
    }

    @Override
    public void ThemeDownloadClickListener(MusicFiles musicFiles, int position) {
        // A second click during a download only shows a message; the running transfers go on.
        if (isDownloading) {
            Helper.show(context, "Please wait another theme is downloading");
        } else {
            // Theme and audio downloads start together and share the single isDownloading flag,
            // which is cleared once both have finished or failed.
            downloadTheme(musicFiles, position);
            downloadAudio(musicFiles, position);
        }
        // Called whether or not a download was started.
        themeAdapter.updatePosition(position);
    }

    @Override
    public void ThemeUseClickListener(MusicFiles musicFiles, int position) {
        // Clicks within two seconds of the last accepted one are dropped, e.g. accepted at 10000
        // ms, then 11500 ms is ignored; ignored clicks do not move mLastClickTime.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        // These are the same folder and file names that downloadTheme and downloadAudio write to,
        // so the preview reads the downloaded files.
        Constant.THEME_PATH = MyUtils.getOfflineThemePath(context) + File.separator + musicFiles.getThemeName();
        Constant.AUDIO_PATH = MyUtils.getOfflineAudioPath(context) + File.separator + musicFiles.getMusic_itemName();

        try {
            // The ad is used only when one is loaded and the configured id is not the string "11";
            // otherwise the preview opens at once.
            if (themeActivity.interstitialAd != null
                    && !(SplashScreenActivity.admob_fullscreen_selectTheme_id.equalsIgnoreCase("11"))) {
                // Stays true while the ad is up and is cleared when it is dismissed or fails to
                // show.
                MyApplication.needToShow = true;
                themeActivity.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        MyApplication.needToShow = false;
                        startActivity(new Intent(context, ThemePreviewActivity.class));
                        themeActivity.loadInterstitial();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        MyApplication.needToShow = false;
                        startActivity(new Intent(context, ThemePreviewActivity.class));
                        themeActivity.loadInterstitial();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // The reference is dropped once shown so the same ad cannot be shown
                        // twice; loadInterstitial later supplies a fresh one.
                        themeActivity.interstitialAd = null;
                    }
                });
                // context came from ThemeActivity, so the cast to Activity holds.
                themeActivity.interstitialAd.show((Activity) context);
            } else {
                startActivity(new Intent(context, ThemePreviewActivity.class));
                themeActivity.loadInterstitial();
            }
        } catch (Exception e) {
            startActivity(new Intent(context, ThemePreviewActivity.class));
            themeActivity.loadInterstitial();
        }
    }

    /* Loads the theme list of a category from the server */
    class mp3_dataLoader extends AsyncTask<Void, Void, String> {
        /**
         * Copies of the token and category taken when the task is built, so later changes to the
         * fragment's fields do not affect a request already queued.
         */
        String token, music_categoryFolderName;

        public mp3_dataLoader(String token, String music_categoryFolderName) {
            this.token = token;
            this.music_categoryFolderName = music_categoryFolderName;
        }

        @Override
        protected String doInBackground(Void... arg0) {
            try {
                // A null or empty token skips the request entirely.
                if (token != null && !token.equalsIgnoreCase("")) {
                    OkHttpClient client = new OkHttpClient();
                    // The server gets the category as "package", plus the token and a password
                    // field.
                    FormBody data = new FormBody.Builder()
                            .add("package", music_categoryFolderName)
                            .add("token", token)
                            .add("password", "YOUR_SERVER_PASSWORD")
                            .build();
                    Request request = new Request.Builder()
                            .url(Helper.requestLink)
                            .post(data)
                            .build();
                    // try-with-resources closes the response after its body has been read.
                    try (Response response = client.newCall(request).execute()) {
                        // A non-2xx status or a missing body is turned into an IOException so both
                        // end as a null result.
                        if (!response.isSuccessful() || response.body() == null) {
                            throw new IOException("Unexpected code " + response);
                        }
                        return response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e("IO", "IO " + e);
                        return null;
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                Log.e("mp3_dataLoader", "DoInBackground " + ex);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // A null result leaves the current list and adapter untouched.
            if (s == null) {
            } else {
                Log.d("fragThemeResponse", s + "");

                JSONObject jsonObj = null;
                try {
                    jsonObj = new JSONObject(s);
                    try {
                        // "status", "message" and "data" must all be present, even when status is
                        // not 1; a missing key throws JSONException and the list is left as it
                        // was.
                        int status = jsonObj.getInt("status");
                        jsonObj.getString("message");
                        JSONObject data = jsonObj.getJSONObject("data");
                        if (status == 1) {
                            JSONArray postArray = data.getJSONArray("posts");
                            // Cleared only for status 1, and before parsing, so a bad entry
                            // partway through leaves just the entries before it.
                            themeCategoryWiseList.clear();
                            for (int i = 0; i < postArray.length(); i++) {
                                JSONObject postData = postArray.getJSONObject(i);
                                // Each post needs "file_name" and "filesize"; MusicFiles is built
                                // from these and the context.
                                MusicFiles musicfiles = new MusicFiles(postData.getString("file_name"), postData.getString("filesize"), context);
                                themeCategoryWiseList.add(musicfiles);
                                // The adapter is refreshed after every added item, not once at the
                                // end.
                                themeAdapter.notifyDataSetChanged();
                                Log.d("fragThemeFilesListTheme", themeCategoryWiseList.size() + "");

                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Starts the bundle transfer into the offline theme folder, creating that folder if it does
     * not exist.
     */
    private void downloadTheme(MusicFiles musicFiles, int selectedMusicPosition) {
        File themeFolder = new File(MyUtils.getOfflineThemePath(context));
        if (!themeFolder.exists())
            themeFolder.mkdirs();

        isDownloading = true;
        // The counter is reset here, so downloadTheme has to run before downloadAudio, as the
        // click handler does.
        transfersLeft = 2;

        // Marks the item busy straight away so the row can change before the first progress
        // report.
        musicFiles.isNotDownloaded = false;
        musicFiles.isDownloading = true;

        // The bundle link is the input and the theme name inside the theme folder is the output.
        Downloading.getInstance()
                .input(musicFiles.getThemeBundleLink())
                .output(new File(themeFolder.getAbsolutePath() + File.separator + musicFiles.getThemeName()))
                .execute(new Downloading.DownloadingListener() {
                    @Override
                    public void onProgress(int progress) {
                        // Progress reports are dropped while the fragment has no activity.
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(() -> {
                                Log.d("TAG", "run: " + progress);
                                musicFiles.isNotDownloaded = false;
                                musicFiles.isDownloading = true;
                                musicFiles.isDownloaded = false;
                                // The bundle reports through updateThemeProgress into the progress
                                // field it shares with the song.
                                musicFiles.music_downloadingProgress = musicFiles.updateThemeProgress(progress);
                                musicFiles.updateMusicFiles(context);
                                themeAdapter.notifyItemChanged(selectedMusicPosition);
                            });
                        }
                    }

                    @Override
                    public void onComplete(File output) {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(() -> {
                                // The theme is downloaded once its song has arrived too; if the
                                // song failed, it can be downloaded again.
                                isDownloading = --transfersLeft > 0;
                                // With transfersLeft at 2, the first transfer to end leaves it at
                                // 1, so the row still shows downloading; the second leaves 0, and
                                // the row shows downloaded or not from allDownloaded.
                                musicFiles.isDownloading = isDownloading;
                                // The two flags below read allDownloaded as it stands after this
                                // call.
                                musicFiles.updateMusicFiles(context);
                                musicFiles.isNotDownloaded = !isDownloading && !musicFiles.allDownloaded;
                                musicFiles.isDownloaded = !isDownloading && musicFiles.allDownloaded;
                                themeAdapter.notifyItemChanged(selectedMusicPosition);
                            });
                        }
                    }

                    @Override
                    public void onFailed(Exception e) {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(() -> {
                                e.printStackTrace();
                                // A failure still counts as an ended transfer. If the bundle fails
                                // first (2 to 1), the row shows not downloaded. When the song then
                                // completes (1 to 0), it sets the flags again from allDownloaded.
                                isDownloading = --transfersLeft > 0;
                                // Marks the row not downloaded whether or not the other transfer
                                // is still running.
                                musicFiles.isNotDownloaded = true;
                                musicFiles.isDownloading = false;
                                musicFiles.isDownloaded = false;
                                themeAdapter.notifyItemChanged(selectedMusicPosition);
                            });
                        }
                    }
                });
    }

    /**
     * Starts the song transfer into the offline audio folder; it shares the counter set by
     * downloadTheme and does not reset it.
     */
    private void downloadAudio(MusicFiles musicFiles, int selectedMusicPosition) {
        File audioFolder = new File(MyUtils.getOfflineAudioPath(context));

        if (!audioFolder.exists())
            audioFolder.mkdirs();

        // The music file name is the input link and the music item name inside the audio folder is
        // the output.
        Downloading.getInstance()
                .input(musicFiles.getMusic_file_name())
                .output(new File(audioFolder.getAbsolutePath() + File.separator + musicFiles.getMusic_itemName()))
                .execute(new Downloading.DownloadingListener() {
                    @Override
                    public void onProgress(int progress) {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.d("TAG", "run: " + String.valueOf(progress));
                                    musicFiles.isNotDownloaded = false;
                                    musicFiles.isDownloading = true;
                                    musicFiles.isDownloaded = false;
                                    // The song reports through updateMusicProgress into the same
                                    // progress field the bundle uses.
                                    musicFiles.music_downloadingProgress = musicFiles.updateMusicProgress(progress);
                                    musicFiles.updateMusicFiles(context);
                                    themeAdapter.notifyItemChanged(selectedMusicPosition);
                                }
                            });
                        }
                    }

                    @Override
                    public void onComplete(File output) {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The theme is downloaded once its bundle has arrived too; if
                                    // the bundle failed, it can be downloaded again.
                                    isDownloading = --transfersLeft > 0;
                                    // Same ending step as for the bundle: the row leaves the
                                    // downloading state only when this decrement brings
                                    // transfersLeft to zero.
                                    musicFiles.isDownloading = isDownloading;
                                    // As with the bundle, allDownloaded is read below only after
                                    // this refresh.
                                    musicFiles.updateMusicFiles(context);
                                    musicFiles.isNotDownloaded = !isDownloading && !musicFiles.allDownloaded;
                                    musicFiles.isDownloaded = !isDownloading && musicFiles.allDownloaded;
                                    themeAdapter.notifyItemChanged(selectedMusicPosition);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailed(Exception e) {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    e.printStackTrace();
                                    // Counts the failed song as ended, so the bundle's later
                                    // completion can still clear isDownloading.
                                    isDownloading = --transfersLeft > 0;
                                    musicFiles.isNotDownloaded = true;
                                    musicFiles.isDownloading = false;
                                    musicFiles.isDownloaded = false;
                                    themeAdapter.notifyItemChanged(selectedMusicPosition);
                                }
                            });
                        }
                    }
                });
    }

}
