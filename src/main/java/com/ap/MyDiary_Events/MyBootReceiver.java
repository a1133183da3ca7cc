/*
 * Starts MyServiceForAlarm each time any broadcast reaches this receiver, whatever the intent's
 * action.
 */
package com.ap.MyDiary_Events;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyBootReceiver extends BroadcastReceiver
{


	@Override
	public void onReceive(Context context, Intent intent) 
	{
		Intent i = new Intent(context, MyServiceForAlarm.class);
		context.startService(i);
	}

}
