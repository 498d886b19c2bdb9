/*
 * Stores workout routines, their exercises and a preset wizard table in one SQLite file, and
 * routes reads and writes through a single shared helper. Callers get the helper from getInstance,
 * then pass an Operation with a table name, values and where arguments to threadSafeAccess. That
 * method opens the database, runs the one operation, turns any result rows into string maps and
 * closes the database again. The static db field and the write lock are shared by every call, so
 * operations run one at a time.
 */
package com.my.beep.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * SQLiteOpenHelper class that keeps a master instance of the database and provides
 * thread-safe access.
 * 
 */
public class MySQLiteHelper extends SQLiteOpenHelper{
	
	// Database fields
	public static final String TABLE_ROUTINE = "routine";
	public static final String TABLE_EXERCISE = "exercise";
	public static final String TABLE_WIZARDS = "wizard";
	
	/**
	 * These column names are used both in the create statements below and as the map keys that
	 * SELECT returns.
	 */
	public static final String COLUMN_ROUTINE_ID = "routineId";
	public static final String COLUMN_ROUTINE_TITLE = "routineTitle";
	public static final String COLUMN_ROUTINE_TOTAL_TIME = "routineTotalTimeString";
	public static final String COLUMN_ROUTINE_SETS = "routineSets";
	public static final String COLUMN_ROUTINE_INDEX = "routineIndex";
	
	public static final String COLUMN_EXERCISE_ID = "exerciseId";
	public static final String COLUMN_EXERCISE_ROUTINE_ID = "exerciseRoutineId";
	public static final String COLUMN_EXERCISE_TIME = "exerciseTime";
	public static final String COLUMN_EXERCISE_TIME_INDEX = "exerciseIndex";
	public static final String COLUMN_EXERCISE_TIME_STRING = "exerciseTimeString";
	public static final String COLUMN_EXERCISE_TITLE = "exerciseTitle";
	
	public static final String COLUMN_WIZARDS_ID = "wizardId";
	public static final String COLUMN_WIZARDS_TITLE = "wizardTitle";
	public static final String COLUMN_WIZARDS_TIMER_TEXT = "wizardTimerText";
	
	/**
	 * The name and version go to SQLiteOpenHelper; raising DATABASE_VERSION makes the framework
	 * call onUpgrade on the next open.
	 */
	private static final String DATABASE_NAME = "mybeep.db";
	private static final int DATABASE_VERSION = 1;
	/**
	 * Holds the database opened by the latest threadSafeAccess call so that close can shut it;
	 * each call reassigns it.
	 */
	private static SQLiteDatabase db;
	private static MySQLiteHelper instance;
	private final ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock();
	private final Lock write = readWriteLock.writeLock();
	
	// Update Queries
	private static final String DATABASE_CREATE_ROUTINE = "create table " + TABLE_ROUTINE 
			+ "(" 	+ COLUMN_ROUTINE_ID	+ " integer primary key autoincrement, " 
					+ COLUMN_ROUTINE_TITLE + " text not null, " 
					+ COLUMN_ROUTINE_TOTAL_TIME + " float not null, " 
					+ COLUMN_ROUTINE_SETS + " integer not null, " 
					+ COLUMN_ROUTINE_INDEX + " integer not null);";
	
	private static final String DATABASE_CREATE_EXERCISE = "create table " + TABLE_EXERCISE 
			+ "(" 	+ COLUMN_EXERCISE_ID + " integer primary key autoincrement, " 
					+ COLUMN_EXERCISE_ROUTINE_ID + " integer not null, " 
					+ COLUMN_EXERCISE_TIME_STRING + " text not null, " 
					+ COLUMN_EXERCISE_TITLE + " text not null, " 
					+ COLUMN_EXERCISE_TIME + " float not null, " 
					+ COLUMN_EXERCISE_TIME_INDEX + " integer not null);";
	
	private static final String DATABASE_CREATE_WIZARD = "create table " + TABLE_WIZARDS 
			+ "(" 	+ COLUMN_WIZARDS_ID + " integer primary key autoincrement, " 
					+ COLUMN_WIZARDS_TITLE + " text not null, " 
					+ COLUMN_WIZARDS_TIMER_TEXT + " float not null);";
	
	/**
	 * The wizard inserts give explicit ids 1 to 5, so they depend on running against a freshly
	 * created, empty table.
	 */
	private static final String QUERY_WIZARD_ITEM_1 = "Insert into " + TABLE_WIZARDS + 
		" values (1, 'Warm Up', '03:00') ";
	
	private static final String QUERY_WIZARD_ITEM_2 = "Insert into " + TABLE_WIZARDS + 
			" values (2, 'High Intensity', '02:00') ";
	
	private static final String QUERY_WIZARD_ITEM_3 = "Insert into " + TABLE_WIZARDS + 
			" values (3, 'Low Intensity', '02:00') ";
	
	private static final String QUERY_WIZARD_ITEM_4 = "Insert into " + TABLE_WIZARDS + 
			" values (4, 'Cool Down', '03:00') ";
	
	private static final String QUERY_WIZARD_ITEM_5 = "Insert into " + TABLE_WIZARDS + 
			" values (5, 'Number of Sets', '5') ";
	
	// Enumerated object to declare which type of database operation is to be performed
	public enum Operation {
		INSERT, 
		UPDATE, 
		DELETE,
		/**
		 * EXECUTE has no case in threadSafeAccess, so it falls to default and only yields an empty
		 * list.
		 */
		EXECUTE,
		SELECT,
		COUNT;
	}
	
	public MySQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	/**
	 * Creates the helper lazily and returns the same one on later calls, keeping the first
	 * caller's context. threadSafeAccess synchronizes on this instance, so getInstance must have
	 * run before any access.
	 */
	public static MySQLiteHelper getInstance(Context context) {
		if(instance == null) {
			instance = new MySQLiteHelper(context);
		}
		return instance;
	}
	
	@Override
	public synchronized void close() {
		if(db != null) {
			db.close();
		}
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE_ROUTINE);
		database.execSQL(DATABASE_CREATE_EXERCISE);
		database.execSQL(DATABASE_CREATE_WIZARD);
		database.execSQL(QUERY_WIZARD_ITEM_1);
		database.execSQL(QUERY_WIZARD_ITEM_2);
		database.execSQL(QUERY_WIZARD_ITEM_3);
		database.execSQL(QUERY_WIZARD_ITEM_4);
		database.execSQL(QUERY_WIZARD_ITEM_5);
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		// Drops all three tables and recreates them empty, discarding stored routines and
		// exercises; the five wizard rows from onCreate are not inserted again here.
		database.execSQL("DROP TABLE IF EXISTS " + TABLE_ROUTINE);
		database.execSQL("DROP TABLE IF EXISTS " + TABLE_EXERCISE);
		database.execSQL("DROP TABLE IF EXISTS " + TABLE_WIZARDS);
		database.execSQL(DATABASE_CREATE_ROUTINE);
		database.execSQL(DATABASE_CREATE_EXERCISE);
		database.execSQL(DATABASE_CREATE_WIZARD);
	}
	
	/**
	 * All of the database operations are going to be inside of synchronized blocks, which means this method is thread safe.
	 * It will ensure only one operation happens on the database at a time.
	 * 
	 * @param:	operation, table, values, whereclause, whereargs, order_by
	 * @return:	selected rows, a single row holding "count", or an empty list.
	 */
	public ArrayList<HashMap<String, String>> threadSafeAccess(Operation operation, String table, ContentValues values,
																String whereclause, String[] whereargs, String order_by) {
		// The lock is taken before entering the monitor and released in the finally block, so
		// every path, including an exception, frees it.
		write.lock();
		synchronized(instance) {
			ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> item = new HashMap<String, String>();
			try {
				switch (operation) {
					case INSERT:
						// Each case fetches the database afresh because the finally block closes
						// it after every call.
						db = this.getWritableDatabase();
						db.insert(table, null, values);
						break;
					case UPDATE:
						db = this.getWritableDatabase();
						db.update(table, values, whereclause, whereargs);
						break;
					case DELETE:
						db = this.getWritableDatabase();		    		    	
						db.delete(table, whereclause, whereargs);
						break;
					case SELECT:
						db = this.getReadableDatabase();
						Cursor cursor = db.query(table, null, whereclause, whereargs, null, null, order_by);
						HashMap<String, String> currentItem;
						// Each row becomes a map from column name to its text value, in the order
						// set by order_by. For example, a routine row yields the keys routineId,
						// routineTitle, routineTotalTimeString, routineSets and routineIndex.
						int col_count = cursor.getColumnCount();
					    while(cursor.moveToNext()) {
					    	currentItem = new HashMap<String, String>();
					    	for(int i = 0; i < col_count; ++i) {
					    		currentItem.put(String.valueOf(cursor.getColumnName(i)), cursor.getString(i));
					    	}
					    	items.add(currentItem);
					    }
					    cursor.close();
						break;
					case COUNT:
						db = this.getReadableDatabase();
						// queryNumEntries returns a long that is narrowed to int; a table with 3
						// rows produces a single map of "count" to "3".
						int count = (int) DatabaseUtils.queryNumEntries(db, table);
						item.put("count", String.valueOf(count));
						items.add(item);
						break;
					default:
						break;
				}
			} catch(Exception e) {
				// Failures are only printed, so the caller gets whatever rows were collected
				// before the error, often an empty list.
				e.printStackTrace();
			} finally {
				if(db != null) {
					db.close();
				}
				write.unlock();
			}
			return items;
		}
	}
}
