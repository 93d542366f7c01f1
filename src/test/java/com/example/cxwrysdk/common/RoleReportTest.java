/*
 * Checks three reporting paths after a login. The role given to setExtData reaches the stub
 * server, uploadVideoAd records the user's ad view, and tapUpGameData writes an analytics event to
 * the log. The two server checks poll until the asynchronous request lands.
 */
package com.example.cxwrysdk.common;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.example.cxwrysdk.UiTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.List;

import stubs.sdkserver.SdkServer;

/** setExtData reports the role, uploadVideoAd the ad view, tapUpGameData an analytics event. */
public class RoleReportTest extends UiTestBase {

    @Test
    public void roleAdAndGameDataAreReported() {
        Activity a = game();
        String uid = loginAs(a, "roler01");
        CXWSDK.setExtData(a, "1", "r9", "hero", "12", "s2", "server 2", "0", "", "", "0", "0");
        // The stub server stores a role as the uid joined by pipes with the server id, role id,
        // role name and level passed to setExtData, in that order.
        waitFor(() -> SdkServer.roles().contains(uid + "|s2|r9|hero|12"));
        CXWSDK.uploadVideoAd(a);
        waitFor(() -> SdkServer.adReports().equals(List.of(uid)));
        HashMap<String, Object> data = new HashMap<>();
        data.put("stage", 3);
        CXWSDK.tapUpGameData("pass_stage", data);
        // The event is checked through the log: one line must name the event and carry the stage
        // entry serialized as JSON, "stage":3.
        assertTrue(ShadowLog.getLogsForTag("TapDB").stream().anyMatch(l -> l.msg.contains("pass_stage") && l.msg.contains("\"stage\":3")));
    }
}
