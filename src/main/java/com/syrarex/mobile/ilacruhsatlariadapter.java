/*
 * Renders ilacruhsatitem rows. The constructor sets a Lisansli flag once from LicenceStatus. Each
 * getView then inflates a fresh row, fills four TextViews from Bitki, Hasat, Hastalik and Dozu,
 * and picks an icon by exact match on Bitki. When Lisansli is false, Hastalik goes through
 * HideNames before display. The flag is read only at construction, so a later change in licence
 * state appears only in a newly created adapter.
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

class ilacruhsatlariadapter extends ArrayAdapter<ilacruhsatitem>{

    private int resource = R.layout.lytilacruhsatlariinflater;
    private LayoutInflater inflater;
    /**
     * Set once in the constructor and read on every getView call; it stays false unless the check
     * below passes.
     */
    private Boolean Lisansli;

    public ilacruhsatlariadapter ( Context context, ArrayList<ilacruhsatitem> listData) {
        super(context, R.layout.lytilacruhsatlariinflater, listData);
        Lisansli = false;
        LicenceStatus LS = new LicenceStatus(context);
        // Lisansli becomes true only when getLicenceStatus() returns a value below 60; at 60 or
        // above, Hastalik is masked.
        if (LS.getLicenceStatus() < 60) {
            Lisansli = true;
        }
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView (int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, so the icon and texts set below never need
        // resetting for recycled rows.
        View rowView = inflater.inflate(resource, null);

        ilacruhsatitem item = getItem(position);

        TextView Bitki = rowView.findViewById(R.id.txtBitki);
        TextView Hasat = rowView.findViewById(R.id.txtHasat);
        TextView Hastalik = rowView.findViewById(R.id.txtHastalik);
        TextView Dozu = rowView.findViewById(R.id.txtDozu);
        ImageView Simge = rowView.findViewById(R.id.imgDot);

        Bitki.setText(item.Bitki);
        Hasat.setText(item.Hasat);
        // When Lisansli is false, the masked text is shown; for example "Mildiyö" is displayed as
        // "M*****ö".
        if(Lisansli)
            Hastalik.setText(item.Hastalik);
        else
            Hastalik.setText(HideNames(item.Hastalik));
        Dozu.setText(item.Dozu);

        // The icon is chosen by exact, case-sensitive equals on Bitki, and the first matching
        // branch wins. Several names share one drawable, e.g. "Kabak" and "Kabakgiller" both use
        // hiyar. Any other value, including an empty string, gets the okay drawable. Bitki must be
        // non-null, since equals is called on it.
        if(item.Bitki.equals("Biber"))
            Simge.setImageResource(R.drawable.biber);
        else if(item.Bitki.equals("Çilek"))
            Simge.setImageResource(R.drawable.cilek);
        else if(item.Bitki.equals("Domates"))
            Simge.setImageResource(R.drawable.domates);
        else if(item.Bitki.equals("Elma"))
            Simge.setImageResource(R.drawable.elma);
        else if(item.Bitki.equals("Hıyar") || item.Bitki.equals("Kabakgiller") || item.Bitki.equals("Kabak"))
            Simge.setImageResource(R.drawable.hiyar);
        else if(item.Bitki.equals("Marul") || item.Bitki.equals("Sebze"))
            Simge.setImageResource(R.drawable.marul);
        else if(item.Bitki.equals("Mısır"))
            Simge.setImageResource(R.drawable.misir);
        else if(item.Bitki.equals("Patates"))
            Simge.setImageResource(R.drawable.patates);
        else if(item.Bitki.equals("Patlıcan") || item.Bitki.equals("Patlıcangiller"))
            Simge.setImageResource(R.drawable.patlican);
        else if(item.Bitki.equals("Buğday") || item.Bitki.equals("Hububat") || item.Bitki.equals("Arpa") || item.Bitki.equals("Çeltik"))
            Simge.setImageResource(R.drawable.bugday);
        else if(item.Bitki.equals("Bağ"))
            Simge.setImageResource(R.drawable.uzum);
        else if(item.Bitki.equals("Kiraz"))
            Simge.setImageResource(R.drawable.kiraz);
        else if(item.Bitki.equals("Soğan"))
            Simge.setImageResource(R.drawable.sogan);
        else if(item.Bitki.equals("Meyve ağaçları") || item.Bitki.equals("Tarla ve bahçe bitkileri") || item.Bitki.equals("Orman ağaçları"))
            Simge.setImageResource(R.drawable.meyveagaclari);
        else if(item.Bitki.equals("Fındık"))
            Simge.setImageResource(R.drawable.findik);
        else if(item.Bitki.equals("Ayçiçeği"))
            Simge.setImageResource(R.drawable.aycicegi);
        else if(item.Bitki.equals("Pamuk"))
            Simge.setImageResource(R.drawable.pamuk);
        else if(item.Bitki.equals("Portakal") || item.Bitki.equals("Narenciye") || item.Bitki.equals("Turunçgiller"))
            Simge.setImageResource(R.drawable.portakal);
        else if(item.Bitki.equals("Soya fasulyesi") || item.Bitki.equals("Fasulye") || item.Bitki.equals("Bakla"))
            Simge.setImageResource(R.drawable.soyafasulyesi);
        else if(item.Bitki.equals("Armut"))
            Simge.setImageResource(R.drawable.armut);
        else if(item.Bitki.equals("Tütün"))
            Simge.setImageResource(R.drawable.tutun);
        else if(item.Bitki.equals("Antep fıstığı"))
            Simge.setImageResource(R.drawable.antepfistigi);
        else if(item.Bitki.equals("Karpuz"))
            Simge.setImageResource(R.drawable.karpuz);
        else if(item.Bitki.equals("Süs bitkileri") || item.Bitki.equals("Gül") || item.Bitki.equals("Karanfil") || item.Bitki.equals("Yonca"))
            Simge.setImageResource(R.drawable.susbitkileri);
        else if(item.Bitki.equals("Şekerpancarı") || item.Bitki.equals("Turp"))
            Simge.setImageResource(R.drawable.turp);
        else if(item.Bitki.equals("Havuç"))
            Simge.setImageResource(R.drawable.havuc);
        else if(item.Bitki.equals("Yer fıstığı"))
            Simge.setImageResource(R.drawable.yerfistigi);
        else if(item.Bitki.equals("Muz"))
            Simge.setImageResource(R.drawable.muz);
        else if(item.Bitki.equals("Ispanak"))
            Simge.setImageResource(R.drawable.otlar);
        else if(item.Bitki.equals("Zeytin"))
            Simge.setImageResource(R.drawable.zeytin);
        else
            Simge.setImageResource(R.drawable.okay);

        return rowView;
    }

    /**
     * Replaces each ASCII lowercase letter a–z with '*'. Capitals, digits, spaces and letters
     * outside a–z such as ş, ğ, ı, ö or ü are kept, so "Mildiyö" becomes "M*****ö".
     */
    String HideNames(String chr) {
        return chr.replaceAll("[a-z]", "*");
    }
}
