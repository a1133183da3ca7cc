/*
 * Shows a list of diary events for one day, for all events, or for a searched time span, and sends
 * the user to the add, edit and calendar screens. masterTime holds the shown day and
 * currentlyShowing the list mode (0 day, 1 all, 2 search). Each redraw refills arrayList from the
 * events database through my_setEventsList, or my_searchAndSetEventsList for a search, and then
 * notifies the adapter. Results from AddEditEvent arrive in onActivityResult, which writes the
 * database and then schedules or cancels the matching alarm through the static my_insertAlarm and
 * my_deleteAlarm. A shake or the Delete button asks before removing every listed event, and an
 * auto-delete broadcast received while resumed redraws the list.
 */
package com.ap.MyDiary_Events;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.format.Time;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.ArrayList;

public class ShowEvent extends ListActivity
{
	/**
	 * Request and result codes exchanged with AddEditEvent and the calendar screen;
	 * onActivityResult checks the save and delete result codes before it looks at the request
	 * code.
	 */
	public static final int RESULT_CODE_CANCEL = -1;
	public static final int REQUEST_CODE_EDIT_EVENT = 1;
	public static final int REQUEST_CODE_ADD_EVENT = 0;
	public static final int RESULT_CODE_ADD_SAVE = 1;
	public static final int RESULT_CODE_EDIT_SAVE = 2;
	public static final int RESULT_CODE_DELETE = 3;
	public static final int REQUEST_CODE_CALENDAR = 2;
	public static final String BROADCAST_ACTION="BROADCAST_ACTION";
	public static final String BACKUP_OR_RESTORE = "backupOrRestore";
	
	/**
	 * Shown when the database reports noWrite, which blocks adding and editing from this screen.
	 */
	public static final String NO_ENOUGH_SPACE_MSG = "NOT ENOUGH SPACE, opened in READ-ONLY mode";
	public static final String NO_EVENT_MSG = "NO EVENTs";
	private static final String HELP_MSG = "\nTouch event to edit it.\n\nClick \"Go To Date\" to change date.\n\nShake device to delete events.\n\nClick on message icon to send automated message (which is set as event description) for an event. Glowing message icon means this facility is ON.\n\n";
	/**
	 * Action of the broadcast that makes this screen redraw its list; the receiver listens for it
	 * only between onResume and onPause.
	 */
	public static final String AUTODELETE_BROADCAST_ACTION = "com.ap.myDiaryEvents.ShowEvent.AUTODELETE_BROADCAST_ACTION";
	private static final int HELP_MESSAGE_DIALOG_ID = 8;
	/**
	 * Sent as the directly-start-dialog extra when an event is opened by a plain row tap, so the
	 * editor opens with no dialog.
	 */
	public static final int NO_INITIAL_DIALOG = -1;
	
	private static final String USER_SHARED_PREFERENCES = "usersharedpreferences";
	private static final String DATE_FORMAT = "userSharedPref_dateFormat";
	public static final int TOTAL_NUM_DATEFORMAT_CHOICE = 7;
	/**
	 * Intent extra keys that this activity writes when it starts AddEditEvent or MyService, and
	 * reads back from returned results.
	 */
	public static final String ADD_OR_EDIT = "addOrEdit";
	public static final String DATABASE_ENTRY_NUM = "databaseEntry";
	public static final String SET_NOTIFICATION_OR_NOT = "setNotificationOrNot";
	public static final String REPEAT_INTERVAL_POSITION = "repeatInterval";
	public static final String WEEK_DAYS_FLAG = "weekDaysFlag";
	public static final String MINUTE = "minute";
	public static final String HOUR = "hour";
	public static final String DESC = "desc";
	public static final String ALARM = "alarm";
	public static final String CONTACT_NUM = "phone_number";
	public static final String SEND_MSG_OR_NOT = "send_msg_or_not";
	public static final String DIRECTLY_START_SMS_DIALOG = "directlyStartSmsDialog";
	
	/**
	 * Keys for the date in incoming and outgoing intents; the month values come from Time fields,
	 * which count January as 0.
	 */
	private final static String MONTHDAY = "monthDay";
	private final static String MONTH = "month";
	private static final String YEAR = "year";
	
	private static final String KEY_MONTHDAY_EVENTS = "monthDay";
	private static final String KEY_MONTH_EVENTS = "month";
	private static final String KEY_YEAR_EVENTS = "year";
	private static final String KEY_HOUR_EVENTS = "hour";
	private static final String KEY_MIN_EVENTS = "min";
	private static final String KEY_DESC_EVENTS = "desc";
	private static final String KEY_ALARM_EVENTS = "alarm";
	private static final String KEY_CONTACT_EVENTS = "contact";
	private static final String KEY_ID_EVENTS="_id";
	private static final String KEY_SEND_MSG_OR_NOT_EVENTS = "mark";

	/**
	 * Dialog ids for showDialog. ADD_EVENT_DELETE_DIALOG_ID and ADD_EVENT_SMS_DIALOG_ID share
	 * values with SEARCH_DIALOG_ID and DELETEALL_DIALOG_ID, but here they are only sent to
	 * AddEditEvent as an extra and never passed to showDialog.
	 */
	private static final int SEARCH_TIMEPICKER_ID_TO = 7;
	private static final int SEARCH_TIMEPICKER_ID_FROM = 6;
	private static final int SEARCH_DATEPICKER_ID_TO = 5;
	private static final int SEARCH_DATEPICKER_ID_FROM = 4;
	private static final int SEARCH_DIALOG_ID = 3;
	private static final int ADD_EVENT_DELETE_DIALOG_ID = 3;
	private static final int ADD_EVENT_SMS_DIALOG_ID = 2;
	private static final int DELETEALL_DIALOG_ID = 2;
	private static final int DATEPICKER_DIALOG_ID = 1;
	public static final String SHPREF_KEY_ALARM = "shpref_key_alarm";
	public static final String CONTENT_SEARCH_EVENT_DIALOG = "search event dialog";
	
	/**
	 * Cursor columns are read by position with these indexes, so every events cursor read here is
	 * assumed to have this column order.
	 */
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
	
	public static final int SWIPE_MIN_DISTANCE = 20;
	public static final int SWIPE_THRESHOLD_VELOCITY = 5;
	/**
	 * Length limit for descriptions shown in the list.
	 */
	public static final int MAX_DESC_LENGTH_IN_LIST = 15;
	
	/**
	 * Holds the chosen date format under DATE_FORMAT; format 0 is used when none is stored.
	 */
	private SharedPreferences shPref_userPref;
	private android.content.SharedPreferences.Editor editor_userPref;
	/**
	 * masterTime is the day shown in single-day mode; searchFrom and searchTo are the bounds the
	 * search mode filters by, reset each time the search dialog is shown.
	 */
	private Time masterTime, searchFrom, searchTo;
	
	private my_EventsDatabase database;
	private AlarmManager alarmManager;
	private my_ActionBar actionBar;
	private my_ArrayAdapter adapter;
	private my_ReceiverForAutoEventDeletion receiverForAutoEventDeletion;
	/**
	 * Backing list for the adapter; it is cleared and refilled on every redraw, and list positions
	 * index into it.
	 */
	private ArrayList <my_EventsListRow> arrayList;
	private TextView head_date;
	private Button searchDialogBtn,btn_fromdate,btn_todate,btn_oksearch,btn_fromtime,btn_totime;// for search dialog
	
	private DatePicker searchDialogDateFrom,searchDialogDateTo;
	private TimePicker searchDialogTimeFrom,searchDialogTimeTo;
	/**
	 * List mode reused by every redraw after a result, a resume or a broadcast: 0 for the
	 * masterTime day, 1 for all events, 2 for the search span.
	 */
	private int currentlyShowing = 0;
	private SensorManager mSensorManager;
	private ShakeEventListener mSensorListener;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.showevent);
		
		// The database is opened here and closed in onDestroy, so it stays open for the whole life
		// of the activity.
		database = new my_EventsDatabase(this);
		database.my_openEventsDatabase();
		shPref_userPref = getSharedPreferences(USER_SHARED_PREFERENCES, MODE_PRIVATE);
		editor_userPref = shPref_userPref.edit();
		
		searchFrom = new Time(); 
		searchTo = new Time(); 
		
		Intent intent = getIntent();
		
		masterTime = new Time();
		// The start day comes from the caller's extras, with fixed fallbacks when an extra is
		// missing; normalize fills in fields such as weekDay.
		masterTime.set(intent.getIntExtra(MONTHDAY, 24), intent.getIntExtra(MONTH, 1), intent.getIntExtra(YEAR, 2012));
		masterTime.normalize(true);
		
		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		
		arrayList = new ArrayList<ShowEvent.my_EventsListRow>();
		
		// The adapter is set before my_doAllStuff fills arrayList, so the first
		// notifyDataSetChanged reaches a list view that is already bound.
		adapter = new my_ArrayAdapter(getApplicationContext(), arrayList);
		setListAdapter(adapter);
		
		head_date = (TextView) findViewById(R.id.tv_date_se);
		actionBar = (my_ActionBar) findViewById(R.id.actionbar_se);
		my_addActionBar();
		
		receiverForAutoEventDeletion = new my_ReceiverForAutoEventDeletion();
		
		head_date.setOnClickListener(new my_Click());
		
		// Fills the list with the start day's events and writes the date header.
		my_doAllStuff(masterTime.monthDay, masterTime.month, masterTime.year);
		
		mSensorListener = new ShakeEventListener(this);  

		mSensorManager =(SensorManager)getSystemService(Context.SENSOR_SERVICE);
		mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);

		// A shake vibrates for 300 ms and then asks whether to delete every listed event.
		mSensorListener.setOnShakeListener(new ShakeEventListener.OnShakeListener()
		{
			public void onShake()
			{
				Vibrator v = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
				v.vibrate(300);
				showDialog(DELETEALL_DIALOG_ID);
			}
		});
	}
	
	@Override
	protected void onPause()
	{
		// The receiver and the sensor listener are released here and registered again in onResume,
		// so neither runs while the screen is in the background.
		unregisterReceiver(receiverForAutoEventDeletion);
		mSensorManager.unregisterListener(mSensorListener);
		super.onPause();
	}
	
	@Override
	protected void onResume()
	{
		// The receiver is registered on each resume, with priority 1, for the auto-delete action
		// only.
		IntentFilter filter = new IntentFilter();
		filter.setPriority(1);
		filter.addAction(AUTODELETE_BROADCAST_ACTION);
		registerReceiver(receiverForAutoEventDeletion, filter);
		mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
		
		// Redraws the header and the list in the current mode, since events may have changed while
		// another screen was in front. In search mode the header shows the day again while the
		// list keeps the search results.
		my_setDate(masterTime.monthDay, masterTime.month, masterTime.year);
		my_setEventsList(masterTime.monthDay, masterTime.month, masterTime.year, currentlyShowing);
		super.onResume();
	}
	
	@Override
	protected void onDestroy()
	{
		database.my_closeEventsDatabase();
		super.onDestroy();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		// Editing needs a writable database; when the database is in noWrite mode only a centred
		// toast is shown.
		if(0 == database.noWrite)
			my_startEditEvent(position, NO_INITIAL_DIALOG);
		else
		{
			Toast t = Toast.makeText(this, NO_ENOUGH_SPACE_MSG, Toast.LENGTH_LONG);
			t.setGravity(Gravity.CENTER, 0, 0);
			t.show();
		}	
	}

	private void my_startAddEvent()
	{
		if(1 != database.noWrite)
		{
			// A new event starts on the shown day, and ADD_OR_EDIT tells AddEditEvent that it is
			// in add mode.
			Intent intent = new Intent(this, AddEditEvent.class);
			intent.putExtra(MONTHDAY, masterTime.monthDay);
			intent.putExtra(MONTH, masterTime.month);
			intent.putExtra(YEAR, masterTime.year);
			intent.putExtra(ADD_OR_EDIT, REQUEST_CODE_ADD_EVENT);
			startActivityForResult(intent, REQUEST_CODE_ADD_EVENT);
		}
		else
		{
			Toast t = Toast.makeText(this, NO_ENOUGH_SPACE_MSG, Toast.LENGTH_LONG);
			t.setGravity(Gravity.CENTER, 0, 0);
			t.show();
		}
	}

	private void my_addActionBar()
	{
		// Labels and listeners pair by index, so the two arrays must stay the same length and
		// order.
		actionBar.my_addNewButton(new String[]{"Home\n", "New\n", "Delete\n", "Search\n"},
				new View.OnClickListener[]{
				new View.OnClickListener()
				{	
					public void onClick(View arg0)
					{
						my_startHome();
					}
				},
				new View.OnClickListener()
				{
					public void onClick(View arg0)
					{
						my_startAddEvent();
					}
				},
				new View.OnClickListener()
				{	
					public void onClick(View arg0)
					{
						my_deleteAllEvents();
					}
				},
				new View.OnClickListener()
				{
					public void onClick(View arg0)
					{
						showDialog(SEARCH_DIALOG_ID);
					}
				}
				});
	}

	private void my_startHome()
	{
		// Home just closes this screen and returns to whatever started it.
		finish();
	}

	private void my_startCalendar()
	{
		// The chosen day comes back through onActivityResult under REQUEST_CODE_CALENDAR.
		Intent intent = new Intent(this, calendarActivity.class);
		startActivityForResult(intent, REQUEST_CODE_CALENDAR);
	}

	/**
	 * Opens AddEditEvent in edit mode for the row at position, copying the stored record into
	 * extras so the editor starts with its values. directlyStartDialog tells the editor which
	 * dialog to open at once; NO_INITIAL_DIALOG means none.
	 */
	private void my_startEditEvent(int position, int directlyStartDialog)
	{	
		Intent intent = new Intent(this, AddEditEvent.class);
		intent.putExtra(ADD_OR_EDIT, REQUEST_CODE_EDIT_EVENT);
		
		// position indexes arrayList, so it must come from the list as currently shown; the row's
		// entry number then selects the full record.
		int databaseEntryNum = arrayList.get(position).database_entry_num;
		intent.putExtra(DATABASE_ENTRY_NUM, databaseEntryNum);
		
		my_ObjectForEventsDatabase obj = database.my_getFromEventsDatabase(databaseEntryNum);
		intent.putExtra(MONTHDAY, obj.monthDay);
		intent.putExtra(MONTH, obj.month);
		intent.putExtra(YEAR, obj.year);
		
		intent.putExtra(HOUR, obj.hour);
		intent.putExtra(MINUTE, obj.min);
		
		intent.putExtra(DESC, obj.desc);
		intent.putExtra(ALARM, obj.alarm);
		intent.putExtra(CONTACT_NUM, obj.contact_num);
		intent.putExtra(SEND_MSG_OR_NOT, obj.sendMsgorNot);
		intent.putExtra(DIRECTLY_START_SMS_DIALOG, directlyStartDialog);
		intent.putExtra(REPEAT_INTERVAL_POSITION, obj.repeatIntervalPosition);
		intent.putExtra(WEEK_DAYS_FLAG, obj.weekDaysFlag);
		
		startActivityForResult(intent, REQUEST_CODE_EDIT_EVENT);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		// The save and delete codes are handled whatever the request code, and these branches
		// expect a non-null intent.
		if(RESULT_CODE_ADD_SAVE == resultCode || RESULT_CODE_EDIT_SAVE == resultCode)//add save or edit save
		{
			// The returned extras are copied into a new record. A missing date or time field falls
			// back to the current moment, and a missing flag falls back to 0.
			my_ObjectForEventsDatabase obj = new my_ObjectForEventsDatabase();

			Time time = new Time();
			time.setToNow();
			obj.monthDay = intent.getIntExtra(MONTHDAY, time.monthDay);
			obj.month = intent.getIntExtra(MONTH, time.month);
			obj.year = intent.getIntExtra(YEAR, time.year);

			obj.hour = intent.getIntExtra(HOUR, time.hour);
			obj.min = intent.getIntExtra(MINUTE, time.minute);

			obj.desc = intent.getStringExtra(DESC);
			obj.alarm = intent.getIntExtra(ALARM, 0);
			obj.contact_num = intent.getStringExtra(CONTACT_NUM);
			obj.sendMsgorNot = intent.getIntExtra(SEND_MSG_OR_NOT, 0);
			obj.repeatIntervalPosition  = intent.getIntExtra(REPEAT_INTERVAL_POSITION, 0);
			obj.weekDaysFlag = intent.getIntExtra(WEEK_DAYS_FLAG, 0);
			
			if(RESULT_CODE_EDIT_SAVE == resultCode)///edit save
			{
				int databaseEntryNum = intent.getIntExtra(DATABASE_ENTRY_NUM, -8);

				// The old row is read before the update so the alarm set for its old time can be
				// rebuilt and cancelled; reading it after the update would give the new time and
				// miss the old alarm.
				my_ObjectForEventsDatabase tempObj = database.my_getFromEventsDatabase(databaseEntryNum);
				Time tempTime = new Time();
				tempTime.set(0, tempObj.min, tempObj.hour, tempObj.monthDay, tempObj.month, tempObj.year);
				
				my_deleteAlarm(tempTime.toMillis(true), databaseEntryNum, alarmManager, this);
				
				// The new alarm is scheduled only after the row holds the new values, under the
				// same entry number.
				database.my_updateInToEventsDatabase(databaseEntryNum , obj);
				my_insertAlarm(obj, databaseEntryNum, alarmManager, this);
			}
			else if(RESULT_CODE_ADD_SAVE == resultCode) ///add save
			{
				// The insert returns the new row's id, which becomes the alarm's request code and
				// part of its action.
				int entryNum = (int) database.my_insertInToEventsDatabase(obj);
				my_insertAlarm(obj, entryNum, alarmManager, this);
			}

			// Redraws in whatever mode was showing before the editor opened.
			my_setEventsList(masterTime.monthDay, masterTime.month, masterTime.year, currentlyShowing);

		}
		else if(RESULT_CODE_DELETE == resultCode)///delete
		{
			int databaseEntryNum = intent.getIntExtra(DATABASE_ENTRY_NUM, -8);
			// The row is read before it is deleted, since its date and time are needed to rebuild
			// the alarm action for cancelling.
			my_ObjectForEventsDatabase obj = database.my_getFromEventsDatabase(databaseEntryNum);
			
			//cancel alarm
			Time tempTime = new Time();
			tempTime.set(0, obj.min, obj.hour, obj.monthDay, obj.month, obj.year);
			database.my_deleteFromEventsDatabase(databaseEntryNum);
			my_deleteAlarm(tempTime.toMillis(true), databaseEntryNum, alarmManager, ShowEvent.this);
			my_setEventsList(masterTime.monthDay, masterTime.month, masterTime.year, currentlyShowing);
		}
		else if(RESULT_CODE_DELETE == resultCode)//delete
		{
			my_setEventsList(masterTime.monthDay, masterTime.month, masterTime.year, currentlyShowing);
		}
		else if(REQUEST_CODE_CALENDAR == requestCode && RESULT_CANCELED != resultCode)
		{
			if (null != intent){
			my_doAllStuff(intent.getIntExtra(MONTHDAY, masterTime.monthDay), intent.getIntExtra(MONTH, masterTime.month), intent.getIntExtra(YEAR, masterTime.year));}
			else // without data the date is packed into the result code
			{
				// For example, a result code of 3040500 gives year 3040500 % 10000 = 500, temp
				// 304, month 304 % 100 = 4 and monthDay 304 / 100 % 100 = 3; the year must be
				// below 10000 to fit.
				int year = resultCode%10000;
				int temp = resultCode/10000;
				int month = temp%100;
				int monthDay = temp/100%100;
				my_doAllStuff(monthDay, month, year);
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Item ids match the case labels in onOptionsItemSelected, and each item's group and order
		// equal its id.
		menu.add(1, 1, 1, "Go TO Date");
		menu.add(2, 2, 2, "Show All");
		menu.add(4, 4, 4, "HELP");
		menu.add(6, 6, 6, "Settings");
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Returning false for an unknown id leaves the item to other handlers.
		switch(item.getItemId())
		{
		case 0: my_startAddEvent();
		break;
		case 1: my_startCalendar();
		break;
		case 2: my_showAllEvents();
		break;
		case 3: my_deleteAllEvents();
		break;
		case 4: showDialog(HELP_MESSAGE_DIALOG_ID);
		break;
		case 5: setResult(RESULT_CANCELED); finish();
		break;
		case 6: startActivity(new Intent(this, Settings.class));
		break;
		default: return false;
		
		}
		return true;
	}
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Each branch runs once per id, because the framework keeps the created dialog; state that
		// must be fresh on every show is set in onPrepareDialog.
		Dialog dialog = null;
		if(DATEPICKER_DIALOG_ID == id)
		{
			Time tt = new Time();
			tt.setToNow();
			my_DateSet dateSet = new my_DateSet();
			DatePickerDialog dpg = new DatePickerDialog(this, dateSet, tt.year, tt.month, tt.monthDay);
			dialog = dpg;
		}
		else if(SEARCH_DATEPICKER_ID_FROM == id || SEARCH_DATEPICKER_ID_TO == id)
		{
			Time tt = new Time();
			tt.setToNow();
			// The listener keeps the dialog id, so one listener class serves both the from picker
			// and the to picker.
			my_DateSetForSearchDialog dateSet = new my_DateSetForSearchDialog(id);
			DatePickerDialog dpg = new DatePickerDialog(this, dateSet, tt.year, tt.month, tt.monthDay);
			dialog = dpg;
		}
		else if(SEARCH_TIMEPICKER_ID_FROM == id || SEARCH_TIMEPICKER_ID_TO == id)
		{
			Time tt = new Time();
			tt.setToNow();
			my_TimeSetForSearchDialog timeset = new my_TimeSetForSearchDialog(id);
			// false gives a 12-hour picker, but the chosen hour still arrives as 0 to 23.
			TimePickerDialog tpg = new TimePickerDialog(this, timeset, tt.hour, tt.minute, false);
			dialog = tpg;
		}
		else if(HELP_MESSAGE_DIALOG_ID == id)
		{
			AlertDialog.Builder ad = new AlertDialog.Builder(this);
			ad.setMessage(HELP_MSG);
			ad.setTitle("Help");
			ad.setCancelable(true);
			ad.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dismissDialog(HELP_MESSAGE_DIALOG_ID);
				}
			});
			ad.setNeutralButton("Rate Us", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					HomePage.my_rateApp(ShowEvent.this);
				}
			});
			dialog = ad.create();
		}
		else if(DELETEALL_DIALOG_ID == id)
		{
			AlertDialog.Builder ad = new AlertDialog.Builder(this);
			ad.setTitle("DELETE ALL");
			ad.setMessage("Do u want to delete all the Events");
			ad.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					Time tempTime = new Time();
					// Deletes every event currently in arrayList, so it removes the day's events,
					// all events or the search hits depending on currentlyShowing. Each row is
					// read first to rebuild its alarm time, then its alarm is cancelled, then the
					// row is deleted.
					for(int i=0;i < arrayList.size();i++)
					{
						my_ObjectForEventsDatabase tempObject = database.my_getFromEventsDatabase(arrayList.get(i).database_entry_num);
						tempTime.set(0, tempObject.min, tempObject.hour, tempObject.monthDay, tempObject.month, tempObject.year);
						my_deleteAlarm(tempTime.toMillis(true), arrayList.get(i).database_entry_num, alarmManager, ShowEvent.this);
						database.my_deleteFromEventsDatabase(arrayList.get(i).database_entry_num);
					}
						// The list is rebuilt only after the loop, since arrayList must not change
						// while the loop indexes it.
						my_setEventsList(masterTime.monthDay, masterTime.month, masterTime.year, currentlyShowing);
				}	
			});
			ad.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
				}
			});
			dialog = ad.create();
		}
		else if(SEARCH_DIALOG_ID == id)
		{
			// The search layout is built by my_Dialog from CONTENT_SEARCH_EVENT_DIALOG. Its
			// buttons are looked up once here and kept in fields, which onPrepareDialog and the
			// picker listeners update later.
			final my_Dialog dg = new my_Dialog(this, "title", CONTENT_SEARCH_EVENT_DIALOG, Color.RED);
			
			dg.setCancelable(true);
			dg.setCanceledOnTouchOutside(true);
			////reference of all widgets


			ImageView iv_cancel_dialog = (ImageView) dg.findViewById(R.id.cancel_search_event_dialog);
			btn_fromdate = (Button) dg.findViewById(R.id.from_date_btn);
			btn_fromtime = (Button) dg.findViewById(R.id.from_time_btn);
			btn_todate = (Button) dg.findViewById(R.id.to_date_btn);
			btn_totime = (Button) dg.findViewById(R.id.to_time_btn);
			btn_oksearch = (Button) dg.findViewById(R.id.ok_search_event_btn);
			
			// All five buttons share my_Click, which tells them apart by view identity.
			btn_fromdate.setOnClickListener(new my_Click());
			btn_fromtime.setOnClickListener(new my_Click());
			btn_todate.setOnClickListener(new my_Click());
			btn_totime.setOnClickListener(new my_Click());
			btn_oksearch.setOnClickListener(new my_Click());

			iv_cancel_dialog.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v)
				{
					dismissDialog(SEARCH_DIALOG_ID);
				}
			});
			
			dialog = dg;
		}

		return dialog;
	}

	/**
	 * Schedules a wake-up alarm that starts MyService at the event's time, but only when the event
	 * has a notification or an automatic message turned on; otherwise nothing is scheduled.
	 * Seconds are zeroed, and normalize rolls any overflowing field, so minute 60 becomes the next
	 * hour.
	 */
	public static void my_insertAlarm(my_ObjectForEventsDatabase obj ,int entryNum ,AlarmManager alarmManager, Context context)
	{
		if(1 == obj.alarm || 1 == obj.sendMsgorNot)
		{
			Time tempTime = new Time();
			tempTime.set(0, obj.min, obj.hour, obj.monthDay, obj.month, obj.year);
			tempTime.normalize(true);

			Intent intentToEvent = new Intent(context, MyService.class);
			intentToEvent.putExtra(DESC, obj.desc);
			intentToEvent.putExtra(SET_NOTIFICATION_OR_NOT, obj.alarm);
			intentToEvent.putExtra(CONTACT_NUM, obj.contact_num);
			intentToEvent.putExtra(SEND_MSG_OR_NOT, obj.sendMsgorNot);
			intentToEvent.putExtra(DATABASE_ENTRY_NUM, entryNum);
			intentToEvent.putExtra(REPEAT_INTERVAL_POSITION, obj.repeatIntervalPosition);
			intentToEvent.putExtra(WEEK_DAYS_FLAG, obj.weekDaysFlag);
			// The action joins the event time in milliseconds with the entry number, so each
			// scheduled event gets its own intent even when extras match. For example, time 1000
			// and entry 7 give the action "10007". my_deleteAlarm must rebuild exactly this action
			// and request code or cancel matches nothing. An edit can keep the time, so the
			// PendingIntent left from the old alarm takes the new extras.
			intentToEvent.setAction(tempTime.toMillis(true) + "" + entryNum);
			// The entry number is the request code, and FLAG_UPDATE_CURRENT puts the new extras
			// into a matching pending intent.
			PendingIntent pendingIntentToEvent = PendingIntent.getService(context, entryNum , intentToEvent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
			
			// AlarmManager keeps one alarm per matching pending intent, so scheduling the same
			// event again replaces its earlier alarm.
			alarmManager.set(AlarmManager.RTC_WAKEUP, tempTime.toMillis(true), pendingIntentToEvent);
		}
	}

	/**
	 * Cancels the alarm that my_insertAlarm set by rebuilding an intent with the same component,
	 * action and request code; extras take no part in the matching. timeInMillis must be the
	 * event's time as it was when the alarm was set, or the action differs and nothing is
	 * cancelled.
	 */
	public static void my_deleteAlarm(long timeInMillis, int databaseEntryNum, AlarmManager alarmManager, Context context)
	{
		Intent intentToEvent = new Intent(context, MyService.class);
		intentToEvent.setAction(timeInMillis + "" + databaseEntryNum);
		PendingIntent pI = PendingIntent.getService(context, databaseEntryNum , intentToEvent, PendingIntent.FLAG_ONE_SHOT);
		alarmManager.cancel(pI);
	}
	
	/**
	 * Only asks first; the actual deletion runs in the dialog's Ok handler.
	 */
	private void my_deleteAllEvents()
	{
		showDialog(DELETEALL_DIALOG_ID);
	}

	private void my_showAllEvents()
	{
		// Mode 1 lists every stored event, and the date arguments are not used in that mode.
		my_setEventsList(masterTime.monthDay, masterTime.month, masterTime.year, 1);
	}
	
	private void my_setDate(int monthDay, int month, int year)
	{
		// The day is formatted with the user's stored format choice.
		String date = DiaryPages.my_getDateAsPerFormat(shPref_userPref.getInt(DATE_FORMAT, 0), monthDay, month, year);
		
		// The weekday comes from masterTime and not from the parameters, so callers pass
		// masterTime's own fields after it has been normalized.
		if(year < 2037 && year > 1903)// safe range for android 
			date += ", " + DiaryPages.my_getWeekDay(masterTime.weekDay);
		
		head_date.setText(date);
	}

	private void my_searchAndSetEventsList()
	{
		if(null != searchFrom && null !=searchTo)
		{
			// Mode 2 is set first, so later redraws from onResume, the receiver or a result repeat
			// this search.
			currentlyShowing = 2;
			
			arrayList.clear();
			// Every event is read and filtered here in memory against both bounds, rather than
			// queried by range.
			Cursor cursor = database.my_getAllFromEventsDatabase();
			if(cursor.moveToFirst())
			{
				do
				{	
					// The comparison runs with row-then-bound arguments for the lower limit and
					// bound-then-row arguments for the upper limit, so one helper serves both
					// tests.
					boolean isLaterThanFrom = MyServiceForAlarm.my_CompareDate(cursor.getInt(MONTHDAY_COLUMN_EVENTS), cursor.getInt(MONTH_COLUMN_EVENTS), cursor.getInt(YEAR_COLUMN_EVENTS), cursor.getInt(HOUR_COLUMN_EVENTS), cursor.getInt(MIN_COLUMN_EVENTS), searchFrom.monthDay, searchFrom.month, searchFrom.year, searchFrom.hour, searchFrom.minute);
					boolean isEarlierThanTo = MyServiceForAlarm.my_CompareDate(searchTo.monthDay, searchTo.month, searchTo.year, searchTo.hour, searchTo.minute, cursor.getInt(MONTHDAY_COLUMN_EVENTS), cursor.getInt(MONTH_COLUMN_EVENTS), cursor.getInt(YEAR_COLUMN_EVENTS), cursor.getInt(HOUR_COLUMN_EVENTS), cursor.getInt(MIN_COLUMN_EVENTS));

					if(isLaterThanFrom && isEarlierThanTo)
					{
						my_EventsListRow rowObject = new my_EventsListRow();
						rowObject.database_entry_num = cursor.getInt(ID_COLUMN_EVENTS);
						// Descriptions are shortened using MAX_DESC_LENGTH_IN_LIST (15) as the limit. A
						// newline before index 15 cuts there, so "Buy milk\nand eggs" shows as
						// "Buy milk...". Without an early newline, text longer than 15 keeps its
						// first 14 characters plus "...".
						if(-1 != cursor.getString(DESC_COLUMN_EVENTS).indexOf('\n') && cursor.getString(DESC_COLUMN_EVENTS).indexOf('\n') < MAX_DESC_LENGTH_IN_LIST)
						{
							rowObject.description = cursor.getString(DESC_COLUMN_EVENTS).substring(0, cursor.getString(DESC_COLUMN_EVENTS).indexOf('\n')) + "...";
						}
						else if(cursor.getString(DESC_COLUMN_EVENTS).length() > MAX_DESC_LENGTH_IN_LIST)
						{
							rowObject.description = cursor.getString(DESC_COLUMN_EVENTS).substring(0, MAX_DESC_LENGTH_IN_LIST-1) + "...";
						}
						else
						{
							rowObject.description = cursor.getString(DESC_COLUMN_EVENTS);
						}
						
						rowObject.send_sms_or_not = cursor.getInt(SEND_MSG_OR_NOT_COLUMN_EVENTS);
						// Rows show the date in the stored format followed by a 12-hour time; for
						// example, hour 13 and minute 5 give 1:05 PM, and hour 0 gives 0:05 AM.
						String checked_date = null;
						//make date as per time format
						String checked_minute;
						if(cursor.getInt(MIN_COLUMN_EVENTS) <= 9){
							checked_minute = 0 + "" +cursor.getInt(MIN_COLUMN_EVENTS);
						}else{
							checked_minute = cursor.getInt(MIN_COLUMN_EVENTS) +"";
						}
						if(cursor.getInt(HOUR_COLUMN_EVENTS) < 12){
							checked_date = cursor.getInt(HOUR_COLUMN_EVENTS)+":"+checked_minute+" AM";
						}else if(cursor.getInt(HOUR_COLUMN_EVENTS) == 12){
							checked_date = cursor.getInt(HOUR_COLUMN_EVENTS)+":"+checked_minute+" PM";
						}else if(cursor.getInt(HOUR_COLUMN_EVENTS) > 12){
							checked_date = (cursor.getInt(HOUR_COLUMN_EVENTS) - 12)+":"+checked_minute+" PM";
						}
						rowObject.date = DiaryPages.my_getDateAsPerFormat(shPref_userPref.getInt(DATE_FORMAT, 0), cursor.getInt(MONTHDAY_COLUMN_EVENTS), cursor.getInt(MONTH_COLUMN_EVENTS), cursor.getInt(YEAR_COLUMN_EVENTS))
								+ "  " + checked_date;
						arrayList.add(rowObject);
					}

				}while(cursor.moveToNext());
			}
			else
			{
				Toast.makeText(this, "No Event", Toast.LENGTH_LONG).show();
			}
			// Called even when the table is empty, so the cleared list is redrawn empty.
			adapter.notifyDataSetChanged();
			cursor.close();
		}
	}

	/**
	 * Rebuilds arrayList for a mode: 2 hands off to the search, 0 queries the given day, and any
	 * other value reads every event. The mode is stored in currentlyShowing before the list is
	 * refilled.
	 */
	private void my_setEventsList(int monthDay, int month, int year, int specificOrAllorSearch)
	{
		if(2 == specificOrAllorSearch)
		{
			my_searchAndSetEventsList();
		}
		else
		{
			currentlyShowing = specificOrAllorSearch;
			
			arrayList.clear();
			Cursor cursor;

			if(specificOrAllorSearch == 0)
			{
				cursor = database.my_getFromEventsDatabase(monthDay, month, year);
			}

			else
			{
				cursor = database.my_getAllFromEventsDatabase();
			}

			if(cursor.moveToFirst())
			{
				do
				{
					my_EventsListRow rowObject = new my_EventsListRow();

					rowObject.database_entry_num = cursor.getInt(ID_COLUMN_EVENTS);
					// Descriptions are shortened with the same rule as in the search listing.
					if(-1 != cursor.getString(DESC_COLUMN_EVENTS).indexOf('\n') && cursor.getString(DESC_COLUMN_EVENTS).indexOf('\n') < MAX_DESC_LENGTH_IN_LIST)
					{
						rowObject.description = cursor.getString(DESC_COLUMN_EVENTS).substring(0, cursor.getString(DESC_COLUMN_EVENTS).indexOf('\n')) + "...";
					}
					else if(cursor.getString(DESC_COLUMN_EVENTS).length() > MAX_DESC_LENGTH_IN_LIST)
					{
						rowObject.description = cursor.getString(DESC_COLUMN_EVENTS).substring(0, MAX_DESC_LENGTH_IN_LIST-1) + "...";
					}
					else
					{
						rowObject.description = cursor.getString(DESC_COLUMN_EVENTS);
					}

					rowObject.send_sms_or_not = cursor.getInt(SEND_MSG_OR_NOT_COLUMN_EVENTS);
					// The all-events view shows day, month name, year and a 24-hour time with
					// unpadded minutes, so 9 hours 5 minutes shows as 9:5. The day view shows only
					// a 12-hour time, since the header carries the date.
					if(specificOrAllorSearch == 1)
						rowObject.date = cursor.getInt(MONTHDAY_COLUMN_EVENTS)
						+ " " + DiaryPages.my_getMonthsInWords(cursor.getInt(MONTH_COLUMN_EVENTS))
						+ ", " + cursor.getInt(YEAR_COLUMN_EVENTS) + "  " + cursor.getInt(HOUR_COLUMN_EVENTS)
						+ ":" + cursor.getInt(MIN_COLUMN_EVENTS);
					else
					{
						String checked_minute;
						if(cursor.getInt(MIN_COLUMN_EVENTS) <= 9){
							checked_minute = 0 + "" +cursor.getInt(MIN_COLUMN_EVENTS);
						}else{
							checked_minute = cursor.getInt(MIN_COLUMN_EVENTS) +"";
						}
						if(cursor.getInt(HOUR_COLUMN_EVENTS) < 12){
							rowObject.date = cursor.getInt(HOUR_COLUMN_EVENTS)+":"+checked_minute+" AM";
						}else if(cursor.getInt(HOUR_COLUMN_EVENTS) == 12){
							rowObject.date = cursor.getInt(HOUR_COLUMN_EVENTS)+":"+checked_minute+" PM";
						}else if(cursor.getInt(HOUR_COLUMN_EVENTS) > 12){
							rowObject.date = (cursor.getInt(HOUR_COLUMN_EVENTS) - 12)+":"+checked_minute+" PM";
						}
					}
					arrayList.add(rowObject);
				}while(cursor.moveToNext());
			}
			else
			{
				// An empty result shows a short toast, but the list is still cleared because
				// notifyDataSetChanged below runs either way.
				Toast.makeText(this, "No Event", Toast.LENGTH_SHORT).show();
			}

			adapter.notifyDataSetChanged();

			// The cursor is closed only after every row has been copied into arrayList.
			cursor.close();
		}
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		if(SEARCH_DIALOG_ID == id)
		{
			// onCreateDialog runs once per id, while this runs on every show, so each search
			// starts with both bounds at the list's day and the current time, as the buttons show.
			searchFrom.setToNow();
			searchFrom.set(0, searchFrom.minute, searchFrom.hour, masterTime.monthDay, masterTime.month, masterTime.year);
			searchTo.set(searchFrom);
			btn_fromdate.setText(DiaryPages.my_getDateAsPerFormat(shPref_userPref.getInt(DATE_FORMAT, 0), masterTime.monthDay, masterTime.month, masterTime.year));
			btn_todate.setText(DiaryPages.my_getDateAsPerFormat(shPref_userPref.getInt(DATE_FORMAT, 0), masterTime.monthDay, masterTime.month, masterTime.year));
			btn_fromtime.setText(searchFrom.hour+":"+searchFrom.minute);
			btn_totime.setText(searchTo.hour+":"+searchTo.minute);
		}
		
		super.onPrepareDialog(id, dialog);
	}

	private void my_doAllStuff(int monthDay, int month, int year)
	{
		// Setting and normalizing masterTime first lets my_setDate read a correct weekDay; the
		// list switches back to single-day mode.
		masterTime.set(monthDay, month, year);
		masterTime.normalize(true);

		my_setEventsList(masterTime.monthDay, masterTime.month, masterTime.year, 0);
		my_setDate(masterTime.monthDay, masterTime.month, masterTime.year);
	}

class my_ArrayAdapter extends ArrayAdapter<my_EventsListRow>
	{
		/**
		 * Uses the outer activity's inflater, so the adapter is tied to this activity.
		 */
		LayoutInflater inflator = getLayoutInflater();
		public my_ArrayAdapter(Context context, ArrayList<my_EventsListRow> objects)
		{
			super(context, R.layout.eventslistrow, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View row = convertView;

			// A recycled row is reused as it is; only a missing one is inflated.
			if(null == convertView)
			{
				row = inflator.inflate(R.layout.eventslistrow, parent, false);
			}

			// Reads from the outer arrayList, the same list given to super, so positions and the
			// row count agree.
			my_EventsListRow obj = arrayList.get(position);

			TextView date = (TextView) row.findViewById(R.id.tv_date_erow);
			if(null != date)
				date.setText(obj.date);
			TextView description = (TextView) row.findViewById(R.id.tv_desc_erow);
			if(null != description)
				description.setText(obj.description);
			
			ImageView delete = (ImageView) row.findViewById(R.id.iv_delete_erow);
			// Listeners are set on every bind because a recycled row may now show a different
			// position.
			delete.setOnClickListener(new my_EventsRowClick(position));
			ImageView sms = (ImageView) row.findViewById(R.id.iv_sms_erow);
			sms.setOnClickListener(new my_EventsRowClick(position));
			if(null != sms)
			{
				// A flag of 1 shows the glowing icon, which marks automatic messaging as on for
				// that event.
				if(obj.send_sms_or_not == 1)
				{
					sms.setImageResource(R.drawable.send_message_glowing);
				}
				else
				{
					sms.setImageResource(R.drawable.send_message);
				}
			}


			return row;
		}
	}

	/**
	 * One displayed row: the database id used to reopen the event, the formatted date or time, the
	 * shortened description, and the message flag.
	 */
	class my_EventsListRow
	{
		int database_entry_num;
		String date;
		String description;
		int send_sms_or_not;

	}

	/**
	 * Handles the delete and message icons of one row by opening the event's editor with a dialog
	 * to start at once, so deletion and message setup happen in the editor rather than here.
	 */
	class my_EventsRowClick implements android.view.View.OnClickListener
	{
		int position;
		public my_EventsRowClick(int position)
		{
			this.position = position;
		}
		@Override
		public void onClick(View v)
		{
			if(v.getId() == R.id.iv_delete_erow)
			{
				my_startEditEvent(position, ADD_EVENT_DELETE_DIALOG_ID);
			}
			else if(v.getId() == R.id.iv_sms_erow)
				my_startEditEvent(position, ADD_EVENT_SMS_DIALOG_ID);
		}

	}
	
	/**
	 * Shared click handler for the date header and the search dialog's buttons, matched by view
	 * identity.
	 */
	private class my_Click implements android.view.View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			if(v == head_date)
			{
				my_startCalendar();
			}
			else if(v == searchDialogBtn)
			{
				searchFrom = new Time();
				searchTo = new Time();
				
				searchFrom.set(0, searchDialogTimeFrom.getCurrentMinute(), searchDialogTimeFrom.getCurrentHour(), searchDialogDateFrom.getDayOfMonth(), searchDialogDateFrom.getMonth(), searchDialogDateFrom.getYear());
				searchTo.set(0, searchDialogTimeTo.getCurrentMinute(), searchDialogTimeTo.getCurrentHour(), searchDialogDateTo.getDayOfMonth(), searchDialogDateTo.getMonth(), searchDialogDateTo.getYear());
				my_searchAndSetEventsList();
				dismissDialog(SEARCH_DIALOG_ID);
			}
			else if(v == btn_oksearch)
			{
				// The dialog closes first, then the header shows the chosen span in place of the
				// day, and the list is filtered with the bounds the pickers set.
				dismissDialog(SEARCH_DIALOG_ID);
				head_date.setText("FROM: "+btn_fromdate.getText()+"\nTO: "+btn_todate.getText());
				
				my_searchAndSetEventsList();
			}
			else if(v == btn_fromdate)
			{
				// Each picker dialog comes from onCreateDialog by its id.
				showDialog(SEARCH_DATEPICKER_ID_FROM);
			}
			else if(v == btn_todate)
			{
				showDialog(SEARCH_DATEPICKER_ID_TO);
			}
			else if(v == btn_fromtime)
			{
				showDialog(SEARCH_TIMEPICKER_ID_FROM);
			}
			else if(v == btn_totime)
			{
				showDialog(SEARCH_TIMEPICKER_ID_TO);
			}
		}
	}

	/**
	 * Makes the picked date the shown day and lists its events.
	 */
	private class my_DateSet implements DatePickerDialog.OnDateSetListener
	{
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
		{
			my_doAllStuff(dayOfMonth, monthOfYear, year);
		}
	}

	/**
	 * Redraws in the current mode on each auto-delete broadcast, so removed events leave the list.
	 */
	private class my_ReceiverForAutoEventDeletion extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			my_setEventsList(masterTime.monthDay, masterTime.month, masterTime.year, currentlyShowing);
		}

	}
	
	/**
	 * Writes the picked time into one search bound and its button, chosen by the dialog id kept at
	 * creation. The fields are assigned directly, with the picker giving hour 0 to 23 and minute 0
	 * to 59.
	 */
	private class my_TimeSetForSearchDialog implements android.app.TimePickerDialog.OnTimeSetListener
	{
		int fromOrTo;
		public my_TimeSetForSearchDialog(int id)
		{
			fromOrTo = id;
		}
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute)
		{
			if(fromOrTo == SEARCH_TIMEPICKER_ID_FROM)
			{
				btn_fromtime.setText(hourOfDay+":"+minute);
				searchFrom.hour = hourOfDay;
				searchFrom.minute = minute;
			}
			else if(fromOrTo == SEARCH_TIMEPICKER_ID_TO)
			{
				btn_totime.setText(hourOfDay+":"+minute);
				searchTo.hour = hourOfDay;
				searchTo.minute = minute;
			}
		}
		
	}
	
	/**
	 * Writes the picked date into one search bound and its button, chosen by the dialog id kept at
	 * creation.
	 */
	private class my_DateSetForSearchDialog implements android.app.DatePickerDialog.OnDateSetListener
	{
		int fromOrTo;
		public my_DateSetForSearchDialog(int id)
		{
			fromOrTo = id;
		}
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
		{
			if(fromOrTo == SEARCH_DATEPICKER_ID_FROM)
			{
				btn_fromdate.setText(DiaryPages.my_getDateAsPerFormat(shPref_userPref.getInt(DATE_FORMAT, 0), dayOfMonth, monthOfYear, year));
				// the bound keeps the time its button shows
				searchFrom.set(0, searchFrom.minute, searchFrom.hour, dayOfMonth, monthOfYear, year);
			}
			else if(fromOrTo == SEARCH_DATEPICKER_ID_TO)
			{
				btn_todate.setText(DiaryPages.my_getDateAsPerFormat(shPref_userPref.getInt(DATE_FORMAT, 0), dayOfMonth, monthOfYear, year));
				searchTo.set(0, searchTo.minute, searchTo.hour, dayOfMonth, monthOfYear, year);
			}
		}
		
	}
}
