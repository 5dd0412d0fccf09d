package com.video.collagemaker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.GridView;

/**
 * Picks one of the 22 collage templates CM_Fragment builds: a tap sets NewCMActivity.position and
 * opens the editor. VideoViewActivity finishes this screen through mActivity once a collage is
 * saved.
 */
public class CollageFrameSelectionActivity extends Activity {
    /**
     * Static so VideoViewActivity can finish this screen. Holds the latest instance.
     */
    public static Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid);
        mActivity = this;
        findViewById(R.id.back).setOnClickListener(v -> onBackPressed());
        // Labels "1" to "22". The position 0 to 21 is the template index.
        String[] frames = new String[22];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = String.valueOf(i + 1);
        }
        GridView grid = findViewById(R.id.grid);
        grid.setAdapter(new ArrayAdapter<>(this, R.layout.frame_item, frames));
        grid.setOnItemClickListener((parent, view, position, id) -> {
            // The pick is passed through this static field; the Intent carries nothing.
            NewCMActivity.position = position;
            startActivity(new Intent(this, NewCMActivity.class));
        });
    }
}
