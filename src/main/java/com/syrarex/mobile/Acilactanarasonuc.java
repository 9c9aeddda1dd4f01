/*
 * Runs the search described by the extras sent from Acilactanara and lists the matching drugs.
 * suckdatas builds one query that joins the drug, registration and company tables, appends one
 * condition per non-empty criterion, loads the rows into ilactanaraitem objects and binds them
 * through ilacadapter. Tapping a row sets selecteditem and then opens a context menu with four
 * entries. onContextItemSelected reads selecteditem to fill the extras of the next screen.
 */
package com.syrarex.mobile;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

public class Acilactanarasonuc extends Activity {

	ListView lvIlactanAra = null;
	/**
	 * These ids are used both when adding the menu entries and in the switch that handles them, so
	 * the two places must stay in step.
	 */
	final int MENU_ETIKET = 1;
	final int MENU_MUADIL = 2;
	final int MENU_RUHSAT = 3;
	final int MENU_MRL = 4;
	ilacadapter myilacadapter = null;
	ilactanaraitem selecteditem = null;
	DatabaseAdapter db;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.lytilactanarasonuc);
	        lvIlactanAra = (ListView) findViewById(R.id.lvilactanarasonuc);

	        suckdatas();
	        
	        lvIlactanAra.setClickable(true);
	        lvIlactanAra.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	        	// selecteditem is set before the menu opens because the menu handlers read it.
	        	// Registering the list is needed so that openContextMenu has a menu to show.
	        	selecteditem = myilacadapter.getItem(position);
	        	registerForContextMenu(lvIlactanAra);
			    openContextMenu(lvIlactanAra);
	        }
	    });

	 }
	 
	 @Override
	 public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	     menu.setHeaderTitle("Bu ürün için");
	     menu.add(0, MENU_ETIKET, 0, "Etiket Bilgileri");
	     menu.add(0, MENU_MUADIL, 0, "Muadil İlaçlar");
	     menu.add(0, MENU_RUHSAT, 0, "Ruhsat Bilgileri");
	     menu.add(0, MENU_MRL, 0, "MRL Limitleri");
	 }
	 
	 @Override
	 public boolean onContextItemSelected(MenuItem item) {
	     switch (item.getItemId()) {
	         case MENU_ETIKET :
	        	    Intent intent = new Intent(getBaseContext(),Acetiketbilgileri.class);
		        	intent.putExtra("RuhsatAnaID", selecteditem.RuhsatAnaID);
		        	intent.putExtra("EtkiliMadde", selecteditem.EtkiliMadde);
		        	startActivity(intent);	
	               break;
		     case MENU_MUADIL :
		       	    Intent intent1 = new Intent(getBaseContext(),Acmuadililaclar.class);
		       	    intent1.putExtra("IlacID", selecteditem.IlacID);
		        	startActivity(intent1);	
		               break;
		     case MENU_RUHSAT :
			       	    Intent intent2 = new Intent(getBaseContext(),Acilacruhsatlari.class);
			       	    intent2.putExtra("RuhsatAnaID", selecteditem.RuhsatAnaID);
			        	startActivity(intent2);	
			               break;
		      case MENU_MRL :
				       	    Intent intent3 = new Intent(getBaseContext(),Acmrllistesi.class);
				       	    // The MRL screen gets the bare substance name, while the label screen
				       	    // gets the combined display text in EtkiliMadde.
				       	    intent3.putExtra("EtkiliMadde", selecteditem.EtkiliMaddeSade);
				        	startActivity(intent3);	
				               break;
	             
	     }
	     // Even after starting a screen, the superclass result is returned rather than true.
	     return super.onContextItemSelected(item);
	 }

	void suckdatas() {

			db = new DatabaseAdapter(getBaseContext());
	    	String mySQL = "SELECT     tblIlac.IlacID as _id, tblIlac.RuhsatAnaID,Adi, EtkiliMadde, tblRuhsatAna.MaddeMiktari, Formulasyon, Firma "
	                + "FROM      tblIlac INNER JOIN tblRuhsatAna ON tblIlac.RuhsatAnaID = tblRuhsatAna.RuhsatAnaID INNER JOIN tblFirma ON tblIlac.FirmaID = tblFirma.FirmaID Where ";
	    	String strFirma = "";
	    	String strIlacAdi = "";
	    	String strAktifMadde = "";
	    	String strBitki = "";
	    	String strGrubu = "";
	    	String strMaddeMiktari = "";
	    	
            // Each criterion defaults to an empty string, and a condition is appended only when
            // its value is non-empty.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
            	strFirma = extras.getString("firma");
            	strIlacAdi = extras.getString("ilacadi");
            	strAktifMadde = extras.getString("aktifmadde");
            	strMaddeMiktari = extras.getString("maddemiktari");
            	strBitki = extras.getString("bitki");
            	strGrubu = extras.getString("grubu");
            	            	
            }

	    	// single quotes are doubled so values stay inside the SQL string literals
	    	if(strIlacAdi.length() > 0) {
	    		// Name, substance and crop use prefix LIKE patterns built from CriteriaFilter
	    		// output, where "_" matches any single character. For example, "Şu" becomes the
	    		// pattern '__%', which matches any value of two or more characters. Amount,
	    		// company and group are compared with equality and are not passed through
	    		// CriteriaFilter.
	    		mySQL += "Adi  Like '" + CriteriaFilter(strIlacAdi).replace("'", "''") + "%' AND ";
	    	}
	    	
	    	if(strAktifMadde.length() > 0) {
		    	mySQL += "tblIlac.EtkiliMaddeID in (Select EtkiliMaddeID from tblEtkiliMadde Where EtkiliMadde Like '" + CriteriaFilter(strAktifMadde).replace("'", "''") + "%') AND ";

	    	}
	    	
	    	if(strBitki.length() > 0) {
	    		mySQL += "tblIlac.RuhsatAnaID in (Select RuhsatAnaID FROM tblRuhsat Where Bitki like '" + CriteriaFilter(strBitki).replace("'", "''") + "%') AND ";
	    	}

	    	if(strMaddeMiktari.length() > 0) {
	    		mySQL += "tblIlac.RuhsatAnaID in (Select RuhsatAnaID FROM tblRuhsat Where MaddeMiktari = '" + strMaddeMiktari.replace("'", "''") + "') AND ";
	    	}

	    	if(strFirma.length() > 0){
	    		mySQL += "tblFirma.Firma ='" + strFirma.replace("'", "''") + "' AND " ;
	    	}
	    	
	    	if(strGrubu.length() > 0) {
	    		// The group clause comes last and is the only one with no trailing AND.
	    		mySQL += "tblIlac.GrubuID =( Select GrubuID from tblGrubu Where Grubu='" + strGrubu.replace("'", "''") + "') " ;
	    	}
	    	// With no criteria the query ends in "Where ", and its 6 characters are cut off.
	    	// Otherwise a trailing "AND " (4 characters) is cut. For example, with only firma "X"
	    	// the query ends "Firma ='X' AND ", which is trimmed before " Order by Adi" is added.
	    	if(mySQL.endsWith("Where ")) {
	    		mySQL = mySQL.substring(0,mySQL.length()-6);
	    	}
	    	
	    	if(mySQL.endsWith("AND ")) {
	    		mySQL = mySQL.substring(0,mySQL.length()-4);
	    	}

	    	mySQL += " Order by Adi";
            Cursor c = db.selectQuery(mySQL);
            ArrayList<ilactanaraitem> bulunanilaclar = new ArrayList<ilactanaraitem>();
            
            if (c != null && c.getCount() != 0) {
    		    // move focus to first row
    		    // will always return true since it has been checked
    		    // that there is at least one row. 
	       	    if(c.moveToFirst()) {
	       	    	do {
	       	    		ilactanaraitem ilactanaraitems = new ilactanaraitem();
	       	    		ilactanaraitems.IlacID = c.getString(c.getColumnIndex("_id"));
	       	    		ilactanaraitems.RuhsatAnaID = c.getString(c.getColumnIndex("RuhsatAnaID"));
	       	    		ilactanaraitems.Adi = c.getString(c.getColumnIndex("Adi"));
	       	    		// EtkiliMadde holds substance, amount and formulation joined by spaces for
	       	    		// display. EtkiliMaddeSade keeps the bare substance for the MRL screen.
	       	    		ilactanaraitems.EtkiliMadde = c.getString(c.getColumnIndex("EtkiliMadde")) + " " + 
	       	    									  c.getString(c.getColumnIndex("MaddeMiktari")) + " " + 
	       	    				                      c.getString(c.getColumnIndex("Formulasyon"));
	       	    		ilactanaraitems.Firma = c.getString(c.getColumnIndex("Firma"));
	       	    		ilactanaraitems.EtkiliMaddeSade = c.getString(c.getColumnIndex("EtkiliMadde")); 
	       	    		bulunanilaclar.add(ilactanaraitems);
	       	    	}
	       	    	while(c.moveToNext());
	       	    }
            }
            c.close();
           
            myilacadapter = new ilacadapter(this, bulunanilaclar);
            lvIlactanAra.setAdapter(myilacadapter);

	}
	    
	 /**
	  * Same character replacement as the search form's version. Here the output becomes a LIKE
	  * pattern, so a letter such as "Ü" or "U" matches any single character in that position.
	  */
	 String CriteriaFilter (String Criteria)
	 {
			return Criteria.replaceAll("İ", "_")
				.replaceAll("I", "_")
				.replaceAll("U", "_")
				.replaceAll("Ü", "_")
				.replaceAll("ı", "_")
				.replaceAll("i", "_")
				.replaceAll("u", "_")
				.replaceAll("ü", "_")
				.replaceAll("-", "_")
				.replaceAll(" ", "_")
				.replaceAll("Ş", "_")
				.replaceAll("ş", "_");

	 }
	 
}
