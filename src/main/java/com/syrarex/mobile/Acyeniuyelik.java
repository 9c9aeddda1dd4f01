/*
 * Registration screen with two tabs, "Kişisel" and "İletişim". The province spinner is filled from
 * the local database, and picking a province reloads the district spinner. The button checks the
 * fields in a fixed order: on the first tab it only moves to the second, and there it checks
 * province and district and starts isuserexist on a worker thread. isuserexist makes a SOAP
 * existence check and then an add-user call, and on success saves the profile to default
 * preferences and opens Acmain. The click handler and the worker thread share the builder dialog
 * and ilceID.
 */
package com.syrarex.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.Toast;

import java.io.File;
import java.util.Date;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * program register screen. Retrieves location information
 * using DatabaseAdapter.java class and another network classes(KSoap2 WS Class)
 *
 */
public class Acyeniuyelik extends Activity {

    Button btnKaydet;
    Spinner spIl;
    Spinner spIlce;

    EditText txtAdiSoyadi;
    EditText txtCep;
    EditText txtEmail;
    EditText txtSifre;
    EditText txtEmail2;
    SharedPreferences app_preferences;
    SharedPreferences.Editor editor;
    /**
     * District _id taken from spIlce's selection; it stays 0 until a district item is selected,
     * and is sent as IlceID and stored as "ilceid" after a successful registration.
     */
    long ilceID = 0;

    DatabaseAdapter db;

    /**
     * Replaced on every province selection; the previous adapter's cursor is closed before the new
     * one takes over.
     */
    SimpleCursorAdapter scaIlce;

    ScrollView mainScrollView;

    /**
     * Recreated on each button click and reused by isuserexist through runOnUiThread, so
     * server-side messages rely on a click having built it first.
     */
    AlertDialog.Builder builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lytyeniuyelik);
        app_preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        editor = app_preferences.edit();

        // Three user-type labels for spTipi, whose first entry is preselected below.
        String strlisans[] = new String[3];
        strlisans[0] = "İlaç Bayisiyim";
        strlisans[1] = "Resmi Kurum Personeliyim";
        strlisans[2] = "Çiftçiyim";

        btnKaydet = (Button) findViewById(R.id.btnKaydet);
        final TabHost tabs = (TabHost) findViewById(R.id.tabhost);
        tabs.setup();

        TabHost.TabSpec spec = tabs.newTabSpec("Sayfa1");
        spec.setContent(R.id.svSayfa1);
        spec.setIndicator("Kişisel");
        tabs.addTab(spec);

        spec = tabs.newTabSpec("Sayfa2");
        spec.setContent(R.id.svSayfa2);
        spec.setIndicator("İletişim");
        tabs.addTab(spec);

        // The button reads "next" on the first tab and "save" on the second, matching the click
        // handler, which only switches tabs when clicked on tab 0.
        tabs.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                int selectedTab = tabs.getCurrentTab();
                if (selectedTab == 0)
                    btnKaydet.setText(R.string.strIleri);
                else
                    btnKaydet.setText(R.string.strKaydet);

            }
        });

        ArrayAdapter<String> ad = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, strlisans);
        Spinner spinner = (Spinner) findViewById(R.id.spTipi);
        spIl = (Spinner) findViewById(R.id.spIl);
        spIlce = (Spinner) findViewById(R.id.spIlce);

        txtAdiSoyadi = (EditText) findViewById(R.id.txtAdiSoyadi);
        txtEmail = (EditText) findViewById(R.id.txtLoginEmail);
        txtEmail2 = (EditText) findViewById(R.id.txtEmail2);
        txtCep = (EditText) findViewById(R.id.txtCep);
        txtSifre = (EditText) findViewById(R.id.txtSifre);

        mainScrollView = (ScrollView) findViewById(R.id.svSayfa1);

        spIl.setPrompt("Bulunduğunız İl");
        spIlce.setPrompt("Bulunduğunuz İlçe");

        spinner.setAdapter(ad);
        spinner.setSelection(0);

        db = new DatabaseAdapter(getBaseContext());

        Cursor c = null;
        try {
            // The UNION adds a leading row with _id 0 and an empty Il, so the spinner starts
            // blank; the click handler treats an empty province name as nothing chosen.
            c = db.selectQuery("Select 0 as _id,'' as Il Union " +
                    "SELECT  IlID as _id,Il FROM tblIl"
            );
        } catch (Exception ex) {
            // On failure c stays null, and the province adapter below is built with that null
            // cursor.
            String rootDir = Environment.getExternalStorageDirectory().toString();

            final String DB_NAME = "mydb.db";
            // A locale-related database error is handled by deleting the local database copy
            if (ex.toString().contains("tr_TR")) {
                File fdelete = new File(rootDir + "/syrarex/" + DB_NAME);
                // The toast appears only when the file was actually deleted, and asks the user to
                // restart so the database is loaded again.
                if (fdelete.delete()) {
                    Toast toast = Toast.makeText(getApplicationContext(),
                            "Veritabanı silindi. Programı yeniden çalıştırın yeniden yüklensin.",
                            Toast.LENGTH_LONG);
                    toast.show();
                }
            }

        }

        String[] from = new String[]{"Il"};
        int[] to = new int[]{android.R.id.text1};

        @SuppressWarnings("deprecation")
        final SimpleCursorAdapter scaIl = new SimpleCursorAdapter(this, android.R.layout.simple_spinner_item, c, from, to, 0);
        scaIl.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spIl.setAdapter(scaIl);

        spIl.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                       long id) {
                // Comes from the cursor's _id column, so for the leading blank row it is 0 and the
                // district query runs with IlID=0; the value is a number, not user text, when
                // concatenated into the SQL.
                long ilID = scaIl.getItemId(pos);

                Cursor c = db.selectQuery("SELECT  IlceID as _id,Ilce FROM tblIlce Where IlID=" + String.valueOf(ilID));
                String[] from = new String[]{"Ilce"};
                int[] to = new int[]{android.R.id.text1};
                // Null only on the first selection; afterwards the old district cursor is closed
                // here because the new adapter gets a fresh cursor.
                if (scaIlce != null)
                    scaIlce.getCursor().close();
                scaIlce = new SimpleCursorAdapter(Acyeniuyelik.this, android.R.layout.simple_spinner_item, c, from, to, 0);
                scaIlce.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spIlce.setAdapter(scaIlce);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }

        });

        spIlce.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                       long id) {
                ilceID = scaIlce.getItemId(pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }

        });

        btnKaydet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Built fresh on every click with a single "Tamam" button that just dismisses;
                // each failing check sets its own message and moves focus to the offending field.
                builder = new AlertDialog.Builder(Acyeniuyelik.this);
                builder.setCancelable(false);
                builder.setTitle("Eksik Bilgi");
                builder.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                // The name must be at least 6 characters and contain a space, e.g. "Ali Can" (7
                // chars, one space) passes while "Ahmet" fails.
                if (txtAdiSoyadi.getText().length() < 6 || txtAdiSoyadi.getText().toString().indexOf(" ") == -1) {
                    builder.setMessage("Ad Soyad yazmanız zorunludur. Lütfen bilgileri tam ve eksiksiz doldurunuz.");
                    builder.create().show();
                    tabs.setCurrentTab(0);
                    txtAdiSoyadi.requestFocus();
                    mainScrollView.fullScroll(ScrollView.FOCUS_UP);
                    tabs.setCurrentTab(0);
                } else {
                    String em2 = txtEmail2.getText().toString();
                    if (!txtEmail.getText().toString().equals(em2)) {
                        builder.setMessage("1. mail adresi ile 2. mail adresi birbiriyle aynı değildir . Lütfen mail adresinizi düzeltiniz.");
                        builder.create().show();
                        tabs.setCurrentTab(0);
                        txtEmail.requestFocus();
                        mainScrollView.fullScroll(ScrollView.FOCUS_UP);
                    } else {
                        // Any address shorter than 10 characters is rejected; no format check is
                        // made beyond the length.
                        if (txtEmail.getText().length() < 10) {
                            builder.setMessage("Girdiğiniz mail adresi geçerli bir mail adresi değildir. Lütfen mail adresinizi düzeltiniz.");
                            builder.create().show();
                            tabs.setCurrentTab(0);
                            txtEmail.requestFocus();
                            mainScrollView.fullScroll(ScrollView.FOCUS_UP);
                        } else {
                            // The length test comes first, so with || short-circuiting
                            // substring(0, 1) only runs on text of 10+ chars; the first digit must
                            // be 5 or 0, e.g. "5321234567" and "05321234567" pass and "2121234567"
                            // fails.
                            if (txtCep.getText().length() < 10 || (!txtCep.getText().toString().substring(0, 1).equalsIgnoreCase("5") && !txtCep.getText().toString().substring(0, 1).equalsIgnoreCase("0"))) {
                                builder.setMessage("Cep Telefonu bilginizin yazılması zorunludur. Lütfen bilgileri tam ve eksiksiz doldurunuz.");
                                builder.create().show();
                                tabs.setCurrentTab(0);
                                txtCep.requestFocus();
                                mainScrollView.fullScroll(ScrollView.FOCUS_UP);
                            } else {
                                // After the first tab's fields pass, a click on tab 0 only
                                // switches to tab 1; the location checks and the network call
                                // happen only on a click made from tab 1.
                                if (tabs.getCurrentTab() == 0)
                                    tabs.setCurrentTab(1);
                                else {

                                    String strIl = "";
                                    // The selected item is the adapter's cursor positioned on that
                                    // row, and column 1 is the Il name, so the blank first row
                                    // gives "".
                                    if (spIl.getSelectedItem() != null && ((Cursor) spIl.getSelectedItem()).getString(1).toString() != null)
                                        strIl = ((Cursor) spIl.getSelectedItem()).getString(1).toString();

                                    if (strIl == null || strIl.isEmpty()) {
                                        builder.setMessage("Bulunduğunuz ilin seçilmesi zorunludur. Lütfen bilgileri tam ve eksiksiz doldurunuz.");
                                        builder.create().show();
                                        tabs.setCurrentTab(1);
                                        spIl.requestFocus();
                                    } else {
                                        // Column 1 of the district cursor is the Ilce name.
                                        String strIlce = ((Cursor) spIlce.getSelectedItem()).getString(1).toString();
                                        if (strIlce == null || strIlce.isEmpty()) {
                                            builder.setMessage("Bulunduğunuz ilçenin seçilmesi zorunludur. Lütfen bilgileri tam ve eksiksiz doldurunuz.");
                                            builder.create().show();
                                            tabs.setCurrentTab(1);
                                            spIlce.requestFocus();
                                        } else {
                                            // The SOAP calls block, so they run off the UI thread;
                                            // isuserexist posts its dialogs back with
                                            // runOnUiThread.
                                            new Thread(new Runnable() {
                                                public void run() {
                                                    isuserexist();
                                                }
                                            }).start();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Makes two SOAP calls to the same service in order. The first uses a SOAP 1.2 envelope and
     * sends only the email to myisUserExistMobil; any reply other than "0" stops here. The second
     * uses a SOAP 1.1 envelope with MarshalDate to send the full profile to myAddUser, whose
     * non-"0" reply is taken as the new user's id.
     */
    void isuserexist() {

        final String NAMESPACE = "http://tempuri.org/";
        final String METHOD_NAME = "myisUserExistMobil";
        final String URL = "http://webservice.example/wsAddUser.asmx";

        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        request.addProperty("email", txtEmail.getText().toString());

        SoapSerializationEnvelope sse = new
                SoapSerializationEnvelope(SoapEnvelope.VER12);
        // Sets ksoap2's .NET compatibility mode for the serialized request.
        sse.dotNet = true;
        sse.setOutputSoapObject(request);

        HttpTransportSE aht = new HttpTransportSE(URL);
        aht.debug = true;
        try {
            aht.call(NAMESPACE + METHOD_NAME, sse);

            SoapPrimitive resultstring = (SoapPrimitive) sse.getResponse();
            // Any reply other than "0" means the email is already registered; the dialog is posted
            // to the UI thread and the method returns before any add-user call.
            if (!resultstring.toString().equals("0")) {

                runOnUiThread(new Runnable() {
                    public void run() {
                        builder.setMessage("Girdiğiniz mail adresi ile daha önce kayıt yapılmış. Lütfen şifrenizi kullanarak oturum açın veya farklı bir email adresi girin.");
                        builder.create().show();
                    }
                });
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Registration continues even if the existence check failed
        SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // The stored usage count (default 0) is sent as Kullanim; after a successful add it is
        // reset to 0 in preferences.
        int Usage = app_preferences.getInt("kullanim", 0);

        PropertyInfo pi;
        SoapObject request1 = new SoapObject(NAMESPACE, "myAddUser");
        request1.addProperty("email", txtEmail.getText().toString());
        request1.addProperty("sifre", txtSifre.getText().toString());
        request1.addProperty("AdiSoyadi", txtAdiSoyadi.getText().toString());
        request1.addProperty("IlceID", ilceID);
        // FirmaAdi reuses the full name. Telefon and adres are sent as a single space, but are
        // stored as empty strings on success.
        request1.addProperty("FirmaAdi", txtAdiSoyadi.getText().toString());
        request1.addProperty("Telefon", " ");
        request1.addProperty("Cep", txtCep.getText().toString());
        request1.addProperty("adres", " ");
        request1.addProperty("Kullanim", Usage);
        request1.addProperty("Program", 1);
        request1.addProperty("Lisansli", false);
        // A PropertyInfo typed as MarshalDate makes the Baslangic date go through the marshal
        // registered on the envelope below, not the default serializer.
        pi = new PropertyInfo();
        pi.name = "Baslangic";
        pi.type = MarshalDate.class;
        request1.addProperty(pi, new Date(System.currentTimeMillis()));

        sse = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        sse.dotNet = true;

        // The marshal must be registered on the envelope that carries request1, which is why a
        // fresh envelope is built and registered here rather than reusing the first one.
        new MarshalDate().register(sse);
        sse.setOutputSoapObject(request1);

        aht = new HttpTransportSE(URL);
        aht.debug = true;
        try {
            aht.call(NAMESPACE + "myAddUser", sse);

            SoapPrimitive resultstring = (SoapPrimitive) sse.getResponse();
            // A non-"0" reply is saved as "id" along with the entered profile; "tarih" and
            // "baslangic" both get the same current time, and commit() writes synchronously before
            // Acmain starts.
            if (!resultstring.toString().equals("0")) {
                final String result = resultstring.toString();

                editor.putString("id", result);
                editor.putString("email", txtEmail.getText().toString());
                editor.putString("sifre", txtSifre.getText().toString());
                editor.putString("adisoyadi", txtAdiSoyadi.getText().toString());
                editor.putString("ilceid", String.valueOf(ilceID));
                editor.putString("firma", txtAdiSoyadi.getText().toString());
                editor.putString("telefon", "");
                editor.putString("cep", txtCep.getText().toString());
                editor.putString("adres", "");
                editor.putInt("kullanim", 0);
                editor.putBoolean("lisansli", false);

                Date date = new Date();
                editor.putLong("tarih", date.getTime());
                editor.putLong("baslangic", date.getTime());
                editor.commit();

                // Starts the main screen and finishes this one, so back navigation does not return
                // to registration.
                Intent intent = new Intent(this, Acmain.class);
                this.startActivity(intent);
                this.finish();
                return;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // Reached when the add call throws or replies "0"; the failure is shown through the shared
        // builder on the UI thread.
        runOnUiThread(new Runnable() {
            public void run() {
                builder.setMessage("Kaydınız tamamlanamadı. Lütfen tekrar deneyiniz.");
                builder.create().show();
            }
        });
    }
}
