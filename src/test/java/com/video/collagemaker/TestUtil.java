package com.video.collagemaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.video.adsbanner.Constants;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Shared steps of the start, home and exit tests. */
class TestUtil {

    /**
     * A 127.0.0.1 server answering every request with {@link #body}. The banner list is pointed at it through
     * URLsearch's property; the fetches whose URLs are fixed in the code reach it as their proxy: http ones (banner
     * images, promo apps and their icons) get the body, the splash's https config request is refused (CONNECT).
     * So no test asks an outside host.
     */
    static class Server extends ExternalResource {
        /**
         * Both schemes are pointed at the server: http fetches get the body, https gets a refused
         * CONNECT.
         */
        static final String[] SCHEMES = {"http", "https"};
        String body = "{\"data\":{\"posts\":[]}}";
        final List<String> requests = new CopyOnWriteArrayList<>();
        HttpServer server;

        @Override
        protected void before() throws Exception {
            // Port 0 takes any free port, so runs don't clash.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", ex -> {
                // Handlers run on the server's thread while the test reads the list, hence the
                // copy-on-write list.
                requests.add(ex.getRequestURI().toString());
                byte[] b = body.getBytes(StandardCharsets.UTF_8);
                // Content length is the byte count of the UTF-8 body, not its char count.
                ex.sendResponseHeaders(200, b.length);
                ex.getResponseBody().write(b);
                ex.close();
            });
            server.start();
            String port = String.valueOf(server.getAddress().getPort());
            System.setProperty(Constants.BANNER_URL_PROPERTY, "http://127.0.0.1:" + port + "/");
            for (String scheme : SCHEMES) {
                System.setProperty(scheme + ".proxyHost", "127.0.0.1");
                System.setProperty(scheme + ".proxyPort", port);
            }
        }

        @Override
        protected void after() {
            // Cleared so later tests neither go through a stopped proxy nor fetch banners from it.
            System.clearProperty(Constants.BANNER_URL_PROPERTY);
            for (String scheme : SCHEMES) {
                System.clearProperty(scheme + ".proxyHost");
                System.clearProperty(scheme + ".proxyPort");
            }
            // Stops at once, without waiting for open exchanges.
            server.stop(0);
        }
    }

    /** The Intent the launcher sends: MAIN/LAUNCHER, resolved through the package manager. */
    static Intent launcherIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // With no launcher activity in the package, resolveActivity gives null and this throws.
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo;
        return intent.setClassName(info.packageName, info.name);
    }

    /** Starts the app from the launcher and opens each screen it starts until the home screen; each is handed to seen. */
    static VideoCollegeMainActivity startApp(Consumer<Activity> seen) throws Exception {
        Intent intent = launcherIntent();
        Activity screen = null;
        // Gives up after 200 rounds, about 20 s of real sleep when no screen is started.
        for (int i = 0; i < 200 && !(screen instanceof VideoCollegeMainActivity); i++) {
            if (intent != null) {
                screen = open(intent);
                seen.accept(screen);
            } else {
                Thread.sleep(100); // the splash's config request fails on an OkHttp thread
                pass(1); // the splash timer ticks once a second
            }
            // null while the splash is still waiting.
            intent = nextStarted();
        }
        return (VideoCollegeMainActivity) screen;
    }

    /** Creates, starts and resumes the activity the Intent names, as the system would. */
    static Activity open(Intent intent) throws ClassNotFoundException {
        // asSubclass throws if the named class isn't an Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return a;
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void offline() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A disconnected Wi-Fi network as the active one.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
    }

    static void idle() {
        // Runs only tasks already due; delayed ones need pass().
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the given time pass on the main looper, e.g. the buttons' 2 s debounce. */
    static void pass(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

}
