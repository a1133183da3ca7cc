/*
 * Drives the home screen and the calendar picker under Robolectric. my_launch starts whatever
 * activity the manifest resolves for the launcher intent and casts it to HomePage, so the tests
 * also fail if the launcher entry names another activity. The tests click the two images, pick
 * options menu items and step the calendar through months. They read the started intents and the
 * result code from Robolectric shadows.
 */
package com.ap.MyDiary_Events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.format.Time;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest
{
	/** Starts the app as the device would: the manifest's launcher intent, resolved to its activity. */
	static HomePage my_launch()
	{
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
		assertNotNull("no launcher activity in the manifest", info);
		launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		// buildActivity needs a Class, so the resolved name goes through my_classOf. setup()
		// carries the activity through creation to a resumed, visible state, which makes its views
		// available.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(my_classOf(info.activityInfo.name), launcher);
		return (HomePage) controller.setup().get();
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> my_classOf(String name)
	{
		try
		{
			return (Class<? extends Activity>) Class.forName(name);
		}
		catch (ClassNotFoundException e)
		{
			// A missing class becomes a test failure instead of a checked exception that every
			// caller would have to declare.
			throw new AssertionError(e);
		}
	}

	@Test
	public void startShowsDiaryAndEventsImages()
	{
		HomePage home = my_launch();
		assertEquals(View.VISIBLE, home.findViewById(R.id.diary_hp).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.events_hp).getVisibility());
		assertNotNull(((android.widget.ImageView) home.findViewById(R.id.diary_hp)).getDrawable());
	}

	@Test
	public void imagesOpenDiaryAndTodaysEvents()
	{
		HomePage home = my_launch();
		home.findViewById(R.id.diary_hp).performClick();
		// getNextStartedActivity removes the intent it returns, so the next call sees only the
		// events intent.
		assertEquals(DiaryPages.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		home.findViewById(R.id.events_hp).performClick();
		Intent events = shadowOf(home).getNextStartedActivity();
		assertEquals(ShowEvent.class.getName(), events.getComponent().getClassName());
		Time now = new Time();
		now.setToNow();
		assertEquals(now.monthDay, events.getIntExtra(HomePage.MONTHDAY, -1));
		assertEquals(now.month, events.getIntExtra(HomePage.MONTH, -1));
		assertEquals(now.year, events.getIntExtra(HomePage.YEAR, -1));
		// The -1 defaults make the check fail if any of the four extras is absent.
		assertEquals(now.weekDay, events.getIntExtra(HomePage.DAY, -1));
	}

	@Test
	public void optionsMenuInfoRateAndExit()
	{
		HomePage home = my_launch();
		// Menu item ids 2, 5 and 4 are the ones HomePage's handler maps to the info dialog, the
		// store page and finishing.
		home.onOptionsItemSelected(new RoboMenuItem(2));
		Dialog info = ShadowDialog.getLatestDialog();
		assertTrue(info.isShowing());

		home.onOptionsItemSelected(new RoboMenuItem(5));
		Intent rate = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.ap.MyDiary_Events", rate.getDataString());

		home.onOptionsItemSelected(new RoboMenuItem(4));
		assertTrue(home.isFinishing());
	}

	@Test
	public void calendarMovesMonthsAndReturnsPackedDate()
	{
		calendarActivity calendar = Robolectric.buildActivity(calendarActivity.class).setup().get();
		TextView month = (TextView) calendar.findViewById(R.id.monthid_cal);
		Time now = new Time();
		now.setToNow();
		assertEquals(DiaryPages.my_getMonthsInWords(now.month) + " " + now.year, month.getText().toString());

		// Clicks next 11 minus the current month index times to reach December: from month 3 that
		// is 8 clicks, and from December none.
		for (int i = now.month; i < 11; i++)
			calendar.findViewById(R.id.nextid_cal).performClick();
		assertEquals("Dec " + now.year, month.getText().toString());
		calendar.findViewById(R.id.nextid_cal).performClick();
		assertEquals("Jan " + (now.year + 1), month.getText().toString());
		calendar.findViewById(R.id.backid_cal).performClick();
		assertEquals("Dec " + now.year, month.getText().toString());

		calendar.findViewById(R.id.nextid_cal).performClick();
		calendar.findViewById(R.id.nextid_cal).performClick();
		calendar.findViewById(R.id.nextid_cal).performClick();
		assertEquals("Mar " + (now.year + 1), month.getText().toString());

		Time firstOfMarch = new Time();
		firstOfMarch.set(1, 2, now.year + 1);
		// normalize fills in weekDay for the date just set.
		firstOfMarch.normalize(true);
		GridView grid = (GridView) calendar.findViewById(R.id.calendar_cal);
		// seven week day names, the blanks before the 1st, then the days
		int fifth = 7 + firstOfMarch.weekDay + 4;
		// If the 1st falls on week day 3, the fifth day's cell is 7 + 3 + 4 = 14, and that cell's
		// item is "5".
		assertEquals("5", grid.getAdapter().getItem(fifth));
		grid.performItemClick(null, fifth, fifth);

		assertTrue(calendar.isFinishing());
		// The picked date comes back packed in the result code, with no result intent. The code is
		// day times 1,000,000 plus month index times 10,000 plus year, so day 5 and month 2 give
		// 5,020,000 plus the year.
		assertEquals((5 * 100 + 2) * 10000 + now.year + 1, shadowOf(calendar).getResultCode());
		assertEquals(null, shadowOf(calendar).getResultIntent());
	}
}
