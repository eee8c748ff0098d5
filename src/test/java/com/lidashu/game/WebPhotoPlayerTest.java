/*
 * Exercises the overlays the game opens through the call helper: a placed web view, its page
 * history and reload, JavaScript in both directions, photo picking scaled to a set size, a page's
 * file input, and a video player. Each call sends an id and data joined by "-+-", and a test finds
 * the reply tagged with that id in sent() or answer(). For both the web view and the player, the
 * numbers after a URL are split by "$$$$", and the expected top margin is the Unity view's height
 * minus the second and fourth numbers. The photo tests answer the picker the code starts, using
 * pick, after picture has registered a PNG under a content URI.
 */
package com.lidashu.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.dalsatec.sdk.Manager;
import com.tencent.liteav.demo.superplayer.SuperPlayerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** Web view, photo picking and video player over the Unity frame layout. */
public class WebPhotoPlayerTest extends GameTestBase {

    /**
     * The margin checks below subtract from this height, so pending main-thread work is run first
     * with idle.
     */
    private static int unityHeight() {
        idle();
        return UnityPlayerActivity.mUnityPlayer.getHeight();
    }

    @Test
    public void webViewShowsAtPlaceAndHides() {
        int height = unityHeight();
        // With an 800-pixel-high Unity view, the expected top margin is 800 - 100 - 200 = 500; the
        // left margin is 10 and the width is 300.
        call("showWebView", "1-+-http://127.0.0.1/page.html$$$$10$$$$100$$$$300$$$$200");
        WebView web = overlay(WebView.class);
        assertEquals("http://127.0.0.1/page.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.getVisibility());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) web.getLayoutParams();
        assertEquals(10, params.leftMargin);
        assertEquals(height - 100 - 200, params.topMargin);
        assertEquals(300, params.width);
        // This data has only three numbers after the URL, and the last loaded URL stays page.html,
        // so this call loads nothing.
        call("showWebView", "2-+-http://127.0.0.1/other.html$$$$10$$$$100$$$$300");
        assertEquals("http://127.0.0.1/page.html", shadowOf(web).getLastLoadedUrl());
        // The reply is the Unity view's width and height joined by "_".
        call("getTrueScreenWidthAndHeight", "3-+-");
        assertTrue(sent().contains("3-+-" + UnityPlayerActivity.mUnityPlayer.getWidth() + "_" + height + "\n"));
        assertTrue(height > 0);
        // Hiding uses GONE here, while the media player below is hidden with INVISIBLE.
        call("hideWebView", "4-+-");
        assertEquals(View.GONE, web.getVisibility());
    }

    @Test
    public void pageHistoryAndReload() {
        WebView web = overlay(WebView.class);
        // There is no history yet, so this reply is expected to be false.
        call("canGoBack", "5-+-");
        // With two entries and the second one current, going back is possible but going forward is
        // not until goBack has run.
        shadowOf(web).pushEntryToHistory("http://127.0.0.1/a.html");
        shadowOf(web).pushEntryToHistory("http://127.0.0.1/b.html");
        call("canGoBack", "6-+-");
        call("canGoForward", "7-+-");
        call("goBack", "8-+-");
        call("canGoForward", "9-+-");
        call("goForward", "10-+-");
        // Reload is reached through Manager.reFresh directly, not through call, so it has no id or
        // reply.
        Manager.reFresh();
        idle();
        String sent = sent();
        assertTrue(sent.contains("5-+-false"));
        assertTrue(sent.contains("6-+-true"));
        assertTrue(sent.contains("7-+-false"));
        assertTrue(sent.contains("9-+-true"));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals(1, shadowOf(web).getGoForwardInvocations());
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void javaScriptBothWays() throws Exception {
        WebView web = overlay(WebView.class);
        call("callJs", "20-+-showScore(3)");
        assertEquals("showScore(3)", shadowOf(web).getLastEvaluatedJavascript());
        // The reply id is the one from setJsCallBack, and the bridge's call(name, arg) sends name
        // and arg joined by "_", as in "11-+-pay_gem10".
        call("setJsCallBack", "11-+-");
        Object bridge = shadowOf(web).getJavascriptInterface("Lidashu");
        java.lang.reflect.Method method = bridge.getClass().getMethod("call", String.class, String.class);
        // getMethod finds only public methods, and setAccessible lets invoke work even when the
        // bridge's class is not public.
        method.setAccessible(true);
        method.invoke(bridge, "pay", "gem10");
        assertTrue(sent().contains("11-+-pay_gem10"));
    }

    /**
     * Encodes a blank bitmap as a PNG and registers a single stream of it, so the URI can be
     * opened and read once.
     */
    private static Uri picture(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/1");
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        return uri;
    }

    private void pick(Uri uri) {
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // A null uri stands for the user backing out: RESULT_CANCELED with no data; otherwise
        // RESULT_OK with the uri as the intent's data.
        shadowOf(activity).receiveResult(picker.intent, uri == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                uri == null ? null : new Intent().setData(uri));
        idle();
    }

    @Test
    public void pickedPhotoIsScaledToSetSize() {
        call("setPhotoSize", "12-+-100");
        // A size that is not a number must leave the earlier 100 in force.
        call("setPhotoSize", "13-+-big");
        call("onSelectPhoto", "14-+-");
        // 400x200 scaled to width 100 with its ratio kept gives 100x50.
        pick(picture(400, 200));
        Bitmap saved = BitmapFactory.decodeFile(answer("14"));
        assertEquals(100, saved.getWidth());
        assertEquals(50, saved.getHeight());
        call("onSelectPhoto", "15-+-");
        // When the picker is cancelled, the reply is the id with empty data.
        pick(null);
        assertTrue(sent().contains("15-+-\n"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pageFileInputGetsPickedFile() {
        WebView web = overlay(WebView.class);
        // A one-slot holder so the anonymous callback can hand its result back to the test.
        final Uri[][] chosen = new Uri[1][];
        // Stands in for a page's file input by calling the chrome client directly, with no chooser
        // parameters.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                chosen[0] = value;
            }
        }, null);
        pick(picture(20, 20));
        // The picked content comes back as a local file with a .jpg name, not as the content URI.
        assertEquals("file", chosen[0][0].getScheme());
        assertTrue(chosen[0][0].getPath().endsWith(".jpg"));
    }

    @Test
    public void mediaPlayerPlaysAtPlaceAndHides() {
        int height = unityHeight();
        call("showMediaPlayer", "16-+-http://127.0.0.1/movie.mp4$$$$20$$$$100$$$$400$$$$300");
        SuperPlayerView player = overlay(SuperPlayerView.class);
        assertEquals("http://127.0.0.1/movie.mp4", player.playing);
        assertEquals(View.VISIBLE, player.getVisibility());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) player.getLayoutParams();
        assertEquals(20, params.leftMargin);
        // 800 - 100 - 300 = 400 for an 800-pixel-high Unity view.
        assertEquals(height - 100 - 300, params.topMargin);
        call("hideMediaPlayer", "17-+-");
        assertNull(player.playing);
        assertEquals(View.INVISIBLE, player.getVisibility());
        assertFalse(player.videoView.isPlaying());
    }
}
