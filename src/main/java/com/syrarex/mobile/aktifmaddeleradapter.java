/*
 * Shows a list of active-ingredient rows, each with its name on one line and its amount and
 * formulation on another, and filters them by typed text. getView builds every row from one fixed
 * layout. getFilter hands out a single filter that is created on first use. Its performFiltering
 * runs off the UI thread against a snapshot of the list taken on its first run. Its publishResults
 * then refills the adapter with the matches on the UI thread. Rows added to the given list after
 * the first search are not in that snapshot, so the list should be filled before anyone searches.
 */
package com.syrarex.mobile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

public class aktifmaddeleradapter extends ArrayAdapter<aktifmaddeitem> implements Filterable {
	
	private AktifMaddeFilter filter;
	private LayoutInflater inflater;
	private ArrayList<aktifmaddeitem> listData;
	private int resource;
	
	public aktifmaddeleradapter(Context context,ArrayList<aktifmaddeitem> listData) {
		super(context, R.layout.lytaktifmaddelerinflater, listData);
		this.listData=listData;
		this.resource= R.layout.lytaktifmaddelerinflater;
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		
		// A fresh row is inflated on every call and convertView is ignored, so nothing from an
		// earlier item can carry over into this row.
		View v = inflater.inflate(resource, null);
		
		aktifmaddeitem item = getItem(position);
		
		TextView AktifMadde=(TextView)v.findViewById(R.id.txtAktifMadde2);
		TextView Miktari=(TextView)v.findViewById(R.id.txtMaddeMiktari);
		
		AktifMadde.setText(item.AktifMadde);
		// Amount and formulation share one text with a space between them, e.g. Miktari "480" and
		// Formulasyon "g/l" show as "480 g/l".
		Miktari.setText(item.Miktari+" "+item.Formulasyon);
		
		return v;
		
	}
	
	
	//LİSTEDE ARAMA YAPABİLMEK İÇİN FİLTRE
	public Filter getFilter() {
		// The filter is made once and kept, so the snapshot it holds survives between searches.
		if(filter==null){
			filter = new AktifMaddeFilter();
		}
		return filter;
	}
	//FILTER İCİN SINIF OLUSTURALIM
	private class AktifMaddeFilter extends Filter{
		/**
		 * The full list is copied on the first search and every later search scans this copy, so
		 * clearing or widening the text brings back rows an earlier search removed.
		 */
		private ArrayList<aktifmaddeitem> mOriginalValues;
		private final Object lock = new Object();
		protected FilterResults performFiltering(CharSequence prefix){
			FilterResults results = new FilterResults();
			if (mOriginalValues == null) {    
				synchronized (lock) {    
					mOriginalValues = new ArrayList<aktifmaddeitem>(listData);    
				}    
			}    
	          
	        // No text means no filtering, and a new copy of the whole snapshot is returned.
	        if (prefix == null || prefix.length() == 0){    
	            synchronized (lock) {  
	                ArrayList<aktifmaddeitem> list = new ArrayList<aktifmaddeitem>(mOriginalValues);    
	                results.values = list;    
	                results.count = list.size();  
	            }  
	        } else {    
	            // Matching is case-insensitive in the device locale and looks for the text
	            // anywhere in the name, e.g. "gly" matches "Glyphosate"; each '_' that
	            // CriteriaFilter put in stands for any one letter, so "gl_f" matches "Glifosat".
	            final String prefixString = prefix.toString().toLowerCase(Locale.getDefault()); 
	            // Pattern.quote makes the typed text literal, and each '_' ends the quote, adds
	            // '.' and reopens it, e.g. "gl_f" becomes \Qgl\E.\Qf\E.
	            final Pattern pattern = Pattern.compile(Pattern.quote(prefixString).replace("_", "\\E.\\Q"));
	            if(prefixString != null && prefixString.length() > 0 ){
	            	ArrayList<aktifmaddeitem> filters = new ArrayList<aktifmaddeitem>();    
	            	ArrayList<aktifmaddeitem> tmpValues = new ArrayList<aktifmaddeitem>();    
	            	tmpValues.addAll(mOriginalValues);	  
	            	int l = tmpValues.size();  
	            	aktifmaddeitem AktifMadde;	              
		            for (int i = 0; i < l; i++) {   
		            	AktifMadde = tmpValues.get(i);  
		                // Every row must have a non-null name, because toLowerCase is called on it
		                // here.
		                if (pattern.matcher(AktifMadde.AktifMadde.toLowerCase(Locale.getDefault())).find()) {  
		                	filters.add(AktifMadde);    
		                }  
		            }   
		            results.count = filters.size();    
		            results.values = filters;  
	            }
	            else{
	            	synchronized (this) {
						results.values = listData;
						results.count = listData.size();
					}
	            }
	        }
			
			
			return results;			
			
		}
		
		protected void publishResults(CharSequence prefix, FilterResults results){
			// This runs on the UI thread, and listData now points at the result list rather than
			// at the list first given to the constructor.
			listData = (ArrayList<aktifmaddeitem>) results.values;
            notifyDataSetChanged();
            // The adapter's own items are cleared and refilled from the results, so getItem in
            // getView sees only the matching rows.
            clear();
            int c = listData.size();
            for (int i = 0; i < c; i++)
            	add(listData.get(i));
            notifyDataSetInvalidated();

		}
	}
}
