/*
 * Checks two parts of the events store under Robolectric: the date order given by
 * MyServiceForAlarm.my_CompareDate, and the upgrade of an events database file written at schema
 * versions 1, 2 and 3. Each upgrade test first writes the old file directly with SQLite at the
 * path my_EventsDatabase uses. It then opens that file through my_EventsDatabase, reads back the
 * seeded row 5 and inserts and reads a new row. The seeded values string must match the column
 * count of its version in COLUMNS_OF_VERSION.
 */
package com.ap.MyDiary_Events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventsDatabaseTest
{
	/**
	 * Column list per schema version, indexed by the version number, so slot 0 is null. Each
	 * version repeats the earlier columns in the same order and appends new ones, which lets the
	 * seeded VALUES stay positional.
	 */
	private static final String[] COLUMNS_OF_VERSION = {
		null,
		"monthDay INTEGER, month INTEGER, year INTEGER, hour INTEGER, min INTEGER, desc TEXT, alarm INTEGER",
		"monthDay INTEGER, month INTEGER, year INTEGER, hour INTEGER, min INTEGER, desc TEXT, alarm INTEGER, contact TEXT DEFAULT NULL, mark INTEGER DEFAULT 0",
		"monthDay INTEGER, month INTEGER, year INTEGER, hour INTEGER, min INTEGER, desc TEXT, alarm INTEGER, contact TEXT DEFAULT NULL, mark INTEGER DEFAULT 0, repeatInterval INTEGER DEFAULT 0" };

	@Test
	public void searchComparisonOrdersByYearMonthDayHourMinuteAndCountsEqualAsLater()
	{
		// first is later than second, field by field from the year down
		assertTrue(MyServiceForAlarm.my_CompareDate(1, 0, 2027, 0, 0, 31, 11, 2026, 23, 59));
		// Each pair is also checked swapped, so the result is not true both ways. The arguments
		// are day of month, month index, year, hour and minute for the first date, then the same
		// five for the second.
		assertFalse(MyServiceForAlarm.my_CompareDate(31, 11, 2026, 23, 59, 1, 0, 2027, 0, 0));
		assertTrue(MyServiceForAlarm.my_CompareDate(1, 5, 2027, 0, 0, 30, 4, 2027, 23, 59));
		assertFalse(MyServiceForAlarm.my_CompareDate(30, 4, 2027, 23, 59, 1, 5, 2027, 0, 0));
		assertTrue(MyServiceForAlarm.my_CompareDate(2, 5, 2027, 0, 0, 1, 5, 2027, 23, 59));
		assertFalse(MyServiceForAlarm.my_CompareDate(1, 5, 2027, 23, 59, 2, 5, 2027, 0, 0));
		assertTrue(MyServiceForAlarm.my_CompareDate(1, 5, 2027, 10, 0, 1, 5, 2027, 9, 59));
		assertFalse(MyServiceForAlarm.my_CompareDate(1, 5, 2027, 9, 59, 1, 5, 2027, 10, 0));
		assertTrue(MyServiceForAlarm.my_CompareDate(1, 5, 2027, 9, 31, 1, 5, 2027, 9, 30));
		assertFalse(MyServiceForAlarm.my_CompareDate(1, 5, 2027, 9, 30, 1, 5, 2027, 9, 31));
		// An exact tie still returns true.
		assertTrue(MyServiceForAlarm.my_CompareDate(1, 5, 2027, 9, 30, 1, 5, 2027, 9, 30));
	}

	/** Leaves an events database of an older version, with one event in it, where the app keeps it. */
	private static void my_makeDatabaseOfVersion(int version, String values)
	{
		Context context = RuntimeEnvironment.getApplication();
		// A fresh test environment may have no databases directory yet, and SQLite cannot create
		// the file without it.
		context.getDatabasePath(my_EventsDatabase.DATABASE_NAME_EVENTS).getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(my_EventsDatabase.DATABASE_NAME_EVENTS), null);
		old.execSQL("CREATE TABLE my_EventsTable ( _id INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMNS_OF_VERSION[version] + " )");
		// The id is fixed at 5 so my_openUpgraded can fetch the same row. The positional VALUES
		// list needs one value per column of the chosen version after the id.
		old.execSQL("INSERT INTO my_EventsTable VALUES (5, " + values + ")");
		old.setVersion(version);
		old.close();
	}

	/** Opens it as the app does and checks the old event and a new one. */
	private static my_ObjectForEventsDatabase my_openUpgraded()
	{
		my_EventsDatabase database = new my_EventsDatabase(RuntimeEnvironment.getApplication()).my_openEventsDatabase();
		my_ObjectForEventsDatabase old = database.my_getFromEventsDatabase(5);
		assertEquals("Old event", old.desc);
		assertEquals(14, old.monthDay);
		// None of the older schemas has a weekDaysFlag column, so this 127 comes from how the app
		// upgrades or reads the row.
		assertEquals(127, old.weekDaysFlag);

		my_ObjectForEventsDatabase event = new my_ObjectForEventsDatabase();
		event.desc = "New event";
		event.contact_num = "5551234";
		event.sendMsgorNot = 1;
		event.repeatIntervalPosition = 2;
		event.weekDaysFlag = 66;
		int id = (int) database.my_insertInToEventsDatabase(event);
		my_ObjectForEventsDatabase added = database.my_getFromEventsDatabase(id);
		assertEquals("5551234", added.contact_num);
		assertEquals(2, added.repeatIntervalPosition);
		assertEquals(66, added.weekDaysFlag);
		database.my_closeEventsDatabase();
		return old;
	}

	@Test
	public void upgradeFromVersion1KeepsEventsAndAddsTheLaterColumns()
	{
		my_makeDatabaseOfVersion(1, "14, 1, 2027, 9, 30, 'Old event', 1");
		my_ObjectForEventsDatabase old = my_openUpgraded();
		// A version 1 row has no contact or mark, so these read back as the column defaults null
		// and 0.
		assertNull(old.contact_num);
		assertEquals(0, old.sendMsgorNot);
		assertEquals(0, old.repeatIntervalPosition);
	}

	@Test
	public void upgradeFromVersion2KeepsContactAndMark()
	{
		my_makeDatabaseOfVersion(2, "14, 1, 2027, 9, 30, 'Old event', 1, '5559876', 1");
		my_ObjectForEventsDatabase old = my_openUpgraded();
		// The version 2 contact and mark values reach contact_num and sendMsgorNot unchanged,
		// while the repeat interval falls back to 0.
		assertEquals("5559876", old.contact_num);
		assertEquals(1, old.sendMsgorNot);
		assertEquals(0, old.repeatIntervalPosition);
	}

	@Test
	public void upgradeFromVersion3KeepsTheRepeatInterval()
	{
		my_makeDatabaseOfVersion(3, "14, 1, 2027, 9, 30, 'Old event', 1, '5559876', 1, 3");
		my_ObjectForEventsDatabase old = my_openUpgraded();
		assertEquals(3, old.repeatIntervalPosition);
	}
}
