/*
 * Lets the user build or edit a timed routine: a title, a set count and a drag-sortable list of
 * interval rows, each with a name and an "mm:ss" time chosen in a separate picker screen. onCreate
 * starts with an empty list, or loads a stored routine and its exercises when a "routineId" extra
 * is present. The button handler adds, copies, pastes and deletes rows through the shared elist
 * and checkList, while the adapter writes typing straight back into the Exercise objects. Times
 * return from the picker through onActivityResult. saveRoutine sums the row times into a total and
 * writes the routine and its exercises through the DAOs.
 */
package com.my.beep;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.mobeta.android.dslv.DragSortListView;
import com.mobeta.android.dslv.DragSortListView.DropListener;
import com.my.beep.dao.ExerciseDao;
import com.my.beep.dao.RoutineDao;
import com.my.beep.pojo.Exercise;
import com.my.beep.pojo.Routine;
import com.my.beep.timepicker.TimeWheelPicker;
import com.my.beep.utils.Utils;

import java.util.ArrayList;

/**
 * Single screen for both creating and editing a routine. The mode is fixed once in onCreate, and
 * every click on the registered buttons comes back to onClick here.
 */
public class AddRoutine extends ListActivity implements OnClickListener {

    /**
     * Starts out holding the same list object as elist. Because onCreate may reassign elist,
     * setList must be called afterwards so both point at one list again.
     */
    private RoutineAdapter adapter;
    /**
     * Rows on screen, in display order. In edit mode it is replaced by the list loaded from the
     * database, so anything holding the old reference must be refreshed through setList.
     */
    private ArrayList<Exercise> elist = new ArrayList<Exercise>();
    /**
     * Exercises whose check boxes are ticked, in the order they were ticked. They are the same
     * objects held in elist, which is what lets delete remove them from elist.
     */
    private ArrayList<Exercise> checkList = new ArrayList<Exercise>();
    /**
     * Filled by copy as a shallow clone of checkList, so it keeps the same Exercise objects rather
     * than snapshots of them. Paste builds new rows from whatever those objects hold at that
     * moment.
     */
    private ArrayList<Exercise> copyItemList = new ArrayList<Exercise>();
    /**
     * Stays false until the first successful copy, and after that is never reset, so paste can be
     * repeated.
     */
    private boolean isPasteEnable = false;
    private Context mContext;
    private TextView helpingText;
    private ImageButton backBtn;
    private ImageButton deleteBtn;
    private ImageButton doneBtn;
    private ImageButton copyBtn;
    private ImageButton pasteBtn;
    private ImageButton addBtn;
    private ImageButton editBtn;
    private LinearLayout optionsLayout, listArea;
    private RelativeLayout bottomDoneBtn;
    private ImageView editDividerImage;
    private EditText setsEditText, titleEditText;
    /**
     * Set when the launching Intent carries "routineId". It decides whether save edits or inserts
     * the routine, and whether delete also removes rows from the database at once.
     */
    private boolean inEditMode = false;
    private int routineId = 0;
    /**
     * Guards against opening the time picker twice. It is cleared when the picker is launched and
     * set again in onActivityResult for any result.
     */
    private boolean flag = true;
    /**
     * Time field of the row whose picker is open; onActivityResult writes the chosen time into it.
     */
    private EditText editTextField;
    /**
     * Ordering value stored on the routine. In create mode it comes from the counter in Utils and
     * is bumped on save. In edit mode it is overwritten by the stored routine's own index.
     */
    private int routineIndex = 0;
    /**
     * Numbers the default titles of added rows. If three exercises are loaded, the next added row
     * is titled "Interval 4". Only the add button increments it.
     */
    private int currentExercise = 0;
    private int totalTimeInterval;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.add_routine);

        mContext = this;
        // The adapter is built on the empty initial elist, before any edit-mode load.
        adapter = new RoutineAdapter(this, elist);
        setListAdapter(adapter);

        // Getting the latest routine index
        routineIndex = Utils.getRoutineIndex(mContext);

        // initialize the views
        bottomDoneBtn = (RelativeLayout) findViewById(R.id.bottom);
        backBtn = (ImageButton) findViewById(R.id.back_btn);
        helpingText = (TextView) findViewById(R.id.helping_text);
        deleteBtn = (ImageButton) findViewById(R.id.deleteBtn);
        doneBtn = (ImageButton) findViewById(R.id.doneBtn);
        copyBtn = (ImageButton) findViewById(R.id.copyBtn);
        pasteBtn = (ImageButton) findViewById(R.id.pasteBtn);
        addBtn = (ImageButton) findViewById(R.id.add_btn);
        editBtn = (ImageButton) findViewById(R.id.editBtn);
        editDividerImage = (ImageView) findViewById(R.id.editImageDivider);
        editBtn.setVisibility(View.GONE);
        editDividerImage.setVisibility(View.GONE);
        titleEditText = (EditText) findViewById(R.id.titleEditText);
        setsEditText = (EditText) findViewById(R.id.setsEditText);
        optionsLayout = (LinearLayout) findViewById(R.id.optionsLayout);
        listArea = (LinearLayout) findViewById(R.id.listArea);
        bottomDoneBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        addBtn.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
        doneBtn.setOnClickListener(this);
        copyBtn.setOnClickListener(this);
        pasteBtn.setOnClickListener(this);

        if (getIntent().hasExtra("routineId")) {
            inEditMode = true;
            routineId = getIntent().getIntExtra("routineId", 0);
            helpingText.setVisibility(View.GONE);
        }

        // Pressing Done on the keyboard in the title field moves focus to the sets field instead
        // of closing the keyboard. Returning true consumes the action.
        titleEditText.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                    KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    setsEditText.requestFocus();
                    handled = true;
                }
                return handled;
            }
        });

        if (inEditMode) {
            RoutineDao rd = new RoutineDao();
            // Only the first returned routine is used. If none is found, the title and sets fields
            // stay empty and routineIndex keeps the value read from Utils.
            ArrayList<Routine> rlist = rd.loadRoutine(mContext, routineId);
            if (rlist.size() > 0) {
                routineIndex = rlist.get(0).getIndex();
                titleEditText.setText(rlist.get(0).getTitle() + "");
                setsEditText.setText(rlist.get(0).getSets() + "");
            }

            ExerciseDao ed = new ExerciseDao();
            // This assigns a new list object. The adapter still shows the old empty one until
            // setList just below.
            elist = ed.loadAllExercises(mContext, routineId);
        }

        currentExercise = elist.size(); // Determines the number of exercise
        adapter.setList(elist);
        DragSortListView list = getListView();
        list.setDropListener(onDrop);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        if (elist.size() > 0) {
            listArea.setVisibility(View.VISIBLE);
        }
        // Touching the sets or title field clears every row's focus flag, so a later redraw in
        // getView does not pull focus back into a row title. Returning false lets the touch still
        // reach the field.
        setsEditText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                adapter.resetFocus();
                return false;
            }
        });
        titleEditText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                adapter.resetFocus();
                return false;
            }
        });

        // After 200 ms, sends a synthetic down and up at (0,0) to the title field, giving it focus
        // as a real tap would. The delay lets onCreate return and the layout attach before the
        // events arrive.
        titleEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                titleEditText.dispatchTouchEvent(MotionEvent.obtain(
                        SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_DOWN, 0, 0, 0));
                titleEditText.dispatchTouchEvent(MotionEvent.obtain(
                        SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_UP, 0, 0, 0));
            }
        }, 200);
    }

    /**
     * Walks the view tree recursively. Every view that is neither an EditText nor a LinearLayout
     * gets a touch listener that hides the soft keyboard. Children of LinearLayouts are still
     * visited because the recursion covers every ViewGroup.
     */
    public void setupUI(View view) {
        if (!(view instanceof EditText) && !(view instanceof LinearLayout)) {

            view.setOnTouchListener(new OnTouchListener() {

                public boolean onTouch(View v, MotionEvent event) {
                    Utils.hideSoftKeyboard(AddRoutine.this);
                    // Returning false leaves the touch to be handled normally after the keyboard
                    // is hidden.
                    return false;
                }

            });
        }

        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                View innerView = ((ViewGroup) view).getChildAt(i);

                setupUI(innerView);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same confirmation dialog as the on-screen back button instead of
        // closing the screen directly.
        confirmBackDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bottom:
                saveRoutine();
                break;

            case R.id.back_btn:
                confirmBackDialog();
                break;

            case R.id.add_btn:
                Utils.hideKeyboard(this, setsEditText);
                Exercise e = new Exercise();
                // Marked as not loaded from the database, so saveRoutine inserts it rather than
                // editing it.
                e.setIsloadedFromDb(false);
                // Each new row takes the next value of a counter persisted in Utils, stored before
                // use. If the counter holds 7, the row gets index 8 and 8 is saved.
                int length = Utils.getExerciseIndex(mContext);
                Utils.setExerciseIndex(mContext, ++length);
                e.setIndex(length);
                currentExercise++;
                e.setTitle("Interval " + currentExercise);
                e.setTimeString("00:00");
                e.setTime(0f);
                e.setChecked(false);
                elist.add(e);
                listArea.setVisibility(View.VISIBLE);
                // Adding a row drops any current selection, both the model flags and checkList,
                // before the list is redrawn.
                resetCheckBoxes();
                adapter.setList(elist);
                // Focuses the title of the new last row once it has been drawn.
                handleCursor();
                checkList.clear();
                helpingText.setVisibility(View.GONE);
                break;

            case R.id.doneBtn:
                // Done only ends the selection: ticks are cleared and the options bar is hidden,
                // and no rows change.
                checkList.clear();
                resetCheckBoxes();
                adapter.setList(elist);
                optionsLayout.setVisibility(View.GONE);
                break;

            case R.id.copyBtn:
                if (checkList.size() > 0) {
                    copyItemList.clear();
                    // ArrayList.clone is shallow, so edits made to these rows before pasting show
                    // up in the pasted copies.
                    copyItemList = (ArrayList<Exercise>) checkList.clone();
                    Toast.makeText(getApplicationContext(),
                            "copied to clipboard", Toast.LENGTH_SHORT).show();
                    isPasteEnable = true;
                    pasteBtn.setImageResource(R.drawable.paste);
                }
                break;

            case R.id.pasteBtn:
                if (isPasteEnable) {
                    for (int i = 0; i < copyItemList.size(); i++) {
                        // Each pasted row is a new Exercise that copies title, exerciseId and time
                        // string. It gets a fresh index from the persisted counter and is marked
                        // not loaded from the database, so save inserts it.
                        Exercise exercise = new Exercise();
                        Exercise ex = copyItemList.get(i);
                        exercise.setTitle(ex.getTitle());
                        exercise.setExerciseId(ex.getExerciseId());
                        exercise.setTimeString(ex.getTimeString());
                        exercise.setIsloadedFromDb(false);
                        int exerciseIndex = Utils.getExerciseIndex(mContext);
                        Utils.setExerciseIndex(mContext, ++exerciseIndex);
                        exercise.setIndex(exerciseIndex);
                        elist.add(exercise);
                    }
                    checkList.clear();
                    resetCheckBoxes();
                    adapter.setList(elist);
                    handleCursor();
                }
                break;

            case R.id.deleteBtn:
                if (checkList.size() > 0) {
                    for (int i = 0; i < checkList.size(); i++) {
                        // Removal goes through ArrayList.remove(Object), which matches by equals,
                        // and the outcome is only logged.
                        if (elist.remove(checkList.get(i)))
                            Log.e("Elist : ", "Deleted");
                        else
                            Log.e("Elist : ", "Not Deleted");

                        // In edit mode, stored rows are removed from the database immediately, not
                        // at save, so leaving without saving does not bring them back.
                        if (inEditMode && checkList.get(i).isIsloadedFromDb()) {
                            ExerciseDao ed = new ExerciseDao();
                            ed.removeExercise(mContext, checkList.get(i));
                        }
                    }
                    checkList.clear();
                    resetCheckBoxes();
                    adapter.setList(elist);
                    handleCursor();
                    optionsLayout.setVisibility(View.GONE);
                }

                break;

            default:
                break;
        }
    }

    /**
     * Clears only the model flags. The check boxes change once the adapter redraws after setList
     * or notifyDataSetChanged.
     */
    private void resetCheckBoxes() {
        for (int i = 0; i < elist.size(); i++) {
            elist.get(i).setChecked(false);
        }
    }

    /**
     * Waits 100 ms so the list can redraw and getView can attach widgets to the last Exercise. It
     * then focuses that row's title and sends it a synthetic tap. The null checks cover a last row
     * whose view has not been built yet.
     */
    private void handleCursor() {
        titleEditText.postDelayed(new Runnable() {

            @Override
            public void run() {
                ArrayList<Exercise> tempList = adapter.getList();
                if (tempList.size() > 0) {
                    if (tempList.get(tempList.size() - 1).getTitleEditText() != null)
                        tempList.get(tempList.size() - 1).getTitleEditText()
                                .requestFocus();
                    if (tempList.get(tempList.size() - 1).getTitleEditText() != null) {
                        tempList.get(tempList.size() - 1)
                                .getTitleEditText()
                                .dispatchTouchEvent(
                                        MotionEvent
                                                .obtain(SystemClock
                                                        .uptimeMillis(),
                                                        SystemClock
                                                                .uptimeMillis(),
                                                        MotionEvent.ACTION_DOWN,
                                                        0, 0, 0));
                        tempList.get(tempList.size() - 1)
                                .getTitleEditText()
                                .dispatchTouchEvent(
                                        MotionEvent
                                                .obtain(SystemClock
                                                        .uptimeMillis(),
                                                        SystemClock
                                                                .uptimeMillis(),
                                                        MotionEvent.ACTION_UP,
                                                        0, 0, 0));
                    }
                }
            }
        }, 100);
    }

    private void saveRoutine() {
        String title = titleEditText.getText().toString().trim();
        String sets = setsEditText.getText().toString().trim();
        // This local flag is separate from the field. It turns false if any row has an empty or
        // null title, or a time of -1.
        boolean flag = true;
        for (int i = 0; i < elist.size(); i++) {
            if (elist.get(i).getTitle() == null
                    || elist.get(i).getTitle().length() == 0) {
                flag = false;
                break;
            }
            else if (elist.get(i).getTime() == -1) {
                flag = false;
                break;
            }
        }

        if (title.length() > 0 && sets.length() > 0 && flag) {
            int min = 0;
            int sec = 0;
            int totalHour = 0;
            for (int i = 0; i < elist.size(); i++) {
                // Each time string is split at ":" into minutes and seconds, and the two are
                // summed separately. Integer.valueOf throws NumberFormatException if either part
                // is not a whole number.
                String strTime = elist.get(i).getTimeString();
                String minString = strTime.split(":")[0];
                String secString = strTime.split(":")[1];
                int seconds = Integer.valueOf(secString);
                int minutes = Integer.valueOf(minString);
                min = min + minutes;
                sec = sec + seconds;
            }

            // Seconds carry into minutes, and minutes into hours. For example, "59:30" plus
            // "01:40" gives min=60 and sec=70. That becomes 10 seconds with a carry of 1, so
            // min=61, which is 1 minute with 1 hour: "01:01:10".
            int totalSec = sec % 60;
            int secCarry = sec / 60;
            min = min + secCarry;
            int totalMin = min % 60;
            int minCarry = min / 60;
            totalHour = totalHour + minCarry;
            String totalHourString, totalMinString, totalSecString;

            // Each part is padded to two digits, so 5 becomes "05".
            if (totalHour < 10)
                totalHourString = "0" + totalHour;
            else
                totalHourString = totalHour + "";
            if (totalMin < 10)
                totalMinString = "0" + totalMin;
            else
                totalMinString = totalMin + "";
            if (totalSec < 10)
                totalSecString = "0" + totalSec;
            else
                totalSecString = totalSec + "";

            // The hour part is added only when it is nonzero, so a short routine reads "04:15" and
            // not "00:04:15".
            String totalTime = totalMinString + ":" + totalSecString;
            if (totalHour != 0)
                totalTime = totalHourString + ":" + totalTime;

            if (inEditMode) {
                RoutineDao rd = new RoutineDao();
                Routine r = new Routine();
                r.setTitle(title);
                // Integer.parseInt throws NumberFormatException if the sets text is not a whole
                // number.
                r.setSets(Integer.parseInt(sets));
                r.setTotalTimeString(totalTime);
                r.setRoutineId(routineId);
                r.setIndex(routineIndex);

                // A return of -1 is taken as failure. In that case no exercises are written and
                // the screen stays open.
                if (rd.editRoutine(mContext, r) != -1) {
                    ExerciseDao ed = new ExerciseDao();
                    for (int i = 0; i < elist.size(); i++) {
                        Exercise e = elist.get(i);
                        e.setRoutineId(routineId);
                        // Rows loaded from the database are updated and new ones inserted. Each
                        // row is first tied to this routine's id.
                        if (e.isIsloadedFromDb()) {
                            ed.editExercise(mContext, e);
                        } else {
                            ed.addExercise(mContext, e);
                        }
                    }
                    finish();
                }
            } else {
                RoutineDao rd = new RoutineDao();
                Routine r = new Routine();
                r.setTitle(title);
                r.setSets(Integer.parseInt(sets));
                r.setTotalTimeString(totalTime);
                // The routine counter is bumped and persisted before the insert, so the next new
                // routine gets a higher index.
                Utils.setRoutineIndex(mContext, ++routineIndex);

                // Retrieving recently saved row-ID-instance and setting it to
                // the global-variable
                r.setIndex(routineIndex);
                // addRoutine returns the new routine's id, or -1, which is treated as failure.
                // Exercises are written only after this id is known, since each one stores it.
                routineId = rd.addRoutine(mContext, r);
                Log.e("RoutineId: ", routineId + "");

                if (routineId != -1) {
                    ExerciseDao ed = new ExerciseDao();
                    for (int i = 0; i < elist.size(); i++) {
                        Exercise e = elist.get(i);
                        e.setRoutineId(routineId);
                        ed.addExercise(mContext, e);
                    }
                    finish();
                }
            }
        } else {
            // Shown when the title or sets field is empty, or any row failed the title or time
            // check.
            Toast.makeText(getApplicationContext(), "Some of Fields are Empty",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        Log.e("ResultCode: ", resultCode + "");
        // Any result, including a cancelled picker, makes the time fields open the picker again.
        flag = true;
        if (resultCode == 100) {
            String timeString = data.getStringExtra("timeString");
            if (editTextField != null) {
                // Setting the text fires that field's TextWatcher, which updates the row's time
                // string and float time.
                editTextField.setText(timeString);
            } else if (requestCode < elist.size()) {
                // A screen rebuilt while the picker was open has no remembered field, and holds only
                // the stored rows: the time goes on the row of the request code, if it is still there.
                elist.get(requestCode).setTimeString(timeString);
                elist.get(requestCode).setTime(Float.valueOf(timeString.replace(":", ".")));
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Adapter for the interval rows. It builds a fresh row view on every getView call, binds each
     * row's widgets to its Exercise and keeps the model updated as the user types or ticks.
     */
    private class RoutineAdapter extends BaseAdapter {
        private ArrayList<Exercise> list;
        private Context mContext;
        private LayoutInflater inflater;

        public RoutineAdapter(Context cntx, ArrayList<Exercise> list) {
            this.mContext = cntx;
            this.list = list;
            inflater = LayoutInflater.from(mContext);
        }

        public int getCount() {
            return list.size();
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public void remove(Exercise obj) {
            list.remove(obj);
            notifyDataSetChanged();
        }

        public void insert(Exercise obj, int index) {
            list.add(index, obj);
            notifyDataSetChanged();
        }

        /**
         * Swaps the adapter onto another list object and redraws. It is needed after elist has
         * been reassigned.
         */
        public void setList(ArrayList<Exercise> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        public ArrayList<Exercise> getList() {
            return list;
        }

        /**
         * Clears the focus flag on the adapter's list and on elist at the same positions, then
         * redraws.
         */
        private void resetFocus() {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setHasFocus(false);
                elist.get(i).setHasFocus(false);
                notifyDataSetChanged();
            }
        }

        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            Log.e("GetView", "called : " + position);
            final int index = position;
            // convertView is never reused. Each call inflates a new row, so listeners from earlier
            // calls are never attached to the view returned here.
            View view = inflater.inflate(R.layout.add_exercise_item, null);
            final EditText titleText = (EditText) view
                    .findViewById(R.id.timer_title);
            final EditText timeText = (EditText) view
                    .findViewById(R.id.timer_text);
            final CheckBox checkBox = (CheckBox) view
                    .findViewById(R.id.check_box);
            // Keeping the widgets on the Exercise lets handleCursor reach the last row's title
            // field without going through the ListView.
            list.get(position).setTitleEditText(titleText);
            list.get(position).setTimeEditText(timeText);
            list.get(position).setCheckBox(checkBox);
            titleText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            if (list.get(index).isHasFocus())
                titleText.requestFocus();
            // Every change to the title is written into the Exercise, so saveRoutine reads titles
            // from the model and not from views. The setText further down also fires this watcher.
            titleText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                        int before, int count) {
                    list.get(index).setTitle(s.toString());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                        int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            timeText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                        int before, int count) {
                    // The time text is turned into a float by replacing ":" with ".", so "02:30"
                    // becomes 2.3f. Empty text is skipped and leaves the last stored time.
                    // Float.valueOf throws NumberFormatException on text that is not numeric once
                    // the colon is replaced.
                    String timeString = s.toString();
                    if (timeString.length() > 0) {
                        list.get(index).setTimeString(timeString);
                        Float time = Float.valueOf(timeString.replace(":", "."));
                        list.get(index).setTime(time);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                        int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            // Touching a title marks its row as focused. The next redraw then requests focus on
            // that title and puts the cursor at its end.
            titleText.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    list.get(index).setHasFocus(true);
                    return false;
                }
            });
            titleText.setText(list.get(position).getTitle());
            if (list.get(position).isHasFocus())
                titleText.setSelection(list.get(position).getTitle().length());
            if (list.get(position).getTimeString() != null)
                timeText.setText(list.get(position).getTimeString() + "");
            // The picker opens only on ACTION_UP, and only while flag is true. Returning true for
            // the up event keeps the EditText from handling it as its own tap, while other actions
            // pass through.
            timeText.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean handled = false;
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (flag) {
                            editTextField = timeText;
                            Intent intent = new Intent(getApplicationContext(),
                                    TimeWheelPicker.class);
                            // The picker is handed the row's current time string as its starting
                            // value.
                            intent.putExtra("defaultTime", elist.get(index)
                                    .getTimeString());
                            // The request code is the row, so a rebuilt screen still knows it.
                            startActivityForResult(intent, index);
                            flag = false;
                        }
                        handled = true;
                    }
                    return handled;
                }
            });

            // The stored state is applied before the listener is attached, so drawing a ticked row
            // does not fire onCheckedChanged.
            if (list.get(position).isChecked()) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
            checkBox
                    .setOnCheckedChangeListener(new OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                boolean isChecked) {
                            if (isChecked) {
                                // Ticking adds the row to checkList and shows the copy, paste and
                                // delete options. Unticking removes it, and the options are hidden
                                // once nothing is ticked.
                                if (checkList.add(list.get(index)))
                                    Log.e("Object", "Added");
                                else
                                    Log.e("Object", "Not Added");

                                list.get(index).setChecked(true);
                                checkBox.setChecked(true);
                                adapter.notifyDataSetChanged();
                                optionsLayout.setVisibility(View.VISIBLE);

                            } else {
                                if (checkList.remove(list.get(index)))
                                    Log.e("Object", "Removed");
                                else
                                    Log.e("Object", "Not Removed");
                                checkBox.setChecked(false);
                                list.get(index).setChecked(false);
                                adapter.notifyDataSetChanged();
                                if (checkList.size() == 0)
                                    optionsLayout.setVisibility(View.GONE);
                            }
                        }
                    });

            return view;
        }
    }

    /**
     * Moves a dragged row and shifts the stored index values along the rows it passed, so indexes
     * stay in display order. With indexes [10,11,12,13], dragging position 1 to 3 gives rows 12,
     * 13 and 11 the values 11, 12 and 13. After the move the list reads 10, 11, 12, 13 again.
     */
    private DropListener onDrop = new DropListener() {
        @Override
        public void drop(int from, int to) {
            if (from != to) {
                DragSortListView list = getListView();
                Exercise item = (Exercise) adapter.getItem(from);
                Exercise toItem = (Exercise) adapter.getItem(to);
                if (from < to) {
                    int toIndex = toItem.getIndex();
                    int tempIndex = item.getIndex();
                    int index;
                    Exercise tempItem;
                    for (int i = from + 1; i <= to; ++i) {
                        tempItem = (Exercise) adapter.getItem(i);
                        index = tempItem.getIndex();
                        tempItem.setIndex(tempIndex);
                        tempIndex = index;
                    }
                    item.setIndex(toIndex);

                } else if (from > to) {
                    int toIndex = toItem.getIndex();
                    int tempIndex = item.getIndex();
                    int index;
                    Exercise tempItem;
                    for (int k = from - 1; k >= to; k--) {
                        tempItem = (Exercise) adapter.getItem(k);
                        index = tempItem.getIndex();
                        tempItem.setIndex(tempIndex);
                        tempIndex = index;
                    }
                    item.setIndex(toIndex);

                }

                // Updating the changes in indexes of the exercises in DB
                for (int g = 0; g < adapter.getCount(); g++) {
                    Exercise tempItem = (Exercise) adapter.getItem(g);
                    ExerciseDao ed = new ExerciseDao();
                    ed.editExercise(mContext, tempItem);
                }

                // The adapter's list is elist, so removing and re-inserting here also reorders
                // elist, which save walks in order.
                adapter.remove(item);
                adapter.insert(item, to);
                // Keeps the ListView's single-choice state on the moved row.
                list.moveCheckState(from, to);
                Log.d("DSLV", "Selected item is " + list.getCheckedItemPosition());
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, including back from the time picker, so any
        // selection is dropped, and the rows are redrawn unchecked.
        checkList.clear();
        resetCheckBoxes();
        adapter.notifyDataSetChanged();
        optionsLayout.setVisibility(View.GONE);

    }

    /**
     * The list in the layout must be a DragSortListView; otherwise this cast throws
     * ClassCastException.
     */
    @Override
    public DragSortListView getListView() {
        return (DragSortListView) super.getListView();
    }

    private void confirmBackDialog() {
        // "Yes" closes the screen without saving anything typed, but database deletions already
        // made in edit mode stay. "No" only dismisses the dialog.
        new AlertDialog.Builder(AddRoutine.this)
                .setTitle("Confirm")
                .setMessage(
                        "Your timer is incomplete. Would you like to continue without saving? ")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                }).show();
    }

}
