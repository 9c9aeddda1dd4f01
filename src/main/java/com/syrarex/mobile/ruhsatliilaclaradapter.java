/*
 * Renders ruhsatliilaclaritem rows. Adi and EtkiliMadde are masked unless Lisansli, and
 * KullanimDozu and HasatSuresi are filled as given. Two marker images are then sized, and the row
 * is recoloured from Yasak, Aciklama, Iptal and Orjinal. Because each call inflates a fresh row,
 * width and visibility changes never need undoing for later rows.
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

class ruhsatliilaclaradapter extends ArrayAdapter<ruhsatliilaclaritem>{

    private int resource = R.layout.lytruhsatliilaclarinflater;
    private LayoutInflater inflater;
    private Boolean Lisansli;

    public ruhsatliilaclaradapter( Context context, ArrayList<ruhsatliilaclaritem> listData) {
        super(context, R.layout.lytruhsatliilaclarinflater, listData);
        inflater = LayoutInflater.from(context);
        Lisansli = false;
        LicenceStatus LS = new LicenceStatus(context);
        if (LS.getLicenceStatus() < 60) {
            Lisansli = true;
        }
    }

    @Override
    public View getView (int position, View convertView, ViewGroup parent) {
        View rowView = inflater.inflate(resource, null);

        ruhsatliilaclaritem item = getItem(position);

        TextView EtkiliMadde = rowView.findViewById(R.id.txtRuhsatliEtkiliMadde);
        TextView Firma = rowView.findViewById(R.id.txtRuhsatliFirma);
        TextView Adi = rowView.findViewById(R.id.txtRuhsatliIlacAdi);
        TextView kullanimdozu = rowView.findViewById(R.id.txtKullanimDozu);
        TextView hasatsuresi = rowView.findViewById(R.id.txtHasatSuresi);
        ImageView yasak = rowView.findViewById(R.id.imgRuhsatYasak);
        ImageView uyari = rowView.findViewById(R.id.imgRuhsatUyari);

        if(Lisansli)
            Adi.setText(item.Adi);
        else
            Adi.setText(HideNames(item.Adi));

        Firma.setText(item.Firma);

        if(Lisansli)
            EtkiliMadde.setText(item.EtkiliMadde);
        else
            EtkiliMadde.setText(HideEtkili(item.EtkiliMadde));

        kullanimdozu.setText(item.KullanimDozu);
        hasatsuresi.setText(item.HasatSuresi);

        // The yasak image is collapsed to zero width and hidden only when Yasak is empty and the
        // row is neither Orjinal nor Iptal. Yasak must be non-null, since length() is called on
        // it.
        if (item.Yasak.length() == 0 && !item.Orjinal && !item.Iptal){
            yasak.getLayoutParams().width = 0;
            yasak.setVisibility(View.INVISIBLE);
        }
        // A null Aciklama only sets the uyari width to zero and leaves it visible. An empty
        // Aciklama also makes it INVISIBLE. Non-empty text keeps the layout's own size.
        if(item.Aciklama == null)
            uyari.getLayoutParams().width = 0;
        else if (item.Aciklama.length() == 0){
            uyari.getLayoutParams().width = 0;
            uyari.setVisibility(View.INVISIBLE);

        }

        // Iptal and Orjinal are applied in this order, so when both are true the Orjinal
        // background and image replace the Iptal ones.
        if(item.Iptal){
            rowView.setBackgroundResource(R.drawable.list_selector_yasak);
            yasak.setImageResource(R.drawable.yasak2);
        }
        if(item.Orjinal){
            rowView.setBackgroundResource(R.drawable.list_selector_orjinal);
            yasak.setImageResource(R.drawable.orjinal);
        }

        return rowView;
    }


    String HideNames(String chr) {
        return chr.replaceAll("[a-z]", "*");
    }

    String HideEtkili(String chr) {
        return chr.replaceAll("[A-Z]", "*");
    }
}
