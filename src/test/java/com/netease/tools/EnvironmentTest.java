/*
 * Checks that Environment's review calls answer JSON with code -1 before initEnvironmentSDK, and
 * that after init, with an activity set up, they answer code 200 with the submitted text echoed
 * back. Once logging is enabled, at least one line appears under the "EnvManager" tag.
 */
package com.netease.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.l30.nativebridge.NativeBridgeTestUnityActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class EnvironmentTest {
    @Test
    public void reviewAnswersErrorBeforeInitThenTheTextAfter() throws Exception {
        assertEquals(-1, new JSONObject(Environment.reviewNickname("amy")).getInt("code"));
        assertEquals(-1, new JSONObject(Environment.reviewWords("d1", "chat", "hi")).getInt("code"));

        // The activity is set up before init; init without one is not tested.
        Robolectric.buildActivity(NativeBridgeTestUnityActivity.class).setup();
        Environment.initEnvironmentSDK("app1", "key1", "3");
        Environment.enableEnvironmentLog(true);
        JSONObject nickname = new JSONObject(Environment.reviewNickname("amy"));
        assertEquals(200, nickname.getInt("code"));
        assertEquals("amy", nickname.getString("text"));
        JSONObject words = new JSONObject(Environment.reviewWords("d1", "chat", "hi"));
        assertEquals(200, words.getInt("code"));
        assertEquals("hi", words.getString("text"));
        assertFalse(ShadowLog.getLogsForTag("EnvManager").isEmpty());
    }
}
