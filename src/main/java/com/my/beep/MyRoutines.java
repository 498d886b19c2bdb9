/*
 * Lists saved routines in a drag-sortable list, opens one in TimerActivity when its row is tapped,
 * and lets the user tick routines to edit, copy, paste or delete them. onResume reloads routines
 * from RoutineDao and resets the selection; delete and paste call it directly for the same effect.
 * Selection state is kept in agreement across the checked flag on each Routine, checkList, and the
 * options bar together with Utils.dragStartMode, which is 0 while anything is ticked and 2
 * otherwise. Dropping a dragged row rewrites the stored index of the routines it passes and saves
 * the whole list.
 */
package com.my.beep;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobeta.android.dslv.DragSortListView;
import com.my.beep.dao.ExerciseDao;
import com.my.beep.dao.RoutineDao;
import com.my.beep.pojo.Exercise;
import com.my.beep.pojo.Routine;
import com.my.beep.utils.Utils;

import java.util.ArrayList;

/**
 * This class controls the my routine screen, it allows the user to select
 * delete, copy, paste and edit routines
 * 
 */
public class MyRoutines extends ListActivity implements OnClickListener {

	/* Widgets */
	private ImageButton addIcon;
	private ImageButton deleteBtn;
	private ImageButton doneBtn;
	private ImageButton copyBtn;
	private ImageButton pasteBtn;
	private ImageButton editBtn;
	private ImageButton infoIcon;

	/* Layout variables */
	private LinearLayout myWizardBtn;
	private ImageView wizardBottomImageView;
	private LinearLayout optionsLayout;
	private DragSortListView listView;

	/* Variables */
	private TextView emptyText;
	/**
	 * The list currently shown by the adapter; a reload replaces the object, so adapter.setList
	 * must follow any reassignment.
	 */
	private ArrayList<Routine> rlist = new ArrayList<Routine>();
	/**
	 * Holds the ticked Routine objects themselves, the same references found in rlist, in the
	 * order they were ticked.
	 */
	private ArrayList<Routine> checkList = new ArrayList<Routine>();

	/* Application variables */
	private boolean isPasteEnable = false;
	private Context mContext;
	private RoutineAdapter adapter = null;
	/**
	 * Routine count or stored routine index; onResume sets it to the list size, and paste reloads
	 * it from Utils before each increment.
	 */
	private int length = 0;

	/* Control variables */
	private boolean canGoEditFlag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_routines);
		mContext = this;
		// The adapter starts on the still-empty rlist; routines arrive in onResume.
		adapter = new RoutineAdapter(this, rlist);
		/* Set the list adapter */
		setListAdapter(adapter);
		/* Get the length */
		length = Utils.getRoutineIndex(mContext);

		/* Initialise widgets */
		emptyText = (TextView) findViewById(R.id.empty_routine);
		wizardBottomImageView = (ImageView) findViewById(R.id.wizard_bottom_tab_image);
		addIcon = (ImageButton) findViewById(R.id.add_btn);
		infoIcon = (ImageButton) findViewById(R.id.info_btn);
		deleteBtn = (ImageButton) findViewById(R.id.deleteBtn);
		doneBtn = (ImageButton) findViewById(R.id.doneBtn);
		copyBtn = (ImageButton) findViewById(R.id.copyBtn);
		pasteBtn = (ImageButton) findViewById(R.id.pasteBtn);
		editBtn = (ImageButton) findViewById(R.id.editBtn);
		myWizardBtn = (LinearLayout) findViewById(R.id.my_wizard_btn);
		optionsLayout = (LinearLayout) findViewById(R.id.optionsLayout);
		emptyText = (TextView) findViewById(R.id.empty_routine);

		/* Set the OnClick listeners */
		addIcon.setOnClickListener(this);
		deleteBtn.setOnClickListener(this);
		myWizardBtn.setOnClickListener(this);
		infoIcon.setOnClickListener(this);
		doneBtn.setOnClickListener(this);
		copyBtn.setOnClickListener(this);
		pasteBtn.setOnClickListener(this);
		editBtn.setOnClickListener(this);
		wizardBottomImageView.setOnClickListener(this);

		/* Find and initialise the list view */
		listView = getListView();

		// Reorders after a drag are handled by onDrop, which updates stored indices as well as the
		// list.
		listView.setDropListener(onDrop);

		// Single choice mode makes the list track one checked position, which onDrop keeps
		// attached to the moved item via moveCheckState.
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		/* Empty the checked elements */
		checkList.clear();

		/* Initialise the wizard button */
		wizardBottomImageView.setImageResource(R.drawable.wizard_unselected);

		/* Load the elements */
		RoutineDao rd = new RoutineDao();
		// The DAO returns a new list, and the adapter keeps the old one until setList below.
		// Every reload therefore has to end with setList.
		rlist = rd.loadRoutines(mContext);

		/* If there aren't routines to display, show the empty text */
		if (rlist.size() > 0)
			emptyText.setVisibility(View.GONE);
		else {
			emptyText.setVisibility(View.VISIBLE);
			optionsLayout.setVisibility(View.GONE);
			Utils.dragStartMode = 2;
			listView.updateDragHandleMode(mContext);
		}

		/* Clear the selection */
		checkList.clear();
		// These steps run for any list size, so after every reload the options bar is hidden and
		// the drag mode is reset to 2 whichever branch ran above.
		optionsLayout.setVisibility(View.GONE);
		Utils.dragStartMode = 2;
		listView.updateDragHandleMode(mContext);
		length = rlist.size();
		adapter.setList(rlist);
		// Logs each routine's title with its stored index, at error level.
		for (int i = 0; i < rlist.size(); i++) {
			Log.e("item : " + rlist.get(i).getTitle(), rlist.get(i).getIndex()
					+ "");
		}
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View v) {
		// The AddRoutine intent is built up front and shared by the add case, which passes the
		// routine count, and the edit case, which passes a routine id.
		Intent intent = new Intent(getApplicationContext(), AddRoutine.class);
		switch (v.getId()) {
		case R.id.add_btn:
			// With three routines loaded, length 3 is passed.
			intent.putExtra("length", rlist.size());
			startActivity(intent);
			break;
		case R.id.info_btn:
			startActivity(new Intent(getApplicationContext(), InfoScreen.class));
			break;
		case R.id.my_wizard_btn:
			wizardBottomImageView.setImageResource(R.drawable.wizard_selected);
			startActivity(new Intent(getApplicationContext(),
					WizardScreen.class));
			break;
		case R.id.wizard_bottom_tab_image:
			wizardBottomImageView.setImageResource(R.drawable.wizard_selected);
			startActivity(new Intent(getApplicationContext(),
					WizardScreen.class));
			break;
		case R.id.doneBtn:
			/* Clear the selection */
			checkList.clear();
			// Clearing the Routine flags before setList makes the redrawn rows come back unticked,
			// since getView restores each box from its flag.
			resetCheckBoxes();
			adapter.setList(rlist);
			optionsLayout.setVisibility(View.GONE);
			Utils.dragStartMode = 2;
			listView.updateDragHandleMode(mContext);
			break;
		case R.id.editBtn:
			// Edit opens only when exactly one routine is ticked and canGoEditFlag, kept by the
			// checkbox listener, allows it.
			if (checkList.size() > 0 && checkList.size() == 1
					&& canGoEditFlag) {
				intent.putExtra("routineId", checkList.get(0).getRoutineId());
				startActivity(intent);
			}
			break;
		case R.id.copyBtn:
			// Copy stores no data; it only arms isPasteEnable, and paste later duplicates whatever
			// checkList holds at that moment. Ticking A, copying, then ticking B too makes paste
			// duplicate both A and B.
			if (checkList.size() > 0) {
				Toast.makeText(getApplicationContext(), "copied to clipboard",
						Toast.LENGTH_SHORT).show();
				isPasteEnable = true;
				pasteBtn.setImageResource(R.drawable.paste);
			}
			break;
		case R.id.pasteBtn:
			// Paste runs even when not armed; doInBackground then skips the copy, but
			// onPostExecute still reloads the list.
			new PasteAsynchronousTask().execute();
			break;
		case R.id.deleteBtn:
			if (checkList.size() > 0) {
				RoutineDao rd = new RoutineDao();
				rd.deleteRoutines(mContext, checkList);
				// Each deleted routine's exercises are loaded by its id and removed, so none are
				// left pointing at a removed routine.
				for (int i = 0; i < checkList.size(); i++) {
					ExerciseDao ed = new ExerciseDao();
					ArrayList<Exercise> elist = ed.loadAllExercises(mContext,
							checkList.get(i).getRoutineId());
					ed.removeExercises(mContext, elist);
				}
				// onResume reloads from storage, clears the selection and hides the options bar.
				onResume();
			}
			break;
		}
	}

	/**
	 * Adapter over a list held by reference; remove and insert change that list in place, so when
	 * it is rlist they reorder rlist too.
	 */
	private class RoutineAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<Routine> list;
		private LayoutInflater inflater;

		public RoutineAdapter(Context cntx, ArrayList<Routine> list) {
			mContext = cntx;
			this.list = list;
			inflater = LayoutInflater.from(mContext);
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		/**
		 * Every row reports id 0.
		 */
		public long getItemId(int position) {
			return 0;
		}

		public void remove(Routine obj) {
			list.remove(obj);
			notifyDataSetChanged();
		}

		public void insert(Routine obj, int index) {
			list.add(index, obj);
			notifyDataSetChanged();
		}

		/**
		 * Replaces the backing list and redraws, which is how a reload from onResume reaches the
		 * screen.
		 */
		public void setList(ArrayList<Routine> list) {
			this.list = list;
			notifyDataSetChanged();
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final int index = position;
			// A fresh row is inflated on each call instead of reusing convertView, so each row's
			// listeners are bound to its current position.
			View view = inflater.inflate(R.layout.routine_list_item, null);
			TextView titleText = (TextView) view.findViewById(R.id.timer_title);
			titleText.setText(list.get(position).getTitle());
			TextView timeText = (TextView) view.findViewById(R.id.timer_text);
			final CheckBox checkBox = (CheckBox) view
					.findViewById(R.id.check_box);

			final RelativeLayout row = (RelativeLayout) view
					.findViewById(R.id.row);

			final LinearLayout row_parent = (LinearLayout) view
					.findViewById(R.id.row_parent);

			// Tapping the row body opens TimerActivity with the routine's title, time string, set
			// count as a string, and id.
			row.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					row_parent
							.setBackgroundResource(R.drawable.list_item_selected_bg);
					Intent intent = new Intent(getApplicationContext(),
							TimerActivity.class);
					intent.putExtra("TITLE", list.get(index).getTitle());
					intent.putExtra("TOTAL_TIME",
							list.get(index).getTotalTimeString());
					intent.putExtra("INTERVALS", String.valueOf(list
							.get(index).getSets()));
					intent.putExtra("routineId", list.get(index).getRoutineId());
					startActivity(intent);
				}
			});

			// The time string is split as minutes:seconds and turned into milliseconds; "01:30"
			// gives 90 seconds, then 90000.
			String str = list.get(position).getTotalTimeString();
			int totalTimeInterval = Integer.valueOf(str.split(":")[0]) * 60;
			totalTimeInterval += Integer.valueOf(str.split(":")[1]);
			totalTimeInterval *= 1000;

			// Per-set milliseconds times the set count, back in seconds; 90000 times 4 sets over
			// 1000 gives 360, shown as 06:00.
			int remain = totalTimeInterval * list.get(position).getSets()
					/ 1000;
			int minutes = remain / 60;
			int seconds = remain % 60;

			String min = String.format("%02d", minutes);
			String sec = String.format("%02d", seconds);
			int ex_interv = list.get(position).getTotalIntervals();
			// The figure after the slash is sets times intervals per set; 4 sets of 3 intervals
			// shows "06:00/12".
			timeText.setText(min + ":" + sec + "/"
					+ (list.get(position).getSets() * ex_interv));

			titleText.setText(list.get(position).getTitle());

			if (list.get(index).isChecked()) {
				// The checkbox is restored before its listener is attached below, so setting it
				// here never fires the selection logic.
				checkBox.setChecked(true);
			} else {
				checkBox.setChecked(false);
			}

			checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						if (checkList.add(list.get(index))) {
							Log.e("Object", "Added");
						} else {
							Log.e("Object", "Not Added");
						}
						// The flag is stored on the Routine so the box comes back ticked when
						// notifyDataSetChanged rebuilds the row.
						list.get(index).setChecked(true);
						checkBox.setChecked(true);
						adapter.notifyDataSetChanged();
						optionsLayout.setVisibility(View.VISIBLE);
						// Drag mode 0 is used while any routine is ticked, and 2 once none are.
						Utils.dragStartMode = 0;
						listView.updateDragHandleMode(mContext);
						// A second selection disables edit, and a first one enables it. Dropping
						// back to one or none enables it again.
						if (checkList.size() > 1) {
							editBtn
									.setBackgroundResource(android.R.color.transparent);
							editBtn
									.setImageResource(R.drawable.edit_selected);
							canGoEditFlag = false;
						} else {
							editBtn.setBackgroundResource(R.drawable.button_drawable);
							editBtn.setImageResource(R.drawable.edit);
							canGoEditFlag = true;
						}
					} else {
						// ArrayList.remove matches by equals, so the routine at this position is
						// the one dropped from the selection.
						if (checkList.remove(list.get(index))) {
							Log.e("Object", "Removed");
						} else {
							Log.e("Object", "Not Removed");
						}

						if (checkList.size() <= 1) {
							editBtn
									.setBackgroundResource(R.drawable.button_drawable);
							editBtn.setImageResource(R.drawable.edit);
							canGoEditFlag = true;
						}
						checkBox.setChecked(false);
						list.get(index).setChecked(false);
						adapter.notifyDataSetChanged();
						// Only clearing the last ticked routine hides the options bar and restores
						// drag mode 2.
						if (checkList.size() == 0) {
							optionsLayout.setVisibility(View.GONE);
							Utils.dragStartMode = 2;
							listView.updateDragHandleMode(mContext);
						}
					}
				}
			});

			return view;
		}
	}

	/**
	 * Clears only the flags on rlist; callers clear checkList themselves.
	 */
	private void resetCheckBoxes() {
		for (int i = 0; i < rlist.size(); i++) {
			rlist.get(i).setChecked(false);
		}
	}

	/* Drop listener */
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		// from and to are adapter positions. Moving down, each routine in positions from+1 to to
		// takes the stored index of the one above it, and the moved routine takes the old index at
		// to. With indices 1,2,3,4 and a drag from 0 to 2, positions 1 and 2 get 1 and 2 and the
		// moved routine gets 3.
		public void drop(int from, int to) {
			if (from != to) {
				DragSortListView list = getListView();
				Routine item = (Routine) adapter.getItem(from);
				Routine toItem = (Routine) adapter.getItem(to);
				int i;
				if (from < to) {
					int toIndex = toItem.getIndex();
					int tempIndex = item.getIndex();
					for (int j = from + 1; j <= to; j++) {
						Routine tempItem = (Routine) adapter.getItem(j);
						int index = tempItem.getIndex();
						tempItem.setIndex(tempIndex);
						tempIndex = index;
					}
					item.setIndex(toIndex);
				} else if (from > to) {
					int toIndex = toItem.getIndex();
					int tempIndex = item.getIndex();
					// Moving up mirrors this: each routine from from-1 down to to takes the index
					// of the one below it, and the moved routine takes the old index at to.
					for (i = from - 1; i >= to; i--) {
						Routine tempItem = (Routine) adapter.getItem(i);
						int index = tempItem.getIndex();
						tempItem.setIndex(tempIndex);
						tempIndex = index;
					}
					item.setIndex(toIndex);
				}

				// Every routine in the adapter is saved, not only those whose index changed.
				for (i = 0; i < adapter.getCount(); i++) {
					Routine tempItem = (Routine) adapter.getItem(i);
					RoutineDao rd = new RoutineDao();
					rd.editRoutine(mContext, tempItem);
				}
				// The list order is changed after the indices, so each position again matches its
				// stored index, 1,2,3,4 in the example above.
				adapter.remove(item);
				adapter.insert(item, to);
				list.moveCheckState(from, to);
				Log.d("DSLV", "Selected item is " + list.getCheckedItemPosition());
			}

		}
	};

	/**
	 * The cast requires the layout's list view to be a DragSortListView; any other type throws
	 * ClassCastException here.
	 */
	@Override
	public DragSortListView getListView() {
		return (DragSortListView) super.getListView();
	}
	
	/* This class does the asynchronous paste of routines */
	public class PasteAsynchronousTask extends
			AsyncTask<Void, Void, String> {
		protected Context applicationContext;
		int status = 0;
		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			// A non-cancelable, transparent dialog covers the screen while the background copy
			// runs.
			dialog = new Dialog(MyRoutines.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(android.graphics.Color.TRANSPARENT));
			dialog.setContentView(R.layout.dialog_bg);
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(Void... unused) {
			// The flag is cleared before copying, so a second paste without a new copy adds
			// nothing.
			if (isPasteEnable) {
				isPasteEnable = false;
				for (int i = 0; i < checkList.size(); i++) {
					RoutineDao rd = new RoutineDao();
					Routine r = checkList.get(i);
					// The stored index is read, incremented and written back before each add; with
					// 5 stored, two pasted routines get 6 and 7.
					length = Utils.getRoutineIndex(mContext);
					length++;
					Utils.setRoutineIndex(mContext, length);
					r.setIndex(length);
					// The pasted Routine is the same object as in checkList, so its index is
					// overwritten; addRoutine's returned id receives exercises loaded by the
					// original's id.
					int rId = rd.addRoutine(mContext, r);
					ExerciseDao ed = new ExerciseDao();
					ArrayList<Exercise> elist = ed.loadAllExercises(mContext,
							checkList.get(i).getRoutineId());
					ed.addExercises(mContext, elist, rId);
				}
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// Sets the paste icon back to its unselected image, matching isPasteEnable now being
			// false.
			pasteBtn.setImageResource(R.drawable.paste_unselected);
			// onResume is called directly to reload the list and clear the selection. Delete
			// does the same.
			onResume();
		}
	}
}
