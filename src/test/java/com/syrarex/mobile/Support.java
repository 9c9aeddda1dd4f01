package com.syrarex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.preference.PreferenceManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standins.FtpStandIn;
import standins.ServiceStandIn;

/** What the tests and the start command share: the stand-ins, the database and the main looper. */
class Support {

    /**
     * installDatabase calls FtpStandIn.start again, so start must tolerate a second call.
     */
    static void startStandIns() throws Exception {
        FtpStandIn.start();
        ServiceStandIn.start();
    }

    /** The launcher activity, found through the package manager from the manifest, started as Android starts it. */
    static ActivityController<? extends Activity> launch() throws Exception {
        // Resolving through the manifest keeps tests from naming the launcher class; setup takes
        // it to resumed and visible.
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup();
    }

    /** Taps the row of the list, checks that its menu opens under that title and picks the item. */
    static void menu(ListView list, int row, String title, int item) {
        shadowOf(list).performItemClick(row);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(menu).getTitle().toString());
        shadowOf(menu.getListView()).performItemClick(item);
        // Idles so the work of the picked item runs before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity that the given one asked for, as Android would. */
    static Activity started(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** The file the downloads write and DatabaseAdapter reads. */
    static File database() {
        return new File(Environment.getExternalStorageDirectory(), "syrarex/mydb.db");
    }

    /** Puts the sample database (170.db of the FTP stand-in) where the app reads it. */
    static void installDatabase() throws Exception {
        FtpStandIn.start();
        // Files.copy creates no folders, so the syrarex folder is made first; REPLACE_EXISTING
        // overwrites a copy an earlier test left or changed.
        database().getParentFile().mkdirs();
        Files.copy(new File(FtpStandIn.root, "170.db").toPath(), database().toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** Runs the main looper until the condition holds, while background threads and tasks finish. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 20 ms, about 10 seconds of sleep; it idles before each check, so a
        // condition already met returns without sleeping.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
