/*
 * Hosts the shared Unity player view for previewing a theme and editing it, and bridges Android
 * buttons and callbacks to Unity messages. onCreate wires the buttons, reads the theme and audio
 * paths from Constant, moves the player view into this layout and sends the scene-load message.
 * Static methods reach the live screen through instance_themePreviewActivity and share state
 * through Constant fields and the static isPleaseWait flag, which gates every button while the
 * preview loads. Constant.themePlaying picks between the preview layout (gallery button) and the
 * edit layout (four tool buttons), and the back handler steps from edit back to preview before
 * unloading the scene.
 */
package com.video.collagemaker.collagestory.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.unity3d.player.UnityPlayer;
import com.video.collagemaker.R;
import com.video.collagemaker.UnityPlayerActivity;
import com.video.collagemaker.collagestory.Classes.Constant;
import com.video.collagemaker.collagestory.Classes.Helper;
import com.video.collagemaker.collagestory.Utils.MyUtils;
import com.video.collagemaker.collagestory.dialogs.MyBottomSheetDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemePreviewActivity extends AppCompatActivity {

    String TAG = "ThemePreviewActivity";

    /**
     * Set in onCreate and read by the static methods; finishThemePreviewActivity and
     * callSavingActivity reset it to null after finishing, so the static calls need a live
     * instance.
     */
    public static ThemePreviewActivity instance_themePreviewActivity;
    /**
     * Written only by showPreviewLoading; while it is true, a click on any of the five buttons
     * shows a wait message instead of acting.
     */
    public static boolean isPleaseWait;
    public Context context;
    UnityPlayer unityPlayer;
    String themePath_4Preview, audioPath_Preview;

    //unity view ui
    TextView header_text;
    ImageView header_back_btn;

    ImageView gallery_btn_1, addMusic, swap, editText, export;

    RelativeLayout bottom_layout;
    LinearLayout all_btn_layout;

    boolean themePlaying = false;
    /**
     * Shared by all five button listeners, so a tap on one button also suppresses a quick tap on
     * another. Example: a tap on swap at 10,000 ms and then on addMusic at 10,300 ms gives 300 <
     * 500, so the second tap is ignored.
     */
    long mLastClickTime;
    BroadcastReceiver mBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_preview);
        context = this;
        instance_themePreviewActivity = this;

        header_back_btn = findViewById(R.id.header_back_btn);
        header_text = findViewById(R.id.header_text);

        header_text.setText(context.getResources().getString(R.string.themePreview));
        header_back_btn.setOnClickListener(v -> onBackPressed());
        Helper.setSize(header_back_btn, 70, 70, true);

        bottom_layout = findViewById(R.id.bottom_layout);

        gallery_btn_1 = findViewById(R.id.gallery_btn_1);
        Helper.setSize(gallery_btn_1, 596, 177, true);
        all_btn_layout = findViewById(R.id.all_btn_layout);

        addMusic = findViewById(R.id.addMusic);
        swap = findViewById(R.id.swap);
        editText = findViewById(R.id.editText);
        export = findViewById(R.id.export);

        Helper.setSize(addMusic, 270, 180, true);
        Helper.setSize(swap, 270, 180, true);
        Helper.setSize(editText, 270, 180, true);
        Helper.setSize(export, 270, 180, true);

        // All four tool buttons start unselected, and each handler later selects only its own
        // button, so one highlight shows at a time.
        addMusic.setSelected(false);
        swap.setSelected(false);
        editText.setSelected(false);
        export.setSelected(false);

        addMusic.setOnClickListener(view -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            if (isPleaseWait) {
                Helper.show(context, "Please Wait Preview is Loading");
            } else {
                addMusic.setSelected(true);
                swap.setSelected(false);
                editText.setSelected(false);
                export.setSelected(false);
                startActivity(new Intent(context, SongListActivity.class));
            }
        });

        swap.setOnClickListener(view -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            if (isPleaseWait) {
                Helper.show(context, "Please Wait Preview is Loading");
            } else {
                addMusic.setSelected(false);
                swap.setSelected(true);
                editText.setSelected(false);
                export.setSelected(false);
                startActivity(new Intent(context, PhotoArrangeActivity.class));
            }
        });
        editText.setOnClickListener(view -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            if (isPleaseWait) {
                Helper.show(context, "Please Wait Preview is Loading");
            } else {
                addMusic.setSelected(false);
                swap.setSelected(false);
                editText.setSelected(true);
                export.setSelected(false);
                onEditText();

            }
        });
        export.setOnClickListener(view -> {
            // Export uses a 1000 ms window instead of the 500 ms of the other buttons, so an
            // export tap within a second of any earlier button tap is dropped.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            if (isPleaseWait) {
                Helper.show(context, "Please Wait Preview is Loading");
            } else {
                addMusic.setSelected(false);
                swap.setSelected(false);
                editText.setSelected(false);
                export.setSelected(true);
                // The export itself runs in Unity; this side only sends the message to
                // EditorObject.
                UnityPlayer.UnitySendMessage("EditorObject", "ExportVideo", "");
            }
        });


        gallery_btn_1.setOnClickListener(v -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            if (isPleaseWait) {
                Helper.show(context, "Please Wait Preview is Loading");
            } else {
                // When Helper.check_permission returns true, a permission request goes out under
                // SelectStoryType.RW_Permission, and onRequestPermissionsResult finishes the
                // gallery launch after the user answers.
                if (Helper.check_permission(context)) {
                    Helper.request_permission(context, SelectStoryType.RW_Permission);
                } else {
                    // The gallery starts from index 0 and is told how many images to pick through
                    // Constant.imageCount2Select, which howManyImgesFromBundle sets.
                    GalleryActivity.currentIndex = 0;
                    startActivity(new Intent(context, GalleryActivity.class).putExtra(Constant.howManyImage2Select, Constant.imageCount2Select));
                }
            }
        });

        // The paths must be read before setUnityContainer_Preview, because callUnityFun builds its
        // message from them.
        getIntentData_Preivew();

        setUnityContainer_Preview();

        // Handles "LocalBroadcast" intents. It forwards the crop image path to Unity, then
        // finishes whichever screen the fromWhichActivity extra names, either CropImage or
        // PhotoArrangeActivity; any other value finishes nothing.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String cropImage = intent.getStringExtra(Constant.cropImagePath);
                String fromWhichActivity = intent.getStringExtra(Constant.fromWhichActivity);
                UnityPlayer.UnitySendMessage("Userdata", "AfterReArrangeImagesDone_Ringtone", cropImage);

                if (fromWhichActivity.equals(CropImage.TAG)) {
                    CropImage.cropImage_instance.finish();
                } else if (fromWhichActivity.equals(PhotoArrangeActivity.TAG)) {
                    PhotoArrangeActivity.photoArrangeActivity_instance.finish();
                }
            }
        };
        // Registered through LocalBroadcastManager, so only in-app broadcasts arrive; onDestroy
        // unregisters it.
        LocalBroadcastManager.getInstance(context).registerReceiver(mBroadcastReceiver, new IntentFilter("LocalBroadcast"));
    }

    /**
     * Finishes any open crop or arrange screen and clears its static reference, so a later null
     * check sees that screen as closed.
     */
    public static void closeCrop_ArrangeActivity(Activity unityActivity) {
        Log.d(instance_themePreviewActivity.TAG, "closeCrop_ArrangeActivity: Android");
        if (CropImage.cropImage_instance != null) {
            CropImage.cropImage_instance.finish();
            CropImage.cropImage_instance = null;
        }
        if (PhotoArrangeActivity.photoArrangeActivity_instance != null) {
            PhotoArrangeActivity.photoArrangeActivity_instance.finish();
            PhotoArrangeActivity.photoArrangeActivity_instance = null;
        }
    }

    private void getIntentData_Preivew() {

        themePath_4Preview = Constant.THEME_PATH;
        audioPath_Preview = Constant.AUDIO_PATH;

        Log.d(TAG, "getIntentData_Preivew: " + themePath_4Preview + " audioPath_Preview : " + audioPath_Preview);
    }

    private void setUnityContainer_Preview() {

        // Reuses the player created by UnityPlayerActivity rather than making a new one, so one
        // Unity instance moves between screens.
        unityPlayer = UnityPlayerActivity.mUnityPlayer;

        // Reads the saved GLES mode, falling back to 1 when the setting is absent, and initialises
        // the player with it.
        int glesMode = unityPlayer.getSettings().getInt("gles_mode", 1);
        unityPlayer.init(glesMode, false);

        View playerView = unityPlayer.getView();
        unityPlayer.requestFocus();

        // Before the player view is added here, it is detached from its old parent, which clears
        // every child of that parent; Android throws if a view that still has a parent is added
        // again. Index 0 keeps the player view beneath the container's other children.
        FrameLayout glView = findViewById(R.id.unityCon_theme_preview);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        ((ViewGroup) playerView.getParent()).removeAllViews();
        glView.addView(playerView, 0, params);

        // Keeps the screen on while the preview plays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        callUnityFun();
    }

    private void callUnityFun() {

        // Sends "theme$audio$ratio" to SplashObject; ratioType 0 gives Square and any other value
        // gives Landscape. Example: theme path t and audio path a with ratioType 1 give
        // "t$a$Landscape".
        if (Constant.ratioType == 0) {
            UnityPlayer.UnitySendMessage("SplashObject", "LoadEditorScene", themePath_4Preview + "$" + audioPath_Preview + "$" + "Square");

        } else {
            UnityPlayer.UnitySendMessage("SplashObject", "LoadEditorScene", themePath_4Preview + "$" + audioPath_Preview + "$" + "Landscape");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses and resumes the shared player along with this screen's lifecycle, so Unity stops
        // while this screen is in the background.
        unityPlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        unityPlayer.resume();
        Log.d(TAG, "onResume: d");
        Log.d(TAG, "themePlaying : " + Constant.themePlaying);

        // In edit mode the bottom bar is sized 1080 by 220 and shows the four tool buttons;
        // otherwise setActLabel_Visibility restores the 420-high preview bar with the gallery
        // button.
        if (Constant.themePlaying) {
            header_text.setText(context.getResources().getString(R.string.edit_theme));
            Helper.setSize(bottom_layout, 1080, 220, true);
            all_btn_layout.setVisibility(View.VISIBLE);
            gallery_btn_1.setVisibility(View.GONE);
        } else {
            setActLabel_Visibility();
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration from onCreate, so the receiver does not outlive this screen.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Configuration and focus changes go straight to Unity, so its view tracks the window.
        unityPlayer.configurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        unityPlayer.windowFocusChanged(hasFocus);
    }

    // Pass multiple-key events straight to UnityPlayer
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only KeyEvent.ACTION_MULTIPLE events go to Unity, and all other key
        // events take the normal path.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return unityPlayer.onKeyMultiple(event.getKeyCode(), event.getRepeatCount(), event);
        return super.dispatchKeyEvent(event);
    }

    public static void howManyImgesFromBundle(int selectImg, Activity unityActivity) {
        // Stores the count Unity reports; both gallery intents pass it as the number of images to
        // select.
        Constant.imageCount2Select = selectImg;
    }

    public static void showNoEditToast(Activity activity, String messageType) {
        Log.d(instance_themePreviewActivity.TAG, "showNoEditToast called in android");
        // Shows the text Unity passes as a message on the live preview screen.
        Helper.show(instance_themePreviewActivity, messageType);
    }

    /**
     * Expects an object holding a "messages" array and returns its items in order; for example
     * {"messages":["Hi","Bye"]} gives [Hi, Bye]. Returns null for null input or when parsing
     * fails, including when the "messages" key is missing.
     */
    public ArrayList<String> getFromJson(String json) {
        ArrayList<String> list = new ArrayList<>();
        if (json == null) {
            return null;
        }

        try {
            JSONObject obj = new JSONObject(json);
            JSONArray jsonArray = obj.getJSONArray("messages");
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(jsonArray.getString(i));
                Log.d(TAG, "getFromJson: " + jsonArray.getString(i));
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void onEditText() {
        UnityPlayer.UnitySendMessage("Userdata", "EditText", "");
    }

    /**
     * Receives the theme's text JSON. A null or empty string only shows a notice; otherwise
     * Constant.messageList is replaced with the parsed messages and the bottom sheet opens. If
     * parsing returns null, the list stays empty and the sheet still opens.
     */
    public static void CallChangeText(Activity unityActivity, String messagesJson) {
        Log.d(instance_themePreviewActivity.TAG, "CallChangeText called");
        if (messagesJson != null && !messagesJson.equalsIgnoreCase("")) {

            Constant.messageList.clear();

            ArrayList<String> messages = instance_themePreviewActivity.getFromJson(messagesJson);
            if (messages != null) {
                Constant.messageList.addAll(messages);
            }

            for (String message : Constant.messageList) {
                Log.d(instance_themePreviewActivity.TAG, "CallChangeText: " + message);
            }

            instance_themePreviewActivity.ShowBottomDialog();
        } else {
            Helper.show(instance_themePreviewActivity, "No text available in this theme");
        }
    }

    /**
     * Opens MyBottomSheetDialog under the tag "BottomSheet" through this activity's fragment
     * manager.
     */
    private void ShowBottomDialog() {

        MyBottomSheetDialog bottomSheet = new MyBottomSheetDialog();
        bottomSheet.show(getSupportFragmentManager(), "BottomSheet");
    }

    @Override
    public void onBackPressed() {
        // Back works in two stages and never calls super, so it does not finish the activity
        // itself. In edit mode it returns Unity to the theme preview, clears the selection and
        // message lists, deletes crop images and restores the preview layout. Otherwise it asks
        // Unity to unload the editor scene and resets the lists and image count, leaving the
        // finish to finishThemePreviewActivity.
        if (Constant.themePlaying) {
            Constant.themePlaying = false;
            UnityPlayer.UnitySendMessage("EditorObject", "Back2ThemePreview", "");

            Constant.selectedImagesList.clear();
            Constant.temp_selectedImagesList.clear();
            Constant.selectedList_process.clear();
            Constant.messageList.clear();

            MyUtils.deleteCropImages(context);
            setActLabel_Visibility();

        } else {

            UnityPlayer.UnitySendMessage("EditorObject", "UnloadEditorScene", "");

            Constant.selectedImagesList.clear();
            Constant.temp_selectedImagesList.clear();
            Constant.selectedList_process.clear();
            Constant.messageList.clear();
            Constant.imageCount2Select = 0;
        }
    }

    public static void finishThemePreviewActivity(Activity unityActivity) {
        // Finishes the live preview and clears the static reference to it.
        instance_themePreviewActivity.finish();
        instance_themePreviewActivity = null;
    }

    public void setActLabel_Visibility() {
        // Preview layout: a taller bottom bar, the header back to the preview title, the tool
        // buttons hidden and the gallery button shown.
        Helper.setSize(bottom_layout, 1080, 420, true);
        header_text.setText(context.getResources().getString(R.string.themePreview));

        all_btn_layout.setVisibility(View.GONE);
        gallery_btn_1.setVisibility(View.VISIBLE);
    }

    public static void callSavingActivity(Activity unityActivity) {
        // Starts SavingActivity from the activity Unity passes, then closes this preview and
        // clears its static reference.
        unityActivity.startActivity(new Intent(unityActivity, SavingActivity.class));

        instance_themePreviewActivity.finish();
        instance_themePreviewActivity = null;
    }

    public static void showPreviewLoading(Activity unityActivity, boolean pleaseWait) {
        // Stores the loading state Unity reports; every button click checks this flag.
        isPleaseWait = pleaseWait;
        Log.d("isplease", String.valueOf(isPleaseWait));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the RW_Permission request code is handled; any other code does nothing.
        switch (requestCode) {
            case SelectStoryType.RW_Permission:
                // A denied request leaves the gallery closed.
                if (Helper.check_permission(context)) break;
                GalleryActivity.currentIndex = 0;
                // Once granted, this request code opens the gallery with the same reset index and
                // image count as the direct path in the gallery button.
                startActivity(new Intent(context, GalleryActivity.class).putExtra(Constant.howManyImage2Select, Constant.imageCount2Select));
                break;
        }
    }
}
