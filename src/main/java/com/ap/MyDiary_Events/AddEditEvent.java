package com.ap.MyDiary_Events;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.text.format.Time;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

/**
 * Screen for adding a new event or editing an existing one. The chosen date, time, description,
 * alarm flag, SMS settings and repeat settings go back to the caller as result extras, using the
 * same keys it reads on launch.
 */
public class AddEditEvent extends Activity {

	private TextView tv_date;
	private ImageView imagevw_send_message, imageview_repeatalarm;
	private TextView textview_show_repeatalarm;
	private static final String KEY_THEME = "THEMES"; // for theme

	private SensorManager mSensorManager; // shake mobile to delete event
	private ShakeEventListener mSensorListener; // for shake

	private CheckBox chkbx, send_message_dialog_chkbx;
	private Intent intent;
	private Time masterTime; // is same as that of DiaryPages
	private EditText edtxt, send_message_dialog_edtxt;

	private my_ActionBar actionBar;
	/**
	 * 1 means a message should be sent for this event; any other value means not.
	 */
	private int send_msg_or_not = 0;
	private ImageView send_message_imagevw_browse_contact;
	private Button send_message_dialog_cancel, send_message_dialog_ok;
	private String send_contact_number;
	/**
	 * 1 means edit mode, with delete available through the action bar and by shaking the device. 0
	 * means add mode, which is also the default when the extra is missing.
	 */
	private int addOrEdit;

	// for loading dateformat
	private SharedPreferences shPref_userPref;
	private static final String USER_SHARED_PREFERENCES = "usersharedpreferences";
	private static final String DATE_FORMAT = "userSharedPref_dateFormat";

	private TimePicker tpkr;

	public static final String ADD_OR_EDIT = "addOrEdit";
	public static final String CONTACT_NUM = "phone_number";
	public static final String SEND_MSG_OR_NOT = "send_msg_or_not";
	private static final String REPEAT_INTERVAL_POSITION = "repeatInterval";
	private static final String HOUR = "hour", MINUTE = "minute", YEAR = "year",
			MONTH = "month", MONTHDAY = "monthDay", DESC = "desc",
			ALARM = "alarm", WEEK_DAYS_FLAG = "weekDaysFlag";
	public static final int TOTAL_NUM_DATEFORMAT_CHOICE = 7; // total number of
																// date format
																// available in
																// project
	// result codes
	private static final int RESULT_CODE_CANCEL = -1, RESULT_CODE_ADD_SAVE = 1,
			RESULT_CODE_EDIT_SAVE = 2, RESULT_CODE_DELETE = 3;
	private static final int REQUEST_CODE_CALENDAR = 1;

	public static final int PICK_CONTACT = 101, // for choosing contact
			DELETE_DIALOG_ID = 3, MESSAGE_SEND_DIALOG_ID = 2,
			SET_REPEAT_ALARM_DIALOG_ID = 5;
	private static final int DATE_PICKER_DIALOG_ID = 1;

	// intent extra telling which dialog to show directly on start, if any
	private static final String  DIRECTLY_START_SMS_DIALOG = "directlyStartSmsDialog";

	private static final int NO_INITIAL_DIALOG = -1;

	public static final int CONTACT_PICKER_RESULT = 0;

	// stuff related to setting repeat alarms

	int repeatIntervalPosition = 0;
	// 0 -> NO REPEAT
	// 1 -> Repeat Hour
	// 2 -> Repeat Week
	// 3 -> Repeat Month
	// 4 -> Repeat Year

	ImageView repeatAlarmDialog_weekButtons[] = new ImageView[7];
	// 0: Sunday
	// 1: Monday
	// 2: Tuesday
	// ....
	// 6 : Saturday
	int weekButtonStatus[] = new int[7]; // value 1 for selected
	int repeatAlarmDialog_weekButtonStatus[] = new int[7]; // as weekButtonStatus, while the repeat dialog is open



	// ********************************************************************************
	// ***************Methods*****************************************************

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		intent = getIntent();

		setContentView(R.layout.addeditevent);

		// initialise
		tv_date = (TextView) findViewById(R.id.tv1_date_aee);
		tpkr = (TimePicker) findViewById(R.id.tp1_aee);
		chkbx = (CheckBox) findViewById(R.id.cb1_aee);
		edtxt = (EditText) findViewById(R.id.edt1_description_aee);
		imagevw_send_message = (ImageView) findViewById(R.id.imagevw_send_message_aee);
		imageview_repeatalarm = (ImageView) findViewById(R.id.iv_repeatalarm_aee);
		textview_show_repeatalarm = (TextView) findViewById(R.id.tv_repeatalarm_aee);

		masterTime = new Time();

		// get date format choosen
		shPref_userPref = getSharedPreferences(USER_SHARED_PREFERENCES,
				MODE_PRIVATE);

		// After recreation, every field comes back from the keys written in onSaveInstanceState. A
		// key renamed in one place must be renamed in the other.
		if (savedInstanceState != null) {
			repeatIntervalPosition = savedInstanceState
					.getInt(REPEAT_INTERVAL_POSITION);

			my_doAllStuff(savedInstanceState.getInt(MONTHDAY),
					savedInstanceState.getInt(MONTH),
					savedInstanceState.getInt(YEAR));

			my_setTimePickerDialog(savedInstanceState.getInt(HOUR),
					savedInstanceState.getInt(MINUTE));
			send_msg_or_not = savedInstanceState
					.getInt(AddEditEvent.SEND_MSG_OR_NOT);
			send_contact_number = savedInstanceState
					.getString(AddEditEvent.CONTACT_NUM);
			addOrEdit = savedInstanceState.getInt(AddEditEvent.ADD_OR_EDIT);

			// onSaveInstanceState always stores this array, so it is present whenever a saved
			// state exists.
			weekButtonStatus = savedInstanceState.getIntArray("weekButtonStatus");
		} else {
			// get flag to know if new event is added or previous event is
			// edited( ie view new or edit dialog)
			addOrEdit = intent.getIntExtra(AddEditEvent.ADD_OR_EDIT, 0);

			// set master date
			my_doAllStuff(intent.getIntExtra(MONTHDAY, 26),
					intent.getIntExtra(MONTH, 1),
					intent.getIntExtra(YEAR, 2012));

			// for edit event
			if (addOrEdit == 1) {

				// Only edit mode reads the stored event fields. Add mode keeps the blank views and
				// the default repeat setting.
				repeatIntervalPosition = intent.getIntExtra(
						REPEAT_INTERVAL_POSITION, 0);

				my_setEditTextAndCheckBox(intent.getStringExtra(DESC),
						intent.getIntExtra(ALARM, 0) == 1);
				send_msg_or_not = intent
						.getIntExtra(AddEditEvent.SEND_MSG_OR_NOT, 0);

				send_contact_number = intent
						.getStringExtra(AddEditEvent.CONTACT_NUM);
				// The caller sends the week days as a bit mask, which my_getFromWeekDaysFlag
				// expands into one 0/1 entry per day.
				weekButtonStatus = my_getFromWeekDaysFlag(intent
						.getIntExtra(WEEK_DAYS_FLAG, 0));

				my_setTimePickerDialog(intent.getIntExtra(HOUR, 0),
						intent.getIntExtra(MINUTE, 0));

			} else if (addOrEdit == 0) {
				repeatIntervalPosition = 0;
			}
		}

		// The accelerometer listener exists only in edit mode. onPause and onResume use the same
		// test before touching mSensorManager, because in add mode it stays null.
		if (addOrEdit == 1) {// add for delete in edit mode only
			// shake the tablet
			mSensorListener = new ShakeEventListener(this);
			mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
			// register event listener(value is mSensorListener) by
			// mSensorManager
			mSensorManager.registerListener(mSensorListener,
					mSensorManager
							.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_UI);

			// to delete event just shake the tablet
			mSensorListener.setOnShakeListener(new ShakeEventListener.OnShakeListener() {

				@Override
				public void onShake() {
					((Vibrator) AddEditEvent.this
							.getSystemService(Context.VIBRATOR_SERVICE))
							.vibrate(300);
					// A shake only opens the confirmation dialog, so the event is never deleted
					// without the user choosing Yes.
					my_onDeleteBtnClick();
				}
			});
		}

		my_setRepeatAlarmTextView();

		// setting actionbar
		actionBar = (my_ActionBar) findViewById(R.id.actionbar_aee);
		my_addActionBar();

		tv_date.setOnClickListener(new my_Click());

		// for message sending layout and codes

		imagevw_send_message.setOnClickListener(new my_Click());
		// Show repeat Alarm Dialog
		imageview_repeatalarm.setOnClickListener(new my_Click());

		my_setSendMessageIcon();

		// get intent regarding which dialog to display initially if required
		int Dialog_to_start = intent.getIntExtra(DIRECTLY_START_SMS_DIALOG,
				NO_INITIAL_DIALOG);
		// The extra holds a dialog id, such as MESSAGE_SEND_DIALOG_ID, to open right away. Without
		// it the screen starts with no dialog.
		if (NO_INITIAL_DIALOG != Dialog_to_start)
			showDialog(Dialog_to_start);

	}

	@Override
	public void onSaveInstanceState(Bundle saveinstanceState) {
		super.onSaveInstanceState(saveinstanceState);

		// save repeat Alarm Interval
		saveinstanceState.putInt(REPEAT_INTERVAL_POSITION,
				repeatIntervalPosition);

		// save date
		saveinstanceState.putInt(MONTHDAY, masterTime.monthDay);
		saveinstanceState.putInt(MONTH, masterTime.month);
		saveinstanceState.putInt(YEAR, masterTime.year);

		// save time
		saveinstanceState.putInt(HOUR, tpkr.getCurrentHour());
		saveinstanceState.putInt(MINUTE, tpkr.getCurrentMinute());

		saveinstanceState.putInt(SEND_MSG_OR_NOT, send_msg_or_not);

		saveinstanceState.putString(CONTACT_NUM, send_contact_number);
		saveinstanceState.putInt(ADD_OR_EDIT, addOrEdit);
		saveinstanceState.putIntArray("weekButtonStatus", weekButtonStatus);
	}

	// cancel listener for shake
	@Override
	protected void onPause() {
		// the shake listener exists in edit mode only
		if (1 == addOrEdit)
			mSensorManager.unregisterListener(mSensorListener);
		super.onPause();
	}

	@Override
	// when returning back
	protected void onResume() {
		// the shake listener exists in edit mode only
		if (1 == addOrEdit)
			mSensorManager.registerListener(mSensorListener,
					mSensorManager
							.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_UI);

		// re-apply the current time to refresh the time picker
		tpkr.setCurrentHour(tpkr.getCurrentHour());
		tpkr.setCurrentMinute(tpkr.getCurrentMinute());
		super.onResume();
	}

	/**
	 * Keeps the label in step with repeatIntervalPosition. Any value above 3 is shown as yearly.
	 */
	private void my_setRepeatAlarmTextView() {
		if (repeatIntervalPosition == 0) {
			textview_show_repeatalarm.setText("NO Repeat");
		} else if (repeatIntervalPosition == 1) {
			textview_show_repeatalarm.setText("Every Hour");
		} else if (repeatIntervalPosition == 2) {
			textview_show_repeatalarm.setText("Selected Week Days");
		} else if (repeatIntervalPosition == 3) {
			textview_show_repeatalarm.setText("Every Month");
		} else {
			textview_show_repeatalarm.setText("Every Year");
		}
	}

	/**
	 * The labels and listeners are passed as parallel arrays, so each label's position must match
	 * its listener's.
	 */
	private void my_addActionBar() {
		// if edit event then show delete button
		if (addOrEdit == 1) {
			actionBar.my_addNewButton(new String[] { "save\n", "delete\n",
					"cancel\n" }, new View.OnClickListener[] {
					new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							my_onSaveBtnClick();
						}
					}, new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							my_onDeleteBtnClick();
						}
					}, new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							AddEditEvent.this.setResult(RESULT_CODE_CANCEL);
							AddEditEvent.this.finish();
						}
					} });
		} else {
			// no delete button when adding a new event
			actionBar.my_addNewButton(new String[] { "save\n", "cancel\n" },
					new View.OnClickListener[] {
							new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									my_onSaveBtnClick();
								}
							},
							new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									// just cancel the activity
									AddEditEvent.this
											.setResult(RESULT_CODE_CANCEL);
									AddEditEvent.this.finish();
								}
							} });
		}
	}

	// do all stuff with
	// 1. sets masterTime as per requirement
	// 2. sets values to dialogs

	private void my_doAllStuff(int monthDay, int month, int year) {

		// Time uses a zero-based month, the same convention as DatePickerDialog and the stored
		// extras, so values pass through unchanged.
		masterTime.set(monthDay, month, year);
		// Normalizing rolls out-of-range values into a real date (day 32 of the first month
		// becomes day 1 of the next) and computes weekDay. my_setDate needs weekDay, so
		// normalizing must come first.
		masterTime.normalize(true); // FOR SANITY
		my_setDate(masterTime.monthDay, masterTime.month, masterTime.year);
	}

	// ***************************************************************
	private void my_setSendMessageIcon() {
		if (send_msg_or_not == 1) {

			imagevw_send_message.setImageResource(R.drawable.send_message_glowing);
		} else {
			imagevw_send_message.setImageResource(R.drawable.send_message);
		}
	}

	// *********
	private void my_setDate(int monthDay, int month, int year) {
		// The saved date format choice selects how the date is written. It defaults to format 0
		// when none has been saved.
		tv_date.setText(DiaryPages.my_getDateAsPerFormat(
				shPref_userPref.getInt(DATE_FORMAT, 0), monthDay, month, year)
				+ ", " + DiaryPages.my_getWeekDay(masterTime.weekDay));
	}

	private void my_setTimePickerDialog(int hour, int min) {
		tpkr.setCurrentHour(hour);
		tpkr.setCurrentMinute(min);
	}

	private void my_setEditTextAndCheckBox(String desc, boolean tf) {
		edtxt.setText(desc);
		chkbx.setChecked(tf);
	}

	// //////////////////////////////////************************************************
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// add menu item for calendar
		menu.add(Menu.FIRST + 3, Menu.FIRST + 3, Menu.FIRST + 3, "Go To Date");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retval = false;
		switch (item.getItemId()) {
		case Menu.FIRST + 3:
			my_startCalendar();
			retval = true;
			break;
		}
		return retval;
	}

	private void my_startCalendar() {
		Intent intent;
		intent = new Intent(AddEditEvent.this, calendarActivity.class);
		startActivityForResult(intent, REQUEST_CODE_CALENDAR);
	}

	// ////////////*************************************************************************
	// *****************************************************
	// on click save button (Add Event -> Save Event OR Edit Event-> Save Event
	// Changes
	private void my_onSaveBtnClick() {
		// The launch intent is reused as the result, so these extras overwrite the values it
		// arrived with.
		intent.putExtra(MONTHDAY, masterTime.monthDay);
		intent.putExtra(MONTH, masterTime.month);
		intent.putExtra(YEAR, masterTime.year);

		intent.putExtra(HOUR, tpkr.getCurrentHour());
		intent.putExtra(MINUTE, tpkr.getCurrentMinute());

		intent.putExtra(DESC, edtxt.getText().toString());
		intent.putExtra(ALARM, (chkbx.isChecked()) ? 1 : 0);

		intent.putExtra(AddEditEvent.CONTACT_NUM, send_contact_number);
		intent.putExtra(AddEditEvent.SEND_MSG_OR_NOT, send_msg_or_not);

		// repeat alarm stuff
		intent.putExtra(REPEAT_INTERVAL_POSITION, repeatIntervalPosition);
		intent.putExtra(WEEK_DAYS_FLAG, my_setToWeekDaysFlag());

		// as if new events is added or event is being edited
		if (addOrEdit == 0)
			setResult(RESULT_CODE_ADD_SAVE, intent);
		else
			setResult(RESULT_CODE_EDIT_SAVE, intent);
		// Add saves return RESULT_CODE_ADD_SAVE and edit saves return RESULT_CODE_EDIT_SAVE. The
		// caller tells the two apart by this code alone.
		finish();
	}

	/**
	 * Packs the seven 0/1 day entries into one int, with bit i for day i (0 is Sunday). For
	 * example, Sunday plus Tuesday gives 1 + 4 = 5.
	 */
	private int my_setToWeekDaysFlag() {

		int flag = 0;
		for (int i = 0; i < 7; i++) {
			if (weekButtonStatus[i] == 1)
				flag |= (int) Math.pow(2, i); // set bit to 1
		}

		return flag;
	}

	/**
	 * Reverse of my_setToWeekDaysFlag. For example, 5 gives {1,0,1,0,0,0,0}, and bits above 6 are
	 * ignored.
	 */
	private int[] my_getFromWeekDaysFlag(int flag) {

		int[] weekDaysStatus = new int[7];

		for (int i = 0; i < 7; i++) {
			int weekDayValue = (int) Math.pow(2, i);

			if ((flag & weekDayValue) == 0) // bit not set
				weekDaysStatus[i] = 0;
			else
				// bit set
				weekDaysStatus[i] = 1;
		}
		return weekDaysStatus;
	}

	// *********************************
	// on click delete button
	private void my_onDeleteBtnClick() {
		// show dialog to confirm delete; delete only if confirmed
		showDialog(DELETE_DIALOG_ID);

	}

	// //////////////////////******************************************************************
	// /
	private void my_pickContact() {
		// The picked contact comes back in onActivityResult under CONTACT_PICKER_RESULT.
		Intent intent = new Intent(Intent.ACTION_PICK,
				ContactsContract.Contacts.CONTENT_URI);
		// just start the activity an continue with the parent
		startActivityForResult(intent, CONTACT_PICKER_RESULT);
	}

	// ************************************************************************
	// ***********************************************************************

	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent intent) {
		// A RESULT_OK reply is handled only for the contact picker. A calendar reply with
		// RESULT_OK matches no case here, so calendar dates arrive only through the other result
		// codes below.
		if (resultCode == RESULT_OK) { // result intent set OK when data got
										// successfully

			// PICK CONTACT
			switch (reqCode) {
			case CONTACT_PICKER_RESULT:
				Uri result = intent.getData();
				// The last segment of the picked contact URI is the contact id, which is matched
				// against the phone table's CONTACT_ID.
				String id = result.getLastPathSegment();
				Cursor c = getContentResolver().query(
						ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						null,
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID
								+ "=?", new String[] { id }, null);

				// When a contact has several numbers, only the first row returned is used. A
				// contact with no phone number leaves the stored number unchanged.
				if (c.moveToFirst()) {
					int phoneIdx = c
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

					// The field shows it as "name <number>"; the number is stored only by the
					// dialog's OK, so Cancel keeps the one the event had.
					String picked_contact_number = c.getString(phoneIdx);
					int nameIdx = c
							.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
					String send_contact_name = c.getString(nameIdx);

					send_message_dialog_edtxt.setText(send_contact_name + " <"
							+ picked_contact_number + ">");
				}
				c.close();
				break;

			}
		} else if (reqCode == REQUEST_CODE_CALENDAR && resultCode != RESULT_CANCELED) {
			// from calender

			if (intent != null) {
				// FROM INTENT
				my_doAllStuff(
						intent.getIntExtra(MONTHDAY, masterTime.monthDay),
						intent.getIntExtra(MONTH, masterTime.month),
						intent.getIntExtra(YEAR, masterTime.year));
			} else {
				// date packed into the result code
				int year = resultCode % 10000;
				// The result code packs the date as day and month digits followed by a four-digit
				// year, so no intent is needed. For example, (26*100 + 1)*10000 + 2012 = 26012012
				// gives year 2012, month 1 and day 26.
				resultCode /= 10000;
				int month = resultCode % 100;
				int monthDay = (resultCode / 100) % 100;
				my_doAllStuff(monthDay, month, year);
			}
		}

	}

	// **********************************************************************
	// Create New Dialog here
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog d = null;

		// The picker opens at today's date, not at the event's current date.
		if (id == DATE_PICKER_DIALOG_ID) {
			// create date picker dialog for clicking textview date
			Time tt = new Time();
			tt.setToNow();

			DatePickerDialog.OnDateSetListener dateSet = new my_DateSet();

			DatePickerDialog dpg = new DatePickerDialog(this, dateSet,
					tt.year, tt.month, tt.monthDay);
			d = dpg;

		}

		else if (id == MESSAGE_SEND_DIALOG_ID) {
			d = new Dialog(this);
			Window window = d.getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
					WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
			d.setTitle("MESSAGE DIALOG");
			d.setContentView(R.layout.send_message_dialog_view);

			send_message_dialog_edtxt = (EditText) d
					.findViewById(R.id.edt1_contact_id_smd);
			send_message_imagevw_browse_contact = (ImageView) d
					.findViewById(R.id.iv1_find_smd);
			send_message_dialog_chkbx = (CheckBox) d
					.findViewById(R.id.chk1_msd);

			send_message_dialog_cancel = (Button) d
					.findViewById(R.id.btncancel_contact_id_smd);
			send_message_dialog_ok = (Button) d
					.findViewById(R.id.btnok_contact_id_smd);

			// onclick for buttons
			send_message_imagevw_browse_contact
					.setOnClickListener(new my_Click());
			send_message_dialog_cancel.setOnClickListener(new my_Click());
			send_message_dialog_ok.setOnClickListener(new my_Click());

			// onPrepare dialog is called then
		} else if (id == SET_REPEAT_ALARM_DIALOG_ID) {
			// show Repeat Alarm Dialog
			final Dialog repeat_dg = new Dialog(this);
			repeat_dg.setCancelable(true);
			repeat_dg.setTitle("Repeat Alarm");
			repeat_dg.setContentView(R.layout.my_repeatalarm_dialog);
			repeat_dg.setCanceledOnTouchOutside(true);
			final LinearLayout ll_repeatAlarm_week1 = (LinearLayout) repeat_dg
					.findViewById(R.id.ll_setrepeatalarm_week1_aee);
			final LinearLayout ll_repeatAlarm_week2 = (LinearLayout) repeat_dg
					.findViewById(R.id.ll_setrepeatalarm_week2_aee);

			Button btn_ok = (Button) repeat_dg.findViewById(R.id.btn_alarmOk);
			Button btn_cancel = (Button) repeat_dg
					.findViewById(R.id.btn_alarmcancel);

			final RadioGroup rg_repeatInterval = (RadioGroup) repeat_dg
					.findViewById(R.id.rg_repeatalarm_aee);
			rg_repeatInterval
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							// show weeks days when user selects week option in
							// repeat Dialog
							if ((group.getCheckedRadioButtonId() == R.id.rb_repeatalarm_week_aee)) {
								ll_repeatAlarm_week1.setVisibility(View.VISIBLE);
								ll_repeatAlarm_week2.setVisibility(View.VISIBLE);
							} else {
								ll_repeatAlarm_week1.setVisibility(View.GONE);
								ll_repeatAlarm_week2.setVisibility(View.GONE);
							}

						}
					});

			// call onclickListener while pressding positive button (OK button)

			btn_ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// get id of radio button selected in repeat dialog

					int id = rg_repeatInterval.getCheckedRadioButtonId();

					// When no matching button is checked, including when getCheckedRadioButtonId
					// returns -1, the last branch picks yearly repeat.
					if (id == R.id.rb_norepeatalarm_aee) {
						repeatIntervalPosition = 0;
						textview_show_repeatalarm.setText("No Repeat");
					} else if (id == R.id.rb_repeatalarm_hour_aee) {
						repeatIntervalPosition = 1;
						textview_show_repeatalarm.setText("Every Hour");
					} else if (id == R.id.rb_repeatalarm_week_aee) {
						repeatIntervalPosition = 2;
						textview_show_repeatalarm
								.setText("Selected Week Days");
					} else if (id == R.id.rb_repeatalarm_month_aee) {
						repeatIntervalPosition = 3;
						textview_show_repeatalarm.setText("Every Month");
					} else {
						repeatIntervalPosition = 4;
						textview_show_repeatalarm.setText("Every Year");
					}
					// remove dialog when clicking onebutton
					dismissDialog(SET_REPEAT_ALARM_DIALOG_ID);
					// keep the week days tapped in the dialog
					weekButtonStatus = repeatAlarmDialog_weekButtonStatus;
					// Week day choices count only for weekly repeat. Clearing them otherwise keeps
					// a stale mask out of the saved WEEK_DAYS_FLAG.
					if (repeatIntervalPosition != 2) {
						// clear week day selection
						for (int i = 0; i < 7; i++) {
							weekButtonStatus[i] = 0;
						}
					}
				}

			});

			btn_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// just remove dialog only
					dismissDialog(SET_REPEAT_ALARM_DIALOG_ID);
				}

			});

			// a dialog rebuilt after recreation gets no onPrepareDialog: start from the kept days
			repeatAlarmDialog_weekButtonStatus = weekButtonStatus.clone();
			// setOnClickListener for 7 iamge views of repeat week days
			repeatAlarmDialog_weekButtons[0] = (ImageView) repeat_dg
					.findViewById(R.id.iv_sunday_aee);
			repeatAlarmDialog_weekButtons[0]
					.setOnClickListener(new my_ClickForWeekButtons(0));

			repeatAlarmDialog_weekButtons[1] = (ImageView) repeat_dg
					.findViewById(R.id.iv_monday_aee);
			repeatAlarmDialog_weekButtons[1]
					.setOnClickListener(new my_ClickForWeekButtons(1));

			repeatAlarmDialog_weekButtons[2] = (ImageView) repeat_dg
					.findViewById(R.id.iv_tuesday_aee);
			repeatAlarmDialog_weekButtons[2]
					.setOnClickListener(new my_ClickForWeekButtons(2));

			repeatAlarmDialog_weekButtons[3] = (ImageView) repeat_dg
					.findViewById(R.id.iv_wednesday_aee);
			repeatAlarmDialog_weekButtons[3]
					.setOnClickListener(new my_ClickForWeekButtons(3));

			repeatAlarmDialog_weekButtons[4] = (ImageView) repeat_dg
					.findViewById(R.id.iv_thursday_aee);
			repeatAlarmDialog_weekButtons[4]
					.setOnClickListener(new my_ClickForWeekButtons(4));

			repeatAlarmDialog_weekButtons[5] = (ImageView) repeat_dg
					.findViewById(R.id.iv_friday_aee);
			repeatAlarmDialog_weekButtons[5]
					.setOnClickListener(new my_ClickForWeekButtons(5));

			repeatAlarmDialog_weekButtons[6] = (ImageView) repeat_dg
					.findViewById(R.id.iv_saturday_aee);
			repeatAlarmDialog_weekButtons[6]
					.setOnClickListener(new my_ClickForWeekButtons(6));
			d = repeat_dg;
		}

		// else show just simply dialog
		else if (id == DELETE_DIALOG_ID) {

			AlertDialog.Builder ad = new AlertDialog.Builder(this);
			ad.setTitle("Delete Event");
			ad.setMessage("Are you sure?");
			ad.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// remove event and go back to diary page activity
					AddEditEvent.this.setResult(RESULT_CODE_DELETE, intent);
					AddEditEvent.this.finish();
				}

			});

			// cancel deleting event for pressing NO
			ad.setNegativeButton("No", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// do nothing
				}

			});

			d = ad.create();
		}

		else
			d = super.onCreateDialog(id);

		return d;
	}

	// ////////////********************************************************************************
	// *******************************************************************************************
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {

		if (id == MESSAGE_SEND_DIALOG_ID) {
			// check for any phone no in send_contact_number and if so write it
			if (send_contact_number != null) {

				// write the name of contact
				Cursor c = getContentResolver()
						.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
								null, null, null, null);
				// Every phone row is scanned for an exact string match on the stored number. The
				// first match supplies the display name, and without a match the field shows the
				// raw number.
				boolean flag = false; // true if number found in contact list
										// else false
				String send_contact_name = null;
				if (c.moveToFirst()) {
					do {
						int phoneNumberIndex = c
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER); // Get
																								// (Number)
						String phoneNumber = c.getString(phoneNumberIndex);

						if (phoneNumber.equals(send_contact_number)) {

							int phoneNameIndex = c
									.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME); // get
																									// contact
																									// name
							send_contact_name = c.getString(phoneNameIndex);
							flag = true;
							break;
						}

					} while (c.moveToNext());

				}
				c.close();
				if (flag == true)
					send_message_dialog_edtxt.setText(send_contact_name + " <"
							+ send_contact_number + ">");
				else
					send_message_dialog_edtxt.setText(send_contact_number);
			}
			// write send_msg_or_not in checkbox
			if (send_msg_or_not == 1) {
				send_message_dialog_chkbx.setChecked(true);
			} else {
				send_message_dialog_chkbx.setChecked(false);
			}
		} else if (id == SET_REPEAT_ALARM_DIALOG_ID) {

			RadioGroup group = (RadioGroup) dialog
					.findViewById(R.id.rg_repeatalarm_aee);
			// set repeatintervalPostion in repeat RadioButton when dialog is
			// shown
			if (repeatIntervalPosition == 0) {
				RadioButton rb = (RadioButton) dialog
						.findViewById(R.id.rb_norepeatalarm_aee);
				// select radiobutton
				rb.setChecked(true);
			} else if (repeatIntervalPosition == 1) {
				RadioButton rb = (RadioButton) dialog
						.findViewById(R.id.rb_repeatalarm_hour_aee);
				rb.setChecked(true);
			} else if (repeatIntervalPosition == 2) {
				RadioButton rb = (RadioButton) dialog
						.findViewById(R.id.rb_repeatalarm_week_aee);
				rb.setChecked(true);
			} else if (repeatIntervalPosition == 3) {
				RadioButton rb = (RadioButton) dialog
						.findViewById(R.id.rb_repeatalarm_month_aee);
				rb.setChecked(true);
			} else if (repeatIntervalPosition == 4) {
				RadioButton rb = (RadioButton) dialog
						.findViewById(R.id.rb_repeatalarm_year_aee);
				rb.setChecked(true);
			}

			// The dialog's taps change a copy of the week days, which only OK keeps, so Cancel
			// leaves them as they were; each show starts again from the kept days.
			repeatAlarmDialog_weekButtonStatus = weekButtonStatus.clone();
			// now set imagebutton background to off and clicked on above
			// stuff.
			int offAndOnImageViewsIds[] = new int[] { R.drawable.dayback,
					R.drawable.dayredback };
			// repeatAlarmDialog_weekButtonStatus entries index this two-element array, so each must
			// stay 0 or 1.
			repeatAlarmDialog_weekButtons[0]
					.setBackgroundResource(offAndOnImageViewsIds[repeatAlarmDialog_weekButtonStatus[0]]);
			repeatAlarmDialog_weekButtons[1]
					.setBackgroundResource(offAndOnImageViewsIds[repeatAlarmDialog_weekButtonStatus[1]]);
			repeatAlarmDialog_weekButtons[2]
					.setBackgroundResource(offAndOnImageViewsIds[repeatAlarmDialog_weekButtonStatus[2]]);

			repeatAlarmDialog_weekButtons[3]
					.setBackgroundResource(offAndOnImageViewsIds[repeatAlarmDialog_weekButtonStatus[3]]);
			repeatAlarmDialog_weekButtons[4]
					.setBackgroundResource(offAndOnImageViewsIds[repeatAlarmDialog_weekButtonStatus[4]]);
			repeatAlarmDialog_weekButtons[5]
					.setBackgroundResource(offAndOnImageViewsIds[repeatAlarmDialog_weekButtonStatus[5]]);

			repeatAlarmDialog_weekButtons[6]
					.setBackgroundResource(offAndOnImageViewsIds[repeatAlarmDialog_weekButtonStatus[6]]);

			// if repeatIntervalPosition=2 then make week linearayout visible
			// else invisible as default
			LinearLayout ll_repeatAlarm_week1;
			LinearLayout ll_repeatAlarm_week2;
			if (repeatIntervalPosition == 2) {
				ll_repeatAlarm_week1 = (LinearLayout) dialog
						.findViewById(R.id.ll_setrepeatalarm_week1_aee);
				ll_repeatAlarm_week1.setVisibility(View.VISIBLE);
				ll_repeatAlarm_week2 = (LinearLayout) dialog
						.findViewById(R.id.ll_setrepeatalarm_week2_aee);
				ll_repeatAlarm_week2.setVisibility(View.VISIBLE);
			}

			else {
				// if repeat week option is not selected, then make that
				// invisible
				ll_repeatAlarm_week1 = (LinearLayout) dialog
						.findViewById(R.id.ll_setrepeatalarm_week1_aee);
				ll_repeatAlarm_week1.setVisibility(View.GONE);
				ll_repeatAlarm_week2 = (LinearLayout) dialog
						.findViewById(R.id.ll_setrepeatalarm_week2_aee);
				ll_repeatAlarm_week2.setVisibility(View.GONE);
			}
		}
		super.onPrepareDialog(id, dialog);
	}

	// ************************************************************************
	// onclick listener of tabs and button
	private class my_Click implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// One listener serves the main screen and the message dialog's views. The dialog's
			// view fields stay null until that dialog is first created, so they match nothing
			// before then.
			if (tv_date == v) {
				my_startCalendar();
			} else if (imagevw_send_message == v) {
				showDialog(MESSAGE_SEND_DIALOG_ID);
			} else if (imageview_repeatalarm == v) {
				showDialog(SET_REPEAT_ALARM_DIALOG_ID);// show Repeat Alarm
														// Dialog
			}

			else if (send_message_imagevw_browse_contact == v) {
				my_pickContact();
			} else if (send_message_dialog_cancel == v) {
				dismissDialog(MESSAGE_SEND_DIALOG_ID);
			} else if (send_message_dialog_ok == v) {
				// A typed entry becomes the stored number. The "name <number>" form that the
				// picker and onPrepareDialog write stands for its number.
				String entry = send_message_dialog_edtxt.getText().toString();
				if (entry.endsWith(">") && entry.lastIndexOf(" <") != -1)
					entry = entry.substring(entry.lastIndexOf(" <") + 2, entry.length() - 1);
				// an empty entry has no number to send to, so nothing changes
				if (entry.length() == 0)
					Toast.makeText(getApplicationContext(), "Invalid Entry ",
							Toast.LENGTH_SHORT).show();
				else {
					send_contact_number = entry;
					if (send_message_dialog_chkbx.isChecked()) {
						send_msg_or_not = 1;
					} else {
						send_msg_or_not = 0;
					}
					my_setSendMessageIcon();
				}

				dismissDialog(MESSAGE_SEND_DIALOG_ID);

			}
		}
	}

	/**
	 * Toggles one week day in repeatAlarmDialog_weekButtonStatus and shows its on or off
	 * background. index is 0 for Sunday through 6 for Saturday.
	 */
	private class my_ClickForWeekButtons implements View.OnClickListener {

		int index; // index of the week day

		public my_ClickForWeekButtons(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			// toggle the selection of this week day
			repeatAlarmDialog_weekButtonStatus[index] += 1;
			// Together with the increment above, this flips the entry between 0 and 1, keeping it
			// a valid index for the drawable pair in onPrepareDialog.
			repeatAlarmDialog_weekButtonStatus[index] %= 2;

			// set imageViews drawables
			if (repeatAlarmDialog_weekButtonStatus[index] == 0)
				v.setBackgroundResource(R.drawable.dayback); // set button to
																// white
			else
				v.setBackgroundResource(R.drawable.dayredback); // set button
																// to red
		}

	}

	private class my_DateSet implements DatePickerDialog.OnDateSetListener {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// monthOfYear is zero-based, matching Time, so it is passed on as is.
			my_doAllStuff(dayOfMonth, monthOfYear, year);
		}
	}
}
