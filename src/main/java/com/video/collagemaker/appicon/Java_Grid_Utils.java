/*
 * Holds static flags and two package-name lists that stay null until some code assigns them.
 */
package com.video.collagemaker.appicon;

import java.util.ArrayList;

public class Java_Grid_Utils {
    public static boolean load = false;
    public static ArrayList<String> packArr;
    public static ArrayList<String> packArr2;
    public static boolean packageisLoad = false;
    public static boolean packageisLoad2 = false;
}
