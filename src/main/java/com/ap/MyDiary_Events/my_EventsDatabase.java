/*
 * Stores diary events in a single SQLite table and offers insert, update, delete and query calls
 * over it. The constructor only builds the helper, so my_openEventsDatabase must run before any
 * other call, because every method uses the handle it sets; my_closeEventsDatabase releases that
 * handle. If a writable handle cannot be obtained, opening falls back to a read-only one and sets
 * noWrite. After that, each write method shows a toast and returns a failure value instead of
 * touching the table. The nested helper creates the schema on first use and moves older schema
 * versions forward one step at a time.
 */
package com.ap.MyDiary_Events;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.Gravity;
import android.widget.Toast;

public class my_EventsDatabase {
	
	/**
	 * Cursor column positions. They follow the column order in DATABASE_CREATE and in the upgrade
	 * path, and they hold only for queries that pass a null projection, so that every column comes
	 * back in table order.
	 */
	public static final int ID_COLUMN_EVENTS = 0;
	public static final int MONTHDAY_COLUMN_EVENTS = 1;
	public static final int MONTH_COLUMN_EVENTS = 2;
	public static final int YEAR_COLUMN_EVENTS = 3;
	public static final int HOUR_COLUMN_EVENTS = 4;
	public static final int MIN_COLUMN_EVENTS = 5;
	public static final int DESC_COLUMN_EVENTS = 6;
	public static final int ALARM_COLUMN_EVENTS = 7;
	public static final int CONTACT_COLUMN_EVENTS = 8;
	public static final int SEND_MSG_OR_NOT_COLUMN_EVENTS = 9;
	public static final int REPEAT_INTERVAL_POSITION_COLUMN_EVENTS = 10;
	public static final int WEEK_DAYS_FLAG_COLUMN_EVENTS = 11;
	public static final String DATABASE_NAME_EVENTS = "my_Database1.db";
	public static final String NO_ENOUGH_SPACE_MSG = "NOT ENOUGH SPACE, opened in READ-ONLY mode";

	private static final String TABLE_NAME_EVENTS = "my_EventsTable";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade with the stored and new numbers, so
	 * onUpgrade must have a matching branch.
	 */
	private static final int DATABASE_VERSION_EVENTS = 4;  
	/**
	 * This schema is used only on a fresh install. An upgraded database must end up with the same
	 * columns in the same order, or the index constants above will read the wrong fields.
	 */
	private static final String DATABASE_CREATE=
			" CREATE TABLE  " + TABLE_NAME_EVENTS +		
			" ( _id INTEGER PRIMARY KEY AUTOINCREMENT, " +
			"monthDay INTEGER, month INTEGER, year INTEGER, hour INTEGER, min INTEGER, desc TEXT, alarm INTEGER, contact TEXT DEFAULT NULL, " +
			"mark INTEGER DEFAULT 0, repeatInterval INTEGER DEFAULT 0, weekDaysFlag INTEGER DEFAULT 127 ); ";		
	
	public static final String KEY_ID_EVENTS = "_id"; 
	public static final String KEY_MONTHDAY_EVENTS = "monthDay";
	public static final String KEY_MONTH_EVENTS = "month";
	public static final String KEY_YEAR_EVENTS = "year";
	public static final String KEY_HOUR_EVENTS = "hour";
	public static final String KEY_MIN_EVENTS = "min";
	public static final String KEY_DESC_EVENTS = "desc";
	public static final String KEY_ALARM_EVENTS = "alarm";
	public static final String KEY_CONTACT_EVENTS = "contact";
	public static final String KEY_SEND_MSG_OR_NOT_EVENTS = "mark";
	public static final String KEY_REPEAT_INTERVAL_POSITION_EVENTS = "repeatInterval";
	public static final String KEY_WEEK_DAYS_FLAG_EVENTS = "weekDaysFlag";

	private final Context context;
	private my_DbHelper helper;
	/**
	 * 0 while writable. The read-only fallback sets it to 1 and nothing here clears it, so writes
	 * stay blocked for the life of this instance.
	 */
	public int noWrite = 0;
	private SQLiteDatabase my_database;
	
	public my_EventsDatabase(Context my_context)
	{
		this.context = my_context;
		helper = new my_DbHelper(context, DATABASE_NAME_EVENTS, null, DATABASE_VERSION_EVENTS);
		
	}
	
	/**
	 * Returns this so the call can be chained after the constructor. A SQLiteException from
	 * getWritableDatabase is treated as lack of space: the user is told, and a read-only handle is
	 * used so that queries still work.
	 */
	public my_EventsDatabase my_openEventsDatabase() throws SQLiteException
	{
		try{
			my_database = helper.getWritableDatabase();
			}
		catch (SQLiteException ex) {
	    	Toast toast = Toast.makeText(context, NO_ENOUGH_SPACE_MSG, Toast.LENGTH_LONG);
	    	toast.setGravity(Gravity.CENTER, 0, 0);
	    	toast.show();
	    	noWrite = 1;
			my_database = helper.getReadableDatabase();
		}

		return this;
	}
	
	public void my_closeEventsDatabase()
	{
		my_database.close();
	}
	
	/**
	 * Returns the new row id from SQLiteDatabase.insert, which gives -1 for a failed insert, or -8
	 * when the database is read-only, so callers can tell the two cases apart.
	 */
	public long my_insertInToEventsDatabase(my_ObjectForEventsDatabase my_Event)
	{
		long val;
		if (0 == noWrite)
		{
			ContentValues values = new ContentValues();
			values.put(KEY_MONTHDAY_EVENTS, my_Event.monthDay);
			values.put(KEY_MONTH_EVENTS, my_Event.month);
			values.put(KEY_YEAR_EVENTS, my_Event.year);
			values.put(KEY_HOUR_EVENTS, my_Event.hour);
			values.put(KEY_MIN_EVENTS, my_Event.min);
			values.put(KEY_DESC_EVENTS, my_Event.desc);
			values.put(KEY_ALARM_EVENTS, my_Event.alarm );
			values.put(KEY_CONTACT_EVENTS, my_Event.contact_num);
			values.put(KEY_SEND_MSG_OR_NOT_EVENTS, my_Event.sendMsgorNot);
			values.put(KEY_REPEAT_INTERVAL_POSITION_EVENTS, my_Event.repeatIntervalPosition);
			values.put(KEY_WEEK_DAYS_FLAG_EVENTS, my_Event.weekDaysFlag);
			val = my_database.insert(TABLE_NAME_EVENTS, null, values);
		}
		else
		{
	    	Toast toast = Toast.makeText(context, NO_ENOUGH_SPACE_MSG, Toast.LENGTH_LONG);
	    	toast.show();
	    	val = -8;
		}
		return val;
	}
	
	/**
	 * True only when at least one row with that id was removed; false both for an unknown id and
	 * in read-only mode.
	 */
	public boolean my_deleteFromEventsDatabase(int my_keyId)
	{
		boolean retVal = false;
		if (0 == noWrite)
			retVal = 0 < my_database.delete(TABLE_NAME_EVENTS, KEY_ID_EVENTS + "=" + my_keyId, null);
		else{
	    	Toast toast = Toast.makeText(context, NO_ENOUGH_SPACE_MSG, Toast.LENGTH_LONG);
	    	toast.show();
		}
		return retVal;
	}
	   
	/**
	 * Overwrites every stored field of the row with the given id. Returns the number of rows
	 * changed, which is 0 for an unknown id, or -8 in read-only mode.
	 */
	public long my_updateInToEventsDatabase(int my_keyId, my_ObjectForEventsDatabase my_Event)
	{
		long retVal;
		if (0 == noWrite)
		{
			ContentValues values = new ContentValues();
			values.put(KEY_MONTHDAY_EVENTS, my_Event.monthDay);
			values.put(KEY_MONTH_EVENTS, my_Event.month);
			values.put(KEY_YEAR_EVENTS, my_Event.year);
			values.put(KEY_HOUR_EVENTS, my_Event.hour);
			values.put(KEY_MIN_EVENTS, my_Event.min);
			values.put(KEY_DESC_EVENTS, my_Event.desc);
			values.put(KEY_ALARM_EVENTS, my_Event.alarm );
			values.put(KEY_CONTACT_EVENTS, my_Event.contact_num);
			values.put(KEY_SEND_MSG_OR_NOT_EVENTS, my_Event.sendMsgorNot);
			values.put(KEY_REPEAT_INTERVAL_POSITION_EVENTS, my_Event.repeatIntervalPosition);
			values.put(KEY_WEEK_DAYS_FLAG_EVENTS, my_Event.weekDaysFlag);
			String where = KEY_ID_EVENTS + "=" + my_keyId;
			retVal = my_database.update(TABLE_NAME_EVENTS, values, where, null);
		}
		else
		{
	    	Toast toast = Toast.makeText(context, NO_ENOUGH_SPACE_MSG, Toast.LENGTH_LONG);
	    	toast.show();
	    	retVal = -8;
		}
		return retVal;
	}
	
	public void my_deleteAllFromEventsDatabase()
	{
		if (0 == noWrite)
			my_database.delete(TABLE_NAME_EVENTS, null, null);
		else
		{
	    	Toast toast = Toast.makeText(context, NO_ENOUGH_SPACE_MSG, Toast.LENGTH_LONG);
	    	toast.show();
		}
	}

	/**
	 * Returns a cursor over all events on one date. Because the filter fixes the date, the sort in
	 * effect orders them by hour and then minute. The caller must close the cursor.
	 */
	public Cursor my_getFromEventsDatabase(int my_monthDay, int my_month, int my_year) {
		String my_where = KEY_MONTHDAY_EVENTS + "=" + my_monthDay + " AND " + 
						KEY_MONTH_EVENTS + "=" + my_month + " AND " +
						KEY_YEAR_EVENTS + "=" + my_year;
		String my_orderBy = KEY_YEAR_EVENTS + ", " + KEY_MONTH_EVENTS + ", " + KEY_MONTHDAY_EVENTS + ", " + KEY_HOUR_EVENTS  + ", " + KEY_MIN_EVENTS;
		Cursor my_cursor = my_database.query(TABLE_NAME_EVENTS, null, my_where, null, null, null, my_orderBy);
		return my_cursor;
	}
	
	/**
	 * Copies one row into a new object and closes the cursor before returning. When no row has
	 * that id, the object comes back unfilled, with its int fields at 0 (apart from the declared
	 * default of sendMsgorNot, also 0) and its string fields null.
	 */
	public my_ObjectForEventsDatabase my_getFromEventsDatabase(int my_id) {
		String my_where = KEY_ID_EVENTS + "=" + my_id;
		Cursor my_cursor = my_database.query(TABLE_NAME_EVENTS, null, my_where, null, null, null, null);

		my_ObjectForEventsDatabase val = new my_ObjectForEventsDatabase();
				
		if (my_cursor.moveToFirst()) {
			val.monthDay = my_cursor.getInt(MONTHDAY_COLUMN_EVENTS);
			val.month = my_cursor.getInt(MONTH_COLUMN_EVENTS);
			val.year = my_cursor.getInt(YEAR_COLUMN_EVENTS);
			val.hour = my_cursor.getInt(HOUR_COLUMN_EVENTS);
			val.min = my_cursor.getInt(MIN_COLUMN_EVENTS);
			val.desc = my_cursor.getString(DESC_COLUMN_EVENTS);
			val.alarm = my_cursor.getInt(ALARM_COLUMN_EVENTS);
			val.contact_num = my_cursor.getString(CONTACT_COLUMN_EVENTS);
			val.sendMsgorNot = my_cursor.getInt(SEND_MSG_OR_NOT_COLUMN_EVENTS);
			val.repeatIntervalPosition = my_cursor.getInt(REPEAT_INTERVAL_POSITION_COLUMN_EVENTS);
			val.weekDaysFlag = my_cursor.getInt(WEEK_DAYS_FLAG_COLUMN_EVENTS);
			
		}
		my_cursor.close();
		
		return val;
	}
	
	/**
	 * Returns every event in chronological order by year, month, day, hour and minute. The caller
	 * owns the cursor and must close it.
	 */
	public Cursor my_getAllFromEventsDatabase() {
		String my_orderBy = KEY_YEAR_EVENTS + ", " + KEY_MONTH_EVENTS + ", " + KEY_MONTHDAY_EVENTS + ", " + KEY_HOUR_EVENTS  + ", " + KEY_MIN_EVENTS;
		Cursor my_cursor = my_database.query(TABLE_NAME_EVENTS, null, null, null, null, null, my_orderBy);
		return my_cursor;
	}
	
	public class my_DbHelper extends SQLiteOpenHelper {

		public my_DbHelper(Context my_context, String name, CursorFactory factory, int version) {
			super(my_context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE);
		}

		/**
		 * Each branch runs the single-step migrations in ascending order, so a version 1 table
		 * going to 4 gets 1to2, 2to3 and 3to4 in turn. Version pairs not listed here change
		 * nothing.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			if (newVersion == 4)
			{
				if (oldVersion == 3)
				{
					my_upgradeFrom3to4(db);
				}
				else if (oldVersion == 2)
				{
					my_upgradeFrom2to3(db);
					my_upgradeFrom3to4(db);
				}
				else if (oldVersion == 1)
				{
					my_upgradeFrom1to2(db);
					my_upgradeFrom2to3(db);
					my_upgradeFrom3to4(db);
				}
					
			}
			else if (newVersion == 3)
			{
				if (oldVersion == 2)
				{
					my_upgradeFrom2to3(db);
				}
				else if (oldVersion == 1)
				{
					my_upgradeFrom1to2(db);
					my_upgradeFrom2to3(db);
				}
					
			}
			else if (newVersion == 2)
			{
				if (1 == oldVersion)
				{
					my_upgradeFrom1to2(db);
				}
			}
		}
		
		/**
		 * Existing rows get 127 in the new last column, the same default a fresh table uses.
		 */
		private void my_upgradeFrom3to4(SQLiteDatabase db)
		{
			String alter_table_command =
					" ALTER TABLE " + TABLE_NAME_EVENTS + " ADD COLUMN " + KEY_WEEK_DAYS_FLAG_EVENTS + " INTEGER DEFAULT 127;"; 
			db.execSQL(alter_table_command);
		}
		
		/**
		 * Adds repeatInterval, then rebuilds the table through a temporary copy that holds the ten
		 * older columns and keeps each _id.
		 */
		private void my_upgradeFrom2to3(SQLiteDatabase db)
		{
			String alter_table_command =
					" ALTER TABLE " + TABLE_NAME_EVENTS + " ADD COLUMN " + KEY_REPEAT_INTERVAL_POSITION_EVENTS + " INTEGER DEFAULT 0;"; 
			db.execSQL(alter_table_command);
			
			String CREATE_TEMP_TABLE =
					" CREATE TABLE " + " temp_table " + 
					" ( _id INTEGER PRIMARY KEY AUTOINCREMENT, " +
					"monthDay INTEGER, month INTEGER, year INTEGER, hour INTEGER, min INTEGER, desc TEXT, alarm INTEGER, contact TEXT DEFAULT NULL, " +
					"mark INTEGER DEFAULT 0 ); ";
			db.execSQL(CREATE_TEMP_TABLE);
			
			// Columns are listed by name so that the repeatInterval column just added is left out,
			// and the ten values line up with temp_table's ten columns.
			String COPY_FROM_OLD_TO_TEMP = "INSERT INTO " + "temp_table" + " SELECT _id, monthDay, month, year, hour, min, desc, alarm, contact, mark" +
					" FROM " + TABLE_NAME_EVENTS + "; ";
			db.execSQL(COPY_FROM_OLD_TO_TEMP);
			
			String DROP_OLD_TABLE = "DROP TABLE " + TABLE_NAME_EVENTS + ";";
			db.execSQL(DROP_OLD_TABLE);
			
			// the rebuilt table keeps the repeatInterval column added above, at its default
			String CREATE_NEW_TABLE =
					" CREATE TABLE " + TABLE_NAME_EVENTS + 
					" ( _id INTEGER PRIMARY KEY AUTOINCREMENT, " +
					"monthDay INTEGER, month INTEGER, year INTEGER, hour INTEGER, min INTEGER, desc TEXT, alarm INTEGER, contact TEXT DEFAULT NULL, " +
					"mark INTEGER DEFAULT 0, repeatInterval INTEGER DEFAULT 0 ); ";
			db.execSQL(CREATE_NEW_TABLE);
			
			// The target column list omits repeatInterval, so every copied row gets its default of
			// 0.
			String COPY_FROM_TEMP_TO_NEW = "INSERT INTO " + TABLE_NAME_EVENTS + " (_id, monthDay, month, year, hour, min, desc, alarm, contact, mark)" +
					" SELECT _id, monthDay, month, year, hour, min, desc, alarm, contact, mark" +
					" FROM " + "temp_table" + "; ";
			db.execSQL(COPY_FROM_TEMP_TO_NEW);
			
			String DROP_TEMP_TABLE = "DROP TABLE temp_table;";
			db.execSQL(DROP_TEMP_TABLE);
		}

		/**
		 * Appends contact and mark with the same defaults the current schema declares for them.
		 */
		private void my_upgradeFrom1to2(SQLiteDatabase db)
		{
			String alter_table_command =
					" ALTER TABLE " + TABLE_NAME_EVENTS + " ADD COLUMN " + KEY_CONTACT_EVENTS + " TEXT DEFAULT NULL; ";
			db.execSQL(alter_table_command);
			alter_table_command = " ALTER TABLE " + TABLE_NAME_EVENTS + " ADD COLUMN " + KEY_SEND_MSG_OR_NOT_EVENTS + " INTEGER DEFAULT 0;";
			db.execSQL(alter_table_command);
		}
		
	}	
}
