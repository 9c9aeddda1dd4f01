/*
 * Launches the activity that Support.launch starts and checks that the login form shows: the
 * e-mail and password hints, the ivGirisYap view, and the ivYeniKayit view, which is identified by
 * its content description "Yeni Kayıt".
 */
package com.syrarex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherFromTheManifestShowsTheLoginForm() throws Exception {
        Activity activity = Support.launch().get();

        assertEquals("E-posta Adresi", ((EditText) activity.findViewById(R.id.txtLoginEmail)).getHint().toString());
        assertEquals("Şifre", ((EditText) activity.findViewById(R.id.txtLoginSifre)).getHint().toString());
        assertTrue(activity.findViewById(R.id.ivGirisYap).isShown());
        assertEquals("Yeni Kayıt", activity.findViewById(R.id.ivYeniKayit).getContentDescription());
        assertTrue(activity.findViewById(R.id.ivYeniKayit).isShown());
    }
}
