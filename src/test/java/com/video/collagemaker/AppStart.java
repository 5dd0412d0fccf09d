/*
 * A single test that launches the app through TestUtil.startApp. For each screen reached, it
 * prints the screen's class and a tree of its visible views with their id names and texts. It then
 * draws the last screen's decor view into a PNG under target/screens. If the themeServer system
 * property is set, it replaces Helper.requestLink before the start; otherwise the current value is
 * kept.
 */
package com.video.collagemaker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.video.collagemaker.collagestory.Classes.Helper;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the launcher does, prints each screen it reaches (ids and texts of the visible views) and draws
 * the home screen into target/screens/home.png. Run: mvn -B -o test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Helper.requestLink = System.getProperty("themeServer", Helper.requestLink); // see README, "Theme server"
        View home = TestUtil.startApp(screen -> {
            System.out.println("== " + screen.getClass().getName());
            print(screen.getWindow().getDecorView());
        }).getWindow().getDecorView();
        // The bitmap matches the decor view's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(home.getWidth(), home.getHeight(), Bitmap.Config.ARGB_8888);
        home.draw(new Canvas(bitmap));
        File png = new File("target/screens/home.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("home screen " + bitmap.getWidth() + "x" + bitmap.getHeight() + " drawn into " + png);
    }

    static void print(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Resource entry names are looked up only for views that have an id.
        String id = v.getId() == View.NO_ID ? "" : " " + v.getResources().getResourceEntryName(v.getId());
        String text = v instanceof TextView ? ((TextView) v).getText().toString() : "";
        // Views with neither an id nor text print nothing, but their children are still visited.
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println("  " + v.getClass().getSimpleName() + id + (text.isEmpty() ? "" : " \"" + text + "\""));
        }
        // The instanceof test runs on every step, so a plain view visits no children. Invisible or
        // gone subtrees were already cut off above.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            print(((ViewGroup) v).getChildAt(i));
        }
    }
}
