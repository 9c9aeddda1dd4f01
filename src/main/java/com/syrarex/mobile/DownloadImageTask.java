/*
 * Fetches one image off the UI thread: doInBackground opens the URL and decodes a bitmap, then
 * onPostExecute, on the main thread, sets it on the ImageView given at construction.
 */
package com.syrarex.mobile;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads the picture at the given URL in the background and sets it on the ImageView.
 */
public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
	ImageView bmImage;

	public DownloadImageTask(ImageView bmImage) {
		this.bmImage = bmImage;
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		try {
			// Only urls[0] is read; any further URLs passed to execute are ignored.
			InputStream in = new URL(urls[0]).openStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			Log.e("DownloadImageTask", "Resim indirilemedi : " + urls[0], e);
			// Returning null makes onPostExecute set a null bitmap, which leaves the view with no
			// image.
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		bmImage.setImageBitmap(result);
	}
}
