/*
 * Shows the label details of one licensed active-ingredient record whose RuhsatAnaID arrives in
 * the launching intent. onCreate reads the active ingredient name from the extras and masks it
 * when the licence check fails. It then runs two queries on that ID. The first fills the usage,
 * mode of action, mixability, toxicity, environmental effect and antidote texts, and the second
 * shows the name and firm of the drug flagged Orjinal=1. Only the first row of each query is
 * shown.
 */
package com.syrarex.mobile;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.TextView;

public class Acetiketbilgileri extends Activity
{
	DatabaseAdapter db;
	/**
	 * Starts false and is set only in onCreate, where a licence status below 60 makes it true.
	 */
	private Boolean Lisansli = false;
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lytetiketbilgileri);
		
		TextView lblEtkiliMadde = (TextView)findViewById(R.id.lblEtkiliMadde);
		TextView lblOrjinalIlac = (TextView)findViewById(R.id.lblOrjinalIlac);
		TextView lblEtkiSekli = (TextView)findViewById(R.id.lblEtkiSekli);
		TextView lblKullanimi = (TextView)findViewById(R.id.lblKullanimi);
		TextView lblKarisabilirlik = (TextView)findViewById(R.id.lblKarisabilirlik);
		TextView lblZehirlilik	= (TextView)findViewById(R.id.lblZehirlilik);
		TextView lblCevreyeEtkisi = (TextView)findViewById(R.id.lblCevreyeEtkisi);
		TextView lblAntidotu = (TextView)findViewById(R.id.lblAntidotu);
		
		db = new DatabaseAdapter(getBaseContext());
		String strRuhsatID = "";
		Cursor c;
		
		LicenceStatus LS = new LicenceStatus(getBaseContext());
		if (LS.getLicenceStatus() < 60)
			Lisansli = true;
		
		Bundle extras =  getIntent().getExtras();
		if (extras != null)
		{
			strRuhsatID = extras.getString("RuhsatAnaID");
			
			if (Lisansli)
				lblEtkiliMadde.setText(extras.getString("EtkiliMadde"));
			else
				lblEtkiliMadde.setText(HideEtkili(extras.getString("EtkiliMadde")));
		}
		
		// The ID goes through sqlValue, so an ID absent from the extras becomes '' and the query
		// returns no rows.
		c = db.selectQuery("Select * from tblRuhsatAna Where RuhsatAnaID=" + sqlValue(strRuhsatID));
		if (c != null)
		{
			if (c.getCount() != 0)
				if (c.moveToFirst())
				{
					lblKullanimi.setText(c.getString(c.getColumnIndex("Aciklama")));
					lblEtkiSekli.setText(c.getString(c.getColumnIndex("EtkiSekli")));
					lblKarisabilirlik.setText(c.getString(c.getColumnIndex("Karisabilirlik")));
					lblZehirlilik.setText(c.getString(c.getColumnIndex("Zehirlilik")));
					lblCevreyeEtkisi.setText(c.getString(c.getColumnIndex("CevreyeEtkisi")));
					lblAntidotu.setText(c.getString(c.getColumnIndex("Antidotu")));
				}
		}
		c.close();

		c = db.selectQuery("SELECT tblIlac.IlacID as _id,tblFirma.Firma, tblIlac.Adi FROM tblIlac INNER JOIN  tblFirma ON tblIlac.FirmaID = tblFirma.FirmaID Where Orjinal=1 And RuhsatAnaID=" + sqlValue(strRuhsatID));
		if (c != null)
		{
			if (c.getCount() != 0)
				if (c.moveToFirst())
					lblOrjinalIlac.setText(c.getString(c.getColumnIndex("Adi")) + "  (" +  c.getString(c.getColumnIndex("Firma"))  + ")");
		}
		c.close();

	}

	/**
	 * Digits-only input goes in bare and anything else as a quoted literal with doubled quotes:
	 * "42" gives 42, "a'b" gives 'a''b', and null gives ''.
	 */
	private static String sqlValue(String value)
	{
		if (value != null && value.matches("\\d+"))
			return value;
		return "'" + (value == null ? "" : value).replace("'", "''") + "'";
	}

	/**
	 * Masks only the ASCII capitals A to Z, so "GLIFOSAT 480" becomes "******** 480", while
	 * digits, lower case and letters such as Ş stay visible.
	 */
	String HideEtkili(String chr)
	{
		String tmpetkili = chr;
		
		tmpetkili = tmpetkili.replaceAll("[A-Z]", "*");
		
		return tmpetkili;
	}
	
}
