// Stand-in for NatCorder's Recorder, not the real library: only the path of the recorded video, set by the app.
package com.yusufolokoba.natcorder;

public class Recorder {
    public static String documentsPath;
}
