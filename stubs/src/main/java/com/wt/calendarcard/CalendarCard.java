// Stand-in for the calendar card library's CalendarCard (com.wt.calendarcard), which no registry serves.
package com.wt.calendarcard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * The current month as a grid: a row of weekday names, then one row per week with each day in
 * its weekday's column. A tap on a day hands its CardGridItem to the OnCellItemClick.
 */
public class CalendarCard extends LinearLayout {

	private OnCellItemClick onCellItemClick;

	public CalendarCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		notifyChanges();
	}

	public void setOnCellItemClick(OnCellItemClick onCellItemClick) {
		this.onCellItemClick = onCellItemClick;
	}

	/**
	 * Rebuilds the cells for the current month.
	 */
	public void notifyChanges() {
		removeAllViews();
		Calendar month = Calendar.getInstance();
		month.set(Calendar.DAY_OF_MONTH, 1);
		int firstDayOfWeek = month.getFirstDayOfWeek();

		String[] weekdays = new DateFormatSymbols().getShortWeekdays();
		LinearLayout header = newRow();
		for (int i = 0; i < 7; i++) {
			int weekday = (firstDayOfWeek - 1 + i) % 7 + 1;
			header.addView(newCell(weekdays[weekday]));
		}

		int column = (month.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
		int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
		LinearLayout row = newRow();
		for (int i = 0; i < column; i++) {
			row.addView(newCell(""));
		}
		for (int day = 1; day <= days; day++) {
			if (column == 7) {
				row = newRow();
				column = 0;
			}
			Calendar date = (Calendar) month.clone();
			date.set(Calendar.DAY_OF_MONTH, day);
			final CardGridItem item = new CardGridItem(date);
			TextView cell = newCell(String.valueOf(day));
			cell.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onCellItemClick != null) {
						onCellItemClick.onCellClick(v, item);
					}
				}
			});
			row.addView(cell);
			column++;
		}
		for (; column < 7; column++) {
			row.addView(newCell(""));
		}
	}

	private LinearLayout newRow() {
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(HORIZONTAL);
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return row;
	}

	private TextView newCell(String text) {
		TextView cell = new TextView(getContext());
		cell.setText(text);
		cell.setGravity(Gravity.CENTER);
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		cell.setPadding(0, pad, 0, pad);
		cell.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return cell;
	}
}
