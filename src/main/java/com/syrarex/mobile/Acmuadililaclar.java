/*
 * Detail screen for one IlacID passed as an extra. It fills three labels for that row: its Kimya,
 * its name heading and its active-substance line. It then lists every tblIlac row with the same
 * RuhsatAnaID, each marked 'Yasak' when tblYasaklilar has a row for its EtkiliMaddeID, and appends
 * the row count to the heading. A demo notice appears when the LicenceStatus value exceeds 60.
 */
package com.syrarex.mobile;

import android.app.Activity;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class Acmuadililaclar extends Activity {
    DatabaseAdapter db;
    ListView lvmuadililaclar = null;
    muadililaclaradapter myilacadapter = null;
    TextView lblmuadililaclarbaslik ;
    TextView lblilactipi ;
    TextView lblbilgiler ;
    muadililaclaritem selecteditem = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lytmuadililaclar);
        lblmuadililaclarbaslik =  (TextView) findViewById(R.id.lblmuadililaclarbaslik);
        lblilactipi =  (TextView) findViewById(R.id.lblilactipi);
        lblbilgiler =  (TextView) findViewById(R.id.lblbilgiler);

        lvmuadililaclar = (ListView) findViewById(R.id.lvmuadililaclar);

        db = new DatabaseAdapter(getBaseContext());
        String strIlacID ="";
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            strIlacID = extras.getString("IlacID");
        }

        // The same literal feeds all four queries below.
        String ilacIdLiteral = sqlLiteral(strIlacID);

        Cursor c = db.selectQuery("Select tblKimya.KimyaID as _id,Kimya from tblIlac INNER JOIN tblKimya ON tblIlac.KimyaID = tblKimya.KimyaID Where IlacID=" + ilacIdLiteral);

        if (c != null) {
            if (c.getCount() != 0) {
                if (c.moveToFirst()) {
                    lblilactipi.setText( c.getString(c.getColumnIndex("Kimya")) );
                }
            }
        }
        c.close();

        c = db.selectQuery("Select IlacID as _id,Adi from tblIlac Where IlacID=" + ilacIdLiteral);

        if (c != null) {
            if (c.getCount() != 0) {
                if (c.moveToFirst()) {
                    // The heading set here is extended with the count further down, so this must
                    // run first.
                    lblmuadililaclarbaslik.setText( c.getString(c.getColumnIndex("Adi"))  +" benzeri ilaçlar" );
                }
            }
        }
        c.close();


        c = db.selectQuery("SELECT tblRuhsatAna.RuhsatAnaID as _id,EtkiliMadde, tblRuhsatAna.MaddeMiktari, Formulasyon FROM tblRuhsatAna INNER JOIN tblIlac ON tblRuhsatAna.RuhsatAnaID = tblIlac.RuhsatAnaID Where IlacID=" + ilacIdLiteral);

        if (c != null) {
            if (c.getCount() != 0) {
                if (c.moveToFirst()) {
                    lblbilgiler.setText( c.getString(c.getColumnIndex("EtkiliMadde")) + " " + c.getString(c.getColumnIndex("MaddeMiktari")) + " "+ c.getString(c.getColumnIndex("Formulasyon")));
                }
            }
        }
        c.close();

        // The subquery finds the given row's RuhsatAnaID, so the list covers every row sharing it,
        // including the given one. LEFT OUTER JOIN leaves YasaklilarID NULL when there is no
        // match; COUNT skips NULLs, giving 0 and an empty Yasak. LEFT OUTER JOIN also means Firma
        // can be NULL when FirmaID has no firm.
        String mySQL = "SELECT    IlacID as _id, Adi, EtkiliMadde, tblRuhsatAna.MaddeMiktari, Formulasyon, tblRuhsatAna.RuhsatAnaID, CASE COUNT(tblYasaklilar.YasaklilarID) WHEN 0 THEN '' ELSE 'Yasak' END AS Yasak,Firma " +
                "from tblRuhsatAna INNER JOIN tblIlac ON tblRuhsatAna.RuhsatAnaID = tblIlac.RuhsatAnaID LEFT OUTER JOIN tblFirma ON tblIlac.FirmaID = tblFirma.FirmaID LEFT OUTER JOIN  tblYasaklilar ON tblIlac.EtkiliMaddeID = tblYasaklilar.EtkiliMaddeID " +
                "Where tblIlac.RuhsatAnaID= (Select RuhsatAnaID from tblIlac Where IlacID=" + ilacIdLiteral + ") " +
                "GROUP BY EtkiliMadde, tblRuhsatAna.MaddeMiktari, Formulasyon, tblRuhsatAna.RuhsatAnaID, IlacID, Adi,Firma ";


        c = db.selectQuery(mySQL);
        ArrayList<muadililaclaritem> bulunanilaclar = new ArrayList<muadililaclaritem>();

        if (c != null) {
            if (c.getCount() != 0) {
                if (c.moveToFirst()) {
                    do {
                        muadililaclaritem muadililaclaritems = new muadililaclaritem();
                        muadililaclaritems.IlacID  = c.getString(c.getColumnIndex("_id"));
                        muadililaclaritems.RuhsatAnaID = c.getString(c.getColumnIndex("RuhsatAnaID"));
                        muadililaclaritems.Adi = c.getString(c.getColumnIndex("Adi"));
                        muadililaclaritems.EtkiliMadde = c.getString(c.getColumnIndex("EtkiliMadde")) + " " + c.getString(c.getColumnIndex("MaddeMiktari")) + " "+ c.getString(c.getColumnIndex("Formulasyon"));
                        muadililaclaritems.Firma = c.getString(c.getColumnIndex("Firma"));
                        muadililaclaritems.Yasak = c.getString(c.getColumnIndex("Yasak"));
                        bulunanilaclar.add(muadililaclaritems);
                    } while (c.moveToNext());
                }
            }
        }


        // getCount here is the size of the list query, read before the cursor is closed. Example:
        // heading "X benzeri ilaçlar" with 3 rows becomes "X benzeri ilaçlar (3)".
        lblmuadililaclarbaslik.setText(lblmuadililaclarbaslik.getText() + " (" + String.valueOf(c.getCount())  +")");
        c.close();

        myilacadapter = new muadililaclaradapter(this,bulunanilaclar);
        lvmuadililaclar.setAdapter(myilacadapter);


        LicenceStatus LS = new LicenceStatus(getBaseContext());
        if(LS.getLicenceStatus() > 60) ((TextView) findViewById(R.id.tvMuadilIlaclarDemo)).setVisibility(View.VISIBLE);

    }

    /**
     * null becomes the unquoted keyword NULL, and IlacID=NULL matches no row in SQL. Any other
     * value is quoted by sqlEscapeString, which doubles inner quotes, so 12 becomes '12'.
     */
    private static String sqlLiteral(String value) {
        return value == null ? "NULL" : DatabaseUtils.sqlEscapeString(value);
    }
}
