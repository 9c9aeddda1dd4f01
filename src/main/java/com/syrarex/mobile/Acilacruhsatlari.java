/*
 * Shows one registration record, chosen by the "RuhsatAnaID" intent extra, as a heading plus a
 * list of its per-crop entries. onCreate runs two queries through DatabaseAdapter that share the
 * same escaped id literal. The first query fills the heading label. The second builds
 * ilacruhsatitem objects sorted by crop and then disease, and hands them to ilacruhsatlariadapter
 * for the ListView. A LicenceStatus check at the end decides whether a demo notice becomes
 * visible.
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

public class Acilacruhsatlari extends Activity {
	ListView lvilacruhsatlari = null;
	ilacruhsatlariadapter myruhsatadapter = null;
	ilacruhsatitem selecteditem = null;
	DatabaseAdapter db;
	TextView lblilacruhsatlaribaslik;
	

    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.lytilacruhsatlari);
            lblilacruhsatlaribaslik = (TextView) findViewById(R.id.lblilacruhsatlaribaslik);
            lvilacruhsatlari = (ListView) findViewById(R.id.lvilacruhsatlari);
            db = new DatabaseAdapter(getBaseContext());
        
            String strRuhsatID = "";
            
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
            	strRuhsatID = extras.getString("RuhsatAnaID");
            }
            // sqlEscapeString wraps the value in single quotes and doubles any quote inside it, so
            // the id goes into both queries as a string literal. A null id, from missing extras or
            // a missing key, is turned into an empty string first so the escape call always gets
            // text.
            String strRuhsatIDLiteral = DatabaseUtils.sqlEscapeString(strRuhsatID == null ? "" : strRuhsatID);
            Cursor c = db.selectQuery("SELECT RuhsatAnaID as _id,EtkiliMadde, MaddeMiktari, Formulasyon FROM tblRuhsatAna Where RuhsatAnaID=" + strRuhsatIDLiteral );
            if (c != null && c.getCount() != 0) {
    		    // move focus to first row
    		    // will always return true since it has been checked
    		    // that there is at least one row. 
	       	    if(c.moveToFirst()) {
	       	    	// Only the first matching row is used; its substance, amount and formulation
	       	    	// are joined with single spaces to form the heading.
	       	    	lblilacruhsatlaribaslik.setText(c.getString(c.getColumnIndex("EtkiliMadde")) + " " + 
	       	    									c.getString(c.getColumnIndex("MaddeMiktari")) + " " + 
     	    				                        c.getString(c.getColumnIndex("Formulasyon")));
	       	    	
	       	    }
            }
            // The cursor is closed before c is reassigned to the second query's result.
            c.close();

            String mySQL = "SELECT RuhsatID as _id,Bitki, Hastalik, Latince, KullanimDozu, HasatSuresi FROM tblRuhsat Where RuhsatAnaID=" + strRuhsatIDLiteral  + " Order by Bitki,Hastalik";
            c = db.selectQuery(mySQL);
            ArrayList<ilacruhsatitem> bulunanilaclar = new ArrayList<ilacruhsatitem>();
            
            if (c != null && c.getCount() != 0) {
    		    // move focus to first row
    		    // will always return true since it has been checked
    		    // that there is at least one row. 
	       	    if(c.moveToFirst()) {
	       	    	do {
	       	    		ilacruhsatitem ilacruhsatitems = new ilacruhsatitem();
	       	    		ilacruhsatitems.ID = c.getString(c.getColumnIndex("_id"));
	       	    		ilacruhsatitems.Bitki = c.getString(c.getColumnIndex("Bitki"));
	       	    		// The shown disease text is the common name followed by the Latin name in
	       	    		// parentheses, e.g. "X (Y)". Latince is also kept on its own field.
	       	    		ilacruhsatitems.Hastalik = c.getString(c.getColumnIndex("Hastalik")) + " (" + c.getString(c.getColumnIndex("Latince")) + ")";
	       	    		ilacruhsatitems.Latince = c.getString(c.getColumnIndex("Latince"));
	       	    		ilacruhsatitems.Dozu = c.getString(c.getColumnIndex("KullanimDozu"));
	       	    		ilacruhsatitems.Hasat = c.getString(c.getColumnIndex("HasatSuresi"));
	       	    		bulunanilaclar.add(ilacruhsatitems);
	       	    	}
	       	    	while(c.moveToNext());
	       	    }
            }
            c.close();
           
            myruhsatadapter = new ilacruhsatlariadapter(this, bulunanilaclar);
            lvilacruhsatlari.setAdapter(myruhsatadapter);
    		 LicenceStatus LS = new LicenceStatus(getBaseContext());
    		 // The demo notice is made visible only when getLicenceStatus returns more than 60.
    		 // Otherwise it keeps the visibility set in the layout.
    		 if (LS.getLicenceStatus() > 60){
    		 	TextView myDemo = (TextView) findViewById(R.id.tvRuhsatliIlaclarDemo);
            	myDemo.setVisibility(View.VISIBLE);
    		 }
    }
	    
}
