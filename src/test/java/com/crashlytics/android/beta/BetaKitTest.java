package com.crashlytics.android.beta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BetaKitTest {

    @Test
    public void drivenAsFabricDrivesAKitGivesIdVersionNoIdentifiersAndLogs() {
        Beta kit = new Beta();
        assertEquals("com.crashlytics.sdk.android:beta", kit.q());
        assertEquals("1.2.10.27", kit.s());
        assertTrue(kit.d().isEmpty());
        assertTrue(kit.e());

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Beta");
        assertEquals(1, logs.size());
        assertEquals(Log.ERROR, logs.get(0).type);
        assertEquals("Beta kit initializing...", logs.get(0).msg);
    }
}
