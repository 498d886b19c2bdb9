package com.my.beep.pojo;

/**
 * One row of the wizard table. A set header in the wizard timer has a title only, so its timer
 * text stays empty.
 */
public class Wizard {
	private int id;
	private String title;
	private String timerText = "";

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTimerText() {
		return timerText;
	}

	public void setTimerText(String timerText) {
		this.timerText = timerText;
	}
}
