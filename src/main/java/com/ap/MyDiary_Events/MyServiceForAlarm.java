package com.ap.MyDiary_Events;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;
import android.text.format.Time;

public class MyServiceForAlarm extends Service {

	private my_EventsDatabase database;
	private AlarmManager alarmManager;
	private static final String DESC = "desc";
	private static final String CONTACT_NUM = "phone_number";
	private static final String SEND_MSG_OR_NOT = "send_msg_or_not";
	private static final String SET_NOTIFICATION_OR_NOT = "setNotificationOrNot";
	private static final String DATABASE_ENTRY_NUM = "databaseEntry";
	// column IDs into the events database
	private static final int ID_COLUMN_EVENTS = 0;
	private static final int MONTHDAY_COLUMN_EVENTS = 1;
	private static final int MONTH_COLUMN_EVENTS = 2;
	private static final int YEAR_COLUMN_EVENTS = 3;
	private static final int HOUR_COLUMN_EVENTS = 4;
	private static final int MIN_COLUMN_EVENTS = 5;

	private static final int DESC_COLUMN_EVENTS = 6;
	private static final int ALARM_COLUMN_EVENTS = 7;

	private static final int CONTACT_COLUMN_EVENTS = 8;
	private static final int SEND_MSG_OR_NOT_COLUMN_EVENTS = 9;

	@Override
	public IBinder onBind(Intent intent) {
		// no binding required
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		database = new my_EventsDatabase(MyServiceForAlarm.this);
		database.my_openEventsDatabase();
		alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Time time = new Time();
		time.setToNow();

		int currentMonthday = time.monthDay;
		int currentMonth = time.month;
		int currentYear = time.year;
		int currentHour = time.hour;
		int currentMin = time.minute;

		Cursor mycursor;

		int tempMonthday;
		int tempMonth;
		int tempYear;
		int tempHour;
		int tempMin;
		int entryNum;

		int sendMsgOrNot;
		String contactNum;
		String description;

		int setNotificationOrNot;

		mycursor = database.my_getAllFromEventsDatabase();
		if (mycursor.moveToFirst()) {
			do {
				tempMonthday = mycursor.getInt(MONTHDAY_COLUMN_EVENTS);
				tempMonth = mycursor.getInt(MONTH_COLUMN_EVENTS);
				tempYear = mycursor.getInt(YEAR_COLUMN_EVENTS);
				tempHour = mycursor.getInt(HOUR_COLUMN_EVENTS);
				tempMin = mycursor.getInt(MIN_COLUMN_EVENTS);
				entryNum = mycursor.getInt(ID_COLUMN_EVENTS);
				if (my_CompareDate(tempMonthday, tempMonth, tempYear, tempHour,
						tempMin, currentMonthday, currentMonth, currentYear,
						currentHour, currentMin)) {
					contactNum = mycursor.getString(CONTACT_COLUMN_EVENTS);
					description = mycursor.getString(DESC_COLUMN_EVENTS);
					sendMsgOrNot = mycursor.getInt(SEND_MSG_OR_NOT_COLUMN_EVENTS);
					setNotificationOrNot = mycursor.getInt(ALARM_COLUMN_EVENTS);
					my_insertAlarm(tempMonthday, tempMonth, tempYear, tempHour,
							tempMin, entryNum, setNotificationOrNot,
							description, contactNum, sendMsgOrNot,
							mycursor.getInt(my_EventsDatabase.REPEAT_INTERVAL_POSITION_COLUMN_EVENTS),
							mycursor.getInt(my_EventsDatabase.WEEK_DAYS_FLAG_COLUMN_EVENTS));
				}
			} while (mycursor.moveToNext());
		}
		mycursor.close();
		// onDestroy then closes the database
		stopSelf(startId);
		return Service.START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		database.my_closeEventsDatabase();
		super.onDestroy();
	}

	// inserts specified event into AlarmManager
	void my_insertAlarm(int mday, int month, int year, int hour, int min,
			int insertID, int notificationBoolean, String description,
			String contactNum, int SendMsgOrNot, int repeatInterval, int weekDaysFlag) {
		// get the time of the event that we're inserting
		Time time = new Time();
		time.set(0, min, hour, mday, month, year);
		time.normalize(true);

		// create intent that goes to service MyService when it is pending
		Intent intentToEvent = new Intent(MyServiceForAlarm.this,
				MyService.class);
		intentToEvent.putExtra(DESC, description);
		intentToEvent.putExtra(SET_NOTIFICATION_OR_NOT, notificationBoolean);
		intentToEvent.putExtra(CONTACT_NUM, contactNum);
		intentToEvent.putExtra(SEND_MSG_OR_NOT, SendMsgOrNot);
		// MyService reads these to move a repeating event to its next time
		intentToEvent.putExtra(ShowEvent.REPEAT_INTERVAL_POSITION, repeatInterval);
		intentToEvent.putExtra(ShowEvent.WEEK_DAYS_FLAG, weekDaysFlag);
		intentToEvent.putExtra(DATABASE_ENTRY_NUM, insertID); // this is required
		// to delete alarm when event is deleted ( required to get intent which
		// was used to register the alarm)
		intentToEvent.setAction("" + time.toMillis(true) + insertID); // makes
		// sure that the intentToEvent created above is unique, so it registers
		// as a separate alarm instead of overwriting the upcoming one; a PendingIntent left
		// with the same id and time (a replaced event's, after a restore) takes these extras
		PendingIntent pendingIntentToEvent = PendingIntent.getService(getApplicationContext(), insertID, intentToEvent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);     // insertID is passed to make the pendingIntent unique
		alarmManager.set(AlarmManager.RTC_WAKEUP, time.toMillis(true),pendingIntentToEvent);
	}

	static boolean my_CompareDate(int first_mday, int first_month,
			int first_year, int first_hour, int first_min,
			int second_currentMonthday, int second_currentMonth,
			int second_currentYear, int second_currentHour, int second_currentMin) {

		if (first_year > second_currentYear) {
			return true;
		} else if (first_year == second_currentYear) {
			if (first_month > second_currentMonth) {
				return true;
			} else if (first_month == second_currentMonth) {
				if (first_mday > second_currentMonthday) {
					return true;
				} else if (first_mday == second_currentMonthday) {
					if (first_hour > second_currentHour) {
						return true;
					} else if (first_hour == second_currentHour) {
						if (first_min > second_currentMin) {
							return true;
						} else if (first_min == second_currentMin) {
							return true;
						} else {
							return false;
						}
					} else {
						return false;
					}
				} else {
					return false;
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
}
