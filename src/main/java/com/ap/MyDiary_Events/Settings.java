/*
 * Shows a list of settings built from the Titles and Descriptions string arrays and opens a
 * managed dialog for each of the first six rows: date format, speaking language, sensor
 * sensitivity, password, auto deletion and backup/restore. The settings dialogs write their choice
 * at once into one private SharedPreferences file through a single shared editor. Stored values
 * are read back in onPrepareDialog so each dialog opens showing the saved state. Dialogs are built
 * once per ID in onCreateDialog and refreshed before every showing, so the views they contain are
 * kept in fields for onPrepareDialog and the button handlers. The password dialog switches between
 * setting a new password and checking the current one through the save_pwd_or_not flag. The backup
 * dialog passes its choice to MyServiceForBackup as intent extras.
 */
package com.ap.MyDiary_Events;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

public class Settings extends ListActivity implements TextToSpeech.OnInitListener {
// To shared my preferences
	private SharedPreferences shPref_userPref;
	/**
	 * Created once in onCreate and reused by every handler; each put is followed by commit, so the
	 * value is written before the next line runs.
	 */
	private SharedPreferences.Editor editor_userPref;

	/**
	 * Stored as an int; checks compare it with 1, so any other value, including the default 0,
	 * reads as disabled.
	 */
	public static final String ENABLE_PASSWORD = "enable_password";
	public static final String PASSWORD_NAME = "password_userPassword";
	public static final String CHANGE_PASSWORD_DIALOG = "change password dialog";
	public static final String CONTENT_RESTORE_BACKUP = "restore backup dialog";
	/**
	 * Stored as an int, 1 or 0, written by the auto-deletion checkbox as soon as it is toggled.
	 */
	public static final String AUTO_DELETE_OR_NOT = "auto_delete_or_not";
	/**
	 * Extra keys on the intent that starts MyServiceForBackup; the OK handler sets the first to 0
	 * or 1 and the second to 0, 1 or 2.
	 */
	public static final String BACKUP_OR_RESTORE = "backupOrRestore";
	public static final String DIARY_EVENT_OR_BOTH = "diaryEventOrBoth";
	/**
	 * Holds the list position picked in the speaking-language dialog, an index into languages.
	 */
	public static final String SPEAKING_LANGUAGE = "LANGUAGE";
	public static final String SENSOR_SENSITIVITY = "sensor_sensitivity";
	/**
	 * Holds the position picked in the themes list, not the theme's text.
	 */
	public static final String KEY_THEME = "THEMES";

	public static final String USER_CHOOSEN_SECURITY_QUESTION_PREFERENCES = "securityQuestion";
	/**
	 * Saved next to the question text so onPrepareDialog can restore the spinner by position.
	 */
	public static final String USER_POSITION_OF_SECURITY_QUESTION = "pos_SecurityQuestion";
	public static final String USER_ANSWER_OF_SECURITY_QUESTION_PREFERENCES = "answerOfSecurityQuestion";
	public static final String USER_EMAIL_ID_SHARED_PREFERENCES = "userEmailId";

	private static final String USER_SHARED_PREFERENCES = "usersharedpreferences";

	/**
	 * Fallback for reading PASSWORD_NAME; onPrepareDialog compares the stored value with an empty
	 * string to choose between set-new and check-current modes.
	 */
	private static final String DEFAULT_PASSWORD = "";
	public static final int DEFAULT_AUTO_DELETE_OR_NOT = 0;
	public static final int DEFAULT_SPEAKING_LANGUAGE = 0;
	/**
	 * Used both as the seek bar's starting progress and its label when nothing is stored.
	 */
	public static final int DEFAULT_SENSOR_SENSITIVITY = 5;
	/**
	 * Row checked in the date-format list when no choice is stored.
	 */
	public static final int DEFAULT_DATE_FORMAT = 0;

	private Spinner sp_restore_backup;
	private Button btn_dialog_changePwd, btn1_dialog_changePwd, btn_change_pwd;
	private EditText edt0_dialog_changePwd;
	private EditText edt1_dialog_changePwd;
	private EditText edt2_dialog_changePwd;
	private EditText edt3_dialog_changePwd;
	private EditText sendMail;
	private Spinner spinner_changePwd;
	private TextView tv_pwd_recovery, tv_pwd_recov, tv_enable_pwd;
	private CheckBox chkBox, cb_enable_auto_delete, cb_enable_password,
			cb_backup_diary, cb_backup_event;
	private Spinner sp;
	private static final String TEXT_SIZE = "size";
	private static final String TEXT_COLOR_POSITION = "textColorPosition";
	private static final String DATE_FORMAT = "userSharedPref_dateFormat";

	// Restore/backup dialog
	private my_Dialog dg_rb;

	// For gesture detection
	private static final int SWIPE_MIN_DISTANCE = 20;
	private static final int SWIPE_MAX_OFF_PATH = 15;
	private static final int SWIPE_THRESHOLD_VELOCITY = 5;
	private GestureDetector gestureDetector;
	// Dialog IDs
	private static final int DATE_FORMAT_DIALOG_ID = 1;
	/**
	 * Passed to showDialog; Android calls onCreateDialog once per ID and onPrepareDialog before
	 * every showing of it.
	 */
	private static final int THEMES_DIALOG_ID = 0;
	private static final int CHANGE_PWD_DIALOG_ID = 5;
	private static final int CHANGE_SPK_LANG_ID = 6;
	private static final int CHANGE_SENSOR_SENSITIVITY = 7;
	private static final int PASSWORD_SETTINGS = 8;
	private static final int AUTO_DELETION_ID = 9;
	private static final int RESTORE_BACKUP_DIALOG_ID = 10;
	private static final int RESULTCODE_SETTINGS_CANCEL = 9;
	/**
	 * Passed to setResult; result codes form a separate value space from the dialog IDs, even
	 * where the numbers match.
	 */
	private static final int RESULTCODE_SETTINGS_SAVE = 10;

	// variable declaration for ListView to show dialog list
	private ListView dialog_listView;
	private String[] themes;
	private String[] dateFormats;
	/**
	 * Static, so it holds the array loaded by the most recent onCreate and is null before any.
	 */
	public static String[] languages;

	// variable to define theme when created
	private int theme_when_menu_created;
	private String[] titles;
	private String[] descriptions;
	private Button OkBtn;
	private Button CancelBtn;
	private Resources resources;
	private SeekBar sb_sensor_sensitivity;
	private TextView tv_sensor_sensitivity;
	private ImageView iv_backup_restore_cancel;

	ArrayAdapter<CharSequence> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		shPref_userPref = getSharedPreferences(USER_SHARED_PREFERENCES,
				MODE_PRIVATE);
		editor_userPref = shPref_userPref.edit();

		// Getting resources of Strings.xml file
		resources = this.getResources();
		// Getting titles from strings res.
		titles = resources.getStringArray(R.array.Titles);
		// Getting descriptions from strings res.
		descriptions = resources.getStringArray(R.array.Descriptions);
		// Getting themes from strings res. file..
		themes = resources.getStringArray(R.array.Themes);
		// Getting date formats from strings res. file..
		dateFormats = resources.getStringArray(R.array.DateFormats);
		// Getting speaking languages from strings res. file..
		languages = resources.getStringArray(R.array.Languages);
		// my_Adapter reads titles and descriptions by the same index, so descriptions needs at
		// least as many entries as titles.
		setListAdapter(new my_Adapter(Settings.this, R.layout.newsettings_item,
				titles));

	}

	/**
	 * Required by TextToSpeech.OnInitListener; the reported status is not acted on.
	 */
	@Override
	public void onInit(int status) {

	}

	/**
	 * Fills each row with a title and a description taken from the two arrays by position.
	 */
	class my_Adapter extends ArrayAdapter<String> {
		public my_Adapter(Context context, int textViewResourceId,
				String[] objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			// A recycled row is reused as is; only a missing one is inflated, and its texts are
			// overwritten below either way.
			if (row == null) {
				// We must create a View:
				LayoutInflater inflater = getLayoutInflater();
				row = inflater.inflate(R.layout.newsettings_item, parent, false);
			}
			// Here we use the provided row.
			TextView title = (TextView) row.findViewById(R.id.tv1_title_nstiem);
			TextView description = (TextView) row
					.findViewById(R.id.tv2_desc_nstitem);
			// Reads the activity's arrays directly rather than the adapter's items, so both arrays
			// must line up by position.
			title.setText(titles[position]);
			description.setText(descriptions[position]);
			return row;
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Positions 0 to 5 each map to one dialog ID; any other position does nothing.
		if (position == 0) {
			showDialog(DATE_FORMAT_DIALOG_ID);
		} else if (position == 1) {
			showDialog(CHANGE_SPK_LANG_ID);
		} else if (position == 2) {
			showDialog(CHANGE_SENSOR_SENSITIVITY);
		} else if (position == 3) {
			showDialog(CHANGE_PWD_DIALOG_ID);
		} else if (position == 4) {
			showDialog(AUTO_DELETION_ID);
		} else if (position == 5) {
			showDialog(RESTORE_BACKUP_DIALOG_ID);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// A default dialog is created for every ID; the backup branch swaps in dg_rb before
		// returning.
		my_Dialog dg = new my_Dialog(this, "title", CHANGE_PASSWORD_DIALOG,
				Color.RED);
		dg.setCancelable(true);
		dg.setCanceledOnTouchOutside(true);
		// The password views are looked up in dg as constructed with CHANGE_PASSWORD_DIALOG, while
		// the other branches set their own content view.
		if (id == CHANGE_PWD_DIALOG_ID) {
			// For getting reference from change_pwd_dialog.xml
			edt0_dialog_changePwd = (EditText) dg.findViewById(R.id.edtxt0_cpd);
			edt1_dialog_changePwd = (EditText) dg.findViewById(R.id.edtxt1_cpd);
			edt2_dialog_changePwd = (EditText) dg.findViewById(R.id.edtxt2_cpd);
			spinner_changePwd = (Spinner) dg.findViewById(R.id.spin_cpd);
			tv_pwd_recov = (TextView) dg.findViewById(R.id.tv_pass_recov_cpd);
			btn_dialog_changePwd = (Button) dg.findViewById(R.id.btn_cpd);
			edt3_dialog_changePwd = (EditText) dg.findViewById(R.id.secu_ans_cpd);
			cb_enable_password = (CheckBox) dg.findViewById(R.id.enable_pwd);
			btn_change_pwd = (Button) dg.findViewById(R.id.changepwd);
			tv_pwd_recovery = (TextView) dg.findViewById(R.id.pwdrecovery);

			// For ArrayAdapter Of Spinner of change_pwd_dialog.xml
			ArrayAdapter<CharSequence> arrayadapter = ArrayAdapter
					.createFromResource(this, R.array.SecurityQuestions,
							android.R.layout.simple_spinner_item);
			arrayadapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			// Every selection commits both the question text and its position at once, whether or
			// not a password is later saved.
			spinner_changePwd
					.setOnItemSelectedListener(new OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> a, View v,
								int position, long id) {
							String data = a.getItemAtPosition(position)
									.toString();

							editor_userPref.putString(
									USER_CHOOSEN_SECURITY_QUESTION_PREFERENCES,
									data).commit();
							editor_userPref.putInt(
									USER_POSITION_OF_SECURITY_QUESTION,
									position).commit();

						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {

						}
					});

			spinner_changePwd.setAdapter(arrayadapter);
			// One listener class serves both buttons; my_BtnClick tells them apart by comparing
			// the clicked view with the fields.
			btn_change_pwd.setOnClickListener(new my_BtnClick());
			btn_dialog_changePwd.setOnClickListener(new my_BtnClick());
		} else if (id == AUTO_DELETION_ID) {
			// The checkbox's state is set from preferences in onPrepareDialog, not here.
			dg.setContentView(R.layout.autodelete);
			dg.setTitle("Auto Delete Events");

			cb_enable_auto_delete = (CheckBox) dg.findViewById(R.id.cbautodelete);
		} else if (id == RESTORE_BACKUP_DIALOG_ID) {
			// Built with CONTENT_RESTORE_BACKUP as its own dialog, so its views come from dg_rb
			// rather than dg.
			dg_rb = new my_Dialog(this, "Title", CONTENT_RESTORE_BACKUP,
					Color.RED);
			dg_rb.setCancelable(true);
			dg_rb.setCanceledOnTouchOutside(true);
			sp_restore_backup = (Spinner) dg_rb.findViewById(R.id.sp_backup_restore);
			iv_backup_restore_cancel = (ImageView) dg_rb.findViewById(R.id.cancel_backup);
			cb_backup_diary = (CheckBox) dg_rb.findViewById(R.id.diary_backup);
			cb_backup_event = (CheckBox) dg_rb.findViewById(R.id.events_backup);
			Button btn_ok = (Button) dg_rb.findViewById(R.id.ok_backup);
			ArrayAdapter<CharSequence> adapter = ArrayAdapter
					.createFromResource(this, R.array.RestoreBackup,
							android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sp_restore_backup.setAdapter(adapter);
			iv_backup_restore_cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Dismiss
					dismissDialog(RESTORE_BACKUP_DIALOG_ID);
				}
			});

			btn_ok.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent my_intent = new Intent(Settings.this,
							MyServiceForBackup.class);
					// 0 : backup
					// 1 : restore
					int backupOrRestore;
					// For an ArrayAdapter the item ID equals the position, so the first spinner
					// entry sends 0 and any other entry sends 1.
					if (sp_restore_backup.getSelectedItemId() == 0) {
						backupOrRestore = 0;
						my_intent.putExtra(BACKUP_OR_RESTORE, backupOrRestore);
						// For setting the Diary/Event/both
						// 0 : Diary
						// 1 : Event
						// 2 : Both
						if (cb_backup_diary.isChecked() && !cb_backup_event.isChecked()) {
							int diaryEventOrBoth = 0;
							my_intent.putExtra(DIARY_EVENT_OR_BOTH,
									diaryEventOrBoth);
						} else if (cb_backup_event.isChecked() && !cb_backup_diary.isChecked()) {
							int diaryEventOrBoth = 1;
							my_intent.putExtra(DIARY_EVENT_OR_BOTH,
									diaryEventOrBoth);
						} else {
							int diaryEventOrBoth = 2;
							my_intent.putExtra(DIARY_EVENT_OR_BOTH,
									diaryEventOrBoth);
						}
					} else {
						// The restore path sets DIARY_EVENT_OR_BOTH by exactly the same rule as
						// the backup path.
						backupOrRestore = 1;
						my_intent.putExtra(BACKUP_OR_RESTORE, backupOrRestore);
						// For setting the Diary/Event/both
						// 0 : Diary
						// 1 : Event
						// 2 : Both
						if (cb_backup_diary.isChecked() && !cb_backup_event.isChecked()) {
							int diaryEventOrBoth = 0;
							my_intent.putExtra(DIARY_EVENT_OR_BOTH,
									diaryEventOrBoth);
						} else if (cb_backup_event.isChecked() && !cb_backup_diary.isChecked()) {
							int diaryEventOrBoth = 1;
							my_intent.putExtra(DIARY_EVENT_OR_BOTH,
									diaryEventOrBoth);
						} else {
							int diaryEventOrBoth = 2;
							my_intent.putExtra(DIARY_EVENT_OR_BOTH,
									diaryEventOrBoth);
						}
					}

					// Dismiss dialog
					dismissDialog(RESTORE_BACKUP_DIALOG_ID);
					// The dialog is closed first; the service then gets both extras from
					// my_intent.
					startService(my_intent);

				}
			});
			// Returning dg_rb makes it the dialog Android keeps for RESTORE_BACKUP_DIALOG_ID.
			dg = dg_rb;
		} else {
			// Shared layout for the list-style dialogs; dialog_listView is reassigned on each
			// creation, so it points at the most recently created list.
			dg.setContentView(R.layout.dialoglist);
			dialog_listView = (ListView) dg.findViewById(R.id.lv_dlist);

			if (id == THEMES_DIALOG_ID) {

				dg.setTitle("Themes");
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_list_item_checked, themes);

				dialog_listView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						// The clicked position is stored as the theme index, then the dialog
						// closes.
						editor_userPref.putInt(KEY_THEME, position).commit();
						dismissDialog(THEMES_DIALOG_ID);
					}
				});
				dialog_listView.setAdapter(adapter);

			} else if (id == DATE_FORMAT_DIALOG_ID) {
				dg.setTitle("Date Format");
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_list_item_checked, dateFormats);

				dialog_listView.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						// Stores the position as an index into dateFormats; onPrepareDialog checks
						// that row on the next showing.
						editor_userPref.putInt(DATE_FORMAT, position).commit();
						dismissDialog(DATE_FORMAT_DIALOG_ID);
					}

				});
				dialog_listView.setAdapter(adapter);

			} else if (id == CHANGE_SPK_LANG_ID) {
				dg.setTitle("Speaking Language");
				// The adapter is given the application context rather than the activity.
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						getApplicationContext(),
						android.R.layout.simple_list_item_checked, languages);
				dialog_listView
						.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int position, long arg3) {
								editor_userPref.putInt(SPEAKING_LANGUAGE,
										position).commit();
								// the diary that opened Settings speaks in it on return
								setResult(RESULTCODE_SETTINGS_SAVE);
								dismissDialog(CHANGE_SPK_LANG_ID);
							}
						});

				dialog_listView.setAdapter(adapter);

			} else if (id == CHANGE_SENSOR_SENSITIVITY) {
				// Replaces the dialoglist content with the seek bar layout; dialog_listView still
				// refers to the list found before the replacement.
				dg.setContentView(R.layout.seekbar_dialog);
				dg.setTitle("Sensor Sensitivity");

				sb_sensor_sensitivity = (SeekBar) dg.findViewById(R.id.SeekBar01);
				tv_sensor_sensitivity = (TextView) dg.findViewById(R.id.sensorsensitivity);

				// Progress is set before the listener is attached, so the label is filled
				// separately; with nothing stored both show 5.
				sb_sensor_sensitivity.setProgress(shPref_userPref.getInt(
						SENSOR_SENSITIVITY, DEFAULT_SENSOR_SENSITIVITY));
				tv_sensor_sensitivity.setText(""
						+ shPref_userPref.getInt(SENSOR_SENSITIVITY,
								DEFAULT_SENSOR_SENSITIVITY));
				sb_sensor_sensitivity
						.setOnSeekBarChangeListener(new SeekBarPrograss());
			} else if (id == PASSWORD_SETTINGS) {
				dg.setContentView(R.layout.change_pwd_dialog);
				dg.setTitle("Enable/disable password");

				// For getting reference from change_pwd_dialog.xml
				edt0_dialog_changePwd = (EditText) dg.findViewById(R.id.edtxt0_cpd);
				edt1_dialog_changePwd = (EditText) dg.findViewById(R.id.edtxt1_cpd);
				edt2_dialog_changePwd = (EditText) dg.findViewById(R.id.edtxt2_cpd);
				tv_pwd_recovery = (TextView) dg.findViewById(R.id.pwdrecovery);
				edt3_dialog_changePwd = (EditText) dg.findViewById(R.id.secu_ans_cpd);
				cb_enable_password = (CheckBox) dg.findViewById(R.id.enable_pwd);
				btn1_dialog_changePwd.setOnClickListener(new my_BtnClick());

			}
			// Single-choice mode lets setItemChecked in onPrepareDialog mark exactly one row.
			dialog_listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		}
		return dg;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Runs before every showing, so each dialog reflects the stored values even though it was
		// built only once.
		if (id == DATE_FORMAT_DIALOG_ID) {
			// Use the list of this dialog; dialog_listView may belong to another one
			((ListView) dialog.findViewById(R.id.lv_dlist)).setItemChecked(
					shPref_userPref.getInt(DATE_FORMAT, DEFAULT_DATE_FORMAT),
					true);
		} else if (id == CHANGE_PWD_DIALOG_ID) {
			// To make Security Question Spinner selection as per shared
			// preferences saved
			spinner_changePwd
					.setSelection(shPref_userPref.getInt(
							USER_POSITION_OF_SECURITY_QUESTION, 0));
			// To hide the current password box if password is not set
			if (shPref_userPref.getString(PASSWORD_NAME, DEFAULT_PASSWORD)
					.equals("")) {
				// No stored password: only the fields for a new password stay in use, and the
				// Change button is hidden.
				edt0_dialog_changePwd.setVisibility(View.GONE);
				btn_change_pwd.setVisibility(View.GONE);

				// Mode 0 makes the main button run my_savePwd to save a new password.
				save_pwd_or_not = 0;
			} else {
				/* only password edittext box will be visible */
				edt0_dialog_changePwd.setVisibility(View.VISIBLE);
				// Cleared so a password typed on an earlier showing is not shown again.
				edt0_dialog_changePwd.setText("");
				edt1_dialog_changePwd.setVisibility(View.GONE);
				edt2_dialog_changePwd.setVisibility(View.GONE);
				edt3_dialog_changePwd.setVisibility(View.GONE);

				/* other than password edittext box will be InVisible */
				spinner_changePwd.setVisibility(View.GONE);
				tv_pwd_recov.setVisibility(View.GONE);
				tv_pwd_recovery.setText("");
				// a Change hides the box; it shows again for the set password
				cb_enable_password.setVisibility(View.VISIBLE);
				// The Change button is offered only while the lock is enabled.
				if (shPref_userPref.getInt(ENABLE_PASSWORD, 0) == 1) {
					cb_enable_password.setChecked(true);
					btn_change_pwd.setVisibility(View.VISIBLE);
				} else {
					cb_enable_password.setChecked(false);
					btn_change_pwd.setVisibility(View.GONE);
				}

				// Attached after setChecked above, and the button's visibility is set explicitly
				// there, so restoring the stored state does not depend on this listener.
				cb_enable_password
						.setOnCheckedChangeListener(new OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								// With mode 1, ticking shows Change and unticking hides it; in
								// mode 0 it stays hidden.
								if (isChecked && save_pwd_or_not == 1) {
									btn_change_pwd.setVisibility(View.VISIBLE);
								} else {
									btn_change_pwd.setVisibility(View.GONE);
								}
							}
						});
				// Mode 1 makes the main button check the typed current password and store only the
				// enable flag.
				save_pwd_or_not = 1;
			}
		} else if (id == CHANGE_SPK_LANG_ID) {
			((ListView) dialog.findViewById(R.id.lv_dlist)).setItemChecked(
					shPref_userPref.getInt(SPEAKING_LANGUAGE,
							DEFAULT_SPEAKING_LANGUAGE), true);
		} else if (id == CHANGE_SENSOR_SENSITIVITY) {

		} else if (id == PASSWORD_SETTINGS) {

		} else if (id == AUTO_DELETION_ID) {
			// Any stored value other than 1 leaves the box unticked.
			if (shPref_userPref.getInt(AUTO_DELETE_OR_NOT, 0) == 1) {
				cb_enable_auto_delete.setChecked(true);
			} else {
				cb_enable_auto_delete.setChecked(false);
			}
			// Attached after restoring the box; there is no OK button, so each toggle commits,
			// shows a toast and closes the dialog.
			cb_enable_auto_delete
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								Toast.makeText(Settings.this,
										"Auto deletion has been enabled",
										Toast.LENGTH_SHORT).show();
								editor_userPref.putInt(AUTO_DELETE_OR_NOT, 1)
										.commit();
							} else {
								Toast.makeText(Settings.this,
										"Auto deletion has been disabled",
										Toast.LENGTH_SHORT).show();
								editor_userPref.putInt(AUTO_DELETE_OR_NOT, 0)
										.commit();
							}

							dismissDialog(AUTO_DELETION_ID);
						}
					});

		}
		// Called after the per-ID setup, once the dialog's views hold the stored values.
		super.onPrepareDialog(id, dialog);
	}

	/**
	 * Keeps the label in step with the bar while dragging and saves only when the drag ends.
	 */
	public class SeekBarPrograss implements SeekBar.OnSeekBarChangeListener {

		/**
		 * Runs on every step of a drag but does not write preferences.
		 */
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// updating the text view..as per the seekbar progress
			tv_sensor_sensitivity.setText(Integer.toString(progress));

		}

		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		/**
		 * Saved once on release: dragging from 5 to 8 writes 8 a single time, then closes the
		 * dialog.
		 */
		public void onStopTrackingTouch(SeekBar seekBar) {
			// saving sensor sensitivity
			editor_userPref.putInt(SENSOR_SENSITIVITY,
					sb_sensor_sensitivity.getProgress()).commit();
			dismissDialog(CHANGE_SENSOR_SENSITIVITY);
		}
	}

	/**
	 * Checks in order that both new-password boxes exist and are equal, that the password is not
	 * blank and that a security answer is given. Only then are the password, the answer and the
	 * enable flag committed. Each failure shows a toast and leaves the dialog open.
	 */
	private void my_savePwd() {
		if (edt1_dialog_changePwd != null && edt2_dialog_changePwd != null) {
			// Compared before trimming, so "abc" and "abc " count as a mismatch.
			if ((edt1_dialog_changePwd.getText().toString()).equals(edt2_dialog_changePwd
					.getText().toString())) {
				// Only the exact strings "" and " " are rejected here.
				if (edt1_dialog_changePwd.getText().toString().equals("")
						|| edt1_dialog_changePwd.getText().toString()
								.equals(" ")) {
					Toast.makeText(
							this,
							" Password Can't be Blank  \n password not changed ",
							Toast.LENGTH_LONG).show();
				} else {
					if (edt3_dialog_changePwd.getText().toString().equals("")) {
						Toast.makeText(getApplicationContext(),
								"Put Security Answer", Toast.LENGTH_LONG)
								.show();
					} else {
						// Stored trimmed; later checks compare the typed current password with
						// this exact stored value.
						editor_userPref.putString(
								Settings.PASSWORD_NAME,
								edt1_dialog_changePwd.getText().toString()
										.trim()).commit();

						editor_userPref.putString(
								Settings.USER_ANSWER_OF_SECURITY_QUESTION_PREFERENCES,
								edt3_dialog_changePwd.getText().toString()
										.trim()).commit();
						// The enable flag comes from the checkbox's state at the moment of saving.
						editor_userPref.putInt(ENABLE_PASSWORD,
								(cb_enable_password.isChecked() ? 1 : 0))
								.commit();
						Toast.makeText(this,
								"Password Changed Successfully ",
								Toast.LENGTH_LONG).show();
						// Toast password has been enabled
						if (shPref_userPref.getInt(ENABLE_PASSWORD, 0) == 1) {
							Toast.makeText(this, "Password has been enabled",
									Toast.LENGTH_SHORT).show();
						}
						dismissDialog(CHANGE_PWD_DIALOG_ID);
					}
				}

			} else {
				Toast.makeText(
						this,
						"******* MisMatch ************ \n password not changed ",
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, "password not changed ", Toast.LENGTH_LONG)
					.show();
		}

	}

	/**
	 * Mode of the password dialog's main button: 0 saves a new password through my_savePwd, 1
	 * checks the current password and stores the enable flag.
	 */
	private int save_pwd_or_not;

	/**
	 * Handles both the main button and the Change button of the password dialog, chosen by
	 * comparing view references.
	 */
	private class my_BtnClick implements OnClickListener {

		@Override
		public void onClick(View v) {

			// Identity comparison works because the fields hold the exact view instances that were
			// given this listener.
			if (btn_dialog_changePwd == v) {

				if (save_pwd_or_not == 0) {
					my_savePwd();
				} else if (1 == save_pwd_or_not) {

					// Exact match against the stored value; the typed text is not trimmed.
					if (edt0_dialog_changePwd.getText().toString()
							.equals(shPref_userPref.getString(
									Settings.PASSWORD_NAME, ""))) {
						editor_userPref.putInt(Settings.ENABLE_PASSWORD,
										(cb_enable_password.isChecked() ? 1 : 0))
								.commit();
						if (cb_enable_password.isChecked()) {
							Toast.makeText(Settings.this,
									"Password has been enabled",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(Settings.this,
									"Password has been disabled",
									Toast.LENGTH_SHORT).show();
						}

					} else {
						Toast.makeText(Settings.this, "Wrong Password",
								Toast.LENGTH_SHORT).show();
					}
					// Closed whether the password matched or not; a wrong entry changes nothing.
					dismissDialog(CHANGE_PWD_DIALOG_ID);
				}

			} else if (btn_change_pwd == v) {
				// Change is allowed only after the typed current password matches the stored one.
				if (edt0_dialog_changePwd.getText().toString()
						.equals(shPref_userPref.getString(
								Settings.PASSWORD_NAME, ""))) {

					// Showing the managed dialog again runs onPrepareDialog, which restores the
					// check-current layout, so the visibility changes below must come after this
					// call.
					showDialog(CHANGE_PWD_DIALOG_ID);
					edt0_dialog_changePwd.setVisibility(View.GONE);
					edt1_dialog_changePwd.setVisibility(View.VISIBLE);
					edt2_dialog_changePwd.setVisibility(View.VISIBLE);
					edt3_dialog_changePwd.setVisibility(View.VISIBLE);
					spinner_changePwd.setVisibility(View.VISIBLE);
					tv_pwd_recov.setVisibility(View.VISIBLE);
					tv_pwd_recovery.setText("Answer Of Security Question");
					edt1_dialog_changePwd.setText("");
					edt2_dialog_changePwd.setText("");
					// Prefilled with the stored answer; a missing answer gives null, which
					// TextView shows as an empty field.
					edt3_dialog_changePwd.setText(shPref_userPref.getString(
							USER_ANSWER_OF_SECURITY_QUESTION_PREFERENCES,
							null));
					// Switches to mode 0, so the next click on the main button saves a new
					// password.
					save_pwd_or_not = 0;
					btn_change_pwd.setVisibility(View.GONE);
					cb_enable_password.setVisibility(View.GONE);
				} else {
					Toast.makeText(Settings.this, "Wrong Password",
							Toast.LENGTH_SHORT).show();
					// On a wrong password the dialog closes without revealing the new-password
					// fields.
					dismissDialog(CHANGE_PWD_DIALOG_ID);
				}

			}

		}
	}
}
