package com.video.collagemaker;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

/**
 * The launcher. It creates the one Unity player, which ThemePreviewActivity and SavingActivity
 * later move into their own layouts, and then starts the splash screen.
 */
public class UnityPlayerActivity extends Activity {
    public static UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static, so the screens that take over the player can reach it; only this activity
        // creates it.
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
        // The splash screen starts once the player exists.
        SplashScreenActivity.CallMainActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The player's resume and pause follow this activity's lifecycle.
        mUnityPlayer.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mUnityPlayer.pause();
    }
}
