/*
 * Shows and edits the diary entry for one day, keeping the shown day in masterTime and loading and
 * saving its text through my_db. onCreate wires the views, opens the database, applies the saved
 * font, text colour and page background from shared preferences, and fills the date label and
 * editor for today; onPause and onDestroy write the editor back, and onResume reloads it. A
 * calendar result, a packed result code or the date picker moves masterTime through my_doAllStuff,
 * which normalizes it, relabels the date and reloads the entry. Three chained managed dialogs
 * change style, colour and background, each committing its choice at once, and a shake cycles the
 * background. Text-to-speech is created only after the engine's data check passes.
 */
package com.ap.MyDiary_Events;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.text.format.Time;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import com.ap.MyDiary_Events.ShakeEventListener.OnShakeListener;

/**
 * Registered as the OnInitListener of talker_main, so onInit runs once the engine has finished
 * starting.
 */
public class DiaryPages extends Activity implements OnInitListener {


	/**
	 * Preference key for the stored text colour, an ARGB int written by the colour dialog and read
	 * back by my_setAsPerUserChoice.
	 */
	private static final String TEXT_COLOR_SP = "text color";
	public static final String TEXT_COLOR_POSITION = "textColorPosition";
	public static final String TEXT_STYLE_SP = "text style";
	public static final String CONTENT_VIEW_TEXT_COLOR = "textColor";
	public static final String CONTENT_VIEW_DIARY_PAGE = "diaryPage";
	public static final String CONTENT_VIEW_TEXT_STYLE = "textStyle";
	/**
	 * Preference key for the background index from 0 to 4, shared by the page dialog, the shake
	 * handler and onPrepareDialog.
	 */
	private static final String DIARY_PAGE_SP = "diary page";
	/**
	 * Matches the branches of my_getDateAsPerFormat: indices 0 to 5 plus its final branch.
	 */
	public static final int TOTAL_NUM_DATEFORMAT_CHOICE = 7;
	public static final String DATE_FORMAT = "userSharedPref_dateFormat";
	/**
	 * Name of the shared-preferences file holding every choice this activity reads and writes,
	 * including the speaking language.
	 */
	private static final String USER_SHARED_PREFERENCES = "usersharedpreferences";

	/**
	 * Holds the last font loaded from assets; it is static and public, so it outlives this
	 * instance, and it is assigned only for styles 0 and 1.
	 */
	public static Typeface typeface;
	/**
	 * Managed dialog ids must all differ, since onCreateDialog, showDialog and dismissDialog pick
	 * a dialog by id alone.
	 */
	private static final int TEXT_STYLE_DIALOG_ID = 6;

	private static final int TEXT_COLOR_DIALOG_ID = 5;


	public static final int REQUESTCODE_CHOOSE_PHOTO = 2;

	private static final int DIARY_PAGE_DIALOG_ID = 8;

	private my_DiaryDatabase my_db;

	// text color/text style and diary page options
	private static final int DEFAULT_TEXT_STYLE = 0;

	/**
	 * Used when no colour has been stored yet; it is the same kind of ARGB int the colour dialog
	 * writes.
	 */
	private static final int DEFAULT_TEXT_COLOR = Color.RED;

	/**
	 * Set to 1 only when the TTS data check passes and to 0 otherwise; my_Click reads it before
	 * speaking. Being static, it is shared by every instance.
	 */
	public static int my_say_flag = 0;

	private static final int DEFAULT_DIARY_BACKGROUND = 0;

	private my_ActionBar actionbar;

	private static final int HELP_MSG_DIALOG_ID = 3;

	private static final String YEAR = "year";

	private static final String MONTH = "month";

	private static final String MONTHDAY = "monthDay";

	private EditText edtxt;

	private TextView tv_date;

	private Intent check;

	// date picker dialog
	private static final int DATE_PICKER_DIALOG = 1;

	// request codes for startActivityForResult()
	public static final int REQUESTCODE_SETTINGS = 1;
	/**
	 * Request codes must differ so onActivityResult can tell results apart; ShowEvent is started
	 * with 0, which has no branch there, so its result is ignored.
	 */
	public static final int REQUESTCODE_TTS_CHECK = 3;
	public static final int REQUEST_CODE_CALENDAR = 4;

	/**
	 * Only RESULTCODE_SETTINGS_SAVE makes onActivityResult re-apply preferences and reload the
	 * page.
	 */
	public static final int RESULTCODE_SETTINGS_CANCEL = 9;
	public static final int RESULTCODE_SETTINGS_SAVE = 10;

	/**
	 * The shake handler wraps its index modulo this count, and my_setAsPerUserChoice handles
	 * exactly the indices 0 to 4.
	 */
	private static final int TOTAL_NUM_DIARY_BACKGROUNDS = 5;

	// text to speech
	private ImageView text_to_speech;
	/**
	 * Created only in onActivityResult after a passed data check, so it stays null otherwise;
	 * onDestroy and the settings branch test for null.
	 */
	private TextToSpeech talker_main;

	// shake events
	public static final int SWIPE_THRESHOLD_VELOCITY = 5;
	public static final int SWIPE_MAX_OFF_PATH = 15;
	public static final int SWIPE_MIN_DISTANCE = 20;
	private ShakeEventListener mSensorListener;
	private SensorManager mSensorManager;
	private ImageView img1;
	private ImageView img2;
	private ImageView img3;
	private ImageView img4;
	private ImageView img5;

	public static final String SIZE = "size";
	public static final String HELLO_DIARY = "Hello Diary,";
	public static final String NO_ENOUGH_SPACE_MSG = "NOT ENOUGH SPACE, opened in READ-ONLY mode";

	public static final String HELP_MSG = "\n\n"+ "Touch speaker icon to make diary speak\n\n"
	+ "Touch date for calender\n\n"
	+ "Touch Home to go to home page\n\n"
	+ "Touch customize to customize font style,color and diary background\n\n"
	+ "Touch settings for restore/backup and other options\n\n"
	+ "shake device to change background";
	/**
	 * The day being shown and edited; every load, save, date label and event intent reads it, and
	 * apart from setToNow in onCreate only my_doAllStuff moves it.
	 */
	private Time masterTime;
	private AssetManager am;
	/**
	 * Created once in onCreate; every dialog handler and the shake handler commit through this
	 * same editor.
	 */
	private SharedPreferences settings;
	private Editor editor;


	/**
	 * Steps run in dependency order: am, my_db and settings must exist before
	 * my_setAsPerUserChoice and my_doAllStuff, which read fonts from assets, the entry from the
	 * database and the date format from preferences.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE); // no title bar

		setContentView(R.layout.diarypages);
		actionbar = (my_ActionBar) findViewById(R.id.actionbar_dp);

		// Add action bar items
		my_addActionBar();

		// check text to speech
		check = new Intent();
		// Asks the TTS engine whether its voice data is installed; the answer arrives in
		// onActivityResult under REQUESTCODE_TTS_CHECK and decides whether talker_main is created.
		check.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
		startActivityForResult(check, REQUESTCODE_TTS_CHECK);

		tv_date = (TextView) findViewById(R.id.tv_date_dp);
		edtxt = (EditText) findViewById(R.id.edtxt_dp);
		text_to_speech = (ImageView) findViewById(R.id.iv_textToSpeech_dp);

		tv_date.setOnClickListener(new my_Click());

		am = getResources().getAssets();

		// hide the keyboard when the activity is started; it shows on
		// pressing the edit text
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		text_to_speech.setOnClickListener(new my_Click());

		// get time
		masterTime = new Time();
		// Starts at the current date, which is also passed when opening the database.
		masterTime.setToNow();

		// open database
		my_db = new my_DiaryDatabase(DiaryPages.this);
		my_db.my_openDiaryDatabase(masterTime);

		// load font style/diary background color/font color user settings
		settings = getSharedPreferences(USER_SHARED_PREFERENCES, MODE_PRIVATE);
		editor = settings.edit();

		my_setAsPerUserChoice();

		// normalize inside my_doAllStuff fills in weekDay before the date label is built.
		my_doAllStuff(masterTime.monthDay, masterTime.month, masterTime.year);

		// shake events init
		mSensorListener = new ShakeEventListener(this);
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// Accelerometer updates feed ShakeEventListener, which calls onShake below; onPause
		// removes this registration and onResume adds it again.
		mSensorManager.registerListener(mSensorListener, mSensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_UI);
		mSensorListener.setOnShakeListener(new OnShakeListener() {
			public void onShake() {
				Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);

				v.vibrate(300);

				// Advances the stored background index by one and wraps after the last: with 4
				// stored, (4 + 1) % 5 gives 0. The value is committed before my_setAsPerUserChoice
				// runs, because that method reads only the preferences.
				int currentChoice = (settings
						.getInt(DIARY_PAGE_SP, DEFAULT_DIARY_BACKGROUND) + 1)
						% TOTAL_NUM_DIARY_BACKGROUNDS;

				editor.putInt(DIARY_PAGE_SP, currentChoice).commit();
				my_setAsPerUserChoice();
			}
		});

	}

	// add options to action bar
	private void my_addActionBar() {

		// Four buttons: Home closes this screen, Custom opens the style dialog that leads on to
		// the colour and page dialogs, Settings starts the settings screen for a result, and Help
		// shows the help dialog.
		actionbar.my_addNewButton(new String[] { "Home\n", "Custom..\n",
				"Settings\n", "Help\n" }, new View.OnClickListener[] {
				// home button
				new View.OnClickListener() {
					public void onClick(View v) {
						my_startHome();
					}
				},
				// customize
				new View.OnClickListener() {
					public void onClick(View v) {
						showDialog(TEXT_STYLE_DIALOG_ID);
					}
				},
				// settings
				new View.OnClickListener() {
					public void onClick(View v) {
						my_startSettings();
					}
				},// help button
				new View.OnClickListener() {
					public void onClick(View v) {
						showDialog(HELP_MSG_DIALOG_ID);
					}
				},

		});

	}

	@Override
	protected void onDestroy() {
		// The entry is written before the database is closed below, since the save goes through
		// my_db.
		my_saveContentFromEditText();
		// talker_main is null when the voice-data check failed or has not yet returned.
		if (talker_main != null) {
			talker_main.stop();
			talker_main.shutdown();
		}

		my_db.my_closeDiaryDatabase();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Stops shake callbacks while the screen is not in the foreground, then saves the edits so
		// that leaving the screen keeps them.
		mSensorManager.unregisterListener(mSensorListener);
		my_saveContentFromEditText();

		super.onPause();
	}

	@Override
	protected void onResume() {
		// Re-applies the preferences and reloads the entry for masterTime, so text saved in
		// onPause and settings changed elsewhere show when the screen returns.
		my_setAsPerUserChoice();

		mSensorManager.registerListener(mSensorListener, mSensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_UI);

		my_doAllStuff(masterTime.monthDay, masterTime.month, masterTime.year);
		super.onResume();

	}

	/**
	 * The calendar's answer arrives under REQUEST_CODE_CALENDAR; onPause saves the current entry
	 * before the calendar covers this screen.
	 */
	private void my_startCalendar() {
		Intent intent = new Intent(this, calendarActivity.class);
		startActivityForResult(intent, REQUEST_CODE_CALENDAR);
	}

	/**
	 * Toggles speech: an idle engine speaks the text and drops anything queued, while a call made
	 * during speech stops it instead. talker must be non-null, which is why callers check
	 * my_say_flag first.
	 */
	public static void my_say(String name, TextToSpeech talker) {

		if (talker.isSpeaking() == false) {
			talker.speak(name, TextToSpeech.QUEUE_FLUSH, null);
		} else {
			talker.stop();
		}
	}

	/**
	 * One click handler serves both the date label and the speaker icon, told apart by comparing
	 * the clicked view with the fields.
	 */
	private class my_Click implements android.view.View.OnClickListener {

		public void onClick(View v) {

			if (v == tv_date) {
				my_startCalendar();
			} else if (v == text_to_speech) {
				// my_say_flag is 1 only after a passed check, which is also when talker_main is
				// created.
				if (my_say_flag == 1) {
					my_say(edtxt.getText().toString(), talker_main);
				} else {
					Toast.makeText(getApplicationContext(),
							"Text to speech not supported", Toast.LENGTH_LONG)
							.show();
				}
			}
		}

	}

	/**
	 * Uses the saved format index, 0 when unset, then appends the weekday; the weekday comes from
	 * masterTime rather than the arguments, so masterTime must already be normalized to the same
	 * date. Format 0 for day 2, month 11, year 2011 with weekDay 5 gives "2 Dec, 2011, Fri".
	 */
	private void my_setDate(int day, int month, int year) {

		int choice = settings.getInt(DATE_FORMAT, 0);
		final String date = new StringBuilder()
				.append(my_getDateAsPerFormat(choice, day, month, year))
				.append(", ").append(my_getWeekDay(masterTime.weekDay))
				.toString();
		tv_date.setText(date);

	}

	/**
	 * Replaces the editor text with the stored entry for masterTime's date, so edits not saved
	 * beforehand are overwritten.
	 */
	private void my_setContent() {
		edtxt.setText(my_db.my_getFromDiaryDatabase(masterTime));
	}

	/*
	 * Set Diary page and Text style and Text color as per user preferences
	 */
	private void my_setAsPerUserChoice() {

		// Text color
		int choice_color = settings.getInt(TEXT_COLOR_SP, DEFAULT_TEXT_COLOR);
		// An unset colour falls back to DEFAULT_TEXT_COLOR.
		edtxt.setTextColor(choice_color);

		// Diary page choice
		int choice_diary = settings.getInt(DIARY_PAGE_SP,
				DEFAULT_DIARY_BACKGROUND);

		// Indices 0 to 4 follow the order of the page dialog's choices; any other stored value
		// leaves the current background untouched.
		if (choice_diary == 0) {
			edtxt.setBackgroundResource(R.drawable.diarypage1);
		} else if (1 == choice_diary) {
			edtxt.setBackgroundResource(R.drawable.diarypage2);
		} else if (2 == choice_diary) {
			edtxt.setBackgroundResource(R.drawable.diarypage3);
		} else if (3 == choice_diary) {
			edtxt.setBackgroundResource(R.drawable.diarypage4);
		} else if (4 == choice_diary) {
			edtxt.setBackgroundResource(R.drawable.dialog_background_1);
		}

		// Text style
		int choice_style = settings.getInt(TEXT_STYLE_SP, DEFAULT_TEXT_STYLE);

		// Indices match those the style dialog writes: 0 and 1 load bundled fonts from assets, 2
		// to 5 use built-in typefaces, and any other value keeps the current typeface.
		if (choice_style == 0) {
			typeface = Typeface.createFromAsset(am, "fonts/All Caps.ttf");
			edtxt.setTypeface(typeface);
		} else if (choice_style == 1) {
			typeface = Typeface.createFromAsset(am, "fonts/Alison Regular.ttf");
			edtxt.setTypeface(typeface);
		} else if (choice_style == 2) {
			edtxt.setTypeface(Typeface.DEFAULT_BOLD);
		} else if (choice_style == 3) {
			edtxt.setTypeface(Typeface.MONOSPACE);
		} else if (choice_style == 4) {
			edtxt.setTypeface(Typeface.SANS_SERIF);
		} else if (choice_style == 5) {
			edtxt.setTypeface(Typeface.SERIF);
		}

	}

	/*
	 * save content of edit text
	 */
	private void my_saveContentFromEditText() {

		// database opened read-only: nothing can be saved
		if (1 != my_db.noWrite) {
			// Stores whatever the editor holds, empty text included, as the entry for masterTime's
			// date.
			my_db.my_putInDiaryDatabase(edtxt.getText().toString(), masterTime);
		} else {
			// Shown centred in place of the save, so the user learns the edit was not written.
			Toast toast = Toast.makeText(DiaryPages.this,
					NO_ENOUGH_SPACE_MSG, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER_HORIZONTAL
					| Gravity.CENTER_VERTICAL, 0, 0);
			toast.show();
		}
	}

	private void my_doAllStuff(int day, int month, int year) {

		// Time.set takes a zero-based month; normalize(true) then carries out-of-range fields over
		// and computes weekDay, so day 32 of month 0 becomes 1 Feb. The label and content below
		// both rely on it.
		masterTime.set(day, month, year);
		masterTime.normalize(true);

		my_setDate(masterTime.monthDay, masterTime.month, masterTime.year);
		my_setContent();
	}

	/*
	 * dateFormat = 0, 2 Dec, 2011 dateFormat = 1, Dec 2, 2011
	 * dateFormat = 2, 2.Dec.2011 dateFormat = 3, 2/12/2011 dateFormat = 4,
	 * 2.12.2011 dateFormat = 5, 2-12-2011 otherwise 2-Dec-2011
	 */
	public static String my_getDateAsPerFormat(int dateFormat, int day,
			int month, int year) {

		// Numeric forms print month + 1 because month is zero-based, while word forms go through
		// my_getMonthsInWords; format 4 with day 5, month 0, year 2012 gives "5.1.2012". Any index
		// above 5, or negative, falls to the last form.
		if (dateFormat == 0) {
			return new StringBuilder().append(day).append(" ")
					.append(my_getMonthsInWords(month)).append(", ")
					.append(year).toString();
		} else if (1 == dateFormat) {
			return new StringBuilder().append(my_getMonthsInWords(month))
					.append(" ").append(day).append(", ").append(year)
					.toString();
		} else if (2 == dateFormat) {
			return new StringBuilder().append(day).append(".")
					.append(my_getMonthsInWords(month)).append(".")
					.append(year).toString();
		} else if (3 == dateFormat) {
			return new StringBuilder().append(day).append("/")
					.append(month + 1).append("/").append(year).toString();
		} else if (4 == dateFormat) {
			return new StringBuilder().append(day).append(".")
					.append(month + 1).append(".").append(year).toString();
		} else if (5 == dateFormat) {
			return new StringBuilder().append(day).append("-")
					.append(month + 1).append("-").append(year).toString();
		} else {
			return new StringBuilder().append(day).append("-")
					.append(my_getMonthsInWords(month)).append("-")
					.append(year).toString();
		}
	}

	public static String my_getRandomQuote() {

		// Math.random() lies in [0, 1), so the product truncates to an integer from 0 to 17, each
		// picking one proverb with equal chance.
		final int random = (int) (Math.random() * 18);

		if (random == 0) {
			return "Time and tide wait for no man";
		} else if (1 == random) {
			return "Where there’s a will there’s a way";
		} else if (2 == random) {
			return "All is well that ends well";
		} else if (3 == random) {
			return "A bird in hand is worth two in the bush";
		} else if (4 == random) {
			return "A little knowledge is a dangerous thing";
		} else if (5 == random) {
			return "A stitch in time saves nine";
		} else if (6 == random) {
			return "As you sow, so you reap";
		} else if (7 == random) {
			return "Every cloud has a silver lining";
		} else if (8 == random) {
			return "A thing of beauty is a joy forever";
		} else if (9 == random) {
			return "Beauty lies in the eye of the beholder";
		} else if (10 == random) {
			return "Charity begins at home";
		} else if (11 == random) {
			return "Fortune favors the brave";
		} else if (12 == random) {
			return "Seek and you will find";
		} else if (13 == random) {
			return "Handsome is as handsome does";
		} else if (14 == random) {
			return "Man proposes, God disposes";
		} else if (15 == random) {
			return "Practice makes a man perfect";
		} else if (16 == random) {
			return "Prevention is better than cure";
		} else if (17 == random) {
			return "Speech is silver, silence is golden";
		} else {
			return "Variety is the spice of life";
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Adds ids 1 and 4, which onOptionsItemSelected maps to the calendar and the help dialog.
		menu.add(1, 1, 1, "Go TO Date");
		menu.add(4, 4, 4, "HELP");
		return true;
	}

	// callback when an item is clicked by the user
	public boolean onOptionsItemSelected(MenuItem item) {

		// Each handled id returns true to mark the event consumed; an unknown id returns false so
		// the framework may handle it.
		switch (item.getItemId()) {

		case 0:
			my_saveContentFromEditText();
			break;

		case 1:
			my_startCalendar();
			break;

		case 2:
			my_startShowEvent();
			break;

		case 3:
			my_startSettings();
			break;

		case 4:
			showDialog(HELP_MSG_DIALOG_ID);
			break;

		case 5:
			finish();
			break;
		default:
			return false;

		}

		return true;
	}

	/**
	 * The picker's month is zero-based like Time's, so the values pass straight to my_doAllStuff.
	 */
	private class my_DateSet implements OnDateSetListener {

		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {

			my_doAllStuff(dayOfMonth, monthOfYear, year);
		}

	}

	
	/*****************
	 * Dialogs
	 *****************/

	protected Dialog onCreateDialog(int id) {

		Dialog dialog;
		if (id == DATE_PICKER_DIALOG) {
			// The picker starts at the date when the dialog is first built; a managed dialog is
			// reused on later shows without onCreateDialog running again.
			final Time t = new Time();
			t.setToNow();

			my_DateSet dateSet = new my_DateSet();

			DatePickerDialog dlg = new DatePickerDialog(this, dateSet,
					t.year, t.month, t.monthDay);
			dialog = dlg;

		} else if (id == HELP_MSG_DIALOG_ID) {
			final AlertDialog.Builder b = new AlertDialog.Builder(this);

			b.setTitle("Help");
			b.setMessage(HELP_MSG);
			b.setCancelable(true);
			// dismissDialog hides the dialog but keeps it cached for the next showDialog with this
			// id.
			b.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dismissDialog(HELP_MSG_DIALOG_ID);
				}
			});

			b.setNeutralButton("Rate Us",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							HomePage.my_rateApp(DiaryPages.this);
						}
					});
			
			dialog = b.create();
		} else if (id == TEXT_STYLE_DIALOG_ID) {
			// The string argument equals CONTENT_VIEW_TEXT_STYLE; the colour and page dialogs pass
			// the strings of the other two CONTENT_VIEW_ constants.
			my_Dialog dialog1 = new my_Dialog(this, "dialog", "textStyle",
					Color.RED);
			dialog1.setCancelable(true);

			dialog1.setCanceledOnTouchOutside(true);

			final TextView textview_style = (TextView) dialog1
					.findViewById(R.id.textview_style);

			ImageView text_style_dialog_cancel = (ImageView) dialog1
					.findViewById(R.id.cancel_textstyle_dialog);

			text_style_dialog_cancel
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dismissDialog(TEXT_STYLE_DIALOG_ID);
						}
					});

			final ImageView text_style1 = (ImageView) dialog1
					.findViewById(R.id.text_style1);

			final ImageView text_style2 = (ImageView) dialog1
					.findViewById(R.id.text_style2);
			final ImageView text_style3 = (ImageView) dialog1
					.findViewById(R.id.text_style3);
			final ImageView text_style4 = (ImageView) dialog1
					.findViewById(R.id.text_style4);
			final ImageView text_style5 = (ImageView) dialog1
					.findViewById(R.id.text_style5);
			final ImageView text_style6 = (ImageView) dialog1
					.findViewById(R.id.text_style6);

			// next button to color dialog
			ImageView arrow_style_textcolor = (ImageView) dialog1
					.findViewById(R.id.arrow_style_to_color_imgbtn);

			// Opens the colour dialog on top of this one; its back arrow only dismisses itself,
			// uncovering this dialog again.
			arrow_style_textcolor
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							showDialog(TEXT_COLOR_DIALOG_ID);
						}
					});

			ImageView arrow_textstyle_diaryback = (ImageView) dialog1
					.findViewById(R.id.arrow_style_to_size_imgbtn);

			arrow_textstyle_diaryback
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							showDialog(DIARY_PAGE_DIALOG_ID);
						}
					});
			
			// Each style choice applies to the editor and the dialog's sample text at once, then
			// commits its index, the same index my_setAsPerUserChoice maps back to a typeface.
			text_style1.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					typeface = Typeface.createFromAsset(am, "fonts/All Caps.ttf");
					edtxt.setTypeface(typeface);
					textview_style.setTypeface(typeface);

					editor.putInt(TEXT_STYLE_SP, 0).commit();
				}
			});

			text_style2.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					typeface = Typeface.createFromAsset(am, "fonts/Alison Regular.ttf");
					edtxt.setTypeface(typeface);
					textview_style.setTypeface(typeface);
					editor.putInt(TEXT_STYLE_SP, 1).commit();
				}
			});

			text_style3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					edtxt.setTypeface(Typeface.DEFAULT_BOLD);
					textview_style.setTypeface(Typeface.DEFAULT_BOLD);

					editor.putInt(TEXT_STYLE_SP, 2).commit();
				}
			});

			text_style4.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					edtxt.setTypeface(Typeface.MONOSPACE);
					textview_style.setTypeface(Typeface.MONOSPACE);

					editor.putInt(TEXT_STYLE_SP, 3).commit();
				}
			});
			text_style5.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					edtxt.setTypeface(Typeface.SANS_SERIF);
					textview_style.setTypeface(Typeface.SANS_SERIF);

					editor.putInt(TEXT_STYLE_SP, 4).commit();
				}
			});
			text_style6.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					edtxt.setTypeface(Typeface.SERIF);
					textview_style.setTypeface(Typeface.SERIF);
					editor.putInt(TEXT_STYLE_SP, 5).commit();
				}
			});

			// Tapping the sample text also closes the dialog.
			textview_style.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismissDialog(TEXT_STYLE_DIALOG_ID);
				}
			});

			dialog = dialog1;

		} else if (id == TEXT_COLOR_DIALOG_ID) {

			my_Dialog dialog1 = new my_Dialog(this, "dialog", "textColor",
					Color.RED);
			dialog1.setCancelable(true);

			dialog1.setCanceledOnTouchOutside(true);

			// go back to textstyle dialog
			ImageView arrow_textcolor_to_textstyle = (ImageView) dialog1
					.findViewById(R.id.colorto_style);

			arrow_textcolor_to_textstyle
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dismissDialog(TEXT_COLOR_DIALOG_ID);
						}
					});

			// cancel button
			ImageView textcolor_cancel_dialog = (ImageView) dialog1
					.findViewById(R.id.textcolor_cancel_dialog_imgbtn);

			// Closes both this dialog and the style dialog beneath it, ending the whole customize
			// flow.
			textcolor_cancel_dialog
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dismissDialog(TEXT_COLOR_DIALOG_ID);
							dismissDialog(TEXT_STYLE_DIALOG_ID);
						}
					});

			final TextView textview_color = (TextView) dialog1
					.findViewById(R.id.textview_color);
			final ImageView text_color_red = (ImageView) dialog1
					.findViewById(R.id.textcolor_red);

			final ImageView text_color_blue = (ImageView) dialog1
					.findViewById(R.id.textcolor_blue);
			final ImageView text_color_green = (ImageView) dialog1
					.findViewById(R.id.textcolor_green);
			final ImageView text_color_purple = (ImageView) dialog1
					.findViewById(R.id.textcolor_purple);
			final ImageView text_color_orange = (ImageView) dialog1
					.findViewById(R.id.textcolor_orange);
			final ImageView text_color_black = (ImageView) dialog1
					.findViewById(R.id.textcolor_black);

			// Each colour applies to the sample and the editor and commits the ARGB int itself
			// rather than an index, so my_setAsPerUserChoice can pass the stored value straight to
			// setTextColor.
			text_color_red.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					textview_color.setTextColor(Color.RED);
					edtxt.setTextColor(Color.RED);

					// save chosen color
					editor.putInt(TEXT_COLOR_SP, Color.RED).commit();

				}
			});

			text_color_blue.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					textview_color.setTextColor(Color.BLUE);
					edtxt.setTextColor(Color.BLUE);

					// save chosen color
					editor.putInt(TEXT_COLOR_SP, Color.BLUE).commit();

				}
			});

			text_color_green.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					textview_color.setTextColor(Color.GREEN);
					edtxt.setTextColor(Color.GREEN);

					// save chosen color
					editor.putInt(TEXT_COLOR_SP, Color.GREEN).commit();

				}
			});

			text_color_purple.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					textview_color.setTextColor(Color.MAGENTA);
					edtxt.setTextColor(Color.MAGENTA);

					// save chosen color
					editor.putInt(TEXT_COLOR_SP, Color.MAGENTA).commit();

				}
			});

			text_color_orange.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The same hex string is parsed in all three calls, so the stored int matches
					// the colour shown.
					textview_color.setTextColor(Color.parseColor("#fc5b03"));
					edtxt.setTextColor(Color.parseColor("#fc5b03"));

					// save chosen color
					editor.putInt(TEXT_COLOR_SP, Color.parseColor("#fc5b03")).commit();

				}
			});

			text_color_black.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					textview_color.setTextColor(Color.BLACK);
					edtxt.setTextColor(Color.BLACK);

					// save chosen color
					editor.putInt(TEXT_COLOR_SP, Color.BLACK).commit();

				}
			});
			
			

			dialog = dialog1;

		} else if (id == DIARY_PAGE_DIALOG_ID) {
			my_Dialog dialog1 = new my_Dialog(this, "dialog", "diaryPage",
					Color.RED);

			dialog1.setCanceledOnTouchOutside(true);

			// The tick markers are kept in fields because my_SetDiaryPage and onPrepareDialog use
			// them outside this block; both therefore need this dialog built first.
			img1 = (ImageView) dialog1.findViewById(R.id.choose1);
			img2 = (ImageView) dialog1.findViewById(R.id.choose2);
			img3 = (ImageView) dialog1.findViewById(R.id.choose3);
			img4 = (ImageView) dialog1.findViewById(R.id.choose4);
			img5 = (ImageView) dialog1.findViewById(R.id.choose5);
			
			ImageView diarypage_cancel_dialog = (ImageView) dialog1
					.findViewById(R.id.cancel_diary_dialog);
			// Like the colour dialog's cancel, this closes both this dialog and the style dialog
			// under it.
			diarypage_cancel_dialog
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dismissDialog(DIARY_PAGE_DIALOG_ID);
							dismissDialog(TEXT_STYLE_DIALOG_ID);
						}
					});

			ImageView arrow_diarypage_to_style = (ImageView) dialog1
					.findViewById(R.id.page_to_style_imgbtn);

			arrow_diarypage_to_style
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dismissDialog(DIARY_PAGE_DIALOG_ID);
							showDialog(TEXT_STYLE_DIALOG_ID);
						}
					});

			ImageView page1 = (ImageView) dialog1
					.findViewById(R.id.diarypage1);

			ImageView page2 = (ImageView) dialog1
					.findViewById(R.id.diarypage2);
			ImageView page3 = (ImageView) dialog1
					.findViewById(R.id.diarypage3);
			ImageView page4 = (ImageView) dialog1
					.findViewById(R.id.diarypage4);
			ImageView page5 = (ImageView) dialog1
					.findViewById(R.id.diarypage5);

			// Each page choice sets the background directly, moves the tick marker to it and
			// commits the index that my_setAsPerUserChoice and the shake handler read.
			page1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// shows the tick on the chosen page before the others are hidden
					img1.setVisibility(View.VISIBLE);

					edtxt.setBackgroundResource(R.drawable.diarypage1);

					// set page 1
					my_SetDiaryPage(0);
					editor.putInt(DIARY_PAGE_SP, 0).commit();
				}
			});
			page2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					img2.setVisibility(View.VISIBLE);

					edtxt.setBackgroundResource(R.drawable.diarypage2);

					// set page 2
					my_SetDiaryPage(1);
					editor.putInt(DIARY_PAGE_SP, 1).commit();
				}
			});

			page3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					img3.setVisibility(View.VISIBLE);


					edtxt.setBackgroundResource(R.drawable.diarypage3);

					// set page 3
					my_SetDiaryPage(2);
					editor.putInt(DIARY_PAGE_SP, 2).commit();

				}
			});

			page4.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					img4.setVisibility(View.VISIBLE);

					edtxt.setBackgroundResource(R.drawable.diarypage4);

					// set page 4
					my_SetDiaryPage(3);
					editor.putInt(DIARY_PAGE_SP, 3).commit();

				}
			});

			page5.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					img5.setVisibility(View.VISIBLE);
					edtxt.setBackgroundResource(R.drawable.dialog_background_1);

					// set page 5
					my_SetDiaryPage(4);
					editor.putInt(DIARY_PAGE_SP, 4).commit();

				}
			});

			dialog = dialog1;
		} else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		if (id == DIARY_PAGE_DIALOG_ID) {
			// The marker shows the background saved in the preferences on every show, as a
			// shake may have changed it since the dialog was built.
			int flag = settings.getInt(DIARY_PAGE_SP, DEFAULT_DIARY_BACKGROUND);
			// Every write in this class keeps the stored index within 0 to 4, matching the five
			// markers in the array.
			new ImageView[] { img1, img2, img3, img4, img5 }[flag].setVisibility(View.VISIBLE);
			my_SetDiaryPage(flag);
		}
		super.onPrepareDialog(id, dialog);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent BackIntent) {

		// result from settings
		if (requestCode == REQUESTCODE_SETTINGS
				&& resultCode == RESULTCODE_SETTINGS_SAVE) {
			// Settings may have changed the speaking language, so it is re-applied, but only when
			// the engine exists.
			if (talker_main != null)
				my_setSpeakingLanguage();
			my_setAsPerUserChoice();
			my_doAllStuff(masterTime.monthDay, masterTime.month,
					masterTime.year);
		} else if (requestCode == REQUESTCODE_TTS_CHECK) {
			// CHECK_VOICE_DATA_PASS means the voice data is present; only then is the engine
			// created, with this activity receiving onInit.
			if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
				talker_main = new TextToSpeech(this, this);

				my_say_flag = 1;

			} else {
				my_say_flag = 0;
			}
		} else if (requestCode == REQUEST_CODE_CALENDAR) {
			// RESULT_CANCELED leaves the shown date unchanged. Any other code either brings an
			// intent with the date extras or carries the date packed into the code itself.
			if (resultCode != RESULT_CANCELED) {

				// A missing extra falls back to masterTime's current field, so an intent carrying
				// only some fields changes only those.
				if (BackIntent != null) {
					my_doAllStuff(BackIntent.getIntExtra(MONTHDAY,
							masterTime.monthDay), BackIntent.getIntExtra(MONTH,
							masterTime.month), BackIntent.getIntExtra(YEAR,
							masterTime.year));
				} else {

					// result code packs the date as day, month and year digits
					int Y = resultCode % 10000;
					// A code of 2112011 gives Y = 2011; M is first 211, DM = 211 / 100 % 100 = 2,
					// and M becomes 211 % 100 = 11, so day 2 of zero-based month 11 in 2011 is
					// loaded.
					int M = resultCode / 10000;
					int DM = M / 100 % 100;
					M = M % 100;

					my_doAllStuff(DM, M, Y);

				}

			}
		}

	}

	/**
	 * The index follows Time.weekDay, 0 for Sunday through 6 for Saturday; any other value returns
	 * an empty string.
	 */
	public static String my_getWeekDay(int day) {
		String returnValue = "";
		switch (day) {
		case 0: {
			returnValue = "Sun";
			break;
		}
		case 1: {
			returnValue = "Mon";
			break;
		}
		case 2: {
			returnValue = "Tue";
			break;
		}
		case 3: {
			returnValue = "Wed";
			break;
		}
		case 4: {
			returnValue = "Thu";
			break;
		}
		case 5: {
			returnValue = "Fri";
			break;
		}
		case 6: {
			returnValue = "Sat";
			break;
		}

		default:
			break;

		}

		return returnValue;
	}

	/**
	 * On failure no language is set and the engine keeps its own.
	 */
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS)
			my_setSpeakingLanguage();
	}

	// speak in the language chosen in Settings, stored as its position in R.array.Languages
	private void my_setSpeakingLanguage() {
		// The stored position is used directly as an index into Lang_locale, and each entry there
		// is read as a language tag by Locale.forLanguageTag.
		String[] locales = getResources().getStringArray(R.array.Lang_locale);
		talker_main.setLanguage(Locale.forLanguageTag(locales[settings.getInt(
				Settings.SPEAKING_LANGUAGE, Settings.DEFAULT_SPEAKING_LANGUAGE)]));
	}

	/**
	 * Hides every marker except the one at flag but never shows that one, so callers make it
	 * visible themselves; flag 2 hides img1, img2, img4 and img5. The page dialog must have been
	 * built, since the markers come from it.
	 */
	public void my_SetDiaryPage(int flag) {

		if (0 != flag) {
			img1.setVisibility(View.INVISIBLE);
		}

		if (1 != flag) {
			img2.setVisibility(View.INVISIBLE);
		}

		if (2 != flag) {
			img3.setVisibility(View.INVISIBLE);
		}

		if (3 != flag) {
			img4.setVisibility(View.INVISIBLE);
		}

		if (4 != flag) {
			img5.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * month is zero-based. Every value outside 0 to 10, including negatives, yields "Dec".
	 */
	public static String my_getMonthsInWords(int month) {

		if (month == 0) {
			return "Jan";
		} else if (1 == month) {
			return "Feb";
		} else if (2 == month) {
			return "Mar";
		} else if (3 == month) {
			return "Apr";
		} else if (4 == month) {
			return "May";
		} else if (5 == month) {
			return "Jun";
		} else if (6 == month) {
			return "Jul";
		} else if (7 == month) {
			return "Aug";
		} else if (8 == month) {
			return "Sep";
		} else if (9 == month) {
			return "Oct";
		} else if (10 == month) {
			return "Nov";
		} else {
			return "Dec";
		}
	}

	/**
	 * Passes masterTime's date as extras; with request code 0 there is no branch in
	 * onActivityResult, so whatever ShowEvent returns is ignored.
	 */
	void my_startShowEvent() {

		Intent intent = new Intent(DiaryPages.this, ShowEvent.class);
		intent.putExtra(MONTHDAY, masterTime.monthDay);
		intent.putExtra(MONTH, masterTime.month);
		intent.putExtra(YEAR, masterTime.year);
		startActivityForResult(intent, 0);
	}

	/**
	 * Its result returns under REQUESTCODE_SETTINGS, where a save re-applies preferences and
	 * reloads the shown date.
	 */
	private void my_startSettings() {
		Intent intent = new Intent(DiaryPages.this, Settings.class);
		startActivityForResult(intent, REQUESTCODE_SETTINGS);
	}

	/**
	 * Finishing this activity runs onPause and onDestroy, both of which save the entry on the way
	 * out.
	 */
	private void my_startHome() {
		finish();
	}

}
