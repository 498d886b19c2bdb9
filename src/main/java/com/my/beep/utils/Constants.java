/*
 * Holds a shared static list of five preset Wizard entries: four timed phases whose timer text is
 * mm:ss, plus a set count stored as plain digits. loadAllWizards rebuilds the list and
 * getWizardsList returns that same list object.
 */
package com.my.beep.utils;

import com.my.beep.pojo.Wizard;

import java.util.ArrayList;

public class Constants {
	public static ArrayList<Wizard> wizardList = new ArrayList<Wizard>();
	public static void loadAllWizards(){		
		// Clearing first keeps repeated calls from duplicating entries.
		wizardList.clear();
		Wizard w1 = new Wizard();
		w1.setId(1);
		w1.setTitle("Warm Up");
		w1.setTimerText("01:00");
		wizardList.add(w1);
		Wizard w2 = new Wizard();
		w2.setId(2);
		w2.setTitle("High Intensity");
		w2.setTimerText("02:00");
		wizardList.add(w2);
		Wizard w3 = new Wizard();
		w3.setId(3);
		w3.setTitle("Low Intensity");
		w3.setTimerText("03:00");
		wizardList.add(w3);
		Wizard w4 = new Wizard();
		w4.setId(4);
		w4.setTitle("Cool Down");
		w4.setTimerText("04:00");
		wizardList.add(w4);
		Wizard w5 = new Wizard();
		w5.setId(5);
		w5.setTitle("Number of Sets");
		w5.setTimerText("2");
		wizardList.add(w5);
	}
	public static ArrayList<Wizard> getWizardsList() {
		return wizardList;
	}
}
