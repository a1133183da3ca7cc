/*
 * Runs Backup and Restore from the Settings dialog and checks the files copied to external
 * storage, the notification each run ends with, and what a restore brings back. my_backupOrRestore
 * works the dialog, then runs by hand the MyServiceForBackup it starts. my_writeDiaryAndEvent puts
 * in a diary page for today and, through the events list, an event a year ahead with its alarm.
 * Backups are compared byte for byte with the app's database files.
 */
package com.ap.MyDiary_Events;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.format.Time;
import android.widget.CheckBox;
import android.widget.Spinner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BackupTest
{
	/**
	 * Names of the copies on external storage, one per database.
	 */
	private static final String EVENTS_BACKUP = "MyDiaryEvents_my_Database1.db";
	private static final String DIARY_BACKUP = "MyDiaryEvents_my_DatabaseDiaryPages1.db";
	private Context context;
	private Time next;

	/**
	 * The device's layout: the app's folder is <data directory>/data/<package>. Surefire points the
	 * data directory at target/ (ANDROID_DATA); there the app's folder is linked to this test's one.
	 */
	@Before
	public void setUp() throws Exception
	{
		context = RuntimeEnvironment.getApplication();
		// Keeps the symbolic link below from being made under the machine's own /data.
		assertNotEquals("the machine's own /data", "/data", Environment.getDataDirectory().getAbsolutePath());
		File appFolder = new File(Environment.getDataDirectory(), "data/" + context.getPackageName());
		appFolder.getParentFile().mkdirs();
		// Each test gets its own app data folder, so a link left by an earlier test is removed
		// first; createSymbolicLink fails if the path already exists.
		Files.deleteIfExists(appFolder.toPath());
		Files.createSymbolicLink(appFolder.toPath(), context.getDataDir().toPath());
		// Mounted and present, so backups can be written unless a test sets another state.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Environment.getExternalStorageDirectory().mkdirs();
		next = new Time();
		next.setToNow();
		// A year ahead, so the saved event is still to come and gets an alarm.
		next.year += 1;
	}

	/** Backup (item 0) or Restore (item 1) from the Settings dialog, run as the service it starts. */
	private String my_backupOrRestore(int item, boolean diary, boolean events)
	{
		// Cleared so that the next started service read below is this run's.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		// Position 5 of the Settings list opens the backup dialog.
		settings.getListView().performItemClick(null, 5, 5);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((Spinner) dialog.findViewById(R.id.sp_backup_restore)).setSelection(item);
		((CheckBox) dialog.findViewById(R.id.diary_backup)).setChecked(diary);
		((CheckBox) dialog.findViewById(R.id.events_backup)).setChecked(events);
		dialog.findViewById(R.id.ok_backup).performClick();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(MyServiceForBackup.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(MyServiceForBackup.class, started).create().startCommand(0, 1).destroy();
		List<Notification> posted = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		// The run's outcome is read from the text of the latest notification.
		return shadowOf(posted.get(posted.size() - 1)).getContentText().toString();
	}

	private void my_writeDiaryAndEvent(String page, String event)
	{
		Time today = new Time();
		today.setToNow();
		my_DiaryDatabase diary = new my_DiaryDatabase(context).my_openDiaryDatabase(today);
		// Written straight to today's row. A second call replaces the page, since the table keeps
		// one row per date.
		diary.my_putInDiaryDatabase(page, today);
		diary.my_closeDiaryDatabase();
		ActivityController<ShowEvent> list = ShowEventTest.my_openEvents();
		list.get().findViewById(R.id.tv_date_se).performClick();
		// The packed calendar result moves the list to the same date next year.
		shadowOf(list.get()).receiveResult(shadowOf(list.get()).getNextStartedActivityForResult().intent,
				(next.monthDay * 100 + next.month) * 10000 + next.year, null);
		ShowEventTest.my_actionBarButton(list.get(), R.id.actionbar_se, 1).performClick();
		Intent editor = shadowOf(list.get()).getNextStartedActivityForResult().intent;
		// Only the time, the description and the alarm are added; the date is whatever the
		// editor's intent already carries.
		Intent saved = new Intent(editor).putExtra(ShowEvent.HOUR, 9).putExtra(ShowEvent.MINUTE, 0)
				.putExtra(ShowEvent.DESC, event).putExtra(ShowEvent.ALARM, 1);
		shadowOf(list.get()).receiveResult(editor, ShowEvent.RESULT_CODE_ADD_SAVE, saved);
		// The list is torn down so that each call opens a new one.
		list.pause().stop().destroy();
	}

	private static File my_backupFile(String name)
	{
		return new File(Environment.getExternalStorageDirectory(), name);
	}

	private byte[] my_bytesOfDatabase(String name) throws Exception
	{
		return Files.readAllBytes(context.getDatabasePath(name).toPath());
	}

	@Test
	public void backupCopiesTheTickedDatabasesOrBothWhenBothOrNoneAreTicked() throws Exception
	{
		my_writeDiaryAndEvent("Dear diary", "Concert");
		// Only the diary ticked: its copy matches the database file byte for byte, and no events
		// copy is made.
		assertEquals("Backup Completed", my_backupOrRestore(0, true, false));
		assertArrayEquals(my_bytesOfDatabase(my_DiaryDatabase.DATABASE_NAME_DIARY), Files.readAllBytes(my_backupFile(DIARY_BACKUP).toPath()));
		assertFalse(my_backupFile(EVENTS_BACKUP).exists());

		// Deleted between runs so that each existence check sees only that run's files.
		my_backupFile(DIARY_BACKUP).delete();
		assertEquals("Backup Completed", my_backupOrRestore(0, false, true));
		assertArrayEquals(my_bytesOfDatabase(my_EventsDatabase.DATABASE_NAME_EVENTS), Files.readAllBytes(my_backupFile(EVENTS_BACKUP).toPath()));
		assertFalse(my_backupFile(DIARY_BACKUP).exists());

		my_backupFile(EVENTS_BACKUP).delete();
		// With nothing ticked both are backed up, the same as with both ticked below.
		assertEquals("Backup Completed", my_backupOrRestore(0, false, false));
		assertTrue(my_backupFile(DIARY_BACKUP).exists() && my_backupFile(EVENTS_BACKUP).exists());

		my_backupFile(DIARY_BACKUP).delete();
		my_backupFile(EVENTS_BACKUP).delete();
		assertEquals("Backup Completed", my_backupOrRestore(0, true, true));
		assertTrue(my_backupFile(DIARY_BACKUP).exists() && my_backupFile(EVENTS_BACKUP).exists());
	}

	@Test
	public void backupSaysWhenTheCardIsMissingOrReadOnly()
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertEquals("SD Card Not Found", my_backupOrRestore(0, false, false));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
		assertEquals("No Write Permission For SD Card", my_backupOrRestore(0, false, false));
	}

	@Test
	public void restoreBringsBackTheEventsWithTheirAlarmsAndTheDiary() throws Exception
	{
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// With no backup on the card yet, the restore fails.
		assertEquals("Restore Failed", my_backupOrRestore(1, false, false));

		my_writeDiaryAndEvent("Dear diary", "Concert");
		assertEquals("Backup Completed", my_backupOrRestore(0, false, false));
		// Same date and hour as before: today's page is overwritten, and a second event at 9:00
		// adds a second alarm.
		my_writeDiaryAndEvent("Another page", "Replaced");
		assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());

		// both ticked restores both
		assertEquals("Restore Completed", my_backupOrRestore(1, true, true));
		// the replaced events' alarms are cancelled and MyServiceForAlarm sets the restored ones
		assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(MyServiceForAlarm.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(MyServiceForAlarm.class, started).create().startCommand(0, 1).destroy();
		// One alarm, for Concert, the only event in the backup.
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

		ShowEvent list = ShowEventTest.my_openEvents().get();
		// After menu item 2 the list holds only the restored event.
		list.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(2));
		assertEquals(1, list.getListView().getAdapter().getCount());
		assertEquals("Concert", ((android.widget.TextView) list.getListView().getAdapter().getView(0, null, list.getListView())
				.findViewById(R.id.tv_desc_erow)).getText().toString());
		Time today = new Time();
		today.setToNow();
		my_DiaryDatabase diary = new my_DiaryDatabase(context).my_openDiaryDatabase(today);
		// Today's page is back to the text that was backed up.
		assertEquals("Dear diary", diary.my_getFromDiaryDatabase(today));
		diary.my_closeDiaryDatabase();
	}
}
