/*
 * Process-wide static state: mutable lists of selected image paths, messages and photo order that
 * screens share, two int settings starting at zero, and string constants whose values equal their
 * own names. THEME_PATH and AUDIO_PATH are null until assigned; fromWhichActivity and
 * FROM_WHICH_ACTIVITY hold the same text.
 */
package com.video.collagemaker.collagestory.Classes;

import java.util.ArrayList;

public class Constant {


    public static ArrayList<String> selectedImagesList = new ArrayList<>();
    public static ArrayList<String> temp_selectedImagesList = new ArrayList<>();

    public static ArrayList<String> selectedList_process = new ArrayList<>();
    public static ArrayList<String> messageList = new ArrayList<>();
    public static ArrayList<String> photoArrangeList = new ArrayList<>();

    public static final String SAVED_VIDEO_PATH = "savedVideoPath";


    public static int 	ratioType=0,
            imageCount2Select=0;
    public static String 	THEME_PATH,
            AUDIO_PATH,
            audioPath = "audioPath",
            themPath = "themPath",
            howManyImage2Select = "howManyImage2Select";

    public static boolean themePlaying = false;

    public static String cropImagePath = "cropImagePath";

    public static String fromWhichActivity = "fromWhichActivity";
    public static final String FROM_WHICH_ACTIVITY = "fromWhichActivity";
    public static String si_List = "S_ImagesList";


    public static String isAlreadyRated = "isAlreadyRated";
    public static String howManyTimeOpen = "howManyTimeOpen";

}
