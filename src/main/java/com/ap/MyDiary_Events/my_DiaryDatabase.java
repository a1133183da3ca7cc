package com.ap.MyDiary_Events;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.format.Time;

/**
 * The diary's pages, one page of text per date (monthDay, month and year of a Time).
 */
public class my_DiaryDatabase
{
	/**
	 * MyServiceForBackup copies the file by this name.
	 */
	public static final String DATABASE_NAME_DIARY = "my_DatabaseDiaryPages1.db";
	private static final String TABLE_NAME_DIARY = "my_DiaryTable";
	private static final int DATABASE_VERSION_DIARY = 1;

	public static final String KEY_MONTHDAY_DIARY = "monthDay";
	public static final String KEY_MONTH_DIARY = "month";
	public static final String KEY_YEAR_DIARY = "year";
	public static final String KEY_PAGE_DIARY = "page";

	private static final String DATABASE_CREATE =
			" CREATE TABLE " + TABLE_NAME_DIARY +
			" ( _id INTEGER PRIMARY KEY AUTOINCREMENT, monthDay INTEGER, month INTEGER, year INTEGER, page TEXT, " +
			"UNIQUE (monthDay, month, year) ); ";
	private static final String WHERE_DATE =
			KEY_MONTHDAY_DIARY + "=? AND " + KEY_MONTH_DIARY + "=? AND " + KEY_YEAR_DIARY + "=?";

	/**
	 * Set to 1 when the database could only be opened read-only; DiaryPages then saves nothing.
	 */
	public int noWrite = 0;
	private SQLiteOpenHelper helper;
	private SQLiteDatabase my_database;

	public my_DiaryDatabase(Context my_context)
	{
		helper = new SQLiteOpenHelper(my_context, DATABASE_NAME_DIARY, null, DATABASE_VERSION_DIARY)
		{
			@Override
			public void onCreate(SQLiteDatabase db)
			{
				db.execSQL(DATABASE_CREATE);
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
			{
			}
		};
	}

	/**
	 * Opened for the date shown first; a failed writable open falls back to read-only and sets
	 * noWrite.
	 */
	public my_DiaryDatabase my_openDiaryDatabase(Time time)
	{
		try
		{
			my_database = helper.getWritableDatabase();
		}
		catch (SQLiteException ex)
		{
			noWrite = 1;
			my_database = helper.getReadableDatabase();
		}
		return this;
	}

	public void my_closeDiaryDatabase()
	{
		my_database.close();
	}

	/**
	 * That date's page; a date never written gives a new page greeting the diary under a quote.
	 */
	public String my_getFromDiaryDatabase(Time time)
	{
		Cursor my_cursor = my_database.query(TABLE_NAME_DIARY, new String[] { KEY_PAGE_DIARY },
				WHERE_DATE, my_dateArgs(time), null, null, null);
		String page;
		if (my_cursor.moveToFirst())
			page = my_cursor.getString(0);
		else
			page = DiaryPages.my_getRandomQuote() + "\n\n" + DiaryPages.HELLO_DIARY + "\n";
		my_cursor.close();
		return page;
	}

	/**
	 * Stores that date's page, replacing the one it had.
	 */
	public void my_putInDiaryDatabase(String page, Time time)
	{
		ContentValues values = new ContentValues();
		values.put(KEY_MONTHDAY_DIARY, time.monthDay);
		values.put(KEY_MONTH_DIARY, time.month);
		values.put(KEY_YEAR_DIARY, time.year);
		values.put(KEY_PAGE_DIARY, page);
		my_database.insertWithOnConflict(TABLE_NAME_DIARY, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	private static String[] my_dateArgs(Time time)
	{
		return new String[] { "" + time.monthDay, "" + time.month, "" + time.year };
	}
}
