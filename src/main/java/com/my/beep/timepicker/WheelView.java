package com.my.beep.timepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.my.beep.R;
import com.my.beep.utils.Utils;

/**
 * A wheel of the items that a WheelViewAdapter gives. The current item shows between its two
 * neighbours, and dragging the wheel up or down by one item's height turns it by one item.
 */
public class WheelView extends LinearLayout {

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private final int itemHeight;
	private float lastY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		itemHeight = (int) Utils.getPixelsFromDp(40, context);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		viewAdapter = adapter;
		showItems();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** An index outside the adapter's items leaves the wheel where it is. */
	public void setCurrentItem(int index) {
		if (index >= 0 && index < viewAdapter.getItemsCount()) {
			currentItem = index;
			showItems();
		}
	}

	private void showItems() {
		removeAllViews();
		for (int i = currentItem - 1; i <= currentItem + 1; i++) {
			View item;
			if (i >= 0 && i < viewAdapter.getItemsCount()) {
				item = viewAdapter.getItem(i, null, this);
			} else {
				item = viewAdapter.getEmptyItem(null, this);
			}
			if (i == currentItem) {
				item.setBackgroundResource(R.drawable.wheel_val);
			}
			addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			// Dragging up brings the next items into the middle, dragging down the previous ones.
			int steps = (int) ((lastY - event.getY()) / itemHeight);
			if (steps != 0) {
				int target = Math.max(0, Math.min(viewAdapter.getItemsCount() - 1, currentItem + steps));
				setCurrentItem(target);
				lastY -= steps * itemHeight;
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
