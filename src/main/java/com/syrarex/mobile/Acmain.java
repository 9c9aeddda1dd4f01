/*
 * Main screen. On each launch it counts the start in preferences and checks for a local database
 * file of at least 100000 bytes. If the file is missing it offers to download one; if present it
 * shows the app and data versions. It then starts a fresh FTP download when updates are stale or
 * the data version is too low, sends a SOAP usage report every ten days, and shows the licence
 * state. DownloadFileAsync finds the highest numbered .db file on the server and writes it over
 * the database. databaseVersion, set by getDatabaseVer, is the version any new file must beat.
 */
package com.syrarex.mobile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.Date;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPFileFilter;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Acmain extends Activity {
    SharedPreferences app_preferences;
    Button btnLisansAl = null;
    Button btnGuncelle;
    Button btnIlactanAra;
    Button btnHastaliktanAra;
    /**
     * Root of external storage; the database is expected at a fixed subfolder of this path, under
     * the name DB_NAME.
     */
    private String rootDir = Environment.getExternalStorageDirectory().toString();
    private String DB_NAME = "mydb.db";

    /**
     * Launch count as read before incrementusage adds the current start, so it is 0 on the very
     * first launch; used by the welcome toast, the demo progress bar and the usage report.
     */
    int licenceusage;
    SharedPreferences.Editor editor;
    Date lastUpdate;
    /**
     * Stays 0 until getDatabaseVer reads tblSystem; each DownloadFileAsync run is given this value
     * as the version a server file must exceed.
     */
    int databaseVersion = 0;
    DatabaseAdapter db;
    /**
     * A local data version below this forces a download on start, however recently the last update
     * ran.
     */
    int mindatabase = 169;
    /**
     * Written by the background listing loop with the byte size of the chosen server file, and
     * used there as the divisor for the progress percent.
     */
    long size;
    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lytmain);
        app_preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        editor = app_preferences.edit();
        TextView tvVersion = (TextView) findViewById(R.id.tvVersion);

        // Read before incrementusage runs, so licenceusage excludes this launch.
        licenceusage = app_preferences.getInt("kullanim", 0);

        if (licenceusage == 0) {
            Toast toast = Toast.makeText(getApplicationContext(), "Kaydınız başarıyla tamamlanmıştır. Şimdi programı kullanabilirsiniz.", Toast.LENGTH_SHORT);
            toast.show();
        }

        incrementusage();

        btnIlactanAra = (Button) findViewById(R.id.btnIlactanAra);
        btnIlactanAra.setOnClickListener(myButtonHandler);

        btnHastaliktanAra = (Button) findViewById(R.id.btnHastaliktanAra);
        btnHastaliktanAra.setOnClickListener(myButtonHandler);

        btnGuncelle = (Button) findViewById(R.id.btnprogramguncelle);
        btnGuncelle.setOnClickListener(myButtonHandler);

        btnLisansAl = (Button) findViewById(R.id.btnLisansAl);
        btnLisansAl.setOnClickListener(myButtonHandler);
        // True only when the folder already existed and held a database file of at least 100000
        // bytes.
        boolean doWork = checkAndCreateDirectory();

        if (!doWork) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Veritabanı..");
            builder.setMessage("Ornek Tarim veritabanı cihazınızda bulunamadı. Şimdi bu dosyayı indirmek ister misiniz?");
            builder.setPositiveButton("EVET", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Version 0 as the floor means any numbered server file above 0 is downloaded.
                    new DownloadFileAsync().execute(0);
                }
            });

            builder.setNegativeButton("HAYIR", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Brings up the home screen, so the app goes to the background; this activity
                    // is not finished.
                    Intent i = new Intent("android.intent.action.MAIN");
                    i.addCategory(Intent.CATEGORY_HOME);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("Exit me", true);
                    startActivity(i);
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        }

        if (doWork) {
            // Must run before the check below, because getDatabaseVer is what sets
            // databaseVersion.
            tvVersion.setText(getDatabaseVer());
            Date curDate = new Date(System.currentTimeMillis());
            // A missing "lastupdate" defaults to now, giving a gap of 0 days, so a first run
            // downloads only when the data version is below mindatabase.
            lastUpdate = new Date(app_preferences.getLong("lastupdate", new Date().getTime()));
            // Whole days, truncated: 3 days 23 hours gives 3, which does not pass the test, while
            // 4 days gives 4, which does.
            long diff = (curDate.getTime() - lastUpdate.getTime()) / (1000 * 60 * 60 * 24);
            if (diff > 3 || databaseVersion < mindatabase) {
                new DownloadFileAsync().execute(databaseVersion);
                SharedPreferences.Editor editor = app_preferences.edit();
                // The time is saved as soon as the download starts, whatever its outcome, so the
                // 3-day wait restarts even if the transfer fails.
                editor.putLong("lastupdate", curDate.getTime());
                editor.commit();
            }
            Date lastInfo = new Date(app_preferences.getLong("lastinfo", curDate.getTime()));

            // Equal only when "lastinfo" was absent and its default was this exact moment, so the
            // first run stores today as the start of the 10-day period.
            if (lastInfo.equals(curDate)) {
                SharedPreferences.Editor editor = app_preferences.edit();
                editor.putLong("lastinfo", curDate.getTime());
                editor.commit();
            }

            if (((curDate.getTime() - lastInfo.getTime()) / (1000 * 60 * 60 * 24)) >= 10) {
                // The SOAP call does network I/O, which Android does not allow on the main thread.
                Thread thread = new Thread(new Runnable() {
                    public void run() {
                        SendPeriodicData();
                    }
                });
                thread.start();
            }
            checklicencestatus();

        }

    }

    /**
     * A positive LicenceStatus value shows the demo dialog and a purchase label; otherwise the
     * value is negated and shown as days left, so -15 shows 15.
     */
    void checklicencestatus() {
        LicenceStatus LS = new LicenceStatus(getBaseContext());
        TextView tvKalanLisans = (TextView) findViewById(R.id.tvKalanLisans);

        if (LS.getLicenceStatus() > 0) {
            LayoutInflater li = LayoutInflater.from(this);
            View prompt = li.inflate(R.layout.lytdemostatus, null);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setView(prompt);
            alertDialogBuilder.setTitle("Demo Kullanım Durumu");
            ProgressBar pbusage = (ProgressBar) prompt.findViewById(R.id.pbusage);

            pbusage.setMax(60);
            // The bar is capped at its maximum: 75 launches still shows 60 of 60.
            pbusage.setProgress(licenceusage <= 60 ? licenceusage : 60);
            // Rotation is locked while the dialog is up and restored only by its button.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

            alertDialogBuilder.setPositiveButton("Ücretsiz Dene", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    dialog.cancel();
                }
            });
            AlertDialog dialog = alertDialogBuilder.create();
            dialog.show();
            tvKalanLisans.setText("Lisans Satın Alınız");
        } else {
            tvKalanLisans.setText("Kalan Lisans Süresi : " + String.valueOf(LS.getLicenceStatus() * -1) + " Gündür.");
        }


    }

    /**
     * Posts the ID, launch count, licence flag and current time to the myupdateCounter service;
     * any failure is only printed, so nothing on screen changes.
     */
    void SendPeriodicData() {
        Date Baslangic = new Date(System.currentTimeMillis());
        // Missing preferences fall back to false for "lisansli" and "0" for "id".
        Boolean Lisansli = app_preferences.getBoolean("lisansli", false);

        String ID = app_preferences.getString("id", "0");
        SoapObject request = new SoapObject("http://tempuri.org/", "myupdateCounter");
        request.addProperty("ID", ID);

        request.addProperty("Kullanim", String.valueOf(licenceusage));
        request.addProperty("Lisansli", Lisansli);

        PropertyInfo pi = new PropertyInfo();
        pi.name = "Baslangic";
        // Typing the date property with MarshalDate lets the envelope write the Date through the
        // marshal registered below.
        pi.type = MarshalDate.class;

        request.addProperty(pi, Baslangic);
        SoapSerializationEnvelope sse = new SoapSerializationEnvelope(
                SoapEnvelope.VER12);
        // ksoap2 flag that switches serialization to the form .NET web services expect.
        sse.dotNet = true;

        new MarshalDate().register(sse);
        sse.setOutputSoapObject(request);

        // URL WS
        HttpTransportSE aht = new HttpTransportSE(
                "http://ws.ornek-tarim.example/wsAddUser.asmx");
        aht.debug = true;

        try {
            // The SOAP action is the request namespace followed by the method name, matching the
            // SoapObject built above.
            aht.call("http://tempuri.org/myupdateCounter", sse);

            // Obtener la respuesta:
            SoapPrimitive resultstring = (SoapPrimitive) sse.getResponse();

            resultstring.toString().equals("0");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * One listener for all four buttons, branching on the clicked view's id.
     */
    View.OnClickListener myButtonHandler = new View.OnClickListener() {
        @SuppressLint("CommitPrefEdits")
        @Override
        public void onClick(View v) {

            Intent myIntent = new Intent();

            switch (v.getId()) {
                case R.id.btnLisansAl:
                    myIntent = new Intent(Acmain.this, Aclisansal.class);
                    Acmain.this.startActivity(myIntent);
                    break;

                case R.id.btnIlactanAra:
                    myIntent = new Intent(Acmain.this, Acilactanara.class);
                    Acmain.this.startActivity(myIntent);
                    break;

                case R.id.btnHastaliktanAra:
                    myIntent = new Intent(Acmain.this, Achastaliktanara.class);
                    Acmain.this.startActivity(myIntent);
                    break;

                case R.id.btnprogramguncelle:
                    // A manual update also stamps "lastupdate", which resets the automatic 3-day
                    // timer.
                    new DownloadFileAsync().execute(databaseVersion);
                    SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(Acmain.this.getBaseContext());
                    Date curDate = new Date(System.currentTimeMillis());
                    SharedPreferences.Editor editor = app_preferences.edit();
                    editor.putLong("lastupdate", curDate.getTime());
                    editor.commit();
                    break;

            }
        }
    };

    /**
     * Reads the data version from the first tblSystem row into databaseVersion and returns a
     * label; with no row the previous value, initially 0, is kept. Example: versionName "2.1" and
     * data 170 give "Ver. 2.1 Dat.170".
     */
    String getDatabaseVer() {
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        db = new DatabaseAdapter(getBaseContext());
        Cursor c = db.selectQuery("SELECT DatabaseVersion FROM tblSystem");
        if (c != null) {
            if (c.getCount() != 0) {
                // Now connect/scroll to the first row:
                if (c.moveToFirst()) {
                    databaseVersion = c.getInt(c
                            .getColumnIndex("DatabaseVersion"));
                }
            }
        }
        c.close();
        return "Ver. " + pInfo.versionName + " Dat." + String.valueOf(databaseVersion);
    }

    /**
     * Returns true only when the folder and a large enough database file both exist; a folder that
     * was absent is created and the result is false.
     */
    public boolean checkAndCreateDirectory() {
        File new_dir = new File(rootDir + "/syrarex/");
        boolean result = false;

        if (!new_dir.exists()) {
            new_dir.mkdirs(); // directory is created;
        } else {

            File file = new File(new_dir + "/" + DB_NAME);

            if (file.exists()) {
                // A file under 100000 bytes is treated as incomplete and deleted, so the download
                // prompt appears.
                if (file.length() < 100000) {
                    file.delete();
                    result = false;
                } else {
                    result = true;

                }
            }

        }
        return result;
    }

    /**
     * Builds a horizontal 0–100 progress dialog for DIALOG_DOWNLOAD_PROGRESS and returns null for
     * any other id.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DIALOG_DOWNLOAD_PROGRESS:
                mProgressDialog = new ProgressDialog(Acmain.this);
                mProgressDialog.setMessage("Veritabanı indiriliyor...");
                mProgressDialog.setIndeterminate(false);
                mProgressDialog.setMax(100);
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialog.setCancelable(true);
                mProgressDialog.show();
                return mProgressDialog;
            default:
                return null;
        }
    }

    /**
     * Relies on the editor field created in onCreate, so it can only run after that assignment.
     */
    void incrementusage() {
        int usage = app_preferences.getInt("kullanim", 0);
        usage++;
        editor.putInt("kullanim", usage);
        editor.commit();
    }

    /**
     * Takes the local data version as its one parameter and reports whole-number progress
     * percentages to the dialog; the String result is always null.
     */
    class DownloadFileAsync extends AsyncTask<Integer, Integer, String> {
        int bufferSize = 512;
        byte[] buffer;
        public ProgressDialog dialog = null;
        int bytesRead, bytesAvailable;
        int progress = 0;
        /**
         * Running byte total over all reads, the numerator for the progress percent.
         */
        long downloadTotal = 0;


        @Override
        protected void onPreExecute() {
            // Created in onPreExecute so it is built and shown on the UI thread before the
            // background work starts.
            dialog = new ProgressDialog(Acmain.this);
            dialog.setMessage("Veritabanı İndiriliyor...");
            dialog.setIndeterminate(false);
            dialog.setTitle("Ornek Tarim");
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setProgress(0);
            dialog.setMax(100);
            dialog.setCancelable(true);
            dialog.show();
        }

        @Override
        protected String doInBackground(Integer... version) {
            FTPClient ftpClient = new FTPClient();
            try {
                // The host comes from the "ftp.host" system property, with the literal used when
                // the property is unset.
                ftpClient.connect(InetAddress.getByName(System.getProperty("ftp.host", "203.0.113.10")));
                ftpClient.login("FTP_USER","FTP_PASSWORD");
                ftpClient.changeWorkingDirectory("www/ornektarim/android/");
                ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
                // Passive mode makes the client open the data connections itself.
                ftpClient.enterLocalPassiveMode();
                FTPFileFilter ff = new FTPFileFilter() {
                    @Override
                    public boolean accept(FTPFile file) {
                        return (file.isFile() && file.getName().endsWith("db"));
                    }
                };

                String strCurFile = "";
                FTPFile[] filelist = ftpClient.listFiles("", ff);
                // Starting from the local version means only strictly newer files replace the
                // candidate.
                int iLastFile = version[0], iCurFile;

                for (int i = 0; i < filelist.length; i++) {
                    // Drops the last three characters: "170.db" becomes "170", which is then
                    // parsed as the version number.
                    strCurFile = filelist[i].getName().substring(0, filelist[i].getName().length() - 3);
                    iCurFile = Integer.parseInt(strCurFile);

                    // Example: local 169 with files 168.db and 170.db leaves iLastFile at 170 and
                    // size at the size of 170.db.
                    if (iCurFile > iLastFile) {
                        iLastFile = iCurFile;
                        size = filelist[i].getSize();
                    }
                }

                // With a local version of 0 and no matching files, iLastFile stays 0 and nothing
                // is fetched.
                if (iLastFile != 0 && iLastFile > version[0]) {
                    strCurFile = String.valueOf(iLastFile) + ".db";
                    InputStream input = new BufferedInputStream(ftpClient.retrieveFileStream("/www/ornektarim/android/" + strCurFile), 1024);
                    // The download goes to a file beside the database, which it replaces only once the server confirms the whole transfer
                    File temp = new File(rootDir + "/syrarex/" + DB_NAME + ".tmp");
                    FileOutputStream fos = new FileOutputStream(temp);
                    byte[] buffer = new byte[1444];
                    int byteread;

                    while ((byteread = input.read(buffer)) != -1) {
                        downloadTotal += byteread;
                        // Example: 512000 bytes read of a 2048000-byte file publishes 25.
                        publishProgress((int) (downloadTotal * 100 / size));
                        fos.write(buffer, 0, byteread);
                    }

                    fos.flush();
                    fos.close();
                    input.close();
                    // completePendingCommand reads the server's final reply after
                    // retrieveFileStream; false throws before the rename, leaving the old database
                    // in place.
                    if (!ftpClient.completePendingCommand()) {
                        throw new IOException(ftpClient.getReplyString());
                    }
                    temp.renameTo(new File(rootDir + "/syrarex/" + DB_NAME));
                    ftpClient.logout();
                    ftpClient.disconnect();
                }

            } catch (final IOException e) {
                // Toasts must be shown from the UI thread
                runOnUiThread(new Runnable() {
                    // Any IOException, including a failed final reply, ends up here as a short
                    // toast with the message.
                    public void run() {
                        Toast toast = Toast.makeText(getApplicationContext(), "Error : " + e.getMessage(), Toast.LENGTH_SHORT);
                        toast.show();
                    }
                });
            }

            return null;
        }

        protected void onProgressUpdate(Integer... progress) {
            dialog.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String errMsg) {
            // The dialog is cancelable, so if the user already closed it the version label is not
            // refreshed.
            if (dialog.isShowing()) {
                try {
                    dialog.dismiss();
                    TextView tvVersion = (TextView) Acmain.this.findViewById(R.id.tvVersion);
                    // Rereads tblSystem so the label shows the data version of the new file.
                    tvVersion.setText(getDatabaseVer());
                } catch (Exception e) {
                    //nothing
                }
            }
        }

    }
}
