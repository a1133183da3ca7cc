/*
 * Drives the diary's events screens through Robolectric the way a person would: HomePage opens the
 * events list, its action-bar buttons and rows start the event editor for a result, and the
 * editor's result is handed back before the list resumes. Each test opens its own list through
 * my_openList, which keeps the list's controller in listController; my_openEditor and
 * my_returnToList rely on that field, so they must run after it is set. Checks read the list
 * adapter's rows, the shadow alarm manager's scheduled alarms, the latest dialog or toast, and the
 * events database opened directly. The contacts test first registers ContactsProvider and seeds
 * phone rows through the content resolver.
 */
package com.ap.MyDiary_Events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.format.Time;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import stubs.ContactsProvider;

@RunWith(RobolectricTestRunner.class)
public class ShowEventTest
{
	/**
	 * Robolectric's application, used for system services, the events database and the content
	 * resolver.
	 */
	private Context context;
	private AlarmManager alarmManager;
	/**
	 * Registered with the shadow sensor service in setUp, so the shake steps can feed readings for
	 * this sensor through DiaryPagesTest.my_reading.
	 */
	private Sensor accelerometer;
	/**
	 * Set to the current time once per test; the alarm checks build the expected trigger time from
	 * its day, month and year, so an event saved for "today" is compared with the same calendar
	 * day.
	 */
	private Time today;
	/**
	 * Written only by my_openList; my_openEditor pauses and stops it, and my_returnToList restarts
	 * and resumes it, so a test that skips my_openList would fail with a null controller there.
	 */
	private ActivityController<ShowEvent> listController;

	@Before
	public void setUp()
	{
		context = RuntimeEnvironment.getApplication();
		alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
		today = new Time();
		today.setToNow();
	}

	/** Opens the events list from HomePage's events image, as a person would. */
	static ActivityController<ShowEvent> my_openEvents()
	{
		// Goes through HomePage so the list is built from the exact intent HomePage's events image
		// starts, not from a hand-made one.
		HomePage home = HomePageTest.my_launch();
		home.findViewById(R.id.events_hp).performClick();
		// setup() takes the activity through create, start and resume, so the list's first query
		// (and its "No Event" toast) has already happened when this returns.
		return Robolectric.buildActivity(ShowEvent.class, shadowOf(home).getNextStartedActivity()).setup();
	}

	private ShowEvent my_openList()
	{
		// Stores the controller in the field before returning, since later helpers drive the
		// list's lifecycle through it.
		listController = my_openEvents();
		return listController.get();
	}

	static View my_actionBarButton(Activity activity, int barId, int position)
	{
		// Position is the button's child index in the bar; from the tests, the list bar has Home
		// at 0, New at 1, Delete All at 2 and Search at 3, while the editor bar has Save at 0 and
		// Cancel or Delete at 1.
		return ((my_ActionBar) activity.findViewById(barId)).getChildAt(position);
	}

	/** The editor ShowEvent started last, opened with the intent ShowEvent gave it, in front of the list. */
	private ActivityController<AddEditEvent> my_openEditor(ShowEvent list, IntentForResult[] started)
	{
		// The list is paused and stopped before the editor is built, so the two activities go
		// through their callbacks in the order the system uses when one covers the other.
		listController.pause().stop();
		// The single-element array carries the started intent back to the caller, who needs it
		// later to deliver the editor's result; each call overwrites element 0.
		started[0] = shadowOf(list).getNextStartedActivityForResult();
		// Fails fast if a click started anything but the editor, for example when a row click or
		// icon was not handled.
		assertEquals(AddEditEvent.class.getName(), started[0].intent.getComponent().getClassName());
		return Robolectric.buildActivity(AddEditEvent.class, started[0].intent).setup();
	}

	/** Hands the editor's result back to the list, as the system does when the editor finishes. */
	private void my_returnToList(ShowEvent list, IntentForResult started, AddEditEvent editor)
	{
		assertTrue(editor.isFinishing());
		// Replays the editor's result code and data against the original request intent, so the
		// list's result handling sees the request it made.
		shadowOf(list).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		// The result is delivered first and the list comes back to the front afterwards, matching
		// the device's order of onActivityResult before onResume.
		listController.restart().start().resume();
	}

	/** Adds an event through New, the editor and save; returns the list. */
	private void my_addEvent(ShowEvent list, int hour, int minute, String desc, boolean alarm)
	{
		// New on the list's action bar; it starts the editor for a result rather than showing a
		// dialog.
		my_actionBarButton(list, R.id.actionbar_se, 1).performClick();
		IntentForResult[] started = new IntentForResult[1];
		AddEditEvent editor = my_openEditor(list, started).get();
		my_fillEditor(editor, hour, minute, desc, alarm);
		// Save is the editor's button 0; the editor is expected to finish itself, which
		// my_returnToList asserts.
		my_actionBarButton(editor, R.id.actionbar_aee, 0).performClick();
		my_returnToList(list, started[0], editor);
	}

	/**
	 * Writes the editor's time picker, description and alarm check box directly, without clicks,
	 * so no listener beyond the views' own runs; the editor's date is left as the list passed it.
	 */
	static void my_fillEditor(AddEditEvent editor, int hour, int minute, String desc, boolean alarm)
	{
		TimePicker picker = (TimePicker) editor.findViewById(R.id.tp1_aee);
		picker.setCurrentHour(hour);
		picker.setCurrentMinute(minute);
		((EditText) editor.findViewById(R.id.edt1_description_aee)).setText(desc);
		((CheckBox) editor.findViewById(R.id.cb1_aee)).setChecked(alarm);
	}

	private static ListView my_list(ShowEvent list)
	{
		return list.getListView();
	}

	private static String my_row(ShowEvent list, int position, int viewId)
	{
		// Builds a fresh row with a null recycled view instead of reading a laid-out child, so the
		// check works even if the ListView has never been measured or drawn.
		View row = my_list(list).getAdapter().getView(position, null, my_list(list));
		return ((TextView) row.findViewById(viewId)).getText().toString();
	}

	private static void my_clickRow(ShowEvent list, int position)
	{
		// Passes a null view and uses the position as the item id as well, which the list's click
		// handling receives unchanged.
		my_list(list).performItemClick(null, position, position);
	}

	static long my_millis(int monthDay, int month, int year, int hour, int minute)
	{
		Time time = new Time();
		// Seconds are 0 and month is 0-based, as in android.text.format.Time; toMillis(true)
		// ignores the daylight-saving flag, so 23:45 today becomes one exact millisecond value to
		// compare with an alarm's trigger time.
		time.set(0, minute, hour, monthDay, month, year);
		return time.toMillis(true);
	}

	private List<ScheduledAlarm> my_alarms()
	{
		// Alarms the app has set and not cancelled, as recorded by the shadow alarm manager; the
		// counts below rely on cancelled alarms leaving this list.
		return shadowOf(alarmManager).getScheduledAlarms();
	}

	/** Presses a button of the dialog on top; its answer runs on the main looper. */
	static void my_press(int which)
	{
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Records only whether any activity in the application was paused after registration; every
	 * other callback is ignored.
	 */
	private static class my_PauseWatch implements Application.ActivityLifecycleCallbacks
	{
		boolean paused;
		public void onActivityPaused(Activity activity) { paused = true; }
		public void onActivityCreated(Activity activity, Bundle state) {}
		public void onActivityStarted(Activity activity) {}
		public void onActivityResumed(Activity activity) {}
		public void onActivityStopped(Activity activity) {}
		public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
		public void onActivityDestroyed(Activity activity) {}
	}

	/**
	 * Needs ContactsProvider registered for ContactsContract.AUTHORITY first, or the insert has no
	 * provider to reach; the row uses the Phone columns that provider's table has.
	 */
	private static void my_addContact(int contactId, String name, String number)
	{
		ContentValues row = new ContentValues();
		row.put(Phone.CONTACT_ID, contactId);
		row.put(Phone.DISPLAY_NAME, name);
		row.put(Phone.NUMBER, number);
		RuntimeEnvironment.getApplication().getContentResolver().insert(Phone.CONTENT_URI, row);
	}

	@Test
	public void dayListShowsTheDaysEventsInTimeOrderOrNoEvent()
	{
		// The list opens on today's date, which is empty in a new database, so the first toast is
		// the empty-list message.
		ShowEvent list = my_openList();
		assertEquals("No Event", ShadowToast.getTextOfLatestToast());
		// Added out of order on purpose; the rows below must come back sorted by time, 0:05, 9:30,
		// then 13:05.
		my_addEvent(list, 13, 5, "Lunch with Sam", false);
		my_addEvent(list, 9, 30, "Buy milk\nand eggs", false);
		my_addEvent(list, 0, 5, "Call the plumber about the sink", false);

		assertEquals(3, my_list(list).getAdapter().getCount());
		// Hour 0 shows as "0", not "12", and minutes are padded to two digits.
		assertEquals("0:05 AM", my_row(list, 0, R.id.tv_date_erow));
		// Descriptions are cut to 14 characters plus "...": "Call the plumber about the sink"
		// keeps "Call the plumb", and "Gym, evening class" later keeps "Gym, evening c". "Lunch
		// with Sam" is exactly 14 characters and stays whole.
		assertEquals("Call the plumb...", my_row(list, 0, R.id.tv_desc_erow));
		assertEquals("9:30 AM", my_row(list, 1, R.id.tv_date_erow));
		// A line break also cuts the text, so "Buy milk\nand eggs" keeps only its first line,
		// followed by "...".
		assertEquals("Buy milk...", my_row(list, 1, R.id.tv_desc_erow));
		assertEquals("1:05 PM", my_row(list, 2, R.id.tv_date_erow));
		assertEquals("Lunch with Sam", my_row(list, 2, R.id.tv_desc_erow));
	}

	@Test
	public void addSetsAnAlarmAtTheEventsTimeAndCancelAddsNothing()
	{
		ShowEvent list = my_openList();
		my_addEvent(list, 23, 45, "Pack for the trip", true);
		assertEquals(1, my_list(list).getAdapter().getCount());
		assertEquals(1, my_alarms().size());
		// The alarm is expected at the event's own date and time on the list's day, which is today
		// at this point.
		assertEquals(my_millis(today.monthDay, today.month, today.year, 23, 45), my_alarms().get(0).triggerAtTime);

		my_addEvent(list, 8, 0, "No alarm for this one", false);
		assertEquals(2, my_list(list).getAdapter().getCount());
		// An event saved with the alarm box unchecked adds a row but no alarm, so the count stays
		// 1.
		assertEquals(1, my_alarms().size());

		my_actionBarButton(list, R.id.actionbar_se, 1).performClick();
		IntentForResult[] started = new IntentForResult[1];
		AddEditEvent editor = my_openEditor(list, started).get();
		my_fillEditor(editor, 10, 0, "Never saved", true);
		// For a new event the editor's button 1 is Cancel; the editor still finishes and returns a
		// result, but neither a row nor an alarm is added.
		my_actionBarButton(editor, R.id.actionbar_aee, 1).performClick();
		my_returnToList(list, started[0], editor);
		assertEquals(2, my_list(list).getAdapter().getCount());
		assertEquals(1, my_alarms().size());
	}

	@Test
	public void editFillsTheEditorAndMovesTheAlarm()
	{
		ShowEvent list = my_openList();
		my_addEvent(list, 7, 15, "Gym", true);
		// Clicking a row opens the same editor for that event, pre-filled with its time, text and
		// alarm flag.
		my_clickRow(list, 0);
		IntentForResult[] started = new IntentForResult[1];
		AddEditEvent editor = my_openEditor(list, started).get();
		TimePicker picker = (TimePicker) editor.findViewById(R.id.tp1_aee);
		assertEquals(7, (int) picker.getCurrentHour());
		assertEquals(15, (int) picker.getCurrentMinute());
		assertEquals("Gym", ((EditText) editor.findViewById(R.id.edt1_description_aee)).getText().toString());
		assertTrue(((CheckBox) editor.findViewById(R.id.cb1_aee)).isChecked());

		my_fillEditor(editor, 18, 20, "Gym, evening class", true);
		my_actionBarButton(editor, R.id.actionbar_aee, 0).performClick();
		my_returnToList(list, started[0], editor);

		assertEquals("6:20 PM", my_row(list, 0, R.id.tv_date_erow));
		assertEquals("Gym, evening c...", my_row(list, 0, R.id.tv_desc_erow));
		// Still one alarm: editing replaces the event's alarm at 7:15 with one at 18:20 instead of
		// adding a second.
		assertEquals(1, my_alarms().size());
		assertEquals(my_millis(today.monthDay, today.month, today.year, 18, 20), my_alarms().get(0).triggerAtTime);

		// a new text at the same time: the alarm carries the new one
		my_clickRow(list, 0);
		// Reuses the same array, so started[0] now holds this second request.
		editor = my_openEditor(list, started).get();
		((EditText) editor.findViewById(R.id.edt1_description_aee)).setText("Yoga");
		my_actionBarButton(editor, R.id.actionbar_aee, 0).performClick();
		my_returnToList(list, started[0], editor);
		// The pending intent's saved intent holds the description under ShowEvent.DESC, so the
		// alarm would show the current text.
		assertEquals("Yoga", shadowOf(my_alarms().get(0).operation).getSavedIntent().getStringExtra(ShowEvent.DESC));
	}

	@Test
	public void deleteAsksFirstThenRemovesTheEventAndItsAlarm()
	{
		ShowEvent list = my_openList();
		my_addEvent(list, 11, 0, "Dentist", true);

		// the editor's delete, answered No
		my_clickRow(list, 0);
		IntentForResult[] started = new IntentForResult[1];
		ActivityController<AddEditEvent> controller = my_openEditor(list, started);
		// For an existing event, button 1 is Delete, and it asks for confirmation before doing
		// anything.
		my_actionBarButton(controller.get(), R.id.actionbar_aee, 1).performClick();
		assertTrue(ShadowDialog.getShownDialogs().size() > 0);
		assertEquals("Are you sure?", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
		my_press(DialogInterface.BUTTON_NEGATIVE);
		// Answering No keeps the editor open and the event stored.
		assertFalse(controller.get().isFinishing());

		// leaving the editor pauses it as Android expects; back again, a shake asks the same
		my_PauseWatch watch = new my_PauseWatch();
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(watch);
		// Pausing and resuming the editor, as when the user leaves and comes back, must reach the
		// application's lifecycle callbacks.
		controller.pause().resume();
		assertTrue(watch.paused);
		// Clears the earlier dialogs, so the next getLatestDialog can only be one raised by the
		// shake.
		ShadowDialog.reset();
		DiaryPagesTest.my_reading(accelerometer, 0, 0, 1);
		DiaryPagesTest.my_reading(accelerometer, 20, 0, 2);
		assertEquals("Are you sure?", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
		// Yes deletes the event and finishes the editor; the list then shows no rows and its alarm
		// is gone.
		my_press(DialogInterface.BUTTON_POSITIVE);
		my_returnToList(list, started[0], controller.get());
		assertEquals(0, my_list(list).getAdapter().getCount());
		assertEquals(0, my_alarms().size());

		// the row's delete icon opens the editor at the question
		my_addEvent(list, 12, 0, "Haircut", true);
		// The row's delete icon is clicked on a freshly built row view; it starts the editor with
		// the question already showing.
		View row = my_list(list).getAdapter().getView(0, null, my_list(list));
		row.findViewById(R.id.iv_delete_erow).performClick();
		AddEditEvent editor = my_openEditor(list, started).get();
		assertEquals("Are you sure?", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
		my_press(DialogInterface.BUTTON_POSITIVE);
		my_returnToList(list, started[0], editor);
		assertEquals(0, my_list(list).getAdapter().getCount());
	}

	@Test
	public void deleteAllAsksThenRemovesEveryListedEvent()
	{
		ShowEvent list = my_openList();
		my_addEvent(list, 9, 0, "One", true);
		my_addEvent(list, 10, 0, "Two", true);

		// Delete All asks first; No leaves both events listed.
		my_actionBarButton(list, R.id.actionbar_se, 2).performClick();
		assertEquals("Do u want to delete all the Events", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
		my_press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, my_list(list).getAdapter().getCount());

		// listed by a search over the whole day, a shake asks the same and empties the list
		my_actionBarButton(list, R.id.actionbar_se, 3).performClick();
		Dialog search = ShadowDialog.getLatestDialog();
		search.findViewById(R.id.from_time_btn).performClick();
		((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(0, 0);
		my_press(DialogInterface.BUTTON_POSITIVE);
		search.findViewById(R.id.to_time_btn).performClick();
		((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(23, 59);
		my_press(DialogInterface.BUTTON_POSITIVE);
		search.findViewById(R.id.ok_search_event_btn).performClick();
		// Uses the list's own count here, after the search has replaced what it shows.
		assertEquals(2, my_list(list).getCount());
		// Two readings fed through the registered accelerometer; the test expects them to raise
		// the Delete All question, answered Yes below.
		DiaryPagesTest.my_reading(accelerometer, 0, 0, 1);
		DiaryPagesTest.my_reading(accelerometer, 0, 20, 2);
		my_press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, my_list(list).getCount());
		assertEquals(0, my_alarms().size());
	}

	@Test
	public void goToDateFromHeaderMenuAndEditor()
	{
		ShowEvent list = my_openList();
		// Tapping the date header starts calendarActivity for a result instead of opening a picker
		// in place.
		list.findViewById(R.id.tv_date_se).performClick();
		IntentForResult calendar = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(calendarActivity.class.getName(), calendar.intent.getComponent().getClassName());
		// The calendar's answer is carried in the result code as (day * 100 + month) * 10000 +
		// year with a 0-based month: (14 * 100 + 1) * 10000 + 2027 = 14012027 stands for 14 Feb
		// 2027. The data intent is null.
		shadowOf(list).receiveResult(calendar.intent, (14 * 100 + 1) * 10000 + 2027, null);
		assertEquals("14 Feb, 2027, Sun", ((TextView) list.findViewById(R.id.tv_date_se)).getText().toString());
		my_addEvent(list, 20, 0, "Dinner", false);

		// Menu item 1 starts the same calendar, here moving to 15 Feb, which has no events.
		list.onOptionsItemSelected(new RoboMenuItem(1));
		calendar = shadowOf(list).getNextStartedActivityForResult();
		shadowOf(list).receiveResult(calendar.intent, (15 * 100 + 1) * 10000 + 2027, null);
		assertEquals(0, my_list(list).getAdapter().getCount());

		// the new event went to the date shown, and the editor's date takes the calendar's too
		my_actionBarButton(list, R.id.actionbar_se, 1).performClick();
		IntentForResult[] started = new IntentForResult[1];
		AddEditEvent editor = my_openEditor(list, started).get();
		// The editor opens on the list's current day, 15 Feb, and its own date header can be
		// changed through the calendar too.
		assertEquals("15 Feb, 2027, Mon", ((TextView) editor.findViewById(R.id.tv1_date_aee)).getText().toString());
		editor.findViewById(R.id.tv1_date_aee).performClick();
		calendar = shadowOf(editor).getNextStartedActivityForResult();
		shadowOf(editor).receiveResult(calendar.intent, (14 * 100 + 1) * 10000 + 2027, null);
		assertEquals("14 Feb, 2027, Sun", ((TextView) editor.findViewById(R.id.tv1_date_aee)).getText().toString());
		my_fillEditor(editor, 21, 0, "Dessert", false);
		my_actionBarButton(editor, R.id.actionbar_aee, 0).performClick();
		my_returnToList(list, started[0], editor);

		// Back on 14 Feb, both Dinner and Dessert (saved to 14 Feb from the editor) are listed.
		list.onOptionsItemSelected(new RoboMenuItem(1));
		calendar = shadowOf(list).getNextStartedActivityForResult();
		shadowOf(list).receiveResult(calendar.intent, (14 * 100 + 1) * 10000 + 2027, null);
		assertEquals(2, my_list(list).getAdapter().getCount());
	}

	@Test
	public void showAllAndSearchBetweenTwoDatesAndTimes()
	{
		ShowEvent list = my_openList();
		// Each entry is day, 0-based month and year, encoded like the calendar's result code, so
		// these are 1, 10 and 20 Jan 2027; each gets an event at 12:00.
		int[][] days = { { 1, 0, 2027 }, { 10, 0, 2027 }, { 20, 0, 2027 } };
		for (int[] day : days)
		{
			list.findViewById(R.id.tv_date_se).performClick();
			shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent,
					(day[0] * 100 + day[1]) * 10000 + day[2], null);
			my_addEvent(list, 12, 0, "Event on " + day[0], false);
		}

		// Menu item 2 lists every stored event; this view formats its time without padding the
		// minutes, so 12:00 shows as "12:0".
		list.onOptionsItemSelected(new RoboMenuItem(2));
		assertEquals(3, my_list(list).getAdapter().getCount());
		assertEquals("1 Jan, 2027  12:0", my_row(list, 0, R.id.tv_date_erow));

		// the list shows 20 Jan: From 1 Jan after 13:00, picked time first; To that day before 12:30
		my_actionBarButton(list, R.id.actionbar_se, 3).performClick();
		Dialog search = ShadowDialog.getLatestDialog();
		search.findViewById(R.id.from_time_btn).performClick();
		TimePickerDialog fromTime = (TimePickerDialog) ShadowDialog.getLatestDialog();
		fromTime.updateTime(13, 0);
		my_press(DialogInterface.BUTTON_POSITIVE);
		search.findViewById(R.id.from_date_btn).performClick();
		DatePickerDialog from = (DatePickerDialog) ShadowDialog.getLatestDialog();
		from.updateDate(2027, 0, 1);
		my_press(DialogInterface.BUTTON_POSITIVE);
		search.findViewById(R.id.to_time_btn).performClick();
		TimePickerDialog toTime = (TimePickerDialog) ShadowDialog.getLatestDialog();
		toTime.updateTime(12, 30);
		my_press(DialogInterface.BUTTON_POSITIVE);
		search.findViewById(R.id.ok_search_event_btn).performClick();

		// Search results carry their dates in the row, and the header shows the searched range on
		// two lines.
		assertEquals(2, my_list(list).getAdapter().getCount());
		assertEquals("Event on 10", my_row(list, 0, R.id.tv_desc_erow));
		assertEquals("10 Jan, 2027  12:00 PM", my_row(list, 0, R.id.tv_date_erow));
		assertEquals("Event on 20", my_row(list, 1, R.id.tv_desc_erow));
		assertEquals("FROM: 1 Jan, 2027\nTO: 20 Jan, 2027", ((TextView) list.findViewById(R.id.tv_date_se)).getText().toString());

		// shown again (3 is the search dialog's id), its dates are the list's day again
		list.onPrepareDialog(3, search);
		// The search dialog's dates are reset to the list's current day each time it is prepared,
		// whatever was picked before.
		assertEquals("20 Jan, 2027", ((TextView) search.findViewById(R.id.from_date_btn)).getText().toString());
	}

	@Test
	public void smsToTypedOrPickedNumberGlowsIsSavedAndShowsTheContactsName()
	{
		// Registers ContactsProvider under the contacts authority, so both the seeded rows and the
		// app's contact lookups go through its in-memory table.
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		my_addContact(7, "Asha", "5551234");
		my_addContact(8, "Ravi", "5559876");

		ShowEvent list = my_openList();
		my_actionBarButton(list, R.id.actionbar_se, 1).performClick();
		IntentForResult[] started = new IntentForResult[1];
		AddEditEvent editor = my_openEditor(list, started).get();
		my_fillEditor(editor, 9, 0, "Birthday", false);
		editor.findViewById(R.id.imagevw_send_message_aee).performClick();
		Dialog sms = ShadowDialog.getLatestDialog();
		sms.findViewById(R.id.iv1_find_smd).performClick();
		// The find icon starts a contact picker for a result; the test answers with the contact
		// Uri for id 8, which the app must resolve to Ravi's number through the phone rows.
		IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(android.net.Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "8")));
		// A picked contact is shown as "name <number>".
		assertEquals("Ravi <5559876>", ((EditText) sms.findViewById(R.id.edt1_contact_id_smd)).getText().toString());
		((CheckBox) sms.findViewById(R.id.chk1_msd)).setChecked(true);
		sms.findViewById(R.id.btnok_contact_id_smd).performClick();
		ImageView icon = (ImageView) editor.findViewById(R.id.imagevw_send_message_aee);
		// Confirming an SMS with the box checked switches the editor's icon to the glowing image.
		assertEquals(R.drawable.send_message_glowing, shadowOf(icon.getDrawable()).getCreatedFromResId());
		my_actionBarButton(editor, R.id.actionbar_aee, 0).performClick();
		my_returnToList(list, started[0], editor);

		// Reads the event back from the database to check fields the list does not display.
		my_ObjectForEventsDatabase saved = my_savedEvent(list, 0);
		assertEquals("5559876", saved.contact_num);
		assertEquals(1, saved.sendMsgorNot);
		// SMS alone sets the alarm too
		assertEquals(1, my_alarms().size());

		// a typed number that is a contact's shows the name when the dialog reopens
		my_clickRow(list, 0);
		editor = my_openEditor(list, started).get();
		editor.findViewById(R.id.imagevw_send_message_aee).performClick();
		sms = ShadowDialog.getLatestDialog();
		assertEquals("Ravi <5559876>", ((EditText) sms.findViewById(R.id.edt1_contact_id_smd)).getText().toString());
		((EditText) sms.findViewById(R.id.edt1_contact_id_smd)).setText("5551234");
		sms.findViewById(R.id.btnok_contact_id_smd).performClick();
		my_actionBarButton(editor, R.id.actionbar_aee, 0).performClick();
		my_returnToList(list, started[0], editor);
		assertEquals("5551234", my_savedEvent(list, 0).contact_num);

		my_clickRow(list, 0);
		editor = my_openEditor(list, started).get();
		editor.findViewById(R.id.imagevw_send_message_aee).performClick();
		sms = ShadowDialog.getLatestDialog();
		assertEquals("Asha <5551234>", ((EditText) sms.findViewById(R.id.edt1_contact_id_smd)).getText().toString());
		// The send-SMS check box keeps its saved state when the dialog opens again.
		assertTrue(((CheckBox) sms.findViewById(R.id.chk1_msd)).isChecked());

		// another contact picked, then Cancel: the event keeps its number
		sms.findViewById(R.id.iv1_find_smd).performClick();
		shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(android.net.Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "8")));
		// Cancel throws away the contact just picked, so the event keeps 5551234 rather than
		// Ravi's number.
		sms.findViewById(R.id.btncancel_contact_id_smd).performClick();
		my_actionBarButton(editor, R.id.actionbar_aee, 0).performClick();
		my_returnToList(list, started[0], editor);
		assertEquals("5551234", my_savedEvent(list, 0).contact_num);
	}

	@Test
	public void rowSmsIconOpensTheEditorAtTheSmsDialogWhichRefusesAnEmptyNumber()
	{
		ShowEvent list = my_openList();
		my_addEvent(list, 9, 0, "Call home", false);
		View row = my_list(list).getAdapter().getView(0, null, my_list(list));
		// The row's SMS icon opens the editor with the SMS dialog already showing.
		row.findViewById(R.id.iv_sms_erow).performClick();
		IntentForResult[] started = new IntentForResult[1];
		AddEditEvent editor = my_openEditor(list, started).get();
		Dialog sms = ShadowDialog.getLatestDialog();
		assertNotNull(sms.findViewById(R.id.edt1_contact_id_smd));

		((CheckBox) sms.findViewById(R.id.chk1_msd)).setChecked(true);
		sms.findViewById(R.id.btnok_contact_id_smd).performClick();
		// An empty number with the box checked is refused with this toast, and sendMsgorNot stays
		// 0 after saving.
		assertEquals("Invalid Entry ", ShadowToast.getTextOfLatestToast());
		my_actionBarButton(editor, R.id.actionbar_aee, 0).performClick();
		my_returnToList(list, started[0], editor);
		assertEquals(0, my_savedEvent(list, 0).sendMsgorNot);
	}

	private my_ObjectForEventsDatabase my_savedEvent(ShowEvent list, int position)
	{
		// Opens the events database directly, not through the list; position counts in the
		// cursor's order, and every caller has exactly one stored event.
		my_EventsDatabase database = new my_EventsDatabase(context).my_openEventsDatabase();
		android.database.Cursor all = database.my_getAllFromEventsDatabase();
		all.moveToPosition(position);
		// Column 0 of the cursor is taken as the event's id and used to load the full record.
		my_ObjectForEventsDatabase saved = database.my_getFromEventsDatabase(all.getInt(0));
		all.close();
		database.my_closeEventsDatabase();
		return saved;
	}

	@Test
	public void repeatDialogSetsTheIntervalAndWeekDays()
	{
		ShowEvent list = my_openList();
		my_actionBarButton(list, R.id.actionbar_se, 1).performClick();
		IntentForResult[] started = new IntentForResult[1];
		AddEditEvent editor = my_openEditor(list, started).get();
		TextView label = (TextView) editor.findViewById(R.id.tv_repeatalarm_aee);
		// A new event starts with no repeat.
		assertEquals("NO Repeat", label.getText().toString());

		editor.findViewById(R.id.iv_repeatalarm_aee).performClick();
		Dialog repeat = ShadowDialog.getLatestDialog();
		View week1 = repeat.findViewById(R.id.ll_setrepeatalarm_week1_aee);
		// The week-day rows stay hidden until the week interval is chosen.
		assertEquals(View.GONE, week1.getVisibility());
		((android.widget.RadioButton) repeat.findViewById(R.id.rb_repeatalarm_week_aee)).setChecked(true);
		assertEquals(View.VISIBLE, week1.getVisibility());
		assertEquals(View.VISIBLE, repeat.findViewById(R.id.ll_setrepeatalarm_week2_aee).getVisibility());
		View friday = repeat.findViewById(R.id.iv_friday_aee);
		repeat.findViewById(R.id.iv_sunday_aee).performClick();
		repeat.findViewById(R.id.iv_monday_aee).performClick();
		repeat.findViewById(R.id.iv_saturday_aee).performClick();
		// Friday is tapped twice: the first tap marks it red, the second clears it, so only
		// Sunday, Monday and Saturday stay selected.
		friday.performClick();
		assertEquals(R.drawable.dayredback, shadowOf(friday.getBackground()).getCreatedFromResId());
		friday.performClick();
		assertEquals(R.drawable.dayback, shadowOf(friday.getBackground()).getCreatedFromResId());
		repeat.findViewById(R.id.btn_alarmOk).performClick();
		assertEquals("Selected Week Days", label.getText().toString());

		my_fillEditor(editor, 6, 30, "Run", true);
		my_actionBarButton(editor, R.id.actionbar_aee, 0).performClick();
		my_returnToList(list, started[0], editor);
		my_ObjectForEventsDatabase saved = my_savedEvent(list, 0);
		// Week is interval position 2; 1 + 2 + 64 = 67 sets bits 0, 1 and 6.
		assertEquals(2, saved.repeatIntervalPosition);
		// bit i for week day i, Sunday first: Sunday, Monday and Saturday
		assertEquals(1 + 2 + 64, saved.weekDaysFlag);

		// reopened, the saved days show again; another interval clears them
		my_clickRow(list, 0);
		editor = my_openEditor(list, started).get();
		label = (TextView) editor.findViewById(R.id.tv_repeatalarm_aee);
		editor.findViewById(R.id.iv_repeatalarm_aee).performClick();
		repeat = ShadowDialog.getLatestDialog();
		// Day views in Sunday-first order, matching the bits of weekDaysFlag; 0, 1 and 6 must show
		// red.
		int[] days = { R.id.iv_sunday_aee, R.id.iv_monday_aee, R.id.iv_tuesday_aee, R.id.iv_wednesday_aee,
				R.id.iv_thursday_aee, R.id.iv_friday_aee, R.id.iv_saturday_aee };
		for (int day = 0; day < 7; day++)
			assertEquals("day " + day, (day == 0 || day == 1 || day == 6) ? R.drawable.dayredback : R.drawable.dayback,
					shadowOf(repeat.findViewById(days[day]).getBackground()).getCreatedFromResId());
		// Friday tapped, then Cancel: shown again, the days are as they were
		repeat.findViewById(R.id.iv_friday_aee).performClick();
		repeat.findViewById(R.id.btn_alarmcancel).performClick();
		// Prepares the same dialog again, as showDialog would, to check that Cancel dropped the
		// Friday tap.
		editor.onPrepareDialog(AddEditEvent.SET_REPEAT_ALARM_DIALOG_ID, repeat);
		assertEquals(R.drawable.dayback, shadowOf(repeat.findViewById(R.id.iv_friday_aee).getBackground()).getCreatedFromResId());
		String[] labels = { "No Repeat", "Every Hour", "Every Month", "Every Year" };
		int[] buttons = { R.id.rb_norepeatalarm_aee, R.id.rb_repeatalarm_hour_aee, R.id.rb_repeatalarm_month_aee, R.id.rb_repeatalarm_year_aee };
		// Each other interval hides the week rows and sets its own label; the loop ends on Every
		// Year, which is saved as position 4 with no week days.
		for (int i = 0; i < buttons.length; i++)
		{
			editor.findViewById(R.id.iv_repeatalarm_aee).performClick();
			repeat = ShadowDialog.getLatestDialog();
			((android.widget.RadioButton) repeat.findViewById(buttons[i])).setChecked(true);
			assertEquals(View.GONE, repeat.findViewById(R.id.ll_setrepeatalarm_week1_aee).getVisibility());
			repeat.findViewById(R.id.btn_alarmOk).performClick();
			assertEquals(labels[i], label.getText().toString());
		}
		my_actionBarButton(editor, R.id.actionbar_aee, 0).performClick();
		my_returnToList(list, started[0], editor);
		saved = my_savedEvent(list, 0);
		assertEquals(4, saved.repeatIntervalPosition);
		assertEquals(0, saved.weekDaysFlag);
	}

	@Test
	public void helpSettingsAndHome()
	{
		ShowEvent list = my_openList();
		// Menu item 4 shows the help dialog, and item 6 starts Settings.
		list.onOptionsItemSelected(new RoboMenuItem(4));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		list.onOptionsItemSelected(new RoboMenuItem(6));
		assertEquals(Settings.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		// Home on the list's action bar finishes the list instead of starting HomePage again.
		my_actionBarButton(list, R.id.actionbar_se, 0).performClick();
		assertTrue(list.isFinishing());
	}
}
