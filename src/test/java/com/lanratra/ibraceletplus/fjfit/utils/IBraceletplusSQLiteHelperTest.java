/*
 * Robolectric tests for IBraceletplusSQLiteHelper's static functions against the app database.
 * They cover running-data key/value storage, the bound-device lookup, and sport records that
 * rebuildHistoryStatistic rolls into hour, day and month statistics for steps and sleep phases.
 * Each test opens a fresh helper and closes it afterwards. Records are added before the rebuild
 * for their month, and queries then read a statistic table by name with a type argument and an
 * inclusive text range.
 */
package com.lanratra.ibraceletplus.fjfit.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Calendar;
import java.util.HashMap;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IBraceletplusSQLiteHelperTest {
	private IBraceletplusSQLiteHelper helper;

	@Before
	public void open() {
		helper = new IBraceletplusSQLiteHelper(RuntimeEnvironment.getApplication(), CommonAttributes.APP_DBNAME, null,
				CommonAttributes.APP_DBVER);
	}

	@After
	public void close() {
		helper.close();
	}

	private static Calendar month(int year, int month) {
		Calendar c = Calendar.getInstance();
		// The month argument is 1-based and converted to Calendar's 0-based field; day 15 keeps
		// the date inside that month.
		c.set(year, month - 1, 15);
		return c;
	}

	@Test
	public void runningDataDefaultsAndReplaces() {
		// With no row stored, the given default comes back. The second add below replaces the
		// first rather than adding another.
		assertEquals("4000", IBraceletplusSQLiteHelper.getRunningData(helper, CommonAttributes.P_GOAL_STEP, "4000"));
		IBraceletplusSQLiteHelper.addRunningData(helper, CommonAttributes.P_GOAL_STEP, "5000");
		IBraceletplusSQLiteHelper.addRunningData(helper, CommonAttributes.P_GOAL_STEP, "6000");
		assertEquals("6000", IBraceletplusSQLiteHelper.getRunningData(helper, CommonAttributes.P_GOAL_STEP, "4000"));
	}

	@Test
	public void noBoundBandGivesNullAddress() {
		assertNull(IBraceletplusSQLiteHelper.getBleDeviceInfo(helper).getBleDeviceAddress());
	}

	@Test
	public void rangesIncludeBothEndsAsText() {
		// Records sit on both sides of each year boundary, and each is followed by a rebuild of
		// its own month.
		String[] records = { "2023-12-31 23:50:00", "2024-01-01 00:00:00", "2024-12-31 23:50:00", "2025-01-01 00:00:00" };
		for (String r : records) {
			IBraceletplusSQLiteHelper.addSportHistory(helper, r, 100);
			IBraceletplusSQLiteHelper.rebuildHistoryStatistic(helper,
					month(Integer.valueOf(r.substring(0, 4)), Integer.valueOf(r.substring(5, 7))));
		}
		// Both bounds are included, while 2023-12 and 2025-01 fall outside.
		assertEquals("[2024-01, 2024-12]", new TreeSet<String>(IBraceletplusSQLiteHelper.getSportHistory(helper,
				"sport_history_statistic_month", 1, "2024-01", "2024-12").getAlHistoryItem().keySet()).toString());
		// Keys compare as text, so "2025-01-01 00" sorts after the bound "2025-01-01" and is left
		// out.
		assertEquals("[2024-12-31 23]", new TreeSet<String>(IBraceletplusSQLiteHelper.getSleepHistory(helper,
				"sleep_history_statistic_hour", 1024, "2024-12-31", "2025-01-01").getAlHistoryItem().keySet()).toString());
	}

	@Test
	public void rebuildSumsStepsAndSleepPhasesOfTheMonth() {
		IBraceletplusSQLiteHelper.addSportHistory(helper, "2024-03-10 10:00:00", 999);
		IBraceletplusSQLiteHelper.addSportHistory(helper, "2024-03-10 10:00:00", 41); // awake, replaces 999
		IBraceletplusSQLiteHelper.addSportHistory(helper, "2024-03-10 10:10:00", 40); // extremely light
		IBraceletplusSQLiteHelper.addSportHistory(helper, "2024-03-10 11:00:00", 30); // light
		IBraceletplusSQLiteHelper.addSportHistory(helper, "2024-03-11 02:00:00", 15); // deep
		IBraceletplusSQLiteHelper.addSportHistory(helper, "2024-04-01 00:00:00", 7); // another month
		// Only March is rebuilt, so the April record reaches no statistic.
		IBraceletplusSQLiteHelper.rebuildHistoryStatistic(helper, month(2024, 3));

		HashMap<String, SportHistoryItem> hours = IBraceletplusSQLiteHelper.getSportHistory(helper,
				"sport_history_statistic_hour", 1, "2024-03", "2024-05").getAlHistoryItem();
		// The three hours are 41 + 40 = 81 at 10, 30 at 11, and 15 at 02 on the 11th. The range
		// reaches into April, but April was never rebuilt.
		assertEquals(3, hours.size());
		assertEquals(81, hours.get("2024-03-10 10").getStep());
		assertEquals(30, hours.get("2024-03-10 11").getStep());
		assertEquals(15, hours.get("2024-03-11 02").getStep());
		// Day 10 is 81 + 30 = 111, and a day without records gives a zero item, not null.
		assertEquals(111, IBraceletplusSQLiteHelper.getSportHistoryByDate(helper, "2024-03-10", 1).getStep());
		assertEquals(15, IBraceletplusSQLiteHelper.getSportHistoryByDate(helper, "2024-03-11", 1).getStep());
		assertEquals(0, IBraceletplusSQLiteHelper.getSportHistoryByDate(helper, "2024-03-12", 1).getStep());
		HashMap<String, SportHistoryItem> months = IBraceletplusSQLiteHelper.getSportHistory(helper,
				"sport_history_statistic_month", 1, "2024-01", "2024-12").getAlHistoryItem();
		assertEquals(1, months.size());
		// 126 = 111 + 15.
		assertEquals(126, months.get("2024-03").getStep());

		SleepHistoryItem hour = IBraceletplusSQLiteHelper.getSleepHistory(helper, "sleep_history_statistic_hour", 1,
				"2024-03-10 10", "2024-03-10 10").getAlHistoryItem().get("2024-03-10 10");
		// Prints awake, extremely light, light and deep seconds; each 10-minute record adds 600 to
		// one phase.
		assertEquals("600 600 0 0", phases(hour));
		SleepHistoryItem day = IBraceletplusSQLiteHelper.getSleepHistory(helper, "sleep_history_statistic_day", 1,
				"2024-03-11", "2024-03-11").getAlHistoryItem().get("2024-03-11");
		assertEquals("0 0 0 600", phases(day));
		SleepHistoryItem all = IBraceletplusSQLiteHelper.getSleepHistory(helper, "sleep_history_statistic_month", 1,
				"2024-03", "2024-03").getAlHistoryItem().get("2024-03");
		assertEquals("600 600 600 600", phases(all));
	}

	private static String phases(SleepHistoryItem item) {
		return item.getmAwake() + " " + item.getmExtremelyLight() + " " + item.getmLight() + " " + item.getmDeep();
	}
}
