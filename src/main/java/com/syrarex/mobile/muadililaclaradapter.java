/*
 * Renders muadililaclaritem rows into four TextViews: Adi, Firma, EtkiliMadde and Yasak. A
 * Lisansli flag, fixed in the constructor and true only when LicenceStatus reports below 60,
 * controls masking. When it is false, Adi goes through HideNames and EtkiliMadde through
 * HideEtkili. Firma and Yasak are shown as given.
 */
package com.syrarex.mobile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

class muadililaclaradapter extends ArrayAdapter<muadililaclaritem>{

    private int resource = R.layout.lytmuadililaclarinflater;
    private LayoutInflater inflater;
    private Boolean Lisansli;

    public muadililaclaradapter ( Context context, ArrayList<muadililaclaritem> listData) {
        super(context, R.layout.lytmuadililaclarinflater, listData);
        Lisansli = false;
        LicenceStatus LS = new LicenceStatus(context);
        if (LS.getLicenceStatus() < 60) {
            Lisansli = true;
        }
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView (int position, View convertView, ViewGroup parent) {
        convertView = inflater.inflate(resource, null);

        muadililaclaritem item = getItem(position);

        TextView EtkiliMadde = convertView.findViewById(R.id.txtMuadilEtkiliMadde);
        TextView Firma = convertView.findViewById(R.id.txtMuadilFirma);
        TextView Adi = convertView.findViewById(R.id.txtMuadilIlacAdi);
        TextView yasak = convertView.findViewById(R.id.txtmuadilyasak);

        if(Lisansli)
            Adi.setText(item.Adi);
        else
            Adi.setText(HideNames(item.Adi));

        Firma.setText(item.Firma);

        if(Lisansli)
            EtkiliMadde.setText(item.EtkiliMadde);
        else
            EtkiliMadde.setText(HideEtkili(item.EtkiliMadde));

        yasak.setText(item.Yasak);

        return convertView;
    }

    String HideNames(String chr) {
        return chr.replaceAll("[a-z]", "*");
    }

    /**
     * Masks ASCII capitals A–Z, the opposite of HideNames, so "Abamectin" becomes "*bamectin".
     * Lowercase, digits and non-ASCII letters stay visible.
     */
    String HideEtkili(String chr) {
        return chr.replaceAll("[A-Z]", "*");
    }
}
