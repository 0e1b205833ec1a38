// Stand-in for the calendar card library's CardGridItem (com.wt.calendarcard), which no registry serves.
package com.wt.calendarcard;

import java.util.Calendar;

/**
 * One day cell of a CalendarCard.
 */
public class CardGridItem {

	private Calendar date;

	public CardGridItem(Calendar date) {
		this.date = date;
	}

	// a copy: callers page from it
	public Calendar getDate() {
		return (Calendar) date.clone();
	}
}
