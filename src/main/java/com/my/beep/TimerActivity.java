/*
 * Runs an interval workout timer. A routine's exercises are loaded off the UI thread and repeated
 * for as many sets as the INTERVALS extra gives, then shown as rows with a header before each set.
 * The play/pause button starts a self-rescheduling runnable on a main-thread Handler. Each tick
 * shows the current item's countdown and the routine's remaining time, and beeps in the last three
 * seconds. When the item's time is reached, playNext moves on to the next timed item. The refresh
 * button and row taps stop the runnable, clear the clock fields and choose the item to count. All
 * of these share the flattened list, the current index, the clock values and the selected row
 * views.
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

import com.my.beep.dao.ExerciseDao;
import com.my.beep.pojo.Exercise;
import com.my.beep.sound.SoundPoolPlayer;
import com.my.beep.utils.Utils;

import java.util.ArrayList;

public class TimerActivity extends Activity implements OnClickListener {

	private ScrollView scroll;
	private ImageButton backBtn, refresh, toggleBtn;
	private LinearLayout listView;
	private TextView textTimer, remainingTextView, runingSetTitle, titleText,intervalTextView,elapsedTextView;
	/**
	 * The highlighted row and its two text views are first set when handler builds the rows.
	 * playNext and row taps swap them, restoring the old row's look before styling the new one.
	 */
	private View selectedRow;
	private TextView selectedRowTitle, selectedRowTimer;

	/**
	 * startTime is the uptime in ms when the current stretch of counting began, and is zero while
	 * the clock is cleared. totalTimeInterval is the ms left in the whole routine, counted from
	 * the start of the current item.
	 */
	private long startTime = 0L, totalTimeInterval = 0L;

	/**
	 * This is the index into elist of the item being counted. It starts at 1 because index 0 is
	 * the first set's header.
	 */
	private int currentItemPlaying = 1;

	/**
	 * elist is the flattened routine: for each set, a header Exercise titled "Set n" followed by
	 * every exercise of mainElist. With 3 exercises the stride is 4, so headers sit at 0, 4 and 8.
	 */
	private ArrayList<Exercise> elist = new ArrayList<Exercise>();
	/**
	 * mainElist holds one set's exercises as loaded for routineId. Its size plus one is the stride
	 * used throughout to find headers and set starts.
	 */
	private ArrayList<Exercise> mainElist = new ArrayList<Exercise>();
	private ArrayList<View> viewList;

	private Handler myHandler = new Handler();
	/**
	 * This is the number of timed rows across all sets, shown as the denominator of the interval
	 * counter.
	 */
	private int totalIntervals = 0;
	/**
	 * intervals is the set count as a string and is parsed with Integer.valueOf, so it must hold
	 * digits. currentItemTime is the m:s string of the item being counted.
	 */
	private String title = "", intervals = "", currentItemTime = "";

	/**
	 * True while the clock runs and the button shows the pause image.
	 */
	private boolean playPause = false;

	private SoundPoolPlayer sound;
	/**
	 * Row height in pixels, used to scroll to the current item. onCreate replaces the default with
	 * 50dp.
	 */
	private float itemHeight = 95.0f;
	private Context mContext;
	
	/**
	 * Stays 0 when the launching intent has no routineId extra.
	 */
	private int routineId = 0;

	// update timer method
	long timeInMillies = 0L;
	/**
	 * timeSwap holds ms banked by earlier pauses of the current item. finalTime is that plus the
	 * running stretch, which is the item's total elapsed time.
	 */
	long timeSwap = 0L;
	long finalTime = 0L;
	private boolean dontSkipSecondFlag = true;

	/**
	 * Runs at each whole second of the time run, so each second is counted and beeped once, until
	 * removeCallbacks stops it.
	 */
	private Runnable updateTimerMethod = new Runnable() {

		public void run() {
			Log.e("update : ", "called");
			if (dontSkipSecondFlag) {
				timeInMillies = SystemClock.uptimeMillis() - startTime;
			}else{
				timeInMillies = SystemClock.uptimeMillis() - startTime;
			}
			

			finalTime = timeSwap + timeInMillies;

			// Whole seconds are split into minutes and seconds; for example, 125400 ms gives 125
			// s, shown as 02:05.
			int seconds = (int) (finalTime / 1000);
			int minutes = seconds / 60;
			seconds = seconds % 60;
			
			String localRunningTime = String.format("%02d", minutes)+":"+ String.format("%02d", seconds);

			elapsedTextView.setText(localRunningTime);

			// Item length is parsed from its m:s string. A string without a colon or with
			// non-digits throws here.
			String str = elist.get(currentItemPlaying).getTimeString();
			long itemSeconds = Integer.valueOf(str.split(":")[0])* 60+ Integer.valueOf(str.split(":")[1]);
			long remainingTotalTime = itemSeconds * 1000;

			// totalTimeInterval covers this item and every later one, so subtracting this item's
			// elapsed time gives what is left of the routine.
			int sec = (int) ((totalTimeInterval - finalTime) / 1000);
			int min = sec / 60;
			sec = sec % 60;

			remainingTextView.setText(String.format("%02d", min)+":"+ String.format("%02d", sec));

			// Until the whole-second elapsed time reaches the item length, the countdown is shown
			// and the runnable waits for the next second.
			if (!checkCurrentTimeMatchedWithItemsTime(localRunningTime.trim(),currentItemTime.trim())) {

				Log.e("Remaining Time", remainingTotalTime + "");

				int cM = Integer.valueOf(str.split(":")[0]);
				int cS = Integer.valueOf(str.split(":")[1]);

				int ctime = cM * 60;
				ctime = ctime + cS;
				ctime = ctime * 1000;

				int rTime = minutes * 60;
				rTime = rTime + seconds;
				rTime = rTime * 1000;

				// The countdown is the item length minus whole elapsed seconds. For example, item
				// 01:10 with 00:45 elapsed gives 70000 - 45000 = 25000 ms, shown as 00:25.
				int finaltime = ctime - rTime;
				sec = (finaltime / 1000) % 60;
				min = (finaltime / (1000 * 60)) % 60;

				textTimer.setText(String.format("%02d", min)+":"+ String.format("%02d", sec));
				
				// Cues for the last three seconds: first_sound at 3, second_sound at 2 and 1. The
				// long sound marks the item's end.
				if(min==0){
					if(sec == 3){
						sound.playShortResource(R.raw.first_sound);
					}else if(sec == 2){
						sound.playShortResource(R.raw.second_sound);
					}else if(sec == 1){
						sound.playShortResource(R.raw.second_sound);
					}
				}
				// Waits until the next whole second of elapsed time, so ticks stay on second
				// boundaries. For example, finalTime 2350 gives a 650 ms delay and the next run
				// lands near 3000.
				myHandler.postDelayed(this, 1000 - finalTime % 1000);
			} else {
				// The item is done: the clock restarts from zero for the next item, and this
				// runnable runs again at once so counting goes on from its first second.
				myHandler.post(this);
				dontSkipSecondFlag = false;
				
				timeSwap = 0L;
				finalTime = 0L;
				timeInMillies = 0L;
				startTime = SystemClock.uptimeMillis();
				playPause = false;
				// On the last item the button shows the play image again, matching playPause
				// cleared just above.
				if (currentItemPlaying == (elist.size() - 1))
					toggleBtn.setImageResource(R.drawable.play);
				// myHandler was created on the main thread, so this runs playNext at once, before
				// the run posted above. When playNext finds no further item, it removes that
				// pending run and the timer stops.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						playNext(-1, false);
					}
				});

				textTimer.setText(String.format("%02d", 0)+":"+ String.format("%02d", 0));
				elapsedTextView.setText("00:00");

				sound.playShortResource(R.raw.long_sound);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_timer);
		
		// The screen stays on while timing; onDestroy clears the flag.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		mContext = this;

		itemHeight = Utils.getPixelsFromDp(50, mContext);

		sound = new SoundPoolPlayer(this);

		// TITLE is upper-cased below, so the intent must carry it.
		title = getIntent().getStringExtra("TITLE");
		intervals = getIntent().getStringExtra("INTERVALS");
		
		if(getIntent().hasExtra("routineId")){
			routineId = getIntent().getIntExtra("routineId", 0);
		}

		toggleBtn = (ImageButton) findViewById(R.id.play_pause_toggle);
		scroll = (ScrollView) findViewById(R.id.scroll);
		refresh = (ImageButton) findViewById(R.id.refresh_btn);
		listView = (LinearLayout) findViewById(R.id.list);
		textTimer = (TextView) findViewById(R.id.textTimer);
		remainingTextView = (TextView) findViewById(R.id.remaining);
		runingSetTitle = (TextView) findViewById(R.id.runingset_title);
		titleText = (TextView) findViewById(R.id.title);
		intervalTextView = (TextView) findViewById(R.id.intervals);
		elapsedTextView = (TextView) findViewById(R.id.elapsed);

		backBtn = (ImageButton) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(this);

		titleText.setText(title.toUpperCase());

		refresh.setOnClickListener(this);

		toggleBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Start or resume. With no exercises loaded nothing is scheduled; otherwise the
				// runnable is posted at once so the display ticks immediately.
				if (!playPause) {
					playPause = true;
					toggleBtn.setImageResource(R.drawable.pause);

					if (mainElist.size() > 0) {
						if (!elist.get(currentItemPlaying).getTimeString()
								.equalsIgnoreCase("00:00")) {
							// timeSwap keeps any banked time, so a resume continues from where the
							// pause left off.
							startTime = SystemClock.uptimeMillis();
							dontSkipSecondFlag = true;
							myHandler.postDelayed(updateTimerMethod, 0);
						} else {
							// An item of "00:00" is not timed; it goes straight to the next one and
							// counts it from its full time.
							playNext(currentItemPlaying, false);
							startTime = SystemClock.uptimeMillis();
							myHandler.postDelayed(updateTimerMethod, 0);
						}
					}
				} else {
					playPause = false;
					toggleBtn.setImageResource(R.drawable.play);
					if (mainElist.size() > 0) {
						// Banks the time run so far, so resuming continues from it. startTime is 0
						// while the clock has not started.
						if (startTime > 0)
							timeSwap += SystemClock.uptimeMillis() - startTime;
						myHandler.removeCallbacks(updateTimerMethod);
					}
				}
			}
		});

		// calling the async class for loading data
		new LoadDataAsynchronousTask().execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Stops pending ticks, so the runnable does not touch views or the released sound player
		// after the activity is gone.
		myHandler.removeCallbacks(updateTimerMethod);
		sound.release();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Moves to the next timed item after index, or after currentItemPlaying when index is -1,
	 * skipping set headers and 00:00 items. It then selects that row, updates the counters and
	 * scrolls to it. fromRefresh selects the item without marking the timer as playing. Past the
	 * last item it keeps the index on the last item and stops the runnable.
	 */
	private void playNext(int index, boolean fromRefresh) {

		if(index !=-1)
			currentItemPlaying = index;
		
		currentItemPlaying++;

		if (currentItemPlaying < elist.size()) {

			// skip set headers; items with 00:00 go to the next item

			if (currentItemPlaying % (mainElist.size() + 1) == 0) {
				// For example, with stride 4, index 4 is the second set's header, so counting
				// moves to 5.
				currentItemPlaying = currentItemPlaying + 1;
			}

			if (!elist.get(currentItemPlaying).getTimeString()
					.equalsIgnoreCase("00:00")) {

				// This is the start index of the set holding the item; for example, stride 4 and
				// index 6 give set 1 starting at 4.
				int set = currentItemPlaying / (mainElist.size() + 1);
				int setFirstIndex = set * (mainElist.size() + 1);
				
				highlightRunningSet(setFirstIndex);
				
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
				textTimer.setText(elist.get(currentItemPlaying).getTimeString());

				currentItemTime = elist.get(currentItemPlaying)
						.getTimeString();

				if (!fromRefresh) {
					playPause = true;
					toggleBtn.setImageResource(R.drawable.pause);
				}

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

				// The counter subtracts the headers before the item. For example, stride 4 and
				// index 6 give set 1, and 6 - 1 = 5, shown as 5/totalIntervals.
				int setRunning = currentItemPlaying / (mainElist.size() + 1);
				int runningIndex = currentItemPlaying - setRunning;
				intervalTextView.setText(runningIndex + "/" + totalIntervals);

				totalTimeInterval = 0L;
				// Sums the current item and every later timed item. elist.size() is sets × stride,
				// so the first i is a header index and is skipped without being read.
				for (int i = elist.size(); i >= currentItemPlaying; i--) {
					if (i % (mainElist.size() + 1) != 0) {
						String str = elist.get(i).getTimeString();
						int itemTime = Integer.valueOf(str.split(":")[0]) * 60
								+ Integer.valueOf(str.split(":")[1]);
						itemTime = itemTime * 1000;
						totalTimeInterval += itemTime;
					}
				}

				// Posted to the scroll view so the scroll runs after pending layout. It puts the
				// row before the current one at the top, taking every row as itemHeight tall.
				scroll.post(new Runnable() {
					@Override
					public void run() {
						scroll.smoothScrollTo(0, (int) ((currentItemPlaying - 1) * itemHeight));
						scroll.invalidate();
					}
				});
			}
			else{
				// A 00:00 item is passed over by recursing from its own index, which advances once
				// more.
				playNext(currentItemPlaying, fromRefresh);
			}
		} else {
			// Past the end, the index is put back on the last item so later reads stay in range.
			currentItemPlaying = currentItemPlaying - 1;
			remainingTextView.setText("00:00");
			myHandler.removeCallbacks(updateTimerMethod);
		}
	}
	
	/**
	 * Un-greys rows index through index + mainElist.size(), which is one header and its exercises,
	 * and greys all others. It also shows the current item's title as the running set title. Every
	 * child row, headers included, is searched for a graying_image view.
	 */
	private void highlightRunningSet(int index){
		
		for (int i = 0; i < elist.size(); i++) {
			ImageView greyImage = (ImageView) listView.getChildAt(i)
					.findViewById(R.id.graying_image);if(i >= index && i <= mainElist.size()+index){
					greyImage.setVisibility(View.INVISIBLE);
					runingSetTitle.setText(elist.get(currentItemPlaying).getTitle());
				}else {
					greyImage.setVisibility(View.VISIBLE);
				}
			}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.refresh_btn:
			// Refresh stops and clears the clock, then selects the first exercise without
			// starting. With a non-empty list, index becomes 0 and playNext steps it to 1.
			myHandler.removeCallbacks(updateTimerMethod);

			playPause = false;
			toggleBtn.setImageResource(R.drawable.play);
			textTimer.setText("00:00");
			elapsedTextView.setText("00:00");

			startTime = 0L;
			timeSwap = 0L;
			finalTime = 0L;
			timeInMillies = 0L;

			currentItemPlaying = 1;

			int set = currentItemPlaying / (mainElist.size() + 1);
			int index = set * (mainElist.size() + 1);
			
			playNext(index,true);

			break;

		case R.id.back_btn:
			// Closing the activity leads to onDestroy, which stops the timer and releases the
			// sounds.
			finish();
			break;
		}

	}

	/**
	 * Loads the routine off the UI thread behind a non-cancelable dialog and builds elist and the
	 * totals in doInBackground. Then, on the UI thread, it fills the counters and has handler
	 * build the rows.
	 */
	public class LoadDataAsynchronousTask extends
			AsyncTask<Void, Void, String> {

		protected Context applicationContext;
		private Dialog dialog;
		/**
		 * The routine length, split into minutes and seconds, is computed in doInBackground and
		 * shown in onPostExecute.
		 */
		int remainingSeconds, remainingMinutes;

		public LoadDataAsynchronousTask() {

		}

		int status = 0;

		@Override
		protected void onPreExecute() {

			dialog =new Dialog(TimerActivity.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			dialog.setContentView(R.layout.dialog_bg);
	        dialog.setCancelable(false);
	        dialog.show();

		}

		@Override
		protected String doInBackground(Void... param) {

			ExerciseDao ed = new ExerciseDao();
			mainElist = ed.loadAllExercises(mContext, routineId);

			// The routine's total length; for example, 3 exercises of 00:30 over 2 sets add 6 ×
			// 30000 = 180000 ms, shown as 03:00.
			for (int j = 0; j < Integer.valueOf(intervals); j++) {
				for (int i = 0; i < mainElist.size(); i++) {
					String str = mainElist.get(i).getTimeString();
					int itemTime = Integer.valueOf(str.split(":")[0]) * 60
							+ Integer.valueOf(str.split(":")[1]);
					itemTime = itemTime * 1000;
					totalTimeInterval += itemTime;
				}
			}

			// With the example above this is 3 × 2 = 6 timed rows.
			totalIntervals = (mainElist.size() * (Integer.valueOf(intervals)));

			// each set is a header entry followed by all exercises
			for (int j = 0; j < Integer.valueOf(intervals); j++) {

				// Starting i at -1 adds the set's header first, giving elist a size of sets ×
				// (exercises + 1), which is 8 in the example above.
				for (int i = -1; i < mainElist.size(); i++) {

					if (i == -1) {
						Exercise ex = new Exercise();
						ex.setTitle("Set " + (j + 1));
						elist.add(ex);
					} else {
						elist.add(mainElist.get(i));
					}
				}
			}

			remainingSeconds = (int) (totalTimeInterval / 1000);
			remainingMinutes = remainingSeconds / 60;
			remainingSeconds = remainingSeconds % 60;

			// time of the first item
			if (elist.size() > 1)
				currentItemTime = elist.get(currentItemPlaying).getTimeString();

			return "";
		}

		@Override
		protected void onPostExecute(String result) {

			if(dialog.isShowing()){
				dialog.dismiss();
			}
			
			intervalTextView.setText("1/"+totalIntervals);
			remainingTextView.setText(String.format("%02d", remainingMinutes)+":"+ String.format("%02d", remainingSeconds));
			// Row building happens through handler, which also highlights the first set.
			handler.sendEmptyMessage(0);
		}

	}
	
	
	// method to check current time is match with item time or not
	private boolean checkCurrentTimeMatchedWithItemsTime(String currentTime,
			String itemTime) {

		// Parses both m:s strings. It returns true when minutes and seconds are equal or when
		// elapsed minutes exceed the item's; for example, 00:30 against 00:30 is true and 00:29 is
		// false.
		int currentMin = Integer.valueOf(currentTime.split(":")[0]);
		int currentSec = Integer.valueOf(currentTime.split(":")[1]);

		int ItemMin = Integer.valueOf(itemTime.split(":")[0]);
		int ItemSec = Integer.valueOf(itemTime.split(":")[1]);

		if ((currentMin == ItemMin && currentSec == ItemSec)
				|| currentMin > ItemMin) {
			return true;
		}
		return false;
	}

	/**
	 * Builds one row per elist entry on the main thread. Each stride multiple gets a header
	 * layout; every other entry gets an exercise row whose tap selects it.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message m) {

			viewList = new ArrayList<View>();
			
			if(listView.getChildCount()>0){
				// Clears rows from any earlier build so that child indexes match elist indexes.
				listView.removeAllViews();
			}

			for (int i = 0; i < elist.size(); i++) {

				if (i % (mainElist.size() + 1) == 0) {
					View converView = LayoutInflater.from(TimerActivity.this)
							.inflate(R.layout.timer_sets_list_item, null);
					listView.addView(converView);

					TextView titleText = (TextView) converView.findViewById(R.id.timer_title);
					titleText.setText(elist.get(i).getTitle());

				} else {
					final int index = i;
					View converView = LayoutInflater.from(TimerActivity.this).inflate(R.layout.timer_list_item, null);
					viewList.add(converView);
					listView.addView(converView);

					final TextView titleText = (TextView) converView.findViewById(R.id.timer_title);
					final TextView timeText = (TextView) converView.findViewById(R.id.timer_text);
					final RelativeLayout rowItem = (RelativeLayout) converView.findViewById(R.id.row);
					rowItem.setBackgroundResource(R.drawable.list_item_bg);

					// Index 1 is the first exercise of set 1 and starts selected, matching the
					// initial currentItemPlaying.
					if (index == 1) {
						selectedRow = rowItem;
						selectedRow.setBackgroundResource(R.drawable.mytimer_selected_item);
						selectedRowTitle = titleText;
						selectedRowTimer = timeText;

						selectedRowTitle.setTextColor(getResources().getColor(R.color.timer_selected_item_text_color));
						selectedRowTimer.setTextColor(getResources().getColor(R.color.timer_selected_item_text_color));

						runingSetTitle.setText(elist.get(i).getTitle());
					}

					titleText.setText(elist.get(i).getTitle());
					if (elist.get(i).getTimeString() != null)
						timeText.setText("" + elist.get(i).getTimeString());

					rowItem.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							// A row tap selects this item and stops the clock. The next play
							// counts from the item's full time, since startTime and timeSwap are
							// cleared below.
							currentItemPlaying = index;
							
							int set = currentItemPlaying / (mainElist.size() + 1);
							int setFirstIndex = set * (mainElist.size() + 1);
							
							highlightRunningSet(setFirstIndex);
							
							textTimer.setText(elist.get(index).getTimeString());

							currentItemTime = elist.get(index).getTimeString();

							myHandler.removeCallbacks(updateTimerMethod);
							playPause = false;
							toggleBtn.setImageResource(R.drawable.play);
							textTimer.setText("00:00");
							elapsedTextView.setText("00:00");

							startTime = 0L;
							timeSwap = 0L;
							finalTime = 0L;
							timeInMillies = 0L;

							selectedRow.setBackgroundResource(R.drawable.list_item_bg);
							selectedRowTitle.setTextColor(getResources().getColor(R.color.white));
							selectedRowTimer.setTextColor(getResources().getColor(R.color.timer_time_color));

							selectedRow = rowItem;
							selectedRow.setBackgroundResource(R.drawable.mytimer_selected_item);
							selectedRowTitle = titleText;
							selectedRowTimer = timeText;

							selectedRowTitle.setTextColor(getResources().getColor(R.color.timer_selected_item_text_color));
							selectedRowTimer.setTextColor(getResources().getColor(R.color.timer_selected_item_text_color));

							((TextView) selectedRow.findViewById(R.id.timer_title)).setTextColor(getResources().getColor(R.color.black));
							((TextView) selectedRow.findViewById(R.id.timer_text)).setTextColor(getResources().getColor(R.color.black));

							// The counter and the remaining routine time are recomputed as in
							// playNext, starting from this row.
							int setRunning = index / (mainElist.size() + 1);
							int runningIndex = index - setRunning;
							intervalTextView.setText(runningIndex+"/"+totalIntervals);
							
							totalTimeInterval = 0L;
							for(int i = elist.size();i>=index;i--){
								if (i % (mainElist.size() + 1) != 0) {
									String str = elist.get(i).getTimeString();
									int itemTime = Integer.valueOf(str.split(":")[0]) * 60
											+ Integer.valueOf(str.split(":")[1]);
									itemTime = itemTime * 1000;
									totalTimeInterval += itemTime;
								}
							}
						}
					});
				}
			}
			
			// On the first build currentItemPlaying is 1, so this is index 0 and the first set is
			// highlighted.
			highlightRunningSet(currentItemPlaying-1);
		}
	};
}
