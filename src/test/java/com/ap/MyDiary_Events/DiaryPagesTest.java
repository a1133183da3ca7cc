/*
 * Drives the diary screen under Robolectric as a person would. The tests open it from HomePage,
 * write and keep pages, go to a date through the calendar, change typeface, colour and background
 * through the customize dialogs and by shaking, and read the page aloud. Pages and choices are
 * checked again after the screen is destroyed and opened anew, so they must be saved on the way
 * out. Sensor readings reach the diary through the shadow SensorManager, by way of the
 * accelerometer added in setUp.
 */
package com.ap.MyDiary_Events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.speech.tts.TextToSpeech;
import android.text.format.Time;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DiaryPagesTest
{
	private Context context;
	private SharedPreferences prefs;
	private Sensor accelerometer;

	@Before
	public void setUp()
	{
		context = RuntimeEnvironment.getApplication();
		prefs = context.getSharedPreferences(HomePage.USER_SHARED_PREFERENCES, Context.MODE_PRIVATE);
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// Adds an accelerometer to the shadow SensorManager so the readings sent by my_reading
		// reach the diary's listener.
		shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
	}

	/** Opens the diary from HomePage's diary image, as a person would. */
	private ActivityController<DiaryPages> my_openDiary()
	{
		HomePage home = HomePageTest.my_launch();
		home.findViewById(R.id.diary_hp).performClick();
		Intent started = shadowOf(home).getNextStartedActivity();
		// setup runs create, start and resume with the intent HomePage started.
		return Robolectric.buildActivity(DiaryPages.class, started).setup();
	}

	private static EditText my_page(DiaryPages diary)
	{
		return (EditText) diary.findViewById(R.id.edtxt_dp);
	}

	private static View my_actionBarButton(DiaryPages diary, int position)
	{
		return ((my_ActionBar) diary.findViewById(R.id.actionbar_dp)).getChildAt(position);
	}

	private static void my_returnDate(DiaryPages diary, int monthDay, int month, int year)
	{
		Intent calendar = shadowOf(diary).getNextStartedActivityForResult().intent;
		assertEquals(calendarActivity.class.getName(), calendar.getComponent().getClassName());
		// Packs the date as calendarActivity does: (monthDay*100 + month)*10000 + year, with the
		// month 0-based. For 5 March 2027 that gives (500 + 2)*10000 + 2027 = 5022027.
		shadowOf(diary).receiveResult(calendar, (monthDay * 100 + month) * 10000 + year, null);
	}

	/** One accelerometer reading, as the device's sensor sends it, at the given second. */
	static void my_reading(Sensor accelerometer, float x, float y, long second)
	{
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// z stays at 9.8, so only changes in x and y make a jump. Seconds become the nanosecond
		// timestamps ShakeEventListener checks against its half-second gap.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] { x, y, 9.8f }).setTimestamp(second * 1000000000L).build());
	}

	private static int my_backgroundOf(View view)
	{
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void writtenPageIsKeptAndNewDateShowsNewPage()
	{
		ActivityController<DiaryPages> controller = my_openDiary();
		String newPage = my_page(controller.get()).getText().toString();
		// A new page ends with the greeting and a newline after a random quote, so only its end is
		// checked.
		assertTrue(newPage, newPage.endsWith(DiaryPages.HELLO_DIARY + "\n"));

		my_page(controller.get()).setText("Went to the sea today");
		// Tearing the screen down must save the written text, since the reopened diary shows it
		// for today.
		controller.pause().stop().destroy();

		DiaryPages again = my_openDiary().get();
		assertEquals("Went to the sea today", my_page(again).getText().toString());
	}

	@Test
	public void goToDateShowsThatPageInChosenFormatAndKeepsThePageLeft()
	{
		// Format 1 puts the month first, as in "Mar 5, 2027", with the week day added.
		prefs.edit().putInt(DiaryPages.DATE_FORMAT, 1).commit();
		ActivityController<DiaryPages> controller = my_openDiary();
		DiaryPages diary = controller.get();
		String today = ((TextView) diary.findViewById(R.id.tv_date_dp)).getText().toString();
		my_page(diary).setText("Today's page");

		diary.findViewById(R.id.tv_date_dp).performClick();
		// Paused and stopped as when the calendar covers the screen, then brought back once the
		// calendar answers.
		controller.pause().stop();
		my_returnDate(diary, 5, 2, 2027);
		controller.restart().start().resume();
		assertEquals("Mar 5, 2027, Fri", ((TextView) diary.findViewById(R.id.tv_date_dp)).getText().toString());
		// 5 March 2027 was never written, so it shows a new page.
		assertTrue(my_page(diary).getText().toString().endsWith(DiaryPages.HELLO_DIARY + "\n"));

		// the menu's "Go TO Date" back to today
		Time now = new Time();
		now.setToNow();
		diary.onOptionsItemSelected(new RoboMenuItem(1));
		controller.pause().stop();
		my_returnDate(diary, now.monthDay, now.month, now.year);
		controller.restart().start().resume();
		assertEquals(today, ((TextView) diary.findViewById(R.id.tv_date_dp)).getText().toString());
		// Back on today, the text left there shows again, so moving away saved it.
		assertEquals("Today's page", my_page(diary).getText().toString());
	}

	@Test
	public void customizeDialogsChangeThePageAndTheChoiceHolds()
	{
		ActivityController<DiaryPages> controller = my_openDiary();
		DiaryPages diary = controller.get();
		// Button 1 opens the text style dialog; its arrows lead on to the colour and background
		// dialogs.
		my_actionBarButton(diary, 1).performClick();
		android.app.Dialog style = ShadowDialog.getLatestDialog();
		style.findViewById(R.id.text_style3).performClick();
		assertEquals(Typeface.DEFAULT_BOLD, my_page(diary).getTypeface());

		style.findViewById(R.id.arrow_style_to_color_imgbtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.textcolor_blue).performClick();
		assertEquals(Color.BLUE, my_page(diary).getCurrentTextColor());
		// a ruled page made in code, with or without a style, draws its lines as well
		Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		new MyEdittext(diary).draw(canvas);
		new MyEdittext(diary, null, 0).draw(canvas);

		style.findViewById(R.id.arrow_style_to_size_imgbtn).performClick();
		android.app.Dialog pages = ShadowDialog.getLatestDialog();
		pages.findViewById(R.id.diarypage3).performClick();
		assertEquals(R.drawable.diarypage3, my_backgroundOf(my_page(diary)));
		// The ticks mark the chosen background; only the third, for diarypage3, is shown.
		int[] ticks = { R.id.choose1, R.id.choose2, R.id.choose3, R.id.choose4, R.id.choose5 };
		for (int i = 0; i < ticks.length; i++)
			assertEquals(i == 2 ? View.VISIBLE : View.INVISIBLE, pages.findViewById(ticks[i]).getVisibility());

		// a shake moves to page 4, which the page dialog (id 8) ticks when shown again
		my_reading(accelerometer, 0, 0, 1);
		// With the default sensitivity 5 the threshold is (10 + 1 - 5) * 2 = 12. The jump from x 0
		// to 20 is 20 and comes a second after the first reading, so it counts as one shake.
		my_reading(accelerometer, 20, 0, 2);
		diary.onPrepareDialog(8, pages);
		for (int i = 0; i < ticks.length; i++)
			assertEquals(i == 3 ? View.VISIBLE : View.INVISIBLE, pages.findViewById(ticks[i]).getVisibility());
		controller.pause().stop().destroy();

		DiaryPages again = my_openDiary().get();
		assertEquals(Typeface.DEFAULT_BOLD, my_page(again).getTypeface());
		assertEquals(Color.BLUE, my_page(again).getCurrentTextColor());
		// Typeface, colour and background all hold in a newly opened diary.
		assertEquals(R.drawable.diarypage4, my_backgroundOf(my_page(again)));
	}

	@Test
	public void eachShakeMovesToTheNextBackgroundAndWraps()
	{
		DiaryPages diary = my_openDiary().get();
		// Five backgrounds in turn after diarypage1, wrapping back to it on the fifth shake.
		int[] order = { R.drawable.diarypage2, R.drawable.diarypage3, R.drawable.diarypage4,
				R.drawable.dialog_background_1, R.drawable.diarypage1 };
		assertEquals(R.drawable.diarypage1, my_backgroundOf(my_page(diary)));
		// at rest, then a hard jerk each second
		my_reading(accelerometer, 0, 0, 1);
		for (int i = 0; i < order.length; i++)
		{
			// x alternates between 20 and 0, so every reading is 20 from the one before and over
			// the threshold of 12. At one second apart, no reading falls within the half-second
			// gap after the last shake.
			my_reading(accelerometer, (i % 2 == 0) ? 20 : 0, 0, i + 2);
			assertEquals("shake " + (i + 1), order[i], my_backgroundOf(my_page(diary)));
		}
	}

	/** The engine's side: it is speaking from the last text it was given until it is stopped. */
	@Implements(TextToSpeech.class)
	public static class SpeakingTextToSpeech extends ShadowTextToSpeech
	{
		@Implementation
		protected boolean isSpeaking()
		{
			// Speaking once speak has been called and until stop is. The speaker test's second tap
			// expects speech in progress to stop.
			return null != getLastSpokenText() && !isStopped();
		}
	}

	@Test
	@Config(shadows = SpeakingTextToSpeech.class)
	public void speakerSpeaksThePageInTheChosenLanguageOnceTheCheckPasses()
	{
		// Language choice 2 is expected to give Locale.FRANCE.
		prefs.edit().putInt(Settings.SPEAKING_LANGUAGE, 2).commit();
		DiaryPages diary = my_openDiary().get();
		my_page(diary).setText("Bonjour");
		// Opening the diary starts the engine's voice data check for a result; the speaker is made
		// only once the check passes.
		Intent check = shadowOf(diary).getNextStartedActivityForResult().intent;
		assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());
		shadowOf(diary).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
		ShadowTextToSpeech talker = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		// the engine reports that it is ready, as the device's would
		talker.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals(Locale.FRANCE, talker.getCurrentLanguage());

		diary.findViewById(R.id.iv_textToSpeech_dp).performClick();
		assertEquals("Bonjour", talker.getLastSpokenText());
		assertTrue(!talker.isStopped());
		diary.findViewById(R.id.iv_textToSpeech_dp).performClick();
		assertTrue(talker.isStopped());

		// German picked in Settings speaks on return
		my_actionBarButton(diary, 2).performClick();
		// Button 2 opens Settings for a result. Position 1 there lists the languages, and position
		// 3 of that list is German. Settings' result code is then handed back, as a finishing
		// Settings would.
		Intent opened = shadowOf(diary).getNextStartedActivityForResult().intent;
		Settings settings = Robolectric.buildActivity(Settings.class, opened).setup().get();
		settings.getListView().performItemClick(null, 1, 1);
		((android.widget.ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_dlist)).performItemClick(null, 3, 3);
		shadowOf(diary).receiveResult(opened, shadowOf(settings).getResultCode(), null);
		assertEquals(Locale.GERMANY, talker.getCurrentLanguage());
	}

	@Test
	public void speakerSaysNotSupportedWhenTheCheckFails()
	{
		DiaryPages diary = my_openDiary().get();
		Intent check = shadowOf(diary).getNextStartedActivityForResult().intent;
		// After a failed check a tap on the speaker only shows a toast.
		shadowOf(diary).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL, null);
		diary.findViewById(R.id.iv_textToSpeech_dp).performClick();
		assertEquals("Text to speech not supported", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void helpHomeAndSettings()
	{
		DiaryPages diary = my_openDiary().get();
		// Button 3 shows help; menu item 4 also shows a dialog.
		my_actionBarButton(diary, 3).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();
		diary.onOptionsItemSelected(new RoboMenuItem(4));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// Takes the voice data check started on opening off the queue, so the next started
		// activity read is Settings'.
		shadowOf(diary).getNextStartedActivityForResult();
		my_actionBarButton(diary, 2).performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult settings = shadowOf(diary).getNextStartedActivityForResult();
		assertEquals(Settings.class.getName(), settings.intent.getComponent().getClassName());
		assertEquals(DiaryPages.REQUESTCODE_SETTINGS, settings.requestCode);

		// Button 0 finishes the diary.
		my_actionBarButton(diary, 0).performClick();
		assertTrue(diary.isFinishing());
	}

	@Test
	public void datesAreWrittenInEachOfTheSevenFormats()
	{
		// Month 11 is December. Each format's output for this date matches the entry listed for it
		// in R.array.DateFormats, so the list and the output agree.
		String[] expected = { "2 Dec, 2011", "Dec 2, 2011", "2.Dec.2011", "2/12/2011", "2.12.2011", "2-12-2011", "2-Dec-2011" };
		String[] listed = context.getResources().getStringArray(R.array.DateFormats);
		for (int format = 0; format < DiaryPages.TOTAL_NUM_DATEFORMAT_CHOICE; format++)
		{
			assertEquals(expected[format], DiaryPages.my_getDateAsPerFormat(format, 2, 11, 2011));
			assertEquals(listed[format], DiaryPages.my_getDateAsPerFormat(format, 2, 11, 2011));
		}
		assertEquals("Jan", DiaryPages.my_getMonthsInWords(0));
		assertEquals("Nov", DiaryPages.my_getMonthsInWords(10));
	}

	@Test
	public void weekDayNamesStartOnSunday()
	{
		String[] days = { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };
		for (int day = 0; day < 7; day++)
			assertEquals(days[day], DiaryPages.my_getWeekDay(day));
		// Past Saturday the name is empty.
		assertEquals("", DiaryPages.my_getWeekDay(7));
	}

	@Test
	public void packedCalendarDateWithTwoDigitDayAndMonthIsReadBack()
	{
		ActivityController<DiaryPages> controller = my_openDiary();
		DiaryPages diary = controller.get();
		diary.findViewById(R.id.tv_date_dp).performClick();
		// 31 December 2026 packs to (3100 + 11)*10000 + 2026 = 31112026, with two digits each for
		// day and month, and reads back in the default format with Thursday.
		my_returnDate(diary, 31, 11, 2026);
		assertEquals("31 Dec, 2026, Thu", ((TextView) diary.findViewById(R.id.tv_date_dp)).getText().toString());

		// Back from the calendar leaves the date alone
		diary.findViewById(R.id.tv_date_dp).performClick();
		Intent calendar = shadowOf(diary).getNextStartedActivityForResult().intent;
		// RESULT_CANCELED, as Back from the calendar gives, carries no date, so the shown date
		// stays.
		shadowOf(diary).receiveResult(calendar, android.app.Activity.RESULT_CANCELED, null);
		assertNotEquals("", ((TextView) diary.findViewById(R.id.tv_date_dp)).getText().toString());
		assertEquals("31 Dec, 2026, Thu", ((TextView) diary.findViewById(R.id.tv_date_dp)).getText().toString());
	}
}
