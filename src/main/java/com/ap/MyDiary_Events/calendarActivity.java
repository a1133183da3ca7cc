package com.ap.MyDiary_Events;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.Time;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Month calendar started for a result by DiaryPages, ShowEvent and AddEditEvent. Tapping a day
 * finishes with that date packed into the result code as (monthDay*100 + month)*10000 + year, the
 * month 0-based, and no data intent. Leaving with Back gives RESULT_CANCELED.
 */
public class calendarActivity extends Activity
{
	private Time shownMonth;
	private TextView tv_month;
	private ArrayList<String> cells = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	// position in cells of the month's first day
	private int firstDayCell;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.calendar);

		tv_month = (TextView) findViewById(R.id.monthid_cal);
		GridView gv_calendar = (GridView) findViewById(R.id.calendar_cal);
		adapter = new ArrayAdapter<String>(this, R.layout.calendar_cell, cells);
		gv_calendar.setAdapter(adapter);

		shownMonth = new Time();
		shownMonth.setToNow();

		findViewById(R.id.backid_cal).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				my_showMonth(-1);
			}
		});
		findViewById(R.id.nextid_cal).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				my_showMonth(1);
			}
		});
		gv_calendar.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				int monthDay = position - firstDayCell + 1;
				// week day names and the blanks before the first day are not dates
				if (monthDay >= 1)
				{
					setResult((monthDay * 100 + shownMonth.month) * 10000 + shownMonth.year);
					finish();
				}
			}
		});

		my_showMonth(0);
	}

	/**
	 * Moves the shown month by the given number of months and lays out its days under the week
	 * day names, Sunday first.
	 */
	private void my_showMonth(int monthsToMove)
	{
		shownMonth.set(1, shownMonth.month + monthsToMove, shownMonth.year);
		shownMonth.normalize(true);
		tv_month.setText(DiaryPages.my_getMonthsInWords(shownMonth.month) + " " + shownMonth.year);

		cells.clear();
		for (int day = 0; day < 7; day++)
			cells.add(DiaryPages.my_getWeekDay(day));
		for (int blank = 0; blank < shownMonth.weekDay; blank++)
			cells.add("");
		firstDayCell = cells.size();
		int lastDay = shownMonth.getActualMaximum(Time.MONTH_DAY);
		for (int monthDay = 1; monthDay <= lastDay; monthDay++)
			cells.add("" + monthDay);
		adapter.notifyDataSetChanged();
	}
}
