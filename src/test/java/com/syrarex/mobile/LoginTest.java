package com.syrarex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standins.ServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    SharedPreferences preferences;

    @Before
    public void setUp() throws Exception {
        Support.startStandIns();
        Support.installDatabase();
        preferences = Support.preferences();
    }

    static Map<String, String> member(String email, String sifre) {
        Map<String, String> member = new HashMap<String, String>();
        member.put("email", email);
        member.put("sifre", sifre);
        member.put("AdiSoyadi", "Ayşe Yılmaz");
        member.put("IlceID", "2");
        member.put("FirmaAdi", "Ayşe Yılmaz");
        member.put("Telefon", " ");
        member.put("Cep", "5321234567");
        member.put("adres", " ");
        member.put("Kullanim", "12");
        member.put("Program", "1");
        member.put("Lisansli", "false");
        member.put("Baslangic", "2026-11-03T09:15:00.000Z");
        ServiceStandIn.answer("myAddUser", member);
        return member;
    }

    /**
     * Launches the activity the way Android does, then types the email and password and taps
     * ivGirisYap.
     */
    Activity login(String email, String sifre) throws Exception {
        Activity activity = Support.launch().get();
        ((EditText) activity.findViewById(R.id.txtLoginEmail)).setText(email);
        ((EditText) activity.findViewById(R.id.txtLoginSifre)).setText(sifre);
        activity.findViewById(R.id.ivGirisYap).performClick();
        return activity;
    }

    @Test
    public void aKnownMemberLogsInAndTheMainScreenStarts() throws Exception {
        Map<String, String> member = member("ayse.login@example.com", "gizli1");
        Activity activity = login("ayse.login@example.com", "gizli1");
        // The login answer comes back asynchronously, so the looper is run until the id is saved;
        // Acmain may start later still, hence the second wait below.
        Support.idleUntil(() -> preferences.contains("id"));

        assertEquals(member.get("ID"), preferences.getString("id", null));
        assertEquals("ayse.login@example.com", preferences.getString("email", null));
        assertEquals("Ayşe Yılmaz", preferences.getString("adisoyadi", null));
        assertEquals("2", preferences.getString("ilceid", null));
        assertEquals(12, preferences.getInt("kullanim", 0));
        // The time part of Baslangic is dropped: 2026-11-03T09:15 must be saved as midnight of
        // 2026-11-03 in the default time zone.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").parse("2026-11-03").getTime(), preferences.getLong("baslangic", 0));
        Support.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(Acmain.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordShowsItsMessageAndStartsNothing() throws Exception {
        member("ayse.wrong@example.com", "gizli1");
        Activity activity = login("ayse.wrong@example.com", "yanlis");
        // The refusal also comes from the service, so the test waits for the alert instead of
        // reading it at once.
        Support.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Hatalı mail adresi veya şifre"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(!preferences.contains("id"));
    }

    @Test
    public void aShortEmailShowsItsMessageWithoutAsking() throws Exception {
        Activity activity = login("a@b.com", "gizli1");

        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Girdiğiniz mail adresi geçerli"));
        // The pause and extra looper pass give any request time to answer; the latest dialog still
        // showing the address message means no later service message replaced it.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Girdiğiniz mail adresi geçerli"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aSavedMemberGoesStraightToTheMainScreen() throws Exception {
        // With an id saved, the launcher goes straight to Acmain and finishes itself, so no form
        // is shown.
        preferences.edit().putString("id", "7").commit();
        Activity activity = Support.launch().get();

        assertEquals(Acmain.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
