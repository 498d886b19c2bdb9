/*
 * Stand-in for the outside drag-and-sort list library: a small working replacement written for
 * this app, with only the members that MyRoutines and AddRoutine call. A row is dragged by its
 * finger and dropped on another row, then drop(from, to) is called with the two positions.
 * Drag start mode (Utils.dragStartMode): 0 starts as soon as a pressed row moves, 2 on a long
 * press. A tap that does not drag reaches the row's own views.
 */
package com.mobeta.android.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.my.beep.utils.Utils;

public class DragSortListView extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	private static final int ON_DOWN = 0;
	private static final int ON_LONG_PRESS = 2;

	private DropListener dropListener;
	private int dragStartMode = Utils.dragStartMode;
	private final int touchSlop;
	private int from = INVALID_POSITION;
	private float downY;
	private boolean dragging;
	private View dragView;

	private final Runnable startDragOnLongPress = new Runnable() {
		public void run() {
			startDrag();
		}
	};

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setDropListener(DropListener listener) {
		dropListener = listener;
	}

	/** Takes the drag start mode that the app holds in Utils.dragStartMode. */
	public void updateDragHandleMode(Context context) {
		dragStartMode = Utils.dragStartMode;
	}

	/** Keeps the single checked position on the row that moved from "from" to "to". */
	public void moveCheckState(int from, int to) {
		int checked = getCheckedItemPosition();
		if (checked == INVALID_POSITION) {
			return;
		}
		if (checked == from) {
			checked = to;
		} else if (from < to && checked > from && checked <= to) {
			checked--;
		} else if (from > to && checked >= to && checked < from) {
			checked++;
		}
		setItemChecked(checked, true);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (followDrag(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (followDrag(ev)) {
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/** Returns true while this list owns the gesture as a drag. */
	private boolean followDrag(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (dragging) {
				return true;
			}
			from = pointToPosition((int) ev.getX(), (int) ev.getY());
			downY = ev.getY();
			removeCallbacks(startDragOnLongPress);
			if (from != INVALID_POSITION && dragStartMode == ON_LONG_PRESS) {
				postDelayed(startDragOnLongPress, ViewConfiguration.getLongPressTimeout());
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(ev.getY() - downY) > touchSlop) {
				removeCallbacks(startDragOnLongPress);
				if (from != INVALID_POSITION && dragStartMode == ON_DOWN) {
					startDrag();
				}
			}
			if (dragging && dragView != null) {
				dragView.setTranslationY(ev.getY() - downY);
			}
			return dragging;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(startDragOnLongPress);
			if (!dragging) {
				return false;
			}
			dragging = false;
			if (dragView != null) {
				dragView.setTranslationY(0);
				dragView = null;
			}
			if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
				drop(dropPosition(ev.getY()));
			}
			return true;
		default:
			return dragging;
		}
	}

	private void startDrag() {
		dragging = true;
		dragView = getChildAt(from - getFirstVisiblePosition());
	}

	/** The row under y; above the first row the first, below the last row the last. */
	private int dropPosition(float y) {
		for (int i = 0; i < getChildCount(); i++) {
			if (y < getChildAt(i).getBottom()) {
				return getFirstVisiblePosition() + i;
			}
		}
		return getLastVisiblePosition();
	}

	private void drop(int to) {
		if (dropListener != null && from != INVALID_POSITION && to != INVALID_POSITION) {
			dropListener.drop(from, to);
		}
		from = INVALID_POSITION;
	}
}
