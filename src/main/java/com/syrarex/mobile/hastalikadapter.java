/*
 * Shows plant-disease search results, one row per item with the plant name, the disease name and
 * an icon chosen from the plant name. getView inflates a new row each time and walks a chain of
 * exact, case-sensitive string comparisons on Bitki, and the first match sets the drawable.
 * Several plant names share one icon. Any name not in the chain falls back to the meyveagaclari
 * icon.
 */
package com.syrarex.mobile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

class hastalikadapter extends ArrayAdapter<hastaliktanaraitem> {
	
	private int resource;
	private LayoutInflater inflater;
	
	/**
	 * The same fixed row layout is given both to the superclass and to this adapter's own
	 * inflater.
	 */
	public hastalikadapter(Context context,ArrayList<hastaliktanaraitem> listData) {
         super(context, R.layout.lythastaliktanarasonucinflater, listData);
         this.resource = R.layout.lythastaliktanarasonucinflater;
         this.inflater = LayoutInflater.from(context);
	}
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is built on every call and convertView is not reused.
        View view = inflater.inflate(resource, null);
        hastaliktanaraitem item = getItem(position);
        
        TextView Bitki = (TextView)view.findViewById(R.id.txtBitki);
        TextView Hastalik = (TextView)view.findViewById(R.id.txtHastalik);
        ImageView Simge=(ImageView)view.findViewById(R.id.imgHastalik);
        
        Bitki.setText(item.Bitki);
        Hastalik.setText(item.Hastalik);
        
        // Bitki must not be null, since equals is called on it, and the text must match exactly,
        // Turkish letters and case included, so "biber" falls through to the default icon.
        if(item.Bitki.equals("Biber")){
        	Simge.setImageResource(R.drawable.biber);
        }
        else if(item.Bitki.equals("Çilek")){
        	Simge.setImageResource(R.drawable.cilek);
        }
        else if(item.Bitki.equals("Domates")){
        	Simge.setImageResource(R.drawable.domates);
        }
        else if(item.Bitki.equals("Elma")){
        	Simge.setImageResource(R.drawable.elma);
        }
        else if(item.Bitki.equals("Hıyar")||item.Bitki.equals("Kabakgiller")||item.Bitki.equals("Kabak")){
        	Simge.setImageResource(R.drawable.hiyar);
        }
        else if(item.Bitki.equals("Marul")||item.Bitki.equals("Sebze")){
        	Simge.setImageResource(R.drawable.marul);
        }
        else if(item.Bitki.equals("Mısır")){
        	Simge.setImageResource(R.drawable.misir);
        }
        else if(item.Bitki.equals("Patates")){
        	Simge.setImageResource(R.drawable.patates);
        }
        else if(item.Bitki.equals("Patlıcan")||item.Bitki.equals("Patlıcangiller")){
        	Simge.setImageResource(R.drawable.patlican);
        }
        else if(item.Bitki.equals("Buğday")||item.Bitki.equals("Hububat")||item.Bitki.equals("Arpa")||item.Bitki.equals("Çeltik")){
        	Simge.setImageResource(R.drawable.bugday);
        }
        else if(item.Bitki.equals("Bağ")){
        	Simge.setImageResource(R.drawable.uzum);
        }
        else if(item.Bitki.equals("Kiraz")){
        	Simge.setImageResource(R.drawable.kiraz);
        }
        else if(item.Bitki.equals("Soğan")){
        	Simge.setImageResource(R.drawable.sogan);
        }
        else if(item.Bitki.equals("Meyve ağaçları")||item.Bitki.equals("Tarla ve bahçe bitkileri")||item.Bitki.equals("Orman ağaçları")){
        	Simge.setImageResource(R.drawable.meyveagaclari);
        }
        else if(item.Bitki.equals("Fındık")){
        	Simge.setImageResource(R.drawable.findik);
        }
        else if(item.Bitki.equals("Ayçiçeği")){
        	Simge.setImageResource(R.drawable.aycicegi);
        }
        else if(item.Bitki.equals("Pamuk")){
        	Simge.setImageResource(R.drawable.pamuk);
        }
        else if(item.Bitki.equals("Portakal")||item.Bitki.equals("Narenciye")||item.Bitki.equals("Turunçgiller")){
        	Simge.setImageResource(R.drawable.portakal);
        }
        else if(item.Bitki.equals("Soya fasulyesi")||item.Bitki.equals("Fasulye")||item.Bitki.equals("Bakla")){
        	Simge.setImageResource(R.drawable.soyafasulyesi);
        }
        else if(item.Bitki.equals("Armut")){
        	Simge.setImageResource(R.drawable.armut);
        }
        else if(item.Bitki.equals("Tütün")){
        	Simge.setImageResource(R.drawable.tutun);
        }
        else if(item.Bitki.equals("Antep fıstığı")){
        	Simge.setImageResource(R.drawable.antepfistigi);
        }
        else if(item.Bitki.equals("Karpuz")){
        	Simge.setImageResource(R.drawable.karpuz);
        }
        else if(item.Bitki.equals("Süs bitkileri")||item.Bitki.equals("Gül")||item.Bitki.equals("Karanfil")||item.Bitki.equals("Yonca")){
        	Simge.setImageResource(R.drawable.susbitkileri);
        }
        else if(item.Bitki.equals("Şekerpancarı")||item.Bitki.equals("Turp")){
        	Simge.setImageResource(R.drawable.turp);
        }
        else if(item.Bitki.equals("Havuç")){
        	Simge.setImageResource(R.drawable.havuc);
        }
        else if(item.Bitki.equals("Yer fıstığı")){
        	Simge.setImageResource(R.drawable.yerfistigi);
        }
        else if(item.Bitki.equals("Muz")){
        	Simge.setImageResource(R.drawable.muz);
        }
        else if(item.Bitki.equals("Ispanak")){
        	// Ispanak uses otlar rather than a drawable named after itself.
        	Simge.setImageResource(R.drawable.otlar);
        }
        else if(item.Bitki.equals("Zeytin")){
        	Simge.setImageResource(R.drawable.zeytin);
        }
        else{
        	// Any name not listed above lands here, e.g. "Üzüm" (only "Bağ" leads to uzum).
        	Simge.setImageResource(R.drawable.meyveagaclari);
        }
        
        
        return view;
    }

}
