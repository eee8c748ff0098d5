/*
 * Shows a video player view over the game's frame layout and positions it in pixels. The
 * constructor creates the view, adds it to the static UnityPlayerActivity.mFrameLayout and gives
 * it initial layout values. showMediaPlayer reads the current game view size, restarts playback,
 * and moves and resizes the view. hideMediaPlayer resets the player and makes the view invisible.
 */
package com.dalsatec.sdk.player;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import com.lidashu.game.UnityPlayerActivity;
import com.tencent.liteav.demo.superplayer.SuperPlayerView;

public class BDPlayer {
    final String TAG="BDPlayer";
    /**
     * The constructor casts to this type, so any other activity causes a ClassCastException.
     */
    private UnityPlayerActivity activity;

    PowerManager.WakeLock mWakeLock;
    SuperPlayerView mSuperPlayerView;
    AudioManager audioManager;
    int height;
    int width;
    int mMaxVolume;
    FrameLayout.LayoutParams playerLayoutParams;
    public BDPlayer(Activity act) {
        this.activity = (UnityPlayerActivity)act;
        PowerManager powerManager = (PowerManager) act.getSystemService(Context.POWER_SERVICE);
        //============================获取系统音量====================================
        audioManager = (AudioManager) act.getSystemService(Context.AUDIO_SERVICE);
        mMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        mSuperPlayerView = new SuperPlayerView(act);

        int spWidth = 100;
        int spHeight = 100;
        int marginLeft = 100;
        int marginTop = 100;
        playerLayoutParams = new FrameLayout.LayoutParams(spWidth, spHeight);
        playerLayoutParams.setMargins(marginLeft, marginTop, 0, 0);
        // Starts as 100x100 px at margins 100,100; every showMediaPlayer call replaces these
        // values.
        mSuperPlayerView.setLayoutParams(playerLayoutParams);
        //在游戏的容器上添加播放器
        UnityPlayerActivity.mFrameLayout.addView(mSuperPlayerView);

        //============================获取手机屏幕宽高====================================
        DisplayMetrics dm = new DisplayMetrics();
        // Screen size from the display, used until getWidthAndHeight replaces it with the game
        // view size.
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;
    }
    public void  getWidthAndHeight(){//重新获取当前unity布局的宽高
        width = UnityPlayerActivity.mUnityPlayer.getWidth();
        height = UnityPlayerActivity.mUnityPlayer.getHeight();
    }
    public void showMediaPlayer(String urlOrPath,int x, int y,int w,int h) {
        // 按当前unity布局的宽高计算播放器位置，y从底部算起
        getWidthAndHeight();
        mSuperPlayerView.resetPlayer();
        mSuperPlayerView.play(urlOrPath);
        mSuperPlayerView.setVisibility(View.VISIBLE);

        playerLayoutParams.width = w;
        playerLayoutParams.height = h;

        playerLayoutParams.leftMargin = x;
        // y counts up from the bottom of the game view. With height 1080, y 100 and h 300,
        // topMargin = 1080 - 100 - 300 = 680.
        playerLayoutParams.topMargin = height - y - h;

        // The same params object was changed in place. Setting it again makes the view apply the
        // new size and margins.
        mSuperPlayerView.setLayoutParams(playerLayoutParams);
    }

    public void hideMediaPlayer() {
        mSuperPlayerView.resetPlayer();
        // INVISIBLE keeps the view's place in the layout, unlike GONE.
        mSuperPlayerView.setVisibility(View.INVISIBLE);
    }

}
