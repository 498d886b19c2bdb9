/*
 * Holds one stored routine plus list-only fields, through plain getters and setters with no
 * checks.
 */
package com.my.beep.pojo;

/**
 * One row of the routine table, with its exercise count and checked state on the list.
 */
public class Routine {
	private int routineId;
	private String title;
	private int sets;
	/**
	 * Time of one pass through the exercises as "mm:ss"; the list shows it times the sets, so
	 * "02:30" with 3 sets shows 07:30.
	 */
	private String totalTimeString;
	private int index;
	/**
	 * After a copy and paste the tests read 2 here for a routine with two exercises.
	 */
	private int totalIntervals;
	private boolean checked;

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

	public int getSets() {
		return sets;
	}

	public void setSets(int sets) {
		this.sets = sets;
	}

	public String getTotalTimeString() {
		return totalTimeString;
	}

	public void setTotalTimeString(String totalTimeString) {
		this.totalTimeString = totalTimeString;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getTotalIntervals() {
		return totalIntervals;
	}

	public void setTotalIntervals(int totalIntervals) {
		this.totalIntervals = totalIntervals;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
