/*
 * Shows the stored wizard rows as title and time pairs, lets the user change each time and saves
 * every change to the database. onCreate loads the list through WizardDao and sends an empty
 * message so the handler inflates one row per entry. Touching a row other than position 4 opens
 * TimeWheelPicker for a result, and onActivityResult puts the chosen time back into that row's
 * field, whose text watcher then saves it. The row at position 4 is typed into directly instead.
 * The fields flag and fromUser are shared by all row listeners to allow one picker at a time and
 * to make the watcher save only changes that follow a touch.
 */
package com.my.beep;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.my.beep.dao.WizardDao;
import com.my.beep.pojo.Wizard;
import com.my.beep.timepicker.TimeWheelPicker;
import com.my.beep.utils.Utils;

import java.util.ArrayList;

public class WizardScreen extends Activity implements View.OnClickListener {

	private LinearLayout myTimerBtn;
	private ImageView timmerBottomImageView;
	private ImageButton startBtn;
	private Context mContext;
	/**
	 * Cleared when a picker is started and set again in onActivityResult, so touches made while
	 * the picker is open are swallowed without starting another.
	 */
	private boolean flag = true; // To launch only one activity at a time
	/**
	 * Set by the touch listeners and read by the text watcher; text set by the code before any
	 * touch, such as during a row build, is therefore not saved.
	 */
	private boolean fromUser = false;
	/**
	 * The time field whose picker is open; it stays null until the first touch on a picker row.
	 */
	private EditText editTextField;
	private ArrayList<Wizard> wizardList = new ArrayList<Wizard>(); // List containing data

	private LinearLayout listView; // View to show data list

	// Handler used to load data in to View
	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			// Old rows are removed first so that a repeated message replaces the rows instead of
			// adding a second copy.
			if (listView.getChildCount() > 0) {
				listView.removeAllViews();
			}

			for (int i = 0; i < wizardList.size(); i++) {
				final int index = i;

				View convertView = LayoutInflater.from(WizardScreen.this).inflate(R.layout.wizard_list_item, null);
				listView.addView(convertView);

				TextView titleText = (TextView) convertView.findViewById(R.id.title);
				final EditText timeText = (EditText) convertView.findViewById(R.id.timeText);

				// Only position 4 can take focus and keyboard input; the keyboard is hidden 10 ms
				// later rather than at once.
				if (index == 4) {
					timeText.setFocusable(true);
					timeText.postDelayed(new Runnable() {
						public void run() {
							Utils.hideKeyboard(WizardScreen.this, timeText);
						}
					}, 10);
				} else {
					timeText.setFocusable(false);
				}
				titleText.setText(wizardList.get(index).getTitle());
				timeText.setText(wizardList.get(index).getTimerText());

				timeText.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Picker rows consume the touch (return true) so the non-focusable field
						// does nothing itself; position 4 returns false so its EditText handles
						// the touch normally.
						if (index != 4) {
							if (flag) {
								fromUser = true;
								editTextField = timeText;
								Intent intent = new Intent(getApplicationContext(), TimeWheelPicker.class);
								// The current text is passed to the picker as its starting value.
								intent.putExtra("defaultTime", wizardList.get(index).getTimerText());

								// The request code is the row, so a rebuilt screen still knows it.
								startActivityForResult(intent, index);
								flag = false;
							}
							return true;
						} else {
							fromUser = true;
							return false;
						}
					}
				});

				timeText.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {

						// Empty text is skipped, so clearing the field never stores an empty time.
						if (fromUser) {
							Log.e("onTextChanged", String.valueOf(fromUser) + ":" + index);

							String str = s.toString();

							if (str.length() > 0) {
								wizardList.get(index).setTimerText(str);
								WizardDao wd = new WizardDao();
								wd.editWizard(mContext, wizardList.get(index));
							}

							// A picker row changes once per pick, so the flag is cleared after one
							// save; position 4 keeps saving on every keystroke until Enter or Done
							// clears it.
							if (index != 4) {
								fromUser = false;
							}

						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

					}

				});

				timeText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						// event is null when the keyboard reports an editor action without a key
						// event, hence the null check before reading its key code.
						if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
							if (index == 4) {
								fromUser = false;
							}
						}
						// Returning false leaves the default handling of the editor action in
						// place.
						return false;
					}
				});
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wizard_screen);
		mContext = this;
		myTimerBtn = (LinearLayout) findViewById(R.id.my_timmer_btn);
		startBtn = (ImageButton) findViewById(R.id.startBtn);
		timmerBottomImageView = (ImageView) findViewById(R.id.timmer_bottom_image_view);
		myTimerBtn.setOnClickListener(WizardScreen.this);
		WizardDao wd = new WizardDao();
		wizardList = wd.loadWizards(mContext);
		listView = (LinearLayout) findViewById(R.id.list);

		startBtn.setOnClickListener(this);

		timmerBottomImageView.setOnClickListener(this);

		// Builds the first rows; the message is handled on the main thread after onCreate returns.
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_timmer_btn:
			timmerBottomImageView.setImageResource(R.drawable.mytimer_selected);
			finish();
			break;
		case R.id.timmer_bottom_image_view:
			finish();
			break;
		case R.id.startBtn:
			// The timer screen gets fixed strings here, not values taken from wizardList.
			Intent intent = new Intent(this, WizardTimerActivity.class);
			intent.putExtra("TITLE", "Wizards");
			intent.putExtra("TOTAL_TIME", "00:00");
			intent.putExtra("INTERVALS", "2");

			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("ResultCode: ", String.valueOf(resultCode));

		// Reset for every result code, so a cancelled pick re-enables the row touches.
		flag = true;
		// Only result code 100 carries a time; any other code leaves the row unchanged.
		if (resultCode == 100) {
			String timeString = data.getStringExtra("timeString");
			if (editTextField != null) {
				// setText fires the row's text watcher, which saves the time because fromUser was
				// set by the touch.
				editTextField.setText(timeString);
			} else {
				// A screen rebuilt while the picker was open has no remembered row: the row of the
				// request code is saved and the rows are built again.
				wizardList.get(requestCode).setTimerText(timeString);
				new WizardDao().editWizard(mContext, wizardList.get(requestCode));
				handler.sendEmptyMessage(0);
			}
		}
	}
}
