/*
 * Lets the user build a two-color linear gradient, swap its colors, rotate it through eight
 * directions and pick each color in a dialog, while an adaptive banner ad loads. The colors c1 and
 * c2 and the rotation index c_pos are static. Picked colors therefore carry over to the next time
 * this screen opens, while onCreate resets the direction to top-to-bottom. On done, a bitmap of
 * the preview goes into Help.mBitmap and RESULT_OK is returned to the caller.
 */
package com.video.collagemaker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;
import com.video.collagemaker.collagestory.Classes.Helper;

public class GradientActivity extends Activity {

    Context mContext;
    ImageView back, done, color1,swap_icon, color2, exchange, img, rotate;
    GradientDrawable.Orientation current_ort;
    private FrameLayout adContainerView;
    AdView adView;


    /**
     * The start side moves clockwise by 45 degrees per entry; the rotate button steps through them
     * in this order and wraps from the last back to the first.
     */
    GradientDrawable.Orientation[] list_rotation = new GradientDrawable.Orientation[]{
            GradientDrawable.Orientation.TOP_BOTTOM,
            GradientDrawable.Orientation.TR_BL,
            GradientDrawable.Orientation.RIGHT_LEFT,
            GradientDrawable.Orientation.BR_TL,
            GradientDrawable.Orientation.BOTTOM_TOP,
            GradientDrawable.Orientation.BL_TR,
            GradientDrawable.Orientation.LEFT_RIGHT,
            GradientDrawable.Orientation.TL_BR,
    };

    /**
     * Index into list_rotation; it is static but reset to 0 in every onCreate.
     */
    public static int c_pos = 0;
    TextView title;


    /**
     * Start and end colors as ARGB ints, opaque red and opaque green at first; because they are
     * static, they keep the last picked values across instances of this screen.
     */
    public static int c1 = 0xffff0000, c2 = 0xff00ff00;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gradient);
        mContext = this;
        Help.FS(this);

        // The completion callback is empty, so the banner request below is issued without waiting
        // for initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        adContainerView = findViewById(R.id.ad_view_container);

        adView = new AdView(this);
        adView.setAdUnitId(SplashScreenActivity.admob_banner_gradient_id);
        adContainerView.addView(adView);
        loadBanner();

        title = findViewById(R.id.title);
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });
        done = findViewById(R.id.done);
        done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Help.mBitmap = Help.getBitmapFromView(img); // a drawing cache would be recycled with this screen
                // RESULT_OK tells the caller that Help.mBitmap now holds the finished gradient.
                setResult(RESULT_OK);
                finish();
            }
        });
        color1 = findViewById(R.id.color1);
        swap_icon = findViewById(R.id.swap_icon);
        color2 = findViewById(R.id.color2);
        exchange = findViewById(R.id.exchange);
        img = findViewById(R.id.img);
        rotate = findViewById(R.id.rotate);
        // Only the direction is reset here; the colors stay as last chosen.
        c_pos = 0;

        current_ort = list_rotation[c_pos];

        img.setBackground(Help.createGradient(c1, c2, current_ort));
        color1.setBackgroundColor(c1);
        color2.setBackgroundColor(c2);

        exchange.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Swapping the colors reverses the gradient without changing the direction, and
                // both swatches are repainted to match.
                int c = c1;
                c1 = c2;
                c2 = c;

                img.setBackground(Help.createGradient(c1, c2, current_ort));
                color1.setBackgroundColor(c1);
                color2.setBackgroundColor(c2);

            }
        });
        rotate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Wraps after the last of the eight entries, e.g. c_pos 7 goes back to 0 instead
                // of indexing past the array.
                if (c_pos >= (list_rotation.length - 1)) {
                    c_pos = 0;

                } else {
                    c_pos++;
                }
                current_ort = list_rotation[c_pos];

                img.setBackground(Help.createGradient(c1, c2, current_ort));
            }
        });
        setLay();
        color1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                color_dialog(c1, 1);
            }
        });
        color2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                color_dialog(c2, 2);

            }
        });

    }

    /**
     * Sets fixed sizes for the square preview, its top margin and the buttons, and sets the title
     * typeface from arial.ttf.
     */
    void setLay() {

        Help.setSize(img, 940, 940, false);

        Help.setMargin(img, 0, (int) Help.w(110), 0, 0, false);

        Help.setSize(exchange, 468, 161, false);
        Help.setSize(rotate, 468, 161, false);
        Help.setSize(color1, 396, 166, false);
        Help.setSize(swap_icon, 81, 86, false);
        Help.setSize(color2, 396, 166, false);

        title.setTypeface(Help.getTypeface(mContext, "arial.ttf"));

        Help.setSize(back, 70, 70, false);
        Help.setSize(done, 70, 70, false);


    }

    /**
     * Opens a color picker dialog seeded with color. On ok it writes the picked color to c1 when i
     * is 1 and to c2 for any other i, then redraws the preview and both swatches; cancel discards
     * the choice.
     */
    void color_dialog(int color, final int i) {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        // requestWindowFeature has to run before setContentView, or the platform throws an
        // exception.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pop_color);
        Help.setSize(dialog.findViewById(R.id.mainLay), 972,
                1100, false);

        TextView title = dialog.findViewById(R.id.title);
        ImageView cancel = dialog.findViewById(R.id.cancel);
        ImageView ok = dialog.findViewById(R.id.ok);
        Help.setSize(cancel, 320, 122, false);
        Help.setSize(ok, 320, 122, false);
        final ColorPicker picker = dialog
                .findViewById(R.id.picker);
        SVBar svBar = dialog.findViewById(R.id.svbar);
        OpacityBar opacityBar = dialog
                .findViewById(R.id.opacitybar);

        // Gives the color wheel an explicit centered size scaled through Helper, replacing the
        // layout params it had from the XML.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                Helper.setWidth(410), Helper.setHeight(410));
        params.gravity = Gravity.CENTER;
        picker.setLayoutParams(params);

        // Linked bars follow and adjust the wheel's color; the old center color keeps the starting
        // value visible for comparison with the new pick.
        picker.addSVBar(svBar);
        picker.addOpacityBar(opacityBar);
        picker.setOldCenterColor(color);
        picker.setColor(color);
        svBar.setColor(color);
        opacityBar.setColor(color);

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (i == 1)
                    c1 = picker.getColor();
                else
                    c2 = picker.getColor();

                img.setBackground(Help.createGradient(c1, c2, current_ort));
                color1.setBackgroundColor(c1);
                color2.setBackgroundColor(c2);
                dialog.dismiss();
            }
        });

        dialog.show();

    }
    @Override
    protected void onDestroy() {
        // Destroys the banner before the activity goes away so that it stops loading and releases
        // its resources.
        adView.destroy();
        super.onDestroy();
    }

    private void loadBanner() {
        AdSize adSize = getAdSize();
        // The ad size has to be set before loadAd; an AdView without a size cannot load.
        adView.setAdSize(adSize);
        adView.loadAd(ConsentSDK.getAdRequest(this));
    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts the screen width from pixels to dp for the anchored adaptive size, e.g. 1080 px
        // at density 3.0 gives 360.
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
}
