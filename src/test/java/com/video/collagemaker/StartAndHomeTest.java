/*
 * Runs the app under Robolectric from the launcher to the home screen, then checks the home
 * screen's buttons and its promo banner pager. The Server rule starts a local HTTP server for each
 * test. That server serves the banner list and acts as the proxy for fixed-URL fetches. Navigation
 * is checked by taking the next started Intent from the application's shadow and, where the test
 * goes on, opening it with TestUtil.open. The qualifiers fix a 360 dp wide xxhdpi screen, 1080 px
 * across, so the touch coordinates below fall inside the pager.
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
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.video.autoscroll.TestFragment;
import com.video.collagemaker.collagestory.activities.SelectStoryType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** J1 start, J2 home buttons, J3 banner pager. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartAndHomeTest {
    /**
     * startApp records the class of each screen it opens, so this list must match the screens in
     * this exact order.
     */
    static final List<Class<?>> START = Arrays.asList(UnityPlayerActivity.class, SplashScreenActivity.class, VideoCollegeMainActivity.class);
    final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final TestUtil.Server server = new TestUtil.Server();

    /** Online, but the config server can't be reached: the ids stay those of bdcPref and the app goes on to home. */
    @Test
    public void launcherGoesThroughSplashToHomeWithTheStoredAdIds() throws Exception {
        // commit() writes the id before the splash reads it; the splash's https config request is
        // refused by the proxy, so this stored value is the one expected afterwards.
        app.getSharedPreferences("bdcPref", 0).edit().putString("admob_banner_art_id", "art-id-from-prefs").commit();
        List<Class<?>> screens = new ArrayList<>();
        TestUtil.startApp(a -> screens.add(a.getClass()));
        assertEquals(START, screens);
        assertEquals("art-id-from-prefs", SplashScreenActivity.admob_banner_art_id);
    }

    @Test
    public void offlineStartReachesHomeWhichToastsInsteadOfBanners() throws Exception {
        // The active network is set to disconnected before any screen exists, so both the splash
        // and home see no connection.
        TestUtil.offline();
        List<Class<?>> screens = new ArrayList<>();
        VideoCollegeMainActivity home = TestUtil.startApp(a -> screens.add(a.getClass()));
        assertEquals(START, screens);
        assertTrue(ShadowToast.showedToast("Please Connect to Internet!!!!"));
        // A pager without an adapter shows that no banner list was loaded.
        assertNull(((ViewPager) home.findViewById(R.id.pager)).getAdapter());
    }

    /** Each home button (the popup's items through btn_more; 0 = the back key) and the screen or Intent it starts. */
    @Test
    public void homeButtonsOpenTheirScreens() throws Exception {
        Activity home = open(new Intent(app, VideoCollegeMainActivity.class));
        // A 0 entry stands for the back key; ids not found on the home layout are looked up in the
        // popup that btn_more opens.
        int[] buttons = {R.id.btnStart, R.id.btnMyCollage, R.id.createStory, R.id.shape, R.id.privacy, 0,
                R.id.share, R.id.btnShare, R.id.llPrivacy, R.id.llRate, R.id.llSetting};
        // Paired with buttons by index: a Class means the started Intent must name that activity,
        // a String means it must carry that action.
        Object[] starts = {CollageFrameSelectionActivity.class, MyCollageActivity.class, SelectStoryType.class,
                CreateShapeActivity.class, PrivacyPolicyActivity.class, ExitActivity.class, Intent.ACTION_CHOOSER,
                Intent.ACTION_CHOOSER, PrivacyPolicyActivity.class, Intent.ACTION_VIEW, Intent.ACTION_CHOOSER};
        for (int i = 0; i < buttons.length; i++) {
            // Without two seconds between clicks the debounce would swallow every click after the
            // first.
            TestUtil.pass(2); // the buttons' debounce
            View button = home.findViewById(buttons[i]);
            if (buttons[i] == 0) {
                home.onBackPressed();
            } else if (button == null) {
                home.findViewById(R.id.btn_more).performClick();
                shadowOf(app).getLatestPopupWindow().getContentView().findViewById(buttons[i]).performClick();
            } else {
                button.performClick();
            }
            // Each button is expected to start exactly one Intent, which is taken off the queue
            // here.
            Intent started = nextStarted();
            if (starts[i] instanceof Class) {
                assertEquals(((Class<?>) starts[i]).getName(), started.getComponent().getClassName());
                open(started);
            } else {
                assertEquals(starts[i], started.getAction());
                // For a view Intent the link is its data; for a chooser it is the EXTRA_TEXT of
                // the wrapped Intent.
                String link = started.getAction().equals(Intent.ACTION_VIEW) ? started.getDataString()
                        : ((Intent) started.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
                assertTrue(link, link.contains("/store/apps/details?id=com.video.collagemaker"));
            }
        }
    }

    @Test
    public void bannerPagerHasOnePagePerPromotedPackageAndATapNotADragOpensTheStore() throws Exception {
        // Three package names, so the pager must end up with three pages.
        server.body = "{\"data\":{\"posts\":[\"com.promo.one\",\"com.promo.two\",\"com.promo.three\"]}}";
        VideoCollegeMainActivity home = (VideoCollegeMainActivity) open(new Intent(app, VideoCollegeMainActivity.class));
        ViewPager pager = home.findViewById(R.id.pager);
        // The list request finishes on a background thread, so this polls until the adapter is
        // set.
        MediaFixtures.waitFor(() -> pager.getAdapter() != null);
        assertTrue(server.requests.contains("/listbanner.php?package=com.video.collagemaker"));
        assertEquals(3, pager.getAdapter().getCount());
        TestUtil.idle();
        assertTrue(home.getSupportFragmentManager().getFragments().get(0) instanceof TestFragment);
        // The image is fetched through the proxy, so the server records its absolute URL as the
        // request URI.
        MediaFixtures.waitFor(() -> server.requests.contains("http://www.bannerhost.example/applist/appicons/listbanner/com.promo.one.jpg"));

        shadowOf(app).clearNextStartedActivities(); // the home screen's permission request
        // The finger goes out 400 px and comes back to x=100 before lifting; the move alone must
        // keep this from counting as a tap.
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, 500, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_UP, 100, 100, 0));
        assertNull(shadowOf(app).getNextStartedActivity()); // a drag out and back is no tap
        // Down and up at the same point 50 ms apart is a tap, and it must start the store Intent.
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 100, 0));
        assertEquals("market://details?id=com.video.collagemaker", nextStarted().getDataString());
    }
}
