/*
 * Handler on a given looper whose every message, whatever its content, clears MainActivity's
 * static backPressedOnce flag.
 */
package cn.gov.ralvivan;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class MainHandler extends Handler
{
	final MainActivity activity;
	MainHandler(MainActivity activity, Looper looper)
	{
		super(looper);
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		MainActivity.backPressedOnce=false;
	}
}
