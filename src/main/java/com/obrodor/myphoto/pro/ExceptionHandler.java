/*
 * Handles a crash on a thread it is installed on by scheduling MainActivity to start again and
 * then ending the process. The relaunch goes through AlarmManager, so it still happens after the
 * process is gone.
 */
package com.obrodor.myphoto.pro;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
	private final static String TAG = "EXC";
	
	private Thread.UncaughtExceptionHandler defaultUEH;
	Activity activity;
	Context con;
	
	public ExceptionHandler(Activity a, Context con) {
		this.activity = a;
		this.con = con;
	}
	
	@Override
	public void uncaughtException(Thread t, Throwable exc) {
		Log.d(TAG, "uncaughtException");
			
	    // schedule a restart of the main activity, then kill the process
	    Intent intentReset = new Intent(activity, MainActivity.class);
	    // These flags start the relaunch in a new task that replaces the existing one.
	    intentReset.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
	    PendingIntent contentIntent = PendingIntent.getActivity(activity.getBaseContext(), 
	      123456,  intentReset, PendingIntent.FLAG_CANCEL_CURRENT|PendingIntent.FLAG_IMMUTABLE);
	      
	    AlarmManager server = (AlarmManager)activity.getBaseContext().getSystemService(Context.ALARM_SERVICE); 
	    // RTC uses wall-clock time, so the alarm fires about one second after the crash.
	    server.set(AlarmManager.RTC, System.currentTimeMillis() +
	      1000, contentIntent);
	    activity.finish();
	    // Ends the process with exit status 2 right after the alarm is set.
	    System.exit(2);
	}
}
