/*
 * Renders mrlitem rows. Each getView inflates a fresh row, copies Bitki, Turkiye, Rusya and Avrupa
 * into four TextViews, and chooses an icon from Bitki. Matching uses contains on a copy of Bitki
 * whose first character capitalizeFL has upper-cased, so a value only needs to include a known
 * name. Values that match nothing get the meyveagaclari drawable. There is no licence check or
 * masking here.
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

class mrladapter extends ArrayAdapter<mrlitem>{

    private int resource = R.layout.lytmrllistesiinflater;
    private LayoutInflater inflater;

    public mrladapter ( Context context, ArrayList<mrlitem> listData) {
        super(context, R.layout.lytmrllistesiinflater, listData);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView (int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row rather than reusing convertView, so earlier rows leave no
        // state behind.
        convertView = inflater.inflate(resource, null);

        mrlitem item = getItem(position);

        TextView Bitki = convertView.findViewById(R.id.txtMrlBitki);
        TextView Turkiye = convertView.findViewById(R.id.txtTurkiye);
        TextView Rusya = convertView.findViewById(R.id.txtRusya);
        TextView Avrupa = convertView.findViewById(R.id.txtAvrupa);
        ImageView Simge = convertView.findViewById(R.id.imgMrlDot);

        Bitki.setText(item.Bitki);
        Turkiye.setText(item.Turkiye);
        Rusya.setText(item.Rusya);
        Avrupa.setText(item.Avrupa);

        // Upper-casing only the first character lets a name with a lower-case start match the
        // capitalised keys below. For example, "domates (sera)" becomes "Domates (sera)" and
        // matches "Domates". Every later character keeps its case, so matching stays
        // case-sensitive there.
        String FLItem = capitalizeFL(item.Bitki);
        // Branches are tested in order and the first substring hit wins, so order decides mixed
        // names: "Elma ve Armut" gets elma because Elma is checked before Armut. A short key such
        // as "Bağ" matches any Bitki that contains it. An empty or unmatched Bitki falls through
        // to meyveagaclari.
        if(FLItem.contains("Biber"))
            Simge.setImageResource(R.drawable.biber);
        else if(FLItem.contains("Çilek"))
            Simge.setImageResource(R.drawable.cilek);
        else if(FLItem.contains("Domates"))
            Simge.setImageResource(R.drawable.domates);
        else if(FLItem.contains("Elma"))
            Simge.setImageResource(R.drawable.elma);
        else if(FLItem.contains("Hıyar") || FLItem.contains("Kabakgiller") || FLItem.contains("Kabak"))
            Simge.setImageResource(R.drawable.hiyar);
        else if(FLItem.contains("Marul") || FLItem.contains("Sebze"))
            Simge.setImageResource(R.drawable.marul);
        else if(FLItem.contains("Mısır"))
            Simge.setImageResource(R.drawable.misir);
        else if(FLItem.contains("Patates"))
            Simge.setImageResource(R.drawable.patates);
        else if(FLItem.contains("Patlıcan") || FLItem.contains("Patlıcangiller"))
            Simge.setImageResource(R.drawable.patlican);
        else if(FLItem.contains("Buğday") || FLItem.contains("Hububat") || FLItem.contains("Arpa") || FLItem.contains("Çeltik"))
            Simge.setImageResource(R.drawable.bugday);
        else if(FLItem.contains("Bağ"))
            Simge.setImageResource(R.drawable.uzum);
        else if(FLItem.contains("Kiraz"))
            Simge.setImageResource(R.drawable.kiraz);
        else if(FLItem.contains("Soğan"))
            Simge.setImageResource(R.drawable.sogan);
        else if(FLItem.contains("Meyve ağaçları") || FLItem.contains("Tarla ve bahçe bitkileri") || FLItem.contains("Orman ağaçları"))
            Simge.setImageResource(R.drawable.meyveagaclari);
        else if(FLItem.contains("Fındık"))
            Simge.setImageResource(R.drawable.findik);
        else if(FLItem.contains("Ayçiçeği"))
            Simge.setImageResource(R.drawable.aycicegi);
        else if(FLItem.contains("Pamuk"))
            Simge.setImageResource(R.drawable.pamuk);
        else if(FLItem.contains("Portakal") || FLItem.contains("Narenciye") || FLItem.contains("Turunçgiller"))
            Simge.setImageResource(R.drawable.portakal);
        else if(FLItem.contains("Soya fasulyesi") || FLItem.contains("Fasulye") || FLItem.contains("Bakla"))
            Simge.setImageResource(R.drawable.soyafasulyesi);
        else if(FLItem.contains("Armut"))
            Simge.setImageResource(R.drawable.armut);
        else if(FLItem.contains("Tütün"))
            Simge.setImageResource(R.drawable.tutun);
        else if(FLItem.contains("Antep fıstığı"))
            Simge.setImageResource(R.drawable.antepfistigi);
        else if(FLItem.contains("Karpuz"))
            Simge.setImageResource(R.drawable.karpuz);
        else if(FLItem.contains("Süs bitkileri") || FLItem.contains("Gül") || FLItem.contains("Karanfil") || FLItem.contains("Yonca"))
            Simge.setImageResource(R.drawable.susbitkileri);
        else if(FLItem.contains("Şekerpancarı") || FLItem.contains("Turp"))
            Simge.setImageResource(R.drawable.turp);
        else if(FLItem.contains("Havuç"))
            Simge.setImageResource(R.drawable.havuc);
        else if(FLItem.contains("Yer fıstığı"))
            Simge.setImageResource(R.drawable.yerfistigi);
        else if(FLItem.contains("Muz"))
            Simge.setImageResource(R.drawable.muz);
        else if(FLItem.contains("Ispanak"))
            Simge.setImageResource(R.drawable.otlar);
        else if(FLItem.contains("Zeytin"))
            Simge.setImageResource(R.drawable.zeytin);
        else
            Simge.setImageResource(R.drawable.meyveagaclari);

        return convertView;
    }

    /**
     * Upper-cases the first character with toUpperCase(), which follows the default locale. An
     * empty string is returned unchanged; the length check is needed because substring(0, 1)
     * throws on an empty string. The input must be non-null, since length() is called on it.
     */
    String capitalizeFL(String original){
        return (original.length() == 0)? original : original.substring(0, 1).toUpperCase() + original.substring(1);
    }

}
