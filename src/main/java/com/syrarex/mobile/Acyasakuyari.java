/*
 * Shows the details for one licence, identified by the "ruhsatanaid" extra: its note and the
 * countries where its active ingredient is banned. onCreate runs two queries through
 * DatabaseAdapter. It fills tvUyariAciklama from the first and the ListView from the second, and
 * hides llUyari or llYasak when its query returns no rows.
 */
package com.syrarex.mobile;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class Acyasakuyari extends Activity {

    TextView tvUyariAciklama;
    ListView lvYasakList = null;
    DatabaseAdapter db;
    LinearLayout llYasak,llUyari;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lytyasakuyari);

        tvUyariAciklama = (TextView) findViewById(R.id.tvUyariAciklama);
        lvYasakList = (ListView) findViewById(R.id.lvYasakList);
        llYasak = (LinearLayout) findViewById(R.id.llYasak);
        llUyari = (LinearLayout) findViewById(R.id.llUyari);

        // Used when the activity is started without extras.
        String strRuhsatAnaID="0";

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            strRuhsatAnaID= extras.getString("ruhsatanaid");
        }

        // The id goes into both queries unquoted, so only an integer is kept: "12" stays, while
        // "12a" becomes NULL. RuhsatAnaID=NULL matches no row in SQL, which leaves both sections
        // hidden.
        strRuhsatAnaID = sqlNumber(strRuhsatAnaID);

        String strSQL = "Select Aciklama from tblRuhsat Where RuhsatAnaID=" + strRuhsatAnaID +
                " And length(Aciklama)>0 Limit 1 ";

        db = new DatabaseAdapter(getBaseContext());

        Cursor c = db.selectQuery(strSQL);

        if (c != null && c.getCount() != 0) {
            if (c.moveToFirst()) {
                tvUyariAciklama.setText(c.getString(c.getColumnIndex("Aciklama")));
            }
        } else {
            llUyari.setVisibility(View.GONE);
        }

        c.close();

        // Finds the bans for every active ingredient of this licence; GROUP BY drops duplicate
        // country and description pairs.
        strSQL = "SELECT Ulke, tblYasak.Aciklama FROM tblYasak INNER JOIN tblYasaklilar ON tblYasak.YasakID = " +
                "tblYasaklilar.YasakID WHERE EtkiliMaddeID in (Select EtkiliMaddeID from tblRuhsat Where RuhsatAnaID=" + strRuhsatAnaID + ") " +
                "GROUP BY tblYasak.Ulke, tblYasak.Aciklama";

        c = db.selectQuery(strSQL);

        List<String> items = new ArrayList<>();

        if (c != null && c.getCount() != 0) {
            if (c.moveToFirst()) {
                do {

                    // Each row reads as "country - description".
                    items.add(c.getString(c.getColumnIndex("Ulke")) + " - " + c.getString(c.getColumnIndex("Aciklama")));

                } while (c.moveToNext());
            }

        } else {
            llYasak.setVisibility(View.GONE);
        }

        c.close();

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, items);

        lvYasakList.setAdapter(adapter);
        lvYasakList.setFastScrollEnabled(true);

    }

    // Returns the value as an SQL integer literal, or NULL when it is not an integer
    private static String sqlNumber(String value) {
        return value != null && value.matches("-?\\d+") ? value : "NULL";
    }
}
