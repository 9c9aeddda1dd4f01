/*
 * Search form that gathers drug name, crop, company, group and active-substance criteria and
 * starts Acilactanarasonuc with them as string extras. onCreate fills the name and crop
 * autocomplete lists and both spinners from the database, then wires two buttons. The image button
 * opens a dialog listing active substances with a live text filter; picking one stores it in
 * selecteditem and shows it in tvAktifMadde. The query button reads selecteditem, the text fields
 * and the spinners' current cursor rows. selecteditem is a field, so the last pick stays in effect
 * until another one is chosen.
 */
package com.syrarex.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class Acilactanara extends Activity {
	AutoCompleteTextView acIlaclar;
	AutoCompleteTextView acBitkiler;
	Spinner spFirma;
	Spinner spGrubu;
	Button btnSorgula;
	TextView tvAktifMadde;
	DatabaseAdapter db;
	ImageButton ibAktifMaddeBul;
	aktifmaddeleradapter myaktifmaddeadapter = null;
	/**
	 * Holds the substance picked in the dialog; it stays null until the first pick, and the query
	 * button checks it for that case.
	 */
	aktifmaddeitem selecteditem = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.lytilactanara);
	        acBitkiler = (AutoCompleteTextView) findViewById(R.id.acBitki);
	        spFirma = (Spinner) findViewById(R.id.spFirma);
	        spGrubu = (Spinner) findViewById(R.id.spGrubu);
	        tvAktifMadde = (TextView) findViewById(R.id.tvAktifMadde);
	        acIlaclar= (AutoCompleteTextView) findViewById(R.id.txtIlacAdi);
	        btnSorgula = (Button) findViewById(R.id.btnSorgula);
	        ibAktifMaddeBul = (ImageButton) findViewById(R.id.ibAktifMaddeBul);
            btnSorgula.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	Intent intent = new Intent(getBaseContext(),Acilactanarasonuc.class);
                	EditText ilacadi  = (EditText) findViewById(R.id.txtIlacAdi);
                	intent.putExtra("ilacadi", ilacadi.getText().toString());
                	// With no substance picked, both aktifmadde and maddemiktari are sent as empty
                	// strings, and the result screen adds a condition only for non-empty values.
                	if(selecteditem == null) {
                    	intent.putExtra("aktifmadde", "");     		
                	}
                	else {
                    	intent.putExtra("aktifmadde", selecteditem.AktifMadde);     		
                	}
                	
                	if(selecteditem == null) {
                    	intent.putExtra("maddemiktari", "");     		
                	}
                	else {
                    	intent.putExtra("maddemiktari", selecteditem.Miktari);     		
                	}
                	
                	
                	intent.putExtra("bitki", acBitkiler.getText().toString());
                	// Each spinner item is a row of its cursor. Column 1 holds the Firma or Grubu
                	// text, because column 0 is _id. The blank first row lets the user leave the
                	// criterion unset, which sends "".
                	Cursor selectcursor = (Cursor) spFirma.getSelectedItem();
                	intent.putExtra("firma", selectcursor.getString(1).toString());
                	              	
                	selectcursor = (Cursor) spGrubu.getSelectedItem();
                	intent.putExtra("grubu", selectcursor.getString(1).toString());

                	
	               	startActivity(intent);
                }
            });
	        db = new DatabaseAdapter(getBaseContext());

	        List<String> items = new ArrayList<String>();
            // Every row gets the constant 1 as _id; only Adi is read into the suggestion list.
            Cursor c = db.selectQuery("SELECT 1 as _id, Adi FROM tblIlac Order by Adi");
            
            if (c != null && c.getCount() != 0) {
    		    // move focus to first row
    		    // will always return true since it has been checked
    		    // that there is at least one row. 
	       	    if(c.moveToFirst()) {
	       	    	do {
		    	        items.add(c.getString(c.getColumnIndex("Adi")));
	       	    	}
	       	    	while(c.moveToNext());
	       	    }
            }
            c.close();
	        
	        
	        
	        ArrayAdapter<String> adapter = new ArrayAdapter<String> (this,android.R.layout.simple_list_item_1, items);
	        acIlaclar.setAdapter(adapter);
	         
	        List<String> items1 = new ArrayList<String>();
            // Group by Bitki yields one suggestion per distinct crop name.
            c = db.selectQuery("SELECT 1 as _id, Bitki FROM tblRuhsat Group by Bitki Order by Bitki");
            
            if (c != null && c.getCount() != 0) {
    		    // move focus to first row
    		    // will always return true since it has been checked
    		    // that there is at least one row. 
	       	    if(c.moveToFirst()) {
	       	    	do {
		    	        items1.add(c.getString(c.getColumnIndex("Bitki")));
	       	    	}
	       	    	while(c.moveToNext());
	       	    }
            }
            c.close();
            
            ArrayAdapter<String> bitkiadapter = new ArrayAdapter<String> (this,android.R.layout.simple_dropdown_item_1line, items1);
            acBitkiler.setAdapter(bitkiadapter);
            
            // The Union adds a row with id 0 and an empty name. Order by applies to the whole
            // union, so the empty name sorts first and is the spinner's default. This cursor is
            // not closed here because SimpleCursorAdapter keeps reading from it.
            c = db.selectQuery("Select 0 as _id,'' as Firma Union SELECT  FirmaID as _id,Firma FROM tblFirma Order by Firma");
	        String[] from = new String[] {"Firma"};
	        int[] to = new int[] {android.R.id.text1};
	        SimpleCursorAdapter scaFirma = new SimpleCursorAdapter(this, android.R.layout.simple_spinner_item, c, from , to, 0);
	        scaFirma.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        spFirma.setAdapter(scaFirma);

            c = db.selectQuery("Select 0 as _id,'' as Grubu Union SELECT  GrubuID as _id,Grubu FROM tblGrubu Order by Grubu");
            String[] from1 = new String[] {"Grubu"};
            int[] to1 = new int[] {android.R.id.text1};
            SimpleCursorAdapter scaGrubu = new SimpleCursorAdapter(this, android.R.layout.simple_spinner_item, c, from1 , to1, 0);
            scaGrubu.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spGrubu.setAdapter(scaGrubu);
            // Each click queries the database again, builds a new aktifmaddeleradapter and
            // replaces the field, so the text watcher and item listener act on the adapter for the
            // current dialog.
            ibAktifMaddeBul.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	LayoutInflater li = LayoutInflater.from(Acilactanara.this);
            		View promptsView = li.inflate(R.layout.lytaktifmaddeler, null);
            		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
            		Acilactanara.this);
            		alertDialogBuilder.setView(promptsView);
            		alertDialogBuilder.setTitle("Aktif Maddeler");
            		
            		String mySQL = "SELECT RuhsatAnaID as _id, EtkiliMadde,MaddeMiktari,Formulasyon from tblRuhsatAna Order by EtkiliMadde";
            		Cursor c = db.selectQuery(mySQL);
                    ArrayList<aktifmaddeitem> bulunanmaddeler = new ArrayList<aktifmaddeitem>();
                    
                    if (c != null && c.getCount() != 0) {
            		    // move focus to first row
            		    // will always return true since it has been checked
            		    // that there is at least one row. 
    	       	    	if(c.moveToFirst()) {
    	       	    		do {
    	       	    			aktifmaddeitem aktifmaddeitems = new aktifmaddeitem();
    	       	    			aktifmaddeitems.ID = c.getString(c.getColumnIndex("_id"));
    	       	    			aktifmaddeitems.AktifMadde = c.getString(c.getColumnIndex("EtkiliMadde"));
    	       	    			aktifmaddeitems.Miktari = c.getString(c.getColumnIndex("MaddeMiktari"));
    	       	    			aktifmaddeitems.Formulasyon = c.getString(c.getColumnIndex("Formulasyon"));
    	       	    			bulunanmaddeler.add(aktifmaddeitems);
    	       	    		}
    	       	    		while(c.moveToNext());
    	       	    	}
                    }
            		c.close();
            		ListView lvaktifmaddeler = (ListView) promptsView.findViewById(R.id.lvaktifmaddeler);
            		final EditText inputSearch = (EditText) promptsView.findViewById(R.id.etAktifMadde);
                    
                    myaktifmaddeadapter = new aktifmaddeleradapter(Acilactanara.this, bulunanmaddeler);
                    lvaktifmaddeler.setAdapter(myaktifmaddeadapter);
                    
            		inputSearch.addTextChangedListener(new TextWatcher() {
            			public void onTextChanged(CharSequence cs, int arg1, int arg2,int arg3) {
            				// Typed text is passed through CriteriaFilter before it reaches the
            				// adapter's filter, and the list is then told to refresh.
            				String myregex = CriteriaFilter(cs.toString());
            				myaktifmaddeadapter.getFilter().filter(myregex);
            				myaktifmaddeadapter.notifyDataSetChanged();
            				    				
            			}
            			public void beforeTextChanged(CharSequence arg0, int arg1,int arg2, int arg3) {
            						
            			}

            			public void afterTextChanged(Editable arg0) {

            			}
            		});
            		
            		
            			
            		// create alert dialog
            		final AlertDialog dialog = alertDialogBuilder.create();
            		// show it
            		dialog.show();
            		lvaktifmaddeler.setClickable(true);
            		lvaktifmaddeler.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            		     public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            		    	 // position is looked up in myaktifmaddeadapter. The chosen item is
            		    	 // stored for the query button and shown as substance, amount and
            		    	 // formulation. The dialog is then closed.
            		    	 selecteditem = myaktifmaddeadapter.getItem(position);
            		    	 tvAktifMadde.setText(selecteditem.AktifMadde + " " + selecteditem.Miktari + " " + selecteditem.Formulasyon);
            		    	 dialog.cancel();
            		     }
            		});

                }
            });
            
            
	 }

	    
	 /**
	  * Replaces each listed character with an underscore: dotted and dotless I, U and Ü in both
	  * cases, Ş in both cases, the hyphen and the space. For example, "Şu-İ" becomes "____". All
	  * other characters pass through unchanged.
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
