/*
 * Signs a user in against a SOAP service and prepares the local database file. When a user id is
 * already saved, onCreate skips the screen entirely. Otherwise it wires a login button, whose
 * click starts a thread running isuserexist, and a sign-up button. isuserexist sends the email and
 * password, turns the XML reply into records with decodeXML, and saves the first record's fields
 * to shared preferences before opening the main screen. At start, checkAndCreateDirectory decides
 * whether the database file under external storage is usable; if it is not, DownloadFileAsync
 * fetches the newest numbered .db file over FTP.
 */
package com.syrarex.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPFileFilter;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Aclogin extends Activity 
{
	EditText txtEmail;
	EditText txtSifre;
	SharedPreferences app_preferences;
	SharedPreferences.Editor editor;
	/**
	 * Saved user id; empty means nobody has signed in yet, and isuserexist writes it under "id"
	 * after a successful login.
	 */
	private String UID = "";
	private String rootDir = Environment.getExternalStorageDirectory().toString();
	private String DB_NAME = "mydb.db";
	AlertDialog.Builder builder;
	ImageView ivGirisYap, ivYeniKayit = null;
	DatabaseAdapter db;
	int databaseVersion = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app_preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		editor = app_preferences.edit();
		UID = app_preferences.getString("id", UID);
		if (UID != null && !UID.isEmpty())
		{
			//Kimlik numarasının olduğu durumlarda doğrudan ana sayfaya yönlendirme yapılıyor.
			Intent intent = new Intent(this, Acmain.class);
			startActivity(intent);
			// Returning here matters: the rest of onCreate looks up views in a layout that was
			// never set for a signed-in user.
			finish();
			return;
		}
		
		setContentView(R.layout.lytlogin);
		txtEmail = (EditText)findViewById(R.id.txtLoginEmail);
		txtSifre = (EditText)findViewById(R.id.txtLoginSifre);
		builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setTitle("Kullanıcı Bilgileri");
		builder.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
        	  dialog.dismiss();
          }
      });
		
		ivGirisYap = (ImageView) findViewById(R.id.ivGirisYap);
		ivGirisYap.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) 
			{
				// A length check only: any entry shorter than 10 characters is rejected before any
				// network call.
				if (txtEmail.getText().length() < 10)
				{
					builder.setMessage("Girdiğiniz mail adresi geçerli bir mail adresi değildir. Lütfen mail adresinizi düzeltiniz.");
					builder.create().show();
					txtEmail.requestFocus();
					return;
				}
				//Kullanıcı mevcut mu değil mi kontrolü yapılıyor.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						isuserexist();
					}
				}).start();
				
			}
		});
		
		ivYeniKayit = (ImageView) findViewById(R.id.ivYeniKayit);
		ivYeniKayit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) 
			{
				Intent intent = new Intent(getBaseContext(), Acyeniuyelik.class);
				startActivity(intent);
			}
		});
		
		//Önce dizinin bulunup bulunmadığı kontrol ediliyor. Eğer dizin yok ise oluşturuluyor veridabanı var ise boyut kontrolü yapılıyor. Eğer boyut uymuyor ise bozuk veritabanının silinme işlemi gerçekleşiyor. Eğer; veritabanı
		//silindi veya hiç bulunmuyor ise veritabanı dosyası FTP üzerinden indiriliyor.
		if (!checkAndCreateDirectory())
		{
			// Version 0 means any numbered file on the server counts as newer. The lastupdate time
			// is written as soon as the task starts, before the download has run.
			new DownloadFileAsync().execute(0);
			SharedPreferences.Editor editor=app_preferences.edit();
			Date dt = new Date(System.currentTimeMillis());
			editor.putLong("lastupdate", dt.getTime());
			editor.commit();	
		}
	}
	
	//Dizin kontrolü yapılıyor. Varsa öncelikle veritabanı dosyasının bozulup bozulmadığı kontrol ediliyor. Bozuk olduğu durumda siliniyor.
	public boolean checkAndCreateDirectory()
	{
		// Returns true only when the folder already existed and holds a database file of at least
		// 100000 bytes. A freshly created folder, a missing file, or a smaller file (which is
		// deleted here) all return false and so trigger a download.
		boolean ret = false;
		File new_dir = new File( rootDir + "/syrarex/" );
		if( !new_dir.exists() )
		{
	        new_dir.mkdirs();
		}
		else
		{
			File file = new File(new_dir + "/" + DB_NAME);
			if (file.exists())
			{
				long fileSize = file.length();
				if (fileSize < 100000)
				{
					file.delete();					
				}
				else
				{
					ret = true;
				}
			}
		}
		return ret;
	}
	
	/**
	 * Runs on a worker thread. Exceptions from the call, the cast, and decodeXML's number parsing
	 * or substring bounds all land in the catch block and are shown as a toast on the UI thread.
	 */
	void isuserexist()
	{
		SoapObject request = new SoapObject("http://tempuri.org/","mygetUserInfoXML");
		request.addProperty("email",txtEmail.getText().toString());
		request.addProperty("sifre", txtSifre.getText().toString());
		SoapSerializationEnvelope sse = new SoapSerializationEnvelope(SoapEnvelope.VER12);
		sse.dotNet = true;
		sse.setOutputSoapObject(request);
		HttpTransportSE aht = new HttpTransportSE("http://mobileservice.example/wsAddUser.asmx");
		aht.debug=true;
		try 
		{
			aht.call("http://tempuri.org/mygetUserInfoXML", sse);
			SoapObject response = (SoapObject) sse.bodyIn;
			ArrayList<uyeleritem> uyeler = null;
			// A reply of 100 characters or fewer is taken to hold no user record; decoding is
			// skipped and the list stays null, so the wrong-credentials dialog appears.
			if (response.toString().length() > 100)
			{
				uyeler = decodeXML(response.toString());
			}
			if (uyeler == null || uyeler.isEmpty())
			{
				runOnUiThread(new Runnable() {
	                public void run() {                                     
				    	builder.setMessage("Hatalı mail adresi veya şifre girdiniz. Lütfen tekrar deneyiniz.");
						builder.create().show();
	                }
				});
			}
			else
			{
				// Only the first record is used. "email" and "sifre" are read back by the license
				// screen to prefill its form, and "id" is what onCreate checks on the next start.
				editor.putString("id", uyeler.get(0).id);
				editor.putString("email", uyeler.get(0).email);
				editor.putString("sifre", uyeler.get(0).sifre);
				editor.putString("adisoyadi", uyeler.get(0).adi);
				editor.putString("ilceid", uyeler.get(0).ilceid);				
				editor.putString("firma", uyeler.get(0).firma);
				editor.putString("telefon", uyeler.get(0).telefon);
				editor.putString("cep", uyeler.get(0).cep);
				editor.putString("adres", uyeler.get(0).adres);				
				editor.putInt("kullanim", uyeler.get(0).kullanim);
				editor.putBoolean("lisansli", uyeler.get(0).lisansli);				
				// Both dates are stored as epoch milliseconds.
				editor.putLong("tarih", uyeler.get(0).tarih.getTime());
				editor.putLong("baslangic", uyeler.get(0).baslangic.getTime());				
				editor.commit();										
				Intent intent = new Intent(this, Acmain.class);
				startActivity(intent);
				finish();
			}
		} 
		catch (final Exception e) {
			e.printStackTrace();
			runOnUiThread(new  Runnable() {
				public void run() {
					Toast.makeText(getApplicationContext(), "Hata Oluştu : " + e.getMessage(), Toast.LENGTH_LONG).show();
				}
			});
		}
	}
	
	//String değer içerisindeki kayıtlar listeye aktarılıyor.
	ArrayList<uyeleritem> decodeXML(String xml)
	{
		ArrayList<uyeleritem> resultArray = new ArrayList<uyeleritem>();
		// The record count is the number of <tblUser> openings: two of them split the text into
		// three parts, giving 2.
		int sayac = xml.split("<tblUser>").length - 1;
		int baslangic = 0;
		int iStart, iEnd = 0;
		for (int i = 0; i < sayac; i++)
		{
			uyeleritem uye = new uyeleritem();
			// Each value lies between the end of its opening tag and the start of its closing tag,
			// both searched from baslangic, the end of the previous record. A missing closing tag
			// gives -1 as the end, and substring throws.
			iStart = xml.indexOf("<ID>", baslangic) +"<ID>".length();
			iEnd = xml.indexOf("</ID>", baslangic);
			uye.id = xml.substring(iStart, iEnd);

			iStart = xml.indexOf("<Email>", baslangic) +"<Email>".length();
			iEnd = xml.indexOf("</Email>", baslangic);
			uye.email = xml.substring(iStart, iEnd);

			iStart = xml.indexOf("<Şifre>", baslangic) +"<Şifre>".length();
			iEnd = xml.indexOf("</Şifre>", baslangic);
			uye.sifre = xml.substring(iStart, iEnd);

			iStart = xml.indexOf("<AdıSoyadı>", baslangic) +"<AdıSoyadı>".length();
			iEnd = xml.indexOf("</AdıSoyadı>", baslangic);
			uye.adi = xml.substring(iStart, iEnd);

			
			iStart = xml.indexOf("<İlçeID>", baslangic) +"<İlçeID>".length();
			iEnd = xml.indexOf("</İlçeID>", baslangic);
			uye.ilceid = xml.substring(iStart, iEnd);
			
			iStart = xml.indexOf("<FirmaAdı>", baslangic) +"<FirmaAdı>".length();
			iEnd = xml.indexOf("</FirmaAdı>", baslangic);
			uye.firma = xml.substring(iStart, iEnd);

			iStart = xml.indexOf("<Telefon>", baslangic) +"<Telefon>".length();
			iEnd = xml.indexOf("</Telefon>", baslangic);
			uye.telefon = xml.substring(iStart, iEnd);

			iStart = xml.indexOf("<Cep>", baslangic) +"<Cep>".length();
			iEnd = xml.indexOf("</Cep>", baslangic);
			uye.cep = xml.substring(iStart, iEnd);
 
			iStart = xml.indexOf("<Kullanım>", baslangic) +"<Kullanım>".length();
			iEnd = xml.indexOf("</Kullanım>", baslangic);
			uye.kullanim = Integer.valueOf(xml.substring(iStart, iEnd));
			
			iStart = xml.indexOf("<Lisanslı>", baslangic) +"<Lisanslı>".length();
			iEnd = xml.indexOf("</Lisanslı>", baslangic);
			// Lisanslı may be absent; then iEnd is -1 and the member counts as unlicensed.
			if (iEnd > 0)
			{
				uye.lisansli = Boolean.valueOf(xml.substring(iStart, iEnd));				
			}
			else
			{
				uye.lisansli = false;
			}
			
			iStart = xml.indexOf("<Program>", baslangic) + "<Program>".length();
			iEnd = xml.indexOf("</Program>", baslangic);
			uye.program = Byte.valueOf(xml.substring(iStart, iEnd));
			
			iStart = xml.indexOf("<Tarih>", baslangic) + "<Tarih>".length();
			iEnd = xml.indexOf("</Tarih>", baslangic);
			// Only the ten characters after the opening tag are parsed, so any time part after the
			// yyyy-MM-dd value is dropped; the closing-tag position found above is not used here.
			String str_date = xml.substring(iStart,iStart + 10);
			
			//Tarih yılı, ayı ve gün şeklinde aktarılıyor.
			DateFormat formatter = new SimpleDateFormat("yyy-MM-dd");
			// With three y letters, SimpleDateFormat still parses the year literally, so a
			// four-digit year reads as written.
			try {
				uye.tarih = formatter.parse(str_date);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			iStart = xml.indexOf("<Başlangıç>", baslangic) + "<Başlangıç>".length();
			iEnd = xml.indexOf("</Başlangıç>", baslangic);
			str_date = xml.substring(iStart,iStart + 10);
			try {
				uye.baslangic = formatter.parse(str_date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// The next record's search starts at this record's closing Başlangıç tag, so Başlangıç
			// must come after every other element of a record, or later tags would be read into
			// the next record.
			baslangic = iEnd;
			resultArray.add(uye);	
		}
		return resultArray;
	}
	

	String getDatabaseVer()
	{
		PackageInfo pInfo = null;
		try {
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		// Builds a label of the form Ver. <version name> Dat.<number> from the package version
		// name and the DatabaseVersion column of tblSystem's first row.
		db = new DatabaseAdapter(getBaseContext());
		String str = "SELECT DatabaseVersion FROM tblSystem";
		Cursor c = db.selectQuery(str);
		// With no row, databaseVersion keeps its current value, which stays 0 until a row has been
		// read once.
		if ((c == null) || (c.getCount() == 0) || (c.moveToFirst() == false))
        {
        }
		else
        {
			//Veritabanı versiyonu tblSystem tablosundan okunuyor.
        	databaseVersion = c.getInt(c.getColumnIndex("DatabaseVersion"));
        }
        if (c != null)
        {
        	c.close();
        }
		return "Ver. " + pInfo.versionName + " Dat." + String.valueOf(databaseVersion);
	}

	/**
	 * Size in bytes of the file chosen for download; doInBackground sets it and uses it as the
	 * divisor for the progress percentage.
	 */
	long size = 0;
	
	/**
	 * Downloads the database on a background thread while a horizontal dialog on the UI thread
	 * shows percent done; the single Integer argument is the number a server file must exceed.
	 */
	class DownloadFileAsync extends AsyncTask<Integer, Integer, String> 
	{
		public ProgressDialog dialog;
		int bytesRead;
		int bytesAvailable;
		int bufferSize = 512;
		byte[] buffer;
		int progress = 0;
		long downloadTotal = 0;
		@Override
		protected void onPreExecute() {
		      dialog = new ProgressDialog(Aclogin.this);
		      dialog.setMessage("Veritabanı İndiriliyor...");
		      dialog.setIndeterminate(false);
		      dialog.setTitle("Demo Yazilim");
		      dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		      dialog.setProgress(0);
		      dialog.setMax(100);
		      dialog.setCancelable(true);
		      dialog.show();
		      //Dosya indirme işlemi başlıyor
		}

		@Override
		protected String doInBackground(final Integer... version) {
			FTPClient ftpClient = new FTPClient();
	        try {
	        	// The host comes from the ftp.host system property, with the literal address as
	        	// fallback.
	        	ftpClient.connect(InetAddress.getByName(System.getProperty("ftp.host", "203.0.113.10")));
	            ftpClient.login("FTP_USERNAME", "FTP_PASSWORD");
	            ftpClient.changeWorkingDirectory("www/appfiles/android/");

	            ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
	            ftpClient.enterLocalPassiveMode();
	            
	            //Son indirilen dosyayı aşmaya yarıyor.
	            int iLastFile = 0;
	            FTPFileFilter ff = new FTPFileFilter() 
	            {
				@Override
				public boolean accept(FTPFile file) {
			          // Only regular files whose names end in db are listed; each name minus its
			          // last three characters must be an integer, or parseInt throws.
			          return file.isFile() && file.getName().endsWith("db");
				}
	            };
	            
	            //Alınacak olan dosya boyutunu öğrenmek için gerekli çağrı gerçekleştiriliyor.
	            FTPFile[] filelist = ftpClient.listFiles("", ff);
	            // Keeps the highest-numbered file above the requested one: with 3.db, 7.db and
	            // 5.db and version 0, the loop ends at 7 with the size of 7.db.
	            iLastFile = version[0];
	            String strCurFile;
	            for (int i = 0; i < filelist.length; i++)
	            {
	            	//Dosya adından ".db" uzantısı atılarak numara elde ediliyor.
	            	strCurFile = filelist[i].getName().substring(0, filelist[i].getName().length() - 3);
	            	if (Integer.parseInt(strCurFile) > iLastFile)
	            	{
	            			iLastFile = Integer.parseInt(strCurFile);
	            			size = filelist[i].getSize();
	            	}
	            }

	            //Eğer dosya varsa ve bu dosya en son güncellenilen dosyadan daha yeni ise indirilecek
	            if (iLastFile != 0 && iLastFile > version[0])
	            {
	            	strCurFile = String.valueOf(iLastFile) + ".db";
		            // The path is absolute and built from the chosen number, while the listing
		            // above ran in the working directory set after login.
		            InputStream input = new BufferedInputStream(ftpClient.retrieveFileStream("/www/appfiles/android/" + strCurFile),1024);
		            //Dosya önce yanındaki geçici dosyaya iniyor; sunucu aktarımın tamamını onaylayınca veritabanının yerine geçiyor.
		            File temp = new File(rootDir + "/syrarex/" + DB_NAME + ".tmp");
		            FileOutputStream fos = new FileOutputStream(temp);
		            int byteread; 
		            byte[] buffer = new byte[1444];
		            while ((byteread = input.read(buffer)) != -1)
		            { 
		            	downloadTotal = downloadTotal + byteread;
			            // Progress example: with a size of 2000000 and 500000 bytes read so far,
			            // the percentage is 25.
			            publishProgress((int) (downloadTotal * 100 / size));
		            	fos.write(buffer,0,byteread);
		            } 
		            fos.flush();
		            fos.close();
		            input.close();
		            // Commons Net expects completePendingCommand after the retrieveFileStream
		            // stream is closed. A false result means the transfer was not confirmed; the
		            // exception then skips the rename and goes to the toast below.
		            if (!ftpClient.completePendingCommand())
		            {
		            	throw new IOException(ftpClient.getReplyString());
		            }
		            temp.renameTo(new File(rootDir + "/syrarex/" + DB_NAME));

		            ftpClient.logout();
		            ftpClient.disconnect();		            	
	            }
	            
			} catch (final IOException e) {
				runOnUiThread(new  Runnable() {
		             public void run(){

			            	Toast toast = Toast.makeText(getApplicationContext(), "Hata Oluştu : " + e.getMessage(), Toast.LENGTH_LONG);
			         		toast.show();
		             }
		             });
			}
			// The return value is always null, so onPostExecute gets no message and errors show
			// only as the toast above.
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			//Progress dialog ilerleme ediliyor.
			dialog.setProgress(progress[0]);
		}
		/**
		 * Runs on the UI thread after doInBackground, also when it reported an error; any
		 * exception from dismiss is ignored.
		 */
		@Override
		protected void onPostExecute(String errMsg) {
			// dismiss the dialog after the file was downloaded
			//Kapanıyor.
			if (this.dialog.isShowing()) {
				try {
					this.dialog.dismiss();
				} catch (Exception e) {
				}
			}
		}
	}
}
