package com.video.collagemaker;

import java.util.Locale;

/**
 * Holds the time format of the collage editor's music player.
 */
public class CollageMakerActivity {

    /** ms as "mm:ss", e.g. 65400 gives "01:05". */
    public static String formatTimeUnit(long millis) {
        // Minutes are not capped at 60: 3,900,000 ms gives "65:00".
        return String.format(Locale.US, "%02d:%02d", millis / 60000, millis / 1000 % 60);
    }
}
