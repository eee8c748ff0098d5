/*
 * Records, uploads, downloads and plays voice messages through the yuYin methods against a local
 * UploadServer. Before each test, the server's url is written into QiNiu's upload and host fields.
 * Recording writes chosen bytes to YuYin.record_path between start and stop, so the upload carries
 * known content. The uploaded url arrives under the id given to yuYinStart, and the tests poll for
 * it.
 */
package com.lidashu.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.MediaRecorder;

import com.dalsatec.sdk.qiniu.QiNiu;
import com.dalsatec.sdk.yuyin.YuYin;
import com.qiniu.UploadServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;

/** Voice messages: record, upload, download and play against the local upload server. */
public class VoiceTest extends GameTestBase {

    private UploadServer server;

    @Before
    public void startServer() throws Exception {
        server = new UploadServer();
        QiNiu.uploadUrl = server.url();
        QiNiu.host = server.url();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Waits for the answer to id, letting the upload thread and the UI thread run. */
    private String awaitAnswer(String id) throws Exception {
        // Polls up to 100 times at 50 ms; answer reads sent(), which idles the main looper on each
        // pass.
        for (int i = 0; i < 100 && answer(id) == null; i++) Thread.sleep(50);
        return answer(id);
    }

    private static YuYin yuYin() throws Exception {
        // Manager keeps its YuYin in a private static field, read by reflection with a null
        // target.
        Field yuYin = com.dalsatec.sdk.Manager.class.getDeclaredField("yuYin");
        yuYin.setAccessible(true);
        return (YuYin) yuYin.get(null);
    }

    private byte[] record(String id, int size) throws Exception {
        call("yuYinStart", id + "-+-");
        byte[] voice = new byte[size];
        // Each byte is i*7 cast to byte, so a wrong or shifted upload shows up in the comparison.
        for (int i = 0; i < size; i++) voice[i] = (byte) (i * 7);
        // Overwrites the recording file between start and stop, so the upload sends these bytes.
        Files.write(new File(YuYin.record_path).toPath(), voice);
        // The stop call's own id is 0; the url answers under the start call's id.
        call("yuYinStop", "0-+-");
        return voice;
    }

    @Test
    public void recordingIsUploadedAndServedBack() throws Exception {
        byte[] voice = record("1", 3000);
        String url = awaitAnswer("1");
        assertTrue(sent(), url.startsWith(server.url()));
        try (InputStream in = new URL(url).openStream()) {
            // Downloading the answered url gives back the recorded bytes.
            assertArrayEquals(voice, in.readAllBytes());
        }
    }

    @Test
    public void failedUploadAnswersEmpty() throws Exception {
        // A wrong upload path answers empty, and so, below, does a stopped server.
        QiNiu.uploadUrl = server.url() + "wrong";
        record("2", 100);
        assertEquals("", awaitAnswer("2"));
        server.stop();
        QiNiu.uploadUrl = server.url();
        record("3", 100);
        assertEquals("", awaitAnswer("3"));
    }

    /** A recorder that fails to stop, as one stopped right after its start does, answers "". */
    @Test
    public void failedStopAnswersEmpty() throws Exception {
        call("yuYinStart", "7-+-");
        Field recorder = YuYin.class.getDeclaredField("mRecorder");
        recorder.setAccessible(true);
        // Swaps in a recorder whose stop throws.
        recorder.set(yuYin(), new MediaRecorder() {
            @Override
            public void stop() {
                throw new RuntimeException("stop failed");
            }
        });
        call("yuYinStop", "0-+-");
        assertEquals("", awaitAnswer("7"));
    }

    @Test
    public void tooLargeRecordingIsNotUploaded() throws Exception {
        // 1024*1024+1 is 1048577 bytes, one over 1 MiB, so there is no upload and no answer, only
        // the toast.
        record("4", 1024 * 1024 + 1);
        Thread.sleep(500);
        assertEquals(null, awaitAnswer("4"));
        assertEquals("语音文件过大，上传失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playDownloadsAndHandsToPlayer() throws Exception {
        byte[] voice = record("5", 500);
        String url = awaitAnswer("5");
        // Deleted so the length check below sees only the fresh download.
        new File(YuYin.download_path).delete();
        // Gives ShadowMediaPlayer a 1000 ms duration and no preparation delay for that path, so
        // the player can prepare and start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(YuYin.download_path), new ShadowMediaPlayer.MediaInfo(1000, 0));
        call("yuYinPlay", "6-+-" + url);
        File downloaded = new File(YuYin.download_path);
        // Waits until the file holds all 500 bytes, then a little longer for the player.
        for (int i = 0; i < 100 && downloaded.length() < voice.length; i++) Thread.sleep(50);
        Thread.sleep(200);
        assertArrayEquals(voice, Files.readAllBytes(downloaded.toPath()));
        Field field = YuYin.class.getDeclaredField("mPlayer");
        field.setAccessible(true);
        MediaPlayer player = (MediaPlayer) field.get(yuYin());
        assertEquals(DataSource.toDataSource(YuYin.download_path), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
        // yuYinPlay sends no answer.
        assertFalse(sent().contains("6-+-"));
    }
}
