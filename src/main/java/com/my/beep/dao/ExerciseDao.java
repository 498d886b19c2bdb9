/*
 * Writes and reads rows of the exercise table through the shared MySQLiteHelper instance. The
 * single-row insert, update and delete methods each open the writable database, act and close it,
 * and the list versions repeat that for each element. Reads go through threadSafeAccess, which
 * returns rows as maps of strings that are parsed back into Exercise objects. Each exercise points
 * to a routine through exerciseRoutineId, and loading by routine returns them sorted by
 * exerciseIndex.
 */
package com.my.beep.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.my.beep.db.MySQLiteHelper;
import com.my.beep.db.MySQLiteHelper.Operation;
import com.my.beep.pojo.Exercise;

import java.util.ArrayList;
import java.util.HashMap;

public class ExerciseDao {

	// DB Methods
	public void addExercise(Context context, Exercise object) {
		SQLiteDatabase db = MySQLiteHelper.getInstance(context).getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("exerciseRoutineId", object.getRoutineId());
		values.put("exerciseTitle", object.getTitle());
		values.put("exerciseTime", object.getTime());
		values.put("exerciseTimeString", object.getTimeString());
		values.put("exerciseIndex", object.getIndex());

		// insert
		db.insert("exercise", null, values);
		db.close();
	}

	/**
	 * Every row gets rId as its routine id, whatever each object holds, which lets a list be
	 * stored under a routine id from RoutineDao.addRoutine; an empty list opens nothing.
	 */
	public void addExercises(Context context, ArrayList<Exercise> objectList, int rId) {
		for (int i = 0; i < objectList.size(); i++) {
			SQLiteDatabase db = MySQLiteHelper.getInstance(context).getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put("exerciseRoutineId", rId);
			values.put("exerciseTitle", objectList.get(i).getTitle());
			values.put("exerciseTime", objectList.get(i).getTime());
			values.put("exerciseTimeString", objectList.get(i).getTimeString());
			values.put("exerciseIndex", objectList.get(i).getIndex());

			// insert
			db.insert("exercise", null, values);
			db.close();
		}
	}

	/**
	 * The row is matched by exerciseId and all five columns are overwritten; if no row has that id
	 * nothing changes.
	 */
	public void editExercise(Context context, Exercise object) {
		SQLiteDatabase db = MySQLiteHelper.getInstance(context).getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("exerciseRoutineId", object.getRoutineId());
		values.put("exerciseTitle", object.getTitle());
		values.put("exerciseTime", object.getTime());
		values.put("exerciseTimeString", object.getTimeString());
		values.put("exerciseIndex", object.getIndex());

		// update
		db.update("exercise", values, "exerciseId = ? ", new String[] { String.valueOf(object.getExerciseId()) });
		db.close();
	}

	/**
	 * Returns the routine's exercises in exerciseIndex order, or an empty list when it has none;
	 * each value arrives as a string and is parsed, so a missing number makes the parse throw.
	 */
	public ArrayList<Exercise> loadAllExercises(Context context, int id) {
		ArrayList<HashMap<String, String>> list = MySQLiteHelper.getInstance(context).threadSafeAccess(Operation.SELECT, "exercise", null, "exerciseRoutineId = ? ", new String[] { String.valueOf(id) },
				"exerciseIndex");
		ArrayList<Exercise> dataList = new ArrayList<Exercise>();
		for (int i = 0; i < list.size(); i++) {
			Exercise data = new Exercise();
			data.setExerciseId(Integer.parseInt(list.get(i).get("exerciseId")));
			data.setRoutineId(Integer.parseInt(list.get(i).get("exerciseRoutineId")));
			data.setTitle(list.get(i).get("exerciseTitle"));
			data.setTime(Float.valueOf(list.get(i).get("exerciseTime")));
			data.setTimeString(list.get(i).get("exerciseTimeString"));
			data.setIndex(Integer.valueOf(list.get(i).get("exerciseIndex")));
			// Marks each object as read from the database.
			data.setIsloadedFromDb(true);
			dataList.add(data);

		}
		return dataList;
	}

	public void removeExercise(Context context, Exercise object) {
		SQLiteDatabase db = MySQLiteHelper.getInstance(context).getWritableDatabase();
		db.delete("exercise", "exerciseId = ? ", new String[] { String.valueOf(object.getExerciseId()) });
		db.close();
	}

	/**
	 * Deletes one row per element by exerciseId, opening and closing the database each time.
	 */
	public void removeExercises(Context context, ArrayList<Exercise> objectList) {
		for (int i = 0; i < objectList.size(); i++) {
			SQLiteDatabase db = MySQLiteHelper.getInstance(context).getWritableDatabase();
			db.delete("exercise", "exerciseId = ? ", new String[] { String.valueOf(objectList.get(i).getExerciseId()) });
			db.close();
		}
	}

}
