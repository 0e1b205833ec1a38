package com.lanratra.ibraceletplus.fjfit.theme.dup;

import android.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.lanratra.ibraceletplus.fjfit.R;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Fragment with a day/month/year period selector and a date label; the next-page arrow shows only
 * when the shown period is not the current one.
 */
public class DupMainFragment extends Fragment implements View.OnClickListener {

	private DupMainActivity mainActivity;

	private LinearLayout ll_history_day, ll_history_month, ll_history_year;
	private ImageView ivHistoryNextPage;
	private TextView tv_chart_day, tv_chart_month, tv_chart_year, tv_history_date;

	/**
	 * Selects the branch in changePeriodType; 0 gives the three-button layout, 1 the two-button
	 * layout.
	 */
	private int chart_activity = 0;

	// Period types: 0 = day, 2 = month, 3 = year
	private void updateMainActionUI(int chartAct, int timeScope, String date) {
		// Button styling and refreshData() happen here, keyed by the chart_activity field, not by
		// chartAct.
		changePeriodType(timeScope);
		// chartAct 0 has three buttons; chartAct 1 hides the year button. Any other value changes
		// nothing beyond changePeriodType.
		switch (chartAct) {
		case 0:
			ll_history_year.setVisibility(View.VISIBLE);
			switch (timeScope) {
			case 0:
				// Without a Locale this pattern uses the default locale; on a parse failure the
				// label keeps its previous text and the arrow check still runs.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				try {
					Date showDayObj = sdf.parse(date);
					String dayDesc = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(showDayObj);
					tv_history_date.setText(dayDesc);
				} catch (ParseException e) {
					e.printStackTrace();
				}

				Date today = new Date();
				String todayString = sdf.format(today);
				// Exact match on "yyyy-MM-dd"; the arrow is hidden only when today's date is
				// shown.
				if (!todayString.equalsIgnoreCase(date)) {
					ivHistoryNextPage.setVisibility(View.VISIBLE);
				} else {
					ivHistoryNextPage.setVisibility(View.INVISIBLE);
				}

				ll_history_day.setBackgroundResource(R.drawable.bt_left_selected);
				ll_history_month.setBackgroundResource(R.drawable.bt_middle_normal);
				ll_history_year.setBackgroundResource(R.drawable.bt_right_normal);

				tv_chart_day.setTextColor(mainActivity.getResources().getColor(R.color.chart_button_text_selected));
				tv_chart_month.setTextColor(mainActivity.getResources().getColor(R.color.chart_button_text_normal));
				tv_chart_year.setTextColor(mainActivity.getResources().getColor(R.color.chart_button_text_normal));
				break;

			case 2:
				SimpleDateFormat sdfMonth = new SimpleDateFormat("yyyy-MM");
				try {
					// DateFormat.parse(String) need not consume the whole string, so a full
					// "yyyy-MM-dd" value parses here with the "-dd" tail ignored.
					Date showDayObj = sdfMonth.parse(date);
					String dayDesc = new SimpleDateFormat("MMM, yyyy", Locale.getDefault()).format(showDayObj);
					tv_history_date.setText(dayDesc);
				} catch (ParseException e) {
					e.printStackTrace();
				}

				Date todayD = new Date();
				String todayStringM = sdfMonth.format(todayD);
				// The date is in "yyyy-MM-dd" form, so dropping the last 3 chars leaves "yyyy-MM"
				// to compare with the current month; a string shorter than 3 chars throws
				// StringIndexOutOfBoundsException here.
				if (!todayStringM.equalsIgnoreCase(date.substring(0, date.length() - 3))) {
					ivHistoryNextPage.setVisibility(View.VISIBLE);
				} else {
					ivHistoryNextPage.setVisibility(View.INVISIBLE);
				}

				ll_history_day.setBackgroundResource(R.drawable.bt_left_normal);
				ll_history_month.setBackgroundResource(R.drawable.bt_middle_selected);
				ll_history_year.setBackgroundResource(R.drawable.bt_right_normal);

				tv_chart_day.setTextColor(mainActivity.getResources().getColor(R.color.chart_button_text_normal));
				tv_chart_month.setTextColor(mainActivity.getResources().getColor(R.color.chart_button_text_selected));
				tv_chart_year.setTextColor(mainActivity.getResources().getColor(R.color.chart_button_text_normal));
				break;

			case 3:
				SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy");
				try {
					Date showDayObj = sdfYear.parse(date);
					String dayDesc = new SimpleDateFormat("yyyy", Locale.getDefault()).format(showDayObj);
					tv_history_date.setText(dayDesc);
				} catch (ParseException e) {
					e.printStackTrace();
				}

				Date todayDy = new Date();
				String todayStringY = sdfYear.format(todayDy);
				// Dropping the last 6 chars of "yyyy-MM-dd" leaves the 4-char "yyyy" for the
				// current-year check.
				if (!todayStringY.equalsIgnoreCase(date.substring(0, date.length() - 6))) {
					ivHistoryNextPage.setVisibility(View.VISIBLE);
				} else {
					ivHistoryNextPage.setVisibility(View.INVISIBLE);
				}

				ll_history_day.setBackgroundResource(R.drawable.bt_left_normal);
				ll_history_month.setBackgroundResource(R.drawable.bt_middle_normal);
				ll_history_year.setBackgroundResource(R.drawable.bt_right_selected);

				tv_chart_day.setTextColor(mainActivity.getResources().getColor(R.color.chart_button_text_normal));
				tv_chart_month.setTextColor(mainActivity.getResources().getColor(R.color.chart_button_text_normal));
				tv_chart_year.setTextColor(mainActivity.getResources().getColor(R.color.chart_button_text_selected));

				break;
			}
			break;
		case 1:
			// With year hidden, month is the last visible button and takes the right-end drawable.
			ll_history_year.setVisibility(View.GONE);
			// timeScope 3 has no case here, so only changePeriodType has any effect.
			switch (timeScope) {
			case 0:
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				try {
					Date showDayObj = sdf.parse(date);
					String dayDesc = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(showDayObj);
					tv_history_date.setText(dayDesc);
				} catch (ParseException e) {
					e.printStackTrace();
				}

				Date today = new Date();
				String todayString = sdf.format(today);
				if (!todayString.equalsIgnoreCase(date)) {
					ivHistoryNextPage.setVisibility(View.VISIBLE);
				} else {
					ivHistoryNextPage.setVisibility(View.INVISIBLE);
				}

				ll_history_day.setBackgroundResource(R.drawable.bt_left_selected);
				ll_history_month.setBackgroundResource(R.drawable.bt_right_normal);

				tv_chart_day.setTextColor(mainActivity.getResources().getColor(R.color.chart_button_text_selected));
				tv_chart_month.setTextColor(mainActivity.getResources().getColor(R.color.chart_button_text_normal));
				break;

			case 2:
				SimpleDateFormat sdfMonth = new SimpleDateFormat("yyyy-MM");
				try {
					Date showDayObj = sdfMonth.parse(date);
					String dayDesc = new SimpleDateFormat("MMM, yyyy", Locale.getDefault()).format(showDayObj);
					tv_history_date.setText(dayDesc);
				} catch (ParseException e) {
					e.printStackTrace();
				}

				Date todayD = new Date();
				String todayStringM = sdfMonth.format(todayD);
				if (!todayStringM.equalsIgnoreCase(date.substring(0, date.length() - 3))) {
					ivHistoryNextPage.setVisibility(View.VISIBLE);
				} else {
					ivHistoryNextPage.setVisibility(View.INVISIBLE);
				}

				ll_history_day.setBackgroundResource(R.drawable.bt_left_normal);
				ll_history_month.setBackgroundResource(R.drawable.bt_right_selected);

				tv_chart_day.setTextColor(mainActivity.getResources().getColor(R.color.chart_button_text_normal));
				tv_chart_month.setTextColor(mainActivity.getResources().getColor(R.color.chart_button_text_selected));
				break;
			}
			break;
		}
	}

	/**
	 * startType 0 = day, 2 = month, 3 = year; any other value leaves the buttons untouched and
	 * skips refreshData().
	 */
	public void changePeriodType(int startType) {
		switch (chart_activity) {
		case 0:
			switch (startType) {
			case 0:
				ll_history_day.setBackgroundResource(R.drawable.bt_left_selected);
				ll_history_month.setBackgroundResource(R.drawable.bt_middle_normal);
				ll_history_year.setBackgroundResource(R.drawable.bt_right_normal);
				tv_chart_day.setTextColor(mainActivity.getResources().getColor(R.color.chart_button_text_selected));
				tv_chart_month.setTextColor(mainActivity.getResources().getColor(R.color.chart_button_text_normal));
				tv_chart_year.setTextColor(mainActivity.getResources().getColor(R.color.chart_button_text_normal));
				refreshData();
				break;
			case 2:
				ll_history_day.setBackgroundResource(R.drawable.bt_left_normal);
				ll_history_month.setBackgroundResource(R.drawable.bt_middle_selected);
				ll_history_year.setBackgroundResource(R.drawable.bt_right_normal);
				tv_chart_day.setTextColor(mainActivity.getResources().getColor(R.color.chart_button_text_normal));
				tv_chart_month.setTextColor(mainActivity.getResources().getColor(R.color.chart_button_text_selected));
				tv_chart_year.setTextColor(mainActivity.getResources().getColor(R.color.chart_button_text_normal));
				refreshData();
				break;
			case 3:
				ll_history_day.setBackgroundResource(R.drawable.bt_left_normal);
				ll_history_month.setBackgroundResource(R.drawable.bt_middle_normal);
				ll_history_year.setBackgroundResource(R.drawable.bt_right_selected);
				tv_chart_day.setTextColor(mainActivity.getResources().getColor(R.color.chart_button_text_normal));
				tv_chart_month.setTextColor(mainActivity.getResources().getColor(R.color.chart_button_text_normal));
				tv_chart_year.setTextColor(mainActivity.getResources().getColor(R.color.chart_button_text_selected));
				refreshData();
				break;
			}
			break;
		case 1:
			// The two-button layout sets only backgrounds here; text colours are left as they
			// were.
			switch (startType) {
			case 0:
				ll_history_day.setBackgroundResource(R.drawable.bt_left_selected);
				ll_history_month.setBackgroundResource(R.drawable.bt_right_normal);
				refreshData();
				break;
			case 2:
				ll_history_day.setBackgroundResource(R.drawable.bt_left_normal);
				ll_history_month.setBackgroundResource(R.drawable.bt_right_selected);
				refreshData();
				break;
			}
			break;
		}
	}

}
