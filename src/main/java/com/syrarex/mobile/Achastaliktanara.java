/*
 * Builds the disease search form and hands its criteria to Achastaliktanarasonuc. onCreate fills
 * the crop and firm spinners from the database, each with a blank first choice that means no
 * filter. One image button opens a dialog that lists every active ingredient with a live filter
 * and stores the picked row in selecteditem. The other opens a dialog of Latin names, filtered
 * through getLatinceler, and writes the pick into tvLatince. The search button reads these fields,
 * the typed disease name and the weed checkbox when clicked, and sends them as intent extras.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

public class Achastaliktanara extends Activity {
	
	/**
	 * Created in onCreate after the search listener is attached; the dialogs and getLatinceler use
	 * it only later, when the user acts.
	 */
	DatabaseAdapter db;
    Spinner spBitki, spFirma;
    TextView tvAktifMadde,tvLatince;
    ImageButton ibAktifMaddeBul, ibLatince;
    CheckBox chkYabanciOt;
    Button btnSorgula;
	
    /**
     * Rebuilt each time the active ingredient dialog opens; that dialog's search watcher and its
     * click handler both use the current one.
     */
    aktifmaddeleradapter myaktifmaddeadapter = null;
    /**
     * Stays null until a row is picked in the dialog, and the search button then sends empty
     * aktifmadde and maddemiktari extras.
     */
    aktifmaddeitem selecteditem = null;
    
    /**
     * Last Latin name picked in the dialog; the search button reads tvLatince instead, which holds
     * the same text.
     */
    String selectedlatince = "";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lythastaliktanara);
        
        spBitki = (Spinner)findViewById(R.id.spBitki2);
        spFirma = (Spinner)findViewById(R.id.spFirma2);
        tvAktifMadde = (TextView)findViewById(R.id.tvAktifMadde2); 
        tvLatince = (TextView)findViewById(R.id.tvLatince);
        chkYabanciOt = (CheckBox)findViewById(R.id.chkYabanciot);
        btnSorgula = (Button)findViewById(R.id.btnSorgula2);
		ibAktifMaddeBul = (ImageButton)findViewById(R.id.ibAktifMaddeBul2);
		ibLatince = (ImageButton)findViewById(R.id.ibLatince);
        
		// Values are read when the button is pressed, so choices made later in the dialogs or
		// spinners are included.
		btnSorgula.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getBaseContext(), Achastaliktanarasonuc.class);
		        intent.putExtra("hastalik", ((EditText)findViewById(R.id.txtHastalikadi)).getText().toString());

		        if (selecteditem == null)
		        	intent.putExtra("aktifmadde", "");
		        else
		        	intent.putExtra("aktifmadde", selecteditem.AktifMadde);
		        
		        if (selecteditem == null)
		        	intent.putExtra("maddemiktari", "");
		        else
		        	intent.putExtra("maddemiktari", selecteditem.Miktari);
		        
		        // Column 1 is the Bitki text of the selected spinner row; the blank first row
		        // sends "", which the result screen treats as no crop filter.
		        intent.putExtra("bitki", ((Cursor)spBitki.getSelectedItem()).getString(1).toString());
		        intent.putExtra("firma", ((Cursor)spFirma.getSelectedItem()).getString(1).toString());
		        intent.putExtra("latince", tvLatince.getText().toString());
		        intent.putExtra("yabanciot", chkYabanciOt.isChecked());
		        startActivity(intent);

			    }
			});
		
		db = new DatabaseAdapter(getBaseContext());
		
		// The union adds a blank row with _id 0 that sorts ahead of non-empty names. Every real
		// crop gets _id 1, because the adapter needs an _id column but the shown code never reads
		// the id.
		Cursor c = db.selectQuery("Select 0 as _id,'' as Bitki Union SELECT 1 as _id, Bitki FROM tblRuhsat Group by Bitki Order by Bitki");
		String[] from = {"Bitki"};
		int[] to = { android.R.id.text1 };
		SimpleCursorAdapter sca = new SimpleCursorAdapter(this, android.R.layout.simple_spinner_item, c, from, to, 0);
		sca.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spBitki.setAdapter(sca);
		
		// Real firms keep their FirmaID as _id, and the blank row gets 0.
		c = db.selectQuery("Select 0 as _id,'' as Firma Union SELECT  FirmaID as _id,Firma FROM tblFirma Order by Firma");
		String[] from1= {"Firma"};
		int[] to1 = { android.R.id.text1 };
		SimpleCursorAdapter scaFirma = new SimpleCursorAdapter(this, android.R.layout.simple_spinner_item, c, from1, to1, 0);
		scaFirma.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spFirma.setAdapter(scaFirma);
		
		
		ibAktifMaddeBul.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) {
				
				LayoutInflater li = LayoutInflater.from(Achastaliktanara.this);
                View prompt = li.inflate(R.layout.lytaktifmaddeler, null);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Achastaliktanara.this);
                alertDialogBuilder.setView(prompt);
                alertDialogBuilder.setTitle("Aktif Maddeler");
                
            	// Loads every active ingredient row each time the dialog opens, so the list shows
            	// the table as it is at that moment.
            	String mySQL = "SELECT RuhsatAnaID as _id, EtkiliMadde,MaddeMiktari,Formulasyon from tblRuhsatAna Order by EtkiliMadde";
                Cursor c = db.selectQuery(mySQL);
                ArrayList<aktifmaddeitem> bulunanmaddeler = new ArrayList<aktifmaddeitem>();
                if (c != null) {
                	if (c.getCount() != 0)
                		if (c.moveToFirst())
                			do {
                				aktifmaddeitem aktifmaddeitems = new aktifmaddeitem();
                				aktifmaddeitems.ID = c.getString(c.getColumnIndex("_id"));
                				aktifmaddeitems.AktifMadde = c.getString(c.getColumnIndex("EtkiliMadde"));
                				aktifmaddeitems.Miktari = c.getString(c.getColumnIndex("MaddeMiktari"));
                				aktifmaddeitems.Formulasyon = c.getString(c.getColumnIndex("Formulasyon"));
                				bulunanmaddeler.add(aktifmaddeitems);
                		} while (c.moveToNext());
                }
                c.close();
                
    			final ListView lvaktifmaddeler = (ListView) prompt.findViewById(R.id.lvaktifmaddeler);
    			EditText inputSearch = (EditText) prompt.findViewById(R.id.etAktifMadde);
    			myaktifmaddeadapter = new aktifmaddeleradapter(Achastaliktanara.this, bulunanmaddeler);

    			lvaktifmaddeler.setAdapter(myaktifmaddeadapter);
    			
    			inputSearch.addTextChangedListener(new TextWatcher() {
    				public void onTextChanged(CharSequence cs, int arg1, int arg2,
    						int arg3) {
    					// CriteriaFilter turns letters that Turkish text spells in several ways
    					// into "_" before the text reaches the adapter's filter.
    					String myregex = CriteriaFilter(cs.toString());
 
    						myaktifmaddeadapter.getFilter().filter(myregex);
    						myaktifmaddeadapter.notifyDataSetChanged();
    				}

    				public void beforeTextChanged(CharSequence arg0, int arg1,int arg2, int arg3) {
    				}

    				public void afterTextChanged(Editable arg0) {
    				}
    			});
                
                // The dialog is created and shown before the item click handler is attached,
                // because that handler must hold the final dialog to close it after a pick.
                final AlertDialog dialog = alertDialogBuilder.create();
                dialog.show();
                lvaktifmaddeler.setClickable(true);
                
                lvaktifmaddeler.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
           			 
                    	selecteditem = myaktifmaddeadapter.getItem(position);
                    	// The label shows name, amount and formulation, but only name and amount
                    	// are sent with the search.
                    	tvAktifMadde.setText(selecteditem.AktifMadde + " " + selecteditem.Miktari + " " + selecteditem.Formulasyon);

                    	dialog.cancel();
                    }
                });            		
			}
		});
		
		
		
		
		
		
		ibLatince.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) {
				
				LayoutInflater li = LayoutInflater.from(Achastaliktanara.this);
                View prompt = li.inflate(R.layout.lytlatinceler, null);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Achastaliktanara.this);
                alertDialogBuilder.setView(prompt);
                alertDialogBuilder.setTitle("Latince");
                
            	// Every row gets _id 0 because the adapter needs that column; this is the same
            	// query getLatinceler runs for an empty filter.
            	String mySQL = "Select 0 as _id, Upper(Latince) as Latince from tblRuhsat Group by Latince Order by Latince";
                Cursor c = db.selectQuery(mySQL);
				String[] from = {"Latince"};
				int[] to = { android.R.id.text1 };
				final SimpleCursorAdapter scaLatince = new SimpleCursorAdapter(Achastaliktanara.this, android.R.layout.simple_list_item_1,  c, from, to, 0);

    			final ListView lvLatince = (ListView) prompt.findViewById(R.id.lvlatinceler);
    			EditText inputSearch = (EditText) prompt.findViewById(R.id.etLatince);
    			lvLatince.setAdapter(scaLatince);
    			lvLatince.setFastScrollEnabled(true);
    	        lvLatince.setTextFilterEnabled(true);
				
    			inputSearch.addTextChangedListener(new TextWatcher() { 
    				public void onTextChanged(CharSequence s, int arg1, int arg2,
    						int arg3) {
    				}

    				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    				}

    				// Filtering runs after each edit. The filter calls the query provider set
    				// below, so each keystroke runs a new database query through getLatinceler.
    				public void afterTextChanged(Editable s) {
            	        scaLatince.getFilter().filter(s.toString()); 
    				}
    			});
    			
    			
    			// Set before the dialog is shown, so it is in place before any text can be typed.
    			scaLatince.setFilterQueryProvider(new FilterQueryProvider() {
			            public Cursor runQuery(CharSequence constraint) {
			                return getLatinceler(constraint);
			            }
    			 });			
                
                final AlertDialog dialog = alertDialogBuilder.create();
                dialog.show();
                lvLatince.setClickable(true);
                
                lvLatince.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    	
                    	// Rows of simple_list_item_1 are plain TextViews, so the clicked view's
                    	// text is the upper-cased Latin name.
                    	selectedlatince = ((TextView)view).getText().toString();
                    	tvLatince.setText(selectedlatince);

                    	dialog.cancel();
                    }
                });              		
			}
		});		
    }
	
	
	
	
	/**
	 * Replaces I/İ/ı/i, U/Ü/u/ü, Ş/ş, hyphen and space with "_", which LIKE reads as any single
	 * character, so "şeker pancarı" becomes "_eker_pancar_" with each of those letters matched
	 * loosely. The other letters are left as they are.
	 */
	String CriteriaFilter(String Criteria)
	{
		String tmpCriteria = Criteria;
		
		// Each step writes only "_", which no later pattern matches, so the order of the
		// replacements does not change the result.
		tmpCriteria = tmpCriteria.replaceAll("İ", "_");
		tmpCriteria = tmpCriteria.replaceAll("I", "_");
		tmpCriteria = tmpCriteria.replaceAll("U", "_");
		tmpCriteria = tmpCriteria.replaceAll("Ü", "_");
		tmpCriteria = tmpCriteria.replaceAll("ı", "_");
		tmpCriteria = tmpCriteria.replaceAll("i", "_");
		tmpCriteria = tmpCriteria.replaceAll("u", "_");
		tmpCriteria = tmpCriteria.replaceAll("ü", "_");			
		tmpCriteria = tmpCriteria.replaceAll("-", "_");
		tmpCriteria = tmpCriteria.replaceAll(" ", "_");
		tmpCriteria = tmpCriteria.replaceAll("Ş", "_");	
		tmpCriteria = tmpCriteria.replaceAll("ş", "_");	
		
		return tmpCriteria;
	}


    /**
     * The adapter's filter calls this for each constraint. An empty constraint gives the full
     * list, and any other keeps rows whose Latince matches LIKE '%text%'.
     */
    public Cursor getLatinceler(CharSequence constraint) {
    	
    	if (constraint == null || constraint.length() == 0) {
    		return db.selectQuery("Select 0 as _id, Upper(Latince) as Latince from tblRuhsat Group by Latince Order by Latince");
    	}
    	else {
    		// Escape single quotes so typed text stays inside the SQL literal
    		return db.selectQuery("Select 0 as _id, Upper(Latince) as Latince from tblRuhsat Where Latince like '%" + constraint.toString().replace("'", "''") +"%' Group by Latince Order by Latince");
    	}
        
    }

	
	
	
	
	
	
}
