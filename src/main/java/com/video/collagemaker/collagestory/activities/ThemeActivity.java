/*
 * Fetches theme categories from a server and shows them as a horizontal category strip kept in
 * step with a ViewPager of list fragments, with a banner ad and a back-press interstitial around
 * them. onResume starts getOnlineData while the pager is empty and no load is showing its dialog;
 * that checks connectivity, gets a Firebase instance ID token, and runs ThemeCategory_dataLoader,
 * which posts a form off the main thread and then, on the main thread, fills the shared
 * themeCategories list and the pager adapter. The progress dialog serves as both the loading
 * indicator and the in-flight flag that onResume checks, so onCreate must create it before the
 * first onResume.
 */
package com.video.collagemaker.collagestory.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.video.collagemaker.MyApplication;
import com.video.collagemaker.R;
import com.video.collagemaker.SplashScreenActivity;
import com.video.collagemaker.collagestory.Classes.Constant;
import com.video.collagemaker.collagestory.Classes.Helper;
import com.video.collagemaker.collagestory.adapters.ThemeCategoryAdapter;
import com.video.collagemaker.collagestory.adapters.ViewPagerAdapter;
import com.video.collagemaker.collagestory.fragment.ThemeListFragment;
import com.video.collagemaker.collagestory.interfaces.OnThemeCatSelect;
import com.video.collagemaker.collagestory.model.ThemeCategory;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeActivity extends AppCompatActivity implements OnThemeCatSelect, ViewPager.OnPageChangeListener {

    String TAG = "ThemeActivity";
    RecyclerView rv_category;
    ImageView header_back_btn;
    TextView header_text;
    ThemeCategoryAdapter themeCategoryAdapter;
    /**
     * The same list instance is handed to ThemeCategoryAdapter, so the loader changes it in place
     * and notifies; assigning a new list here would leave the adapter showing the old one.
     */
    ArrayList<ThemeCategory> themeCategories = new ArrayList<>();
    /**
     * packageName is chosen in onCreate from Constant.ratioType and sent as the "package" form
     * field by the loader.
     */
    String token, packageName;
    private FrameLayout adContainerView;
    /**
     * Set by the load callback, set back to null when loading fails and again once the ad has
     * shown, so a later back press finishes at once.
     */
    public InterstitialAd interstitialAd;
    public Context context;
    AdView adView;
    ProgressDialog progressDialog;
    ViewPager viewPager;
    ViewPagerAdapter viewPagerAdapter;
    LinearLayout rv_layout_cat_name, try_again_layout;
    Button try_again_btn;
    /**
     * Elapsed-realtime milliseconds of the last accepted retry click; it starts at 0, so the first
     * click is always accepted.
     */
    long mLastClickTime;

    /**
     * The dialog cannot be cancelled, so the user cannot dismiss it mid-load; its isShowing state
     * is what keeps onResume from starting a second load.
     */
    private void initProgressDialog() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
    }
    private void loadBanner() {
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest =
                ConsentSDK.getAdRequest(this);
        adView.loadAd(adRequest);
    }

    private AdSize getAdSize() {

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts the screen width from pixels to dp for the adaptive banner; for example, 1080
        // px at density 2.625 gives 411.4, which the cast truncates to 411.
        float adWidth = widthPixels / density;

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) adWidth);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme);
        context = ThemeActivity.this;
        findViewById(R.id.theme_header);

        // loadInterstitial passes context, so context has to be assigned first, as it is just
        // above.
        loadInterstitial();
        adContainerView = findViewById(R.id.ad_view_container);

        adView = new AdView(this);
        adView.setAdUnitId(SplashScreenActivity.admob_banner_themeactivity);

        // The AdView is attached to its container before loadBanner requests an ad for it.
        adContainerView.addView(adView);
        loadBanner();
        rv_layout_cat_name = findViewById(R.id.rv_layout_cat_name);
        Helper.setSize(rv_layout_cat_name, 1080, 194, true);
        rv_category = findViewById(R.id.rv_category);
        header_back_btn = findViewById(R.id.header_back_btn);
        Helper.setSize(header_back_btn, 70, 70, true);
        header_text = findViewById(R.id.header_text);
        header_text.setText(context.getResources().getString(R.string.selectTheme));
        header_back_btn.setOnClickListener(view -> onBackPressed());
        try_again_layout = findViewById(R.id.try_again_layout);
        try_again_btn = findViewById(R.id.try_again_btn);
        rv_category.setLayoutManager(new LinearLayoutManager(context,
                LinearLayoutManager.HORIZONTAL, false));
        themeCategoryAdapter = new ThemeCategoryAdapter(context, themeCategories,
                ThemeActivity.this);
        rv_category.setAdapter(themeCategoryAdapter);
        // A ratioType of 0 selects the square category and 1 selects the landscape one; any other
        // value leaves packageName unchanged.
        if (Constant.ratioType == 0)
            packageName = Helper.square_category;
        else if (Constant.ratioType == 1)
            packageName = Helper.landsape_category;

        viewPager = findViewById(R.id.viewPager);
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.addOnPageChangeListener(this);

        try_again_btn.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                // Preventing multiple clicks, using threshold of 2 seconds

                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {

                    return;

                }

                mLastClickTime = SystemClock.elapsedRealtime();

                getOnlineData();

            }

        });
       // The side margins of 40 are applied only in square mode.
       if (Constant.ratioType == 0)
       {
           Helper.setMargin(viewPager,40,0,40,0);
       }
       initProgressDialog();
    }

    /**
     * Either starts a load and shows the content views, or only swaps in the retry layout; when
     * offline, no request is made.
     */
    private void getOnlineData() {
        if (Helper.isOnline(context)) {
            getMusicAndTheme();
            //show layout
            rv_layout_cat_name.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            //hide retry layout
            try_again_layout.setVisibility(View.GONE);
        } else {
            //show retry layout
            try_again_layout.setVisibility(View.VISIBLE);
            //hide layout
            rv_layout_cat_name.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
        }
    }

    private void getMusicAndTheme() {
        // Firebase is initialised here before FirebaseInstanceId.getInstance is used.
        FirebaseApp.initializeApp(context);
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {

                        // A failed token task returns without showing the dialog, so the pager
                        // stays empty and the next onResume or retry tries again.
                        if (!task.isSuccessful()) {
                            return;
                        }
                        // Get new Instance ID token
                        if (task.getResult() != null) {
                            token = task.getResult().getToken();
                            // Connectivity is checked again because this callback runs some time
                            // after getOnlineData checked it.
                            if (Helper.isOnline(context)) {
                                new ThemeCategory_dataLoader(token).execute();
                            } else
                                Helper.show(context, "Please Connect to Network");
                        } else {
                            // If there is no token result, the activity closes instead of waiting.
                            Toast.makeText(context, "Please connect to internet and try again", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Strip index and page index line up because the loader adds one category and one fragment
        // per post in the same loop.
        themeCategoryAdapter.updateSelectedTheme(position);
        rv_category.smoothScrollToPosition(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void OnThemeCategorySelected(int position) {
        // When the item actually changes, ViewPager also calls onPageSelected, which repeats the
        // same two updates.
        viewPager.setCurrentItem(position);
        themeCategoryAdapter.updateSelectedTheme(position);
        rv_category.smoothScrollToPosition(position);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads until the pages are there; coming back from a theme, or during a load, must not
        // append a second set.
        if (viewPagerAdapter.getCount() == 0 && !progressDialog.isShowing()) getOnlineData();
    }
    public void loadInterstitial() {

        // The interstitial is requested only when the configured id is not "11", compared ignoring
        // case.
        if (!SplashScreenActivity.admob_fullscreen_selectTheme_id.equalsIgnoreCase("11")) {
            InterstitialAd.load(context, SplashScreenActivity.admob_fullscreen_selectTheme_id,
                    ConsentSDK.getAdRequest(context),
                    new InterstitialAdLoadCallback() {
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

    @Override
    public void onBackPressed() {
        // The activity finishes once the interstitial closes, or at once when there is none.
        try {

            // Both a loaded ad and the same id check are required before the ad is shown.
            if (interstitialAd != null
                    &&
                    !SplashScreenActivity.admob_fullscreen_selectTheme_id.equalsIgnoreCase("11")) {

                // The flag stays true while the ad is on screen and is set false again on
                // dismissal or on failure to show.
                MyApplication.needToShow=true;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        MyApplication.needToShow=false;
                        ThemeActivity.this.finish();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        MyApplication.needToShow=false;
                        ThemeActivity.this.finish();

                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Dropping the reference once the ad has shown keeps the same ad object
                        // from being shown again.
                        interstitialAd = null;
                    }
                });
                // context was set to this activity in onCreate, so the cast holds.
                interstitialAd.show((Activity) context);

            } else {
                finish();
            }
        } catch (Exception e) {
            // Any exception while setting up or showing the ad still finishes the activity, so the
            // back press always closes it.
            finish();
        }
    }
    /**
     * Inner, non-static task that works directly on the activity's dialog, packageName, category
     * list and both adapters.
     */
    class ThemeCategory_dataLoader extends AsyncTask<Void, Void, String> {
        String token;

        public ThemeCategory_dataLoader(String token) {
            this.token = token;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the request; the showing dialog is what makes
            // onResume skip while the load is in flight.
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            String responsestring = null;
            // With a null or empty token no request is sent, so null is returned and onPostExecute
            // only dismisses the dialog.
            if (token != null && !token.equalsIgnoreCase("")) {
                OkHttpClient client = new OkHttpClient();
                FormBody formBody = new FormBody.Builder()
                        .add("package", packageName)
                        .add("token", "123")
                        .add("password", "YOUR_SERVER_PASSWORD")
                        .build();
                Request request = new Request.Builder()
                        .url(Helper.requestLink)
                        .post(formBody)
                        .build();

                try {
                    Response response = client.newCall(request).execute();
                    // A non-success status or a missing body is turned into an IOException, which
                    // is caught so that responsestring stays null.
                    if (!response.isSuccessful() || response.body() == null) {
                        throw new IOException("Unexpected code " + response);
                    }
                    responsestring = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return responsestring;
        }


        @Override
        protected void onPostExecute(String responsestring) {
            // With nothing to parse, the pager stays empty, so a later onResume starts another
            // load.
            if (responsestring == null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                return;
            }
            Log.d(TAG, "CategoryResponse " + responsestring);

            JSONObject obj = null;
            try {
                obj = new JSONObject(responsestring);
                Log.d(TAG, "catJObject " + obj);

                try {
                    // The response must hold an int "status", a string "message" and an object
                    // "data"; a missing key throws JSONException, skips the rest and falls through
                    // to the dismissal at the end.
                    int status =  obj.getInt("status");
                    obj.getString("message");
                    JSONObject data = obj.getJSONObject("data");
                    // Clearing before the refill keeps a repeated load from duplicating categories
                    // in the strip.
                    themeCategories.clear();
                    themeCategoryAdapter.notifyDataSetChanged();
                    // Any status other than 1 leaves the strip empty and adds no pages.
                    if (status == 1) {
                        JSONArray posts =  data.getJSONArray("posts");
                        for (int i = 0; i < posts.length(); i++) {
                            JSONObject post = posts.getJSONObject(i);
                            // Each post supplies "file_name" and "filesize"; the category's folder
                            // name then becomes the theme category of its page fragment.
                            ThemeCategory category = new ThemeCategory( post.getString("file_name"), post.getString("filesize"));
                            themeCategories.add(category);
                            Log.d(TAG, "themeCategories " + themeCategories.size());
                            themeCategoryAdapter.notifyDataSetChanged();
                            ThemeListFragment listFragment = new ThemeListFragment();
                            listFragment.setThemeCategory(category.getCatFolderName());
                            // The adapter only gains fragments and is never cleared here; a load
                            // starts only while it has none (see onResume).
                            viewPagerAdapter.addFragment(listFragment, "");
                            viewPagerAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached after success and after either JSON failure, so the dialog never stays up
            // once parsing ends.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

}
