/*
 * Checks that the bridge answers a manifest meta-data value in the message format sent to the
 * game.
 */
package com.lidashu.game;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends GameTestBase {

    @Test
    public void bridgeAnswersManifestValue() {
        call("getXmlParam", "7-+-UMENG_CHANNEL");
        assertTrue(sent().contains("UnitySendMessage GameManager onCallBackMessage 7-+-default_pack"));
    }
}
