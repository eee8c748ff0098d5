/*
 * Checks sharing and social sign-in through Umeng's ShareAction and UMShareAPI, plus the system
 * share sheet. Static fields on those two classes record what was opened and set the outcome of
 * the next share or fetch. The system share is read back as a chooser intent wrapping a send
 * intent.
 */
package com.lidashu.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;

import org.junit.Test;

/** Share and social sign-in through the Umeng stand-ins, and the system share sheet. */
public class ShareTest extends GameTestBase {

    @Test
    public void shareOpensBoardWithLinkAndAnswersNothing() {
        ShareAction.lastOpened = null;
        call("share", "1-+-Title$$$$Text");
        // Two fields are too few, so no share board opens.
        assertNull(ShareAction.lastOpened);
        // The fields are title, text, thumb image url and link url.
        call("share", "2-+-Title$$$$Text$$$$http://127.0.0.1/i.png$$$$http://127.0.0.1/game");
        assertEquals("http://127.0.0.1/game", ShareAction.lastOpened.web.url);
        assertEquals("Title", ShareAction.lastOpened.web.title);
        assertEquals("Text", ShareAction.lastOpened.web.description);
        assertEquals("http://127.0.0.1/i.png", ShareAction.lastOpened.web.thumb.url);
        // share sends no answer; shareWithCallBack is the form that answers.
        assertFalse(sent().contains("onCallBackMessage 2-+-"));
    }

    @Test
    public void shareWithCallBackAnswersOutcome() {
        String link = "T$$$$X$$$$http://127.0.0.1/i.png$$$$http://127.0.0.1/game";
        call("shareWithCallBack", "3-+-" + link);
        // nextOutcome is set before the call it applies to; the first call keeps the default
        // outcome and answers true.
        ShareAction.nextOutcome = "cancel";
        call("shareWithCallBack", "4-+-" + link);
        ShareAction.nextOutcome = "error";
        call("shareWithCallBack", "5-+-" + link);
        String sent = sent();
        assertTrue(sent.contains("3-+-true"));
        assertTrue(sent.contains("4-+-false"));
        assertTrue(sent.contains("5-+-false"));
    }

    @Test
    public void socialUserData() {
        call("getSocialUserData", "6-+-WEIXIN");
        call("getSocialUserData", "7-+-NOSUCH");
        UMShareAPI.failNext = true;
        call("getSocialUserData", "8-+-QQ");
        assertEquals("weixin-com.lidashu.game", JSON.parseObject(answer("6")).getString("uid"));
        // An unknown platform name and a failed fetch both answer empty.
        assertEquals("", answer("7"));
        assertEquals("", answer("8"));
    }

    @Test
    public void activityResultsReachShareSdk() {
        // Activity results are forwarded to UMShareAPI along with their request code.
        shadowOf(activity).callOnActivityResult(10103, -1, new Intent());
        assertEquals(10103, UMShareAPI.lastRequestCode);
    }

    @Test
    public void systemShareSheet() {
        call("shareSimpleText", "9-+-come and play");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent under EXTRA_INTENT.
        Intent text = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, text.getAction());
        assertEquals("come and play", text.getStringExtra(Intent.EXTRA_TEXT));
        call("shareSimpleImage", "10-+-/sdcard/shot.png");
        Intent image = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", image.getType());
        // The image path becomes a file: uri in EXTRA_STREAM.
        assertEquals(Uri.parse("file:///sdcard/shot.png"), image.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
