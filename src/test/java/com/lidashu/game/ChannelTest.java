/*
 * Checks the channel SDK path behind Manager: login and nick, buying, exit, and the fallback when
 * the manifest's UMENG_CHANNEL names a channel with no SDK. Umeng event values and the push token
 * and alias are covered too. GameSdk keeps a static paid flag and a static call record, so tests
 * that depend on them reset them first or afterwards.
 */
package com.lidashu.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalsatec.sdk.Manager;
import com.dalsatec.sdk.pay.GameSdkEmpty;
import com.dalsatec.sdk.pay.LidashuPay;
import com.dalsatec.sdk.phone_data.GetPhoneData;
import com.lidashu.default_pack.GameSdk;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import org.junit.After;
import org.junit.Test;

/** Channel account and pay, analytics and push alias. */
public class ChannelTest extends GameTestBase {

    @After
    public void unpaid() {
        // Paid is static and outlives the test, so it is set back to false for the next one.
        GameSdk.setPaid(false);
    }

    /**
     * Parses the answer sent under the given call id as JSON.
     */
    private JSONObject json(String id) {
        return JSON.parseObject(answer(id));
    }

    @Test
    public void loginAndUserNick() {
        call("login", "1-+-");
        call("getUserMsg", "2-+-");
        JSONObject login = json("1");
        assertEquals("success", login.getString("status"));
        assertEquals("player", login.getJSONObject("data").getString("nick"));
        // getUserMsg answers the bare nick rather than JSON; the newline ends the message.
        assertTrue(sent().contains("2-+-player\n"));
    }

    @Test
    public void buyAnswersUnpaidUnlessTestSetsPaid() {
        call("buyData", "3-+-gem10$$$$10 gems$$$$6.5$$$$s1$$$$Server 1$$$$r1$$$$Hero");
        // While unpaid, the buy answers error but still echoes the productId from the first field.
        assertEquals("error", json("3").getString("status"));
        assertEquals("gem10", json("3").getJSONObject("data").getString("productId"));
        GameSdk.setPaid(true);
        call("buyData", "4-+-gem10$$$$10 gems$$$$6.5$$$$s1$$$$Server 1$$$$r1$$$$Hero");
        assertEquals("success", json("4").getString("status"));
    }

    @Test
    public void badBuyDataAnswersNothing() {
        // Only four of the seven $$$$-separated fields, so there is no answer and no buy reaches
        // GameSdk.
        call("buyData", "5-+-gem10$$$$10 gems$$$$6.5$$$$s1");
        // All seven fields, but the price is not a number; this call is dropped before the SDK as
        // well.
        call("buyData", "6-+-gem10$$$$10 gems$$$$cheap$$$$s1$$$$Server 1$$$$r1$$$$Hero");
        assertFalse(sent().contains("5-+-"));
        assertFalse(sent().contains("6-+-"));
        assertFalse(GameSdk.calls.toString().contains("buy gem10"));
    }

    @Test
    public void gameSdkExitReachesChannelSdk() {
        GameSdk.calls.clear();
        Manager.gameSdkExit();
        // gameSdkExit hands its work to the main looper, so idle runs it before the checks.
        idle();
        assertTrue(GameSdk.calls.contains("exitGame"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingChannelSdkFallsBackToEmpty() {
        // Renames the channel in the meta-data to one with no SDK, so LidashuPay falls back to
        // GameSdkEmpty; applicationCreateFuc must then run without throwing.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo("com.lidashu.game")
                .applicationInfo.metaData.putString("UMENG_CHANNEL", "nosuchchannel");
        assertTrue(new LidashuPay().gameSdk instanceof GameSdkEmpty);
        LidashuPay.applicationCreateFuc(activity);
    }

    @Test
    public void umengEventSendsValuesAsStrings() {
        MobclickAgent.eventIds.clear();
        // Each value in the JSON object reaches MobclickAgent as a string, so level 3 reads back
        // as "3".
        call("umengEvent", "7-+-levelUp$$$${\"level\":3,\"name\":\"a\"}");
        call("umengEvent", "8-+-levelUp$$$${bad json");
        call("umengEvent", "9-+-levelUp");
        // Broken JSON and a missing second field record no event, which leaves a single levelUp.
        assertEquals("[levelUp]", MobclickAgent.eventIds.toString());
        assertEquals("3", MobclickAgent.eventValues.get(0).get("level"));
        assertEquals("a", MobclickAgent.eventValues.get(0).get("name"));
    }

    @Test
    public void pushTokenAndAlias() {
        PushAgent push = PushAgent.getInstance(activity);
        assertEquals(push.deviceToken, GetPhoneData.deviceToken);
        // The token PushAgent holds is copied into GetPhoneData and is 32 characters long.
        assertEquals(32, GetPhoneData.deviceToken.length());
        // The alias comes first and the alias type second.
        call("addUmengAlias", "10-+-player42$$$$GAME_ID");
        assertEquals("player42", push.aliases.get("GAME_ID"));
    }
}
