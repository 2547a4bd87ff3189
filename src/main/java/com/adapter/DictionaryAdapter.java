/*
 * Shows each DictionaryModel as a two-line platform list row, with the file name on the first line
 * and its download state on the second.
 */
package com.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class DictionaryAdapter extends ArrayAdapter<DictionaryModel> {

	public DictionaryAdapter(Context context, ArrayList<DictionaryModel> models) {
		super(context, android.R.layout.simple_list_item_2, android.R.id.text1, models);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The superclass inflates or reuses the row and puts the item's toString into text1, which
		// the next line overwrites.
		View v = super.getView(position, convertView, parent);
		DictionaryModel model = getItem(position);
		((TextView) v.findViewById(android.R.id.text1)).setText(model.fileName);
		((TextView) v.findViewById(android.R.id.text2)).setText(model.isOffline ? "Downloaded" : "Tap to download");
		return v;
	}
}
