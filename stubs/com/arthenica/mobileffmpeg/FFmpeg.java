// Replacement for mobile-ffmpeg's FFmpeg: runs the system ffmpeg (property ffmpeg.path, default /usr/bin/ffmpeg) with the same arguments.
package com.arthenica.mobileffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class FFmpeg {
    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    /** Runs ffmpeg on a background thread and calls back on the main thread with its exit code. */
    public static long executeAsync(String[] arguments, ExecuteCallback callback) {
        final long id = NEXT_ID.getAndIncrement();
        // -nostdin: ffmpeg never waits for input, so an existing output without -y fails (exit 1) as on a device
        // with no console instead of blocking on the overwrite prompt; hence no -y is added.
        List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("ffmpeg.path", "/usr/bin/ffmpeg"), "-nostdin"));
        cmd.addAll(Arrays.asList(arguments));
        new Thread(() -> {
            int rc;
            try {
                Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
                try (BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                    for (String line; (line = out.readLine()) != null; ) Log.d(Config.TAG, line);
                }
                rc = p.waitFor();
            } catch (IOException | InterruptedException e) {
                Log.e(Config.TAG, "ffmpeg could not run", e);
                rc = 1;
            }
            final int returnCode = rc;
            new Handler(Looper.getMainLooper()).post(() -> callback.apply(id, returnCode));
        }, "ffmpeg-" + id).start();
        return id;
    }
}
