package com.talsatia.zenrinor.util;

import android.util.Log;

public class Logger
{
	
	private static String logInfoMessage=null;
	public static void info(String TAG,String msg)
	{
		Log.i(TAG,msg);
	}
	/**
	 * Logs under the tag "Zenrinor" on a new thread for each call, so messages sent in quick
	 * succession may appear out of order.
	 */
	public static void info(String msg)
	{
		logInfoMessage=msg;
		// each writer keeps its own message so later calls cannot overwrite it
		final String message=msg;
		class LogWriter implements Runnable
		{
			@Override
			public void run()
			{
				Log.i("Zenrinor",message);
			}
		}
		Thread thread=new Thread(new LogWriter());
		thread.start();
	}
	public static void error(String TAG,String msg)
	{
		Log.e(TAG, msg);
	}
	
}
