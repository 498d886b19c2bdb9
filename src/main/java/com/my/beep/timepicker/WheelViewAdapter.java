package com.my.beep.timepicker;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Unlike WheelAdapter, which supplies item text, this adapter supplies item views and lets the
 * wheel observe data changes through DataSetObserver.
 */
public interface WheelViewAdapter {

	/*
	 * Get number of items in the wheel view
	 */
	public int getItemsCount();

	/*
	 * Get view for specific position in the wheel
	 */
	public View getItem(int index, View convertView, ViewGroup parent);

	/*
	 * Get view for an empty item in the wheel
	 */
	public View getEmptyItem(View convertView, ViewGroup parent);

	/*
	 * Register an observer that is called when changes happen to the data used by this adapter
	 */
	public void registerDataSetObserver(DataSetObserver observer);

	/*
	 * Unregister an observer that has previously been registered with this adapter
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);

}
