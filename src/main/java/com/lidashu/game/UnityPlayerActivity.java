/*
 * Builds the game's screen as a frame layout holding the Unity player and passes the activity's
 * events on. The frame layout and player are static so SDK classes can add views over the game and
 * report against it. They are set in onCreate before the Manager is built, so whatever the Manager
 * sets up can already use them.
 */
package com.lidashu.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.dalsatec.sdk.Manager;
import com.unity3d.player.UnityPlayer;

/**
 * The game's activity: the Unity view inside a frame layout that the SDK views are laid over.
 * Lifecycle calls, activity results and key presses are forwarded to the Manager, and permission
 * results to Manager.permissionCheckAndGet.
 */
public class UnityPlayerActivity extends Activity {

    public static FrameLayout mFrameLayout;
    public static UnityPlayer mUnityPlayer;
    /**
     * When true, pausing the activity leaves the Unity player running.
     */
    public static boolean canBackGround = false;
    private Manager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        mFrameLayout = new FrameLayout(this);
        mFrameLayout.addView(mUnityPlayer, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(mFrameLayout);
        mUnityPlayer.requestFocus();
        manager = new Manager(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Unity player resumes before the Manager hears of it.
        mUnityPlayer.resume();
        manager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!canBackGround) mUnityPlayer.pause();
        manager.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        manager.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        manager.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        manager.onRestart();
    }

    @Override
    protected void onDestroy() {
        // The Manager is told before the activity itself is torn down.
        manager.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        manager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Manager.permissionCheckAndGet.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // super is skipped and true is returned, so the activity's default key-up handling, such
        // as finishing on back, does not run; what a key does is left to the Manager.
        manager.onKeyUp(keyCode, event);
        return true;
    }
}
