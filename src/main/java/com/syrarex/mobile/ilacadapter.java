/*
 * Binds a list of ilactanaraitem rows to a list view. For each position, getView inflates a new
 * row and copies the item's Adi, Firma and EtkiliMadde into three TextViews.
 */
package com.syrarex.mobile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

class ilacadapter extends ArrayAdapter<ilactanaraitem>{

    private int resource = R.layout.lytilactanarasonucinflater;
    private LayoutInflater inflater;

    public ilacadapter ( Context context, ArrayList<ilactanaraitem> listData) {
        super(context, R.layout.lytilactanarasonucinflater, listData);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView (int position, View convertView, ViewGroup parent) {
        // Every call inflates a fresh row and overwrites convertView, so nothing from a previously
        // shown row carries over.
        convertView = inflater.inflate(resource, null);

        ilactanaraitem item = getItem(position);

        TextView EtkiliMadde = convertView.findViewById(R.id.txtEtkiliMadde);
        TextView Firma = convertView.findViewById(R.id.txtFirma);
        TextView Adi = convertView.findViewById(R.id.txtIlacAdi);

        Adi.setText(item.Adi);
        Firma.setText(item.Firma);
        EtkiliMadde.setText(item.EtkiliMadde);

        return convertView;
    }
}
