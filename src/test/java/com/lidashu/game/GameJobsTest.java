/*
 * Exercises UnityPlayerActivity's lifecycle forwarding, the bridge's handling of an unknown
 * method, app and phone data, deep links, clipboard, alerts, installed packages and the back key.
 * Each test drives the activity through the controller or through the bridge. Answers are read
 * from the messages sent to the game, and Robolectric shadows supply the clipboard, dialogs,
 * toasts, package manager and started intents.
 */
package com.lidashu.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalsatec.sdk.openUrl.OpenUrlActivity;
import com.lidashu.default_pack.AdNetAds;
import com.lidashu.default_pack.GameSdk;

import org.junit.Test;
import java.util.Arrays;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


/** The game's start, bridge and platform jobs. */
public class GameJobsTest extends GameTestBase {

    @Test
    public void lifecycleReachesChannelSdkAdsAndUnityPlayer() {
        // Loads AdNetAds by name first, so an instance exists to receive the lifecycle calls
        // counted below.
        call("vedioCanShowWithClassName", "1-+-com.lidashu.default_pack.AdNetAds");
        GameSdk.calls.clear();
        AdNetAds.calls.clear();
        controller.pause();
        assertTrue(UnityPlayerActivity.mUnityPlayer.paused);
        // Each lifecycle step is forwarded to both the channel SDK and the ad class, and resume
        // undoes the UnityPlayer pause.
        controller.stop().restart().start().resume();
        assertFalse(UnityPlayerActivity.mUnityPlayer.paused);
        List<String> lifecycle = Arrays.asList("onPause", "onStop", "onRestart", "onStart", "onResume");
        assertTrue(GameSdk.calls.toString(), GameSdk.calls.containsAll(lifecycle));
        assertTrue(AdNetAds.calls.toString(), AdNetAds.calls.containsAll(lifecycle));

        // With background play allowed, pause leaves the UnityPlayer running.
        call("setCanBackGround", "2-+-true");
        controller.pause();
        assertFalse(UnityPlayerActivity.mUnityPlayer.paused);
        controller.resume();
        // Upper-case TRUE is not taken as true, so the next pause pauses the player again.
        call("setCanBackGround", "3-+-TRUE");
        controller.pause();
        assertTrue(UnityPlayerActivity.mUnityPlayer.paused);
        controller.stop().destroy();
        assertTrue(AdNetAds.calls.contains("onDestroy"));
    }

    @Test
    public void unknownMethodAnswersNothingAndGameGoesOn() {
        // An unknown method sends no answer and must not stop the next call from being answered.
        call("noSuchMethod", "4-+-x");
        call("getXmlParam", "5-+-UMENG_APPKEY");
        assertFalse(sent().contains("4-+-"));
        assertTrue(sent().contains("onCallBackMessage 5-+-5f1a2b3c4d5e6f7a8b9c0d1e"));
    }

    @Test
    public void appDataHoldsVersionPhoneAndChannel() {
        call("getAppData", "6-+-");
        JSONObject data = JSON.parseObject(answer("6"));
        assertEquals("1", data.getString("versionCode"));
        assertEquals("com.lidashu.game", data.getString("packageName"));
        assertEquals("default_pack", data.getString("channel"));
        // productName holds three comma-separated parts.
        assertEquals(3, data.getString("productName").split(",").length);
        // phoneData is itself a JSON string nested inside the answer.
        JSONObject phone = JSON.parseObject(data.getString("phoneData"));
        assertTrue(Integer.parseInt(phone.getString("getDeviceWidth")) > 0);
        assertTrue(phone.containsKey("isRoot"));
    }

    @Test
    public void deepLinkParamsAreReadOnce() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("lidashugame://host/path?a=1&b=2"));
        // Opening the view link starts the game activity and finishes the link activity.
        OpenUrlActivity open = Robolectric.buildActivity(OpenUrlActivity.class, link).setup().get();
        assertEquals(UnityPlayerActivity.class.getName(),
                shadowOf(open).getNextStartedActivity().getComponent().getClassName());
        assertTrue(open.isFinishing());
        controller.pause().resume();
        call("getUrlParams", "7-+-");
        call("getUrlParams", "8-+-");
        // The first read answers the query string a=1&b=2 and the second answers empty, so the
        // params are handed out only once.
        assertTrue(sent().contains("7-+-a=1&b=2\n"));
        assertTrue(sent().contains("8-+-\n"));
    }

    @Test
    public void clipboardAndSystemAlert() {
        call("setClipBorad", "9-+-copied text");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copied text", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        call("showSystemAlert", "10-+-server is down");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("server is down", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button closes the alert.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void installedPackages() {
        call("checkIsInstall", "11-+-com.lidashu.game");
        call("checkIsInstall", "12-+-com.nosuch.app");
        call("getAllInstallApp", "13-+-");
        assertEquals("true", answer("11"));
        assertEquals("false", answer("12"));
        // getAllInstallApp answers a JSON array whose first entry is the game itself, with version
        // code 1.
        JSONObject app = JSON.parseArray(answer("13")).getJSONObject(0);
        assertEquals("com.lidashu.game", app.getString("packageName"));
        assertEquals(1, app.getIntValue("versionCode"));
    }

    @Test
    public void backKeyGoesToGameThenToExitToast() throws Exception {
        call("setOnTouchBack", "14-+-");
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Counts the answers to id 14. The '+' is escaped for the regex, and limit -1 keeps a
        // trailing empty piece, so two answers give three pieces and a count of 2.
        assertEquals(2, sent().split("14-\\+-", -1).length - 1);
        // While the game handles the back key, no exit toast shows.
        assertNull(ShadowToast.getTextOfLatestToast());
        call("clearOnTouchBack", "15-+-");
        Thread.sleep(1100);
        // After clearing, one press shows the exit toast and leaves the activity running.
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次，退出游戏", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
