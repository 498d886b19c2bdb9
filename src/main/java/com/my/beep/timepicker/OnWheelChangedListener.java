package com.my.beep.timepicker;

/**
 * Receives both the previous and the new value, so listeners can react to the change between them.
 */
public interface OnWheelChangedListener {
	/*
	 * Callback method to be invoked when current item changed
	 */
	public void onChanged(WheelView wheel, int oldValue, int newValue);

}
