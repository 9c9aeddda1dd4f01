package com.syrarex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TabHost;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standins.ServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    SharedPreferences preferences;
    Acyeniuyelik activity;
    TabHost tabs;

    @Before
    public void setUp() throws Exception {
        Support.startStandIns();
        Support.installDatabase();
        preferences = Support.preferences();
        activity = Robolectric.buildActivity(Acyeniuyelik.class).setup().get();
        tabs = activity.findViewById(R.id.tabhost);
    }

    /**
     * The password is fixed, so each call varies only the name, the two emails and the mobile
     * number.
     */
    void fill(String adi, String email, String email2, String cep) {
        ((EditText) activity.findViewById(R.id.txtAdiSoyadi)).setText(adi);
        ((EditText) activity.findViewById(R.id.txtLoginEmail)).setText(email);
        ((EditText) activity.findViewById(R.id.txtEmail2)).setText(email2);
        ((EditText) activity.findViewById(R.id.txtCep)).setText(cep);
        ((EditText) activity.findViewById(R.id.txtSifre)).setText("gizli1");
    }

    /** Presses Kaydet and gives the message it shows, or null. */
    String kaydet() {
        // Clearing the record of shown dialogs first lets null mean that this press showed no
        // alert, rather than reading an older one.
        ShadowAlertDialog.reset();
        activity.findViewById(R.id.btnKaydet).performClick();
        // One looper pass is enough for the form's own checks; a service answer can come later, so
        // the tests that send a member wait with idleUntil.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog() == null ? null : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    void selectIl(int position) {
        Spinner spIl = activity.findViewById(R.id.spIl);
        // The spinner delivers the selection through the looper, so it is idled before the
        // district spinner is read.
        spIl.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aCompleteFormRegistersTheMemberWithItsUsageAndStartsTheMainScreen() throws Exception {
        // A saved usage count of 4 must reach the service as the member's Kullanim, as checked
        // below.
        preferences.edit().putInt("kullanim", 4).commit();
        fill("Mehmet Demir", "mehmet.kayit@example.com", "mehmet.kayit@example.com", "5321112233");
        assertNull(kaydet());
        assertEquals(1, tabs.getCurrentTab());
        selectIl(1);
        // Province 1 of the sample data selects Seyhan first, and the member goes out with IlceID
        // 1.
        assertEquals("Seyhan", ((android.database.Cursor) ((Spinner) activity.findViewById(R.id.spIlce)).getSelectedItem()).getString(1));

        assertNull(kaydet());
        Support.idleUntil(() -> preferences.contains("id"));
        Map<String, String> member = ServiceStandIn.members.get(Integer.parseInt(preferences.getString("id", null)) - 1);
        assertEquals("mehmet.kayit@example.com", member.get("email"));
        assertEquals("1", member.get("IlceID"));
        assertEquals("4", member.get("Kullanim"));
        assertEquals("mehmet.kayit@example.com", preferences.getString("email", null));
        Support.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(Acmain.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void provincesAndTheirDistrictsComeFromTheDatabase() {
        Spinner spIl = activity.findViewById(R.id.spIl);
        // The sample database gives three province rows, and province 2 has one district, Nilüfer.
        assertEquals(3, spIl.getCount());
        selectIl(2);
        Spinner spIlce = activity.findViewById(R.id.spIlce);
        assertEquals(1, spIlce.getCount());
        assertEquals("Nilüfer", ((android.database.Cursor) spIlce.getSelectedItem()).getString(1));
    }

    @Test
    public void eachCheckStopsWithItsMessageOnItsTab() {
        fill("Mehmet", "mehmet@example.com", "mehmet@example.com", "5321112233");
        // A name of one word fails the name check.
        assertTrue(kaydet().startsWith("Ad Soyad yazmanız zorunludur"));
        fill("Mehmet Demir", "mehmet@example.com", "mehmet2@example.com", "5321112233");
        assertTrue(kaydet().startsWith("1. mail adresi ile 2. mail adresi"));
        fill("Mehmet Demir", "m@e.com", "m@e.com", "5321112233");
        assertTrue(kaydet().startsWith("Girdiğiniz mail adresi geçerli"));
        // A mobile number starting with 3 is rejected; starting with 5, or with 0 and then 5 as
        // below, it passes.
        fill("Mehmet Demir", "mehmet@example.com", "mehmet@example.com", "3121112233");
        assertTrue(kaydet().startsWith("Cep Telefonu bilginizin"));
        // None of the failures on tab 0 moved the form to tab 1.
        assertEquals(0, tabs.getCurrentTab());

        fill("Mehmet Demir", "mehmet@example.com", "mehmet@example.com", "05321112233");
        assertNull(kaydet());
        assertEquals(1, tabs.getCurrentTab());
        // The default position, 0, counts as no province chosen.
        assertTrue(kaydet().startsWith("Bulunduğunuz ilin seçilmesi zorunludur"));
        assertEquals(1, tabs.getCurrentTab());
        // An invalid address is caught even while the form is on tab 1, so the tab 0 fields are
        // checked again on every press and the form goes back to tab 0.
        fill("Mehmet Demir", "mehmet@", "mehmet@", "05321112233");
        assertTrue(kaydet().startsWith("Girdiğiniz mail adresi geçerli"));
        assertEquals(0, tabs.getCurrentTab());

        // With the database file deleted and the activity rebuilt, the first press moves to tab 1
        // and the second still cannot get past the province check.
        Support.database().delete();
        activity = Robolectric.buildActivity(Acyeniuyelik.class).setup().get();
        fill("Mehmet Demir", "mehmet@example.com", "mehmet@example.com", "05321112233");
        kaydet();
        assertTrue(kaydet().startsWith("Bulunduğunuz ilin seçilmesi zorunludur"));
    }

    @Test
    public void anEmailAlreadyRegisteredShowsItsMessage() throws Exception {
        // The address is registered first, so the member count taken next must not grow when the
        // same address is sent.
        LoginTest.member("kayitli@example.com", "gizli1");
        int members = ServiceStandIn.members.size();
        fill("Mehmet Demir", "kayitli@example.com", "kayitli@example.com", "5321112233");
        kaydet();
        selectIl(1);
        kaydet();
        Support.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Girdiğiniz mail adresi ile daha önce kayıt yapılmış"));
        assertEquals(members, ServiceStandIn.members.size());
        assertTrue(!preferences.contains("id"));
    }

    @Test
    public void aRegistrationTheServiceCannotTakeShowsItsMessage() throws Exception {
        fill("Mehmet Demir", "mehmet.hata@example.com", "mehmet.hata@example.com", "5321112233");
        kaydet();
        selectIl(1);
        String port = System.getProperty("http.proxyPort");
        // A proxy port of 1 makes the request fail, as in the licence test; finally restores the
        // old value.
        System.setProperty("http.proxyPort", "1");
        try {
            kaydet();
            Support.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        } finally {
            System.setProperty("http.proxyPort", port);
        }

        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Kaydınız tamamlanamadı"));
        assertTrue(!preferences.contains("id"));
    }
}
