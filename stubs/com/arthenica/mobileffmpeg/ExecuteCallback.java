// Replacement for mobile-ffmpeg's ExecuteCallback: told the ffmpeg exit code on the main thread.
package com.arthenica.mobileffmpeg;

public interface ExecuteCallback {

    void apply(long executionId, int returnCode);
}
