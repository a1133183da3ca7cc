/*
 * Checks, under Robolectric, what happens when an event's alarm goes off: the notification, the
 * text message, auto delete, moving a repeating event to its next date, and setting alarms again
 * after a reboot. Each test adds events the way a person would, through the events list opened in
 * setUp. It then finds the alarm the shadow AlarmManager holds for the wanted time, sends it and
 * runs the service that alarm starts. Last, it reads the event back from the events database by
 * the id my_save counted, so ids are taken to run 1, 2, 3 in the order of saving within each test.
 */
package com.ap.MyDiary_Events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.text.format.Time;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmsTest
{
	/**
	 * The tag a sent text ends with. At 22 characters it leaves 137 of the 160 for the
	 * description, after one newline.
	 */
	private static final String SMS_TAG = "via: MY Diary & Events";
	private Context context;
	private AlarmManager alarmManager;
	private ShowEvent list;
	/**
	 * JUnit makes a new instance for each test, so the count starts at 0 each time, matching a
	 * fresh database whose first entry gets id 1.
	 */
	private int lastId;

	@Before
	public void setUp()
	{
		context = RuntimeEnvironment.getApplication();
		alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		list = ShowEventTest.my_openEvents().get();
	}

	/** Saves an event from New as the editor hands it back to ShowEvent, which stores it and sets its alarm. */
	private int my_save(int monthDay, int month, int year, int hour, int minute, String desc,
			int alarm, String contact, int sms, int repeat, int weekDays)
	{
		// Button 1 of the list's action bar starts the editor for a result. Its intent is reused
		// below so the extras a saving editor would add ride on it.
		ShowEventTest.my_actionBarButton(list, R.id.actionbar_se, 1).performClick();
		Intent editor = shadowOf(list).getNextStartedActivityForResult().intent;
		Intent saved = new Intent(editor).putExtra(HomePage.MONTHDAY, monthDay)
				.putExtra(HomePage.MONTH, month).putExtra(HomePage.YEAR, year).putExtra(ShowEvent.HOUR, hour)
				.putExtra(ShowEvent.MINUTE, minute).putExtra(ShowEvent.DESC, desc).putExtra(ShowEvent.ALARM, alarm)
				.putExtra(ShowEvent.CONTACT_NUM, contact).putExtra(ShowEvent.SEND_MSG_OR_NOT, sms)
				.putExtra(ShowEvent.REPEAT_INTERVAL_POSITION, repeat).putExtra(ShowEvent.WEEK_DAYS_FLAG, weekDays);
		// Delivering RESULT_CODE_ADD_SAVE with the filled intent is what the list gets when the
		// editor saves; the list stores the event and sets its alarm.
		shadowOf(list).receiveResult(editor, ShowEvent.RESULT_CODE_ADD_SAVE, saved);
		// Holds only while every event in the test is added through here; an entry added another
		// way would shift the ids.
		return ++lastId;
	}

	private List<ScheduledAlarm> my_alarms()
	{
		return shadowOf(alarmManager).getScheduledAlarms();
	}

	/** Sends the alarm set for that time as the device would, and runs the service it starts. */
	private void my_fire(long when) throws PendingIntent.CanceledException
	{
		PendingIntent operation = null;
		// With several alarms at the same instant, the last one listed is sent, so the tests keep
		// trigger times apart.
		for (ScheduledAlarm alarm : my_alarms())
			if (alarm.triggerAtTime == when)
				operation = alarm.operation;
		assertTrue("no alarm at " + when, null != operation);
		// In Robolectric send() only records the started service, so the service is built and run
		// by hand below.
		operation.send();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(MyService.class.getName(), started.getComponent().getClassName());
		// the service gets its own copy of the intent, as on a device, not the one the alarm keeps
		Robolectric.buildService(MyService.class, new Intent(started)).create().startCommand(0, 1).destroy();
		// Runs anything posted to the main thread, so it is done before the asserts.
		ShadowLooper.idleMainLooper();
	}

	private my_ObjectForEventsDatabase my_stored(int id)
	{
		// Opened and closed around each read, so every lookup sees what the service just wrote.
		my_EventsDatabase database = new my_EventsDatabase(context).my_openEventsDatabase();
		my_ObjectForEventsDatabase event = database.my_getFromEventsDatabase(id);
		database.my_closeEventsDatabase();
		return event;
	}

	private List<Notification> my_notifications()
	{
		return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void firedAlarmPostsTheTaskOpeningHomePageUnlessOnlySmsIsOn() throws Exception
	{
		// Month 2 is March, as months are 0-based. Week-day flags 127 set bits 0 to 6, so every
		// day is ticked, and repeat position 0 is the one-off case.
		my_save(10, 2, 2027, 9, 0, "Water the plants", 1, null, 0, 0, 127);
		my_fire(ShowEventTest.my_millis(10, 2, 2027, 9, 0));
		assertEquals(1, my_notifications().size());
		Notification posted = my_notifications().get(0);
		assertEquals("Task -> Water the plants", shadowOf(posted).getContentText().toString());
		assertEquals(HomePage.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());

		// Alarm off and text on: this firing sends a message, but the notification count stays at
		// one.
		my_save(11, 2, 2027, 9, 0, "Only a text", 0, "5551234", 1, 0, 127);
		my_fire(ShowEventTest.my_millis(11, 2, 2027, 9, 0));
		assertEquals(1, my_notifications().size());

		// another event's alarm leaves the first notification in place
		my_save(10, 2, 2027, 9, 30, "Feed the cat", 1, null, 0, 0, 127);
		my_fire(ShowEventTest.my_millis(10, 2, 2027, 9, 30));
		assertEquals(2, my_notifications().size());
	}

	@Test
	public void smsGoesToTheSavedNumberCutTo160OrNowhereWithoutANumber() throws Exception
	{
		// Two hundred 'a' characters, longer than one text allows.
		String longText = new String(new char[200]).replace('\0', 'a');
		my_save(10, 2, 2027, 9, 0, longText, 0, "5551234", 1, 0, 127);
		my_fire(ShowEventTest.my_millis(10, 2, 2027, 9, 0));
		ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("5551234", sent.getDestinationAddress());
		// The description is cut to 137 so that 137 + 1 newline + the 22-character tag make
		// exactly 160.
		assertEquals(longText.substring(0, 137) + "\n" + SMS_TAG, sent.getText());
		assertEquals(160, sent.getText().length());

		// Cleared so that the null check below sees only the second firing.
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		// Text on with a null number: nothing is sent.
		my_save(11, 2, 2027, 9, 0, "Nobody to tell", 0, null, 1, 0, 127);
		my_fire(ShowEventTest.my_millis(11, 2, 2027, 9, 0));
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
	}

	@Test
	public void autoDeleteRemovesAOneOffEventOnceFiredOnlyWhenOn() throws Exception
	{
		// Auto delete is still at its default here, and the event survives its firing.
		int kept = my_save(10, 2, 2027, 9, 0, "Kept", 1, null, 0, 0, 127);
		my_fire(ShowEventTest.my_millis(10, 2, 2027, 9, 0));
		assertEquals("Kept", my_stored(kept).desc);

		// commit writes at once, so the service that runs on the next firing reads 1.
		context.getSharedPreferences(HomePage.USER_SHARED_PREFERENCES, Context.MODE_PRIVATE).edit()
				.putInt(Settings.AUTO_DELETE_OR_NOT, 1).commit();
		// on the day the open list shows, which drops it
		Time now = new Time();
		now.setToNow();
		int removed = my_save(now.monthDay, now.month, now.year, 23, 0, "Removed", 1, null, 0, 0, 127);
		// The list shows today's events, so the new one is its only row.
		assertEquals(1, list.getListView().getAdapter().getCount());
		my_fire(ShowEventTest.my_millis(now.monthDay, now.month, now.year, 23, 0));
		// An id that is gone reads back with a null description.
		assertNull(my_stored(removed).desc);
		assertEquals(0, list.getListView().getAdapter().getCount());
	}

	@Test
	public void hourlyRepeatMovesAcrossYearEndAndRefreshesTheOpenList() throws Exception
	{
		// Tapping the date opens the calendar. The packed result (31*100 + 11)*10000 + 2026 =
		// 31112026 moves the list to 31 December 2026.
		list.findViewById(R.id.tv_date_se).performClick();
		shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, (31 * 100 + 11) * 10000 + 2026, null);
		// Repeat position 1 is hourly. Week-day flags are not used for it, so they are 0.
		int id = my_save(31, 11, 2026, 23, 30, "Fireworks", 1, null, 0, 1, 0);
		assertEquals(1, list.getListView().getAdapter().getCount());

		my_fire(ShowEventTest.my_millis(31, 11, 2026, 23, 30));
		my_ObjectForEventsDatabase moved = my_stored(id);
		// Compared as instants: 23:30 on 31 December plus one hour must land on 00:30 of 1 January
		// 2027, with the day, month and year all carried over.
		assertEquals(ShowEventTest.my_millis(1, 0, 2027, 0, 30), ShowEventTest.my_millis(moved.monthDay, moved.month, moved.year, moved.hour, moved.min));
		// One alarm only, so setting the next time took the place of the one just fired rather
		// than joining it.
		assertEquals(1, my_alarms().size());
		assertEquals(ShowEventTest.my_millis(1, 0, 2027, 0, 30), my_alarms().get(0).triggerAtTime);
		// The event has left the shown day, so the open list empties.
		assertEquals(0, list.getListView().getAdapter().getCount());

		// and it fires again an hour later
		my_fire(ShowEventTest.my_millis(1, 0, 2027, 0, 30));
		// 00:30 plus one hour gives hour 1.
		assertEquals(1, my_stored(id).hour);
	}

	@Test
	public void weeklyRepeatGoesToTheNextTickedDay() throws Exception
	{
		// Friday 5 March 2027, Monday (bit 1) and Friday (bit 5) ticked
		int id = my_save(5, 2, 2027, 7, 0, "Swim", 1, null, 0, 2, 2 + 32);
		my_fire(ShowEventTest.my_millis(5, 2, 2027, 7, 0));
		// From Friday the next ticked day is Monday the 8th; from that Monday it is Friday the
		// 12th.
		assertEquals(8, my_stored(id).monthDay);
		my_fire(ShowEventTest.my_millis(8, 2, 2027, 7, 0));
		assertEquals(12, my_stored(id).monthDay);
	}

	@Test
	public void monthlyStepsSkipMonthsThatLackTheDay() throws Exception
	{
		// { day, month, year, expected month, expected year }
		int[][] steps = { { 31, 0, 2027, 2, 2027 }, { 30, 0, 2027, 2, 2027 }, { 29, 0, 2027, 2, 2027 },
				{ 29, 0, 2028, 1, 2028 }, { 28, 0, 2027, 1, 2027 }, { 31, 2, 2027, 4, 2027 },
				{ 31, 6, 2027, 7, 2027 }, { 31, 7, 2027, 9, 2027 }, { 30, 3, 2027, 4, 2027 }, { 31, 11, 2027, 0, 2028 } };
		// each at its own hour, apart from the others' next alarms
		for (int hour = 0; hour < steps.length; hour++)
		{
			int[] step = steps[hour];
			int id = my_save(step[0], step[1], step[2], hour, 0, "Rent", 1, null, 0, 3, 0);
			// The day is kept and the month skips to the next one that has it. 31 January 2027
			// goes to 31 March, as February has 28 days; 29 January 2028 goes to 29 February of
			// leap 2028; 31 August goes to 31 October. Step 0 lands on 31 March 2027 at 00:00, the
			// day step 5 starts, so only the different hours tell their alarms apart.
			my_fire(ShowEventTest.my_millis(step[0], step[1], step[2], hour, 0));
			my_ObjectForEventsDatabase moved = my_stored(id);
			// The month is shown 1-based in the failure message.
			String which = step[0] + "/" + (step[1] + 1) + "/" + step[2];
			assertEquals(which, step[0], moved.monthDay);
			assertEquals(which, step[3], moved.month);
			assertEquals(which, step[4], moved.year);
		}
	}

	@Test
	public void yearlyStepsTake29FebruaryToTheNextLeapYear() throws Exception
	{
		// { day, month, year, expected year }
		int[][] steps = { { 5, 2, 2027, 2028 }, { 29, 1, 2028, 2032 }, { 29, 1, 2096, 2104 } };
		for (int[] step : steps)
		{
			// Repeat position 4 is yearly. 29 February 2028 moves to 2032, as 2029 to 2031 lack
			// that day. 29 February 2096 moves to 2104, as 2100 is a century year not divisible by
			// 400.
			int id = my_save(step[0], step[1], step[2], 8, 0, "Birthday", 1, null, 0, 4, 0);
			my_fire(ShowEventTest.my_millis(step[0], step[1], step[2], 8, 0));
			assertEquals(step[0] + "/" + step[2], step[3], my_stored(id).year);
			// The month stays the same.
			assertEquals(step[1], my_stored(id).month);
		}
	}

	@Test
	public void leapYearsFollowTheGregorianRuleOnCenturyYears()
	{
		// Divisible by 400 is a leap year; divisible by 100 otherwise is not; divisible by 4
		// otherwise is.
		assertTrue(MyService.isLeapYear(2000));
		assertTrue(MyService.isLeapYear(2400));
		assertFalse(MyService.isLeapYear(1900));
		assertFalse(MyService.isLeapYear(2100));
		assertTrue(MyService.isLeapYear(2028));
		assertFalse(MyService.isLeapYear(2027));
	}

	@Test
	public void afterARebootEveryComingEventGetsItsAlarmAndRepeatsStillRepeat() throws Exception
	{
		Time now = new Time();
		now.setToNow();
		int next = now.year + 1;
		context.getSharedPreferences(HomePage.USER_SHARED_PREFERENCES, Context.MODE_PRIVATE).edit()
				.putInt(Settings.AUTO_DELETE_OR_NOT, 1).commit();
		my_EventsDatabase database = new my_EventsDatabase(context).my_openEventsDatabase();
		// Each row is { day, month, year, repeat }: 1 January of last year, already past and
		// one-off; 3 June next year, one-off; 4 June next year, hourly. They are written straight
		// to the database, so none has an alarm before the reboot.
		int[][] events = { { 1, 0, now.year - 1, 0 }, { 3, 5, next, 0 }, { 4, 5, next, 1 } };
		for (int[] e : events)
		{
			my_ObjectForEventsDatabase event = new my_ObjectForEventsDatabase();
			event.monthDay = e[0];
			event.month = e[1];
			event.year = e[2];
			event.hour = 10;
			event.desc = "Event " + e[0];
			event.alarm = 1;
			event.repeatIntervalPosition = e[3];
			database.my_insertInToEventsDatabase(event);
		}
		database.my_closeEventsDatabase();
		// an alarm left for the same entry and time with another text, as a replaced event's after a restore
		my_ObjectForEventsDatabase replaced = my_stored(3);
		replaced.desc = "Replaced";
		// Sets an alarm under id 3, for 4 June at 10:00, but with the description Replaced.
		ShowEvent.my_insertAlarm(replaced, 3, alarmManager, context);

		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowLooper.idleMainLooper();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// The boot broadcast is expected to start MyServiceForAlarm, which is then run by hand.
		assertEquals(MyServiceForAlarm.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(MyServiceForAlarm.class, started).create().startCommand(0, 1).destroy();

		// Two alarms: one for each coming event and none for the past one. The older alarm for
		// entry 3 was replaced, not kept beside the new one.
		assertEquals(2, my_alarms().size());
		my_fire(ShowEventTest.my_millis(4, 5, next, 10, 0));
		// The hourly repeat still moves 10:00 to 11:00.
		assertEquals(11, my_stored(3).hour);
		assertEquals("Event 4", my_stored(3).desc);
		// The notification takes the stored description, not the text of the replaced alarm.
		assertEquals("Task -> Event 4", shadowOf(my_notifications().get(0)).getContentText().toString());
	}
}
