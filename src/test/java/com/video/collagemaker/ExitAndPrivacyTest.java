/*
 * Robolectric tests of the exit screen and the privacy policy screen, on a fixed 360x640dp xxhdpi
 * screen. Each exit test reaches that screen the way a user does: it opens the home screen,
 * presses back, opens the activity that was started, and clears any other pending starts. Tests
 * then click views and check the latest toast, the next started intent, the "rated" preference,
 * the promo row or whether the screen is finishing. The promo test sets the server rule's body
 * before opening the screen, so the screen can fetch that list.
 */
package com.video.collagemaker;

import static com.video.collagemaker.TestUtil.nextStarted;
import static com.video.collagemaker.TestUtil.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** J4 exit screen, J5 privacy policy screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ExitAndPrivacyTest {
    final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final TestUtil.Server server = new TestUtil.Server();

    /** The exit screen as the home screen's back key opens it. */
    Activity exit() throws Exception {
        Activity home = open(new Intent(app, VideoCollegeMainActivity.class));
        TestUtil.pass(2);
        home.onBackPressed();
        Activity exit = open(nextStarted());
        // Clearing here means a test's next nextStarted() call returns only intents the exit
        // screen itself starts.
        shadowOf(app).clearNextStartedActivities(); // the home screen's permission request
        return exit;
    }

    @Test
    public void submitNeedsStarsThenMailsLowAndRatesHighInTheStore() throws Exception {
        Activity exit = exit();
        exit.findViewById(R.id.ex_ok).performClick();
        // With no star chosen, submit only shows this toast and starts nothing.
        assertEquals("Please rate first to submit", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        exit.findViewById(R.id.ex_star_3).performClick();
        // Tapping star 3 should light stars 1 to 3 (i < 3) and leave stars 4 and 5 unpressed.
        int[] stars = {R.id.ex_star_1, R.id.ex_star_2, R.id.ex_star_3, R.id.ex_star_4, R.id.ex_star_5};
        for (int i = 0; i < 5; i++) {
            ImageView star = exit.findViewById(stars[i]);
            assertEquals(i < 3 ? R.drawable.press_star : R.drawable.exit_unpress_star, shadowOf(star.getDrawable()).getCreatedFromResId());
        }
        exit.findViewById(R.id.ex_ok).performClick();
        // Three stars counts as low: the started intent carries a mailto SENDTO intent, addressed
        // to the app's email string, in EXTRA_INTENT.
        Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getScheme());
        assertEquals(app.getString(R.string.email), mail.getData().getSchemeSpecificPart());

        // Five stars counts as high: submit opens the app's own store page instead of mail.
        exit.findViewById(R.id.ex_star_5).performClick();
        exit.findViewById(R.id.ex_ok).performClick();
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.video.collagemaker", store.getDataString());
        // A high rating is also recorded under "rated" in the default preferences.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("rated", false));
    }

    @Test
    public void exitAppAndCancelCloseTheScreen() throws Exception {
        // Each button gets a new exit screen, because the first click finishes the one before.
        for (int button : new int[]{R.id.ivok, R.id.ex_cancel}) {
            Activity exit = exit();
            exit.findViewById(button).performClick();
            assertTrue(exit.isFinishing());
        }
    }

    /** The ad server's list, less the apps already installed (this one), fills the promo row; a tap opens the store. */
    @Test
    public void promoRowShowsTheAdServersAppsNotInstalled() throws Exception {
        // Each entry is package_name.png, and the middle one is this app's own package, so two
        // items are expected.
        server.body = "{\"data\":{\"posts\":[\"com.promo.alpha_Alpha.png\",\"com.video.collagemaker_Self.png\",\"com.promo.beta_Beta.png\"]}}";
        Activity exit = exit();
        MediaFixtures.waitFor(() -> exit.findViewById(R.id.rrad).getVisibility() == View.VISIBLE);
        assertTrue(server.requests.contains("http://ads.example/getappads.php?package=com.video.collagemaker"));
        GridView row = exit.findViewById(R.id.gridView);
        // Both items must be laid out with a width greater than zero, not just present in the
        // adapter.
        MediaFixtures.waitFor(() -> row.getChildCount() == 2); // laid out, each item with its width
        for (int i = 0; i < 2; i++) {
            assertTrue(row.getChildAt(i).getWidth() > 0);
        }
        row.getAdapter().getView(0, null, row).performClick();
        // The regex accepts either promo, since the test does not check the row's order.
        assertTrue(nextStarted().getDataString().matches("market://details\\?id=com\\.promo\\.(alpha|beta)"));
    }

    @Test
    public void privacyPolicyScreenShowsThePolicyPageShippedWithTheApp() throws Exception {
        Activity privacy = open(new Intent(app, PrivacyPolicyActivity.class));
        String page = shadowOf((WebView) privacy.findViewById(R.id.web)).getLastLoadedUrl();
        assertEquals(app.getString(R.string.privacy_link), page);
        // Removing the asset URL prefix leaves the asset path, so the page must exist inside the
        // app's assets.
        try (InputStream in = app.getAssets().open(page.replace("file:///android_asset/", ""))) { // ships with the app
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Privacy Policy"));
        }
        privacy.findViewById(R.id.back).performClick();
        assertTrue(privacy.isFinishing());
    }
}
