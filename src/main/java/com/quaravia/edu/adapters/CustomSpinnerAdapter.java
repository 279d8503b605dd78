/*
 * Spinner adapter that shows each item as text in custom_spinner_item, keeping the given list so
 * getView can read item i directly.
 */
package com.quaravia.edu.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quaravia.edu.R;

import java.util.List;

public class CustomSpinnerAdapter<T> extends ArrayAdapter {
	List <T> spinnerItems;

	LayoutInflater inflter;

	public CustomSpinnerAdapter(Context context, int textViewResourceId, List objects) {
		super(context, textViewResourceId, objects);
		this.spinnerItems = objects;
		inflter = (LayoutInflater.from(context));
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		// A fresh view is inflated on every call instead of reusing the one passed in. The "" +
		// turns the item into its string form, and a null item shows as "null".
		view = inflter.inflate(R.layout.custom_spinner_item, null);
		TextView type = (TextView) view.findViewById(R.id.spinner_text);
		type.setText(""+spinnerItems.get(i));
		return view;
	}
}
