/*
 * Checks the permission methods, QR scanning and the agroa_ voice-chat methods. Permission answers
 * are delivered through the activity's own dispatchRequestPermissionsResult with the framework's
 * name and result extras, so the activity's result handling runs as it would on a device. Scanning
 * is answered with a result intent for the started scan activity. Voice chat is read back from the
 * fields of the last RtcEngine created.
 */
package com.lidashu.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.provider.Settings;
import android.widget.TextView;

import com.dalsatec.sdk.permission.PermissionCheckAndGet;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import io.agora.rtc.RtcEngine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Permissions, QR scan and voice chat, with Robolectric as the permission dialog and scanner. */
public class PermissionScanVoiceChatTest extends GameTestBase {

    private static final String CAMERA = Manifest.permission.CAMERA;

    /**
     * The system's permission dialog answers, through the activity's own delivery path; no result
     * is a cancelled request.
     */
    private void answerRequest(int requestCode, int... results) {
        // One CAMERA name per result, since names and results are paired by position.
        String[] names = new String[results.length];
        Arrays.fill(names, CAMERA);
        Intent data = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // dispatchRequestPermissionsResult is private to Activity, so it is reached by reflection;
        // it passes the two extras to the activity's onRequestPermissionsResult.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                ReflectionHelpers.ClassParameter.from(int.class, requestCode),
                ReflectionHelpers.ClassParameter.from(Intent.class, data));
        // Lets any answer posted to the main looper go out before the checks.
        idle();
    }

    @Test
    public void checkPermission() {
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        call("checkPermission", "1-+-" + CAMERA);
        shadowOf(activity.getApplication()).denyPermissions(CAMERA);
        call("checkPermission", "2-+-" + CAMERA);
        assertTrue(sent().contains("1-+-true"));
        assertTrue(sent().contains("2-+-false"));
    }

    @Test
    public void requestPermissionAnswersResult() {
        call("requestPermission", "3-+-" + CAMERA);
        // The request reaches the system with CAMERA and is answered below under request code 1.
        assertEquals(CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        answerRequest(1, PackageManager.PERMISSION_GRANTED);
        assertTrue(sent().contains("3-+-true"));
        call("requestPermission", "4-+-" + CAMERA);
        answerRequest(1, PackageManager.PERMISSION_DENIED);
        assertTrue(sent().contains("4-+-false"));
        // A denial answers false and opens the app's details settings screen.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void checkAndGetPermission() {
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        // The permission is already granted, so the answer is true at once.
        call("checkAndGetPermission", "5-+-" + CAMERA + "$$$$to scan codes");
        assertTrue(sent().contains("5-+-true"));
        shadowOf(activity.getApplication()).denyPermissions(CAMERA);
        call("checkAndGetPermission", "6-+-" + CAMERA);
        // Denied with no reason given, so no explanation dialog appears.
        assertNull(ShadowAlertDialog.getLatestDialog());
        call("checkAndGetPermission", "7-+-" + CAMERA + "$$$$to scan codes");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("to scan codes", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // While the reason dialog shows, nothing has been requested yet.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // The negative button is the one that goes on to the request.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        answerRequest(1, PackageManager.PERMISSION_GRANTED);
        assertTrue(sent().contains("7-+-true"));
    }

    /** A request answers "true" only when every permission is granted; a cancelled one is denied. */
    @Test
    public void requestAnswersFromAllResults() {
        List<String> answers = new ArrayList<>();
        PermissionCheckAndGet.checkAndGetPermission(new String[]{CAMERA, CAMERA}, answers::add);
        // Two permissions under request code 2; one denial makes the answer false.
        answerRequest(2, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);
        PermissionCheckAndGet.checkAndGetPermission(new String[]{CAMERA, CAMERA}, answers::add);
        answerRequest(2, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        assertEquals(Arrays.asList("false", "true"), answers);
        call("requestPermission", "18-+-" + CAMERA);
        // No results at all, as for a cancelled request, answers false.
        answerRequest(1);
        assertEquals("false", answer("18"));
    }

    @Test
    public void scanAnswersTextOrEmpty() {
        Intent scan = new Intent("com.google.zxing.client.android.SCAN");
        ComponentName scanner = new ComponentName("com.google.zxing.client.android", "com.google.zxing.client.android.CaptureActivity");
        IntentFilter filter = new IntentFilter(scan.getAction());
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Registers a scanner activity with a filter for the SCAN action, so the scan intent
        // resolves.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(scanner);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(scanner, filter);

        call("zxingScan", "8-+-");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(scan.getAction(), started.intent.getAction());
        // A successful scan answers the SCAN_RESULT text.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "http://127.0.0.1/code").putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        idle();
        call("zxingScan", "9-+-");
        // A cancelled scan with no data answers empty.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(sent().contains("8-+-http://127.0.0.1/code\n"));
        assertTrue(sent().contains("9-+-\n"));
    }

    @Test
    public void voiceChatReachesEngine() {
        call("agroa_init", "10-+-");
        RtcEngine engine = RtcEngine.last;
        assertEquals("aab8b8f5a8cd4469a63042fcfafe7063", engine.appId);
        call("agroa_joinChannel", "11-+-x$$$$room1");
        // Two fields are not enough to join; the third, the token, is needed.
        assertNull(engine.channel);
        call("agroa_joinChannel", "12-+-x$$$$room1$$$$token1");
        assertEquals("room1", engine.channel);
        assertEquals("token1", engine.token);
        call("agroa_startTalk", "13-+-");
        // startTalk unmutes local audio, and agroa_isOpenMicPhone then answers true; stopTalk
        // mutes it, and the answer turns false.
        assertFalse(engine.localAudioMuted);
        call("agroa_isOpenMicPhone", "14-+-");
        call("agroa_stopTalk", "15-+-");
        assertTrue(engine.localAudioMuted);
        call("agroa_isOpenMicPhone", "16-+-");
        call("agroa_levelChannel", "17-+-");
        // agroa_levelChannel leaves the channel.
        assertFalse(engine.inChannel);
        assertTrue(sent().contains("14-+-true"));
        assertTrue(sent().contains("16-+-false"));
    }
}
