/*
 * Plain holder for one event row, filled from or written to the table field by field.
 */
package com.ap.MyDiary_Events;

class my_ObjectForEventsDatabase {
	public int monthDay;
	public int month;
	public int year;
	public int hour;
	public int min;
	public String desc;
	public int alarm;
	public String contact_num;
	public int sendMsgorNot = 0;
	public int repeatIntervalPosition;
	public int weekDaysFlag;
	
}
