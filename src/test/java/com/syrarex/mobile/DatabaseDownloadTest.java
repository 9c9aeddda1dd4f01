/*
 * Checks how the app fetches its database from the FTP server that FtpStandIn runs: on first
 * start, after the question dialog of Acmain, from the update button, and when the transfer breaks
 * or the server is down. Each test starts from preferences holding id "1" and kullanim 1. tearDown
 * deletes published 171.db files, drops any custom ftplet by restarting the server, and starts it
 * again. A download counts as finished when the latest dialog stops showing, and as good when the
 * file has 245760 bytes and the main screen shows the expected "Dat." number.
 */
package com.syrarex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.apache.ftpserver.ftplet.DefaultFtpReply;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standins.FtpStandIn;

@RunWith(RobolectricTestRunner.class)
public class DatabaseDownloadTest {
    SharedPreferences preferences;

    @Before
    public void setUp() throws Exception {
        Support.startStandIns();
        preferences = Support.preferences();
        // Tests that need the first-start path remove "id" again before launching.
        preferences.edit().putString("id", "1").putInt("kullanim", 1).commit();
    }

    @After
    public void tearDown() throws Exception {
        // Removes 171.db from every folder in FtpStandIn.FOLDERS, so a file that publish(171) left
        // in one test cannot reach the next.
        for (String folder : FtpStandIn.FOLDERS) {
            new File(FtpStandIn.root, folder + "/171.db").delete();
        }
        // The field is cleared before the stop, so the start below brings the server back without
        // the custom ftplet.
        if (FtpStandIn.ftplet != null) {
            FtpStandIn.ftplet = null;
            FtpStandIn.stop();
        }
        // Also runs after anFtpServerThatIsDownShowsTheError stopped the server with no ftplet
        // set, so the next test finds it running.
        FtpStandIn.start();
    }

    /** Sends the first 1000 bytes of a file, then drops the data connection, as a broken network does. */
    static class DroppedTransfer extends DefaultFtplet {
        /**
         * Reply 150, 1000 zero bytes, a closed data connection and reply 426 make an aborted
         * transfer. SKIP keeps the server from running its own download handling afterwards.
         */
        @Override
        public FtpletResult onDownloadStart(FtpSession session, FtpRequest request) throws IOException {
            try {
                session.write(new DefaultFtpReply(150, "Opening data connection."));
                session.getDataConnection().openConnection().transferToClient(session, new ByteArrayInputStream(new byte[1000]));
                session.getDataConnection().closeDataConnection();
                session.write(new DefaultFtpReply(426, "Connection closed; transfer aborted."));
            } catch (Exception e) {
                // Failures from the data connection are wrapped because the method declares only
                // IOException.
                throw new IOException(e);
            }
            return FtpletResult.SKIP;
        }
    }

    /**
     * tvVersion reads like "Ver. 1.0 Dat.170"; the number after "Dat." tells which database the
     * screen loaded.
     */
    static String version(Acmain activity) {
        return DrugSearchTest.text(activity, R.id.tvVersion);
    }

    /**
     * The dialog shown during the download is the latest dialog, so waiting until it hides is how
     * tests wait for the background download to end.
     */
    static void awaitDownload() throws InterruptedException {
        Support.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theFirstStartFetchesTheDatabaseThatTheMainScreenThenShows() throws Exception {
        // Without a saved id, the launch counts as a first start, which fetches the database
        // without asking.
        preferences.edit().remove("id").commit();
        Support.launch();
        awaitDownload();

        // 245760 bytes is the size these tests expect of the database published as version 170.
        assertEquals(245760, Support.database().length());
        assertEquals("Ver. 1.0 Dat.170", version(Robolectric.buildActivity(Acmain.class).setup().get()));
    }

    @Test
    public void withNoDatabaseTheMainScreenAsksFirst() throws Exception {
        // With an id saved but no database file, Acmain asks at once.
        Acmain activity = Robolectric.buildActivity(Acmain.class).setup().get();
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Veritabanı..", shadowOf(question).getTitle().toString());
        assertFalse(Support.database().exists());

        // The negative answer leaves for the home screen without downloading. Idling the main
        // looper lets the click's work run before the started intent is read.
        question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(Support.database().exists());

        // A fresh Acmain asks again, and this time the positive answer starts the download.
        activity = Robolectric.buildActivity(Acmain.class).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitDownload();
        assertEquals(245760, Support.database().length());
        assertEquals("Ver. 1.0 Dat.170", version(activity));
    }

    @Test
    public void theUpdateButtonFetchesOnlyANewerDatabase() throws Exception {
        Support.installDatabase();
        Acmain activity = Robolectric.buildActivity(Acmain.class).setup().get();
        preferences.edit().putLong("lastupdate", 0).commit();
        long installed = Support.database().lastModified();

        activity.findViewById(R.id.btnprogramguncelle).performClick();
        awaitDownload();
        // An unchanged lastModified shows that the file was not rewritten when the server had
        // nothing newer. The lastupdate check below shows that the check still records its time.
        assertEquals(installed, Support.database().lastModified());
        assertEquals("Ver. 1.0 Dat.170", version(activity));
        assertTrue(preferences.getLong("lastupdate", 0) > 0);

        // Publishing 171 offers a newer database, which the next click downloads and the screen
        // then reports.
        FtpStandIn.publish(171);
        activity.findViewById(R.id.btnprogramguncelle).performClick();
        awaitDownload();
        assertEquals("Ver. 1.0 Dat.171", version(activity));
    }

    @Test
    public void aTransferDroppedPartwayKeepsTheInstalledDatabase() throws Exception {
        Support.installDatabase();
        Acmain activity = Robolectric.buildActivity(Acmain.class).setup().get();
        FtpStandIn.publish(171);
        FtpStandIn.stop();
        // The ftplet is set between stop and start, so the restarted server uses DroppedTransfer.
        FtpStandIn.ftplet = new DroppedTransfer();
        FtpStandIn.start();

        activity.findViewById(R.id.btnprogramguncelle).performClick();
        awaitDownload();
        // After the 426, the installed file keeps all 245760 bytes and Dat.170 still shows, so the
        // partial download did not replace it.
        assertEquals(245760, Support.database().length());
        assertEquals("Ver. 1.0 Dat.170", version(activity));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error : 426"));

        // With no file to fall back on and a first start, the same failure leaves no database and
        // shows the other toast wording.
        Support.database().delete();
        preferences.edit().remove("id").commit();
        Support.launch();
        awaitDownload();
        assertFalse(Support.database().exists());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Hata Oluştu : 426"));
    }

    @Test
    public void aDatabaseUnder100000BytesIsDeletedAndFetchedAgain() throws Exception {
        // 99999 bytes is one under the 100000 in the test's name; a file that small is deleted and
        // downloaded again.
        Support.database().getParentFile().mkdirs();
        try (FileOutputStream broken = new FileOutputStream(Support.database())) {
            broken.write(new byte[99999]);
        }
        preferences.edit().remove("id").commit();
        Support.launch();
        awaitDownload();

        assertEquals(245760, Support.database().length());
    }

    @Test
    public void anFtpServerThatIsDownShowsTheError() throws Exception {
        // With the server stopped, the failure comes before any transfer, so the test waits for a
        // toast instead of for the dialog to close.
        FtpStandIn.stop();
        Acmain activity = Robolectric.buildActivity(Acmain.class).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Support.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error : "));
        assertFalse(Support.database().exists());
    }
}
