package com.syrarex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherFromTheManifestShowsTheLoginForm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
        Activity activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), intent).setup().get();

        assertEquals("E-posta Adresi", ((EditText) activity.findViewById(R.id.txtLoginEmail)).getHint().toString());
        assertEquals("Şifre", ((EditText) activity.findViewById(R.id.txtLoginSifre)).getHint().toString());
        assertTrue(activity.findViewById(R.id.ivGirisYap).isShown());
        assertEquals("Yeni Kayıt", activity.findViewById(R.id.ivYeniKayit).getContentDescription());
        assertTrue(activity.findViewById(R.id.ivYeniKayit).getVisibility() == View.VISIBLE);
    }
}
