/*
 * Stores routine rows and reads them back, using ExerciseDao to count each routine's exercises.
 * addRoutine returns the new row id from SQLiteDatabase.insert cast to int, which is -1 when the
 * insert fails, and editRoutine returns the number of rows updated by routineId. loadRoutines
 * returns all routines sorted by routineIndex, running one extra exercise query per routine to
 * fill totalIntervals. loadRoutine reads the rows with one id without that count, and
 * deleteRoutines deletes routine rows only, one call per element.
 */
package com.my.beep.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.my.beep.db.MySQLiteHelper;
import com.my.beep.db.MySQLiteHelper.Operation;
import com.my.beep.pojo.Routine;

import java.util.ArrayList;
import java.util.HashMap;

public class RoutineDao {

	// DB Methods
	public int addRoutine(Context context, Routine object) {
		SQLiteDatabase db = MySQLiteHelper.getInstance(context).getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("routineTitle", object.getTitle());
		values.put("routineSets", object.getSets());
		values.put("routineTotalTimeString", object.getTotalTimeString());
		values.put("routineIndex", object.getIndex());

		// insert
		int returnValue = (int) db.insert("routine", null, values);
		db.close();

		// The caller can use this id as rId for ExerciseDao.addExercises.
		return returnValue;
	}

	public int editRoutine(Context context, Routine object) {
		SQLiteDatabase db = MySQLiteHelper.getInstance(context).getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("routineTitle", object.getTitle());
		values.put("routineSets", object.getSets());
		values.put("routineTotalTimeString", object.getTotalTimeString());
		values.put("routineIndex", object.getIndex());

		// update
		int returnValue = db.update("routine", values, "routineId = ? ", new String[] { String.valueOf(object.getRoutineId()) });
		db.close();

		// 0 means no routine had that id.
		return returnValue;
	}

	public ArrayList<Routine> loadRoutines(Context context) {
		ArrayList<HashMap<String, String>> list = MySQLiteHelper.getInstance(context).threadSafeAccess(Operation.SELECT, "routine", null, null, null, "routineIndex");
		ArrayList<Routine> dataList = new ArrayList<Routine>();
		for (int i = 0; i < list.size(); i++) {
			Routine data = new Routine();
			data.setRoutineId(Integer.parseInt(list.get(i).get("routineId")));
			data.setTitle(list.get(i).get("routineTitle"));
			data.setSets(Integer.valueOf(list.get(i).get("routineSets")));
			data.setTotalTimeString(list.get(i).get("routineTotalTimeString"));
			data.setIndex(Integer.valueOf(list.get(i).get("routineIndex")));
			ExerciseDao ed = new ExerciseDao();
			// The interval count is the number of exercise rows with this routine id; for example
			// a routine with three exercises gets 3.
			data.setTotalIntervals(ed.loadAllExercises(context, data.getRoutineId()).size());
			dataList.add(data);
		}
		return dataList;
	}

	public ArrayList<Routine> loadRoutine(Context context, int id) {
		// Returns a list rather than one object; it is empty when no routine has the id, and
		// totalIntervals is not filled here.
		ArrayList<HashMap<String, String>> list = MySQLiteHelper.getInstance(context).threadSafeAccess(Operation.SELECT, "routine", null, "routineId = ? ", new String[] { String.valueOf(id) }, null);
		ArrayList<Routine> dataList = new ArrayList<Routine>();
		for (int i = 0; i < list.size(); i++) {
			Routine data = new Routine();
			data.setRoutineId(Integer.parseInt(list.get(i).get("routineId")));
			data.setTitle(list.get(i).get("routineTitle"));
			data.setSets(Integer.valueOf(list.get(i).get("routineSets")));
			data.setTotalTimeString(list.get(i).get("routineTotalTimeString"));
			data.setIndex(Integer.valueOf(list.get(i).get("routineIndex")));
			dataList.add(data);
		}
		return dataList;
	}

	public void deleteRoutines(Context context, ArrayList<Routine> dList) {
		for (int i = 0; i < dList.size(); i++) {

			// Each delete goes through threadSafeAccess, and its returned list is not used.
			MySQLiteHelper.getInstance(context).threadSafeAccess(Operation.DELETE, "routine", null, "routineId = ? ", new String[] { String.valueOf(dList.get(i).getRoutineId()) },
					null);
		}
	}
}
