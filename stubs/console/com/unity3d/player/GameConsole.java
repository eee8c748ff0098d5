// Stand-in for the Unity game's side (the engine is not rebuilt here). It starts
// UnityPlayerActivity under Robolectric and turns each typed line "method data" into
// OtherCall.CallFuction("com.dalsatec.sdk.Manager", method, id + "-+-" + data); every answer is
// printed by UnityPlayer.UnitySendMessage. Queued UI work and threads run before the next line.
// Voice uploads go to the Qiniu stand-in that it starts on 127.0.0.1, and after yuYinStart it
// stands in for the microphone, writing a short recording where MediaRecorder writes.
package com.unity3d.player;

import android.os.Looper;

import com.dalsatec.sdk.otherCall.OtherCall;
import com.dalsatec.sdk.qiniu.QiNiu;
import com.dalsatec.sdk.yuyin.YuYin;
import com.qiniu.UploadServer;
import com.lidashu.game.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.io.InputStreamReader;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameConsole {

    public static void main(String[] args) {
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        JUnitCore.runClasses(GameConsole.class);
        System.exit(0);
    }

    @Test
    public void play() throws Exception {
        UploadServer server = new UploadServer();
        QiNiu.uploadUrl = server.url();
        QiNiu.host = server.url();
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        System.out.println("game console: type \"method data\", an empty line or end of input to stop");
        int id = 0;
        String line;
        while ((line = in.readLine()) != null && line.trim().length() > 0) {
            int space = line.indexOf(' ');
            String method = space < 0 ? line.trim() : line.substring(0, space);
            String data = space < 0 ? "" : line.substring(space + 1);
            OtherCall.CallFuction("com.dalsatec.sdk.Manager", method, (++id) + "-+-" + data);
            if (method.equals("yuYinStart")) {
                byte[] voice = new byte[4000];
                new Random(id).nextBytes(voice);
                Files.write(new File(YuYin.record_path).toPath(), voice);
            }
            for (int i = 0; i < 20; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }
}
