/*
 * Shows a screen built from activity_video_preview with a header whose title comes from the
 * video_preview string and whose back button closes the screen. The back button goes through
 * onBackPressed, which finishes this activity directly instead of using the default back handling.
 */
package com.video.collagemaker.collagestory.activities;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.video.collagemaker.R;
import com.video.collagemaker.collagestory.Classes.Helper;

public class VideoPreviewActivity extends AppCompatActivity {
    String TAG = "VideoPreviewActivity";
    ImageView header_back_btn;
    TextView header_text;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_preview);

        context = VideoPreviewActivity.this;

        header_back_btn = findViewById(R.id.header_back_btn);
        Helper.setSize(header_back_btn, 70, 70, true);

        header_text = findViewById(R.id.header_text);
        header_text.setText(context.getResources().getString(R.string.video_preview));

        header_back_btn.setOnClickListener(v -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
