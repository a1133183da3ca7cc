/*
 * Exercises the Settings list and the dialogs behind its six rows. It checks that each stored
 * choice reaches the screens that use it: date format and language, shake sensitivity, the
 * password with its security question, and the auto delete flag. setUp builds a fresh Settings
 * activity and opens the preferences file the app uses, so assertions read what the dialogs wrote.
 * my_open and my_click idle the main looper after clicking, so posted work settles before the next
 * check.
 */
package com.ap.MyDiary_Events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest
{
	private Context context;
	private SharedPreferences prefs;
	private Settings settings;

	@Before
	public void setUp()
	{
		context = RuntimeEnvironment.getApplication();
		// Same name and mode as the app's own store, so dialog writes are visible here and values
		// seeded here are read by the app.
		prefs = context.getSharedPreferences(HomePage.USER_SHARED_PREFERENCES, Context.MODE_PRIVATE);
		settings = Robolectric.buildActivity(Settings.class).setup().get();
	}

	/** Touches a row of the Settings list and returns the dialog it opens. */
	private Dialog my_open(int position)
	{
		settings.getListView().performItemClick(null, position, position);
		// Lets anything the click posted run, so the dialog is showing before getLatestDialog is
		// read.
		ShadowLooper.idleMainLooper();
		return ShadowDialog.getLatestDialog();
	}

	private static void my_type(Dialog dialog, int id, String text)
	{
		((EditText) dialog.findViewById(id)).setText(text);
	}

	private static void my_click(Dialog dialog, int id)
	{
		dialog.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void listShowsSixTitlesAndEachOpensItsDialog()
	{
		ListView list = settings.getListView();
		String[] titles = context.getResources().getStringArray(R.array.Titles);
		String[] descriptions = context.getResources().getStringArray(R.array.Descriptions);
		assertEquals(6, list.getAdapter().getCount());
		for (int i = 0; i < 6; i++)
		{
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(titles[i], ((TextView) row.findViewById(R.id.tv1_title_nstiem)).getText().toString());
			assertEquals(descriptions[i], ((TextView) row.findViewById(R.id.tv2_desc_nstitem)).getText().toString());
		}
		// Expected view per row, in list order. Rows 0 and 1 both show a list with id lv_dlist,
		// and each other row shows its own control.
		int[] shown = { R.id.lv_dlist, R.id.lv_dlist, R.id.SeekBar01, R.id.edtxt1_cpd, R.id.cbautodelete, R.id.sp_backup_restore };
		for (int i = 0; i < 6; i++)
		{
			Dialog dialog = my_open(i);
			assertTrue(dialog.isShowing());
			assertNotNull("row " + i, dialog.findViewById(shown[i]));
			dialog.dismiss();
		}
	}

	@Test
	public void dateFormatAndLanguagePickedAreTickedAndUsed()
	{
		ListView formats = (ListView) my_open(0).findViewById(R.id.lv_dlist);
		assertEquals(7, formats.getAdapter().getCount());
		formats.performItemClick(null, 3, 3);
		// Position 3 still being checked after the dialog is reopened shows the choice was kept,
		// not just ticked in the open list.
		ListView again = (ListView) my_open(0).findViewById(R.id.lv_dlist);
		assertEquals(3, again.getCheckedItemPosition());

		ListView languages = (ListView) my_open(1).findViewById(R.id.lv_dlist);
		languages.performItemClick(null, 2, 2);
		assertEquals(2, ((ListView) my_open(1).findViewById(R.id.lv_dlist)).getCheckedItemPosition());
		assertEquals(2, prefs.getInt(Settings.SPEAKING_LANGUAGE, 0));

		android.text.format.Time now = new android.text.format.Time();
		now.setToNow();
		// Expected header text is today in format 3, then a comma and the week day name. Both
		// ShowEvent and DiaryPages must show it.
		String today = DiaryPages.my_getDateAsPerFormat(3, now.monthDay, now.month, now.year) + ", " + DiaryPages.my_getWeekDay(now.weekDay);
		assertEquals(today, ((TextView) ShowEventTest.my_openEvents().get().findViewById(R.id.tv_date_se)).getText().toString());
		DiaryPages diary = Robolectric.buildActivity(DiaryPages.class).setup().get();
		assertEquals(today, ((TextView) diary.findViewById(R.id.tv_date_dp)).getText().toString());
	}

	@Test
	public void shakeSensitivityShownStoredAtReleaseAndUsedByTheShake()
	{
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The accelerometer is registered before DiaryPages is built so that it finds one when it
		// starts.
		shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
		DiaryPages diary = Robolectric.buildActivity(DiaryPages.class).setup().get();
		View page = diary.findViewById(R.id.edtxt_dp);
		// a jump of 8 m/s^2 between two readings a second apart
		DiaryPagesTest.my_reading(accelerometer, 0, 0, 1);
		DiaryPagesTest.my_reading(accelerometer, 8, 0, 2);
		// At the default sensitivity this jump of 8 turns the page background to diarypage1.
		assertEquals(R.drawable.diarypage1, shadowOf(page.getBackground()).getCreatedFromResId());

		Dialog dialog = my_open(2);
		SeekBar bar = (SeekBar) dialog.findViewById(R.id.SeekBar01);
		assertEquals(Settings.DEFAULT_SENSOR_SENSITIVITY, bar.getProgress());
		assertEquals("5", ((TextView) dialog.findViewById(R.id.sensorsensitivity)).getText().toString());
		// setProgress updates the label at once but does not call onStopTrackingTouch, where the
		// value gets stored, so the test calls that listener method by hand.
		bar.setProgress(8);
		assertEquals("8", ((TextView) dialog.findViewById(R.id.sensorsensitivity)).getText().toString());
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		assertEquals(8, prefs.getInt(Settings.SENSOR_SENSITIVITY, 0));
		assertEquals(8, ((SeekBar) my_open(2).findViewById(R.id.SeekBar01)).getProgress());

		DiaryPagesTest.my_reading(accelerometer, 0, 0, 3);
		// Dropping back to 0 a second later is another jump of 8. Under the stored sensitivity of
		// 8 the page still turns, now to diarypage2.
		assertEquals(R.drawable.diarypage2, shadowOf(page.getBackground()).getCreatedFromResId());
	}

	@Test
	public void firstPasswordNeedsMatchingNonBlankPasswordAndAnAnswer()
	{
		Dialog dialog = my_open(3);
		// With no password stored, the current password field is hidden and only a new one is
		// asked for.
		assertEquals(View.GONE, dialog.findViewById(R.id.edtxt0_cpd).getVisibility());
		// Each row holds the new password, its repeat and the answer. says holds the toast text
		// each row must raise, and the stored password stays empty after every refusal.
		String[][] refused = { { "abc", "abd", "Tom" }, { "", "", "Tom" }, { "abc", "abc", "" } };
		String[] says = { "MisMatch", "Password Can't be Blank", "Put Security Answer" };
		for (int i = 0; i < refused.length; i++)
		{
			my_type(dialog, R.id.edtxt1_cpd, refused[i][0]);
			my_type(dialog, R.id.edtxt2_cpd, refused[i][1]);
			my_type(dialog, R.id.secu_ans_cpd, refused[i][2]);
			my_click(dialog, R.id.btn_cpd);
			assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains(says[i]));
			assertEquals("", prefs.getString(Settings.PASSWORD_NAME, ""));
		}

		((Spinner) dialog.findViewById(R.id.spin_cpd)).setSelection(2);
		// Idles so the spinner's selection reaches its listener before saving. The stored question
		// is the text at index 2 of SecurityQuestions.
		ShadowLooper.idleMainLooper();
		my_type(dialog, R.id.edtxt1_cpd, "abc");
		my_type(dialog, R.id.edtxt2_cpd, "abc");
		my_type(dialog, R.id.secu_ans_cpd, "Tom");
		((CheckBox) dialog.findViewById(R.id.enable_pwd)).setChecked(true);
		my_click(dialog, R.id.btn_cpd);
		assertEquals("abc", prefs.getString(Settings.PASSWORD_NAME, ""));
		assertEquals("Tom", prefs.getString(Settings.USER_ANSWER_OF_SECURITY_QUESTION_PREFERENCES, ""));
		assertEquals(context.getResources().getStringArray(R.array.SecurityQuestions)[2],
				prefs.getString(Settings.USER_CHOOSEN_SECURITY_QUESTION_PREFERENCES, ""));
		assertEquals(1, prefs.getInt(Settings.ENABLE_PASSWORD, 0));
		assertTrue(!dialog.isShowing());
	}

	@Test
	public void setPasswordEnablesDisablesAndChangesOnlyWithTheCurrentOne()
	{
		prefs.edit().putString(Settings.PASSWORD_NAME, "abc").putInt(Settings.ENABLE_PASSWORD, 1).commit();
		Dialog dialog = my_open(3);
		// With a password enabled, the dialog asks only for the current one.
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.edtxt0_cpd).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.edtxt1_cpd).getVisibility());
		my_type(dialog, R.id.edtxt0_cpd, "zzz");
		((CheckBox) dialog.findViewById(R.id.enable_pwd)).setChecked(false);
		my_click(dialog, R.id.btn_cpd);
		assertEquals("Wrong Password", ShadowToast.getTextOfLatestToast());
		// A wrong current password is refused and leaves the password enabled.
		assertEquals(1, prefs.getInt(Settings.ENABLE_PASSWORD, 0));

		dialog = my_open(3);
		my_type(dialog, R.id.edtxt0_cpd, "abc");
		((CheckBox) dialog.findViewById(R.id.enable_pwd)).setChecked(false);
		my_click(dialog, R.id.btn_cpd);
		assertEquals("Password has been disabled", ShadowToast.getTextOfLatestToast());
		assertEquals(0, prefs.getInt(Settings.ENABLE_PASSWORD, 1));

		dialog = my_open(3);
		my_type(dialog, R.id.edtxt0_cpd, "abc");
		((CheckBox) dialog.findViewById(R.id.enable_pwd)).setChecked(true);
		// changepwd, given the right current password, hides the current field and shows the new
		// password fields.
		my_click(dialog, R.id.changepwd);
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.edtxt1_cpd).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.edtxt0_cpd).getVisibility());
		my_type(dialog, R.id.edtxt1_cpd, "xyz");
		my_type(dialog, R.id.edtxt2_cpd, "xyz");
		my_type(dialog, R.id.secu_ans_cpd, "Rex");
		my_click(dialog, R.id.btn_cpd);
		assertEquals("xyz", prefs.getString(Settings.PASSWORD_NAME, ""));
		// The new password replaces the old one and stays enabled because the box is ticked.
		assertEquals(1, prefs.getInt(Settings.ENABLE_PASSWORD, 0));

		// shown again (5 is its id), the box to turn the password off is back
		settings.onPrepareDialog(5, dialog);
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.enable_pwd).getVisibility());
		dialog = my_open(3);
		my_type(dialog, R.id.edtxt0_cpd, "abc");
		// After the change, the old password no longer passes the changepwd check.
		my_click(dialog, R.id.changepwd);
		assertEquals("Wrong Password", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void homePageGateAsksForThePasswordAndTellsItOnTheRightAnswer()
	{
		prefs.edit().putString(Settings.PASSWORD_NAME, "abc").putInt(Settings.ENABLE_PASSWORD, 1)
				.putString(Settings.USER_CHOOSEN_SECURITY_QUESTION_PREFERENCES, "YOUR FIRST SCHOOL")
				.putString(Settings.USER_ANSWER_OF_SECURITY_QUESTION_PREFERENCES, "Oak Hill").commit();
		HomePage home = HomePageTest.my_launch();
		home.findViewById(R.id.events_hp).performClick();
		Dialog gate = ShadowDialog.getLatestDialog();
		assertTrue(gate.isShowing());
		// While the gate is up, no activity has started.
		assertEquals(null, shadowOf(home).getNextStartedActivity());
		my_type(gate, R.id.enterpwd, "abd");
		my_click(gate, R.id.okpwd);
		// A wrong entry leaves the gate open and reports through the field's hint instead of a
		// toast.
		assertEquals("Incorrect! Try again", ((EditText) gate.findViewById(R.id.enterpwd)).getHint().toString());
		assertEquals(null, shadowOf(home).getNextStartedActivity());
		my_click(gate, R.id.cancel_login_pass_dialog);
		assertTrue(!gate.isShowing());

		home.findViewById(R.id.diary_hp).performClick();
		// The diary image reopens the same gate dialog object, so the test types into it again
		// without fetching it.
		my_type(gate, R.id.enterpwd, "abc");
		my_click(gate, R.id.okpwd);
		assertEquals(DiaryPages.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertTrue(!gate.isShowing());

		// Answers tried in turn are the stored one, a blank one and a wrong one, and only the
		// first reveals the password. Toast text is trimmed before it is compared.
		String[] answers = { "Oak Hill", "", "Elm" };
		String[] says = { "Your Password is \n   abc", "INCORRECT PASSWORD", "INCORRECT PASSWORD" };
		for (int i = 0; i < answers.length; i++)
		{
			home.findViewById(R.id.diary_hp).performClick();
			my_click(gate, R.id.forgotpwd);
			Dialog forgot = ShadowDialog.getLatestDialog();
			assertEquals("YOUR FIRST SCHOOL", ((TextView) forgot.findViewById(R.id.SQ_tv_fpd)).getText().toString());
			my_type(forgot, R.id.security_ans_Et_fpd, answers[i]);
			my_click(forgot, R.id.sendpwd);
			assertEquals(says[i], ShadowToast.getTextOfLatestToast().trim());
		}
	}

	@Test
	public void autoDeleteBoxTurnsTheFlagOnAndOff()
	{
		CheckBox box = (CheckBox) my_open(4).findViewById(R.id.cbautodelete);
		assertTrue(!box.isChecked());
		// performClick toggles the box and fires its listener, which writes the flag and shows the
		// toast.
		box.performClick();
		assertEquals(1, prefs.getInt(Settings.AUTO_DELETE_OR_NOT, 0));
		assertEquals("Auto deletion has been enabled", ShadowToast.getTextOfLatestToast());
		box = (CheckBox) my_open(4).findViewById(R.id.cbautodelete);
		// The reopened dialog shows the box ticked from the stored flag.
		assertTrue(box.isChecked());
		box.performClick();
		assertEquals(0, prefs.getInt(Settings.AUTO_DELETE_OR_NOT, 1));
		assertEquals("Auto deletion has been disabled", ShadowToast.getTextOfLatestToast());
	}
}
