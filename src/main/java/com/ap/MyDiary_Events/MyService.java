/*
 * Handles one start request carrying an event's extras, then stops itself. In order, it posts a
 * notification that opens HomePage, texts the event description to a saved number, and deletes a
 * non-repeating event when auto delete is on. For a repeating event, it moves the stored date to
 * the next occurrence and registers the alarm again through ShowEvent. The events database is
 * opened in onCreate and closed in onDestroy, and a final broadcast signals that the stored events
 * changed.
 */
package com.ap.MyDiary_Events;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.telephony.gsm.SmsManager;
import android.text.format.Time;

public class MyService extends Service{
	private Notification notification; 
	private NotificationManager manager;
	private PendingIntent pendingIntent ;
	private my_EventsDatabase database; 
	
	private SharedPreferences sharedPreference;
	private static final String USER_SHARED_PREFERENCE = "usersharedpreferences";
	
	private static final int DEFAULT_SET_NOTIFICATION_OR_NOT = 1;
	public static final String SET_NOTIFICATION_OR_NOT = "setNotificationOrNot";

	public static final String REPEAT_INTERVAL_POSITION = "repeatInterval";
	private static final int DEFAULT_REPEAT_INTERVAL_POSITION = 0;

	public static final String DATABASE_ENTRY_NUM = "databaseEntry" ;

	private static final String AUTODELETE_BROADCAST_ACTION = "com.ap.myDiaryEvents.ShowEvent.AUTODELETE_BROADCAST_ACTION";
	private static final String DESC = "desc";

	private static final String AUTO_DELETE_OR_NOT = "auto_delete_or_not";
	public static final int DEFAULT_AUTO_DELETE_OR_NOT = 0;
	
	public static final String CONTACT_NUM = "phone_number";
	public static final String SEND_MSG_OR_NOT = "send_msg_or_not";
	private static final int DEFAULT_SEND_MSG_OR_NOT = 0;
	public String SMS_TAG ="via: MY Diary & Events";
	
	public static final String WEEK_DAYS_FLAG = "weekDaysFlag";
	private static final int DEFAULT_WEEK_DAYS_FLAG = 127;

	
	
	
	
	@Override
	public IBinder onBind(Intent intent) 
	{
		return null;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		manager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		
		database = new my_EventsDatabase(this);
		database.my_openEventsDatabase();

		sharedPreference = getSharedPreferences(USER_SHARED_PREFERENCE, Context.MODE_PRIVATE);

	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// A missing extra reads as 1, so the notification is shown unless the sender sets another
		// value.
		int setNotificationOrNot = intent.getIntExtra(SET_NOTIFICATION_OR_NOT, DEFAULT_SET_NOTIFICATION_OR_NOT) ;

		/////////////////////    NOTIFICATION PART/////////////////////
		if(setNotificationOrNot==1)
		{
			// The incoming intent, extras included, is reused as the activity intent, and
			// CLEAR_TOP clears any activities above an existing HomePage in the task.
			intent.setClass(this, HomePage.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			pendingIntent = PendingIntent.getActivity(this, 0,intent, 0);
			notification = new Notification(R.drawable.icon,
									  "Check Ur Events", System.currentTimeMillis());
			notification.setLatestEventInfo(this, "My Diary & Events", "Task -> " +intent.getStringExtra(DESC),
											pendingIntent);
			notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
			notification.defaults |= Notification.DEFAULT_SOUND;
			// Each fired alarm starts the service anew, so startId is always 1; the event's entry
			// number gives each event its own notification instead of replacing the last one.
			manager.notify(intent.getIntExtra(DATABASE_ENTRY_NUM, -8), notification);

		}
		///////////////////////////////////////////////////////////////
		

		
		////////////////////    MESSAGE SENDING PART    ///////////////////////////////
		
		int messageOrNot = intent.getIntExtra(SEND_MSG_OR_NOT, DEFAULT_SEND_MSG_OR_NOT);
		
		if(messageOrNot == 1)
		{
			String destinationAddress = intent.getStringExtra(CONTACT_NUM);
			String message = intent.getStringExtra(DESC);

			// Caps the text so the message, a newline and the 22-character tag fit in 160
			// characters: a 200-character description is cut to 137, giving 137 + 1 + 22 = 160.
			if(message.length() > 159 - SMS_TAG.length()){
				message = message.substring(0, 159 - SMS_TAG.length());
			}
			message += "\n" + SMS_TAG;
			
			// No SMS is sent when the intent has no contact number, even if sending was requested.
			if(destinationAddress != null){
				SmsManager smsManager = SmsManager.getDefault();
				smsManager.sendTextMessage(destinationAddress, null, message, null, null);
			}
		}
		
		/////////////////////////////////////////////////////////////////////////////
		
		
		
		
		///////////////////////////    AUTO DELETE PART     ////////////////////////////
		
		int autoDelete = sharedPreference.getInt(AUTO_DELETE_OR_NOT, DEFAULT_AUTO_DELETE_OR_NOT);
		 
		// Only a non-repeating event, with interval 0, is removed; repeating events are kept so
		// they can be rescheduled below.
		if(autoDelete == 1){
			int repeatInterval = intent.getIntExtra(REPEAT_INTERVAL_POSITION, DEFAULT_REPEAT_INTERVAL_POSITION);
			if(repeatInterval == 0){
				database.my_deleteFromEventsDatabase(intent.getIntExtra(DATABASE_ENTRY_NUM, -8));
			}
		}

		///////////////////////////////////////////////////////////////////////////////
		
		
		
		//////////////////    REPEAT THE ALARM PART  ///////////////////////////////////////
		int repeatInterval = intent.getIntExtra(REPEAT_INTERVAL_POSITION, DEFAULT_REPEAT_INTERVAL_POSITION);
		// Each branch first hands ShowEvent.my_deleteAlarm the event's current stored time in
		// millis, then inserts an alarm for the updated object and writes that object back under
		// the same entry number.
		if(repeatInterval != 0){
			int databaseEntry = intent.getIntExtra(DATABASE_ENTRY_NUM, -8);
			
			my_ObjectForEventsDatabase obj = database.my_getFromEventsDatabase(databaseEntry);
			Time tempTime = new Time();
			tempTime.set(0, obj.min, obj.hour, obj.monthDay, obj.month, obj.year);
			tempTime.normalize(true);
			AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
			
			if(1 == repeatInterval){		// 1 => Repeat Hourly
				ShowEvent.my_deleteAlarm(tempTime.toMillis(true), databaseEntry, alarmManager, this);
				// normalize carries the overflow into the date, so 23:30 on 31 December becomes
				// 00:30 on 1 January of the next year.
				tempTime.hour += 1;

				tempTime.normalize(true);
				obj.monthDay = tempTime.monthDay;
				obj.month = tempTime.month;
				obj.year = tempTime.year;
				obj.hour = tempTime.hour;
				obj.min = tempTime.minute;
				ShowEvent.my_insertAlarm(obj, databaseEntry, alarmManager, this);
				database.my_updateInToEventsDatabase(databaseEntry, obj);
			}
			else if(2 == repeatInterval){		// 2 => Repeat Weekly
				ShowEvent.my_deleteAlarm(tempTime.toMillis(true), databaseEntry, alarmManager, this);
				int todaysWeekDay = tempTime.weekDay; 	// 0 => Sunday
				
				// Bit i of the flag stands for week day i, with Sunday as bit 0; the default 127
				// sets all seven bits.
				int weekDayRepeatFlag = intent.getIntExtra(WEEK_DAYS_FLAG, DEFAULT_WEEK_DAYS_FLAG);
				boolean found = false;
				
				// Walks forward one day at a time through the other six week days and stops at the
				// first flagged one. For a Wednesday event with Monday and Wednesday flagged (2 +
				// 8 = 10), it passes Thursday through Sunday and stops on Monday, five days on.
				for(int i=(todaysWeekDay+1)%7; i!=todaysWeekDay; i=(i+1)%7) {
					int weekDayValue = (int)Math.pow(2, i);
					tempTime.monthDay += 1;
					tempTime.normalize(true);
					if((weekDayRepeatFlag & weekDayValue) != 0) {
						found = true;
						break;
					}
				}
				// With no other day flagged, the loop has moved six days, so one more day lands on
				// the same week day a week later.
				if(!found) {
					tempTime.monthDay += 1;
					tempTime.normalize(true);
				}
				obj.monthDay = tempTime.monthDay;
				obj.month = tempTime.month;
				obj.year = tempTime.year;
				ShowEvent.my_insertAlarm(obj, databaseEntry, alarmManager, this);
				database.my_updateInToEventsDatabase(databaseEntry, obj);
			}
			
			else if(3 == repeatInterval){		// 3 => Repeat Monthly
				ShowEvent.my_deleteAlarm(tempTime.toMillis(true), databaseEntry, alarmManager, this);

				// December rolls over to January of the next year, and the day of month is kept.
				if(tempTime.month == 11){
					obj.month = 0;
					tempTime.month = 0;
					obj.year += 1;
					tempTime.year = obj.year;
				}
				else {
					// From January the target is February only when the day exists there: the 29th
					// goes to February in a leap year and to March otherwise, and the 30th and
					// 31st always go to March.
					if(tempTime.month == 0) {
						if(tempTime.monthDay == 29) {
							if(isLeapYear(tempTime.year)){			// 29 Jan -> 29 Feb
								obj.month += 1;
								tempTime.month = obj.month;
							}
							else {									// 29 Jan -> 29 Mar
								obj.month += 2;
								tempTime.month = obj.month;
							}
						}
						else if(tempTime.monthDay >= 30){			// Jan -> Mar
							obj.month += 2;
							tempTime.month = obj.month;
						}
						else{										// Jan -> Feb	
							obj.month += 1;
							tempTime.month = obj.month;
						}
					}
					else {
						// A 31st moves two months ahead, since each month after a 31-day month
						// here except July has 30 days: 31 March skips April and lands on 31 May,
						// while July goes to August.
						if(tempTime.monthDay == 31){
							if(tempTime.month == 6){		// 31 Jul -> 31 Aug
								obj.month += 1;
								tempTime.month = obj.month;
							}
							else {				// skip the next month, which has no 31st
								obj.month += 2;
								tempTime.month = obj.month;
							}
						}
						else {
							obj.month += 1;
							tempTime.month = obj.month;
						}
					}
				}
				ShowEvent.my_insertAlarm(obj, databaseEntry, alarmManager, this);
				database.my_updateInToEventsDatabase(databaseEntry, obj);
				
			}
			else if(4 == repeatInterval){		// 4 => Repeat Yearly
				ShowEvent.my_deleteAlarm(tempTime.toMillis(true), databaseEntry, alarmManager, this);

				// A 29 February event moves four years ahead, or eight when that year is not leap:
				// from 2096 the next year checked is 2100, which is not leap, so the date becomes
				// 29 February 2104.
				if(tempTime.month == 1 && tempTime.monthDay == 29){
					if(isLeapYear(tempTime.year + 4)){
						obj.year += 4;
						tempTime.year = obj.year;
					}
					else {
						obj.year += 8;
						tempTime.year = obj.year;
					}
				}
				else {
					obj.year += 1;
					tempTime.year = obj.year;
				}
				ShowEvent.my_insertAlarm(obj, databaseEntry, alarmManager, this);
				database.my_updateInToEventsDatabase(databaseEntry, obj);
			}
		
		}
		// An open list reloads when an event was auto deleted or moved to its next time.
		if(autoDelete == 1 || intent.getIntExtra(REPEAT_INTERVAL_POSITION, DEFAULT_REPEAT_INTERVAL_POSITION) != 0){
			Intent i2 = new Intent();
			i2.setAction(AUTODELETE_BROADCAST_ACTION);
			sendBroadcast(i2);
		}
		/////////////////////////////////////////////////////////////////////////////////////////

		
		stopSelf(startId);
		// Not sticky, so a service killed by the system is not restarted without a new start
		// request; stopSelf(startId) above ends the service unless a newer start request has
		// arrived.
		return START_NOT_STICKY ;
	}
	
	@Override
	public void onDestroy() 
	{
		database.my_closeEventsDatabase();
		super.onDestroy();
	}
	
	
	/**
	 * Gregorian rule: a year divisible by 4 is leap unless it is divisible by 100 and not by 400,
	 * so 2024 and 2000 are leap and 1900 is not.
	 */
	public static boolean isLeapYear(int year)
	{
		if(year % 4 == 0)
			if(year % 100 == 0)
				if(year % 400 == 0)
					return true;
				else
					return false;
			else 
				return true;
		else 
			return false;
	}

}
