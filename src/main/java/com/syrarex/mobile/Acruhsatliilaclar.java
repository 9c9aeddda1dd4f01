/*
 * Lists the registered pesticides for the plant and disease passed as the "bitki" and "hastalik"
 * extras, read from the local database through DatabaseAdapter. onCreate builds one SQL query,
 * copies each cursor row into a ruhsatliilaclaritem and hands the list to a ruhsatliilaclaradapter
 * on the ListView. Tapping a row either warns that the product's licence was cancelled or, when
 * the row carries a note or a ban flag, opens Acyasakuyari with its RuhsatAnaID. A demo notice is
 * made visible when LicenceStatus reports more than 60.
 */
package com.syrarex.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class Acruhsatliilaclar extends Activity {

    ListView lvruhsatliilaclar = null;
    TextView lblruhsatliilaclarbaslik;
    /**
     * Assigned once the list is built near the end of onCreate; the click listener reads it, and
     * clicks can only arrive after onCreate has returned.
     */
    ruhsatliilaclaradapter myilacadapter = null;
    ruhsatliilaclaritem selecteditem = null;
    DatabaseAdapter db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lytruhsatliilaclar);

        lblruhsatliilaclarbaslik = (TextView) findViewById(R.id.lblruhsatliilaclarbaslik);
        lvruhsatliilaclar = (ListView) findViewById(R.id.lvruhsatliilaclar);
        db = new DatabaseAdapter(getBaseContext());

        String strBitki="";
        String strHastalik="";

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            strBitki = extras.getString("bitki");
            strHastalik = extras.getString("hastalik");
        }

        lvruhsatliilaclar.setClickable(true);
        lvruhsatliilaclar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
           @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selecteditem = myilacadapter.getItem(position);
                // A cancelled licence takes precedence: the dialog is shown and no detail screen
                // opens, even if the row also has a note or a ban.
                if (selecteditem.Iptal) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Acruhsatliilaclar.this);
                    builder.setTitle("Yasaklı İlaç");
                    builder.setMessage("Bu ürünün ruhsatı G.K.G.M. tarafından iptal edilmiştir. Satışı yasaktır!");
                    AlertDialog alert = builder.create();
                    alert.show();
                } else if (selecteditem.Aciklama.length() + selecteditem.Yasak.length() > 0) {
                    Intent intent = new Intent(Acruhsatliilaclar.this, Acyasakuyari.class);
                    intent.putExtra("ruhsatanaid", selecteditem.RuhsatAnaID);
                    startActivity(intent);
                }
            }
        });

        // -------- Ruhsatlı ilaç listesini hazırlama -----------

        String mySQL = "SELECT tblIlac.RuhsatAnaID, tblIlac.IlacID as _id, tblIlac.Adi," +
                "tblFirma.Firma, tblEtkiliMadde.EtkiliMadde, tblIlac.MaddeMiktari, " +
                "tblFormulasyon.Formulasyon, " +
                " CASE COUNT(tblYasaklilar.YasaklilarID) WHEN 0 THEN '' ELSE 'Yasak' END AS Yasak," +
                "tblRuhsat.KullanimDozu,tblRuhsat.HasatSuresi,tblRuhsat.Aciklama," +
                "tblIlac.EtkiSekli,tblIlac.Orjinal,tblIlac.RuhsatIptal " +
                "FROM tblIlac INNER JOIN tblRuhsat ON tblIlac.RuhsatAnaID = tblRuhsat.RuhsatAnaID " +
                "INNER JOIN tblEtkiliMadde ON tblIlac.EtkiliMaddeID = tblEtkiliMadde.EtkiliMaddeID " +
                "INNER JOIN tblFormulasyon ON tblIlac.FormulasyonID = tblFormulasyon.FormulasyonID " +
                "INNER JOIN tblFirma ON tblIlac.FirmaID = tblFirma.FirmaID " +
                "LEFT OUTER JOIN tblYasaklilar ON tblEtkiliMadde.EtkiliMaddeID = tblYasaklilar.EtkiliMaddeID " +
                "Where tblRuhsat.Bitki='" + escapeSql(strBitki) +"' and tblRuhsat.Hastalik like '%"+ escapeSql(CriteriaFilter(strHastalik))+"%' " +
                "GROUP BY tblIlac.RuhsatAnaID,tblIlac.IlacID, tblIlac.Adi, tblEtkiliMadde.EtkiliMadde, tblIlac.MaddeMiktari, " +
                "tblFormulasyon.Formulasyon, tblFirma.Firma,tblRuhsat.KullanimDozu,tblRuhsat.HasatSuresi,tblRuhsat.Aciklama," +
                "tblIlac.EtkiSekli,tblIlac.Orjinal,tblIlac.RuhsatIptal ORDER BY tblEtkiliMadde.EtkiliMadde,tblIlac.MaddeMiktari,tblFormulasyon.Formulasyon,Adi";

        // In the query, the LEFT OUTER JOIN with tblYasaklilar can give several rows per drug;
        // GROUP BY folds them back into one, and COUNT turns any match into 'Yasak' and no match
        // into ''. The plant must match exactly, while the disease may appear anywhere in Hastalik
        // after CriteriaFilter. Rows are sorted by active ingredient, amount, formulation and
        // name.
        Cursor c = db.selectQuery(mySQL);

        ArrayList<ruhsatliilaclaritem> bulunanilaclar = new ArrayList<>();

        if (c != null && c.getCount() != 0) {
            if (c.moveToFirst()) {

                do {

                    ruhsatliilaclaritem ruhsatliilaclaritems = new ruhsatliilaclaritem();
                    // The query aliases IlacID to _id; the item stores it back as IlacID.
                    ruhsatliilaclaritems.IlacID = c.getString(c.getColumnIndex("_id"));
                    ruhsatliilaclaritems.RuhsatAnaID = c.getString(c.getColumnIndex("RuhsatAnaID"));
                    ruhsatliilaclaritems.Adi = c.getString(c.getColumnIndex("Adi"));
                    // Joins the active ingredient, amount and formulation with spaces into one
                    // display string.
                    ruhsatliilaclaritems.EtkiliMadde = c.getString(c.getColumnIndex("EtkiliMadde")) + " " + c.getString(c.getColumnIndex("MaddeMiktari")) + " " +
                            c.getString(c.getColumnIndex("Formulasyon"));
                    ruhsatliilaclaritems.Firma = c.getString(c.getColumnIndex("Firma"));
                    ruhsatliilaclaritems.KullanimDozu = c.getString(c.getColumnIndex("KullanimDozu"));
                    ruhsatliilaclaritems.HasatSuresi = c.getString(c.getColumnIndex("HasatSuresi"));
                    ruhsatliilaclaritems.EtkiSekli = c.getString(c.getColumnIndex("EtkiSekli"));
                    ruhsatliilaclaritems.Aciklama = c.getString(c.getColumnIndex("Aciklama"));
                    // Stored as integer flags, where only 1 counts as true.
                    ruhsatliilaclaritems.Orjinal = c.getInt(c.getColumnIndex("Orjinal"))==1;
                    ruhsatliilaclaritems.Iptal = c.getInt(c.getColumnIndex("RuhsatIptal"))==1;
                    ruhsatliilaclaritems.Yasak = c.getString(c.getColumnIndex("Yasak"));

                    bulunanilaclar.add(ruhsatliilaclaritems);

                } while (c.moveToNext());

            }
        }

        // The title uses the raw extras, not the wildcard form used in the query.
        lblruhsatliilaclarbaslik.setText(strBitki + ' ' + strHastalik);
        c.close();

        myilacadapter = new ruhsatliilaclaradapter(this, bulunanilaclar);
        lvruhsatliilaclar.setAdapter(myilacadapter);
        lvruhsatliilaclar.setFastScrollEnabled(true);

        LicenceStatus LS = new LicenceStatus(getBaseContext());

        if (LS.getLicenceStatus() > 60) {
            TextView tvRuhsatliIlaclarDemo= (TextView) findViewById(R.id.tvRuhsatliIlaclarDemo);
            tvRuhsatliIlaclarDemo.setVisibility(View.VISIBLE);
        }

    }

    // Doubles single quotes so the value stays inside its SQL string literal
    private static String escapeSql(String value) {
        // Null passes through unchanged; for example, ab'c becomes ab''c.
        return value == null ? null : value.replace("'", "''");
    }

    // Replaces letters that may be spelled differently with the LIKE single-character wildcard
    String CriteriaFilter(String Criteria){
        // Each listed letter, the hyphen and the space become "_", which LIKE matches against any
        // single character, so dotted, dotless and umlauted spellings match one another; for
        // example, "Pas Hastalığı" becomes "Pas_Hastal_ğ_". None of the patterns contain regex
        // metacharacters, so each replaceAll acts as a plain replace here.
        return Criteria.replaceAll("İ", "_").replaceAll("I",
                "_").replaceAll("U", "_").replaceAll("Ü", "_").replaceAll(
                "ı", "_").replaceAll("i", "_").replaceAll("u", "_")
                .replaceAll("ü", "_").replaceAll("-", "_").replaceAll(" ",
                        "_").replaceAll("Ş", "_").replaceAll("ş", "_");
    }

}
