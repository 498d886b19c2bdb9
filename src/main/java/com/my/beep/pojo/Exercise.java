/*
 * Holds one exercise as stored for a routine, together with the per-row state and views of the
 * editing list, through plain getters and setters with no checks. Code outside this class fills it
 * from the database or from a row's fields and reads it back when saving.
 */
package com.my.beep.pojo;

import android.widget.CheckBox;
import android.widget.EditText;

/**
 * One row of the exercise table, with the state and views of its row in AddRoutine.
 */
public class Exercise {
	private int exerciseId;
	private int routineId;
	private String title;
	/**
	 * AppTest's saveRoutine fills this from the time text with the colon turned into a dot, so
	 * "02:30" becomes 2.30, not a count of seconds.
	 */
	private float time;
	private String timeString;
	/**
	 * In saveRoutine this comes from an app-wide counter raised by one per exercise, so it keeps
	 * growing across routines.
	 */
	private int index;
	private boolean isloadedFromDb;
	private boolean checked;
	private boolean hasFocus;
	private EditText titleEditText;
	private EditText timeEditText;
	private CheckBox checkBox;

	public int getExerciseId() {
		return exerciseId;
	}

	public void setExerciseId(int exerciseId) {
		this.exerciseId = exerciseId;
	}

	public int getRoutineId() {
		return routineId;
	}

	public void setRoutineId(int routineId) {
		this.routineId = routineId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public float getTime() {
		return time;
	}

	public void setTime(float time) {
		this.time = time;
	}

	public String getTimeString() {
		return timeString;
	}

	public void setTimeString(String timeString) {
		this.timeString = timeString;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public boolean isIsloadedFromDb() {
		return isloadedFromDb;
	}

	public void setIsloadedFromDb(boolean isloadedFromDb) {
		this.isloadedFromDb = isloadedFromDb;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isHasFocus() {
		return hasFocus;
	}

	public void setHasFocus(boolean hasFocus) {
		this.hasFocus = hasFocus;
	}

	public EditText getTitleEditText() {
		return titleEditText;
	}

	public void setTitleEditText(EditText titleEditText) {
		this.titleEditText = titleEditText;
	}

	public void setTimeEditText(EditText timeEditText) {
		this.timeEditText = timeEditText;
	}

	public void setCheckBox(CheckBox checkBox) {
		this.checkBox = checkBox;
	}
}
