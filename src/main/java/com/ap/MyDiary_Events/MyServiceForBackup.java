package com.ap.MyDiary_Events;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.IBinder;
import android.text.format.Time;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class MyServiceForBackup extends Service {

	private File SDCard;
	private File DataDirectory;

	private NotificationManager notificationManager;
	private Notification notification;

	public static final String BACKUP_OR_RESTORE = "backupOrRestore";
	public static final String DIARY_EVENT_OR_BOTH = "diaryEventOrBoth";
	private static final int HOUR_COLUMN_EVENTS = 4;
	private static final int ID_COLUMN_EVENTS = 0;
	private static final int MONTHDAY_COLUMN_EVENTS = 1;
	private static final int MONTH_COLUMN_EVENTS = 2;
	private static final int YEAR_COLUMN_EVENTS = 3;

	private static final int MIN_COLUMN_EVENTS = 5;

	// message strings
	private String MsgToDisplay;
	private String NO_SD_CARD_FOUND_MSG = "SD Card Not Found";
	private String NO_WRITE_PERMISSION_MSG = "No Write Permission For SD Card";
	private String BACKUP_COMPLETED_MSG = "Backup Completed";

	private String BACKUP_FAILURE_MSG = "Backup Failed";
	private String RESTORE_COMPLETED_MSG = "Restore Completed";
	private String RESTORE_FAILURE_MSG = "Restore Failed";

	private static final String PACKAGE_NAME = "com.ap.MyDiary_Events";

	// Current database path
	private static final String EVENTS_CurrentDatabasePath = "/data/"
			+ PACKAGE_NAME + "/databases/my_Database1.db";
	private static final String DIARY_CurrentDatabasePath = "/data/"
			+ PACKAGE_NAME + "/databases/my_DatabaseDiaryPages1.db";

	// Backup database paths
	// path to backup Database ( look for a file with this name in Sdcard
	// folder)
	private static final String EVENTS_BackupDatabasePath = "MyDiaryEvents_my_Database1.db";
	private static final String DIARY_BackupDatabasePath = "MyDiaryEvents_my_DatabaseDiaryPages1.db";

	private boolean canDoBackup = false;
	private boolean canDoRestore = false;

	private my_EventsDatabase database;

	private AlarmManager alarmManager;

	private PendingIntent pendingIntent;

	@Override
	public IBinder onBind(Intent intent) {
		// no binding required
		return null;
	}

	@Override
	public void onCreate() {

		String SDCardState = Environment.getExternalStorageState();

		if (android.os.Environment.MEDIA_MOUNTED.equals(SDCardState)) {
			// We can read and write the media
			canDoBackup = true;
			canDoRestore = true;
			SDCard = Environment.getExternalStorageDirectory();
			DataDirectory = Environment.getDataDirectory();
		} else if (android.os.Environment.MEDIA_MOUNTED_READ_ONLY
				.equals(SDCardState)) {
			// We can only read the media
			canDoRestore = true;
			canDoBackup = false;
			SDCard = Environment.getExternalStorageDirectory();
			DataDirectory = Environment.getDataDirectory();
		} else {
			// Something else is wrong. It may be one of many other states, but
			// all we need
			// to know is we can neither read nor write
			canDoBackup = false;
			canDoRestore = false;
		}

		notificationManager = (NotificationManager) this
				.getSystemService(NOTIFICATION_SERVICE);

		database = new my_EventsDatabase(MyServiceForBackup.this);
		alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// get data from Intent
		// BACKUP_OR_RESTORE : 0 = backup ( default ), 1 = restore
		int backupOrRestore = intent.getIntExtra(BACKUP_OR_RESTORE, 0);
		// DIARY_EVENT_OR_BOTH : 0 = only dairy, 1 = only events, 2 = both (
		// default )
		int diaryEventOrBoth = intent.getIntExtra(DIARY_EVENT_OR_BOTH, 2);

		if (backupOrRestore == 0) {// backup
			if (canDoBackup) {
				// code to do backup

				int errorCode;

				if (diaryEventOrBoth == 0) {// only diary
					errorCode = my_copyFiles(SDCard, DIARY_BackupDatabasePath,
							DataDirectory, DIARY_CurrentDatabasePath);
				} else if (diaryEventOrBoth == 1) {// only events
					errorCode = my_copyFiles(SDCard, EVENTS_BackupDatabasePath,
							DataDirectory, EVENTS_CurrentDatabasePath);
				} else {//both
					errorCode = my_copyFiles(SDCard, DIARY_BackupDatabasePath,
							DataDirectory, DIARY_CurrentDatabasePath);

					int temp = my_copyFiles(SDCard, EVENTS_BackupDatabasePath,
							DataDirectory, EVENTS_CurrentDatabasePath);

					if (errorCode == 0 && temp == 0) {
						errorCode = 0;
					} else {
						errorCode = 1;
					}
				}

				if (errorCode == 0) {// successful
					MsgToDisplay = BACKUP_COMPLETED_MSG;
				} else {
					MsgToDisplay = BACKUP_FAILURE_MSG;
				}
			} else {
				if (canDoRestore) {
					MsgToDisplay = NO_WRITE_PERMISSION_MSG;
				} else {
					MsgToDisplay = NO_SD_CARD_FOUND_MSG;
				}
			}
		} else {// restore
			if (canDoRestore) {
				// code to do restore
				int errorCode;

				if (diaryEventOrBoth == 0) {// only diary
					errorCode = my_copyFiles(DataDirectory,DIARY_CurrentDatabasePath,
							SDCard, DIARY_BackupDatabasePath);
				} else if (diaryEventOrBoth == 1) {// only events
					// restoring events database also deletes the old alarms
					// and registers the upcoming ones
					errorCode = my_restoreEventsDatabase();
				} else {// both
					int temp1 = my_copyFiles(DataDirectory,DIARY_CurrentDatabasePath,
							SDCard, DIARY_BackupDatabasePath);
					int temp2 = my_restoreEventsDatabase();

					if (temp1 == 0 && temp2 == 0) {
						errorCode = 0;
					} else {
						errorCode = 1;
					}
				}

				if (errorCode == 0) {// successful
					MsgToDisplay = RESTORE_COMPLETED_MSG;
				} else {
					MsgToDisplay = RESTORE_FAILURE_MSG;
				}
			} else {
				MsgToDisplay = NO_SD_CARD_FOUND_MSG;
			}
		}

		intent.setClass(this, HomePage.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

		notification = new Notification(R.drawable.icon, "Backup & Restore",
				System.currentTimeMillis());
		notification.setLatestEventInfo(this, "My Diary & Events",
				MsgToDisplay, pendingIntent);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notificationManager.notify(startId, notification);

		stopSelf(startId);
		return Service.START_NOT_STICKY;
	}

	/* deletes all alarms set for the events in the events database
	 * */
	
	void my_deleteAllAlarm() {
		my_EventsDatabase database = new my_EventsDatabase(this);
		database.my_openEventsDatabase();
		Cursor cursor = database.my_getAllFromEventsDatabase();

		Time time = new Time();
		long tempMillisSeconds;

		if (cursor.moveToFirst()) {
			do {
				time.set(0, cursor.getInt(MIN_COLUMN_EVENTS), cursor
						.getInt(HOUR_COLUMN_EVENTS), cursor
						.getInt(MONTHDAY_COLUMN_EVENTS), cursor
						.getInt(MONTH_COLUMN_EVENTS), cursor
						.getInt(YEAR_COLUMN_EVENTS));
				tempMillisSeconds = time.toMillis(true);
				ShowEvent.my_deleteAlarm(tempMillisSeconds, cursor.getInt(ID_COLUMN_EVENTS),
						alarmManager, this);
			} while (cursor.moveToNext());
		}
		cursor.close();
		database.my_closeEventsDatabase();
	}

	/* registers new alarm for next upcoming event in events database */
	
	void my_registerUpcomingAlarm() {
		Intent intent3 = new Intent(MyServiceForBackup.this,
				MyServiceForAlarm.class);
		startService(intent3);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/* does everything necessary that is required to restore events database
	 * returns 0 for success, anything else otherwise*/
	
	private int my_restoreEventsDatabase() {
		// part 1 of restoring events database is to delete all the old alarms
		// previously set by events database
		my_deleteAllAlarm();

		// part 2 of restoring events database is restoring the events database
		// to the one specified by backup in the memory card
		int errorCode = my_copyFiles(DataDirectory,EVENTS_CurrentDatabasePath,
				SDCard, EVENTS_BackupDatabasePath);

		// part 3 of restoring events database is to register new alarm for next
		// upcoming event in events database
		my_registerUpcomingAlarm();

		return errorCode;
	}

	/* generic function that copys files from one Directory to other
	 * returns 0 for success, anything else otherwise*/
	
	private int my_copyFiles(File DestinationDirectory, 
			String DestinationFileName, File SourceDirectory,
			String SourceFileName) {

		File source = new File(SourceDirectory, SourceFileName);
		File destination = new File(DestinationDirectory, DestinationFileName);

		int status = 1;
		if (source.exists() && source.canRead()) {
			FileChannel src;
			FileChannel dst;
			try {
				src = new FileInputStream(source).getChannel();
				status = 2;
				dst = new FileOutputStream(destination).getChannel();
				status = 3;
				dst.transferFrom(src, 0, src.size());
				src.close();
				dst.close();
				status = 0;
			} catch (FileNotFoundException e) {
				return status;
			} catch (IOException e) {
			}
		} else {
			status = -8;
		}
		return status;
	}
}
