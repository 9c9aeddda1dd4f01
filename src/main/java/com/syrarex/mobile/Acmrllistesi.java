/*
 * Shows the MRL limits for one active substance, passed as the "EtkiliMadde" extra. The
 * substance's ID is looked up in tblEtkiliMadde, then the tblMRL rows for regions 0 and 2 are
 * merged into one list row per Bitki.
 */
package com.syrarex.mobile;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class Acmrllistesi extends Activity {
    DatabaseAdapter db;
    ListView lvmrllistesi = null;
    mrladapter mymrladapter = null;
    ilactanaraitem selecteditem = null;
    TextView lblmrllistesibaslik = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lytmrllistesi);
        lvmrllistesi = (ListView) findViewById(R.id.lvmrllistesi);
        lblmrllistesibaslik = (TextView) findViewById(R.id.lblmrllistesibaslik);
        suckdatas();
    }

    void suckdatas() {
        db = new DatabaseAdapter(getBaseContext());
        String strEtkilimadde = "";
        int intEtkiliMaddeID = 0;
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            // If the key is absent, getString returns null, and the title and query then carry the
            // text "null".
            strEtkilimadde = extras.getString("EtkiliMadde");
        }

        lblmrllistesibaslik.setText(strEtkilimadde + " MRL Limitleri");

        // escape quotes so the value stays inside the SQL string literal
        String safeEtkilimadde = strEtkilimadde == null ? null : strEtkilimadde.replace("'", "''");
        // Example: a value O'Brien becomes O''Brien inside the literal. If no row matches,
        // intEtkiliMaddeID stays 0.
        String mySQL = "SELECT EtkiliMaddeID as _id FROM tblEtkiliMadde Where EtkiliMadde='" + safeEtkilimadde + "'";
        Cursor c = db.selectQuery(mySQL);

        if (c != null) {
            if (c.getCount() != 0) {
                if (c.moveToFirst()) {
                    intEtkiliMaddeID = c.getInt(0);
                }
            }
            c.close();
        }

        // Each union branch fills one region column and leaves the other empty; grouping by Bitki
        // with max then keeps the non-empty value. Example: region 0 gives '0.5' and region 2
        // gives '0.1', so the merged row has Turkiye 0.5 and Rusya 0.1. Avrupa is always '~'.
        mySQL = "Select _id,Bitki,max(Turkiye) as Turkiye,Avrupa,max(Rusya) as Rusya from ( " +
                "SELECT 0 as _id,Bitki, MRL AS Turkiye, '~' AS Avrupa, '' AS Rusya FROM tblMRL WHERE BolgeID = 0 And EtkiliMaddeID=" + intEtkiliMaddeID +
                " Union " +
                "SELECT 0 as id,Bitki, '' AS Turkiye, '~' AS Avrupa, MRL AS Rusya FROM tblMRL WHERE BolgeID = 2 And EtkiliMaddeID=" + intEtkiliMaddeID +
                ") as mytable Group by _id,Bitki,Avrupa";

        c = db.selectQuery(mySQL);
        ArrayList<mrlitem> mrllist = new ArrayList<mrlitem>();

        if (c != null) {
            if (c.getCount() != 0) {
                if (c.moveToFirst()) {
                    do {
                        mrlitem mrlitems = new mrlitem();
                        mrlitems.Bitki = c.getString(c.getColumnIndex("Bitki"));
                        mrlitems.Turkiye = c.getString(c.getColumnIndex("Turkiye"));
                        mrlitems.Avrupa = c.getString(c.getColumnIndex("Avrupa"));
                        mrlitems.Rusya = c.getString(c.getColumnIndex("Rusya"));
                        mrllist.add(mrlitems);
                    } while (c.moveToNext());
                }
            }
        }
        c.close();

        mymrladapter = new mrladapter(this,mrllist);
        lvmrllistesi.setAdapter(mymrladapter);
        lvmrllistesi.setFastScrollEnabled(true);
    }
}
