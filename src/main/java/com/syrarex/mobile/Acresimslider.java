/*
 * Shows a swipeable gallery of pictures for the plant and disease given in the "bitki" and
 * "hastalik" extras. onCreate splits the "resim" extra into picture names, adds one ImageView per
 * name to the ViewFlipper and starts a DownloadImageTask that loads each one from a fixed URL
 * prefix. onTouchEvent turns a horizontal swipe into a flip and keeps curResim, the 1-based
 * position shown in tvStatus, in step with it.
 */
package com.syrarex.mobile;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

public class Acresimslider extends Activity {
	
	ViewFlipper viewFlipper;
	private float lastX;
	TextView tvBaslik;
	TextView tvStatus;
	byte curResim=1;
	String[] Resimler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.lytresimslider);
    	String ResimSatir="";
    	String strBitki="";
    	String strHastalik="";
    	Bundle extras = getIntent().getExtras();
    	if (extras != null) {
    		ResimSatir= extras.getString("resim");
    		strBitki= extras.getString("bitki");
    		strHastalik= extras.getString("hastalik");
    	}
    	// The bracketed pipe matches a literal "|", which bare would be regex alternation;
    	// "a.jpg|b.jpg" gives two names, and an empty string gives one empty name.
    	Resimler =ResimSatir.split("[|]");
        viewFlipper = (ViewFlipper) findViewById(R.id.view_flipper);
        tvBaslik = (TextView) findViewById(R.id.tvResimBaslik);
    	tvStatus = (TextView) findViewById(R.id.tvStatus);
    	tvBaslik.setText(strBitki+" "+ strHastalik+" ("+String.valueOf(Resimler.length)+ " resim)");
    	tvStatus.setText(String.valueOf(curResim)+" / "+String.valueOf(Resimler.length));
                
        for (int i=0;i<Resimler.length;i++){
        	setFlipperImage(Resimler[i]);
        }
        
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent touchevent) {
        switch (touchevent.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                lastX = touchevent.getX();
                break;
            }
            case MotionEvent.ACTION_UP: {
                float currentX = touchevent.getX();
                // A rightward swipe calls showNext yet counts down, because leftward swipes walk
                // the children as 0, last, ..., 1; with three images, child 0 shows 1/3, child 2
                // shows 2/3 and child 1 shows 3/3.
                if (lastX < currentX) {
                	// Leaving the switch here skips the status update, since nothing moved.
                	if (viewFlipper.getDisplayedChild() == 0) break;
                    viewFlipper.setInAnimation(this, R.anim.in_from_left);
                    viewFlipper.setOutAnimation(this, R.anim.out_to_right);
                    viewFlipper.showNext();
                    curResim--;
                }
                if (lastX > currentX) {
                	// A leftward swipe goes from child 0 back to the last child and stops at child 1,
                	// the last one it reaches; a single image has no child 1, so it stops there.
                	if (viewFlipper.getDisplayedChild() == 1 || viewFlipper.getChildCount() == 1)break;
                    viewFlipper.setInAnimation(this, R.anim.in_from_right);
                    viewFlipper.setOutAnimation(this, R.anim.out_to_left);
                    viewFlipper.showPrevious();
                    curResim++;
                }
                tvStatus.setText(String.valueOf(curResim)+" / "+String.valueOf(Resimler.length));
                break;
            }
        }
        return false;
    }
    private void setFlipperImage(String res) {
    	Log.i("Flipper şu dosya için çağırıldı : ",res);
        ImageView image = new ImageView(getApplicationContext());
        new DownloadImageTask(image).execute("http://www.images.example/imagedata/"+res);
        viewFlipper.addView(image);
    }


}
