package com.syrarex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LicenceTest {
    SharedPreferences preferences;
    Aclisansal activity;

    @Before
    public void setUp() throws Exception {
        Support.startStandIns();
        preferences = Support.preferences();
        // The count of 70 is the value LicenceStatus must still return after the service refuses.
        preferences.edit().putString("email", "lisans@example.com").putString("sifre", "gizli1").putInt("kullanim", 70).commit();
        activity = Robolectric.buildActivity(Aclisansal.class).setup().get();
    }

    String status() throws InterruptedException {
        TextView tvLicenceStatus = activity.findViewById(R.id.tvLicenceStatus);
        activity.findViewById(R.id.btnLisansAl).performClick();
        // The answer arrives off the main thread, so the looper is run until the status text is no
        // longer empty.
        Support.idleUntil(() -> tvLicenceStatus.length() > 0);
        return tvLicenceStatus.getText().toString();
    }

    @Test
    public void theServiceRefusesAndTheLicenceCheckStaysInForce() throws Exception {
        assertEquals("lisans@example.com", ((EditText) activity.findViewById(R.id.txtLisansEmail)).getText().toString());
        assertEquals("gizli1", ((EditText) activity.findViewById(R.id.txtLisansSifre)).getText().toString());

        assertTrue(status().startsWith("Lisans kaydınız bulunamadı."));
        assertFalse(preferences.contains("lisans"));
        assertEquals(70, new LicenceStatus(activity).getLicenceStatus());
    }

    @Test
    public void withTheServiceDownItShowsTheError() throws Exception {
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");
        try {
            assertTrue(status().startsWith("Bir hata oluştu : java.net.ConnectException"));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }
}
