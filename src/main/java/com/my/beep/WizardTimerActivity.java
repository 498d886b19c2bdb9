/*
 * Runs a workout interval timer over wizard items loaded in the background. The load task splits
 * the items into a warm-up, a cool-down, a set count and the per-set items, then builds elist as a
 * flat row list: header, warm-up, one "Set N" header plus the items for each set, then header and
 * cool-down. The handler inflates one row per elist entry. updateTimerMethod reposts itself every
 * second while the toggle is on, and playNext advances to the next timed row once the current one
 * runs out. All of these share currentItemPlaying, the timing fields and the selectedRow views,
 * and all run on the main thread.
 */
package com.my.beep;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.my.beep.dao.WizardDao;
import com.my.beep.pojo.Wizard;
import com.my.beep.sound.SoundPoolPlayer;
import com.my.beep.utils.Utils;

import java.util.ArrayList;

public class WizardTimerActivity extends Activity implements OnClickListener {
	private ImageButton toggleBtn;
	private ImageButton refresh;
	private TextView textTimer;
	private LinearLayout listView;
	private Context mContext;
	private View selectedRow;
	private TextView selectedRowTitle;
	private TextView titleText;
	private ImageButton backBtn;
	/**
	 * Uptime at which the current run of the item began; it is reset on every start or resume, so
	 * time from before a pause lives in timeSwap.
	 */
	private long startTime = 0L;
	private ScrollView scroll;

	/**
	 * Index into elist. It starts at 1, the warm-up item, because index 0 is the "Warm Up" header
	 * row.
	 */
	private int currentItemPlaying = 1;
	private ArrayList<Wizard> elist = new ArrayList<Wizard>();
	/**
	 * After loading, holds only the per-set items; its size plus one (items plus the set header)
	 * is the length of each set block in elist.
	 */
	private ArrayList<Wizard> mainElist = new ArrayList<Wizard>();
	private TextView remainingTextView;
	private TextView elapsedTextView;
	private Handler myHandler = new Handler();
	private TextView runingSetTitle;
	private TextView intervalTextView;
	private TextView selectedRowTimer;
	/**
	 * Number of timed rows: items per set times the set count, plus warm-up and cool-down.
	 */
	private int totalIntervals = 0;

	/**
	 * Scroll step per row; onCreate replaces this default with 50dp in pixels.
	 */
	private float itemHeight = 95;

	/**
	 * True while the timer is running; it drives the toggle icon.
	 */
	private boolean playPause = false;

	private String intervals = "";
	/**
	 * Timer text of the selected item; a tick stops counting once the elapsed text equals it.
	 */
	private String currentItemTime = "";

	private SoundPoolPlayer sound;

	/**
	 * timeInMillies is the time since startTime, timeSwap is the time banked by earlier pauses,
	 * and finalTime is their sum, the elapsed time of the current item.
	 */
	long timeInMillies = 0L;
	long timeSwap = 0L;
	long finalTime = 0L;

	// remaining time of the workout in milliseconds
	private long totalTimeInterval = 0;

	/**
	 * One-second tick: it updates the elapsed, remaining and per-item countdown texts, beeps near
	 * the end, and either reposts itself or finishes the item.
	 */
	private Runnable updateTimerMethod = new Runnable() {

		public void run() {

			timeInMillies = SystemClock.uptimeMillis() - startTime;

			// Example: run 4000 ms, pause (timeSwap becomes 4000), resume and run 1500 ms more,
			// and finalTime is 5500.
			finalTime = timeSwap + timeInMillies;

			int seconds = (int) (finalTime / 1000);
			int minutes = seconds / 60;
			seconds = seconds % 60;

			String localRunningTime = String.format("%02d", minutes) + ":"
					+ String.format("%02d", seconds);
			elapsedTextView.setText(localRunningTime);

			String str = elist.get(currentItemPlaying).getTimerText();

			// Used only for the log line below.
			long remainingTotalTime = Integer.valueOf(str.split(":")[0]) * 60
					+ Integer.valueOf(str.split(":")[1]);
			remainingTotalTime = remainingTotalTime * 1000;

			// Example: totalTimeInterval 315000 and finalTime 4500 give 310500/1000 + 1 = 311
			// seconds, shown as "05:11".
			int remainingSeconds = (int) ((totalTimeInterval - finalTime) / 1000) + 1;

			int remainingMinutes = remainingSeconds / 60;
			remainingSeconds = remainingSeconds % 60;
			remainingTextView.setText(String.format("%02d", remainingMinutes) + ":"
					+ String.format("%02d", remainingSeconds));

			// This string match needs the item text in the same zero-padded "mm:ss" form that
			// String.format produces, or the item never ends.
			if (!localRunningTime.equals(currentItemTime)) {
				Log.e("Remaining Time", String.valueOf(remainingTotalTime));

				int cM = Integer.valueOf(str.split(":")[0]);
				int cS = Integer.valueOf(str.split(":")[1]);

				int ctime = cM * 60;
				ctime = (ctime + cS) * 1000;

				int rTime = minutes * 60;
				rTime = (rTime + seconds) * 1000;

				// Example: item "00:10" with 7 s elapsed gives 10000 - 7000 = 3000, shown as
				// "00:03", which plays first_sound.
				int finaltime = ctime - rTime;

				int sec = (finaltime / 1000) % 60;
				int min = (finaltime / (60 * 1000)) % 60;

				textTimer.setText(String.format("%02d", min) + ":"
						+ String.format("%02d", sec));

				if (min == 0) {
					if (sec == 3)
						sound.playShortResource(R.raw.first_sound);
					else if (sec == 2)
						sound.playShortResource(R.raw.second_sound);
					else if (sec == 1)
						sound.playShortResource(R.raw.second_sound);
				}
				// Rescheduling only in this branch is what keeps the tick chain alive; the else
				// branch ends it.
				myHandler.postDelayed(this, 1000);
			} else {

				// Item finished: the chain stops here and playNext sets playPause to true again if
				// another item follows.
				playPause = false;

				if (currentItemPlaying == elist.size() - 1) {
					toggleBtn.setImageResource(R.drawable.play);
				}
				sound.playShortResource(R.raw.long_sound);
				textTimer.setText(String.format("%02d", 0) + ":"
						+ String.format("%02d", 0));
				// Waits one second so the long sound plays before the next item starts; on the
				// last item playNext is called at once and just marks the end.
				if (currentItemPlaying != elist.size() - 1) {
					myHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							playNext(-1, false);
						}
					}, 1000);
				} else {
					playNext(-1, false);
				}
			}
		}
	};

	/**
	 * Sets up the views and the toggle, then starts the load task; rows exist only after that task
	 * hands off to handler.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_timer);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mContext = this;
		// Rows are assumed to be 50dp tall when scrolling to the current item.
		itemHeight = Utils.getPixelsFromDp(50, mContext);
		sound = new SoundPoolPlayer(this);
		toggleBtn = (ImageButton) findViewById(R.id.play_pause_toggle);
		refresh = (ImageButton) findViewById(R.id.refresh_btn);
		listView = (LinearLayout) findViewById(R.id.list);
		textTimer = (TextView) findViewById(R.id.textTimer);
		titleText = (TextView) findViewById(R.id.title);
		scroll = (ScrollView) findViewById(R.id.scroll);
		remainingTextView = (TextView) findViewById(R.id.remaining);
		runingSetTitle = (TextView) findViewById(R.id.runingset_title);
		intervalTextView = (TextView) findViewById(R.id.intervals);
		elapsedTextView = (TextView) findViewById(R.id.elapsed);
		backBtn = (ImageButton) findViewById(R.id.back_btn);

		backBtn.setOnClickListener(this);
		refresh.setOnClickListener(this);

		titleText.setText("WIZARD");

		toggleBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (!playPause) {
					playPause = true;
					toggleBtn.setImageResource(R.drawable.pause);

					// On a "00:00" item, playNext(currentItemPlaying) moves on to the next row
					// instead of counting zero.
					if (elist != null && elist.size() > 0)
						if (!elist
								.get(currentItemPlaying)
								.getTimerText()
								.equalsIgnoreCase(
										"00:00")) {
							// Only startTime is reset, so the time banked in timeSwap is kept
							// across a resume.
							startTime = SystemClock.uptimeMillis();
							myHandler.postDelayed(updateTimerMethod, 0);
						} else {
							playNext(currentItemPlaying, false);
						}
				} else {
					playPause = false;
					toggleBtn.setImageResource(R.drawable.play);
					if (elist != null && elist.size() > 0) {
						// Banks the run time before the pause so finalTime keeps going after a
						// resume.
						timeSwap += timeInMillies;
						myHandler.removeCallbacks(updateTimerMethod);
					}
				}
			}
		});

		new LoadDataAsynchronousTask().execute();
	}

	/**
	 * Selects and starts the row after index (after the current row when index is -1). It skips a
	 * header row and, by recursion, "00:00" items; fromRefresh selects without starting.
	 */
	private void playNext(int index, boolean fromRefresh) {

		if (index != -1)
			currentItemPlaying = index;

		currentItemPlaying++;
		if (currentItemPlaying < elist.size()) {
			// Header rows have empty timer text and are always followed by a timed row.
			if (elist.get(currentItemPlaying).getTimerText().equals("")) {
				currentItemPlaying++;
			}
			if (!elist.get(currentItemPlaying).getTimerText()
							.equalsIgnoreCase("00:00")) {
				Log.e("current item",
						String.valueOf(currentItemPlaying));

				// Example with two items per set (stride 3): item 3 gives set 1 and first index 3,
				// so rows 2 to 4 (Set 1 header and its items) stay ungreyed.
				int set = currentItemPlaying / (mainElist.size() + 1);

				int setFirstIndex = set * (mainElist.size() + 1);

				highlightRunningSet(setFirstIndex - 1);

				textTimer.setText("00:00");
				elapsedTextView.setText("00:00");

				startTime = 0L;
				timeSwap = 0L;
				finalTime = 0L;
				timeInMillies = 0L;

				// Restores the previously selected row's look; selectedRow is first set while the
				// rows are built, so this needs the rows to exist.
				selectedRow.setBackgroundResource(R.drawable.list_item_bg);
				selectedRowTitle.setTextColor(getResources().getColor(
						R.color.white));
				selectedRowTimer.setTextColor(getResources().getColor(
						R.color.timer_time_color));

				View listItemParentView = listView
						.getChildAt(currentItemPlaying);

				TextView titleText = (TextView) listItemParentView
						.findViewById(R.id.timer_title);
				TextView timeText = (TextView) listItemParentView
						.findViewById(R.id.timer_text);

				RelativeLayout rowItem = (RelativeLayout) listItemParentView
						.findViewById(R.id.row);
				textTimer
						.setText(elist.get(currentItemPlaying).getTimerText());

				currentItemTime = elist.get(currentItemPlaying)
						.getTimerText();
				// Removes any pending tick so that at most one tick chain runs.
				myHandler.removeCallbacks(updateTimerMethod);
				if (!fromRefresh) {
					playPause = true;
					toggleBtn.setImageResource(R.drawable.pause);
				}

				textTimer.setText("00:00");
				elapsedTextView.setText("00:00");

				startTime = 0L;
				timeSwap = 0L;
				finalTime = 0L;
				timeInMillies = 0L;

				selectedRow.setBackgroundResource(R.drawable.list_item_bg);
				selectedRowTitle.setTextColor(getResources().getColor(
						R.color.white));
				selectedRowTimer.setTextColor(getResources().getColor(
						R.color.timer_time_color));

				selectedRow = rowItem;
				selectedRow
						.setBackgroundResource(R.drawable.mytimer_selected_item);
				selectedRowTitle = titleText;
				selectedRowTimer = timeText;

				selectedRowTitle.setTextColor(getResources().getColor(
						R.color.timer_selected_item_text_color));
				selectedRowTimer.setTextColor(getResources().getColor(
						R.color.timer_selected_item_text_color));

				((TextView) selectedRow.findViewById(R.id.timer_title))
						.setTextColor(getResources().getColor(R.color.black));
				((TextView) selectedRow.findViewById(R.id.timer_text))
						.setTextColor(getResources().getColor(R.color.black));

				// Subtracting the number of set headers before the row gives its position among
				// timed rows; with stride 3, item 7 gives 7 - 2 = 5.
				int setRunning = currentItemPlaying
						/ (mainElist.size() + 1);

				int runningIndex = currentItemPlaying - setRunning;

				intervalTextView.setText(String.valueOf(runningIndex) + "/"
						+ totalIntervals);
				startTime = SystemClock.uptimeMillis();
				// The first tick comes after one second; a refresh leaves the timer stopped.
				if (!fromRefresh)
					myHandler.postDelayed(updateTimerMethod, 1000);
				// total time from the current item to the end
				totalTimeInterval = 0;
				for (int i = elist.size() - 1; i >= currentItemPlaying; i--) {
					Log.e("loop", String.valueOf(i));
					// Header rows are left out of the sum.
					if (!elist.get(i).getTimerText().equals("")) {
						String str = elist.get(i).getTimerText();
						int itemTime = Integer
								.valueOf(str.split(":")[0])
								* 60
								+ Integer.valueOf(str.split(":")[1]);
						itemTime = itemTime * 1000;
						totalTimeInterval += itemTime;
					}

				}
				// Posted so the scroll runs after the pending layout pass; it scrolls to the top
				// of the row above the current one.
				scroll.post(new Runnable() {
					public void run() {
						scroll.smoothScrollTo(
								0,
								(int) ((currentItemPlaying - 1) * itemHeight));
						scroll.invalidate();
					}
				});
			} else {
				playNext(currentItemPlaying, fromRefresh);
			}
		} else {
			// Past the last row: the index steps back onto the last item and the workout shows no
			// time left.
			currentItemPlaying--;
			remainingTextView.setText("00:00");
		}
	}

	/**
	 * Greys every row outside the block starting at index. For index 1 or the last row it keeps
	 * only that row and the header before it; otherwise it keeps index through index plus the
	 * items per set.
	 */
	private void highlightRunningSet(int index) {
		runingSetTitle.setText(elist.get(currentItemPlaying).getTitle());
		if (index == 1 || index == elist.size() - 1) {
			for (int i = 0; i < elist.size(); i++) {
				View listItemParentView = listView.getChildAt(i);
				ImageView greyImage = (ImageView) listItemParentView
						.findViewById(R.id.graying_image);
				if (i >= index - 1 && i <= index) {
					greyImage.setVisibility(View.INVISIBLE);
				} else {
					greyImage.setVisibility(View.VISIBLE);
				}
			}
		} else {
			for (int i = 0; i < elist.size(); i++) {
				View listItemParentView = listView.getChildAt(i);
				ImageView greyImage = (ImageView) listItemParentView
						.findViewById(R.id.graying_image);
				if (i >= index && i <= mainElist.size() + index) {
					greyImage.setVisibility(View.INVISIBLE);
				} else {
					greyImage.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/* Loads the wizard items and builds the timer list */
	public class LoadDataAsynchronousTask extends AsyncTask<Void, Void, String> {
		/**
		 * Non-cancelable progress dialog shown while loading.
		 */
		private Dialog dialog;
		int remainingMinutes;
		int remainingSeconds;

		int status = 0;

		protected Context applicationContext;

		@Override
		protected void onPreExecute() {
			dialog = new Dialog(WizardTimerActivity.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(android.graphics.Color.TRANSPARENT));
			dialog.setContentView(R.layout.dialog_bg);
			dialog.setCancelable(false);
			dialog.show();

		}

		@Override
		protected String doInBackground(Void... parm) {
			WizardDao wd = new WizardDao();
			// Runs off the main thread; indices 0, 3 and 4 are read below, so the list must hold
			// at least five items.
			mainElist = wd.loadWizards(mContext);

			// The set count is parsed with Integer.valueOf, so a non-integer text throws.
			intervals = mainElist.get(4).getTimerText();

			Wizard warmUp = mainElist.get(0);
			Wizard coolDown = mainElist.get(3);
			// Removing in descending order keeps the lower indices valid.
			mainElist.remove(4); // removing Set Count
			mainElist.remove(3); // removing Cool down
			mainElist.remove(0); // removing Warm up

			// LETS FIND TOTAL TIME BY INTERVALS
			for (int j = 0; j < Integer.valueOf(intervals); j++) {
				// Example: items "00:30" and "00:15" over 3 sets, warm-up "01:00" and cool-down
				// "02:00" give 135 + 60 + 120 = 315 s, stored as 315000 ms.
				for (int i = 0; i < mainElist.size(); i++) {
					String str = mainElist.get(i).getTimerText();
					int itemTime = Integer.valueOf(str.split(":")[0])
							* 60 + Integer.valueOf(str.split(":")[1]);
					itemTime = itemTime * 1000;
					totalTimeInterval += itemTime;
				}
			}

			// LIKE TOTAL TIME TAKEN TO COMPLETE THE TASK

			String str = warmUp.getTimerText();
			int itemTime = Integer.valueOf(str.split(":")[0]) * 60
					+ Integer.valueOf(str.split(":")[1]);
			itemTime = itemTime * 1000;
			totalTimeInterval += itemTime;

			str = coolDown.getTimerText();
			itemTime = Integer.valueOf(str.split(":")[0]) * 60
					+ Integer.valueOf(str.split(":")[1]);
			itemTime = itemTime * 1000;
			totalTimeInterval += itemTime;

			// The example above gives 2 * 3 + 2 = 8.
			totalIntervals = mainElist.size()
					* Integer.valueOf(intervals);

			totalIntervals = totalIntervals + 2; // counting warm up and cool down

			// this is my main list : elist
			for (int j = 0; j < Integer.valueOf(intervals); j++) {
				// The i == -1 pass inserts the set header, and the same Wizard instances are added
				// once per set.
				for (int i = -1; i < mainElist.size(); i++) {
					if (i == -1) {
						Wizard w = new Wizard();
						w.setTitle("Set " + (j + 1));
						elist.add(w);
					} else
						elist.add(mainElist.get(i));

				}

			}
			// Putting warm-up at 0 and 1 makes each set block start at index 2.
			Wizard w = new Wizard();
			w.setTitle("Warm Up");
			elist.add(0, w);
			elist.add(1, warmUp);

			w = new Wizard();
			w.setTitle("Cool Down");
			elist.add(w);

			elist.add(coolDown);

			// 315000 ms becomes 5 minutes 15 seconds for the first remaining-time display.
			int seconds = (int) (totalTimeInterval / 1000);
			remainingMinutes = seconds / 60;
			remainingSeconds = seconds % 60;

			// Primes currentItemTime for index 1, the warm-up, so the first start ends at the
			// right time.
			if (elist.size() > 1)
				currentItemTime = elist.get(currentItemPlaying)
						.getTimerText();

			return "";
		}

		@Override
		protected void onPostExecute(String result) {

			if (dialog.isShowing())
				dialog.dismiss();
			intervalTextView.setText("1/" + totalIntervals);
			remainingTextView.setText(String.format("%02d", remainingMinutes) + ":"
					+ String.format("%02d", remainingSeconds));
			// Builds the rows on the main thread once elist is filled.
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Rebuilds all rows from elist: a header layout for rows with empty timer text and a timer
	 * layout for the others.
	 */
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (listView.getChildCount() > 0) {
				listView.removeAllViews();
			}
			for (int i = 0; i < elist.size(); i++) {
				View convertView;
				final int index = i;
				if (elist.get(i).getTimerText().equals("")) {

					convertView = LayoutInflater.from(
							WizardTimerActivity.this).inflate(
							R.layout.timer_sets_list_item, null);
					listView.addView(convertView);
					TextView titleText = (TextView) convertView
							.findViewById(R.id.timer_title);
					titleText.setText(elist.get(i).getTitle());
				} else {
					convertView = LayoutInflater.from(
							WizardTimerActivity.this).inflate(
							R.layout.timer_list_item, null);
					listView.addView(convertView);
					final TextView titleText = (TextView) convertView
							.findViewById(R.id.timer_title);
					final TextView timeText = (TextView) convertView
							.findViewById(R.id.timer_text);

					final RelativeLayout rowItem = (RelativeLayout) convertView
							.findViewById(R.id.row);
					rowItem.setBackgroundResource(R.drawable.list_item_bg);

					// Row 1, the warm-up, starts out selected, which gives playNext and the click
					// handler a selectedRow to restore.
					if (index == 1) {
						selectedRow = rowItem;
						selectedRow
								.setBackgroundResource(R.drawable.mytimer_selected_item);
						selectedRowTitle = titleText;
						selectedRowTimer = timeText;

						selectedRowTitle.setTextColor(getResources()
								.getColor(R.color.timer_selected_item_text_color));
						selectedRowTimer.setTextColor(getResources()
								.getColor(R.color.timer_selected_item_text_color));

						runingSetTitle.setText(elist.get(i).getTitle());
					}
					titleText.setText(elist.get(i).getTitle());
					if (elist.get(i).getTimerText() != null) {
						timeText.setText(elist.get(i).getTimerText() + "");
					}

					// Clicking a row selects it and stops the timer without starting it, so the
					// next toggle starts this row from zero.
					rowItem.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							currentItemPlaying = index;

							// The first and last timed rows use the two-row highlight; the others
							// highlight the set block they sit in.
							if (index == 1 || index == elist.size() - 1)
								highlightRunningSet(index);
							else {
								int set = index / (mainElist.size() + 1);
								int setFirstIndex = set * (mainElist.size() + 1);
								highlightRunningSet(setFirstIndex - 1);
							}

							textTimer.setText(elist.get(index).getTimerText());

							currentItemTime = elist.get(index)
									.getTimerText();
							// Stops the tick chain before the timing fields are reset below.
							myHandler.removeCallbacks(updateTimerMethod);
							playPause = false;
							toggleBtn.setImageResource(R.drawable.play);

							textTimer.setText("00:00");
							elapsedTextView.setText("00:00");

							startTime = 0L;
							timeSwap = 0L;
							finalTime = 0L;
							timeInMillies = 0L;

							selectedRow
									.setBackgroundResource(R.drawable.list_item_bg);
							selectedRowTitle.setTextColor(getResources()
									.getColor(R.color.white));
							selectedRowTimer.setTextColor(getResources()
									.getColor(R.color.timer_time_color));

							selectedRow = rowItem;
							selectedRow
									.setBackgroundResource(R.drawable.mytimer_selected_item);
							selectedRowTitle = titleText;
							selectedRowTimer = timeText;

							selectedRowTitle
									.setTextColor(getResources()
											.getColor(R.color.timer_selected_item_text_color));
							selectedRowTimer
									.setTextColor(getResources()
											.getColor(R.color.timer_selected_item_text_color));

							((TextView) selectedRow
									.findViewById(R.id.timer_title))
									.setTextColor(getResources().getColor(
											R.color.black));
							((TextView) selectedRow
									.findViewById(R.id.timer_text))
									.setTextColor(getResources().getColor(
											R.color.black));

							int setRunning = index
									/ (mainElist.size() + 1);

							int runningIndex = index - setRunning;

							intervalTextView.setText(String
									.valueOf(runningIndex) + "/" + totalIntervals);

							// total time from the current item to the end
							totalTimeInterval = 0;
							// Re-bases the remaining total on the clicked row; remainingTextView
							// itself changes only on the next tick.
							for (int i = elist.size() - 1; i >= currentItemPlaying; i--) {
								if (!elist.get(i).getTimerText().equals("")) {
									String str = elist.get(i).getTimerText();
									int itemTime = Integer
											.valueOf(str.split(":")[0])
											* 60
											+ Integer.valueOf(str.split(":")[1]);
									itemTime = itemTime * 1000;
									totalTimeInterval += itemTime;
								}

							}
						}
					});

				}
			}
			// At this point currentItemPlaying is 1, so only the warm-up header and its item stay
			// ungreyed.
			if (elist.size() > 1)
				highlightRunningSet(currentItemPlaying);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Stops the timer, resets it and reselects the warm-up via playNext(0, true), which moves
		// to index 1 without starting.
		case R.id.refresh_btn:
			myHandler.removeCallbacks(updateTimerMethod);
			playPause = false;
			toggleBtn.setImageResource(R.drawable.play);

			textTimer.setText("00:00");
			elapsedTextView.setText("00:00");

			startTime = 0L;
			timeSwap = 0L;
			finalTime = 0L;
			timeInMillies = 0L;

			currentItemPlaying = 0;

			playNext(currentItemPlaying, true);

			// Shows the "Warm Up" header title in place of the item title set by
			// highlightRunningSet.
			runingSetTitle.setText(elist.get(0).getTitle());
			break;
		case R.id.back_btn:
			this.finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the posted updates and a pending move to the next item, so nothing touches views
		// or sounds after the activity is gone.
		myHandler.removeCallbacksAndMessages(null);
		// Frees the sound pool; no sound may play after this, which the earlier callback removal
		// provides.
		sound.release();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
}
