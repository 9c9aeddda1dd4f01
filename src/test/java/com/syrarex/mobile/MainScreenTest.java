/*
 * Checks Acmain with an id saved and the sample database copied in. It covers the version line,
 * the usage count kept in kullanim that each start raises by one, the demo usage dialog and the
 * licence text. It also checks that the three buttons open the drug search, disease search and
 * licence screens.
 */
package com.syrarex.mobile;

import static com.syrarex.mobile.DrugSearchTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.widget.ProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    SharedPreferences preferences;

    @Before
    public void setUp() throws Exception {
        Support.installDatabase();
        preferences = Support.preferences();
        preferences.edit().putString("id", "1").commit();
    }

    @Test
    public void showsVersionsCountsTheStartAndOpensEachScreen() {
        // Starting from 3, setup raises kullanim to 4, while the dialog's progress bar shows 3; a
        // second start at the end gives 5.
        preferences.edit().putInt("kullanim", 3).commit();
        Acmain activity = Robolectric.buildActivity(Acmain.class).setup().get();

        assertEquals("Ver. 1.0 Dat.170", text(activity, R.id.tvVersion));
        assertEquals(4, preferences.getInt("kullanim", 0));
        assertEquals("Demo Kullanım Durumu", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(3, ((ProgressBar) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.pbusage)).getProgress());
        assertEquals("Lisans Satın Alınız", text(activity, R.id.tvKalanLisans));

        int[] buttons = {R.id.btnIlactanAra, R.id.btnHastaliktanAra, R.id.btnLisansAl};
        Class<?>[] screens = {Acilactanara.class, Achastaliktanara.class, Aclisansal.class};
        // Each click only queues an intent; getNextStartedActivity removes it, so each pass sees
        // its own screen.
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }

        Robolectric.buildActivity(Acmain.class).setup();
        assertEquals(5, preferences.getInt("kullanim", 0));
    }

    @Test
    public void theFirstStartWelcomesTheNewMemberAndStillShowsTheDemo() {
        // With no kullanim saved the count starts at 0, so this first start gives 1 and also shows
        // the welcome toast.
        Acmain activity = Robolectric.buildActivity(Acmain.class).setup().get();

        assertEquals("Kaydınız başarıyla tamamlanmıştır. Şimdi programı kullanabilirsiniz.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, preferences.getInt("kullanim", 0));
        assertEquals("Lisans Satın Alınız", text(activity, R.id.tvKalanLisans));
    }
}
