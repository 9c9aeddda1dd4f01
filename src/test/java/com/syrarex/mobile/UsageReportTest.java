package com.syrarex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UsageReportTest {
    /**
     * Milliseconds in a day, 86,400,000; ten days back is 864,000,000 ms before now.
     */
    static final long DAY = 24 * 60 * 60 * 1000L;
    SharedPreferences preferences;

    @Before
    public void setUp() throws Exception {
        Support.startStandIns();
        Support.installDatabase();
        preferences = Support.preferences();
    }

    Map<String, String> startAfter(String email, long days) throws Exception {
        Map<String, String> member = LoginTest.member(email, "gizli1");
        preferences.edit().putString("id", member.get("ID")).putInt("kullanim", 25).putBoolean("lisansli", false)
                .putLong("lastinfo", System.currentTimeMillis() - days * DAY).commit();
        Robolectric.buildActivity(Acmain.class).setup();
        return member;
    }

    @Test
    public void tenDaysAfterTheLastReportTheUsageIsSent() throws Exception {
        Map<String, String> member = startAfter("rapor@example.com", 10);
        Support.idleUntil(() -> "25".equals(member.get("Kullanim")));

        assertEquals("false", member.get("Lisansli"));
        assertTrue(member.get("Baslangic").matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d\\.\\d{3}Z"));
    }

    @Test
    public void beforeTenDaysNothingIsSent() throws Exception {
        Map<String, String> member = startAfter("rapor9@example.com", 9);
        // Nothing is awaited here: half a second later the member still holds the values from
        // LoginTest.member, 12 and the 2026-11-03 start.
        Thread.sleep(500);

        assertEquals("12", member.get("Kullanim"));
        assertEquals("2026-11-03T09:15:00.000Z", member.get("Baslangic"));
    }
}
