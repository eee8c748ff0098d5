// Stand-in for Tencent's player view (outside code): hands on to Android's VideoView.
package com.tencent.liteav.demo.superplayer;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.VideoView;

public class SuperPlayerView extends FrameLayout {

    public final VideoView videoView;
    public String playing;

    public SuperPlayerView(Context context) {
        super(context);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void play(String url) {
        playing = url;
        videoView.setVideoPath(url);
        videoView.start();
    }

    public void resetPlayer() {
        playing = null;
        videoView.stopPlayback();
    }
}
