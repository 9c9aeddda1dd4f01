/*
 * Lists the distinct crop and disease pairs that match the criteria sent by the search form.
 * suckdatas reads the extras, builds one WHERE clause from the non-empty ones, queries tblRuhsat
 * and passes the rows to the list adapter. Tapping a row stores it in selecteditem and opens a
 * context menu whose three choices read that field. They show the licensed drugs for the pair,
 * show pictures of the pair, or reopen this screen to list the other crops that have the disease.
 */
package com.syrarex.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

public class Achastaliktanarasonuc extends Activity {
	
	DatabaseAdapter db;
	ListView lvHastaliktanAra = null;
	hastalikadapter myhastalikadapter = null;
	/**
	 * Set just before the context menu opens, so the menu handlers see the row that was tapped.
	 */
	hastaliktanaraitem selecteditem = null;
	
	/**
	 * Item ids shared by onCreateContextMenu and the switch in onContextItemSelected.
	 */
	final int MENU_RUHSATLI = 1, MENU_RESIM = 2, MENU_DIGER = 3;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lythastaliktanarasonuc);

		lvHastaliktanAra = (ListView) findViewById(R.id.lvhastaliktanarasonuc);

		// Also creates db, which the picture choice of the menu queries later.
		suckdatas();

		
		lvHastaliktanAra.setClickable(true);
		
		lvHastaliktanAra.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                
            	selecteditem = myhastalikadapter.getItem(position);
            	// A plain item tap does not open a context menu by itself, so the list is
            	// registered and the menu is opened directly.
            	registerForContextMenu(lvHastaliktanAra);
 
            	openContextMenu(lvHastaliktanAra);
            }});
    }
	
	
	//Hasstalıkla ıgılı menu olustur
    @Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
    	menu.setHeaderTitle("Bu hastalık için");
	    menu.add(0, MENU_RUHSATLI, 0, "Ruhsatlı İlaçlar");
	    menu.add(0, MENU_RESIM, 0, "Hastalık Resimleri");
	    menu.add(0, MENU_DIGER, 0, "Görüldüğü Diğer Bitkiler");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			
			//Bitki ve hastalığa gore ruhsatlı ılacları getir
			case MENU_RUHSATLI:		            			
				Intent intent1 = new Intent(getBaseContext(), Acruhsatliilaclar.class);
			    intent1.putExtra("bitki", selecteditem.Bitki);
			    intent1.putExtra("hastalik", selecteditem.Hastalik);
			    startActivity(intent1);
				break;
			
			case MENU_RESIM:
				String strResim = "";
				// Grouped by Resim, but only the first row's value is used.
				String mySQL = "Select Resim from tblRuhsat Where Bitki='" + sqlText(selecteditem.Bitki) + "' and Hastalik = '" + sqlText(selecteditem.Hastalik) + "' Group by Resim";
			    Cursor c = db.selectQuery(mySQL);
				
				if (c != null) {
			        if (c.getCount() != 0)
			            if (c.moveToFirst())
			            		strResim = c.getString(c.getColumnIndex("Resim"));
			    }
			    c.close();
			    
				// isEmpty covers both a null Resim column and the case where no row matched.
				if (!TextUtils.isEmpty(strResim))
				{
					Intent intent4 = new Intent(getBaseContext(), Acresimslider.class);
				    intent4.putExtra("resim", strResim);
				    intent4.putExtra("bitki", selecteditem.Bitki);
				    intent4.putExtra("hastalik", selecteditem.Hastalik);
				    startActivity(intent4);
				}
				else
					msgbox("Resim", "Bu konuyla ilgili resim bulunamadı!");
			    break;
				
			//Hastalığın görüldüğü diğer bitkiler: bu ekran, yalnız hastalık adıyla ve yabancı otlar dahil
			case MENU_DIGER:
				Intent intent5 = new Intent(getBaseContext(), Achastaliktanarasonuc.class);
				intent5.putExtra("hastalik", selecteditem.Hastalik);
				// suckdatas calls length() on each of these strings, so each must be present and
				// non-null; "" turns its filter off.
				for (String extra : new String[] {"firma", "aktifmadde", "maddemiktari", "bitki", "latince"})
					intent5.putExtra(extra, "");
				intent5.putExtra("yabanciot", true);
				startActivity(intent5);
				break;
			}
		// Called for every menu choice.
		return super.onContextItemSelected(item);

	}	

    public void msgbox(final String title, final String message)
    {

			// Posted to the UI thread so the dialog can be shown from whatever thread calls
			// msgbox.
			Achastaliktanarasonuc.this.runOnUiThread(new Runnable() {
			    public void run() {
			    	AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(Achastaliktanarasonuc.this);
			    	dlgAlert.setMessage(message);
					dlgAlert.setTitle(title);
					dlgAlert.setPositiveButton("Tamam", null);
					dlgAlert.setCancelable(true);
					dlgAlert.show();
			    }
			});

    }
    
    
    
    
    
	//Listview`e veri çekmek için oluşturulmuş method
	void suckdatas()
	{
		db = new DatabaseAdapter(getBaseContext());
		
	    // Each filter appends its condition followed by "AND ", and the trailing text is trimmed
	    // after all filters are added.
	    String mySQL = "SELECT tblRuhsat.Bitki, tblRuhsat.Hastalik FROM tblRuhsat Where ";
		String strFirma = "", strHastalik = "", strAktifMadde = "", strBitki = "", strMaddeMiktari = "", strLatince="";
		boolean bYabanciOt=false;
			
	    Bundle extras =  getIntent().getExtras();
	    if (extras != null)
	    {
	    	strFirma =extras.getString("firma");
	    	strHastalik =extras.getString("hastalik");
	    	strAktifMadde = extras.getString("aktifmadde");
	    	strMaddeMiktari = extras.getString("maddemiktari");
	    	strBitki = extras.getString("bitki");
	    	bYabanciOt =  extras.getBoolean("yabanciot");
	    	strLatince =  extras.getString("latince");
	    }
		
	    // Typed disease name: escape single quotes so it stays inside the SQL literal
	    if (strHastalik.length() >0)
	    	mySQL = mySQL + "Hastalik  Like '" + CriteriaFilter(strHastalik).replace("'", "''") + "%' AND ";
	    
	    // The active ingredient is matched as a prefix, through its EtkiliMaddeID in
	    // tblEtkiliMadde.
	    if (strAktifMadde.length() > 0)
	    	mySQL = mySQL + "EtkiliMaddeID in (Select EtkiliMaddeID from tblEtkiliMadde Where EtkiliMadde Like '" + sqlText(CriteriaFilter(strAktifMadde)) + "%') AND ";
	    
	    // The crop is matched anywhere in the name, with the loose letters from CriteriaFilter.
	    if (strBitki.length() > 0)
	    	mySQL = mySQL + "bitki like '%" + sqlText(CriteriaFilter(strBitki)) + "%' AND ";

	    // The amount must match exactly.
	    if (strMaddeMiktari.length() > 0)
	    	mySQL = mySQL + "RuhsatAnaID in (Select RuhsatAnaID FROM tblRuhsat Where MaddeMiktari = '" + sqlText(strMaddeMiktari) + "') AND ";
	    
	    // The firm is given by name and resolved to its FirmaID.
	    if (strFirma.length() > 0)
	    	mySQL = mySQL + "RuhsatAnaID in (Select RuhsatAnaID from tblIlac Where FirmaID=(Select FirmaID from tblFirma Where Firma ='" + sqlText(strFirma) + "')) AND ";
	    
	    // Weed records are left out unless the checkbox was set.
	    if (!bYabanciOt)
	    	mySQL = mySQL + "YabanciOt =0 AND ";
	    
	    // Last clause, so it ends without AND.
	    if (strLatince.length() > 0)
	    	mySQL = mySQL + "Latince = '" + sqlText(strLatince) + "' ";
	    
	    // With no conditions the query ends in "Where ", and six characters are cut off; otherwise
	    // a trailing "AND " of four is cut. For example, setting only the weed filter gives "...
	    // Where YabanciOt =0 AND ", which is trimmed to "... Where YabanciOt =0 ".
	    if (mySQL.endsWith("Where "))
	    	mySQL = mySQL.substring(0, mySQL.length()-6);
	    
	    if (mySQL.endsWith("AND "))
	    	mySQL = mySQL.substring(0, mySQL.length()-4);
	    
	    // Grouping makes each crop and disease pair appear once.
	    mySQL = mySQL + " GROUP BY Bitki,Hastalik  ORDER BY Bitki, Hastalik";
		
		
		Cursor c = db.selectQuery(mySQL);
		ArrayList<hastaliktanaraitem> bulunanhastaliklar = new ArrayList<hastaliktanaraitem>();
		
		if (c != null) {
            if (c.getCount() != 0)
                if (c.moveToFirst())
                        do {
                            hastaliktanaraitem hastaliktanaraitems = new hastaliktanaraitem();
   	    		         
                            hastaliktanaraitems.Bitki = c.getString(c.getColumnIndex("Bitki"));
                            hastaliktanaraitems.Hastalik = c.getString(c.getColumnIndex("Hastalik"));
                            bulunanhastaliklar.add(hastaliktanaraitems);
   	    		        
                    } while (c.moveToNext());
        }
		c.close();
		
		myhastalikadapter = new hastalikadapter(this, bulunanhastaliklar);
		lvHastaliktanAra.setAdapter(myhastalikadapter);
		lvHastaliktanAra.setFastScrollEnabled(true);
    }
	
	
	
	
	
	/**
	 * Doubles single quotes so a value stays inside its quoted literal: "a'b" becomes "a''b".
	 */
	private static String sqlText(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Uses the same replacements as the search form: each Turkish letter with several spellings,
	 * the hyphen and the space become "_". For example, "kök çürüklüğü" gives "kök_ç_r_kl_ğ_" for
	 * LIKE.
	 */
	String CriteriaFilter(String Criteria)
	{
		String tmpCriteria = Criteria;
		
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
	
}
