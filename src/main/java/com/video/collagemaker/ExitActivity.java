/*
 * Shows an exit screen with three parts: a confirm button that closes the whole task, a five-star
 * rating panel, and a horizontal grid of promoted apps fetched from a remote list. onCreate sizes
 * and wires the views and calls getAppIcons, which runs GetImagebennerIcon off the main thread
 * when a network is connected. Its result lands in the shared static Java_Grid_Utils.packArr2, and
 * SimpleAdapter2 is then built over it. onResume prunes entries whose package is now installed and
 * reshuffles the list. Star taps only record the rating; the ok button then sends low ratings to
 * email and high ones to the store page.
 */
package com.video.collagemaker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.video.collagemaker.appicon.Java_Grid_Utils;
import com.video.collagemaker.appicon.SimpleAdapter2;
import com.video.collagemaker.collagestory.Classes.Helper;

import java.util.ArrayList;
import java.util.Collections;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitActivity extends Activity implements View.OnClickListener {
    private static final int RESULT_FROM_SHARE = 99;
    private SimpleAdapter2 adapter;
    private GridView gridViewapps;
    private LinearLayout add_scroll;
    LinearLayout lay;
    RelativeLayout rrad;
    RelativeLayout ex_rate_layout;
    Context mContext;
    ImageView ex_star_3, ex_star_4, ex_star_5;
    ImageView ex_star_1, ex_star_2;
    ImageView yes;

    /**
     * Number of stars chosen, 0 until a star is tapped; onClick treats 0 as not rated yet and
     * refuses to submit.
     */
    private int rating;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.robwann_exit);

        mContext = this;

        // Starts the app-list request; the grid and its container stay hidden until onPostExecute
        // finds at least one entry.
        getAppIcons();

        yes = findViewById(R.id.ivok);

        lay = findViewById(R.id.lay);

        ex_rate_layout = findViewById(R.id.ex_rate_layout);

        Helper.setSize(lay, 1080, 365, true);
        Helper.setSize(yes, 592, 165, true);
        Helper.setSize(ex_rate_layout, 1067, 715, true);

        // finishAffinity closes this activity and every activity below it in the same task, unlike
        // the cancel button and the back key, which only finish this screen.
        yes.setOnClickListener(view -> finishAffinity());

        Helper.setSize(findViewById(R.id.add_container), 1080, 840, true);
        ImageView ex_rate_text_img = findViewById(R.id.ex_rate_text_img);

        Helper.setSize(ex_rate_text_img, 586, 186, true);
        Helper.setMargin(ex_rate_text_img, 0, 80, 0, 0, true);

        Helper.setSize(findViewById(R.id.ex_star_layout), 1080, 112, true);

        ex_star_1 = findViewById(R.id.ex_star_1);
        ex_star_2 = findViewById(R.id.ex_star_2);
        ex_star_3 = findViewById(R.id.ex_star_3);
        ex_star_4 = findViewById(R.id.ex_star_4);
        ex_star_5 = findViewById(R.id.ex_star_5);

        Helper.setSize(ex_star_1, 116, 112, true);
        Helper.setSize(ex_star_2, 116, 112, true);
        Helper.setSize(ex_star_3, 116, 112, true);
        Helper.setSize(ex_star_4, 116, 112, true);
        Helper.setSize(ex_star_5, 116, 112, true);

        ex_star_1.setOnClickListener(this);
        ex_star_2.setOnClickListener(this);
        ex_star_3.setOnClickListener(this);
        ex_star_4.setOnClickListener(this);
        ex_star_5.setOnClickListener(this);

        ImageView ex_cancel = findViewById(R.id.ex_cancel);
        ex_cancel.setOnClickListener(this);
        ImageView ex_ok = findViewById(R.id.ex_ok);
        ex_ok.setOnClickListener(this);

        Helper.setSize(ex_ok, 406, 146, true);
        Helper.setSize(ex_cancel, 406, 146, true);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Entries are collected first and removed after the loop, because removing from packArr2
        // while indexing through it would skip the element after each removal.
        ArrayList<String> listToRemove = new ArrayList<>();
        try {
            for (int p = 0; p < Java_Grid_Utils.packArr2.size(); p++) {
                try {
                    // Only the text before the first underscore is treated as the package name,
                    // e.g. an entry "com.a.b_x" checks "com.a.b"; an entry that throws is skipped
                    // on its own.
                    String pkgname = Java_Grid_Utils.packArr2.get(p).split("_")[0];
                    if (checkPackageExist(pkgname)) {
                        listToRemove.add(Java_Grid_Utils.packArr2.get(p));
                    }
                } catch (Exception ignored) {
                }
            }
            Java_Grid_Utils.packArr2.removeAll(listToRemove);
            Collections.shuffle(Java_Grid_Utils.packArr2);
            // Before onPostExecute has run, adapter is null and this throws; the outer catch
            // absorbs it, and the list stays pruned and shuffled for when the adapter is created.
            adapter.notifyDataSetChanged();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Stays 0 for any view that is not one of the five stars, which updateRates then renders
        // as all stars empty.
        int source = 0;
        if (id == R.id.ex_ok) {
            if (rating == 0)
                Toast.makeText(mContext, "Please rate first to submit", Toast.LENGTH_SHORT).show();
            else {
                // Ratings 1 to 3 open an email composer and 4 or 5 open this app's store page;
                // only the latter also stores the "rated" flag in the default shared preferences.
                if (rating <= 3)
                    openEmail();
                else
                    openPlayStore();
                if (rating == 4 | rating == 5)
                    PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean("rated", true).apply();
            }
        } else if (id == R.id.ex_cancel) {
            finish();
        } else {
            if (id == R.id.ex_star_1)
                source = 1;
            else if (id == R.id.ex_star_2)
                source = 2;
            else if (id == R.id.ex_star_3)
                source = 3;
            else if (id == R.id.ex_star_4)
                source = 4;
            else if (id == R.id.ex_star_5)
                source = 5;

            updateRates(source);
        }
    }

    /**
     * Builds a mailto intent addressed to R.string.email with an empty subject and body, limited
     * to a single mail app package and shown through a chooser titled Send feedback.
     */
    private void openEmail() {

        Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", mContext.getString(R.string.email), null));
        i.putExtra(Intent.EXTRA_SUBJECT, "");
        i.putExtra(Intent.EXTRA_TEXT, "");
        i.setPackage("com.google.android.gm");
        mContext.startActivity(Intent.createChooser(i, "Send feedback"));
    }

    /**
     * Stores the rating and shows stars 1 to i as pressed and the rest as empty; e.g. i = 3 lights
     * stars 1 to 3 and clears 4 and 5, and i = 0 clears all five.
     */
    private void updateRates(int i) {
        this.rating = i;
        ex_star_1.setImageResource((i >= 1) ? R.drawable.press_star : R.drawable.exit_unpress_star);
        ex_star_2.setImageResource((i >= 2) ? R.drawable.press_star : R.drawable.exit_unpress_star);
        ex_star_3.setImageResource((i >= 3) ? R.drawable.press_star : R.drawable.exit_unpress_star);
        ex_star_4.setImageResource((i >= 4) ? R.drawable.press_star : R.drawable.exit_unpress_star);
        ex_star_5.setImageResource((i == 5) ? R.drawable.press_star : R.drawable.exit_unpress_star);
    }

    /**
     * Opens the store listing for this app's own package through the market scheme, and falls back
     * to the web listing over ACTION_VIEW when no app handles that scheme.
     */
    private void openPlayStore() {
        Uri uri = Uri.parse("market://details?id=" + mContext.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store activity out of the back stack once the user leaves it, and
        // NEW_DOCUMENT with MULTIPLE_TASK opens it in a task of its own instead of on top of this
        // screen.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            mContext.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + mContext.getPackageName())));
        }
    }

    /**
     * Sets the grid width to one measured item width times the item count; with numColumns equal
     * to the count this gives a single row as wide as all items, e.g. 8 items of 200 px make 1600
     * px.
     */
    private void setDynamicWidth(GridView gridView) {
        ListAdapter gridViewAdapter = gridView.getAdapter();
        if (gridViewAdapter == null) {
            return;
        }

        int totalWidth = 0;
        int items = gridViewAdapter.getCount();
        // Only the first item is inflated and measured, with unspecified specs, so every cell is
        // assumed to be that wide.
        View listItem = gridViewAdapter.getView(0, null, gridView);
        listItem.measure(0, 0);
        totalWidth = listItem.getMeasuredWidth() * items;

        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.width = totalWidth;
        gridView.setLayoutParams(params);
    }

    /**
     * Returns true when the package manager knows the package, that is, when it is installed; any
     * exception, not only a missing package, counts as not installed.
     */
    private boolean checkPackageExist(String packname) {

        PackageManager pm = getPackageManager();

        try {
            pm.getPackageInfo(packname, PackageManager.GET_META_DATA);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Parses a body shaped as {"data": {"posts": [...]}} into the post strings whose package
     * prefix is not installed; a malformed body yields an empty list instead of an error.
     */
    private ArrayList<String> getAppList(String appListResponse) {
        ArrayList<String> arrList = new ArrayList<>();

        try {
            JSONObject appObject = new JSONObject(appListResponse);

            appObject = appObject.getJSONObject("data");

            if (appObject != null) {
                arrList.clear();
                JSONArray jsonMainNode = appObject.getJSONArray("posts");

                for (int i = 0; i < jsonMainNode.length(); i++) {
                    try {
                        String packname = jsonMainNode.getString(i).split("_")[0];
                        if (!checkPackageExist(packname)) {
                            arrList.add(jsonMainNode.getString(i));
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        } catch (JSONException ignored) {
        }

        return arrList;
    }

    /**
     * Hides the promo grid and its container up front, then starts the background fetch with the
     * query from R.string.app_icon_packagename_exitscreen, or shows a toast when offline.
     */
    private void getAppIcons() {
        add_scroll = findViewById(R.id.add_scroll1);
        add_scroll.setVisibility(View.GONE);
        gridViewapps = findViewById(R.id.gridView);
        rrad = findViewById(R.id.rrad);
        add_scroll.setVisibility(View.GONE);
        rrad.setVisibility(View.GONE);

        if (isNetworkAvailable()) {
            try {
                new GetImagebennerIcon().execute(getResources().getString(R.string.app_icon_packagename_exitscreen));
            } catch (Exception ignored) {
            }
        } else {
            add_scroll.setVisibility(View.GONE);
            rrad.setVisibility(View.GONE);
            Toast.makeText(ExitActivity.this, "Please connect to Internet",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches the promo list on a background thread, then shows and fills the grid on the main
     * thread in onPostExecute.
     */
    public class GetImagebennerIcon extends AsyncTask<String, Void, Boolean> {

        public GetImagebennerIcon() {
        }

        protected void onPreExecute() {
        }

        public Boolean doInBackground(String... arg) {

            try {
                // A null or empty package query skips the request and leaves an empty list.
                if (arg[0] != null && !arg[0].toString().equalsIgnoreCase("")) {
                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder()
                            .url("http://ads.example/getappads.php?package=" + arg[0])
                            .get()
                            .addHeader("Content-Type", "application/json")
                            .addHeader("cache-control", "no-cache")
                            .build();

                    // Reset before the call so that a failed or non-2xx response leaves an empty
                    // list and the method returns false.
                    Java_Grid_Utils.packArr2 = new ArrayList<>();

                    try {

                        Response response = client.newCall(request).execute();

                        if (response.isSuccessful()) {

                            String responseBody = response.body().string();

                            Java_Grid_Utils.packArr2 = getAppList(responseBody);

                        } else {
                            response.close();
                            // Thrown only to reach the catch below, which logs it; the empty list
                            // set earlier stays in place.
                            throw new Exception("Unexpected code " + response);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Java_Grid_Utils.packArr2 = new ArrayList<>();
                }

                // The result says whether at least one promoted app is left after installed ones
                // were filtered out.
                if (Java_Grid_Utils.packArr2.size() > 0)
                    return true;
                else
                    return false;

            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The result is copied to the shared packageisLoad2 flag.
            Java_Grid_Utils.packageisLoad2 = result;
            try {
                if (Java_Grid_Utils.packArr2.size() > 0) {
                    add_scroll.setVisibility(View.VISIBLE);
                    rrad.setVisibility(View.VISIBLE);
                }
                // One column per entry keeps the grid to one row, and setDynamicWidth then sizes
                // it to fit every column. The list is shuffled before the adapter is attached, so
                // the first layout already uses the random order.
                gridViewapps.setNumColumns(Java_Grid_Utils.packArr2.size());
                adapter = new SimpleAdapter2(ExitActivity.this);
                Collections.shuffle(Java_Grid_Utils.packArr2);
                gridViewapps.setAdapter(adapter);
                setDynamicWidth(gridViewapps);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Reports whether an active network exists and is connected, based on the second
     * getActiveNetworkInfo call.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        final android.net.NetworkInfo wifi = cm.getActiveNetworkInfo();

        if (wifi != null && wifi.isConnected()) {
        }
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Back only finishes this screen and returns to the previous activity, whereas the yes button
     * closes the whole task.
     */
    @Override
    public void onBackPressed() {
        finish();

    }

}
