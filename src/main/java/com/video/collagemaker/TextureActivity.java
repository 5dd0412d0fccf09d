package com.video.collagemaker;

import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * The texture tiles of assets "textures": a tap returns the picked tile as Help.mBitmap, which the
 * caller repeats over its background.
 */
public class TextureActivity extends BacksActivity {
    {
        // The instance initializer runs before onCreate, so BacksActivity already sees the folder.
        folder = "textures";
    }

    @Override
    void pick(String name) throws IOException {
        try (InputStream in = getAssets().open(folder + "/" + name)) {
            // A file that can't be decoded leaves Help.mBitmap null; the stream is closed either
            // way.
            Help.mBitmap = BitmapFactory.decodeStream(in);
        }
    }
}
