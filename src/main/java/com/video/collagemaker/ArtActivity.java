package com.video.collagemaker;

/**
 * The art stickers of assets "art": a tap returns the picked one's Uri string in Help.Image_Path.
 */
public class ArtActivity extends BacksActivity {
    {
        // The instance initializer runs before onCreate, so the grid lists assets "art".
        folder = "art";
    }
}
