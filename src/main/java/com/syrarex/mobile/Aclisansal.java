/*
 * Checks a license on the server for the email and password in the form, then reports the result
 * in the status text. onCreate fills both fields from the saved "email" and "sifre" preferences
 * and wires the button. Each click starts a new thread that runs getLicenceData, which makes the
 * network call off the UI thread and posts every text change back through runOnUiThread. A license
 * that has not yet run out has its expiry time saved under "lisans".
 */
package com.syrarex.mobile;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Aclisansal extends Activity 
{
	/**
	 * Default shared preferences and a single editor, both taken in onCreate; getLicenceData
	 * writes through this editor from its worker thread.
	 */
	SharedPreferences app_preferences;
	SharedPreferences.Editor editor;
	Button btnLisansAl = null;
	ProgressBar pbLisansBar = null;
	EditText txtLisansEmail;
	EditText txtLisansSifre = null;
	TextView tvLicenceStatus = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lytlisansal);
		btnLisansAl = (Button)findViewById(R.id.btnLisansAl);
		btnLisansAl.setOnClickListener(myButtonHandler);
		txtLisansEmail = (EditText)findViewById(R.id.txtLisansEmail);
		txtLisansSifre = (EditText)findViewById(R.id.txtLisansSifre);
		pbLisansBar = (ProgressBar)findViewById(R.id.pbLisansBar);
		tvLicenceStatus = (TextView)findViewById(R.id.tvLicenceStatus);
		
		app_preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		editor = app_preferences.edit();
		txtLisansEmail.setText(app_preferences.getString("email", ""));
		txtLisansSifre.setText(app_preferences.getString("sifre", ""));
	}

	/**
	 * Each click starts its own thread, so repeated clicks send repeated requests.
	 */
	Button.OnClickListener myButtonHandler = new Button.OnClickListener(){
		@Override
		public void onClick(View v) {
			pbLisansBar.setVisibility(View.VISIBLE);
			Thread.yield();
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					getLicenceData();
				}
			}).start();

			pbLisansBar.setVisibility(View.GONE);
		}
	};
	
	/**
	 * Runs on the worker thread started by the click handler. The reply's first property is read
	 * as an expiry date in dd.MM.yyyy form. A parse failure, a network error, or a body that is
	 * not a SoapObject all end in the catch block, which shows the exception text.
	 */
	void getLicenceData()
	{
		SoapObject request = new SoapObject("http://tempuri.org/","mycheckmobilelicence"); 
		request.addProperty("email",txtLisansEmail.getText().toString());
		request.addProperty("sifre", txtLisansSifre.getText().toString());
		SoapSerializationEnvelope sse = new SoapSerializationEnvelope(SoapEnvelope.VER12);
		sse.dotNet = true;
		sse.setOutputSoapObject(request);
		HttpTransportSE aht = new HttpTransportSE("http://www.mobileservice.example/wsAddUser.asmx");
		aht.debug=true;
	    try {
	    	//Web servis çağırılıp dönen sonuç alınıyor.
	    	aht.call("http://tempuri.org/mycheckmobilelicence", sse);
	    	SoapObject resultstring = (SoapObject) sse.bodyIn;
			// ksoap2 prints an empty element as anyType{}, so both that and an empty string mean
			// no license record.
			String result = resultstring.getProperty(0).toString();
			
			//Dönen sonuç anyType ise veya boş ise dönüş bilgisi aktarılıp işlem iptal ediliyor.
			if (result.equals("anyType{}") || result.equals(""))
			{
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						tvLicenceStatus.setText("Lisans kaydınız bulunamadı. 555 000 0000 numaralı telefonu arayarak lisans satın alabilirsiniz.");
					}
				});
			}
			else
			{//Dönen sonuç lisans olduğunu gösteriyor. İşlenerek kalan gün belirleniyor.
				DateFormat formatter = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
				// The parsed date is midnight at the start of that day in the default time zone,
				// so on the expiry day itself the date already lies in the past and the expired
				// branch runs.
				Date date = (Date)formatter.parse(result);
			   	Date curDate = new Date(System.currentTimeMillis());
			    // Integer division truncates toward zero: 57 hours ahead gives 2 days, and 57
			    // hours behind gives -2, which the expired branch turns into 2.
			    long days = (date.getTime() - curDate.getTime()) / (24 * 60 * 60 * 1000);
			    if (date.after(curDate))
			    {//Eğer mevcut sistem tarihinden sonra ise tamam oluyor. Yoksa program lisansı sona ermiş oluyor.
			    	runOnUiThread(new Runnable() {
			    		
						@Override
						public void run() {
							tvLicenceStatus.setText("Tebrikler! Programınız başarılı şekilde lisanslanmıştır. Kalan lisans süreniz : " + String.valueOf(days) + " gündür.");
							tvLicenceStatus.setTextColor(getResources().getColor(R.color.darkblue));
						}
					});
			    	
			    	// Stored as epoch milliseconds only while the license is valid; an expired or
			    	// missing license leaves any earlier value in place.
			    	editor.putLong("lisans", date.getTime());
			    	editor.commit();
			    }
			    else
			    {
			    	final long ndays = days * -1;
			    	runOnUiThread(new Runnable() {
			    		
						@Override
						public void run() {
							tvLicenceStatus.setText("Malesef program lisans süreniz " + String.valueOf(ndays) + " gün önce dolmuştur. 555 000 0000 numaralı telefonu arayarak lisans satın alabilirsiniz.");
							tvLicenceStatus.setTextColor(getResources().getColor(R.color.baslikkirmizi));
						}
					});
			    }
			}
	    } catch (final Exception e) {
	    	e.printStackTrace();
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					tvLicenceStatus.setText("Bir hata oluştu : " + e.toString() + " 555 000 0000 numaralı telefonu arayarak bilgi alabilirsiniz.");
				}
			});
	}
	}
}
