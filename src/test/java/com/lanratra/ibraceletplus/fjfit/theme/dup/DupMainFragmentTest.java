/*
 * Robolectric tests that seed the app database, start DupMainActivity and then drive its main
 * fragment. They click views, then read back TextView text, private fields of custom views by
 * reflection, and text or pixels drawn onto a canvas. Each test begins from the same @Before
 * state. That state is a set of running-data pairs plus five sport-history records for yesterday,
 * whose statistics are rebuilt before the activity is built. The helpers below share the activity
 * field. The chart helpers assume the chart is the first child of lay_chart and is drawn W pixels
 * wide.
 */
package com.lanratra.ibraceletplus.fjfit.theme.dup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanratra.ibraceletplus.fjfit.R;
import com.lanratra.ibraceletplus.fjfit.utils.CommonAttributes;
import com.lanratra.ibraceletplus.fjfit.utils.IBraceletplusSQLiteHelper;
import com.lanratra.ibraceletplus.fjfit.utils.SleepHistoryItem;
import com.lanratra.ibraceletplus.fjfit.utils.SleepItem;
import com.lanratra.ibraceletplus.fjfit.widget.ChartEntity;
import com.lanratra.ibraceletplus.fjfit.widget.RunningTargetProgressBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The main screen, tested through the app as it starts. Stored before the start: goals 5000 steps,
 * 3000 m, 200 kcal, 1 h sleep; today's live steps 2000 (900 m, 42 kcal at the default stride and
 * weight); yesterday's 10-minute records: 10:00 1200 steps, and a night of 23:00 10, 23:10 5
 * (deep), 23:20 20 (light), 23:30 50 (awake) steps.
 */
@RunWith(RobolectricTestRunner.class)
public class DupMainFragmentTest {

	// width of the bitmaps the charts are drawn into
	private static final int W = 500;

	/**
	 * The test's own database helper, used only for seeding; it is closed in tearDown after the
	 * activity is destroyed.
	 */
	private IBraceletplusSQLiteHelper helper;
	private ActivityController<DupMainActivity> controller;
	private DupMainActivity activity;
	/**
	 * One day before the moment the test runs; the seeded records, paging assertions and expected
	 * date labels are all keyed to it.
	 */
	private Calendar yesterday;

	@Before
	public void startWithStoredData() {
		helper = new IBraceletplusSQLiteHelper(RuntimeEnvironment.getApplication(), CommonAttributes.APP_DBNAME, null,
				CommonAttributes.APP_DBVER);
		// Each pair is written by addRunningData under its key. The ring assertions rely on the
		// step goal 5000 and the 2000 count, which give 40.
		String[][] running = { { "goal_step", "5000" }, { "goal_distance", "3000" }, { "goal_calorie", "200" },
				{ "goal_sleep", "1" }, { "temp_running_data_step", "2000" }, { "temp_battery_value", "75" },
				{ "cur_ble_state", "3" } };
		for (String[] kv : running) {
			IBraceletplusSQLiteHelper.addRunningData(helper, kv[0], kv[1]);
		}
		yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
		// Each record is stamped with yesterday's yyyy-MM-dd plus HH:mm:00, so the night records
		// fall on yesterday whatever day the test runs.
		String day = format("yyyy-MM-dd", yesterday);
		String[] times = { "10:00", "23:00", "23:10", "23:20", "23:30" };
		int[] steps = { 1200, 10, 5, 20, 50 };
		for (int i = 0; i < times.length; i++) {
			IBraceletplusSQLiteHelper.addSportHistory(helper, day + " " + times[i] + ":00", steps[i]);
		}
		// Runs after all five records are stored, so yesterday's month statistics include each of
		// them.
		IBraceletplusSQLiteHelper.rebuildHistoryStatistic(helper, yesterday);
		// setup() takes the activity through creation to a resumed, visible state; idling the main
		// looper then runs anything queued during startup before fields are read.
		controller = Robolectric.buildActivity(DupMainActivity.class).setup();
		ShadowLooper.idleMainLooper();
		activity = controller.get();
	}

	@After
	public void tearDown() {
		// the fragment opens a helper of its own and never closes it
		IBraceletplusSQLiteHelper own = ReflectionHelpers.getField(
				activity.getFragmentManager().findFragmentById(R.id.container), "iBraceletplusHelper");
		controller.destroy();
		own.close();
		helper.close();
	}

	/**
	 * Uses the default locale so expected labels are built the same way the screen's labels are
	 * compared.
	 */
	private static String format(String pattern, Calendar c) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(c.getTime());
	}

	/**
	 * Drains the main looper after the click so anything the handler queued has run before the
	 * next assertion.
	 */
	private void click(int id) {
		activity.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * The return type is inferred from the caller's assignment, so a field of another type fails
	 * there with ClassCastException.
	 */
	private <T> T field(int id, String name) {
		return ReflectionHelpers.getField(activity.findViewById(id), name);
	}

	/**
	 * Checks the five values the sport ring holds. Example: 2000 of 5000 steps gives progress 40.
	 */
	private void assertRing(int progress, String count, String title, String subTitle, String purpose) {
		assertEquals(progress, (int) field(R.id.sport_tasks_view, "mProgress"));
		assertEquals(count, field(R.id.sport_tasks_view, "mCount"));
		assertEquals(title, field(R.id.sport_tasks_view, "mTitle"));
		assertEquals(subTitle, field(R.id.sport_tasks_view, "mSubTitle"));
		assertEquals(purpose, field(R.id.sport_tasks_view, "mPurposeCount"));
	}

	/**
	 * Looked up on every call rather than cached, so it follows whatever view lay_chart holds
	 * after a tab or period click.
	 */
	private View chart() {
		return ((ViewGroup) activity.findViewById(R.id.lay_chart)).getChildAt(0);
	}

	private ChartEntity entity() {
		return ReflectionHelpers.getField(chart(), "entity");
	}

	// the middle of a slot of the chart (25 by day, 12 by year)
	private float slotX(int slot) {
		// Takes a left margin of 50 and a plot width of W - 75 split into wList.size() - 1 slots.
		// With 25 entries each slot is 425 / 24 ≈ 17.7 px, so slot 10 centres near 50 + 10.5 *
		// 17.7 ≈ 236.
		return 50 + (slot + 0.5f) * (W - 75) / (entity().wList.size() - 1f);
	}

	// touches the chart at a slot and returns the tip
	private String touch(int slot) {
		// Only an ACTION_DOWN at y 50 is sent; the tip assertions rely on the chart keeping the
		// touched x from it.
		chart().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, slotX(slot), 50, 0));
		return tip(chart());
	}

	// the last text that a touched chart draws: its tip
	private String tip(View chart) {
		// ShadowCanvas records each drawText on this off-screen canvas, and the tip is taken as
		// the last one recorded.
		Canvas canvas = new Canvas(Bitmap.createBitmap(W, 400, Bitmap.Config.ARGB_8888));
		chart.draw(canvas);
		ShadowCanvas shadow = Shadows.shadowOf(canvas);
		// If nothing was drawn, the index is -1 and the lookup fails rather than yielding an empty
		// tip.
		return shadow.getDrawnTextEvent(shadow.getTextHistoryCount() - 1).text;
	}

	@Test
	public void startShowsTodayFromStoredStepsAndGoals() {
		assertEquals(format("MMM dd, yyyy", Calendar.getInstance()), text(R.id.tv_main_date));
		assertEquals("Ready", text(R.id.tvConnectState));
		BitmapDrawable battery = (BitmapDrawable) ((ImageView) activity.findViewById(R.id.ivBattery)).getDrawable();
		// The same 58 px width WidgetDrawTest gives DrawCG for the battery bitmap.
		assertEquals(58, battery.getBitmap().getWidth());
		assertEquals("3000", text(R.id.tv_running_step_data));
		assertEquals("2.1", text(R.id.tv_running_distance_data));
		assertEquals("158", text(R.id.tv_running_calorie_data));
		// On the Steps tab the subtitle and purpose carry distance and calories, not the goal.
		assertRing(40, "2000", "Steps", "0.9km", "42kcal");
	}

	@Test
	public void runningTabsChangeTheRing() {
		// Each tab sets the ring to that measure against its goal: 900 of 3000 m gives 30, and 42
		// of 200 kcal gives 21. After any tab click the subtitle reads Goal, even back on Steps.
		click(R.id.llRunningDistance);
		assertRing(30, "0.9", "km", "Goal", "3.0");
		click(R.id.llRunningCalorie);
		assertRing(21, "42", "kcal", "Goal", "200");
		click(R.id.llRunningStep);
		assertRing(40, "2000", "Steps", "Goal", "5000");
	}

	@Test
	public void sleepSwitchShowsTheNightsRecords() {
		click(R.id.llSleep);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.sleep_tasks_view).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.sport_tasks_view).getVisibility());
		// yesterday 23:00 is slot 12 of the night from 21:00; 1 awake, 2 light, 3 deep
		SleepItem[] items = field(R.id.sleep_tasks_view, "mSleepItem");
		// The 23:00 (10 steps) and 23:10 (5) records are deep, 23:20 (20) is light and 23:30 (50)
		// is awake.
		int[] types = { 3, 3, 2, 1 };
		for (int i = 0; i < types.length; i++) {
			assertEquals(types[i], items[12 + i].getmType());
		}
		// The slot after the last record stays null, so slots without records are not given a
		// default type.
		assertNull(items[16]);
		// 0:30 counts the three non-awake slots from 23:00 to 23:20, and deep is the two deep
		// slots, 20 minutes. Progress 50 is those 30 minutes against the 1 h goal.
		assertEquals("0:30", field(R.id.sleep_tasks_view, "mCount"));
		assertEquals("Deep 0 h 20 min", field(R.id.sleep_tasks_view, "mSubTitle"));
		assertEquals(50, (int) field(R.id.sleep_tasks_view, "mProgress"));

		click(R.id.llSport);
		assertEquals(View.GONE, activity.findViewById(R.id.sleep_tasks_view).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.sport_tasks_view).getVisibility());
	}

	@Test
	public void mainDayPagingShowsThatDay() {
		click(R.id.ivMainPrePage);
		assertEquals(format("MMM dd, yyyy", yesterday), text(R.id.tv_main_date));
		// 1285 is 1200 at 10:00 plus 10 + 5 + 20 + 50 at night. The ring shows 1285 * 100 / 5000 =
		// 25.7, truncated to 25, and 0.58km comes from 578 m.
		assertRing(25, "1285", "Steps", "0.58km", "27kcal");
		// the night before yesterday holds only yesterday's 10:00 record, awake
		SleepItem[] items = field(R.id.sleep_tasks_view, "mSleepItem");
		// (10 + 3) * 6 = 78: the 10:00 record lies 13 hours after the 21:00 start, at six slots
		// per hour. Slot 12 is yesterday's 23:00, which belongs to the following night.
		assertEquals(1, items[(10 + 3) * 6].getmType());
		assertNull(items[12]);

		click(R.id.ivMainNextPage);
		assertEquals(format("MMM dd, yyyy", Calendar.getInstance()), text(R.id.tv_main_date));
		// Paging forward restores today's seeded figures, so no value from the previous day is
		// left behind.
		assertRing(40, "2000", "Steps", "0.9km", "42kcal");
	}

	// the rows of a goal list: title, figure, goal line and the bar's progress
	private void assertGoalRows(int listId, String[][] rows) {
		ListView list = (ListView) activity.findViewById(listId);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(rows.length, list.getAdapter().getCount());
		for (int i = 0; i < rows.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
			assertEquals(rows[i][1], ((TextView) row.findViewById(R.id.tvTitleData)).getText().toString());
			assertEquals(rows[i][2], ((TextView) row.findViewById(R.id.tvGoalData)).getText().toString());
			RunningTargetProgressBar bar = (RunningTargetProgressBar) row.findViewById(R.id.ivRunningTargetProgress);
			assertEquals(Integer.parseInt(rows[i][3]), (int) ReflectionHelpers.getField(bar, "progress"));
		}
	}

	@Test
	public void goalTabShowsFiveRows() {
		click(R.id.radio_goal);
		assertEquals(View.GONE, activity.findViewById(R.id.sv_main).getVisibility());
		assertGoalRows(R.id.lv_goal, new String[][] { { "Activity", "30%", "", "30" },
				{ "Steps", "2000", "40% of 5000 steps", "40" }, { "Distance", "0.9km", "30% of 3.0km", "30" },
				{ "Calories", "42", "21% of 200 kcal", "21" }, { "Sleep", "0 h 0 min", "0% of 1 h", "0" } });
	}

	private String historySteps() {
		ListView list = (ListView) activity.findViewById(R.id.lv_goal_history);
		// Row 1 is the Steps row, in the order assertGoalRows checks.
		View row = list.getAdapter().getView(1, null, list);
		return ((TextView) row.findViewById(R.id.tvTitleData)).getText().toString();
	}

	// taps the history calendar's cell of that day
	private void tapCalendarDay(Calendar day) {
		// Row 0 of the card is skipped. Every cell whose text equals the day number is clicked, so
		// a number shown in two cells is clicked twice. The main looper is not idled afterwards.
		ViewGroup card = (ViewGroup) activity.findViewById(R.id.historyCalendarCard);
		String dayOfMonth = String.valueOf(day.get(Calendar.DAY_OF_MONTH));
		for (int r = 1; r < card.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) card.getChildAt(r);
			for (int c = 0; c < row.getChildCount(); c++) {
				if (((TextView) row.getChildAt(c)).getText().toString().equals(dayOfMonth)) {
					row.getChildAt(c).performClick();
				}
			}
		}
	}

	@Test
	public void historyDayOpensItsDetailPagesAndGoesBack() {
		click(R.id.radio_history);
		Calendar today = Calendar.getInstance();
		tapCalendarDay(today);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_history_calendar_detail).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.ll_history_calendar).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.llBack).getVisibility());
		assertEquals(format("MMM dd, yyyy", today), text(R.id.historyDetailTitle));
		assertEquals("2000", historySteps());

		click(R.id.llHistoryDetailPrePage);
		// The rows below truncate: 578 of 3000 m gives 19, 27 of 200 kcal gives 13, and 50 of 60
		// minutes gives 83.
		assertEquals(format("MMM dd, yyyy", yesterday), text(R.id.historyDetailTitle));
		// 1285 steps: 578 m, 27 kcal; sleep counts awake, light and deep: 3000 s
		assertGoalRows(R.id.lv_goal_history, new String[][] { { "Activity", "19%", "", "19" },
				{ "Steps", "1285", "25% of 5000 steps", "25" }, { "Distance", "0.58km", "19% of 3.0km", "19" },
				{ "Calories", "27", "13% of 200 kcal", "13" }, { "Sleep", "0 h 50 min", "83% of 1 h", "83" } });

		click(R.id.llHistoryDetailNextPage);
		assertEquals(format("MMM dd, yyyy", today), text(R.id.historyDetailTitle));
		assertEquals("2000", historySteps());

		click(R.id.llBack);
		assertEquals(View.GONE, activity.findViewById(R.id.ll_history_calendar_detail).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_history_calendar).getVisibility());
		// llBack becomes INVISIBLE rather than GONE, so it keeps its layout space.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.llBack).getVisibility());
	}

	@Test
	public void historyDayReopenedAfterPagingShowsThatDay() {
		click(R.id.radio_history);
		Calendar today = Calendar.getInstance();
		tapCalendarDay(today);
		click(R.id.llHistoryDetailPrePage);
		click(R.id.llBack);
		// The tapped day must win over the day the detail was last paged to.
		tapCalendarDay(today);
		assertEquals(format("MMM dd, yyyy", today), text(R.id.historyDetailTitle));
		assertEquals("2000", historySteps());
	}

	@Test
	public void activityChartByDayMonthYearWithPagingAndTip() {
		click(R.id.radio_chart);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_chart).getVisibility());
		click(R.id.ivHistoryPrePage);
		assertEquals(format("MMM dd, yyyy", yesterday), text(R.id.tv_history_date));
		click(R.id.ll_history_step);
		ChartEntity e = entity();
		// Period 0 is day, 2 month and 3 year; activity type 1 is steps, 2 calories and 3
		// distance, as the clicks below set them.
		assertEquals(0, e.chartPeriodType);
		assertEquals(1, e.chartActivityType);
		// hour 10 is slot "11,false", hour 23 slot "24,false"
		assertEquals(1200, e.map.get("11,false").getStep());
		// 24 = 1200 * 100 / 5000.
		assertEquals(24, e.map.get("11,false").getStepGoalRate());
		// 85 is the four night records, 10 + 5 + 20 + 50, summed into hour 23.
		assertEquals(85, e.map.get("24,false").getStep());
		assertEquals("10 AM: 1200 steps 24%", touch(10));

		click(R.id.ll_history_calorie);
		assertEquals(2, entity().chartActivityType);
		assertEquals(25, entity().map.get("11,false").getCalorie());
		click(R.id.ll_history_distance);
		assertEquals(3, entity().chartActivityType);
		// 540 m is 1200 steps at the 0.45 m per step implied by 2000 steps giving 900 m.
		assertEquals(540, entity().map.get("11,false").getDistance());

		click(R.id.ll_history_month);
		assertEquals(format("MMM, yyyy", yesterday), text(R.id.tv_history_date));
		int d = yesterday.get(Calendar.DAY_OF_MONTH);
		assertEquals(2, entity().chartPeriodType);
		// Month and year keys are the number plus whether it is a multiple of 5, so day 10 is
		// "10,true" and day 7 is "7,false".
		assertEquals(1285, entity().map.get(d + "," + (d % 5 == 0)).getStep());
		click(R.id.ivHistoryPrePage);
		// The previous month holds no records, so the same day key reads 0 there; paging forward
		// restores 1285.
		assertEquals(0, entity().map.get(d + "," + (d % 5 == 0)).getStep());
		click(R.id.ivHistoryNextPage);
		assertEquals(1285, entity().map.get(d + "," + (d % 5 == 0)).getStep());

		click(R.id.ll_history_year);
		assertEquals(format("yyyy", yesterday), text(R.id.tv_history_date));
		int m = yesterday.get(Calendar.MONTH) + 1;
		assertEquals(3, entity().chartPeriodType);
		assertEquals(1285, entity().map.get(m + "," + (m % 5 == 0)).getStep());
	}

	// back by day to a 30th or 31st, then the year chart's February: the tip must not roll into March
	@Test
	public void yearTipFromTheEndOfAMonthNamesTheTouchedMonth() {
		click(R.id.radio_chart);
		Calendar day = Calendar.getInstance();
		// Pages back one day at a time until the shown date is a 30th or 31st, moving day in step
		// so the label can be checked.
		while (day.get(Calendar.DAY_OF_MONTH) < 30) {
			click(R.id.ivHistoryPrePage);
			day.add(Calendar.DATE, -1);
		}
		assertEquals(format("MMM dd, yyyy", day), text(R.id.tv_history_date));
		click(R.id.ll_history_year);
		// DATE is set to 1 before MONTH, otherwise a 30th moved to February would roll into early
		// March.
		day.set(Calendar.DATE, 1);
		day.set(Calendar.MONTH, Calendar.FEBRUARY);
		// Slot 1 of the year chart is February.
		String tip = touch(1);
		assertTrue(tip, tip.startsWith(format("MMM:", day)));
		// A fresh DupBarView on the same entity, with its touch set directly, is expected to add
		// the year after the month in its tip.
		DupBarView bar = new DupBarView(activity, entity());
		bar.setTouchPos(slotX(1));
		tip = tip(bar);
		assertTrue(tip, tip.startsWith(format("MMM, yyyy:", day)));
	}

	@Test
	public void sleepChartByDayAndMonthWithTip() {
		click(R.id.radio_chart);
		click(R.id.ll_history_sleep);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.llSleepCmdPanel).getVisibility());
		// The year period is hidden while sleep is shown.
		assertEquals(View.GONE, activity.findViewById(R.id.ll_history_year).getVisibility());
		click(R.id.ivHistoryPrePage);
		assertEquals(format("MMM dd, yyyy", yesterday), text(R.id.tv_history_date));
		SleepHistoryItem night = entity().mapSleep.get("24,false");
		// 1200 s deep is the two deep 10-minute slots; light and awake have one slot each, 600 s.
		assertEquals(1200, night.getmDeep());
		assertEquals(600, night.getmLight());
		assertEquals(600, night.getmAwake());
		// 00:30 is light plus deep, 1800 s, with awake left out.
		assertEquals("23 PM: 00:30", touch(23));

		click(R.id.ll_history_month);
		assertEquals(format("MMM, yyyy", yesterday), text(R.id.tv_history_date));
		int d = yesterday.get(Calendar.DAY_OF_MONTH);
		SleepHistoryItem day = entity().mapSleep.get(d + "," + (d % 5 == 0));
		// The day's awake total is 1200 s: the 10:00 record and the 23:30 one.
		assertEquals(1200, day.getmAwake());
		assertEquals(1200, day.getmDeep());
		click(R.id.ll_history_day);

		click(R.id.ll_history_sleep_awake);
		// The awake tab shows only the 600 awake seconds.
		assertEquals("23 PM: 00:10", touch(23));
		// the Deep tab must show the deep seconds (1200), the Light tab the light ones (600)
		click(R.id.ll_history_sleep_deep);
		assertEquals("23 PM: 00:20", touch(23));
		click(R.id.ll_history_sleep_light);
		assertEquals("23 PM: 00:10", touch(23));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void barViewAndDialDraw() {
		click(R.id.radio_chart);
		click(R.id.ivHistoryPrePage);
		click(R.id.ll_history_step);
		ChartEntity e = entity();
		Bitmap bmp = Bitmap.createBitmap(W, e.row_height, Bitmap.Config.ARGB_8888);
		new DupBarView(activity, e).draw(new Canvas(bmp));
		// just above the baseline: slot 10 (1200 steps) has its bar, slot 5 none
		float slot = (W - 75) / 24f;
		// Samples 3 px above the baseline, taken as 20 plus half the row height.
		int y = 20 + e.row_height / 2 - 3;
		int step = activity.getResources().getColor(R.color.sport_second_axis_x_data_chart_running_step);
		// Samples the middles of slot 10 and slot 5 in the 24-slot day chart.
		assertEquals(step, bmp.getPixel((int) (50 + 10.5f * slot), y));
		assertNotEquals(step, bmp.getPixel((int) (50 + 5.5f * slot), y));

		// the dial: ring base in the middle, selected top tile, normal left tile
		PremierSportTasksView dial = new PremierSportTasksView(activity, null);
		dial.layout(0, 0, 260, 260);
		bmp = Bitmap.createBitmap(260, 260, Bitmap.Config.ARGB_8888);
		dial.draw(new Canvas(bmp));
		Bitmap selected = DupMainFragment.getMainItemSelectedBmp();
		Bitmap normal = DupMainFragment.getMainItemNormalBmp();
		// The two tiles must differ at the sampled points, otherwise the placement checks below
		// would pass with the tiles swapped.
		assertNotEquals(selected.getPixel(30, 8), normal.getPixel(8, 30));
		// The ring's (100, 100) lands on the 260 px dial's centre, an offset of 30 on each axis.
		assertEquals(DupMainFragment.getRingBmp().getPixel(100, 100), bmp.getPixel(130, 130));
		// The selected tile appears shifted 100 px right at the top, and the normal tile shifted
		// 100 px down at the left.
		assertEquals(selected.getPixel(30, 8), bmp.getPixel(130, 8));
		assertEquals(normal.getPixel(8, 30), bmp.getPixel(8, 130));
	}
}
