/*
 * Reads and updates the wizard table; there is no insert or delete here, so the rows come from
 * elsewhere. editWizard rewrites the title and timer text of the row with the object's id and
 * returns the number of rows changed, 0 when the id is absent. loadWizards returns every row in
 * the order the query yields, as no sort column is given, and WizardScreen ties each row to its
 * position in that list.
 */
package com.my.beep.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.my.beep.db.MySQLiteHelper;
import com.my.beep.db.MySQLiteHelper.Operation;
import com.my.beep.pojo.Wizard;

import java.util.ArrayList;
import java.util.HashMap;

public class WizardDao {

	// DB Methods

	public int editWizard(Context context, Wizard object) {
		SQLiteDatabase db = MySQLiteHelper.getInstance(context).getWritableDatabase();

		// 2. create ContentValues to add key "column"/value
		ContentValues values = new ContentValues();
		values.put("wizardTitle", object.getTitle());
		values.put("wizardTimerText", object.getTimerText());

		// 3. update
		int returnValue = db.update("wizard", values, "wizardId = ? ",
				new String[] { String.valueOf(object.getId()) });

		// 4. close
		db.close();

		return returnValue;
	}

	public ArrayList<Wizard> loadWizards(Context context) {
		ArrayList<HashMap<String, String>> list = MySQLiteHelper.getInstance(context).threadSafeAccess(
				Operation.SELECT, "wizard", null, null, null, null);
		ArrayList<Wizard> dataList = new ArrayList<Wizard>();
		for (int i = 0; i < list.size(); i++) {
			Wizard data = new Wizard();
			data.setId(Integer.parseInt(list.get(i).get("wizardId")));
			data.setTitle(list.get(i).get("wizardTitle"));
			// Ids are parsed as numbers, while the title and timer text are kept as the strings
			// stored in the table.
			data.setTimerText(list.get(i).get("wizardTimerText"));
			dataList.add(data);
		}
		return dataList;
	}

}
